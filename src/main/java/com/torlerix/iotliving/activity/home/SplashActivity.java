/*
 * Marks the app as started, starts MainActivity with a fade, and closes itself.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.tracker.AppStatusManager;

/**
 * The app's first screen: marks the app as started normally (BaseActivity sends a process that
 * comes back without passing here to this screen again), then hands over to the camera list.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before MainActivity starts, so the status is already in place when it opens.
        AppStatusManager.getInstance().setAppStatus(1);
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        // Finishing removes this screen from the back stack, so Back from the camera list does not
        // return here.
        finish();
    }
}
