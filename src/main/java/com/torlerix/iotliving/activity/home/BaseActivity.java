/*
 * Base for the home activities. onCreate first handles recreation after the process was lost, then
 * applies the saved language, and only then calls the subclass's setUpContentView. Each subclass
 * implements that method to build its screen.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.tracker.AppStatusManager;
import com.torlerix.iotliving.utils.MultiLanguageUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Runs at the end of onCreate, after the language is applied, so layouts inflate with the
     * chosen locale.
     */
    protected abstract void setUpContentView();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.e("BaseActivity", "onSaveInstanceState");
        outState.putString("data_key", "Something you just typed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated. If AppStatusManager reports -1,
        // the app restarts from SplashActivity in a new task and kills this process instead of
        // rebuilding the screen.
        if (savedInstanceState != null) {
            Log.e("BaseActivity","关闭应用所有Activity");
            if (AppStatusManager.getInstance().getAppStatus() == -1) { //app非正常状态
                // 启动应用的首个Activity
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                // 结束掉当前app进程
                Process.killProcess(Process.myPid());
            }
        }
        // The language chosen on ChangeLanguageAcitvity, kept across the restart it makes.
        MultiLanguageUtils.applyLanguage(this);
        setUpContentView();
    }

    /**
     * Opens MainActivity with key_home_action set to 9. What that value triggers is decided inside
     * MainActivity.
     */
    protected void protectApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
