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
import com.hichip.control.HiCamera;

/**
 * A screen that reads one of three values from the camera with a GET (an empty payload) and sends
 * the choice with a SET as soon as it is chosen: the value is the index of the checked button of a
 * radio group. Nothing is sent before the camera's value has arrived. A subclass names its layout,
 * title, group, buttons and the two commands, and reads and writes the value in its struct.
 */
public abstract class QualityChoiceActivity extends BaseActivity implements ICameraIOSessionCallback {
    private final int layout;
    private final int title;
    private final int group;
    private final int[] ids;
    private final int getCommand;
    private final int setCommand;

    private MyCamera mCamera;
    private RadioGroup rg_quality;
    private boolean read;

    protected QualityChoiceActivity(int layout, int title, int group, int[] ids, int getCommand, int setCommand) {
        this.layout = layout;
        this.title = title;
        this.group = group;
        this.ids = ids;
        this.getCommand = getCommand;
        this.setCommand = setCommand;
    }

    /**
     * Keeps the struct of the GET's reply and returns its value.
     */
    protected abstract int readValue(byte[] data);

    /**
     * Puts the chosen value into the struct that was read and returns the SET's payload.
     */
    protected abstract byte[] choose(int value);

    @Override
    protected void setUpContentView() {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        rg_quality = findViewById(group);
        for (int i = 0; i < ids.length; i++) {
            final int value = i;
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing is sent before the camera's value has arrived
                    if (!read) {
                        rg_quality.clearCheck();
                        HiToast.showToast(QualityChoiceActivity.this, getString(R.string.disconnect));
                        return;
                    }
                    SimpleHUD.showLoadingMessage(QualityChoiceActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(setCommand, choose(value));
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
            mCamera.sendIOCtrl(getCommand, new byte[0]);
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
            if (msg.arg1 == getCommand) {
                SimpleHUD.dismiss();
                if (msg.arg2 == 0) {
                    int value = readValue(msg.getData().getByteArray("data"));
                    read = true;
                    if (value >= 0 && value < ids.length) {
                        rg_quality.check(ids[value]);
                    }
                }
            } else if (msg.arg1 == setCommand) {
                SimpleHUD.dismiss();
                if (msg.arg2 != 0) {
                    HiToast.showToast(QualityChoiceActivity.this, getString(R.string.application_fail));
                }
            }
        }
    };
}
