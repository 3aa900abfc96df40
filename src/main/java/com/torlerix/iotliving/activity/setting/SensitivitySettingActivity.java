/*
 * Lets the user pick a sensitivity value on a slider for one camera and returns it to the calling
 * screen as the "rate" result extra. The caller's intent supplies the camera uid, the starting
 * value and a default value. Apply returns the slider value and the restore link returns the
 * default; both then close the screen. While the screen is in the foreground it listens for the
 * camera's IO control data. That data is passed through a Handler, which may refill the slider and
 * label from a received parameter block or return the label text and close.
 */
package com.torlerix.iotliving.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.widget.seekbar.SignSeekBar;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

/**
 * 灵敏度设置
 */
public class SensitivitySettingActivity extends BaseActivity implements  ICameraIOSessionCallback, View.OnClickListener{
    /**
     * Starting value from the "Sensitivity" extra, defaulting to 0, and used only to seed the
     * slider and label in init().
     */
    private int sensitivity;
    /**
     * Value from the "defSensitivity" extra, defaulting to 0, and returned unchanged when the
     * restore link is tapped.
     */
    private int defSensitivity;

    TextView tv_sensitivity_rate;
    SignSeekBar sb_sensitivity;
    Button  bt_application;
    TextView tv_tips;
    TextView tv_volume;

    private Toolbar toolbar;

    /**
     * Stays null when no camera in HiDataValue.CameraList has the requested uid; onResume and
     * onPause then skip listener registration, so no IO data reaches this screen.
     */
    private MyCamera mCamera = null;
    private HiChipDefines.HI_P2P_S_ALM_PARAM voiceParam;

    private boolean isHsr;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_sensitive);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView tvTitle = findViewById(R.id.toolbar_title);
        String title = this.getString(R.string.ai_ad_sen);
        tvTitle.setText(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        // Takes the first camera whose uid matches, compared by equals.
        for (MyCamera camera : HiDataValue.CameraList){
            if(uid.equals(camera.getUid())){
                mCamera = camera;
                break;
            }
        }
        isHsr = getIntent().getBooleanExtra("isHsr", false);

        // Both values are read before init() runs, because init() puts sensitivity into the views.
        sensitivity = getIntent().getIntExtra("Sensitivity", 0);
        defSensitivity = getIntent().getIntExtra("defSensitivity",0);
        init();
        setListeners();
    }
    private void init(){
        tv_sensitivity_rate = findViewById(R.id.tv_sensitivity_rate);
        sb_sensitivity = findViewById(R.id.sb_sensitivity);
        bt_application = findViewById(R.id.bt_application);
        tv_tips = findViewById(R.id.tv_tips);
        tv_volume = findViewById(R.id.tv_volume);

        // Slider and label start from the same value, so the label always holds plain digits that
        // onClick can parse.
        sb_sensitivity.setProgress(sensitivity);
        tv_sensitivity_rate.setText(sensitivity+ "");

        tv_volume.setPadding(2, 10, 0, 0);
        // The restore text is drawn underlined so it reads as a link; its taps go to onClick.
        tv_volume.setText(getString(R.string.restore_param));
        tv_volume.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    private void setListeners() {
        sb_sensitivity.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // The label mirrors every progress change, and Apply reads the value from this
                // label rather than from the slider.
                tv_sensitivity_rate.setText(progress + "");
            }
            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
            }
            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
            }
        });

        bt_application.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_application:
                // If the slider was last moved to 7, the label reads "7", so parseInt gives 7 and
                // the result carries rate=7 as an int.
                int sensitive = Integer.parseInt(tv_sensitivity_rate.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("rate", sensitive);
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.tv_volume:
                Intent intent1 = new Intent();
                // Returns the default without looking at the slider, so any unsaved slider change
                // is dropped.
                intent1.putExtra("rate", defSensitivity);
                this.setResult(RESULT_OK, intent1);
                this.finish();
                break;
        }
    }

    @Override
    public void receiveSessionState(HiCamera camera, int errorCode) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int avChannel, byte[] avioCtrlData, int typeCode) {
        // Only callbacks for the camera found in setUpContentView are forwarded; the check
        // compares object identity.
        if(camera != mCamera){
            return;
        }
        Bundle bundle= new Bundle();
        bundle.putByteArray("data", avioCtrlData);
        // Copies the callback data into a Message so the view updates run on the handler's thread:
        // arg1 carries avChannel and arg2 carries typeCode.
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 =avChannel;
        msg.arg2 = typeCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // IO control data forwarded from receiveIOCtrlData
                case -1879048189:
                    // A zero arg2 goes to the success path; any other value goes to
                    // handReceiveIOCTRLFail, which does nothing.
                    if (msg.arg2 == 0) {
                        handReceiveIoCtrlSuccess(msg);
                    } else {
                        handReceiveIOCTRLFail(msg);
                    }
                    break;
            }

        }

        public void handReceiveIOCTRLFail(Message msg) {
        }

        private void handReceiveIoCtrlSuccess(Message msg) {
            byte[] byteValue = msg
                    .getData().getByteArray("data");
            int type = msg.arg1;
            switch (type) {
                // alarm parameter get response
                case 20741:
                    // Parses the received bytes into an alarm parameter block, then shows its
                    // sensi value on both the label and the slider.
                    voiceParam = new HiChipDefines.HI_P2P_S_ALM_PARAM(byteValue);
                    tv_sensitivity_rate.setText(voiceParam.sensi+ "");
                    sb_sensitivity.setProgress(voiceParam.sensi);
                    break;
                // alarm parameter set response
                case 20742:
                    SimpleHUD.DismissDialog();
                    Intent intent = new Intent();
                    // Unlike onClick, this path puts the rate into the result intent as a trimmed
                    // String rather than an int.
                    intent.putExtra("rate", tv_sensitivity_rate.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes without calling setResult, so the caller receives the
                // default result of RESULT_CANCELED.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // Registering here and unregistering in onPause keeps callbacks limited to the time
            // the screen is in the foreground.
            mCamera.registerIOSessionListener(this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

}
