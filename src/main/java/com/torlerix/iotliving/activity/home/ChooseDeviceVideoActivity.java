/*
 * Presents a screen of product tiles and two help buttons that lead to guide videos, mostly by
 * opening ChooseVideoActivity with a video address in the "dvs_opt_url" extra. setUpContentView
 * sets the layout and toolbar and then runs init. init wires the click listeners, registers a
 * receiver for the "cancel_setup" broadcast and, when Wi-Fi is not connected, shows a prompt that
 * can open the system Wi-Fi settings. Three of the tiles open a popup whose two entries are
 * handled by onClickListener_pop, which reads the popupWindow_video field set when that popup was
 * created. The receiver finishes the activity on "cancel_setup", and onDestroy unregisters it.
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.dialog.PopupWindow_Video;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.widget.SquareLayout;

public class ChooseDeviceVideoActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private SquareLayout layout_h300,layout_l300pro, layout_pb100, layout_fc100,layout_l300base,layout_l400;
    private CameraBroadcastReceiver receiver;
    private Button bt_audio;
    private Button bt_loss_uid;
    /**
     * Reassigned on each tap of the l300base, l300pro or l400 tile; onClickListener_pop dismisses
     * whichever popup this field last points to.
     */
    private PopupWindow_Video popupWindow_video;


    /**
     * Video addresses read by onClick and onClickListener_pop and handed to ChooseVideoActivity
     * under the "dvs_opt_url" key.
     */
    public String FAQ_URL_OPT_h300 = "https://youtu.be/PW-PGEk4AMg";
    public String FAQ_URL_OPT_pb100 = "https://youtu.be/gh6_-7U3MG0";
    public String FAQ_URL_OPT_fc100 = "";
    public String FAQ_URL_OPT_usage ="https://youtu.be/08cdhpJeuHM";
    public String FAQ_URL_OPT_installation ="https://youtu.be/dY2168o9hE4";
    public String FAQ_URL_OPT_audio ="https://youtu.be/jLH89Sv2-iM";
    public String FAQ_URL_OPT_loss_uid ="https://youtu.be/hIGkC5pSToE";

    @Override
    protected void setUpContentView() {
        // The layout must be set before any findViewById call here or in init, otherwise those
        // lookups find no views.
        setContentView(R.layout.activity_choose_video_device);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // setSupportActionBar has to run before the getSupportActionBar calls below, which return
        // the bar it installs; the toolbar's own title is blanked so only the toolbar_title view
        // shows text.
        setSupportActionBar(toolbar);
        ((TextView) this.findViewById(R.id.toolbar_title)).setText(getString(R.string.add_choose_product_video_guide));
        // Shows the Up arrow; taps on it arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Runs last because init looks up views from the layout set above.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow just finishes this screen; any other menu item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires all click handling and performs the Wi-Fi check; expects the content view to be set
     * already.
     */
    private void init(){
        // The null check keeps a repeated call from registering a second receiver; onDestroy
        // unregisters the single instance.
        if(receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // Only the "cancel_setup" action is delivered, so any sender of that broadcast closes
            // this screen through CameraBroadcastReceiver.
            filter.addAction("cancel_setup");
            registerReceiver(receiver, filter);
        }


        layout_h300 = findViewById(R.id.layout_h300);
        layout_l300pro = findViewById(R.id.layout_l300pro);
        layout_pb100 = findViewById(R.id.layout_pb100);
        layout_fc100 = findViewById(R.id.layout_fc100);
        layout_l300base = findViewById(R.id.layout_l300base);
        layout_l400 = findViewById(R.id.layout_l400);

        // All six tiles report to this activity's onClick, which picks the action by view id.
        layout_h300.setOnClickListener(this);
        layout_l300base.setOnClickListener(this);
        layout_l300pro.setOnClickListener(this);
        layout_l400.setOnClickListener(this);
        layout_pb100.setOnClickListener(this);
        layout_fc100.setOnClickListener(this);

        bt_audio =findViewById(R.id.bt_audio);
        bt_loss_uid=findViewById(R.id.bt_loss_uid);

        bt_audio.setOnClickListener(this);
        bt_loss_uid.setOnClickListener(this);

        // Without Wi-Fi the user gets a prompt, but the tiles and buttons are already wired and
        // stay usable once it is dismissed.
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
            // The confirm button opens the system Wi-Fi settings screen and closes the prompt;
            // this activity stays underneath.
            promptDialog.setConfirmOnClickListener(getString(R.string.First_ADD_INPUT_WIFI_2), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(mIntent);
                    promptDialog.dismiss();
                }
            });
            // With both turned off, the prompt can only be closed through its two buttons, not by
            // a back press or an outside tap.
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.show();
        }
    }

    /**
     * Asks ConnectivityManager for the Wi-Fi network's NetworkInfo and returns its connected
     * state; other network types are not checked, so a phone on mobile data alone gets false.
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
        // Each branch that opens a video builds an explicit Intent to ChooseVideoActivity with one
        // address under "dvs_opt_url"; for example, a tap on bt_audio passes FAQ_URL_OPT_audio.
        switch (view.getId()) {
            case R.id.layout_h300:
                Intent intent_h300 = new Intent();
                Bundle bundle_h300 = new Bundle();
                intent_h300.setClass(ChooseDeviceVideoActivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                bundle_h300.putString("dvs_opt_url",FAQ_URL_OPT_h300);
                intent_h300.putExtras(bundle_h300);
                startActivity(intent_h300);
                break;
            // These three tiles fall through to one case that opens a chooser popup instead of a
            // video; the popup's choices go to onClickListener_pop.
            case R.id.layout_l300base:
            case R.id.layout_l300pro:
            case R.id.layout_l400:
                popupWindow_video = new PopupWindow_Video(ChooseDeviceVideoActivity.this, onClickListener_pop);
                // The toolbar only serves as the anchor view; Gravity.CENTER with zero offsets
                // centres the popup in the window.
                popupWindow_video.showAtLocation((View) this.findViewById(R.id.toolbar), Gravity.CENTER, 0, 0);
                break;
            case R.id.layout_pb100:
                Intent intent_pd100 = new Intent();
                Bundle bundle_pd100 = new Bundle();
                intent_pd100.setClass(ChooseDeviceVideoActivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                bundle_pd100.putString("dvs_opt_url",FAQ_URL_OPT_pb100);
                intent_pd100.putExtras(bundle_pd100);
                startActivity(intent_pd100);
                break;
            case R.id.bt_audio:
                Intent intent_audio = new Intent();
                Bundle bundle_audio = new Bundle();
                intent_audio.setClass(ChooseDeviceVideoActivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                bundle_audio.putString("dvs_opt_url",FAQ_URL_OPT_audio);
                intent_audio.putExtras(bundle_audio);
                startActivity(intent_audio);
                break;
            case R.id.bt_loss_uid:
                Intent intent_uid = new Intent();
                Bundle bundle_uid = new Bundle();
                intent_uid.setClass(ChooseDeviceVideoActivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                bundle_uid.putString("dvs_opt_url",FAQ_URL_OPT_loss_uid);
                intent_uid.putExtras(bundle_uid);
                startActivity(intent_uid);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the popup's two entries: the first opens the installation video, the second the
     * usage video, and each then dismisses the popup through the popupWindow_video field.
     */
    private View.OnClickListener onClickListener_pop = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.poupview_cv_first:

                    Intent intent_installation = new Intent();
                    Bundle bundle_installation = new Bundle();
                    intent_installation.setClass(ChooseDeviceVideoActivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                    bundle_installation.putString("dvs_opt_url",FAQ_URL_OPT_installation);
                    intent_installation.putExtras(bundle_installation);
                    startActivity(intent_installation);
                   popupWindow_video.dismiss();
                   break;
                case R.id.poupview_cv_two:

                    Intent intent_usage = new Intent();
                    Bundle bundle_usage = new Bundle();
                    intent_usage.setClass(ChooseDeviceVideoActivity.this, ChooseVideoActivity.class);// 我是一个Intent，我去帮人跳转
                    bundle_usage.putString("dvs_opt_url",FAQ_URL_OPT_usage);
                    intent_usage.putExtras(bundle_usage);
                    startActivity(intent_usage);

                    popupWindow_video.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Finishes the activity when a broadcast with the "cancel_setup" action arrives; other actions
     * are ignored.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("==ConnectState=","CameraBroadcastReceiver");
            if (intent.getAction().equals("cancel_setup")){
                ChooseDeviceVideoActivity.this.finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // printed, so teardown still completes.
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
