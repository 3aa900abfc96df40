/*
 * Reads and sets the shake-sensing setting of one camera through 485 light commands built by
 * IOCtrl485. When the camera is in connect state 4, onResume registers for replies, shows a
 * loading message and sends a GET_SHOCK read. Each radio button sends its own set request on
 * click. receiveIOCtrlData passes replies from this camera to the handler, which checks a radio
 * button from the text of the read reply and closes the loading message after either reply.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;

public class ShockSettingActivity extends BaseActivity implements ICameraIOSessionCallback{
	/**
	 * Camera from HiDataValue.CameraList matching the uid extra; onResume and onPause skip their
	 * work while it is null.
	 */
	private MyCamera mCamera;
	/**
	 * select01 is the off button and select02 the on button, following their layout ids.
	 */
	private RadioButton mShock_select01,mShock_select02;
	private RadioGroup mShockRg;
    private Toolbar toolbar;

	@Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_shock_setting);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.LIGHT_NEW_START_44));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a camera in connect state 4 is registered and queried; otherwise no read is sent
        // and no loading message appears.
        if(mCamera != null && mCamera.getConnectState() == 4){
        mCamera.registerIOSessionListener(this);
        SimpleHUD.showLoadingMessage(ShockSettingActivity.this, "", false, 30000);
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485,  IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_SHOCK));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(mCamera != null){
            mCamera.unregisterIOSessionListener(this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that no reply reaches the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initView() {
        mShockRg = findViewById(R.id.radio_group_shock);
        mShock_select01 = findViewById(R.id.radio_group_shock_off);
        mShock_select02 = findViewById(R.id.radio_group_shock_on);

        // Listens for clicks rather than check changes, so the handler's programmatic check does
        // not send a set request back to the camera.
        mShock_select01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleHUD.showLoadingMessage(ShockSettingActivity.this, "", false, 30000);
                //关闭"摇晃感应"  0xbe8
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SHOCK_CLOSE, 8));
            }
        });
        mShock_select02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleHUD.showLoadingMessage(ShockSettingActivity.this, "", false, 30000);
                //开启"摇晃感应"  0xbe7
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SHOCK_OPEN, 8));
            }
        });
    }

    @Override
    public void receiveSessionState(HiCamera camera, int errorCode) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultCode) {

        // Packs type, resultCode and payload into a Message so that view updates run in
        // handleMessage.
        if (camera != mCamera) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1879048189:
                    // Only successful replies are handled; nothing here closes the loading message
                    // after a failed reply.
                    if(msg.arg2 == 0){
                        Bundle data = msg.getData();
                        byte[] result = data.getByteArray("data");
                        switch (msg.arg1){
                            //获取"摇晃感应"状态
                            case IOCtrl485.HI_P2P_LIGHT_GET_485:
                                SimpleHUD.dismiss();
                                //"收到摇晃电灯返回==="byte转String
                                String data2Str = new String(result);
                                // The payload is read as text in the default charset; the key with
                                // 0xf7 checks the off button, with 0xf8 the on button, and any
                                // other text leaves the group unchanged.
                                if(data2Str.contains(IOCtrl485.IOCTRL_LIG_485_GET_SHOCK)){
                                    if(data2Str.contains("0xf7")){
                                        Log.e("admin", "ACTIVITY - IOCTRL_LIG_485_GET_SHOCK:0xf7");
                                        mShockRg.check(mShock_select01.getId());
                                    }else if(data2Str.contains("0xf8")){
                                        Log.e("admin", "ACTIVITY - IOCTRL_LIG_485_GET_SHOCK:0xf8");
                                        mShockRg.check(mShock_select02.getId());
                                    }
                                }
                                break;
                            //设置"摇晃感应"
                            case IOCtrl485.HI_P2P_LIGHT_SET_485:
                                // The set reply only closes the loading message; the value is not
                                // read back, so the clicked button stays checked.
                                SimpleHUD.dismiss();
                                break;
                        }
                    }
                    break;
            }
        }
    };

}
