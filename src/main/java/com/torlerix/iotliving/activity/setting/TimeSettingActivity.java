package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.hichip.system.HiDefaultData;
import com.hichip.tools.Packet;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The camera's time zone (a row of HiDefaultData's tables) and summer time: read with 16740 by
 * name when supported, else 28951 by hours, and set with 16741 or 28952; then the camera's clock
 * is set to the phone's time (28936).
 */
public class TimeSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    private MyCamera mCamera;
    private Spinner sp_zone;
    private SwitchCompat switch_summer;
    private HiChipDefines.HI_P2P_S_TIME_ZONE zone;
    private HiChipDefines.HI_P2P_S_TIME_ZONE_EXT zoneExt;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_time_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.time_setting_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        sp_zone = findViewById(R.id.time_setting_zone);
        switch_summer = findViewById(R.id.time_setting_summer);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String[] row : HiDefaultData.TimeZoneField1) {
            adapter.add(row[0]);
        }
        sp_zone.setAdapter(adapter);
        findViewById(R.id.time_setting_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null && mCamera.getConnectState() == 4) {
            mCamera.registerIOSessionListener(this);
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            if (mCamera.getCommandFunction(16740)) {
                mCamera.sendIOCtrl(16740, new byte[0]);
            } else {
                mCamera.sendIOCtrl(28951, new byte[0]);
            }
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

    /**
     * Sends the chosen zone and summer time; the clock follows in the zone's reply. Nothing is
     * sent before the camera's zone has arrived.
     */
    private void apply() {
        int row = sp_zone.getSelectedItemPosition();
        int dst = switch_summer.isChecked() ? 1 : 0;
        if (zoneExt != null) {
            zoneExt.sTimeZone = HiDefaultData.TimeZoneField1[row][0].getBytes();
            zoneExt.u32DstMode = dst;
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            mCamera.sendIOCtrl(16741, zoneExt.parseContent());
        } else if (zone != null) {
            zone.s32TimeZone = HiDefaultData.TimeZoneField[row][0];
            zone.u32DstMode = dst;
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            mCamera.sendIOCtrl(28952, zone.parseContent());
        } else {
            HiToast.showToast(this, getString(R.string.disconnect));
        }
    }

    private void setTime() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());
        mCamera.sendIOCtrl(28936, HiChipDefines.HI_P2P_S_TIME_PARAM.parseContent(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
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
                case 16740:
                    SimpleHUD.dismiss();
                    if (msg.arg2 == 0) {
                        zoneExt = new HiChipDefines.HI_P2P_S_TIME_ZONE_EXT(data);
                        String name = Packet.getString(zoneExt.sTimeZone);
                        for (int i = 0; i < HiDefaultData.TimeZoneField1.length; i++) {
                            if (name.startsWith(HiDefaultData.TimeZoneField1[i][0])) {
                                sp_zone.setSelection(i);
                                break;
                            }
                        }
                        switch_summer.setChecked(zoneExt.u32DstMode == 1);
                    }
                    break;
                case 28951:
                    SimpleHUD.dismiss();
                    if (msg.arg2 == 0) {
                        zone = new HiChipDefines.HI_P2P_S_TIME_ZONE(data);
                        for (int i = 0; i < HiDefaultData.TimeZoneField.length; i++) {
                            if (HiDefaultData.TimeZoneField[i][0] == zone.s32TimeZone && HiDefaultData.TimeZoneField[i][1] == 0) {
                                sp_zone.setSelection(i);
                                break;
                            }
                        }
                        switch_summer.setChecked(zone.u32DstMode == 1);
                    }
                    break;
                case 16741:
                case 28952:
                    if (msg.arg2 == 0) {
                        mCamera.setSummerTimer(switch_summer.isChecked());
                        setTime();
                    } else {
                        SimpleHUD.dismiss();
                        HiToast.showToast(TimeSettingActivity.this, getString(R.string.application_fail));
                    }
                    break;
                case 28936:
                    SimpleHUD.dismiss();
                    HiToast.showToast(TimeSettingActivity.this, getString(msg.arg2 == 0 ? R.string.application_success : R.string.application_fail));
                    break;
            }
        }
    };
}
