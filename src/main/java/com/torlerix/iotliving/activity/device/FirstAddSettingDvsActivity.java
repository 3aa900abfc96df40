/*
 * Runs the Wi-Fi setup step for a new device. It sends the SSID and Wi-Fi password through
 * HiSmartWifiSet and sv, then looks for the device on the local network while a 100 s progress
 * countdown runs. From 20% on, each tenth percent restarts a 10 s LAN search, and at 20% a
 * separate P2P session is opened; once logged in, a device whose name contains "-KO" is sent a
 * coding command. A search hit with the expected UID, or the end of the countdown, posts message 0
 * to handler, which stops all sending and shows success or failure. On success the device is
 * updated in, or added to, HiDataValue.CameraList and the database, and broadcasts tell other
 * screens.
 */
package com.torlerix.iotliving.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.widget.CircleWaveView;
import com.torlerix.iotliving.widget.CustomStatusView;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.HiSearchSDK;
import com.hichip.tools.HiSinVoiceData;
import com.hichip.tools.HiSmartWifiSet;
import com.hichip.tools.Packet;

import java.util.Timer;
import java.util.TimerTask;

public class FirstAddSettingDvsActivity extends BaseActivity {
    private Toolbar toolbar;
    private CircleWaveView mImgGif;
    private TextView text_setting_tipinfo;
    private TextView text_setting_pro_tipinfo;
    private Button btn_setting_ok;
    /**
     * Progress in percent, raised once per countdown tick and reset to 0 by startConfig and
     * stopConfig; the search and connect steps are keyed to its values.
     */
    private int cur = 0;
    private Timer timer_playsound_req;
    private HiSinVoiceData sv;
    /**
     * Set by startConfig and cleared by stopConfig, so stopSinVoice runs only when sv was started
     * and not yet stopped.
     */
    private boolean sinVoicePlaying = false;

    /**
     * Read from the intent extras in setUpContentView; the UID is compared case-insensitively
     * against search results and the camera list.
     */
    private String mDvsUID, mDvsNickName, mDvsPwd;
    private String mSSID, mWiFiPwd;
    private HiSearchSDK searchSDK;
    private CountDownTimer timerSearch;

    /**
     * Set true only when a search result carries mDvsUID, and the true branch of message 0 shows
     * the success view. While it is true, back and the button broadcast "cancel_setup" and
     * "list_selection" and close the screen instead of asking or retrying.
     */
    private boolean settingFailed = false;
    private MyCamera camera;
    /**
     * The session that startConnect opens to the device; stopConnect closes it.
     */
    private MyCamera connectCamera;
    private CustomStatusView customStatusView;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_first_add_setting_dvs);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.LIGHT_NEW_START_17));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Later steps call methods on mDvsUID and mDvsPwd, so these extras are expected to be
        // present.
        Bundle extras = getIntent().getExtras();
        mDvsUID = extras.getString("add_dvs_uid");
        mDvsNickName = extras.getString("add_dvs_Name");
        mDvsPwd = extras.getString("add_dvs_pwd");
        mSSID = extras.getString("clock_wifissid");
        mWiFiPwd = extras.getString("clock_wifipwd");

        // sv is created before init because init calls startConfig, which uses it.
        sv = new HiSinVoiceData(this);
        init();
    }

    // 设置返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the device has already been found, leaving skips the confirmation and sends
            // both broadcasts; otherwise needBack asks before finishing.
            if (settingFailed) {
                Intent intent = new Intent();
                intent.setAction("cancel_setup");
                sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("list_selection");
                sendBroadcast(intent1);
                finish();
            } else {
                needBack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Makes the same choice as the toolbar home button.
        if (settingFailed) {
            Intent intent = new Intent();
            intent.setAction("cancel_setup");
            sendBroadcast(intent);
            Intent intent1 = new Intent();
            intent1.setAction("list_selection");
            sendBroadcast(intent1);
            finish();
        } else {
            needBack();
        }
    }

    /**
     * Drives the 100 s setup window with a tick about every second. startConfig starts it and
     * stopConfig cancels it. If it runs out without a search hit, onFinish posts message 0, which
     * takes the failure branch because settingFailed is still false.
     */
    CountDownTimer timer = new CountDownTimer(100000, 1000) {
        @Override
        public void onFinish() {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            cur += 1;
            text_setting_pro_tipinfo.setText(cur + "%");
            // Every tenth percent from 20 to 90 restarts the search. Each search also stops itself
            // after 10 s, so the search begun at 20 runs until about 30, when the next one
            // replaces it.
            if (cur == 20 || cur == 30 || cur == 40 || cur == 50 || cur == 60 || cur == 70 || cur == 80 || cur == 90) {
                stopSearch();
                startSearch();
            }
            // Opened once per run, about 20 s after sending began; a retry through startConfig
            // reaches this again, and startConnect closes the previous session first.
            if (cur == 20) {
                startConnect();
            }
        }
    };
    /**
     * Created on the main thread, so it runs there. It handles the end of setup (what 0) and
     * search results. Message 0 comes either from a matching search result or from the countdown's
     * onFinish; stopConfig cancels the countdown, so after a hit the timeout does not fire.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 从消息队列中取出消息
            int what = msg.what;
            switch (what) {
                case 0:
                    // Stops first, so sending and the countdown end in both branches.
                    stopConfig();
                    if (settingFailed) {
                        text_setting_pro_tipinfo.setVisibility(View.INVISIBLE);
                        mImgGif.setVisibility(View.INVISIBLE);
                        if (mImgGif.isStarting())
                            mImgGif.stop();
                        customStatusView.setVisibility(View.VISIBLE);
                        customStatusView.loadSuccess();
                        text_setting_tipinfo.setVisibility(View.INVISIBLE);
                        btn_setting_ok.setText(getString(R.string.jakeaddClock_Six_Info4));
                        btn_setting_ok.setVisibility(View.VISIBLE);
                        if (timer_playsound_req != null) {
                            timer_playsound_req.cancel();
                            timer_playsound_req = null;
                        }
                        // An existing entry with the same UID is updated in place and saved with
                        // updateInDatabase; the return skips creating a second camera for that
                        // UID.
                        for (MyCamera camera1 : HiDataValue.CameraList) {
                            if (mDvsUID.equalsIgnoreCase(camera1.getUid())) {
                                camera1.setNickName(mDvsNickName);
                                camera1.setUid(mDvsUID);
                                camera1.setPassword(mDvsPwd);
                                camera1.setUsername("admin");
                                camera1.updateInDatabase(FirstAddSettingDvsActivity.this);
                                // 相机初始化成功，更新列表
                                Intent intent = new Intent();
                                intent.setAction("camera_init_end");
                                sendBroadcast(intent);
                                stopSearch();
                                return;
                            }
                        }
                        // Otherwise a new camera with user "admin" is created, marked isFirstAdd,
                        // flagged under "InitialPsw" for its UID, and saved to both the database
                        // and the list.
                        camera = new MyCamera(getApplicationContext(), mDvsNickName,
                                mDvsUID, "admin", mDvsPwd);
                        camera.isFirstAdd = true;
                        SharePreUtils.putBoolean("InitialPsw", getApplicationContext(),
                                mDvsUID, true);
                        // When the device password is the literal "admin", an extra "Admin_ko"
                        // entry is stored for this UID.
                        if (mDvsPwd.equals("admin")) {
                            SharePreUtils.putString("Admin_ko", FirstAddSettingDvsActivity.this,
                                    mDvsUID, "admin");
                        }
                        camera.saveInDatabase(getApplicationContext());
                        camera.saveInCameraList();
                        // 相机初始化成功，更新列表
                        Intent intent = new Intent();
                        intent.setAction("camera_init_end");
                        sendBroadcast(intent);
                        stopSearch();
                    } else {
                        text_setting_pro_tipinfo.setVisibility(View.INVISIBLE);
                        mImgGif.setVisibility(View.INVISIBLE);
                        if (mImgGif.isStarting())
                            mImgGif.stop();
                        customStatusView.setVisibility(View.VISIBLE);
                        customStatusView.loadFailure();
                        text_setting_tipinfo.setText(getText(R.string.jakeaddClock_Six_Info5));
                        btn_setting_ok.setText(getString(R.string.jakeaddClock_Six_Info7));
                        btn_setting_ok.setVisibility(View.VISIBLE);
                        // Already false in this branch, so the button, now labelled for retry,
                        // calls startConfig.
                        settingFailed = false;
                        if (timer_playsound_req != null) {
                            timer_playsound_req.cancel();
                            timer_playsound_req = null;
                        }
                        showDialog();
                    }
                    break;
                // search result received
                case -1879048187:
                    HiSearchSDK.HiSearchResult searchDevice = (HiSearchSDK.HiSearchResult) msg.obj;
                    // Only a UID match, ignoring case as the other UID checks do, counts as
                    // success. Results for other devices are ignored.
                    if (searchDevice.uid.equalsIgnoreCase(mDvsUID)) {
                        settingFailed = true;
                        handler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    };

    /**
     * Receives callbacks from connectCamera's session listener; msg.obj is the camera that raised
     * the event. The two cases form a sequence: the session state reaches 4, a device info request
     * goes out, and its reply decides whether command 16651 is sent.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {
                case -1879048189:
                    // Only replies with arg2 equal to 0 are parsed; arg1 carries the command the
                    // reply belongs to.
                    if (msg.arg2 == 0) {
                        Bundle bundle = msg.getData();
                        byte[] byteArray = bundle.getByteArray("data");
                        switch (msg.arg1) {
                            case 16663:
                                // 4: connected
                                if (camera.getConnectState() == 4) {
                                    HiChipDefines.HI_P2P_GET_DEV_INFO_EXT ge = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(byteArray);
                                    String getName = Packet.getString(ge.aszSystemName);
                                    String TAG = "GF-";
                                    // The "GF-" text is removed from the system name before the
                                    // "-KO" check.
                                    getName = getName.replace(TAG, "");

                                    // The same reply bytes are also read as a coding parameter,
                                    // and its u32Profile is passed back in the 16651 command.
                                    HiChipDefines.HI_P2P_CODING_PARAM param_new = new HiChipDefines.HI_P2P_CODING_PARAM(byteArray);
                                    boolean isSetting = false;
                                    if (getName.contains("-KO")) {
                                        isSetting = true;
                                    }
                                    if (isSetting) {
                                        // The command is built by parseContent from 0, 60 and the
                                        // profile just read, and a 30 s loading HUD is shown.
                                        camera.sendIOCtrl(16651,
                                                HiChipDefines.HI_P2P_CODING_PARAM.parseContent(0, 60, param_new.u32Profile));
                                        SimpleHUD.showLoadingMessage(FirstAddSettingDvsActivity.this, "", false, 30 * 1000);
                                    }
                                }
                                break;
                            // The fallback request's reply is read as HI_P2P_S_DEV_INFO and
                            // handled the same way, using strDeviceName.
                            case 28945:
                                if (camera.getConnectState() == 4) {
                                    HiChipDefines.HI_P2P_S_DEV_INFO dev_info = new HiChipDefines.HI_P2P_S_DEV_INFO(byteArray);
                                    String devName = Packet.getString(dev_info.strDeviceName);
                                    HiChipDefines.HI_P2P_CODING_PARAM param_old = new HiChipDefines.HI_P2P_CODING_PARAM(byteArray);

                                    boolean isSetting2 = false;
                                    if (devName.contains("-KO")) {
                                        isSetting2 = true;
                                    }
                                    if (isSetting2) {
                                        camera.sendIOCtrl(16651, HiChipDefines.HI_P2P_CODING_PARAM.parseContent(0, 60, param_old.u32Profile));
                                        SimpleHUD.showLoadingMessage(FirstAddSettingDvsActivity.this, "", false, 30 * 1000);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                // Session state: once logged in, ask for the model name (16663, or 28945 on
                // firmware without it).
                case -1879048191:
                    if (msg.arg1 == 4) {
                        camera.sendIOCtrl(camera.getCommandFunction(16663) ? 16663 : 28945, new byte[]{});
                    }
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before leaving while setup is still running; only YES finishes, and
     * onDestroy then stops everything.
     */
    private void needBack() {
        final PromptDialog promptDialog = PromptDialog.createDialog(this);
        promptDialog.setTitle(getResources().getString(R.string.dialog_prompt));
        promptDialog.setMessage(getResources().getString(R.string.dialog_string_1));
        promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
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
    }

    /**
     * Binds the views, wires the button to retry or to leave depending on settingFailed, then
     * starts the first run at once.
     */
    private void init() {
        this.mImgGif = findViewById(R.id.setting_gif0101);
        text_setting_tipinfo = findViewById(R.id.text_setting_tipinfo);
        text_setting_pro_tipinfo = findViewById(R.id.text_setting_pro_tipinfo);
        btn_setting_ok = findViewById(R.id.btn_setting_ok);
        customStatusView = findViewById(R.id.as_status);

        btn_setting_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!settingFailed) {
                    startConfig();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("cancel_setup");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent();
                    intent1.setAction("list_selection");
                    sendBroadcast(intent1);
                    FirstAddSettingDvsActivity.this.finish();
                }
            }
        });
        startConfig();

    }

    /**
     * Starts one setup run. It resets the view to the progress state, sets cur to 0, starts
     * HiSmartWifiSet and sv with the SSID and Wi-Fi password, and starts the animation and the
     * countdown. The failure path has already called stopConfig before the button can call this
     * again.
     */
    private void startConfig() {
        text_setting_tipinfo.setVisibility(View.VISIBLE);
        btn_setting_ok.setVisibility(View.INVISIBLE);
        text_setting_tipinfo.setText(getString(R.string.jakeaddClock_Six_Info2));
        customStatusView.setVisibility(View.INVISIBLE);
        mImgGif.setVisibility(View.VISIBLE);
        text_setting_pro_tipinfo.setVisibility(View.VISIBLE);
        cur = 0;
        HiSmartWifiSet.HiStartSmartConnection(mSSID, mWiFiPwd, (byte) 4);
        sv.setValue(mSSID, mWiFiPwd);
        sv.startSinVoice();
        timer_playsound_req = new Timer();
        timer_playsound_req.schedule(new TimerTask() {
            public void run() {

            }
        }, 6000, 6000);
        sinVoicePlaying = true;
        if (!mImgGif.isStarting())
            mImgGif.start();
        timer.start();
    }

    /**
     * Ends a run: stops HiSmartWifiSet and sv, cancels the countdown and the repeating timer, and
     * resets cur. A repeat call, as from onDestroy after message 0, skips sv because
     * sinVoicePlaying is already false.
     */
    private void stopConfig() {
        HiSmartWifiSet.HiStopSmartConnection();
        if (sinVoicePlaying) {
            sinVoicePlaying = false;
            sv.stopSinVoice();
        }
        if (timer != null) {
            timer.cancel();
            cur = 0;
        }
        if (timer_playsound_req != null) {
            timer_playsound_req.cancel();
            timer_playsound_req = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pairing, the countdown, the search and the device session, so none of their
        // callbacks reach views after the screen is gone.
        stopConfig();
        stopSearch();
        stopConnect();
    }

    private void stopConnect() {
        if (connectCamera != null) {
            // The listener is removed first, then the session is closed and the reference dropped,
            // so a later call does nothing.
            connectCamera.unregisterIOSessionListener();
            connectCamera.disconnect(1);
            connectCamera = null;
        }
    }

    private void startConnect() {
        // This is a separate local camera, not the field camera. It is never added to the list or
        // the database. A retry closes the session of the attempt before.
        stopConnect();
        MyCamera camera = new MyCamera(this, mDvsNickName, mDvsUID, "admin", mDvsPwd);
        connectCamera = camera;
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera hiCamera, int errorCode) {
                // The message is taken from handler, but sendMessage on mHandler makes mHandler
                // its target, so both callbacks end up in mHandler.
                Message msg = handler.obtainMessage();
                msg.what = -1879048191;
                msg.arg1 = errorCode;
                msg.obj = hiCamera;
                mHandler.sendMessage(msg);
            }

            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int arg1, byte[] data, int arg2) {
                // Reply bytes travel in a Bundle under "data", the key mHandler reads.
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                Message msg = mHandler.obtainMessage();
                msg.what = -1879048189;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.obj = hiCamera;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        camera.connect();
    }

    /**
     * Starts a fresh LAN search. It cancels any previous 10 s timer, posts each result to handler,
     * and stops the search when its own 10 s timer ends.
     */
    private void startSearch() {
        if (timerSearch != null) {
            timerSearch.cancel();
            timerSearch = null;
        }
        searchSDK = new HiSearchSDK(new HiSearchSDK.ISearchResult() {
            @Override
            public void onReceiveSearchResult(HiSearchSDK.HiSearchResult searchResult) {
                // Only the first four UID characters are checked here; handler does the full UID
                // comparison on the main thread.
                if (!TextUtils.isEmpty(searchResult.uid.substring(0, 4))) {
                    Message msg = handler.obtainMessage();
                    msg.obj = searchResult;
                    msg.what = -1879048187;
                    handler.sendMessage(msg);
                }
            }
        });
        searchSDK.search2();

        // 搜索结束10s
        timerSearch = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                searchSDK.stop();
            }
        }.start();
    }

    /**
     * Stops the current search and its timer; called before each restart, after success and in
     * onDestroy.
     */
    private void stopSearch() {
        if (searchSDK != null) {
            searchSDK.stop();
        }
        if (timerSearch != null) {
            timerSearch.cancel();
            timerSearch = null;
        }
    }

    /**
     * Shown on the failure path; its only button dismisses it and leaves the retry button on
     * screen.
     */
    private void showDialog() {
        final PromptDialog promptDialog = PromptDialog.createDialog(FirstAddSettingDvsActivity.this);
        promptDialog.setTitle(getText(R.string.jakeaddClock_Six_Info5).toString());
        promptDialog.setMessage(getText(R.string.jakeaddClock_Six_Info6).toString());
        promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

}
