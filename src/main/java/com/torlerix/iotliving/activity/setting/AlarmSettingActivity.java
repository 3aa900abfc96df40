/*
 * Reads the motion-detection parameters and the alarm-action parameters whenever the screen
 * resumes on a camera in connect state 4, keeps each reply as an editable struct, and mirrors it
 * into the switches and the sensitivity buttons. Clicks change one field of the kept struct and
 * send the whole struct back, with a loading indicator that the reply dismisses. All camera
 * replies are posted to a main-thread handler that dispatches by command number.
 */
package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

/**
 * The alarm screen for cameras without 16770 and for fisheye cameras: motion detection of area 1
 * on or off and its sensitivity (20737 get; 16770 set where supported, else 20738), and the
 * alarm actions SD recording and e-mail snapshot (20743 get, 20744 set). Each change is sent at
 * once.
 */
public class AlarmSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    /**
     * Sensitivity sent for each of the four buttons. A value read from the camera shows as the
     * first step not below it, so 30 checks the 50 button and anything above 75 checks the 100
     * button.
     */
    private static final int[] SENSI = {25, 50, 75, 100};
    private static final int[] SENSI_IDS = {R.id.alarm_setting_sensi_1, R.id.alarm_setting_sensi_2,
            R.id.alarm_setting_sensi_3, R.id.alarm_setting_sensi_4};

    private MyCamera mCamera;
    private SwitchCompat switch_motion, switch_sd, switch_email;
    private RadioGroup rg_sensi;
    /**
     * Null until the camera's reply arrives; while it is null, clicks are refused instead of sent.
     */
    private HiChipDefines.HI_P2P_S_MD_PARAM md_param;
    /**
     * The alarm-action struct follows the same rule, filled from the 20743 reply.
     */
    private HiChipDefines.HI_P2P_S_ALARM_PARAM alarm_param;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_alarm_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.LIGHT_NEW_START_101));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The uid extra must be present, since equals is called on it; an unmatched uid leaves
        // mCamera null, and onResume then sends nothing.
        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        switch_motion = findViewById(R.id.alarm_setting_motion);
        switch_sd = findViewById(R.id.alarm_setting_sd_rec);
        switch_email = findViewById(R.id.alarm_setting_email_snap);
        rg_sensi = findViewById(R.id.alarm_setting_sensi);
        // click listeners, so that showing the camera's values sends nothing back
        switch_motion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (md_param == null) {
                    refused();
                    return;
                }
                // Only the enable flag changes; the other area values go back exactly as the
                // camera reported them.
                md_param.struArea.u32Enable = switch_motion.isChecked() ? 1 : 0;
                sendMotion();
            }
        });
        for (int i = 0; i < SENSI_IDS.length; i++) {
            final int sensi = SENSI[i];
            findViewById(SENSI_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (md_param == null) {
                        refused();
                        return;
                    }
                    // Only the sensitivity changes; the enable flag stays as last read or set.
                    md_param.struArea.u32Sensi = sensi;
                    sendMotion();
                }
            });
        }
        View.OnClickListener actions = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarm_param == null) {
                    refused();
                    return;
                }
                // Both flags are read from the switches, so either switch sends the current state
                // of both.
                alarm_param.u32SDRec = switch_sd.isChecked() ? 1 : 0;
                alarm_param.u32EmailSnap = switch_email.isChecked() ? 1 : 0;
                SimpleHUD.showLoadingMessage(AlarmSettingActivity.this, "", false, 30000);
                mCamera.sendIOCtrl(20744, alarm_param.parseContent());
            }
        };
        switch_sd.setOnClickListener(actions);
        switch_email.setOnClickListener(actions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading needs connect state 4; otherwise the listener is not registered and the views
        // stay at their layout defaults.
        if (mCamera != null && mCamera.getConnectState() == 4) {
            mCamera.registerIOSessionListener(this);
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            // The get request names area 1 with every other field zero; the reply fills the
            // struct.
            mCamera.sendIOCtrl(20737, new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent());
            // Both requests go out together, but only the 20743 reply dismisses the indicator.
            mCamera.sendIOCtrl(20743, null);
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
        // Drops replies still queued so the handler does not touch views after destroy.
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

    /**
     * Nothing is sent before the camera's values have arrived; the views go back to them.
     */
    private void refused() {
        // A click has already toggled the view before its listener runs, so the views are set back
        // to the last values read, or cleared if none arrived.
        HiToast.showToast(this, getString(R.string.disconnect));
        showMotion();
        showActions();
    }

    private void sendMotion() {
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        // 16770 is used when the camera reports support for it, otherwise 20738; both carry the
        // same struct.
        mCamera.sendIOCtrl(mCamera.getCommandFunction(16770) ? 16770 : 20738, md_param.parseContent());
    }

    private void showMotion() {
        if (md_param == null) {
            switch_motion.setChecked(false);
            rg_sensi.clearCheck();
            return;
        }
        switch_motion.setChecked(md_param.struArea.u32Enable == 1);
        int sensi = md_param.struArea.u32Sensi;
        rg_sensi.check(SENSI_IDS[sensi <= 25 ? 0 : sensi <= 50 ? 1 : sensi <= 75 ? 2 : 3]);
    }

    private void showActions() {
        switch_sd.setChecked(alarm_param != null && alarm_param.u32SDRec == 1);
        switch_email.setChecked(alarm_param != null && alarm_param.u32EmailSnap == 1);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        if (camera != mCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != -1879048189) {
                return;
            }
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.arg1) {
                case 20737:
                    if (msg.arg2 == 0) {
                        // A failed read leaves the struct null, so later clicks are refused.
                        md_param = new HiChipDefines.HI_P2P_S_MD_PARAM(data);
                        showMotion();
                    }
                    break;
                case 20743:
                    if (msg.arg2 == 0) {
                        alarm_param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(data);
                        showActions();
                    }
                    SimpleHUD.dismiss();
                    break;
                case 16770:
                case 20738:
                case 20744:
                    SimpleHUD.dismiss();
                    // On failure the views keep the clicked value and the struct keeps the edit,
                    // since nothing is read back.
                    if (msg.arg2 != 0) {
                        HiToast.showToast(AlarmSettingActivity.this, getString(R.string.application_fail));
                    }
                    break;
            }
        }
    };
}
