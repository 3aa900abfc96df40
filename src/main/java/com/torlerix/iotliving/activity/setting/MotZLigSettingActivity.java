/*
 * Shows and changes the settings of a light device that is reached through a camera's IO control
 * channel: how long the light stays on, which alarm sound it plays, its volume, and on some models
 * a one-key alarm switch. setUpContentView finds the camera by its uid, then builds the views and
 * the local preview sound players. Each user choice sends a SET command and shows a loading HUD.
 * onResume sends GET queries. Every reply arrives through receiveIOCtrlData and is passed to the
 * handler, which dismisses the HUD after a SET and reads the reply text to update the widgets
 * after a GET. The IO listener is registered in onResume and removed in onPause, so replies reach
 * this screen only while it is resumed.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PopupWindow_AlarmSound;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;

import java.io.IOException;

/**
 * Settings screen for one camera, named by the "uid" intent extra. It acts as its own click
 * listener for the duration and volume buttons and as its own IO session callback for the camera's
 * replies.
 */
public class MotZLigSettingActivity extends BaseActivity implements ICameraIOSessionCallback, View.OnClickListener {
    private Toolbar toolbar;
    private MyCamera mCamera;
    private RadioGroup mLightTimeRg;
    private RadioButton mLightTime_select01, mLightTime_select02, mLightTime_select03, mLightTime_select04, mLightTime_select05, mLightTime_select06;

    private RadioGroup mVolumeRg;
    private RadioButton mmVolume_select01, mmVolume_select02, mmVolume_select03;
    private LinearLayout linearlayout;
    private RadioButton mAlarm_select01, mAlarm_select02;
    private RelativeLayout rl_alarm_switch;
    private RadioGroup mAlarmRg;
    /**
     * Holds the most recently opened alarm-sound popup, so the cancel option in
     * onClickListener_pop can dismiss it. It is replaced on every tap of the alarm-sound row.
     */
    private PopupWindow_AlarmSound mAlarmSound;

    private RelativeLayout mAlarmSoundLayout;
    private TextView mAlarmSoundText;
    /**
     * Local preview players for the alarm sounds, indexed 1 to 6 by playBeepSoundAndVibrate.
     * CreateAlarmSound fills them, and onDestroy stops and releases them. A player stays null if
     * loading failed, and the sixth stays null on models without "-KO".
     */
    private MediaPlayer m_AlarmSound_01, m_AlarmSOund_02, m_AlarmSOund_03, m_AlarmSOund_04, m_AlarmSOund_05, m_AlarmSOund_06;
    /**
     * Index 1 to 6 of the preview started last, and 0 before any preview. playBeepSoundAndVibrate
     * reads it to pause and rewind that player before starting the next one, so callers must
     * update it only after that call.
     */
    private int lastClick;
    /**
     * Handles taps inside the alarm-sound popup. Each option updates the label at once, may start
     * a local preview, and sends the matching SET command. The label is not read back from the
     * device, because the SET reply only dismisses the HUD.
     */
    private View.OnClickListener onClickListener_pop = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.poupview_linear_alert_pop_alarmsound_01://1
                    // Nothing happens unless the camera exists and reports connect state 4, the
                    // same state checked before every send in this screen. Otherwise the tap
                    // changes neither the label nor the preview.
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_62));
                        playBeepSoundAndVibrate(1);
                        lastClick = 1;
                        // The HUD stays up until the handler receives a HI_P2P_LIGHT_SET_485 reply
                        // or a HI_P2P_LIGHT_GET_485 reply.
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_1, 8));

                    }
                    break;
                case R.id.poupview_linear_alert_pop_alarmsound_02://2
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_63));
                        playBeepSoundAndVibrate(2);
                        lastClick = 2;
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_2, 8));

                    }
                    break;
                case R.id.poupview_linear_alert_pop_alarmsound_03://3
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        // -KO models use different label text for options 3 to 5, matching the -KO
                        // sound files chosen in CreateAlarmSound.
                        if (mCamera.model.contains("-KO")) {
                            mAlarmSoundText.setText(getString(R.string.LIGHT_NEW_START_64_KO));
                        } else {
                            mAlarmSoundText.setText(getString(R.string.LIGHT_NEW_START_64));
                        }
                        playBeepSoundAndVibrate(3);
                        lastClick = 3;
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_3, 8));

                    }
                    break;
                case R.id.poupview_linear_alert_pop_alarmsound_04://4
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        if (mCamera.model.contains("-KO")) {
                            mAlarmSoundText.setText(getString(R.string.LIGHT_NEW_START_65_KO));
                        } else {
                            mAlarmSoundText.setText(getString(R.string.LIGHT_NEW_START_65));
                        }
                        playBeepSoundAndVibrate(4);
                        lastClick = 4;
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_4, 8));

                    }
                    break;
                case R.id.poupview_linear_alert_pop_alarmsound_05://5
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        if (mCamera.model.contains("-KO")) {
                            mAlarmSoundText.setText(getString(R.string.LIGHT_NEW_START_66_KO));
                        } else {
                            mAlarmSoundText.setText(getString(R.string.LIGHT_NEW_START_66));
                        }
                        playBeepSoundAndVibrate(5);
                        lastClick = 5;
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_5, 8));

                    }
                    break;
                // The sixth option sends ALARMSOUND_NULL and does not call
                // playBeepSoundAndVibrate. A preview that is already playing therefore keeps
                // playing, and lastClick keeps its old value.
                case R.id.poupview_linear_alert_pop_alarmsound_06:
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_68));
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_NULL, 8));
                    }
                    break;
                // The seventh option in the popup maps to sound index 6 and sends ALARMSOUND_6.
                // The handler shows this label again when a GET reply contains "0xc6".
                case R.id.poupview_linear_alert_pop_alarmsound_07:
                    if (mCamera != null && mCamera.getConnectState() == 4) {
                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_77_KO));
                        // This option uses the sixth player, which CreateAlarmSound creates only
                        // for -KO models.
                        playBeepSoundAndVibrate(6);
                        lastClick = 6;
                        SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_6, 8));
                    }
                    break;
                // Cancel only dismisses the popup. It does not stop a preview that is already
                // playing.
                case R.id.poupview_btn_alert_pop_alarmsound_cancel:
                    mAlarmSound.dismissDialog();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * The handler is created while the activity object is built, so handleMessage runs on the main
     * thread's looper. Widget updates for camera replies therefore run there, whichever thread
     * calls receiveIOCtrlData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // This is the only message code that receiveIOCtrlData posts. Other codes are
                // ignored.
                case -1879048189:
                    // arg2 carries the dataType from receiveIOCtrlData. Only type 0 is processed,
                    // so any other reply leaves the HUD as it is.
                    if (msg.arg2 == 0) {
                        byte[] data = msg.getData().getByteArray("data");
                        switch (msg.arg1) {
                            // A SET reply's data is not inspected. Any reply to any SET only
                            // dismisses the HUD.
                            case IOCtrl485.HI_P2P_LIGHT_SET_485:
                                SimpleHUD.dismiss();
                                break;
                            case IOCtrl485.HI_P2P_LIGHT_GET_485:
                                // The reply bytes are decoded with the platform default charset
                                // and matched by substring. The first key found decides which
                                // setting the reply describes, in the order duration, alarm sound,
                                // volume, then alarm switch.
                                String da = new String(data);
                                Log.e("==IOCtrl485=", "da:" + da);
                                if (da.contains(IOCtrl485.IOCTRL_LIG_485_GET_TIMER)) {
                                    // light duration
                                    if (da.contains("0xe1")) {
                                        mLightTimeRg.check(mLightTime_select01.getId());
                                    } else if (da.contains("0xe2")) {
                                        mLightTimeRg.check(mLightTime_select02.getId());
                                    } else if (da.contains("0xe3")) {
                                        mLightTimeRg.check(mLightTime_select03.getId());
                                    } else if (da.contains("0xe4")) {
                                        mLightTimeRg.check(mLightTime_select04.getId());
                                    } else if (da.contains("0xe5")) {
                                        mLightTimeRg.check(mLightTime_select05.getId());
                                    } else if (da.contains("0xe6")) {
                                        mLightTimeRg.check(mLightTime_select06.getId());
                                    }
                                } else if (da.contains(IOCtrl485.IOCTRL_LIG_485_GET_ALARMSOUND)) {
                                    // alarm sound
                                    if (da.contains("0xc1")) {
                                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_62));
                                    } else if (da.contains("0xc2")) {
                                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_63));
                                    } else if (da.contains("0xc3")) {
                                        if (mCamera.model.contains("-KO")) {
                                            mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_64_KO));
                                        } else {
                                            mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_64));
                                        }
                                    } else if (da.contains("0xc4")) {
                                        if (mCamera.model.contains("-KO")) {
                                            mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_65_KO));
                                        } else {
                                            mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_65));
                                        }
                                    } else if (da.contains("0xc5")) {
                                        if (mCamera.model.contains("-KO")) {
                                            mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_66_KO));
                                        } else {
                                            mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_66));
                                        }
                                    } else if (da.contains("0xc7")) {
                                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_68));
                                    } else if (da.contains("0xc6")) {
                                        mAlarmSoundText.setText(getText(R.string.LIGHT_NEW_START_77_KO));
                                    }
                                } else if (da.contains(IOCtrl485.IOCTRL_LIG_485_GET_VOLUME)) {
                                    // volume level 0..15
                                    if (da.contains("0xa0")) {
                                        mmVolume_select02.setText("0");
                                    } else if (da.contains("0xa1")) {
                                        mmVolume_select02.setText("1");
                                    } else if (da.contains("0xa2")) {
                                        mmVolume_select02.setText("2");
                                    } else if (da.contains("0xa3")) {
                                        mmVolume_select02.setText("3");
                                    } else if (da.contains("0xa4")) {
                                        mmVolume_select02.setText("4");
                                    } else if (da.contains("0xa5")) {
                                        mmVolume_select02.setText("5");
                                    } else if (da.contains("0xa6")) {
                                        mmVolume_select02.setText("6");
                                    } else if (da.contains("0xa7")) {
                                        mmVolume_select02.setText("7");
                                    } else if (da.contains("0xa8")) {
                                        mmVolume_select02.setText("8");
                                    } else if (da.contains("0xa9")) {
                                        mmVolume_select02.setText("9");
                                    } else if (da.contains("0xaa")) {
                                        mmVolume_select02.setText("10");
                                    } else if (da.contains("0xab")) {
                                        mmVolume_select02.setText("11");
                                    } else if (da.contains("0xac")) {
                                        mmVolume_select02.setText("12");
                                    } else if (da.contains("0xad")) {
                                        mmVolume_select02.setText("13");
                                    } else if (da.contains("0xae")) {
                                        mmVolume_select02.setText("14");
                                    } else if (da.contains("0xaf")) {
                                        mmVolume_select02.setText("15");
                                    }


                                } else if (da.contains(IOCtrl485.IOCTRL_LIG_485_GET_ONE_KEY_ALARM)) {
                                    // alarm switch
                                    Log.e("==IOCtrl485=", "da:" + da);
                                    // "0xb0" checks mAlarm_select02, which is bound to the
                                    // radio_group_alarm_on view. "0xb1" checks mAlarm_select01,
                                    // which is bound to radio_group_alarm_off.
                                    if (da.contains("0xb0")) {
                                        mAlarmRg.check(mAlarm_select02.getId());
                                    } else if (da.contains("0xb1")) {
                                        mAlarmRg.check(mAlarm_select01.getId());
                                    }
                                }


                                // The HUD is dismissed after any GET reply, even one that matched
                                // no key. onResume sends three or four queries under a single HUD,
                                // so the first reply to arrive dismisses it.
                                SimpleHUD.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Every completion listener rewinds its player to the start. A later start() then replays the
     * sound from the beginning instead of ending at once.
     */
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_01 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_02 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_03 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_04 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_05 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_06 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_mot_zlig_setting);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is cleared. The visible title is set on the separate
        // toolbar_title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.LIGHT_NEW_START_70));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String uid = getIntent().getStringExtra("uid");
        // mCamera stays null if no listed camera has this uid. initView and CreateAlarmSound then
        // read mCamera.model, so the extra must be present and name a listed camera.
        for (MyCamera c : HiDataValue.CameraList) {
            if (uid.equals(c.getUid())) {
                this.mCamera = c;
                break;
            }
        }
        // Both calls read mCamera.model, so they must run after the lookup above.
        initView();
        CreateAlarmSound();
    }

    /**
     * Binds the widgets and attaches their listeners. Whether the alarm-switch row is shown
     * depends on the camera model.
     */
    private void initView() {
        linearlayout = findViewById(R.id.linearlayout);
        mLightTimeRg = findViewById(R.id.radio_group_motzig_lighttime);
        mLightTime_select01 = findViewById(R.id.radio_group_smotzig_lighttime_01);
        mLightTime_select02 = findViewById(R.id.radio_group_smotzig_lighttime_02);
        mLightTime_select03 = findViewById(R.id.radio_group_smotzig_lighttime_03);
        mLightTime_select04 = findViewById(R.id.radio_group_smotzig_lighttime_04);
        mLightTime_select05 = findViewById(R.id.radio_group_smotzig_lighttime_05);
        mLightTime_select06 = findViewById(R.id.radio_group_smotzig_lighttime_06);
        rl_alarm_switch = findViewById(R.id.rl_alarm_switch);

        mVolumeRg = findViewById(R.id.radio_group_motzig_lightvolume);
        mmVolume_select01 = findViewById(R.id.radio_group_smotzig_lightvolume_01);
        mmVolume_select02 = findViewById(R.id.radio_group_smotzig_lightvolume_02);
        mmVolume_select03 = findViewById(R.id.radio_group_smotzig_lightvolume_03);

        mAlarmSoundLayout = findViewById(R.id.relativelayout_motzig_alramsound);
        mAlarmSoundText = findViewById(R.id.textview_motzig_alramsound);
        // Tapping the alarm-sound row builds a new popup each time and passes it
        // onClickListener_pop and the camera's model.
        mAlarmSoundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlarmSound = new PopupWindow_AlarmSound(MotZLigSettingActivity.this, onClickListener_pop, mCamera.model, 0, "", "");
                // Below Android N the popup is placed at the top-start of the window. From N on it
                // opens as a drop-down anchored under linearlayout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mAlarmSound.showAtLocation(linearlayout, Gravity.START | Gravity.TOP, 0, 0);
                } else {
                    mAlarmSound.showAsDropDown(linearlayout, 0, 0);
                }
            }
        });
        // The six duration buttons and the two volume step buttons go to this activity's onClick.
        // The middle volume button gets no listener and only displays the level.
        mLightTime_select01.setOnClickListener(this);
        mLightTime_select02.setOnClickListener(this);
        mLightTime_select03.setOnClickListener(this);
        mLightTime_select04.setOnClickListener(this);
        mLightTime_select05.setOnClickListener(this);
        mLightTime_select06.setOnClickListener(this);
        mmVolume_select01.setOnClickListener(this);
        mmVolume_select03.setOnClickListener(this);

        // The alarm-switch row is made visible only when the model contains "L300BASE-KO" or
        // "L300PRO-KO". For other models it keeps the visibility from the layout. Both substrings
        // contain "-KO", so these models also get the one-key alarm query in onResume.
        if (mCamera.model.contains("L300BASE-KO") || mCamera.model.contains("L300PRO-KO")) {
            rl_alarm_switch.setVisibility(View.VISIBLE);
        }

        mAlarmRg = findViewById(R.id.radio_group_alarm);
        mAlarm_select01 = findViewById(R.id.radio_group_alarm_off);
        mAlarm_select02 = findViewById(R.id.radio_group_alarm_on);
        // mAlarm_select01 is bound to radio_group_alarm_off and sends ONE_KEY_ALARM_CLOSE.
        // mAlarm_select02, bound to radio_group_alarm_on, sends ONE_KEY_ALARM_OPEN.
        mAlarm_select01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ONE_KEY_ALARM_CLOSE, 8));
            }
        });
        mAlarm_select02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ONE_KEY_ALARM_OPEN, 8));
            }
        });
    }

    /**
     * Dispatches the duration and volume-step buttons. Each duration button sends one fixed timer
     * command. The volume buttons send a one-step change and update the displayed level
     * themselves.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The duration buttons 01 to 06 map in order to TIMER_20S, TIMER_40S, TIMER_180S,
            // TIMER_300S, TIMER_600S and TIMER_1800S. The radio group shows the new choice at
            // once, and the device's setting is not read back afterwards.
            case R.id.radio_group_smotzig_lighttime_01:
                if (mCamera != null && mCamera.getConnectState() == 4) {
                    SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_20S, 8));
                }

                break;
            case R.id.radio_group_smotzig_lighttime_02:
                if (mCamera != null && mCamera.getConnectState() == 4) {
                    SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_40S, 8));
                }

                break;
            case R.id.radio_group_smotzig_lighttime_03:
                if (mCamera != null && mCamera.getConnectState() == 4) {
                    SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_180S, 8));
                }

                break;
            case R.id.radio_group_smotzig_lighttime_04:
                if (mCamera != null && mCamera.getConnectState() == 4) {
                    SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_300S, 8));
                }

                break;
            case R.id.radio_group_smotzig_lighttime_05:
                if (mCamera != null && mCamera.getConnectState() == 4) {
                    SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_600S, 8));
                }

                break;
            case R.id.radio_group_smotzig_lighttime_06:
                if (mCamera != null && mCamera.getConnectState() == 4) {
                    SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_1800S, 8));
                }

                break;
            case R.id.radio_group_smotzig_lightvolume_01:
                // The current level comes from the middle button's text, which the volume GET
                // reply or an earlier step set.
                int volume = Integer.parseInt(mmVolume_select02.getText().toString().trim());

                // At 0 a toast is shown and no command is sent. Otherwise the display drops by
                // one. For example, "7" sends a single VOLUME_JIAN step and then shows "6".
                if (volume == 0) {
                    Toast.makeText(MotZLigSettingActivity.this, getText(R.string.LIG_NEW_ADD_VOLUME_05), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    volume--;
                }
                SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                // The command carries no level, only a one-step change. The number shown is
                // tracked only on this screen and is corrected only by the next volume GET reply
                // in onResume.
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_VOLUME_JIAN, 8));
                mmVolume_select02.setText("" + volume);

                break;

            case R.id.radio_group_smotzig_lightvolume_03:
                int volume2 = Integer.parseInt(mmVolume_select02.getText().toString().trim());

                // At 15 a toast is shown and nothing is sent. Otherwise one VOLUME_JIA step is
                // sent, so "14" becomes "15".
                if (volume2 == 15) {
                    Toast.makeText(MotZLigSettingActivity.this, getText(R.string.LIG_NEW_ADD_VOLUME_06), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    volume2++;
                }
                SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_VOLUME_JIA, 8));
                mmVolume_select02.setText("" + volume2);

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in setUpContentView, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered and the state is queried only while connected. When not
        // connected, no replies arrive and the widgets keep their layout defaults.
        if (mCamera != null && mCamera.getConnectState() == 4) {
            mCamera.registerIOSessionListener(this);
            SimpleHUD.showLoadingMessage(MotZLigSettingActivity.this, "", false, 30000);
            // The three queries go out back to back. Each reply is told apart only by the key text
            // it contains, which the handler matches.
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_TIMER));
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_ALARMSOUND));
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_VOLUME));
            // The one-key alarm state is queried only for "-KO" models. This is the only query
            // whose reply checks the alarm radio group.
            if (mCamera.model.contains("-KO")) {
                Log.e("==IOCtrl485=", "-KO:");
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_ONE_KEY_ALARM));
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so replies that arrive while the screen is
        // paused are not passed to this activity.
        if (mCamera != null)
            mCamera.unregisterIOSessionListener(this);
    }

    /**
     * Each preview player is stopped, released and nulled. Pending handler messages are then
     * dropped, so a late camera reply cannot update widgets after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (m_AlarmSound_01 != null) {
            m_AlarmSound_01.stop();
            m_AlarmSound_01.release();
            m_AlarmSound_01 = null;
        }
        if (m_AlarmSOund_02 != null) {
            m_AlarmSOund_02.stop();
            m_AlarmSOund_02.release();
            m_AlarmSOund_02 = null;
        }
        if (m_AlarmSOund_03 != null) {
            m_AlarmSOund_03.stop();
            m_AlarmSOund_03.release();
            m_AlarmSOund_03 = null;
        }
        if (m_AlarmSOund_04 != null) {
            m_AlarmSOund_04.stop();
            m_AlarmSOund_04.release();
            m_AlarmSOund_04 = null;
        }
        if (m_AlarmSOund_05 != null) {
            m_AlarmSOund_05.stop();
            m_AlarmSOund_05.release();
            m_AlarmSOund_05 = null;
        }
        if (m_AlarmSOund_06 != null) {
            m_AlarmSOund_06.stop();
            m_AlarmSOund_06.release();
            m_AlarmSOund_06 = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs for every registered camera's IO reply. Only replies from mCamera, compared by
     * reference, are kept. The command, dataType and payload are packed into a message for the
     * handler.
     */
    @Override
    public void receiveIOCtrlData(HiCamera camera, int command, byte[] data, int dataType) {
        if (camera != mCamera)
            return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = command;
        msg.arg2 = dataType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int errorCode) {

    }

    /**
     * First pauses and rewinds the previously started preview, picked by lastClick, then starts
     * the player for mode. For example, previewing sound 2 and then sound 4 pauses and rewinds
     * player 2 and starts player 4. Choosing the same sound again rewinds it and plays it from the
     * start.
     */
    private void playBeepSoundAndVibrate(int mode) {
        switch (lastClick) {
            case 1:
                m_AlarmSound_01.pause();
                m_AlarmSound_01.seekTo(0);
                break;
            case 2:
                m_AlarmSOund_02.pause();
                m_AlarmSOund_02.seekTo(0);
                break;
            case 3:
                m_AlarmSOund_03.pause();
                m_AlarmSOund_03.seekTo(0);
                break;
            case 4:
                m_AlarmSOund_04.pause();
                m_AlarmSOund_04.seekTo(0);
                break;
            case 5:
                m_AlarmSOund_05.pause();
                m_AlarmSOund_05.seekTo(0);
                break;
            case 6:
                m_AlarmSOund_06.pause();
                m_AlarmSOund_06.seekTo(0);
                break;
        }
        // mode 1..6 picks the player. A player left null by CreateAlarmSound plays nothing, and
        // so does any other mode.
        if (mode == 1) {
            if (m_AlarmSound_01 != null) {
                m_AlarmSound_01.start();
            }
        } else if (mode == 2) {
            if (m_AlarmSOund_02 != null) {
                m_AlarmSOund_02.start();
            }
        } else if (mode == 3) {
            if (m_AlarmSOund_03 != null) {
                m_AlarmSOund_03.start();
            }
        } else if (mode == 4) {
            if (m_AlarmSOund_04 != null) {
                m_AlarmSOund_04.start();
            }
        } else if (mode == 5) {
            if (m_AlarmSOund_05 != null) {
                m_AlarmSOund_05.start();
            }
        } else if (mode == 6) {
            if (m_AlarmSOund_06 != null) {
                m_AlarmSOund_06.start();
            }
        }


    }

    /**
     * Builds one MediaPlayer per alarm sound from raw resources, and skips any player that is
     * already non-null. Each player gets the music stream, its rewind-on-completion listener, a
     * data source, a volume and a synchronous prepare. An IOException leaves that field null.
     */
    private void CreateAlarmSound() {

        if (m_AlarmSound_01 == null) {

            // This makes the hardware volume keys adjust the music stream while this activity is
            // in front, the same stream that the players use.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            m_AlarmSound_01 = new MediaPlayer();

            m_AlarmSound_01.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_AlarmSound_01.setOnCompletionListener(beepListenerAlarmSound_01);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.jakeadd_1);
            try {
                // The player reads the given offset and length from the raw resource's descriptor.
                // The descriptor is closed once setDataSource has returned.
                m_AlarmSound_01.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                m_AlarmSound_01.setVolume(4.00f, 4.00f);
                // prepare() runs synchronously on the calling thread, so the player is ready for
                // start() when this method returns.
                m_AlarmSound_01.prepare();
            } catch (IOException e) {
                m_AlarmSound_01 = null;
            }
        }

        if (m_AlarmSOund_02 == null) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            m_AlarmSOund_02 = new MediaPlayer();

            m_AlarmSOund_02.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_AlarmSOund_02.setOnCompletionListener(beepListenerAlarmSound_02);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.jakeadd_2);
            try {
                m_AlarmSOund_02.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                m_AlarmSOund_02.setVolume(4.00f, 4.00f);
                m_AlarmSOund_02.prepare();
            } catch (IOException e) {
                m_AlarmSOund_02 = null;
            }
        }

        if (m_AlarmSOund_03 == null) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            m_AlarmSOund_03 = new MediaPlayer();

            m_AlarmSOund_03.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_AlarmSOund_03.setOnCompletionListener(beepListenerAlarmSound_03);
            AssetFileDescriptor file;
            // For sounds 3 to 5, "-KO" models load the _ko_ files, matching the "-KO" labels
            // chosen in the popup and in the handler. Sounds 1 and 2 use the same file for every
            // model.
            if (mCamera.model.contains("-KO")) {
                file = getResources().openRawResourceFd(R.raw.jakeadd_ko_3);
            } else {
                file = getResources().openRawResourceFd(R.raw.jakeadd_3);
            }
            try {
                m_AlarmSOund_03.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                m_AlarmSOund_03.setVolume(4.00f, 4.00f);
                m_AlarmSOund_03.prepare();
            } catch (IOException e) {
                m_AlarmSOund_03 = null;
            }
        }

        if (m_AlarmSOund_04 == null) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            m_AlarmSOund_04 = new MediaPlayer();

            m_AlarmSOund_04.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_AlarmSOund_04.setOnCompletionListener(beepListenerAlarmSound_04);

            AssetFileDescriptor file;
            if (mCamera.model.contains("-KO")) {
                file = getResources().openRawResourceFd(R.raw.jakeadd_ko_4);
            } else {

                file = getResources().openRawResourceFd(R.raw.jakeadd_4);
            }
            try {
                m_AlarmSOund_04.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                m_AlarmSOund_04.setVolume(4.00f, 4.00f);
                m_AlarmSOund_04.prepare();
            } catch (IOException e) {
                m_AlarmSOund_04 = null;
            }
        }

        if (m_AlarmSOund_05 == null) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            m_AlarmSOund_05 = new MediaPlayer();

            m_AlarmSOund_05.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_AlarmSOund_05.setOnCompletionListener(beepListenerAlarmSound_05);
            AssetFileDescriptor file;
            if (mCamera.model.contains("-KO")) {
                file = getResources().openRawResourceFd(R.raw.jakeadd_ko_5);
            } else {
                file = getResources().openRawResourceFd(R.raw.jakeadd_5);
            }
            try {
                m_AlarmSOund_05.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                m_AlarmSOund_05.setVolume(4.00f, 4.00f);
                m_AlarmSOund_05.prepare();
            } catch (IOException e) {
                m_AlarmSOund_05 = null;
            }
        }
        // The sixth player is built only for "-KO" models. For other models it stays null, and
        // playBeepSoundAndVibrate then skips mode 6.
        if (mCamera.model.contains("-KO")) {
            if (m_AlarmSOund_06 == null) {

                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                m_AlarmSOund_06 = new MediaPlayer();

                m_AlarmSOund_06.setAudioStreamType(AudioManager.STREAM_MUSIC);
                m_AlarmSOund_06.setOnCompletionListener(beepListenerAlarmSound_06);

                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.jakeadd_ko_6);
                try {
                    m_AlarmSOund_06.setDataSource(file.getFileDescriptor(),
                            file.getStartOffset(), file.getLength());
                    file.close();
                    m_AlarmSOund_06.setVolume(4.00f, 4.00f);
                    m_AlarmSOund_06.prepare();
                } catch (IOException e) {
                    m_AlarmSOund_06 = null;
                }
            }
        }


    }
}
