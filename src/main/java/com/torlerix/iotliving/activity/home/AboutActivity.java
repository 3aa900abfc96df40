/*
 * Shows the about screen, with the app version, the HiChip SDK version and a hidden toggle on the
 * icon button. The toggle's state lives in the "lock" preferences under "code". setUpContentView
 * reads it once into mNClickCount, and each tap in ClickShowListenFun counts up until a threshold
 * flips the stored code and shows a PromptDialog. The options menu offers share and opens
 * ChangeLanguageAcitvity, and onMenuOpened makes icons show in the overflow menu.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.dialog.Dialog_Share;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.AppManager;
import com.hichip.sdk.HiChipSDK;

import java.lang.reflect.Method;

public class AboutActivity extends BaseActivity {

    private TextView versionTextView;
    private Toolbar toolbar;
    private PromptDialog promptDialog;
    /**
     * Country of the current configuration locale, read once in setUpContentView. The hidden
     * toggle only counts taps while it is "US" or null.
     */
    private String localeCountry;
    /**
     * Tap counter whose range encodes the toggle state: 1 to 6 while off, 100 to 106 while on.
     */
    private int mNClickCount;
    private ImageView mAddImageIconBtn;
    private TextView textViewP2PVersion;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_about);
        AppManager.getAppManager().addActivity(this);






        toolbar = findViewById(R.id.toolbar);

        // An empty title leaves only the toolbar_title text visible.
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        TextView text = findViewById(R.id.toolbar_title);
        text.setText(getString(R.string.ADD_MORE_UP_ABOUT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);



        versionTextView = findViewById(R.id.textView3Version);
        textViewP2PVersion= findViewById(R.id.textViewP2PVersion);
        textViewP2PVersion.setText(getText(R.string.ADD_VERSION_API) + HiChipSDK.getSDKVersion());
        // Stays empty if the package lookup fails, so the label then shows only its prefix.
        String version = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        versionTextView.setText(getText(R.string.ADD_VERSION_ADD) + version);

        localeCountry = getResources().getConfiguration().locale.getCountry();
        SharedPreferences sp = getSharedPreferences("lock", MODE_PRIVATE);
        String spcode = sp.getString("code", "");



        // A stored "100" means the toggle is on, so counting resumes from 100. Any other value,
        // including the empty default, starts from 1.
        if(spcode.equals("100")){
            mNClickCount = 100;
        }else{
            mNClickCount = 1;
        }

        mAddImageIconBtn = findViewById(R.id.imagebtnicon);
        mAddImageIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickShowListenFun();

            }
        });
    }

    private void ClickShowListenFun() {
        if (localeCountry != null && !localeCountry.equals("US")) {
            return;
        }

        // Taps are ignored while a confirmation is on screen, so the count cannot move underneath
        // it.
        if (promptDialog != null && promptDialog.isShowing()) return;

        // The check runs before the increment, so starting from 1 the count goes 2, 3, 4, 5, 6 and
        // the sixth tap lands here. commit() writes the preference synchronously before the dialog
        // opens.
        if (mNClickCount == 6) {
            SharedPreferences sp = getSharedPreferences("lock", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("code", "100");
            editor.commit();
            // Jumping to the "on" range means the next six taps count 100 to 106 and reach the
            // close branch.
            mNClickCount = 100;


            promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle("Listening function is open.");
            promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Dialog will dismiss when click
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();


        } else if (mNClickCount == 106) {

            // Mirror of the open branch: it stores "1" and resets the count to 1, so the open
            // sequence can run again.
            SharedPreferences sp = getSharedPreferences("lock", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("code", "1");
            editor.commit();
            mNClickCount = 1;


            promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle("Listening function is close.");
            promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Dialog will dismiss when click
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();


        } else {
            // Any count between the thresholds just advances by one. For example, 3 becomes 4, or
            // 102 becomes 103.
            mNClickCount = mNClickCount + 1;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The support library's overflow menu hides item icons. Calling its private
        // setOptionalIconsVisible by reflection turns them on. Any failure is only printed, so the
        // menu still opens.
        if (menu != null) { if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) { try { Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE); method.setAccessible(true); method.invoke(menu, true); } catch (Exception e) { e.printStackTrace(); } } } return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes and returns true. Share and language act first and then fall through to
        // super.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_share) {
            Dialog_Share.createDialog(AboutActivity.this).show();
        } else if (id == R.id.action_language) {
            Intent intent = new Intent();
            intent.setClass(this, ChangeLanguageAcitvity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
