/*
 * Lets the user pick one of two ways to add a device and passes the device_type extra on to the
 * chosen next screen. Setup configures the toolbar, reads the extra and registers a receiver that
 * finishes this activity on a cancel_setup broadcast. The cancel menu item asks for confirmation,
 * then sends that broadcast and finishes. The first option is gated by a Wi-Fi check that prompts
 * once toward the system Wi-Fi settings.
 */
package com.torlerix.iotliving.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.dialog.PromptDialog;

public class SonicAPModeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_1,ll_2;
    /**
     * Device type read from the launching intent's extras and forwarded unchanged under the same
     * key.
     */
    private String mDvsNameFlag;
    private Toolbar toolbar;

    /**
     * Registered once in init and unregistered in onDestroy.
     */
    private CameraBroadcastReceiver receiver;

    /**
     * Set once the Wi-Fi prompt has been shown; from then on the first option proceeds even
     * without Wi-Fi.
     */
    private boolean isWiFi = false;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_fist_add_sonic_ap);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);

        toolbar_title.setText(getString(R.string.add_camera_way));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDvsNameFlag = getIntent().getExtras().getString("device_type");

        init();
    }

    private void init(){
        // The null check keeps a repeated init call from registering a second receiver.
        if (receiver == null){
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            registerReceiver(receiver,filter);
        }

        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // On confirm, the cancel_setup broadcast also reaches this activity's own receiver, which
        // calls finish as well.
        if (id == R.id.action_cancel){
            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(getResources().getString(R.string.Information));
            promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
            promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("cancel_setup");
                    sendBroadcast(intent);

                    finish();
                }
            });
            promptDialog.setCancelOnClickListener(getResources().getString(R.string.NO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_1:

                // Without Wi-Fi, the first tap only shows the prompt. Because isWifi sets isWiFi,
                // a later tap goes on to FirstAddDvNameActivity whether or not Wi-Fi is connected.
                if (!isWifiConnect() && !isWiFi){
                    isWifi();

                    return;
                }

                inIntent(mDvsNameFlag,FirstAddDvNameActivity.class);

                break;
            case R.id.ll_2:
                inIntent(mDvsNameFlag, MiNiAddInstallGuideActivity.class);

                break;
        }

    }

    /**
     * Reports whether the Wi-Fi network type is currently connected, using the per-type
     * NetworkInfo lookup.
     */
    public boolean isWifiConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);//获取系统的连接服务
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI连接的信息
        return mWifi.isConnected();
    }


    /**
     * Starts the given activity with the device type stored under the same device_type key this
     * screen reads.
     */
    private void inIntent(String dvName,Class<?> className){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(SonicAPModeActivity.this,className);

        bundle.putString("device_type",dvName);

        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Records that the prompt was shown and opens a dialog that can only be closed through its
     * buttons. Confirm opens the system Wi-Fi settings, and cancel just dismisses the dialog.
     */
    private void isWifi(){
        isWiFi = true;

        final PromptDialog promptDialog = PromptDialog.createDialog(this);
        promptDialog.setTitle(getString(R.string.dialog_prompt));
        promptDialog.setMessage(getString(R.string.First_ADD_INPUT_WIFI_1));
        promptDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setConfirmOnClickListener(getString(R.string.First_ADD_INPUT_WIFI_2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wifiSetting = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSetting);

                promptDialog.dismiss();
            }
        });

        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.setCancelable(false);
        promptDialog.show();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("==ConnectState=","CameraBroadcastReceiver");
            // The filter admits only cancel_setup, so any broadcast delivered here closes the
            // screen.
            if (intent.getAction().equals("cancel_setup")){
                finish();
            }
        }
    }
}
