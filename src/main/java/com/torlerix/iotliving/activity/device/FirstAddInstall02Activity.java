/*
 * Shows the second install-guide step for adding a device. It takes the device type code and name
 * handed on by the first step and shows a picture chosen by the code, which opens a configuration
 * help video when tapped. Its Next button passes both values on to FirstAddSetupTipActivity.
 * setUpContentView stores the extras and then calls init, which relies on them. A cancel_setup
 * broadcast links this screen to the other setup screens: confirming Cancel sends it, and the
 * receiver registered in init closes this screen when any screen sends it, until onDestroy
 * unregisters it.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.activity.home.VideoViewActivity;
import com.torlerix.iotliving.dialog.PromptDialog;

public class FirstAddInstall02Activity extends BaseActivity {
    private Toolbar toolbar;

    /**
     * Video address passed to VideoViewActivity under the dvs_opt_url key when the picture is
     * tapped.
     */
    public String FAQ_URL_OPT_002 ="http://www.vendor.example/faq/optvideo/faqConfigVideo_flc.mp4";
    /**
     * Device type code from the device_type extra. The comparisons in init call equals on it, so
     * the launching intent has to supply it.
     */
    private String mDvsNameFlag;
    /**
     * Device name from add_dvs_Name. It is only carried through to the next screen.
     */
    private String sDvsName;
    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_first_add_install02);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.LIGHT_NEW_START_13));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The fields must be filled before init, since init reads both of them when it picks the
        // picture and wires the Next button.
        Bundle bundle = getIntent().getExtras();
        mDvsNameFlag = bundle.getString("device_type");
        sDvsName = bundle.getString("add_dvs_Name");
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes only this step and returns to the previous one. It sends no cancel broadcast.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // The cancel item confirms before ending setup: NO just dismisses the dialog.
        if (id == R.id.action_cancel) {
            final PromptDialog promptDialog = PromptDialog.createDialog(FirstAddInstall02Activity.this);
            promptDialog.setTitle(getResources().getString(R.string.Information));
            promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
            promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptDialog.dismiss();
                    // Every screen with a receiver for cancel_setup finishes on this broadcast,
                    // including this one. That closes the earlier step left in the back stack too.
                    Intent intent = new Intent();
                    intent.setAction("cancel_setup");
                    sendBroadcast(intent);
                    finish();
                }
            });

            promptDialog.setCancelOnClickListener(getResources().getString(R.string.NO), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private CameraBroadcastReceiver receiver;
    private void init() {
        // Guarding on null prevents a duplicate registration if init is called again. A single
        // unregister in onDestroy balances it.
        if (receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            registerReceiver(receiver, filter);
        }

        final ImageView img = findViewById(R.id.img_install_two);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int defaultWidth = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = defaultWidth;
        // Dividing first truncates, so the height is half the width rounded down to a multiple of
        // 9. For example, 720 gives 40*9=360, while 710 gives 39*9=351 rather than 355.
        lp.height = defaultWidth / 18 * 9;
        img.setLayoutParams(lp);

        // Codes 12 to 17 and 26 to 28 choose a matching drawable. Unmatched codes keep the
        // layout's own background.
        if(mDvsNameFlag.equals("12"))
        { img.setBackgroundResource(R.drawable.bitmap_l300pro_bkg); }
        else if(mDvsNameFlag.equals("13"))
        { img.setBackgroundResource(R.drawable.bitmap_l300base_bkg); }
        else if(mDvsNameFlag.equals("14"))
        { img.setBackgroundResource(R.drawable.bitmap_l200pro_bkg); }
        else if(mDvsNameFlag.equals("15"))
        { img.setBackgroundResource(R.drawable.bitmap_l200base_bkg); }
        else if(mDvsNameFlag.equals("16"))
        { img.setBackgroundResource(R.drawable.bitmap_l100sq01_bkg); }
        else if(mDvsNameFlag.equals("17"))
        { img.setBackgroundResource(R.drawable.bitmap_l400_bkg); }
        else if(mDvsNameFlag.equals("26"))
        { img.setBackgroundResource(R.drawable.bitmap_l500_bkg); }
        else if(mDvsNameFlag.equals("27"))
        { img.setBackgroundResource(R.drawable.bitmap_l600_bkg); }
        else if(mDvsNameFlag.equals("28"))
        { img.setBackgroundResource(R.drawable.bitmap_l201_bkg); }

        // A tap opens the configuration video, with this screen kept underneath.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FirstAddInstall02Activity.this, VideoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dvs_opt_url", FAQ_URL_OPT_002);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button btn_install02_next = findViewById(R.id.btn_light_install02_next);
        btn_install02_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two keys are reused, so the tip screen receives the type code and name
                // unchanged.
                Intent intent = new Intent();
                intent.setClass(FirstAddInstall02Activity.this, FirstAddSetupTipActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                bundle.putString("add_dvs_Name", sDvsName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init, so no broadcast reaches a destroyed screen.
        unregisterReceiver(receiver);
    }

    /**
     * Declared as an inner class so onReceive can finish the enclosing activity.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cancel_setup")) {
                finish();
            }
        }
    }
}
