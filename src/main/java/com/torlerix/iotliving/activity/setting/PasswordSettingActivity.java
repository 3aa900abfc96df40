package com.torlerix.iotliving.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

/**
 * Changes the camera's password (28934 with the user, the current and the new password). The
 * camera refuses a wrong current password. On success the app stores the new password, so the
 * next login uses it.
 */
public class PasswordSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    private MyCamera mCamera;
    private EditText et_old, et_new, et_confirm;
    private String newPassword;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_password_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.password_setting_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        et_old = findViewById(R.id.password_setting_old);
        et_new = findViewById(R.id.password_setting_new);
        et_confirm = findViewById(R.id.password_setting_confirm);
        findViewById(R.id.password_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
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

    private void save() {
        String oldPassword = et_old.getText().toString();
        String password = et_new.getText().toString();
        if (oldPassword.isEmpty() || password.isEmpty() || et_confirm.getText().toString().isEmpty()) {
            HiToast.showToast(this, getString(R.string.password_setting_empty));
            return;
        }
        if (!password.equals(et_confirm.getText().toString())) {
            HiToast.showToast(this, getString(R.string.password_setting_unequal));
            return;
        }
        // the camera keeps 63 bytes; a longer password would not match the stored one
        if (HiTools.isMaxLength(password, 63)) {
            HiToast.showToast(this, getString(R.string.toast_user_pass_tolong));
            return;
        }
        if (mCamera.getConnectState() != 4) {
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }
        newPassword = password;
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        mCamera.sendIOCtrl(28934, HiChipDefines.HI_P2P_S_USER_PASSWORD.parseContent(mCamera.getUsername(), oldPassword, password));
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        if (camera != mCamera) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.arg1 = type;
        msg.arg2 = result;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != -1879048189 || msg.arg1 != 28934) {
                return;
            }
            SimpleHUD.dismiss();
            if (msg.arg2 == 0) {
                mCamera.setPassword(newPassword);
                mCamera.updateInDatabase(PasswordSettingActivity.this);
                HiToast.showToast(PasswordSettingActivity.this, getString(R.string.password_setting_success));
                finish();
            } else {
                HiToast.showToast(PasswordSettingActivity.this, getString(R.string.password_setting_fail));
            }
        }
    };
}
