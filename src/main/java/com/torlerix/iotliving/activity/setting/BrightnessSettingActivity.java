/*
 * Shows five level buttons and loads the light's current level over the 485 channel whenever the
 * screen resumes on a camera in connect state 4. The get reply is recognized by its command text,
 * its state text is parsed into a level, and the matching button is checked. A tap sends a set
 * request with the chosen level, and the set reply only dismisses the indicator or reports a
 * failure. Replies pass from the camera callback to a main-thread handler.
 */
package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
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
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;

/**
 * The light's brightness level, 1 to 5: read with 16785 IO_IOCTRL_LIG_485_GET_STALL_NEW, whose
 * state text is "0x8" and the level, and set with 16784 IO_IOCTRL_LIG_485_SET_STALL_NEW.
 */
public class BrightnessSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    /**
     * Button i stands for level i + 1.
     */
    private static final int[] IDS = {R.id.brightness_setting_1, R.id.brightness_setting_2,
            R.id.brightness_setting_3, R.id.brightness_setting_4, R.id.brightness_setting_5};

    private MyCamera mCamera;
    private RadioGroup rg_level;
    /**
     * Stays 0 until a get reply's state text is parsed; while it is 0, taps are refused.
     */
    private int level;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_brightness_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.brightness_setting_title));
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
        rg_level = findViewById(R.id.brightness_setting_group);
        for (int i = 0; i < IDS.length; i++) {
            final int value = i + 1;
            RadioButton button = findViewById(IDS[i]);
            // Each label is formatted with its level number, so the third button shows 3.
            button.setText(String.format(getString(R.string.brightness_setting_level), value));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing is sent before the light's level has arrived
                    if (level == 0) {
                        rg_level.clearCheck();
                        HiToast.showToast(BrightnessSettingActivity.this, getString(R.string.disconnect));
                        return;
                    }
                    SimpleHUD.showLoadingMessage(BrightnessSettingActivity.this, "", false, 30000);
                    // The chosen level is formatted into the set command text. level itself is not
                    // updated here; it changes only when a later get reply arrives.
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            String.format(IOCtrl485.IO_IOCTRL_LIG_485_SET_STALL_NEW, value), 8));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null && mCamera.getConnectState() == 4) {
            mCamera.registerIOSessionListener(this);
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            // The current level is asked for on every return to the screen.
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IO_IOCTRL_LIG_485_GET_STALL_NEW));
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
            // A get reply is used only if its bytes contain the get command text; otherwise it is
            // ignored and the indicator stays up.
            if (msg.arg1 == IOCtrl485.HI_P2P_LIGHT_GET_485 && new String(data).contains(IOCtrl485.IO_IOCTRL_LIG_485_GET_STALL_NEW)) {
                SimpleHUD.dismiss();
                // the state text at 8: "0x8" and the level
                String state = IOCtrl485.getString(new IOCtrl485.LightSMGTransparentSetReq(data).status);
                // For example "0x83" gives level 3; a level outside 1 to 5 is stored but checks no
                // button.
                if (msg.arg2 == 0 && state.startsWith("0x8")) {
                    level = Integer.parseInt(state.substring(3));
                    if (level >= 1 && level <= IDS.length) {
                        rg_level.check(IDS[level - 1]);
                    }
                }
            } else if (msg.arg1 == IOCtrl485.HI_P2P_LIGHT_SET_485) {
                // A set reply only dismisses the indicator, and the tapped button stays checked
                // whatever the result.
                SimpleHUD.dismiss();
                if (msg.arg2 != 0) {
                    HiToast.showToast(BrightnessSettingActivity.this, getString(R.string.application_fail));
                }
            }
        }
    };
}
