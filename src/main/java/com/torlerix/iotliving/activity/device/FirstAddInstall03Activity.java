/*
 * Shows an install-guide step for a second set of device type codes. Unlike the first two steps,
 * this class extends AppCompatActivity and does its setup directly in onCreate. It reads the
 * device type code and name from the intent and shows a picture chosen by the code. Tapping the
 * picture opens FirstAddInstallGuideActivity, and Next opens FirstAddSetupTipActivity; both
 * receive the same two extras. The cancel_setup broadcast is sent on a confirmed Cancel and
 * received by the receiver registered in init, which finishes the screen, and onDestroy
 * unregisters that receiver.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.dialog.PromptDialog;

public class FirstAddInstall03Activity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Set once by init and unregistered in onDestroy.
     */
    private CameraBroadcastReceiver receiver;
    /**
     * Device type code from the device_type extra. init calls equals on it, so the launching
     * intent must include it.
     */
    private String mDvsNameFlag;
    /**
     * Device name from add_dvs_Name, used here only when it is forwarded.
     */
    private String sDvsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_add_install03);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.string_install_guide));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Extras are stored before init, which depends on them for both the picture and the
        // forwarding.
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
        // Up leaves only this screen. Ending the whole flow is handled by the cancel item.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_cancel) {
            final PromptDialog promptDialog = PromptDialog.createDialog(FirstAddInstall03Activity.this);
            promptDialog.setTitle(getResources().getString(R.string.Information));
            promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
            // YES dismisses the dialog, broadcasts cancel_setup so every registered setup screen
            // closes, and then finishes this one.
            promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptDialog.dismiss();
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

    private void init() {
        // The null check stops a second registration, which keeps the single unregister in
        // onDestroy balanced.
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
        // Height is half the width rounded down to a multiple of 9 by integer division. For
        // example, 1080 gives 60*9=540.
        lp.height = defaultWidth / 18 * 9;
        img.setLayoutParams(lp);

        // Only codes 21 to 25 and 29 select a drawable here. Any other code keeps the layout's
        // background.
        if(mDvsNameFlag.equals("21"))
        { img.setBackgroundResource(R.drawable.iotl_h100_bkg); }
        else if(mDvsNameFlag.equals("22"))
        { img.setBackgroundResource(R.drawable.iotl_q200_bkg); }
        else if(mDvsNameFlag.equals("23"))
        { img.setBackgroundResource(R.drawable.iotl_d100_bkg); }
        else if(mDvsNameFlag.equals("24"))
        { img.setBackgroundResource(R.drawable.iotl_ph100_bkg); }
        else if(mDvsNameFlag.equals("25"))
        { img.setBackgroundResource(R.drawable.iotl_h300_bkg); }
        else if(mDvsNameFlag.equals("29"))
        { img.setBackgroundResource(R.drawable.iotl_pb100_bkg); }

        // Instead of a video, the picture opens the install guide screen, passing both extras so
        // it can show the matching device.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FirstAddInstall03Activity.this, FirstAddInstallGuideActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                bundle.putString("add_dvs_Name", sDvsName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button btn_install02_next = findViewById(R.id.btn_light_install02_next);
        btn_install02_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same keys to the tip screen, as the second step does.
                Intent intent = new Intent();
                intent.setClass(FirstAddInstall03Activity.this, FirstAddSetupTipActivity.class);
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
        unregisterReceiver(receiver);
    }

    /**
     * Inner class so onReceive can call finish on this activity.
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
