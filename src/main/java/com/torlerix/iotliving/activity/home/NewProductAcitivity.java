/*
 * Shows three product tiles, and each tile opens ChooseVideoActivity with its own guide video
 * address under the "dvs_opt_url" extra. setUpContentView sets the layout and toolbar and then
 * calls init. init wires the tile clicks, registers a receiver for the "cancel_setup" broadcast
 * and, when Wi-Fi is not connected, shows a prompt that offers the system Wi-Fi settings. The
 * receiver finishes the activity on that broadcast, and onDestroy unregisters it.
 */
package com.torlerix.iotliving.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.widget.SquareLayout;

public class NewProductAcitivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private SquareLayout layout_h300,layout_pb100, layout_fc100;
    private CameraBroadcastReceiver receiver;

    /**
     * Addresses passed to ChooseVideoActivity by onClick, one field for each tile.
     */
    public String FAQ_URL_OPT_h300 = "https://youtu.be/eww9I7TElv0";
    public String FAQ_URL_OPT_pb100 = "https://youtu.be/6Pv9NxaMPt8";
    public String FAQ_URL_OPT_fc100 = "";

    @Override
    protected void setUpContentView() {
        // Must come before the findViewById calls here and in init.
        setContentView(R.layout.activity_new_product_device);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // Installs the toolbar so that getSupportActionBar below returns it; the visible title
        // goes into toolbar_title instead.
        setSupportActionBar(toolbar);
        ((TextView) this.findViewById(R.id.toolbar_title)).setText(getString(R.string.string_new_product));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Called after the layout is set, since init looks up its views.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow simply finishes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        // The guard stops a repeated call from registering a second receiver; onDestroy removes
        // the single instance.
        if(receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            registerReceiver(receiver, filter);
        }
        layout_h300 = findViewById(R.id.layout_h300);
        layout_h300.setOnClickListener(this);
        layout_pb100 = findViewById(R.id.layout_pb100);
        layout_pb100.setOnClickListener(this);
        layout_fc100 = findViewById(R.id.layout_fc100);
        layout_fc100.setOnClickListener(this);
        // The prompt is shown only without Wi-Fi; the tiles are wired either way.
        if(isWifiConnect() == false){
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
                    Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(mIntent);
                    promptDialog.dismiss();
                }
            });
            // Only the prompt's two buttons can close it.
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.show();
        }

    }

    /**
     * Returns true only when the Wi-Fi network reports connected; mobile data alone gives false.
     */
    public boolean isWifiConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if( networkInfo.isConnected()){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each tile case builds an explicit Intent to ChooseVideoActivity with that tile's address
        // under "dvs_opt_url"; a tap on layout_pb100, for instance, passes FAQ_URL_OPT_pb100.
        switch (view.getId()) {
            case R.id.layout_h300:
                Intent intent_h300 = new Intent();
                Bundle bundle_h300 = new Bundle();
                intent_h300.setClass(NewProductAcitivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                bundle_h300.putString("dvs_opt_url",FAQ_URL_OPT_h300);
                intent_h300.putExtras(bundle_h300);
                startActivity(intent_h300);
                break;
            case R.id.layout_pb100:
                Intent intent_pd100 = new Intent();
                Bundle bundle_pd100 = new Bundle();
                intent_pd100.setClass(NewProductAcitivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                bundle_pd100.putString("dvs_opt_url",FAQ_URL_OPT_pb100);
                intent_pd100.putExtras(bundle_pd100);
                startActivity(intent_pd100);
                break;
            case R.id.layout_fc100:
                Intent intent_fc100 = new Intent();
                Bundle bundle_fc100 = new Bundle();
                intent_fc100.setClass(NewProductAcitivity.this, ChooseVideoActivity.class);
                bundle_fc100.putString("dvs_opt_url",FAQ_URL_OPT_fc100);
                intent_fc100.putExtras(bundle_fc100);
                startActivity(intent_fc100);
                break;
            default:
                break;
        }
    }
    /**
     * Closes this screen when a "cancel_setup" broadcast is received.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("==ConnectState=","CameraBroadcastReceiver");
            if (intent.getAction().equals("cancel_setup")){
                NewProductAcitivity.this.finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; catching the exception lets
        // teardown finish.
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
