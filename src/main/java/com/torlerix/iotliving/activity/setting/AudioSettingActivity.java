package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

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
 * The camera's audio quality (16657 get, 16658 set with HI_P2P_S_AUDIO_QUALITY): low, standard
 * or high, sent as soon as it is chosen.
 */
public class AudioSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    private static final int[] IDS = {R.id.audio_setting_0, R.id.audio_setting_1, R.id.audio_setting_2};

    private MyCamera mCamera;
    private RadioGroup rg_quality;
    private HiChipDefines.HI_P2P_S_AUDIO_QUALITY param;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_audio_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.audio_setting_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        rg_quality = findViewById(R.id.audio_setting_group);
        for (int i = 0; i < IDS.length; i++) {
            final int quality = i;
            findViewById(IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing is sent before the camera's value has arrived
                    if (param == null) {
                        rg_quality.clearCheck();
                        HiToast.showToast(AudioSettingActivity.this, getString(R.string.disconnect));
                        return;
                    }
                    param.u32Quality = quality;
                    SimpleHUD.showLoadingMessage(AudioSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(16658, param.parseContent());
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
            mCamera.sendIOCtrl(16657, new byte[0]);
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
            if (msg.arg1 == 16657) {
                SimpleHUD.dismiss();
                if (msg.arg2 == 0) {
                    param = new HiChipDefines.HI_P2P_S_AUDIO_QUALITY(msg.getData().getByteArray("data"));
                    if (param.u32Quality >= 0 && param.u32Quality < IDS.length) {
                        rg_quality.check(IDS[param.u32Quality]);
                    }
                }
            } else if (msg.arg1 == 16658) {
                SimpleHUD.dismiss();
                if (msg.arg2 != 0) {
                    HiToast.showToast(AudioSettingActivity.this, getString(R.string.application_fail));
                }
            }
        }
    };
}
