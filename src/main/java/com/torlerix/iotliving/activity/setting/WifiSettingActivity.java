package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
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
import com.hichip.tools.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's Wi-Fi: the network it is on (16643, or 16762 when supported), the networks it
 * sees with their signal (16645 with SWifiAp entries, or 16764 with SWifiAp_Ext entries when
 * supported), and joining one of them with its password (16644). The camera then reconnects on
 * the new network.
 */
public class WifiSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    private MyCamera mCamera;
    private TextView tv_ssid, tv_signal, tv_chosen;
    private EditText et_password;
    private ListView lv_networks;
    private ArrayAdapter<String> adapter;
    private String ssid = "";
    private final List<String> ssids = new ArrayList<String>();
    private String chosen;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_wifi_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.wifi_setting_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        tv_ssid = findViewById(R.id.wifi_setting_ssid);
        tv_signal = findViewById(R.id.wifi_setting_signal);
        tv_chosen = findViewById(R.id.wifi_setting_chosen);
        et_password = findViewById(R.id.wifi_setting_password);
        lv_networks = findViewById(R.id.wifi_setting_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        lv_networks.setAdapter(adapter);
        lv_networks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen = ssids.get(position);
                tv_chosen.setText(chosen);
            }
        });
        findViewById(R.id.wifi_setting_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null && mCamera.getConnectState() == 4) {
            mCamera.registerIOSessionListener(this);
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            if (mCamera.getCommandFunction(16762)) {
                mCamera.sendIOCtrl(16762, new byte[0]);
            } else {
                mCamera.sendIOCtrl(16643, null);
            }
            if (mCamera.getCommandFunction(16764)) {
                mCamera.sendIOCtrl(16764, new byte[0]);
            } else {
                mCamera.sendIOCtrl(16645, new byte[0]);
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
     * A WPA key has 8 to 63 characters; an empty one is sent for an open network.
     */
    private void join() {
        String password = et_password.getText().toString();
        if (chosen == null) {
            HiToast.showToast(this, getString(R.string.wifi_setting_choose));
            return;
        }
        if (password.length() > 0 && password.length() < 8) {
            HiToast.showToast(this, getString(R.string.wifi_setting_password_short));
            return;
        }
        HiChipDefines.HI_P2P_S_WIFI_PARAM param = new HiChipDefines.HI_P2P_S_WIFI_PARAM(null);
        param.u32Enable = 1;
        param.setStrSSID(chosen);
        param.setStrKey(password);
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        mCamera.sendIOCtrl(16644, param.parseContent());
    }

    private String signalText(int signal) {
        if (signal < 20) {
            return String.format(getText(R.string.SIGNAL_STENGTH1).toString(), signal);
        } else if (signal < 50) {
            return String.format(getText(R.string.SIGNAL_STENGTH2).toString(), signal);
        } else if (signal < 80) {
            return String.format(getText(R.string.SIGNAL_STENGTH3).toString(), signal);
        }
        return String.format(getText(R.string.SIGNAL_STENGTH4).toString(), signal);
    }

    private void showNetwork(String name, int signal) {
        ssids.add(name);
        adapter.add(name + "  " + signalText(signal));
        if (name.equals(ssid)) {
            tv_signal.setText(signalText(signal));
        }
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
            if (msg.arg1 == 16644) {
                SimpleHUD.dismiss();
                if (msg.arg2 == 0) {
                    ssid = chosen;
                    tv_ssid.setText(ssid);
                    HiToast.showToast(WifiSettingActivity.this, String.format(getString(R.string.wifi_setting_joined), chosen));
                } else {
                    HiToast.showToast(WifiSettingActivity.this, getString(R.string.application_fail));
                }
                return;
            }
            if (msg.arg2 != 0) {
                return;
            }
            switch (msg.arg1) {
                case 16643:
                    ssid = Packet.getString(new HiChipDefines.HI_P2P_S_WIFI_PARAM(data).strSSID);
                    tv_ssid.setText(ssid.isEmpty() ? getString(R.string.tip_no) : ssid);
                    break;
                case 16762:
                    ssid = Packet.getString(new HiChipDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1(data).strSSID);
                    tv_ssid.setText(ssid.isEmpty() ? getString(R.string.tip_no) : ssid);
                    break;
                case 16645: {
                    // a count, then entries of SWifiAp.getTotalSize() bytes: SSID (32), mode,
                    // encryption, signal
                    ssids.clear();
                    adapter.clear();
                    int num = Packet.byteArrayToInt_Little(data, 0);
                    int size = HiChipDefines.SWifiAp.getTotalSize();
                    for (int j = 0; j < num && 4 + j * size + 35 <= data.length; j++) {
                        byte[] name = new byte[32];
                        System.arraycopy(data, 4 + j * size, name, 0, 32);
                        showNetwork(Packet.getString(name), data[4 + j * size + 34]);
                    }
                    SimpleHUD.dismiss();
                    break;
                }
                case 16764: {
                    // HI_P2P_S_WIFI_LIST_EXT, then SWifiAp_Ext entries of 68 bytes
                    ssids.clear();
                    adapter.clear();
                    HiChipDefines.HI_P2P_S_WIFI_LIST_EXT list = new HiChipDefines.HI_P2P_S_WIFI_LIST_EXT(data);
                    for (int j = 0; j < list.u32Num && 8 + (j + 1) * 68 <= data.length; j++) {
                        HiChipDefines.SWifiAp_Ext ap = new HiChipDefines.SWifiAp_Ext(data, 8 + j * 68);
                        showNetwork(Packet.getString(ap.strSSID), ap.Signal);
                    }
                    SimpleHUD.dismiss();
                    break;
                }
            }
        }
    };
}
