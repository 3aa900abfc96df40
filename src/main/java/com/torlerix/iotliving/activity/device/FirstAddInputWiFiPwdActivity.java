/*
 * Collects the Wi-Fi name and password that a device will be configured with. setUpContentView
 * reads the device name, UID (with spaces stripped) and an optional password from the extras, then
 * calls init. If Wi-Fi is not connected, it shows a non-cancelable dialog that opens the system
 * Wi-Fi settings; otherwise it fills the SSID field from getWIFISSID. A receiver refills the SSID
 * when a Wi-Fi connection comes up and finishes the screen on "cancel_setup". The start button
 * runs StartConfig, which shows Dialog_ConfigWifi; confirming that dialog forwards the device data
 * plus the SSID and password to FirstAddSettingDvsActivity.
 */
package com.torlerix.iotliving.activity.device;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.dialog.Dialog_ConfigWifi;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.PermissionUtil;

public class FirstAddInputWiFiPwdActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText mEditSSID, mEditPwd;
    /**
     * admin_ko comes from the "admin-KO" extra and may be absent. When it is null, the literal
     * "admin" is forwarded in its place.
     */
    private String sDvsName, sDvsUID, admin_ko;
    /**
     * Kept as a field so the "not connected" dialog is not built again while it is already
     * showing.
     */
    private PromptDialog promptDialog;


    /**********************************************************************************************/


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks only the Wi-Fi network type, so a phone that is online through mobile data alone
     * still returns false.
     */
    public boolean isWifiConnect() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return nwi.isConnected();
    }


    //请求权限回调的监听事件
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the code used by the re-request below. Each grant result is handled
        // separately, so every denied entry opens its own dialog and every granted entry refills
        // the SSID. The message always names permissions[0].
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    final PromptDialog promptDialog1 = PromptDialog.createDialog(FirstAddInputWiFiPwdActivity.this);
                    promptDialog1.setTitle(getString(R.string.dialog_prompt));
                    promptDialog1.setMessage(getString(R.string.STRING_set_permission) + permissions[0]);
                    promptDialog1.setConfirmOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            promptDialog1.dismiss();
                            // Asks again for the same coarse-location permission. A further denial
                            // comes back to this callback and shows the dialog again.
                            PermissionUtil.requestPermissions(FirstAddInputWiFiPwdActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);//[E]申请权限
                        }
                    });
                    promptDialog1.show();
                } else {
                    // With the permission granted, the SSID lookup is run again and written into
                    // the field.
                    mEditSSID.setText(getWIFISSID());
                }
            }
        }
    }
    /**********************************************************************************************/

    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("cancel_setup")) {
                FirstAddInputWiFiPwdActivity.this.finish();//结束这个页面
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    mEditSSID.setText(getWIFISSID());
                }
            }
        }
    }

    private CameraBroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init.
        unregisterReceiver(receiver);//解绑
    }


    /********************************************************************************************/
    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_first_add_input_wi_fi_pwd);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");//加这条是隐藏title
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.LIGHT_NEW_START_25));
        // 使左上角图标是否显示，如果设成false，则没有程序图标，仅仅就个标题，否则，显示应用程序图标，对应id为android.R.id.home，对应ActionBar.DISPLAY_SHOW_HOME
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        /**********************************************************************************/
        Bundle bundle = this.getIntent().getExtras();
        sDvsName = bundle.getString("add_dvs_Name");//设备名称
        sDvsUID = bundle.getString("add_dvs_uid");//设备UID
        admin_ko = bundle.getString("admin-KO");
        // Removes every space from the UID, for example "AB 12 CD" becomes "AB12CD", before it is
        // forwarded.
        if (sDvsUID.contains(" ")) {
            sDvsUID = sDvsUID.replace(" ", "");
        }
        /**********************************************************************************/
        init();
        if (!isWifiConnect()) {
            // If the dialog is already showing, setup stops here without creating a second one.
            if (promptDialog != null && promptDialog.isShowing()) {
                return;
            }
            promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(getString(R.string.dialog_prompt));
            promptDialog.setMessage(getString(R.string.First_ADD_INPUT_WIFI_1));
            promptDialog.setConfirmOnClickListener(getString(R.string.First_ADD_INPUT_WIFI_2), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    promptDialog.dismiss();
                }
            });
            // The dialog can only be closed by its button, which opens Wi-Fi settings. Once a
            // network connects, the receiver fills in the SSID.
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.show();
        } else {
            String ssid = getWIFISSID();
            // These checks catch the placeholder values returned when no SSID could be read. The
            // result of hasPermission is not used here.
            if (ssid.equals("") || ssid.contains("unknown") || ssid.contains("UNKNOWN")) {
                // 未取到WiFi名称时检查定位权限
                PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                mEditSSID.setText(ssid);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
        return true;
    }

    //重点: menu中的按钮 点击事件在这里哦
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;

        } else if (id == R.id.action_cancel) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the confirm dialog opens.
            imm.hideSoftInputFromWindow(FirstAddInputWiFiPwdActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(this.getResources().getString(R.string.Information));
            promptDialog.setMessage(this.getResources().getString(R.string.LIGHT_NEW_START_30));
            promptDialog.setConfirmOnClickListener(this.getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                    /*********************************************************************************/
                    Intent intent = new Intent();
                    intent.setAction("cancel_setup");
                    sendBroadcast(intent);

                    FirstAddInputWiFiPwdActivity.this.finish();
                }
            });

            promptDialog.setCancelOnClickListener(this.getResources().getString(R.string.NO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });

            promptDialog.show();


            ////////////////////////////////////////////////////////////////////////////////////////
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        /**********************************************************************************/
        if (receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(receiver, filter);

        }

        /**********************************************************************************/
        mEditSSID = findViewById(R.id.edit_light_name_inputpwd);//ssid编辑框
        mEditPwd = findViewById(R.id.edit_light_pwd_inputpwd);//密码编辑框
        ///////////////////////////////////////////////////////////////////////
        Button btnStart = findViewById(R.id.btn_light_inputpwd);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartConfig();
            }
        });

    }

    /**
     * 开始联网配置流程
     * */
    private void StartConfig() {
        String pwdStr = mEditPwd.getText().toString();
        String ssidStr = mEditSSID.getText().toString();
        // An SSID longer than 32 characters stops here with a toast, before the keyboard is hidden
        // or the config dialog opens.
        if (HiTools.isMaxLength(ssidStr, 32)) {//SSID大于32位
            HiToast.showToast(this, getString(R.string.toast_ssid_tolong));
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(FirstAddInputWiFiPwdActivity.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        /*
         * 创建配置对话框*/
        final Dialog_ConfigWifi dialog_config = new Dialog_ConfigWifi(this, pwdStr);
        dialog_config.setDialogListener(new Dialog_ConfigWifi.DialogListener() {
            @Override
            public void CallBack_OK() {
                dialog_config.dismiss();
                ///////////////////////////////////////////////////////////////////
                String sPWD = mEditPwd.getText().toString();
                if (sPWD.equals("")) {
                    sPWD = "12345678";
                }
                Intent intent = new Intent();
                intent.setClass(FirstAddInputWiFiPwdActivity.this, FirstAddSettingDvsActivity.class);//调用下一步
                Bundle bundle = new Bundle();
                bundle.putString("add_dvs_Name", sDvsName);
                bundle.putString("add_dvs_uid", sDvsUID);
                // If no "admin-KO" extra was passed in, the fixed value "admin" is sent as the
                // device password.
                if (admin_ko == null) {
                    bundle.putString("add_dvs_pwd", "admin");
                } else {
                    bundle.putString("add_dvs_pwd", admin_ko);
                }
                Log.i("devlog", "--ChecksumException--FirstAddInputWiFiPwdActivity--");
                // The SSID is taken from the edit box, not looked up again, so a name the user
                // typed by hand is the one sent on.
                bundle.putString("clock_wifissid", mEditSSID.getText().toString());
                bundle.putString("clock_wifipwd", sPWD);
                intent.putExtras(bundle);//将参数传递到下一页面接收处
                startActivity(intent);//开始跳转
            }
        });

        ///////////////////////////////////////////////////////////////////
        dialog_config.show();
    }

    /**
     * A static form of isWifiConnect that works with any Context. It returns false when the
     * connectivity service is unavailable or Wi-Fi is not connected.
     */
    public static boolean checkNetworkActive(Context activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info.isConnected()) {
                return info.isConnected();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Works in two stages. If the connection info gives an empty or "unknown" name, the name is
     * looked up in the configured networks instead. Both stages fall back to "unknown id", which
     * still contains "unknown", so callers can recognize a failed lookup.
     */
    public String getWIFISSID() {
        String ssid = getWIFISSID1();
        if (ssid.equals("") || ssid.contains("unknown") || ssid.contains("UNKNOWN")) {
            return getSSIDByNetworkId();
        } else {
            return ssid;
        }
    }

    public String getWIFISSID1() {


        String ssid = "unknown id";
        // API level 27 reads the name from the active network's extra info. All other levels use
        // WifiInfo. From level 19 up, the surrounding quotes are stripped, so "Home" in quotes
        // becomes Home.
        if (Build.VERSION.SDK_INT != 27) {
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < 19) {
                return info.getSSID();
            } else {
                return info.getSSID().replace("\"", "");
            }
        } else {
            if (Build.VERSION.SDK_INT == 27) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
        }
        // Only reached on API 27, when there is no connected network or it has no extra info.
        return ssid;
    }

    /**
     * 从现在连接的ssid对应的networkId 中取 SSID
     */
    private String getSSIDByNetworkId() {
        String ssid = "unknown id";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // Finds the configured network whose networkId matches the current connection and
            // takes its SSID. If none matches, "unknown id" is kept.
            int nWorkID = wifiManager.getConnectionInfo().getNetworkId();
            for (WifiConfiguration wifiConfiguration : wifiManager.getConfiguredNetworks()) {
                if (wifiConfiguration.networkId == nWorkID) {
                    ssid = wifiConfiguration.SSID;
                    break;
                }
            }
        }
        if (ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }
        // When no name could be found, the SSID field is made focusable so the user can type the
        // network name by hand.
        if (ssid.equals("") || ssid.contains("unknown") || ssid.contains("UNKNOWN")) {
            mEditSSID.setFocusable(true);
            mEditSSID.setFocusableInTouchMode(true);
        }
        return ssid;
    }

}
