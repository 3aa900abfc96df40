/*
 * Shows the hotspot-mode install guide for one device type: a picture chosen from "device_type"
 * and a Next button that starts the naming screen with the same type. The screen listens for the
 * "cancel_setup" broadcast for its whole life, so cancelling from this or any later setup screen
 * closes it. Its own cancel menu sends that broadcast after asking for confirmation.
 */
package com.torlerix.iotliving.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.dialog.PromptDialog;

/**
 * Install guide of the hotspot way (SonicAPModeActivity's second choice): the device's picture and
 * how to get it ready, then on to naming the device with the same "device_type".
 */
public class MiNiAddInstallGuideActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * The "device_type" string from the caller. It selects the picture and is passed on unchanged.
     */
    private String mDvsNameFlag;
    private CameraBroadcastReceiver receiver;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_mini_add_install_guide);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.string_install_guide));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Requires extras, because getExtras() returns null here if the screen is started without
        // a bundle.
        mDvsNameFlag = getIntent().getExtras().getString("device_type");
        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // screen.
        receiver = new CameraBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancel_setup");
        registerReceiver(receiver, filter);

        ImageView img = findViewById(R.id.miniaddinstallguide_img);
        // Set as the background, so the image is stretched to the view's size.
        img.setBackgroundResource(picture(mDvsNameFlag));

        Button btn_next = findViewById(R.id.miniaddinstallguide_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the type is passed on. The naming screen gets no name or UID from here.
                Intent intent = new Intent(MiNiAddInstallGuideActivity.this, FirstAddDvNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * The device pictures of FirstAddDvNameActivity; Lizvie's for any other type.
     */
    private static int picture(String type) {
        // Written as "12".equals(type) so that a null type does not throw. Null, like any value
        // not listed here (for example "99"), falls through to the default picture.
        if ("12".equals(type)) return R.drawable.bitmap_l300pro_bkg;
        if ("13".equals(type)) return R.drawable.bitmap_l300base_bkg;
        if ("14".equals(type)) return R.drawable.bitmap_l200pro_bkg;
        if ("15".equals(type)) return R.drawable.bitmap_l200base_bkg;
        if ("16".equals(type)) return R.drawable.bitmap_l100sq01_bkg;
        if ("17".equals(type)) return R.drawable.bitmap_l400_bkg;
        if ("21".equals(type)) return R.drawable.iotl_h100_bkg;
        if ("22".equals(type)) return R.drawable.iotl_q200_bkg;
        if ("23".equals(type)) return R.drawable.iotl_d100_bkg;
        if ("24".equals(type)) return R.drawable.iotl_ph100_bkg;
        if ("25".equals(type)) return R.drawable.iotl_h300_bkg;
        if ("26".equals(type)) return R.drawable.bitmap_l500_bkg;
        if ("27".equals(type)) return R.drawable.bitmap_l600_bkg;
        if ("28".equals(type)) return R.drawable.bitmap_l201_bkg;
        if ("29".equals(type)) return R.drawable.iotl_pb100_bkg;
        return R.drawable.bitmap_lizvie_bkg;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Unlike the scan screen, this screen always shows the cancel action.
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
        if (id == R.id.action_cancel) {
            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(getResources().getString(R.string.Information));
            promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
            promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                    // The broadcast reaches every setup screen still open, this one included, so
                    // the whole chain closes. finish also closes this one directly.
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUpContentView. No null check is needed because the
        // receiver is always created there.
        unregisterReceiver(receiver);
    }

    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, though the filter admits only "cancel_setup".
            if (intent.getAction().equals("cancel_setup")) {
                finish();
            }
        }
    }
}
