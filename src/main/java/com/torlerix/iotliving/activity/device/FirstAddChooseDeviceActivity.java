/*
 * Device-type picker shown while adding a device for the first time. setUpContentView builds the
 * layout and toolbar, then init registers a receiver for the "cancel_setup" broadcast, routes all
 * fifteen tiles to one click handler, and asks the user to turn on Wi-Fi when Wi-Fi is not
 * connected. A tile tap starts the next screen with a numeric "device_type" string in its extras.
 * The receiver finishes this screen when that broadcast arrives, so any sender of the action can
 * close it, and onDestroy unregisters the receiver.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.widget.SquareLayout;

/**
 * The activity is the click listener for every tile, so onClick tells them apart only by view id.
 */
public class FirstAddChooseDeviceActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Held only so init can attach the listener; each must exist in the layout or the
     * setOnClickListener call on it throws.
     */
    private SquareLayout layout_1,layout_2,layout_3,layout_4,layout_5,layout_6,layout_7,layout_8,layout_9,
            layout_10,layout_11,layout_12,layout_13,layout_14,layout_15;
    /**
     * Null until init registers it; the null check in init keeps a second call from registering
     * another instance.
     */
    private CameraBroadcastReceiver receiver;

    @Override
    protected void setUpContentView() {
        // Must run before any findViewById call, since those look up views in this layout.
        setContentView(R.layout.activity_first_add_choose_device);
        toolbar= findViewById(R.id.toolbar);
        // Blank so the default activity title does not show; the visible title comes from the
        // separate toolbar_title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbar_title= findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.ADD_JAKE_SELECTDVS_ADD));
        // getSupportActionBar only returns this toolbar after setSupportActionBar above, so these
        // calls depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Runs after the content view is set because it looks up the tile views.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // The up arrow closes this screen and goes back to whatever started it.
        if (menuId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        if(receiver==null){
            receiver=new CameraBroadcastReceiver();
            IntentFilter filter=new IntentFilter();
            // onReceive compares against this same literal, so both must stay the same.
            filter.addAction("cancel_setup");
            // Stays registered for the whole life of the activity and is removed in onDestroy.
            registerReceiver(receiver, filter);
        }

        layout_1=findViewById(R.id.layout_1);
        layout_2=findViewById(R.id.layout_2);
        layout_3=findViewById(R.id.layout_3);
        layout_4=findViewById(R.id.layout_4);
        layout_5=findViewById(R.id.layout_5);
        layout_6=findViewById(R.id.layout_6);
        layout_7=findViewById(R.id.layout_7);
        layout_8=findViewById(R.id.layout_8);
        layout_9=findViewById(R.id.layout_9);
        layout_10=findViewById(R.id.layout_10);
        layout_11=findViewById(R.id.layout_11);
        layout_12=findViewById(R.id.layout_12);
        layout_13=findViewById(R.id.layout_13);
        layout_14=findViewById(R.id.layout_14);
        layout_15=findViewById(R.id.layout_15);

        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_4.setOnClickListener(this);
        layout_5.setOnClickListener(this);
        layout_6.setOnClickListener(this);
        layout_7.setOnClickListener(this);
        layout_8.setOnClickListener(this);
        layout_9.setOnClickListener(this);
        layout_10.setOnClickListener(this);
        layout_11.setOnClickListener(this);
        layout_12.setOnClickListener(this);
        layout_13.setOnClickListener(this);
        layout_14.setOnClickListener(this);
        layout_15.setOnClickListener(this);

        // Checked once, during setup; if Wi-Fi comes up later, nothing here checks again.
        if (!isWifiConnect()) {

            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(getString(R.string.dialog_prompt));
            promptDialog.setMessage(getString(R.string.First_ADD_INPUT_WIFI_1));
            // Cancel only closes the dialog, and the user stays here without Wi-Fi.
            promptDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });

            promptDialog.setConfirmOnClickListener(this.getString(R.string.First_ADD_INPUT_WIFI_2),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system Wi-Fi settings screen, then dismisses the dialog so
                            // it is gone when the user comes back.
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(wifiSettingsIntent);
                            promptDialog.dismiss();
                        }
                    });

            // With both turned off, only the two buttons can close the dialog, so the user has to
            // choose one.
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.show();

        }
    }

    /**
     * True only when the Wi-Fi network reports connected; a phone on mobile data alone gives
     * false.
     */
    public boolean isWifiConnect() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

    @Override
    public void onClick(View v) {

        // Tile ids map to codes that do not follow tile order: tile 1 sends "12", tile 2 "13",
        // tile 3 "17", tile 4 "11", tiles 5 and 6 send "14" and "15", and tiles 7 to 15 send "21"
        // to "29". Changing a code means editing its own case.
        switch (v.getId()){
            case R.id.layout_1:
                Intent intent_1=new Intent();
                Bundle bundle_1=new Bundle();
                intent_1.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                // The code is put into the extras as a string under the key "device_type", not as
                // an int.
                bundle_1.putString("device_type","12");
                intent_1.putExtras(bundle_1);
                startActivity(intent_1);
                break;
            case R.id.layout_2:
                Intent intent_2=new Intent();
                Bundle bundle_2=new Bundle();
                intent_2.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_2.putString("device_type","13");
                intent_2.putExtras(bundle_2);
                startActivity(intent_2);
                break;
            case R.id.layout_3:
                Intent intent_3=new Intent();
                Bundle bundle_3=new Bundle();
                intent_3.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_3.putString("device_type","17");
                intent_3.putExtras(bundle_3);
                startActivity(intent_3);
                break;
            case R.id.layout_4:
                Intent intent_4=new Intent();
                Bundle bundle_4=new Bundle();
                intent_4.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_4.putString("device_type","11");
                intent_4.putExtras(bundle_4);
                startActivity(intent_4);
                break;
            case R.id.layout_5:
                Intent intent_5=new Intent();
                Bundle bundle_5=new Bundle();
                intent_5.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_5.putString("device_type","14");
                intent_5.putExtras(bundle_5);
                startActivity(intent_5);
                break;
            case R.id.layout_6:
                Intent intent_6=new Intent();
                Bundle bundle_6=new Bundle();
                intent_6.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_6.putString("device_type","15");
                intent_6.putExtras(bundle_6);
                startActivity(intent_6);
                break;
            case R.id.layout_7:
                Intent intent_7=new Intent();
                Bundle bundle_7=new Bundle();
                intent_7.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_7.putString("device_type","21");
                intent_7.putExtras(bundle_7);
                startActivity(intent_7);
                break;
            case R.id.layout_8:
                Intent intent_8=new Intent();
                Bundle bundle_8=new Bundle();
                intent_8.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_8.putString("device_type","22");
                intent_8.putExtras(bundle_8);
                startActivity(intent_8);
                break;
            case R.id.layout_9:
                Intent intent_9=new Intent();
                Bundle bundle_9=new Bundle();
                intent_9.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_9.putString("device_type","23");
                intent_9.putExtras(bundle_9);
                startActivity(intent_9);
                break;
            case R.id.layout_10:
                Intent intent_10=new Intent();
                Bundle bundle_10=new Bundle();
                intent_10.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_10.putString("device_type","24");
                intent_10.putExtras(bundle_10);
                startActivity(intent_10);
                break;
            case R.id.layout_11:
                Intent intent_11=new Intent();
                Bundle bundle_11=new Bundle();
                intent_11.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_11.putString("device_type","25");
                intent_11.putExtras(bundle_11);
                startActivity(intent_11);
                break;
            case R.id.layout_12:
                Intent intent_12=new Intent();
                Bundle bundle_12=new Bundle();
                intent_12.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_12.putString("device_type","26");
                intent_12.putExtras(bundle_12);
                startActivity(intent_12);
                break;

            // Tiles 13 and 14 use the same pattern, going to the naming screen with "27" and "28".
            case R.id.layout_13:
                Intent intent_13 = new Intent();
                Bundle bundle_13 = new Bundle();
                intent_13.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_13.putString("device_type", "27");
                intent_13.putExtras(bundle_13);
                startActivity(intent_13);
                break;
            case R.id.layout_14:
                Intent intent_14 = new Intent();
                Bundle bundle_14 = new Bundle();
                intent_14.setClass(FirstAddChooseDeviceActivity.this, FirstAddDvNameActivity.class);
                bundle_14.putString("device_type", "28");
                intent_14.putExtras(bundle_14);
                startActivity(intent_14);
                break;
            case R.id.layout_15:
                Intent intent_15 = new Intent();
                Bundle bundle_15 = new Bundle();
                // The only tile that goes to PbAddInstallGuideActivity rather than
                // FirstAddDvNameActivity, still passing its code ("29") under the same key.
                intent_15.setClass(FirstAddChooseDeviceActivity.this, PbAddInstallGuideActivity.class);
                bundle_15.putString("device_type", "29");
                intent_15.putExtras(bundle_15);
                startActivity(intent_15);
                break;
            // Clicks from any view other than the fifteen tiles are ignored.
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The receiver is removed after the base class teardown.
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered, for example if it is
        // null; catching the exception keeps onDestroy from crashing.
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it holds the enclosing activity and can call its finish.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Logged at error level on every broadcast received, whatever its action.
            Log.e("==ConnectState=", "CameraBroadcastReceiver");
            // The filter only admits "cancel_setup", so this check matches every broadcast that
            // arrives here. Only that action finishes the screen.
            if (intent.getAction().equals("cancel_setup")) {
                finish();
            }


        }
    }


}
