/*
 * Reuses one screen of up to three radio buttons for two different choices, selected by the
 * ishsrType extra. In trigger mode a tap only returns the choice to the caller and finishes, and
 * linkage is refused while motion detection is off. In type mode a tap sends the new target kind
 * to the camera, and the screen waits for the reply: it finishes on success and restores the
 * previous selection on failure. The camera listener is registered only while the screen is
 * resumed, and replies reach a main-thread handler.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;

/**
 * Two choices of AlarmAISettingActivity's human shape alarm. With "ishsr" (started for a
 * result): how it triggers, alone (0) or linked with motion detection (1), which needs motion
 * detection on ("isOpenMotion"); the choice goes back as int "index". With "ishsrType": the
 * kind of target, human (0), human and vehicle (1) or human and pet (2), which this screen sends
 * itself (16830 with the passed "u32DrawRect" and "u32Sensitivity").
 */
public class AlarmHumanWayActivity extends BaseActivity implements ICameraIOSessionCallback {
    /**
     * Three buttons cover the longer choice; any button beyond the current set of labels is
     * hidden.
     */
    private static final int[] IDS = {R.id.alarm_human_way_0, R.id.alarm_human_way_1, R.id.alarm_human_way_2};

    private MyCamera mCamera;
    private RadioGroup rg_way;
    /**
     * Fixed from the intent when the screen is built: true for the target-kind choice, false for
     * the trigger choice.
     */
    private boolean isType;
    /**
     * The caller's value, assigned only here; it is the selection restored after a refused or
     * failed change.
     */
    private int index;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_alarm_human_way);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        isType = intent.getBooleanExtra("ishsrType", false);
        index = intent.getIntExtra("index", 0);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(isType ? R.string.alarm_human_way_type : R.string.alarm_human_way_trigger));
        rg_way = findViewById(R.id.alarm_human_way_group);
        int[] labels = isType ? new int[]{R.string.ai_human, R.string.ai_human_veh, R.string.ai_human_pet}
                : new int[]{R.string.alone_trigger, R.string.linkage_trigger};
        for (int i = 0; i < IDS.length; i++) {
            RadioButton button = findViewById(IDS[i]);
            // Trigger mode has only two labels, so its third button is hidden.
            if (i >= labels.length) {
                button.setVisibility(View.GONE);
                continue;
            }
            button.setText(getString(labels[i]));
            // Each listener carries its own button's position as the chosen value.
            final int value = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(value);
                }
            });
        }
        if (isType) {
            // An index outside 0 to 2 falls back to the third button, so index 5 selects human and
            // pet.
            rg_way.check(IDS[index >= 0 && index < 3 ? index : 2]);
            // Only type mode talks to the camera, so only it looks one up; with no match mCamera
            // stays null and no listener is ever registered.
            String uid = intent.getStringExtra("uid");
            for (MyCamera camera : HiDataValue.CameraList) {
                if (camera.getUid().equals(uid)) {
                    mCamera = camera;
                    break;
                }
            }
        } else {
            // Any non-zero index shows linkage.
            rg_way.check(IDS[index == 0 ? 0 : 1]);
        }
    }

    private void choose(int value) {
        if (!isType) {
            // linkage needs motion detection
            if (value == 1 && !getIntent().getBooleanExtra("isOpenMotion", false)) {
                // Restores the checked button, which the tap has already moved to linkage.
                rg_way.check(IDS[index == 0 ? 0 : 1]);
                HiToast.showToast(this, getString(R.string.alarm_human_way_motion_off));
                return;
            }
            // The choice only goes back to the caller; nothing is sent to the camera from here.
            Intent data = new Intent();
            data.putExtra("index", value);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Choosing the kind already set closes the screen without sending.
        if (value == index) {
            finish();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        // The drawing rect and sensitivity come back from the intent unchanged, with 0 if an extra
        // is missing, so only the kind is changed.
        mCamera.sendIOCtrl(16830, CamHiDefines.HI_P2P_SET_SMART_HSR_EXT.parseContent(
                getIntent().getIntExtra("u32DrawRect", 0), getIntent().getIntExtra("u32Sensitivity", 0), value));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops replies still queued so the handler does not act on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        // Only this camera's replies to the set command are forwarded; their bytes are not needed.
        if (camera != mCamera || type != 16830) {
            return;
        }
        Message msg = handler.obtainMessage();
        // The handler does not check what; it acts on every message.
        msg.what = -1879048189;
        msg.arg1 = type;
        msg.arg2 = result;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply dismisses the indicator. A result of 0 closes the screen; any other
            // result restores the caller's kind with the same fallback to the third button.
            SimpleHUD.dismiss();
            if (msg.arg2 == 0) {
                finish();
            } else {
                rg_way.check(IDS[index >= 0 && index < 3 ? index : 2]);
                HiToast.showToast(AlarmHumanWayActivity.this, getString(R.string.application_fail));
            }
        }
    };
}
