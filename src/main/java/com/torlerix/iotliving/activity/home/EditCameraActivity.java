/*
 * Finds the camera with the given "uid" in HiDataValue.CameraList and fills the name, user and
 * password fields from it. On Done it checks that none is empty, writes them to the camera object
 * and its database record, and drops the connection. It then broadcasts "camera_init_end" so the
 * camera list reconnects the camera.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;

/**
 * Edits the name, user and password stored for the camera "uid" (e.g. a camera that refused its
 * password, state 3). Done saves them and reconnects the camera through the camera list.
 */
public class EditCameraActivity extends BaseActivity {
    private Toolbar toolbar;
    private MyCamera mCamera;
    private EditText edtNickName;
    private EditText edtUsername;
    private EditText edtPassword;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_edit_camera);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.editcameraactivity_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        // Exact, case-sensitive match, and only the first camera with that UID is edited.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equals(uid)) {
                mCamera = camera;
                break;
            }
        }
        // With no match, the screen closes at once and returns before touching the views.
        if (mCamera == null) {
            HiToast.showToast(this, getString(R.string.disconnect));
            finish();
            return;
        }
        ((TextView) findViewById(R.id.edit_camera_uid)).setText(mCamera.getUid());
        edtNickName = findViewById(R.id.edit_camera_name);
        edtUsername = findViewById(R.id.edit_camera_user);
        edtPassword = findViewById(R.id.edit_camera_password);
        edtNickName.setText(mCamera.getNickName());
        edtUsername.setText(mCamera.getUsername());
        edtPassword.setText(mCamera.getPassword());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_done) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String name = edtNickName.getText().toString();
        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        // Checked in the order name, user, password. Only the first empty field is reported, and
        // nothing is saved.
        if (name.length() == 0) {
            HiToast.showToast(this, getString(R.string.CameraNamecannotbeempty));
            return;
        }
        if (username.length() == 0) {
            HiToast.showToast(this, getString(R.string.tips_null_username));
            return;
        }
        if (password.length() == 0) {
            HiToast.showToast(this, getString(R.string.CameraPasswordcannotbeempty));
            return;
        }
        // The same MyCamera object held in the list is changed, so the reconnect started by the
        // broadcast uses the new values.
        mCamera.setNickName(name);
        mCamera.setUsername(username);
        mCamera.setPassword(password);
        // Saved before disconnecting, so the stored record already holds the new values when the
        // camera reconnects.
        mCamera.updateInDatabase(this);
        // The camera list connects every camera in state 0 when it hears camera_init_end.
        mCamera.disconnect(1);
        Intent intent = new Intent();
        intent.setAction("camera_init_end");
        sendBroadcast(intent);
        finish();
    }
}
