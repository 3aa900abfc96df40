/*
 * Live-view screen for one camera from HiDataValue.CameraList, picked by the "uid" intent extra.
 * It shows the stream in a GL monitor and offers snapshots, local recording split into segments,
 * listen and talk audio, HD/LD switching, pinch zoom and a landscape full-screen mode; some models
 * also get light, siren, SOS-call, ring and one-key arming controls. SDK callbacks
 * (receiveSessionState, receiveIOCtrlData, callbackState) are turned into messages on the handler
 * field, which updates flags and views on the main thread. Setup runs setUpContentView, then
 * initView, then initData or initDataForKorea. onResume starts the stream and registers the
 * callbacks, and onPause stops the stream and unregisters them. The click, touch and pause paths
 * all read and change the shared recording, listening and talking flags: mRecordingState,
 * isListening, mVoiceIsTran and isTalking.
 */
package com.torlerix.iotliving.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PopupWindow_ViewAlert_Ring_act;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.AppManager;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.torlerix.iotliving.utils.PermissionUtil;
import com.torlerix.iotliving.widget.CustomStatusView2;
import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.callback.ICameraPlayStateCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with mCamera for IO-session and play-state callbacks. It is the click listener
 * for the overlay buttons and function bars, and the touch listener for the video monitor.
 */
public class LiveVideoActivity extends BaseActivity implements ICameraIOSessionCallback, ICameraPlayStateCallback, View.OnClickListener, View.OnTouchListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Overlay buttons. lightButton and alarmButton forward to the page's light and siren controls,
     * and snapshotButton and recordButton forward to the page's snapshot and record controls, all
     * through performClick. The light and alarm icons are redrawn whenever the matching page
     * control changes, so both places always show the same state.
     */
    private ImageView portraitButton, lightButton, alarmButton, expandButton, snapshotButton,
            recordButton, listenButton, talkButton;
    private SpinKitView simplehud_image;
    private RelativeLayout frameLayout, rl_container;

    /**
     * Receives the stream. Its public left, bottom, width and height fields hold the zoom matrix
     * that resetMonitorSize and initMatrix change.
     */
    private MyLiveViewGLMonitor mMonitor;
    private RadioGroup rg_nav_content;
    private ViewPager viewPager;
    /**
     * Pager pages inflated by initData or initDataForKorea. In the standard layouts view1 holds
     * snapshot, record and speak, and view2 holds light, siren and SOS. In the -KO layouts view2
     * holds all six, and view1 holds the one-key arming panel.
     */
    private View view1, view2;
    /**
     * Backing list of the pager. Its order sets each page's index, and so which radio dot that
     * page checks when it is swiped to.
     */
    private List<View> viewList;
    private LinearLayout layout_speak, m_LinearView;

    private ImageView m_Image_RecordView;
    private TextView m_TextView_RecordView;
    private LinearLayout m_Linear_RecordView, clock_funbar_full_linear_01, clock_funbar_ring_linear,
            clock_funbar_HDLD_linear, clock_funbar_sound_linear;
    private TextView clock_btn_ImageHDLD;
    private Button btnjakeliverecord;
    private ImageView btn_live_listen;

    private LinearLayout ll_action_bar;
    private RelativeLayout rl_bottom, rl_one_key_bufang;
    private TextView tv_one_key_bufang;
    private CustomStatusView2 customStatusView;

    /**
     * First camera whose uid matches the intent extra. It stays null when none matches, and
     * setUpContentView then stops before any view is bound.
     */
    private MyCamera mCamera;

    /**
     * Set by switchVideoQuality just before it disconnects. Session state 0 then leaves the
     * activity open instead of finishing it. Session state 4 clears it again.
     */
    private boolean mIsSwitchResolution = false;
    /**
     * True while in landscape full screen. onResume re-applies full screen from it, and
     * onBackPressed uses it to go back to portrait instead of closing the screen.
     */
    private boolean isFull;

    /**
     * Segment timer and task made by TimerRecording. The stop, pause, quality-change and error
     * paths each cancel both and set them to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Drives the once-a-second recording clock started by StartStopRecordAnim(1) and cancelled by
     * StartStopRecordAnim(0).
     */
    private Timer timer_Record;
    /**
     * Non-null only while push-to-talk is held. task_showAndHideTimeStatus checks it so that a
     * second touch-down cannot start a second speak timer.
     */
    private Timer timer_speaktimer_req;
    /**
     * Seconds shown on the recording clock: GetTime adds one per tick and StartStopRecordAnim sets
     * it back to 0. m_timeFlag is the blink phase of the red record dot and flips on every tick.
     */
    private int m_timeCount;
    private Boolean m_timeFlag;

    private LinearLayout mLayoutTimeStatus;
    private TextView mTextTimeInfo;

    private ImageView mSnapshotImage, mRecordImage, mSpeakImage, mLight_Light, mLight_Alarm, mLight_SOS;
    private TextView mRecordText, mLight_Light_status, mLight_Alarm_Text;
    private LinearLayout ll_alarm;


    private PopupWindow_ViewAlert_Ring_act mRing;

    /**
     * clickRecording switches mRecordingState between NONE and ING. The segment timer,
     * push-to-talk, clickListen and the low-space handler read it to decide whether to stop, pause
     * or restart audio and recording.
     */
    private final static int RECORDING_STATUS_NONE = 0;
    private final static int RECORDING_STATUS_LOADING = 1;
    private final static int RECORDING_STATUS_ING = 2;
    private int mRecordingState = RECORDING_STATUS_NONE;
    /**
     * Once true, later play-state command 0 messages skip the 640x352 thumbnail, so it is stored
     * at most once per activity instance.
     */
    private boolean isSaveSnapshot;

    /**
     * Path of the current segment, set on each segment-timer tick. The stop paths delete the file
     * at this path if it is 1024 bytes or less.
     */
    protected String recordFile;

    /**
     * Quality last seen by the session-state 4 handler. When the camera reports a different value,
     * that handler ends the recording and resets its UI before the stream restarts, then stores
     * the new value.
     */
    private int mCameraVideoQuality;

    /**
     * Left and right volume for both beep players, on MediaPlayer's scale of 0.0 to 1.0.
     */
    private static final float BEEP_VOLUME = 0.4f;

    /**
     * Set by initBeep. It is false when the ringer is not in normal mode, and then the beep
     * players are neither created nor started.
     */
    private boolean playBeep;


    /**
     * True after this screen calls startListening, false after stopListening. While recording,
     * clickListen uses it to choose between pausing playback and restarting the recording with
     * listening on.
     */
    private boolean mVoiceIsTran = false;
    /**
     * Tracks startTalk and stopTalk from the talk button and push-to-talk. The portrait layout and
     * turning listening on both stop a running talk first.
     */
    private boolean isTalking = false;

    /**
     * Number shown in the SOS dialog. The dialog's TextWatcher keeps it equal to the edit field,
     * and confirm stores it under "numb" in the "SOSnumb" preferences.
     */
    private String callNumber = "";

    /**
     * Cleared when the one-key reply greys out the siren row. After loading ends, setVisibility
     * re-enables the siren icon only while this is true.
     */
    private boolean isAlarm = true;

    /**
     * Last area-1 motion parameters from the reply to 20737. oneKeyBufang edits u32Enable in this
     * object and sends it back with 16770, and stops early while it is still null.
     */
    private HiChipDefines.HI_P2P_S_MD_PARAM md_param = null;
    /**
     * Seconds of the current push-to-talk. It is counted on the speak timer's thread and sent as
     * msg.what to handler_three.
     */
    private int nSpeakTimerNumb;

    private boolean booleanAlarm = false;//移动侦测
    private boolean booleanPIR = false;//PIR侦测
    private boolean booleanTimemosch = false;//联动
    /**
     * Starts at 7. It is replaced by the alarm-sound reply (markers 0xc1 to 0xc7 give 1 to 7) or
     * set to 1 when arming adds a sound. Every armed-badge test requires a value other than 7.
     */
    private int ALARMSOUND = 7;//声音播报

    /**
     * Alarm parameters parsed from the reply to 20743. oneKeyBufang sets u32Relay in this object
     * and sends it with 20744, and the 20744 reply handler reads the relay back from it.
     */
    private HiChipDefines.HI_P2P_S_ALARM_PARAM param;

    /**
     * Posts initBeep 200 ms after each onResume, so the beep players are prepared after the stream
     * has started.
     */
    Handler handlerTT = new Handler();
    Runnable runnableTT = new Runnable() {
        public void run() {
            initBeep();
        }
    };


    /**
     * Builds the screen for the camera named by the "uid" extra. It sets up the toolbar, finds and
     * registers the camera, binds the static views, and then fills the pager with the layout set
     * for this model.
     */
    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_live_video);
        AppManager.getAppManager().addActivity(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // getExtras() is used without a null check, so the screen must be started with a "uid"
        // extra.
        String uid = getIntent().getExtras().getString("uid");
        // Linear search in which the first match wins. The title, both callback registrations and
        // the starting quality all come from that camera.
        for (MyCamera camera1 : HiDataValue.CameraList) {
            if (camera1.getUid().equals(uid)) {
                mCamera = camera1;
                toolbar_title.setText(mCamera.getNickName());
                mCamera.registerIOSessionListener(this);
                mCamera.registerPlayStateListener(this);
                mCameraVideoQuality = mCamera.getVideoQuality();
                Log.i("tedu", "--LiveVideoActivity--1--::" + mCameraVideoQuality);
                break;
            }
        }

        // If HiTools.cameraWhetherNull reports the camera as missing, setup stops here. No view is
        // bound, and every later step dereferences mCamera.
        if (HiTools.cameraWhetherNull(this, mCamera)) {
            return;
        }

        // initView must run before either init method, because they read views it binds:
        // clock_btn_ImageHDLD, rg_nav_content, lightButton and the function bars.
        initView();

        // Any model whose name contains "-KO" gets the alternate layouts, the "112" SOS default
        // and the one-key arming panel.
        if (mCamera.model.contains("-KO")) {
            initDataForKorea();
        } else {
            initData();
        }
    }


    /**
     * Binds the monitor and the static controls, routes their clicks to onClick, and finishes in
     * portrait layout. The pager pages are built afterwards by initData or initDataForKorea.
     */
    private void initView() {
        mMonitor = findViewById(R.id.monitor_live_view);
        mMonitor.setCamera(mCamera);
        // The monitor and the camera each get a reference to the other before the stream is
        // started in onResume.
        mCamera.setLiveShowMonitor(mMonitor);
        viewPager = findViewById(R.id.viewpager);
        rg_nav_content = findViewById(R.id.rg_nav_content_abc);
        // Clears any children from the layout so that the init methods add exactly one dot per
        // page.
        rg_nav_content.removeAllViews();
        rl_bottom = findViewById(R.id.rl_bottom);
        ll_action_bar = findViewById(R.id.ll_action_bar);
        simplehud_image = findViewById(R.id.simplehud_image);
        frameLayout = findViewById(R.id.video_screen);
        rl_container = findViewById(R.id.rl_container);

        clock_funbar_full_linear_01 = findViewById(R.id.clock_funbar_full_linear_01);
        clock_funbar_ring_linear = findViewById(R.id.clock_funbar_ring_linear);
        clock_funbar_HDLD_linear = findViewById(R.id.clock_funbar_HDLD_linear);
        clock_funbar_sound_linear = findViewById(R.id.clock_funbar_sound_linear);
        m_LinearView = findViewById(R.id.jakeaddfunbtn_priant_new_new);
        clock_btn_ImageHDLD = findViewById(R.id.clock_btn_ImageHDLD);

        portraitButton = findViewById(R.id.and);
        lightButton = findViewById(R.id.bnd);
        alarmButton = findViewById(R.id.cnd);
        expandButton = findViewById(R.id.dnd);
        snapshotButton = findViewById(R.id.and_priant_new);
        recordButton = findViewById(R.id.bnd_priant_new);
        listenButton = findViewById(R.id.cnd_priant_new);
        talkButton = findViewById(R.id.dnd_priant_new);

        m_Linear_RecordView = findViewById(R.id.livie_record_view_linear);
        m_Image_RecordView = findViewById(R.id.livie_record_view_image);
        m_TextView_RecordView = findViewById(R.id.livie_record_view_text);
        btnjakeliverecord = findViewById(R.id.btnjakeliverecord);
        // The recording clock stays hidden until StartStopRecordAnim(1) shows it.
        m_Linear_RecordView.setVisibility(View.GONE);
        btn_live_listen = findViewById(R.id.WiFiImagelisten);

        clock_funbar_full_linear_01.setOnClickListener(this);
        clock_funbar_ring_linear.setOnClickListener(this);
        clock_funbar_HDLD_linear.setOnClickListener(this);
        clock_funbar_sound_linear.setOnClickListener(this);
        btnjakeliverecord.setOnClickListener(this);

        portraitButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        // For -KO models the overlay snapshot button is hidden, and the snapshot control on the
        // pager page remains.
        if (mCamera.model.contains("-KO")) {
            snapshotButton.setVisibility(View.GONE);
        }
        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        // Portrait is applied here, so frameLayout already has its 16:9 size when onResume starts
        // the stream.
        setupViewInPortraitLayout();
    }


    /**
     * Builds the standard pager. Lighting models get the light/SOS page first, and every model
     * gets the snapshot/record/speak page. It adds one dot per page and attaches the listeners for
     * each page control.
     */
    private void initData() {
        // The label shows the camera's current quality: 0 shows the HD string and any other value
        // shows the LD string. The HD/LD bar in onClick reads this label, not the camera, to
        // decide which way to switch.
        if (mCamera.getVideoQuality() == 0) {
            clock_btn_ImageHDLD.setText(getString(R.string.ADD_VIDEOQUITLY_HD));
        } else {
            clock_btn_ImageHDLD.setText(getString(R.string.ADD_VIDEOQUITLY_LD));
        }
        getLayoutInflater();
        LayoutInflater mInflater = LayoutInflater.from(this);
        view1 = mInflater.inflate(R.layout.jake_liveptzone, null);
        view2 = mInflater.inflate(R.layout.jake_liveptztwo, null);
        viewList = new ArrayList<>();

        // Lighting models are matched by substring of the model name and get view2 at index 0. For
        // all other models the ring bar and the page dots are hidden, and view1 is the only page.
        if (mCamera.model.contains("UN-FL") || mCamera.model.contains("L100") || mCamera.model.contains("L200")
                || mCamera.model.contains("L300") || mCamera.model.contains("L400") || mCamera.model.contains("L201")
                || mCamera.model.contains("L202") || mCamera.model.contains("L500") || mCamera.model.contains("L600")
                || mCamera.model.contains("LED300 513") || mCamera.model.contains("OPAX-60120") || mCamera.model.contains("OPAX-90120")) {
            viewList.add(view2);
        } else {
            clock_funbar_ring_linear.setVisibility(View.GONE);
            rg_nav_content.setVisibility(View.GONE);
        }

        viewList.add(view1);
        // One dot per page, with id equal to the page index so that onPageSelected can click the
        // matching child. The dot for page 0 starts checked.
        for (int i = 0; i < viewList.size(); i++) {
            RadioButton radio = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item_live, null);
            radio.setId(i);
            // A 30 by 30 pixel size. ActionBar.LayoutParams is used here only as a plain
            // ViewGroup.LayoutParams.
            ViewGroup.LayoutParams params = new ActionBar.LayoutParams(30, 30);
            radio.setLayoutParams(params);
            if (i == 0) {
                radio.setChecked(true);
            } else
                radio.setChecked(false);
            rg_nav_content.addView(radio);
        }
        // Adapter over the fixed viewList. Pages are added to and removed from the container by
        // index, and each page view is its own key object, so isViewFromObject compares them by
        // identity.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // Swiping to a page clicks the dot with the same index. The child-count check keeps
        // performClick away from an index that has no dot.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    rg_nav_content.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // SOS button. It loads the stored number, defaulting to "911" when none is stored, and
        // offers it in an editable dialog that places a call on confirm.
        mLight_SOS = view2.findViewById(R.id.WiFiImagesnapshot_sos);
        mLight_SOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("SOSnumb", MODE_PRIVATE);
                callNumber = prefs.getString("numb", "911");
                final PromptDialog callDialog = PromptDialog.createDialog(LiveVideoActivity.this);
                callDialog.setTitle(getString(R.string.ADD_Call_911));
                callDialog.setPhoneNumberEditText(callNumber, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        callNumber = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                callDialog.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty number, confirm does nothing and the dialog stays open.
                        if (callNumber.length() > 0) {
                            callDialog.dismiss();
                            // commit() writes synchronously, so the number is stored even if the
                            // call then fails or needs a permission.
                            SharedPreferences.Editor editor = getSharedPreferences("SOSnumb", MODE_PRIVATE).edit();
                            editor.putString("numb", callNumber);
                            editor.commit();
                            // Without CALL_PHONE, the permission is requested with code 111 and no
                            // call is placed, so the user must confirm again after granting it. A
                            // SecurityException from starting the call is only logged.
                            if (PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.CALL_PHONE)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PermissionUtil.requestPermissions(LiveVideoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 111);
                            }
                        }
                    }
                });
                callDialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                callDialog.show();

            }
        });

        mLight_Light_status = view2.findViewById(R.id.textViewspeak_light);
        mLight_Light = view2.findViewById(R.id.WiFiImagespeak_light);

        // Makes the page icon, its label and the overlay lightButton match the cached light state.
        // Any value other than 0, 1 or 2, such as -1, leaves the layout's default images and text.
        switch (mCamera.m_nLight_Light) {
            case 0:
                mLight_Light.setImageResource(R.drawable.light_light_auto);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Auto));
                lightButton.setImageResource(R.drawable.light_live_auto);
                break;
            case 1:
                mLight_Light.setImageResource(R.drawable.light_light_on);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Open));
                lightButton.setImageResource(R.drawable.light_live_on);
                break;
            case 2:
                mLight_Light.setImageResource(R.drawable.light_light_off);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Close));
                lightButton.setImageResource(R.drawable.light_live_off);
                break;
        }

        mLight_Light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cycles the light: -1 or 0 goes to 1 (Open), 1 goes to 2 (Close), and 2 goes to 0
                // (Auto). Each step sends the matching 485 set command and redraws both icons. The
                // cached m_nLight_Light changes at once, without waiting for a reply.
                switch (mCamera.m_nLight_Light) {
                    case -1:
                    case 0:
                        mCamera.m_nLight_Light = 1;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_OPEN, 8));
                        mLight_Light.setImageResource(R.drawable.light_light_on);
                        mLight_Light_status.setText(getString(R.string.ADD_IO1_Open));
                        lightButton.setImageResource(R.drawable.light_live_on);
                        break;
                    case 1:
                        mCamera.m_nLight_Light = 2;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_CLOSE, 8));
                        mLight_Light.setImageResource(R.drawable.light_light_off);
                        mLight_Light_status.setText(getString(R.string.ADD_IO1_Close));
                        lightButton.setImageResource(R.drawable.light_live_off);
                        break;
                    case 2:
                        mCamera.m_nLight_Light = 0;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_AUTO, 8));
                        mLight_Light.setImageResource(R.drawable.light_light_auto);
                        mLight_Light_status.setText(getString(R.string.ADD_IO1_Auto));
                        lightButton.setImageResource(R.drawable.light_live_auto);
                        break;
                }
                // Broadcasts "camera_init_end" after every light change, whichever branch ran.
                Intent intent = new Intent();
                intent.setAction("camera_init_end");
                LiveVideoActivity.this.sendBroadcast(intent);
            }
        });

        mLight_Alarm_Text = view2.findViewById(R.id.textViewrecord_alarm);
        mLight_Alarm = view2.findViewById(R.id.WiFiImagerecord_alarm);
        mLight_Alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // With the siren off, starting it needs confirmation in a dialog that touching
                // outside cannot dismiss. With it on, stopping is immediate and also removes the
                // pending 25-second auto-stop.
                if (mCamera.m_nLight_Alarm == 0) {
                    final PromptDialog promptDialog = PromptDialog.createDialog(LiveVideoActivity.this);
                    promptDialog.setTitle(LiveVideoActivity.this.getString(R.string.Warning));
                    promptDialog.setMessage(LiveVideoActivity.this.getString(R.string.LIGHT_NEW_START_40));
                    promptDialog.setCancelOnClickListener(LiveVideoActivity.this.getString(R.string.String_dialog_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            promptDialog.dismiss();
                        }
                    });

                    promptDialog.setConfirmOnClickListener(LiveVideoActivity.this.getString(R.string.String_selection_determine), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            promptDialog.dismiss();
                            mCamera.m_nLight_Alarm = 1;
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARM_OPEN, 8));
                            mLight_Alarm.setImageResource(R.drawable.light_alarm_on);
                            mLight_Alarm_Text.setTextColor(Color.parseColor("#f2002b"));
                            // The same Animation instance runs on both the page icon and the
                            // overlay alarmButton, so the two flash together until each is
                            // cleared.
                            Animation operatingAnim = AnimationUtils.loadAnimation(LiveVideoActivity.this, R.anim.uilight_pop_siren_anim);
                            mLight_Alarm.startAnimation(operatingAnim);

                            alarmButton.setImageResource(R.drawable.light_live_alarm_on);
                            alarmButton.startAnimation(operatingAnim);
                            //报警25秒
                            mHandler_alarm.postDelayed(r_alarm, 25000);
                        }
                    });
                    promptDialog.setCanceledOnTouchOutside(false);
                    promptDialog.show();

                } else {
                    mCamera.m_nLight_Alarm = 0;
                    // Removing r_alarm keeps the earlier auto-stop from firing after a manual
                    // stop.
                    mHandler_alarm.removeCallbacks(r_alarm);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                            IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARM_CLOSE, 8));
                    mLight_Alarm.setImageResource(R.drawable.light_alarm_off);
                    mLight_Alarm.clearAnimation();
                    mLight_Alarm_Text.setTextColor(Color.parseColor("#1a97d5"));
                    alarmButton.setImageResource(R.drawable.light_live_alarm_off);
                    alarmButton.clearAnimation();
                }

            }
        });


        // Snapshot needs both WRITE_EXTERNAL_STORAGE and CAMERA. If either is missing, both are
        // requested with code 111 and nothing is captured on this tap.
        mSnapshotImage = view1.findViewById(R.id.WiFiImagesnapshot);
        mSnapshotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b_WRITE = PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean b_CAMERA = PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.CAMERA);
                if (!b_WRITE || !b_CAMERA) {
                    PermissionUtil.requestPermissions(LiveVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            111);
                    return;
                }
                // Beep 1 is the snapshot sound. It plays only after initBeep has prepared its
                // player and the ringer is in normal mode.
                playBeepSoundAndVibrate(1);
                clickSnapshot();
            }
        });

        mRecordImage = view1.findViewById(R.id.WiFiImagerecord);
        mRecordText = view1.findViewById(R.id.textViewrecord);
        mRecordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Beep 2 is the recording sound. It plays on both start and stop, because
                // clickRecording decides which one happens.
                playBeepSoundAndVibrate(2);
                clickRecording((ImageView) view);
            }
        });

        mLayoutTimeStatus = view1.findViewById(R.id.temp_0022);
        mTextTimeInfo = view1.findViewById(R.id.text_Lizvie_time);
        // Hidden speak-timer row. task_showAndHideTimeStatus shows it and counts up while talk is
        // held.
        mLayoutTimeStatus.setVisibility(View.GONE);
        mTextTimeInfo.setText("00:00");

        mSpeakImage = view1.findViewById(R.id.WiFiImagespeak);
        layout_speak = view1.findViewById(R.id.layout_speak);

        // The click listener does nothing. The speak button works through PicOnTouchClick, whose
        // onTouch returns false, so the click still fires.
        mSpeakImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mSpeakImage.setOnTouchListener(new PicOnTouchClick());


        // These models lose talk on both the page and the overlay. When the "lock" preference
        // "code" equals "1", they also lose the listen button and the sound bar.
        if (mCamera.model.contains("DC100") || mCamera.model.contains("Q200") ||
                mCamera.model.contains("PH100") || mCamera.model.contains("H300") || mCamera.model.contains("PB100")) {
            layout_speak.setVisibility(View.GONE);
            talkButton.setVisibility(View.GONE);
            if (getSharedPreferences("lock", MODE_PRIVATE).getString("code", " ").equals("1")) {
                listenButton.setVisibility(View.GONE);
                clock_funbar_sound_linear.setVisibility(View.GONE);
            }
        }
        // H100 keeps talk but loses listening under the same "lock" preference test.
        if (mCamera.model.contains("H100")) {
            if (getSharedPreferences("lock", MODE_PRIVATE).getString("code", " ").equals("1")) {
                listenButton.setVisibility(View.GONE);
                clock_funbar_sound_linear.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Variant of initData for -KO models. view1, with the one-key arming panel, always comes
     * first, and view2 holds light, siren, SOS, snapshot, record and speak. At the end it asks the
     * device for every value the armed badge depends on.
     */
    private void initDataForKorea() {
        if (mCamera.getVideoQuality() == 0) {
            clock_btn_ImageHDLD.setText(getString(R.string.ADD_VIDEOQUITLY_HD));
        } else {
            clock_btn_ImageHDLD.setText(getString(R.string.ADD_VIDEOQUITLY_LD));
        }
        getLayoutInflater();
        LayoutInflater mInflater = LayoutInflater.from(this);
        view1 = mInflater.inflate(R.layout.jake_liveptzone_korea, null);
        view2 = mInflater.inflate(R.layout.jake_liveptztwo_korea, null);
        viewList = new ArrayList<>();
        viewList.add(view1);
        // Same lighting list as initData except that "UN-FL" is absent. Models that don't match
        // keep only view1, whose page has no snapshot, record or speak controls of its own in this
        // layout.
        if (mCamera.model.contains("L100") || mCamera.model.contains("L200")
                || mCamera.model.contains("L300") || mCamera.model.contains("L400") ||
                mCamera.model.contains("OPAX-60120") || mCamera.model.contains("OPAX-90120") ||
                mCamera.model.contains("L500") || mCamera.model.contains("L600") ||
                mCamera.model.contains("LED300 513") || mCamera.model.contains("L201") || mCamera.model.contains("L202")) {
            viewList.add(view2);
        } else {
            clock_funbar_ring_linear.setVisibility(View.GONE);
            rg_nav_content.setVisibility(View.GONE);
        }
        for (int i = 0; i < viewList.size(); i++) {
            RadioButton radio = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item_live, null);
            radio.setId(i);
            ViewGroup.LayoutParams params = new ActionBar.LayoutParams(30, 30);
            radio.setLayoutParams(params);
            if (i == 0) {
                radio.setChecked(true);
            } else
                radio.setChecked(false);
            rg_nav_content.addView(radio);
        }
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    rg_nav_content.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mLight_SOS = view2.findViewById(R.id.WiFiImagesnapshot_sos);
        mLight_SOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("SOSnumb", MODE_PRIVATE);
                // The default here is "112" instead of "911". Both variants use the same "SOSnumb"
                // preference, so a number stored from either is loaded by both.
                callNumber = prefs.getString("numb", "112");
                final PromptDialog callDialog = PromptDialog.createDialog(LiveVideoActivity.this);
                callDialog.setTitle(getString(R.string.ADD_Call_911));
                callDialog.setPhoneNumberEditText(callNumber, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        callNumber = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                callDialog.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callNumber.length() > 0) {
                            callDialog.dismiss();
                            SharedPreferences.Editor editor = getSharedPreferences("SOSnumb", MODE_PRIVATE).edit();
                            editor.putString("numb", callNumber);
                            editor.commit();
                            if (PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.CALL_PHONE)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PermissionUtil.requestPermissions(LiveVideoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 111);
                            }
                        }
                    }
                });
                callDialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                callDialog.show();
            }
        });

        mLight_Light_status = view2.findViewById(R.id.textViewspeak_light);
        mLight_Light = view2.findViewById(R.id.WiFiImagespeak_light);

        switch (mCamera.m_nLight_Light) {
            case 0:
                mLight_Light.setImageResource(R.drawable.light_light_auto);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Auto));
                lightButton.setImageResource(R.drawable.light_live_auto);
                break;
            case 1:
                mLight_Light.setImageResource(R.drawable.light_light_on);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Open));
                lightButton.setImageResource(R.drawable.light_live_on);
                break;
            case 2:
                mLight_Light.setImageResource(R.drawable.light_light_off);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Close));
                lightButton.setImageResource(R.drawable.light_live_off);
                break;
        }

        mLight_Light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (mCamera.m_nLight_Light) {
                    case -1:
                    case 0:
                        mCamera.m_nLight_Light = 1;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_OPEN, 8));
                        mLight_Light.setImageResource(R.drawable.light_light_on);
                        mLight_Light_status.setText(getString(R.string.ADD_IO1_Open));
                        lightButton.setImageResource(R.drawable.light_live_on);
                        break;
                    case 1:
                        mCamera.m_nLight_Light = 2;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_CLOSE, 8));
                        mLight_Light.setImageResource(R.drawable.light_light_off);
                        mLight_Light_status.setText(getString(R.string.ADD_IO1_Close));
                        lightButton.setImageResource(R.drawable.light_live_off);
                        break;
                    case 2:
                        mCamera.m_nLight_Light = 0;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_AUTO, 8));
                        mLight_Light.setImageResource(R.drawable.light_light_auto);
                        mLight_Light_status.setText(getString(R.string.ADD_IO1_Auto));
                        lightButton.setImageResource(R.drawable.light_live_auto);
                        break;
                }
                // Unlike initData, a light change here re-evaluates the armed badge. The badge
                // needs the light in auto (0) together with the other armed flags, so any change
                // away from auto hides it and switches the label to the disarmed text.
                if (mCamera.m_nLight_Light == 0 && booleanTimemosch && booleanPIR && booleanAlarm &&ALARMSOUND != 7) {
                    customStatusView.setVisibility(View.VISIBLE);
                    customStatusView.loadSuccess();
                    tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_2));
                } else {
                    customStatusView.setVisibility(View.INVISIBLE);
                    tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_1));
                }
                Intent intent = new Intent();
                intent.setAction("camera_init_end");
                LiveVideoActivity.this.sendBroadcast(intent);
            }
        });

        mLight_Alarm_Text = view2.findViewById(R.id.textViewrecord_alarm);
        // ll_alarm is bound only here, matching the one-key query sent at the end of this method.
        // The reply handler dims or enables this row.
        ll_alarm = view2.findViewById(R.id.ll_alarm);
        mLight_Alarm = view2.findViewById(R.id.WiFiImagerecord_alarm);
        mLight_Alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (mCamera.m_nLight_Alarm == 0) {
                    final PromptDialog promptDialog = PromptDialog.createDialog(LiveVideoActivity.this);
                    promptDialog.setTitle(LiveVideoActivity.this.getString(R.string.Warning));
                    promptDialog.setMessage(LiveVideoActivity.this.getString(R.string.LIGHT_NEW_START_40));
                    promptDialog.setCancelOnClickListener(LiveVideoActivity.this.getString(R.string.String_dialog_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            promptDialog.dismiss();
                        }
                    });

                    promptDialog.setConfirmOnClickListener(LiveVideoActivity.this.getString(R.string.String_selection_determine), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            promptDialog.dismiss();
                            mCamera.m_nLight_Alarm = 1;
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARM_OPEN, 8));
                            mLight_Alarm.setImageResource(R.drawable.light_alarm_on);
                            mLight_Alarm_Text.setTextColor(Color.parseColor("#f2002b"));
                            Animation operatingAnim = AnimationUtils.loadAnimation(LiveVideoActivity.this, R.anim.uilight_pop_siren_anim);
                            mLight_Alarm.startAnimation(operatingAnim);

                            alarmButton.setImageResource(R.drawable.light_live_alarm_on);
                            alarmButton.startAnimation(operatingAnim);
                            //报警25秒
                            mHandler_alarm.postDelayed(r_alarm, 25000);
                        }
                    });
                    promptDialog.setCanceledOnTouchOutside(false);
                    promptDialog.show();

                } else {
                    mCamera.m_nLight_Alarm = 0;
                    mHandler_alarm.removeCallbacks(r_alarm);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                            IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARM_CLOSE, 8));
                    mLight_Alarm.setImageResource(R.drawable.light_alarm_off);
                    mLight_Alarm.clearAnimation();
                    mLight_Alarm_Text.setTextColor(Color.parseColor("#1a97d5"));
                    alarmButton.setImageResource(R.drawable.light_live_alarm_off);
                    alarmButton.clearAnimation();
                }

            }
        });


        // In this layout, snapshot, record and speak are all taken from view2, so mSnapshotImage,
        // mRecordImage and mSpeakImage point at the light page's controls.
        mSnapshotImage = view2.findViewById(R.id.WiFiImagesnapshot);
        mSnapshotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b_WRITE = PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean b_CAMERA = PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.CAMERA);
                if (!b_WRITE || !b_CAMERA) {
                    PermissionUtil.requestPermissions(LiveVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            111);
                    return;
                }
                playBeepSoundAndVibrate(1);
                clickSnapshot();
            }
        });

        mRecordImage = view2.findViewById(R.id.WiFiImagerecord);
        mRecordText = view2.findViewById(R.id.textViewrecord);
        mRecordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                playBeepSoundAndVibrate(2);
                clickRecording((ImageView) view);
            }
        });

        mLayoutTimeStatus = view2.findViewById(R.id.temp_0022);
        mTextTimeInfo = view2.findViewById(R.id.text_Lizvie_time);
        mLayoutTimeStatus.setVisibility(View.GONE);
        mTextTimeInfo.setText("00:00");

        mSpeakImage = view2.findViewById(R.id.WiFiImagespeak);
        layout_speak = view2.findViewById(R.id.layout_speak);

        mSpeakImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mSpeakImage.setOnTouchListener(new PicOnTouchClick());


        if (mCamera.model.contains("DC100") || mCamera.model.contains("Q200") ||
                mCamera.model.contains("PH100") || mCamera.model.contains("H300") || mCamera.model.contains("PB100")) {
            layout_speak.setVisibility(View.GONE);
            talkButton.setVisibility(View.GONE);
            if (getSharedPreferences("lock", MODE_PRIVATE).getString("code", " ").equals("1")) {
                listenButton.setVisibility(View.GONE);
                clock_funbar_sound_linear.setVisibility(View.GONE);
            }
        }
        if (mCamera.model.contains("H100")) {
            if (getSharedPreferences("lock", MODE_PRIVATE).getString("code", " ").equals("1")) {
                listenButton.setVisibility(View.GONE);
                clock_funbar_sound_linear.setVisibility(View.GONE);
            }
        }

        // One-key arming panel on view1. Its status badge and label show whether the device counts
        // as armed, and tapping the row runs oneKeyBufang.
        customStatusView = view1.findViewById(R.id.as_status);
        rl_one_key_bufang = view1.findViewById(R.id.rl_one_key_bufang);
        tv_one_key_bufang = view1.findViewById(R.id.tv_one_key_bufang);

        rl_one_key_bufang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneKeyBufang();
            }
        });

        // Initial queries: the one-key alarm state, motion parameters requested for area 1, the
        // PIR state, the alarm parameters (20743, with an empty body) and the alarm-sound setting.
        // Replies arrive through receiveIOCtrlData in any order, and each one re-checks the armed
        // badge.
        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_ONE_KEY_ALARM));
        HiChipDefines.HI_P2P_S_MD_PARAM mdParam = new HiChipDefines.HI_P2P_S_MD_PARAM(0,
                new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0));
        mCamera.sendIOCtrl(20737, mdParam.parseContent());

        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_PIR_1));

        mCamera.sendIOCtrl(20743, new byte[0]);
        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_ALARMSOUND));//声音播报

    }

    /**
     * Arms or disarms as a whole. Disarm turns off PIR, motion detection and linkage, and sets
     * push state 0. Arm turns them on, puts the light into auto, adds an alarm sound if none is
     * set, and sets push state 1. Both branches send SOUND_1 first.
     */
    private void oneKeyBufang() {
        // The loading HUD covers the round trip. The reply handlers for the 485 set command and
        // for 20744 call SimpleHUD.dismiss, and the handler for 16770 calls DismissDialog.
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        // Disarm is chosen when the armed badge's test holds: the light is in auto, linkage, motion
        // and PIR are on, and ALARMSOUND is not 7. In every other case the arm branch runs.
        if (mCamera.m_nLight_Light == 0 && booleanTimemosch && booleanAlarm && booleanPIR && ALARMSOUND != 7) {
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_1, 8));
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_CLOSEPIR_1, 8));//PIR ->关
            // booleanPIR and booleanAlarm are set locally right after sending, without waiting for
            // a reply. booleanTimemosch is set later, when the 20744 reply handler reads
            // param.u32Relay.
            booleanPIR = false;
            Log.e("LiveVideoActivity", "PRI");

            // Until the motion parameters have been read, the method stops after the PIR step.
            // Motion, linkage, push state, the badge and the label then stay as they were.
            if (md_param == null) {
                return;
            }
            //移动侦测->关
            md_param.struArea.u32Enable = 0;
            mCamera.sendIOCtrl(16770, md_param.parseContent());
            booleanAlarm = false;
            Log.e("LiveVideoActivity", "移动侦测");
            // The same early stop applies before linkage when the alarm parameters have not been
            // read yet. In that case motion detection has already been sent but push state is
            // unchanged.
            if (param == null) {
                return;
            }
            //联动报警->关
            param.u32Relay = 0;
            mCamera.sendIOCtrl(20744, param.parseContent());
            Log.e("LiveVideoActivity", "联动报警");

            //消息推送
            mCamera.setAlarmState(0);
            // Disarm saves push state 0, together with alarm state 0, to the database.
            mCamera.setPushState(0);
            mCamera.updateInDatabase(this);
            Log.e("LiveVideoActivity", "消息推送");
            // Disarm hides the badge and shows the disarmed label right away.
            customStatusView.setVisibility(View.INVISIBLE);
            tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_1));
        } else {
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_1, 8));
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_OPENPIR_1, 8));//PIR ->开
            Log.e("LiveVideoActivity", "PRI");
            booleanPIR = true;
            if (md_param == null) {
                return;
            }

            //移动侦测->开
            md_param.struArea.u32Enable = 1;
            mCamera.sendIOCtrl(16770, md_param.parseContent());
            Log.e("LiveVideoActivity", "移动侦测");
            booleanAlarm = true;

            if (param == null) {
                return;
            }
            //联动报警->开
            param.u32Relay = 1;
            mCamera.sendIOCtrl(20744, param.parseContent());
            Log.e("LiveVideoActivity", "联动报警");


            // If the light is on (1), it is first switched off (2) and then to auto (0) 500 ms
            // later, while both icons show auto at once. From any other state the light goes
            // straight to auto. Either way m_nLight_Light ends at 0, which the badge test
            // requires.
            if (mCamera.m_nLight_Light == 1) {
                mCamera.m_nLight_Light = 2;
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_CLOSE,8));
                mLight_Light.setImageResource(R.drawable.light_light_auto);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Auto));
                lightButton.setImageResource(R.drawable.light_live_auto);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mCamera.m_nLight_Light = 0;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                                IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_AUTO,8));
                    }
                }, 500);
            } else {
                mCamera.m_nLight_Light = 0;
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_AUTO,8));
                mLight_Light.setImageResource(R.drawable.light_light_auto);
                mLight_Light_status.setText(getString(R.string.ADD_IO1_Auto));
                lightButton.setImageResource(R.drawable.light_live_auto);
            }
            Log.e("LiveVideoActivity", "自动开灯");


            //声音->开
            if (ALARMSOUND == 7) {
                // Only the starting value 7 is replaced, by sound 1, so the badge test can pass. A
                // sound the device already reported is kept.
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_1, 8));
                Log.e("LiveVideoActivity", "语言播报");
                ALARMSOUND = 1;
            }

            //消息推送
            mCamera.setAlarmState(0);
            // Arm saves push state 1 and shows the badge straight away, without waiting for the
            // replies to the commands just sent.
            mCamera.setPushState(1);
            mCamera.updateInDatabase(this);
            customStatusView.setVisibility(View.VISIBLE);
            customStatusView.loadSuccess();
            tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_2));
        }
    }

    /**
     * Prepares each beep player once from a raw resource. An existing player is kept, so repeated
     * onResume calls do not create new ones. On IOException that player stays null and its beep is
     * skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayerREC == null) {
            // Routes the volume keys to the music stream, the stream both beep players use.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayerREC = new MediaPlayer();
            mediaPlayerREC.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerREC.setOnCompletionListener(beepListenerREC);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.jakeadd_record11);
            try {
                mediaPlayerREC.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayerREC.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayerREC.prepare();
            } catch (IOException e) {
                mediaPlayerREC = null;
            }
        }

        if (playBeep && mediaPlayerSnapShot == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayerSnapShot = new MediaPlayer();
            mediaPlayerSnapShot.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerSnapShot.setOnCompletionListener(beepListenerSnapShot);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.jakeadd_snapshot);
            try {
                mediaPlayerSnapShot.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayerSnapShot.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayerSnapShot.prepare();
            } catch (IOException e) {
                mediaPlayerSnapShot = null;
            }
        }

    }

    /**
     * Re-reads the ringer on each call. Silent or vibrate mode sets playBeep to false, which
     * blocks playback and skips creating any missing player.
     */
    private void initBeep() {
        // Initialize the beep sound
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    /**
     * Created by initBeepSound and released in onDestroy. Either one stays null if its resource
     * could not be prepared.
     */
    private MediaPlayer mediaPlayerREC, mediaPlayerSnapShot;


    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListenerREC = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mPlayer) {
            mPlayer.seekTo(0);
        }
    };

    /**
     * Rewinds the snapshot beep after each play, so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListenerSnapShot = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mPlayer) {
            mPlayer.seekTo(0);

        }
    };

    /**
     * Plays the snapshot beep (1) or the recording beep (2).
     *
     * @param resID
     */
    private void playBeepSoundAndVibrate(int resID) {
        // Any value other than 1 or 2 is ignored. A null player or playBeep set to false also
        // means no sound.
        switch (resID) {
            case 1:
                if (playBeep && mediaPlayerSnapShot != null) {
                    mediaPlayerSnapShot.start();
                }
                break;
            case 2:
                if (playBeep && mediaPlayerREC != null) {
                    mediaPlayerREC.start();
                }
                break;
            default:
                break;
        }


    }

    /**
     * Main-thread dispatcher for the SDK callbacks. msg.what names the source: -1879048191 is
     * session state (in arg1), -2147483647 is play state (command in the bundle), and -1879048189
     * is an IO-control reply (command in arg1, payload under "data").
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = null;
            switch (msg.what) {
                case -1879048191:
                    switch (msg.arg1) {
                        case 4:
                            // Session state 4 clears the resolution-switch flag and restarts the
                            // live show with the camera's current quality.
                            mIsSwitchResolution = false;
                            // If the quality differs from the value seen last time, as after
                            // switchVideoQuality, the recording is stopped and its icons, clock,
                            // state and segment timer are reset before the stream restarts.
                            // mCameraVideoQuality then takes the new value.
                            if (mCameraVideoQuality != mCamera.getVideoQuality()) {
                                mCamera.stopRecording();
                                mRecordImage.setImageResource(R.drawable.jakeadd_recordon);
                                mRecordText.setVisibility(View.VISIBLE);
                                recordButton.setImageResource(R.drawable.light_live_record_off);
                                StartStopRecordAnim(0);
                                mRecordingState = RECORDING_STATUS_NONE;

                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                mCameraVideoQuality = mCamera.getVideoQuality();
                                Log.i("tedu", "--LiveVideoActivity--2--::" + mCameraVideoQuality);
                            }
                            // startLiveShow runs on a new thread here, as it does in onResume.
                            new Thread() {
                                @Override
                                public void run() {
                                    mCamera.startLiveShow(mCamera.getVideoQuality(), mMonitor);
                                }
                            }.start();

                            break;
                        case 0:
                            // Session state 0 finishes the screen unless a resolution switch is in
                            // progress. In both cases the live show is stopped and listening is
                            // shown as off.
                            if (!mIsSwitchResolution) {
                                finish();
                            }
                            if (mCamera != null) {
                                mCamera.stopLiveShow();
                                if (isListening) {
                                    isListening = false;
                                    btn_live_listen.setImageResource(R.drawable.jakeadd_listenon);
                                    listenButton.setImageResource(R.drawable.light_live_listen_off);
                                }
                            }
                            break;
                        // State 5 stops the stream and switches the listen icons off, but keeps
                        // the screen open.
                        case 5:
                            if (mCamera != null) {
                                mCamera.stopLiveShow();
                                if (isListening) {
                                    isListening = false;
                                    btn_live_listen.setImageResource(R.drawable.jakeadd_listenon);
                                    listenButton.setImageResource(R.drawable.light_live_listen_off);
                                }
                            }

                            break;
                    }
                    break;
                case -2147483647:
                    bundle = msg.getData();
                    int command = bundle.getInt("command");


                    switch (command) {
                        // Command 5 resets the recording UI without calling stopRecording, and
                        // cancels the segment timer so that no new file starts. The last file is
                        // deleted if it is 1024 bytes or less.
                        case 5:
                            Log.i("tedu", "--本地录像错误--");
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                            mRecordingState = RECORDING_STATUS_NONE;
                            mRecordImage.setImageResource(R.drawable.jakeadd_recordon);
                            mRecordText.setVisibility(View.VISIBLE);
                            recordButton.setImageResource(R.drawable.light_live_record_off);
                            StartStopRecordAnim(0);
                            mHandler.removeCallbacksAndMessages(null);

                            if (!TextUtils.isEmpty(recordFile)) {
                                File temp = new File(recordFile);
                                if (temp.length() <= 1024 && temp.isFile() && temp.exists()) {
                                    temp.delete();
                                }
                            }
                            break;
                        case 0:
                            // Play-state command 0 removes the loading spinner and re-enables the
                            // controls through setVisibility(GONE).
                            simplehud_image.setVisibility(View.GONE);
                            setVisibility(View.GONE);
                            SimpleHUD.DismissDialog();
                            // Stores one 640x352 thumbnail through saveSnapshot. A null bitmap or
                            // an exception leaves isSaveSnapshot false, so the next command 0
                            // tries again.
                            if (!isSaveSnapshot) {
                                Bitmap bitmap = null;
                                try {
                                    if (mCamera != null) {
                                        bitmap = mCamera.getSnapshot_EXT(1, 640, 352);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (bitmap != null) {
                                    saveSnapshot(bitmap);
                                    isSaveSnapshot = true;
                                }
                            }
                            break;
                    }
                    break;
                case -1879048189:
                    // IO replies are handled only when arg2, the nLen value passed by
                    // receiveIOCtrlData, is 0. Any other value drops the message.
                    if (msg.arg2 != 0) {
                        break;
                    }
                    switch (msg.arg1) {
                        case 20743:
                            // The parsed alarm parameters are kept in param for oneKeyBufang. A
                            // relay of 0 clears booleanTimemosch, and any other value sets it and
                            // may show the armed badge.
                            param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(msg.getData().getByteArray("data"));
                            if (param.u32Relay == 0) {
                                booleanTimemosch = false;
                                Log.e("deng", "false:" + booleanTimemosch);
                            } else {
                                booleanTimemosch = true;
                                Log.e("deng", "booleanTimemosch:" + booleanTimemosch + "  booleanPIR:" + booleanPIR + "  booleanAlarm:" + booleanAlarm + "  ALARMSOUND:" + ALARMSOUND);
                                // The armed-badge test is repeated in every reply that sets one of
                                // its flags, because the replies arrive in any order. Whichever
                                // reply completes the set shows the badge and saves push state 1.
                                // These reply handlers only ever show the badge and never hide it.
                                if (mCamera.m_nLight_Light == 0 && booleanTimemosch && booleanPIR && booleanAlarm &&ALARMSOUND != 7) {
                                    customStatusView.setVisibility(View.VISIBLE);
                                    customStatusView.loadSuccess();
                                    tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_2));
                                    //消息推送
                                    mCamera.setAlarmState(0);
                                    mCamera.setPushState(1);
                                    mCamera.updateInDatabase(LiveVideoActivity.this);
                                }
                            }
                            SimpleHUD.dismiss();
                            break;
                        // This reply carries no value that is read here. The flag takes the
                        // relay that oneKeyBufang sent in param, so it follows the device even when
                        // the relay was already in that state.
                        case 20744:
                            booleanTimemosch = param != null && param.u32Relay != 0;
                            Log.e("deng", "HI_P2P_SET_ALARM_PARAM:" + booleanTimemosch);
                            SimpleHUD.dismiss();
                            break;
                        case 16770:
                            SimpleHUD.DismissDialog();
                            break;
                        case 20737:
                            // Only area 1 is kept, and each area-1 reply replaces md_param.
                            // u32Enable equal to 1 sets booleanAlarm, and any other value leaves
                            // booleanAlarm as it was.
                            HiChipDefines.HI_P2P_S_MD_PARAM gParam = new HiChipDefines.HI_P2P_S_MD_PARAM(msg.getData().getByteArray("data"));
                            if (gParam.struArea.u32Area == 1) {
                                md_param = gParam;
                                if (md_param.struArea.u32Enable == 1) {
                                    booleanAlarm = true;
                                    Log.e("deng", "HI_P2P_GET_MD_PARAM:" + booleanTimemosch);
                                    if (mCamera.m_nLight_Light == 0 && booleanTimemosch && booleanPIR && booleanAlarm &&ALARMSOUND != 7) {
                                        customStatusView.setVisibility(View.VISIBLE);
                                        customStatusView.loadSuccess();
                                        tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_2));
                                        //消息推送
                                        mCamera.setAlarmState(0);
                                        mCamera.setPushState(1);
                                        mCamera.updateInDatabase(LiveVideoActivity.this);
                                    }
                                }
                            }
                            break;
                        case IOCtrl485.HI_P2P_LIGHT_SET_485:
                            // The content of the 485 set reply is not checked; the reply only
                            // closes the HUD.
                            new String(msg.getData().getByteArray("data"));
                            SimpleHUD.dismiss();
                            break;
                        case IOCtrl485.HI_P2P_LIGHT_GET_485:
                            // The 485 get reply is read as text. The request tag it contains
                            // selects which setting it answers, and a marker substring selects the
                            // value.
                            String a = new String(msg.getData().getByteArray("data"));
                            Log.e("deng", " data:" + a);
                            if (a.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR_1)) {
                                if (a.contains("0xf1")) {//关 Pir侦测
                                    booleanPIR = false;
                                } else if (a.contains("0xf2")) {//开 Pir侦测
                                    booleanPIR = true;
                                    if (mCamera.m_nLight_Light == 0 && booleanTimemosch && booleanPIR && booleanAlarm &&ALARMSOUND != 7) {
                                        customStatusView.setVisibility(View.VISIBLE);
                                        customStatusView.loadSuccess();
                                        tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_2));
                                        //消息推送
                                        mCamera.setAlarmState(0);
                                        mCamera.setPushState(1);
                                        mCamera.updateInDatabase(LiveVideoActivity.this);
                                    }
                                }
                            } else if (a.contains(IOCtrl485.IOCTRL_LIG_485_GET_ONE_KEY_ALARM)) {
                                // Marker "0xb0" enables the siren row at full alpha, and "0xb1"
                                // dims it to 0.3 and disables it. isAlarm carries this result so
                                // that setVisibility does not re-enable the siren icon later.
                                if (a.contains("0xb0")) {
                                    ll_alarm.setAlpha(1.0f);
                                    ll_alarm.setClickable(true);
                                    mLight_Alarm.setClickable(true);
                                    isAlarm = true;
                                } else if (a.contains("0xb1")) {
                                    ll_alarm.setAlpha(0.3f);
                                    mLight_Alarm.setClickable(false);
                                    ll_alarm.setClickable(false);
                                    isAlarm = false;
                                }
                            } else if (a.contains(IOCtrl485.IOCTRL_LIG_485_GET_ALARMSOUND)) {
                                // A reply with none of these markers keeps the previous ALARMSOUND
                                // but still re-checks the badge below.
                                if (a.contains("0xc1")) {
                                    ALARMSOUND = 1;
                                } else if (a.contains("0xc2")) {
                                    ALARMSOUND = 2;
                                } else if (a.contains("0xc3")) {
                                    ALARMSOUND = 3;
                                } else if (a.contains("0xc4")) {
                                    ALARMSOUND = 4;
                                } else if (a.contains("0xc5")) {
                                    ALARMSOUND = 5;
                                } else if (a.contains("0xc6")) {
                                    ALARMSOUND = 6;
                                } else if (a.contains("0xc7")) {
                                    ALARMSOUND = 7;
                                }

                                if (mCamera.m_nLight_Light == 0 && booleanTimemosch && booleanPIR && booleanAlarm &&ALARMSOUND != 7) {
                                    customStatusView.setVisibility(View.VISIBLE);
                                    customStatusView.loadSuccess();
                                    tv_one_key_bufang.setText(getString(R.string.String_one_key_bufang_2));
                                    //消息推送
                                    mCamera.setAlarmState(0);
                                    mCamera.setPushState(1);
                                    mCamera.updateInDatabase(LiveVideoActivity.this);
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Low-space message: clickRecording in state ING stops and cleans up exactly as a stop tap
     * would, and a toast explains why. Returning false lets Handler's own handleMessage run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 2457: too little free space, TimerRecording started no file.
            if (msg.what == 2457 && mRecordingState == RECORDING_STATUS_ING) {
                clickRecording(mRecordImage);
                Toast.makeText(LiveVideoActivity.this, getText(R.string.livevideoactivity_low_space), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * Hides the expandable row. The expand button posts runnable_toolbar when it collapses the
     * row.
     */
    private Handler handler_toolbar = new Handler();
    private Runnable runnable_toolbar = new Runnable() {
        @Override
        public void run() {
            m_LinearView.setVisibility(View.GONE);
        }
    };

    /**
     * Returns to portrait. It stops any running talk, hides the landscape overlay, shows the
     * toolbar and system bars, and sizes frameLayout to 16:9 of the shorter screen side minus 12
     * pixels.
     */
    private void setupViewInPortraitLayout() {
        if (isTalking) {
            talkButton.setImageResource(R.drawable.light_live_speak_off);
            mCamera.stopTalk();
            isTalking = false;
        }
        /** 切换竖屏 */
        isFull = false;
        rl_container.setVisibility(View.GONE);

        setShowToolbar(true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        // Either way the shorter side becomes the width, so the frame gets the same size whether
        // the display reports portrait or landscape dimensions at this moment.
        if (width < height) {
            lp.width = width;
            // Integer math example: for a width of 1080, 1080 / 16 = 67, 67 * 9 = 603, and 603 -
            // 12 gives a height of 591.
            lp.height = width / 16 * 9 - 12;

        } else {
            lp.width = height;
            lp.height = height / 16 * 9 - 12;
        }
        frameLayout.setLayoutParams(lp);
        // Attaches this activity as the monitor's touch listener, for pinch zoom and taps.
        mMonitor.setOnTouchListener(this);
    }

    /**
     * Enters landscape full screen. It hides the toolbar, overlay and expandable row, sets the
     * immersive-sticky flags, and sizes frameLayout to the whole display with the longer side as
     * the width, even if the display still reports portrait sizes.
     */
    private void setvideoFullScreen() {
        isFull = true;
        rl_container.setVisibility(View.GONE);
        m_LinearView.setVisibility(View.GONE);
        setShowToolbar(false);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        if (width > height) {
            lp.width = width;
            lp.height = height;
        } else {
            lp.width = height;
            lp.height = width;
        }
        frameLayout.setLayoutParams(lp);
        mMonitor.setOnTouchListener(this);
    }

    /**
     * 设置toolbar是否显示
     *
     * @param isVisibility
     */
    public void setShowToolbar(boolean isVisibility) {
        if (isVisibility) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }


    /**
     * In full screen, back requests portrait and rebuilds the portrait layout instead of closing
     * the screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setupViewInPortraitLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar's up arrow closes the screen directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loading spinner and dims the controls until play-state command 0 clears them, and
     * restores full screen if it was active. It then starts the stream on a new thread, registers
     * again the callbacks that onPause removed, and prepares the beeps 200 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        simplehud_image.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        if (isFull) {
            setvideoFullScreen();
        }
        if (mCamera != null) {
            new Thread() {
                @Override
                public void run() {
                    mCamera.startLiveShow(mCamera.getVideoQuality(), mMonitor);
                }
            }.start();
            // Registration is repeated on every resume because onPause unregisters both listeners.
            mCamera.registerIOSessionListener(this);
            mCamera.registerPlayStateListener(this);
            handlerTT.postDelayed(runnableTT, 200);
        }

    }

    /**
     * Stops everything tied to the stream: the segment timer, listening, any running recording
     * (including deleting a segment of 1024 bytes or less) and the live show itself. It then
     * unregisters both camera callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();

        mVoiceIsTran = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mCamera != null) {
            if (isListening) {
                btn_live_listen.setImageResource(R.drawable.jakeadd_listenon);
                listenButton.setImageResource(R.drawable.light_live_listen_off);
                mCamera.stopListening();
                mVoiceIsTran = false;
                isListening = false;
            }
            if (mRecordingState == RECORDING_STATUS_ING) {
                if (mVoiceIsTran) {
                    mCamera.stopListening();
                    mVoiceIsTran = false;
                }
                mCamera.stopRecording();

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                mRecordImage.setImageResource(R.drawable.jakeadd_recordon);
                recordButton.setImageResource(R.drawable.light_live_record_off);
                mRecordText.setVisibility(View.VISIBLE);
                Log.i("tedu", "--本地录像结束--");
                mRecordingState = RECORDING_STATUS_NONE;
                StartStopRecordAnim(0);
                mHandler.removeCallbacksAndMessages(null);
                if (!TextUtils.isEmpty(recordFile)) {
                    File temp = new File(recordFile);
                    if (temp.length() <= 1024 && temp.isFile() && temp.exists()) {
                        temp.delete();
                    }
                }
            }
            mCamera.stopLiveShow();
            mCamera.unregisterPlayStateListener(this);
            mCamera.unregisterIOSessionListener(this);
        }
    }

    /**
     * Stops listening and removes the queued messages and posts from handler and mHandler before
     * the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.stopListening();
        }
        mVoiceIsTran = false;
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        // The beep players that initBeep made go with the screen.
        if (mediaPlayerREC != null) {
            mediaPlayerREC.release();
            mediaPlayerREC = null;
        }
        if (mediaPlayerSnapShot != null) {
            mediaPlayerSnapShot.release();
            mediaPlayerSnapShot = null;
        }
        HiLog.e("----------------------LiveViewActivity onDestroy--------------------------");

    }


    // While the loading indicator is shown (VISIBLE) the controls are dimmed and disabled
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            ll_action_bar.setAlpha(0.5f);
            rl_bottom.setAlpha(0.5f);
            viewPager.setAlpha(0.5f);

            clock_funbar_ring_linear.setClickable(false);
            clock_funbar_HDLD_linear.setClickable(false);
            clock_funbar_sound_linear.setClickable(false);
            lightButton.setClickable(false);
            alarmButton.setClickable(false);
            snapshotButton.setClickable(false);
            recordButton.setClickable(false);
            listenButton.setClickable(false);
            talkButton.setClickable(false);
            mLight_Light.setClickable(false);
            mLight_Alarm.setClickable(false);
            mSnapshotImage.setClickable(false);
            mRecordImage.setClickable(false);
            mSpeakImage.setClickable(false);

        } else {
            ll_action_bar.setAlpha(1.0f);
            rl_bottom.setAlpha(1.0f);
            viewPager.setAlpha(1.0f);

            clock_funbar_ring_linear.setClickable(true);
            clock_funbar_HDLD_linear.setClickable(true);
            clock_funbar_sound_linear.setClickable(true);
            lightButton.setClickable(true);
            alarmButton.setClickable(true);
            snapshotButton.setClickable(true);
            recordButton.setClickable(true);
            listenButton.setClickable(true);
            talkButton.setClickable(true);
            mLight_Light.setClickable(true);
            // After loading, the siren icon is made clickable again only if the one-key reply has
            // not disabled it.
            if (isAlarm) {
                mLight_Alarm.setClickable(true);
            }
            mSnapshotImage.setClickable(true);
            mRecordImage.setClickable(true);
            mSpeakImage.setClickable(true);
        }
    }

    /**
     * True while the listen control is on. clickListen flips it as its last step, and push-to-talk
     * restores listening on release only when it is true.
     */
    private boolean isListening = false;  //是否启用了监听对讲

    /**
     * Single dispatcher for the overlay buttons, the function bars, the recordings button and the
     * ring popup entries. Several cases only forward to page controls through performClick, so
     * permission checks and beeps stay in one place.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.and:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setupViewInPortraitLayout();
                break;
            case R.id.bnd:
                mLight_Light.performClick();
                break;
            case R.id.cnd:
                mLight_Alarm.performClick();
                break;
            case R.id.dnd:
                // runnable_toolbar hides the row 300 ms later, so the hide animation plays first.
                if (m_LinearView.getVisibility() == View.VISIBLE) {
                    expandButton.setImageResource(R.drawable.light_live_exp_off);
                    // The expand-button animation plays on every SDK level except 18 and 19, that
                    // is, at 20 and above or at 17 and below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Animation popup_anim_expand01 = AnimationUtils.loadAnimation(this, R.anim.uilight_pop_toolbar_expand_anim);
                        expandButton.startAnimation(popup_anim_expand01);
                    }
                    Animation popup_anim_hide01 = AnimationUtils.loadAnimation(this, R.anim.uilight_pop_toolbar_praint_hide_anim);
                    snapshotButton.startAnimation(popup_anim_hide01);
                    recordButton.startAnimation(popup_anim_hide01);
                    listenButton.startAnimation(popup_anim_hide01);
                    talkButton.startAnimation(popup_anim_hide01);
                    handler_toolbar.postDelayed(runnable_toolbar, 300);
                } else {

                    m_LinearView.setVisibility(View.VISIBLE);
                    expandButton.setImageResource(R.drawable.light_live_exp_on);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Animation popup_anim_expand02 = AnimationUtils.loadAnimation(this, R.anim.uilight_pop_toolbar_expand_anim);
                        expandButton.startAnimation(popup_anim_expand02);
                    }

                    Animation popup_anim_hide02 = AnimationUtils.loadAnimation(this, R.anim.uilight_pop_toolbar_praint_show_anim);
                    snapshotButton.startAnimation(popup_anim_hide02);
                    recordButton.startAnimation(popup_anim_hide02);
                    listenButton.startAnimation(popup_anim_hide02);
                    talkButton.startAnimation(popup_anim_hide02);

                }
                break;
            case R.id.and_priant_new:
                mSnapshotImage.performClick();
                break;
            case R.id.bnd_priant_new:
                mRecordImage.performClick();
                break;
            case R.id.cnd_priant_new:
                clickListen();
                break;
            case R.id.dnd_priant_new:
                // Talk toggle. Starting talk also turns listening off through clickListen when it
                // is on, and stopping talk does not restore it.
                if (isTalking) {
                    talkButton.setImageResource(R.drawable.light_live_speak_off);
                    mCamera.stopTalk();
                    isTalking = false;
                } else {
                    talkButton.setImageResource(R.drawable.light_live_speak_on);
                    mCamera.startTalk();
                    if (isListening) {
                        clickListen();
                    }
                    isTalking = true;
                }
                break;
            case R.id.clock_funbar_full_linear_01:
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Display rotation 0 or 2 (0 or 180 degrees) switches to landscape full screen,
                // and rotation 1 or 3 returns to portrait.
                int orientation = wm.getDefaultDisplay().getOrientation();
                if (orientation != 0 && orientation != 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setupViewInPortraitLayout();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setvideoFullScreen();
                }
                break;
            case R.id.clock_funbar_ring_linear:
                viewPager.getLayoutParams();
                // Builds a new ring popup on every tap, sized from the pager's measured height.
                // Below Android N it is shown at the window's top-start corner, and from N on as a
                // dropdown under btnjakeliverecord.
                mRing = new PopupWindow_ViewAlert_Ring_act(LiveVideoActivity.this, LiveVideoActivity.this, mCamera.model,
                        viewPager.getMeasuredHeight(), "", "");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mRing.showAtLocation(btnjakeliverecord, Gravity.START | Gravity.TOP, 0, 0);
                } else {
                    mRing.showAsDropDown(btnjakeliverecord, 0, 0);
                }
                break;
            case R.id.clock_funbar_HDLD_linear:


                // Compares the label, not the camera. An LD label switches to quality 0 and shows
                // HD, and any other label switches to 1 and shows LD. switchVideoQuality does
                // nothing when the camera already has the requested quality.
                if (clock_btn_ImageHDLD.getText().toString().trim().equals(getString(R.string.ADD_VIDEOQUITLY_LD))) {
                    switchVideoQuality(0);
                    clock_btn_ImageHDLD.setText(getString(R.string.ADD_VIDEOQUITLY_HD));
                } else {
                    switchVideoQuality(1);
                    clock_btn_ImageHDLD.setText(getString(R.string.ADD_VIDEOQUITLY_LD));
                }
                break;
            case R.id.clock_funbar_sound_linear:
                clickListen();
                break;
            //录像查看
            case R.id.btnjakeliverecord:
                Intent intent = new Intent();
                // Opens the device album for this camera's uid.
                intent.putExtra("uid", mCamera.getUid());
                intent.setClass(this, DeviceAlbumActivity.class);
                startActivity(intent);
                break;
            // Ring popup entries 1 to 6 send SET_SOUND_1 to SET_SOUND_6. Cancel dismisses the
            // popup that the last tap on the ring bar created.
            case R.id.poupview_linear_alert_pop_ring_01:
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_1, 8));
                break;
            case R.id.poupview_linear_alert_pop_ring_02:
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_2, 8));
                break;
            case R.id.poupview_linear_alert_pop_ring_03:
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_3, 8));
                break;
            case R.id.poupview_linear_alert_pop_ring_04:
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_4, 8));
                break;
            case R.id.poupview_linear_alert_pop_ring_05:
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_5, 8));
                break;
            case R.id.poupview_linear_alert_pop_ring_06:
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                        IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SOUND_6, 8));
                break;
            case R.id.poupview_btn_alert_pop_ring_cancel:
                mRing.dismissDialog();
                break;
        }
    }

    /**
     * Push-to-talk for the page's speak button. Talk runs while a finger is down, with listening
     * silenced during the press and restored on release.
     */
    private class PicOnTouchClick implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e("Action", "a:===" + event.getAction());

            // Without RECORD_AUDIO, each touch requests it with code 111 and does nothing else.
            boolean b_record = PermissionUtil.hasPermission(LiveVideoActivity.this, Manifest.permission.RECORD_AUDIO);
            if (!b_record) {
                PermissionUtil.requestPermissions(LiveVideoActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                        111);
                return false;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // While recording, playback is paused with PausePlayAudio. Otherwise listening
                    // is stopped outright and mVoiceIsTran is cleared.
                    if (mRecordingState == RECORDING_STATUS_ING) {
                        mCamera.PausePlayAudio();
                    } else {
                        mCamera.stopListening();
                        mVoiceIsTran = false;
                    }

                    // Only the icons change to show listening off. isListening stays true, so the
                    // release knows to restore listening.
                    if (isListening) {
                        btn_live_listen.setImageResource(R.drawable.jakeadd_listenon);
                        listenButton.setImageResource(R.drawable.light_live_listen_off);
                    }
                    mCamera.startTalk();
                    task_showAndHideTimeStatus(1);
                    isTalking = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    task_showAndHideTimeStatus(0);
                    mCamera.stopTalk();
                    if (isListening) {
                        btn_live_listen.setImageResource(R.drawable.jakeadd_listenoff);
                        listenButton.setImageResource(R.drawable.light_live_listen_on);

                        // Audio is restored the same way it was silenced: ResumePlayAudio while
                        // recording, or startListening otherwise, which also sets mVoiceIsTran
                        // again.
                        if (mRecordingState == RECORDING_STATUS_ING) {
                            mCamera.ResumePlayAudio();
                        } else {
                            mCamera.startListening();
                            mVoiceIsTran = true;
                        }
                    }
                    isTalking = false;
                    break;
                // Cancel stops talk and hides the timer, but leaves isTalking and the listening
                // icons and audio as they were during the press.
                case MotionEvent.ACTION_CANCEL:
                    task_showAndHideTimeStatus(0);
                    mCamera.stopTalk();
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
            }
            return false;
        }
    }

    /**
     * Pinch state: the x and y gaps between the two fingers at the last zoom step. nLenStart is
     * their straight-line distance.
     */
    int moveX, moveY;
    int xlenOld, ylenOld;

    /**
     * Single-finger tracking in raw screen coordinates, used to tell a tap from a slide.
     */
    float action_down_x, action_down_y;
    float move_x, move_y;
    float lastX, lastY;
    double nLenStart = 0;
    public float left, bottom, height, width;

    /**
     * Monitor touch. Two fingers zoom through resetMonitorSize. One finger either taps, which
     * toggles the landscape overlay, or slides. The monitor's touch-move mode records which: 0 for
     * none, 1 for slide, 2 for pinch. The method returns true only for an applied zoom step.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.monitor_live_view) {
            return false;
        }
        int pointerCount = event.getPointerCount(); //获取有几个手指接触到了屏幕
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger going down makes the distance between the two fingers the
                // baseline for zooming.
                if (2 == pointerCount) { //如果有两个手指触摸到屏幕
                    //记录开始触发时两个点之间的距离
                    mMonitor.setTouchMove(2);
                    for (int i = 0; i < pointerCount; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point f = new Point((int) x, (int) y);
                    }

                    xlenOld = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    ylenOld = Math.abs((int) event.getY(0) - (int) event.getY(1));

                    // Example: fingers 300 pixels apart in x and 400 in y give a baseline of
                    // sqrt(90000 + 160000) = 500.
                    long tt = (((xlenOld * xlenOld) + (ylenOld * ylenOld)));
                    nLenStart = Math.sqrt(tt);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (2 == pointerCount) { //如果有两个手指触摸到屏幕
                    mMonitor.setTouchMove(2);
                    for (int i = 0; i < pointerCount; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point f = new Point((int) x, (int) y);
                    }

                    int xlenNew = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylenNew = Math.abs((int) event.getY(0) - (int) event.getY(1));

                    int xl = Math.abs(xlenNew - xlenOld); //获取两个长度之差的绝对值
                    int yl = Math.abs(ylenNew - ylenOld);

                    long nLenStop = (((xlenNew * xlenNew) + (ylenNew * ylenNew)));
                    double nTemp = Math.sqrt(nLenStop);

                    // A step counts only when at least one axis gap changes by 20 pixels or more.
                    // Smaller moves return early without updating the baseline, so slow pinches
                    // add up until they pass the threshold.
                    if (xl < 20 && yl < 20) { //不满足缩放条件
                        return false;
                    } else {
                        //满足缩放并更新当前长度
                        if (nTemp > nLenStart) { //放大
                            // Compares full lengths: a distance longer than the baseline zooms in,
                            // otherwise it zooms out. Either way the new gaps and length become
                            // the next baseline.
                            resetMonitorSize(true, nTemp);
                        } else {
                            resetMonitorSize(false, nTemp);
                        }
                    }

                    //更新x，y值
                    xlenOld = xlenNew;
                    ylenOld = ylenNew;
                    nLenStart = nTemp;
                    return true;
                }
                break;
            default:
                break;
        }
        // Single-finger gestures. ACTION_DOWN sets the mode back to 0, so a new touch clears an
        // earlier pinch or slide.
        if (pointerCount == 1) { //判断滑动事件是否有效
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    action_down_x = event.getRawX();
                    action_down_y = event.getRawY();
                    lastX = action_down_x;
                    lastY = action_down_y;
                    mMonitor.setTouchMove(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mMonitor.getTouchMove() != 0)
                        return false;

                    move_x = event.getRawX();
                    move_y = event.getRawY();

                    // A move of more than 40 pixels on either axis from the down point marks the
                    // touch as a slide, and its release then does not toggle the overlay.
                    if (Math.abs(move_x - action_down_x) > 40
                            || Math.abs(move_y - action_down_y) > 40) { //开启了滑动事件
                        mMonitor.setTouchMove(1);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mMonitor.getTouchMove() != 0)
                        return false;
                    // A release with mode still 0, meaning no slide and no pinch, counts as a tap.
                    setViewVisible();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Works only in landscape, where a tap toggles the overlay rl_container. Showing the overlay
     * animates its buttons and hides light and alarm for non-lighting models. Both the show and
     * hide paths collapse the expandable row and reset the expand icon.
     */
    private void setViewVisible() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rl_container.getVisibility() != View.VISIBLE) {
                Animation popup_anim = AnimationUtils.loadAnimation(this, R.anim.uilight_pop_toolbar_anim);
                portraitButton.startAnimation(popup_anim);
                if (mCamera.model.contains("UN-FL") || mCamera.model.contains("L100") || mCamera.model.contains("L200")
                        || mCamera.model.contains("L300") || mCamera.model.contains("L400") ||
                        mCamera.model.contains("OPAX-60120") || mCamera.model.contains("OPAX-90120") ||
                        mCamera.model.contains("L500") || mCamera.model.contains("L600") ||
                        mCamera.model.contains("LED300 513") || mCamera.model.contains("L201") || mCamera.model.contains("L202")) {
                    lightButton.startAnimation(popup_anim);
                    alarmButton.startAnimation(popup_anim);
                } else {
                    lightButton.setVisibility(View.GONE);
                    alarmButton.setVisibility(View.GONE);
                }
                expandButton.startAnimation(popup_anim);
                rl_container.setVisibility(View.VISIBLE);
                m_LinearView.setVisibility(View.GONE);
                expandButton.setImageResource(R.drawable.light_live_exp_off);
            } else {
                rl_container.setVisibility(View.GONE);
                m_LinearView.setVisibility(View.GONE);
                expandButton.setImageResource(R.drawable.light_live_exp_off);
            }
        }
    }

    /**
     * Applies one zoom step to the monitor's matrix, keeping it centred by shifting left and
     * bottom by half the size change. It snaps back to the unzoomed matrix whenever the result
     * would leave part of the screen uncovered.
     */
    private void resetMonitorSize(boolean isSmallToLarge, double nTemp) {
        if (mMonitor.height == 0 && mMonitor.width == 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        // Step sizes grow with the current finger distance, and moveY keeps the screen's aspect
        // ratio. Example: nTemp 400 on a 1920x1080 screen gives moveX 200 and moveY 400 * 1080 /
        // 1920 / 2 = 112. Zooming in then moves left by 100 and bottom by 56, and grows width by
        // 200 and height by 112.
        moveX = (int) (nTemp / 2);
        moveY = (int) (nTemp * mMonitor.screen_height / mMonitor.screen_width / 2);
        if (isSmallToLarge) {
            HiLog.e(" larger and larger ");
            // Growth stops once width or height is past twice the screen size. Shrinking has no
            // limit here; the snap-back test below handles it.
            if (mMonitor.width <= mMonitor.screen_width * 2 && mMonitor.height <= mMonitor.screen_height * 2) {
                mMonitor.left -= moveX / 2;
                mMonitor.bottom -= moveY / 2;
                mMonitor.width += moveX;
                mMonitor.height += moveY;
            }
        } else {
            HiLog.e(" smaller and smaller ");
            mMonitor.left += moveX / 2;
            mMonitor.bottom += moveY / 2;
            mMonitor.width -= moveX;
            mMonitor.height -= moveY;
        }

        // Any gap on the left or bottom, or a size smaller than the screen, snaps back to the 1:1
        // matrix.
        if (mMonitor.left > 0 || mMonitor.width < mMonitor.screen_width
                || mMonitor.height < mMonitor.screen_height
                || mMonitor.bottom > 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }


        HiLog.e("mMonitor.left=" + mMonitor.left + " mMonitor.bottom=" + mMonitor.bottom +
                "\n mMonitor.width=" + mMonitor.width + " mMonitor.height=" + mMonitor.height);
        // State 1 while zoomed wider than the screen, 0 otherwise.
        if (mMonitor.width > mMonitor.screen_width) {
            mMonitor.setState(1);
        } else {
            mMonitor.setState(0);

        }
        mMonitor.setMatrix(mMonitor.left, mMonitor.bottom, mMonitor.width, mMonitor.height);
    }

    /**
     * Unzoomed matrix: origin at 0,0 with the given screen size.
     */
    private void initMatrix(int screen_width, int screen_height) {
        mMonitor.left = 0;
        mMonitor.bottom = 0;
        mMonitor.width = screen_width;
        mMonitor.height = screen_height;
    }

    /**
     * Ignores events from other cameras and forwards the result code to handler. handler was
     * created with the activity, so the UI work runs on the main thread.
     */
    @Override
    public void receiveSessionState(HiCamera camera, int resultCode) {
        if (mCamera != camera) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = resultCode;
        msg.obj = camera;
        handler.sendMessage(msg);
    }


    /**
     * Forwards IO-control replies: the command goes in arg1, nLen in arg2, and the payload in the
     * bundle under "data".
     */
    @Override
    public void receiveIOCtrlData(HiCamera camera, int sessionChannel, byte[] imgData, int nLen) {
        if (camera != mCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", imgData);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = sessionChannel;
        msg.arg2 = nLen;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Forwards play-state events with the command and both state values, which are stored as
     * "width" and "height". handler reads only "command".
     */
    @Override
    public void callbackState(HiCamera camera, int command, int state1, int state2) {
        if (mCamera != camera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("command", command);
        bundle.putInt("width", state1);
        bundle.putInt("height", state2);
        Message msg = handler.obtainMessage();
        msg.what = -2147483647;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Playback time updates are not used by this screen.
     */
    @Override
    public void callbackPlayUTC(HiCamera camera, int utc) {

    }

    /**
     * Switches between HD and LD by reconnecting. It saves the new quality, marks the switch so
     * that session state 0 does not close the screen, disconnects, and calls connect 500 ms later
     * through handler. Session state 4 then restarts the stream.
     */
    private void switchVideoQuality(int quality) {
        if (mCamera == null) {
            return;
        }
        // When the requested quality is already set, nothing happens: no HUD and no reconnect.
        if (quality == mCamera.getVideoQuality()) {
            return;
        }
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        // Only marks recording as stopped and removes mHandler's messages here. The camera's
        // recording itself is stopped by the session-state 4 handler when it sees the changed
        // quality.
        mRecordingState = RECORDING_STATUS_NONE;
        mHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(recordFile)) {
            File temp = new File(recordFile);
            if (temp.length() <= 1024 && temp.isFile() && temp.exists()) {
                temp.delete();
            }
        }
        // The quality is saved before reconnecting, so the startLiveShow call in the session-state
        // 4 handler reads it through getVideoQuality.
        mCamera.setVideoQuality(quality);
        mCamera.updateInDatabase(this);
        mIsSwitchResolution = true;
        mCamera.stopLiveShow();
        mCamera.disconnect(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCamera.connect();
            }
        }, 500);
    }

    /**
     * Saves a frame from getSnapshot as a timestamped file under ROOTPATH/IOTLiving/<uid>/ and
     * adds it to the gallery in the background. A toast reports success, failure, or no SD card.
     */
    private void clickSnapshot() {
        if (mCamera == null) {
            return;
        }
        if (HiTools.isSDCardValid()) {
            File dir = new File(HiDataValue.ROOTPATH);
            File dir2 = new File(dir.getAbsolutePath() + "/IOTLiving/");
            File dir3 = new File(dir2.getAbsolutePath() + "/" + mCamera.getUid() + "/");

            // Each folder level is created separately when it is missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!dir2.exists()) {
                dir2.mkdirs();
            }

            if (!dir3.exists()) {
                dir3.mkdirs();
            }
            String path;
            String SnapshotName = HiTools.getFileNameWithTime(0);
            path = dir3.getAbsoluteFile() + "/" + SnapshotName;
            Bitmap bitmap = null;
            if (mCamera != null) {
                bitmap = mCamera.getSnapshot();
            }
            // The save counts as a success only with both a frame and a saved file, and only then
            // is the file added to the gallery.
            if (bitmap != null && HiTools.saveImage(path, bitmap)) {
                SaveToPhone(path, SnapshotName);
                Toast.makeText(this, getText(R.string.tips_snapshot_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
    }

    private void SaveToPhone(final String paths, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(LiveVideoActivity.this.getContentResolver(), paths, name, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LiveVideoActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + paths)));
            }
        }).start();
    }

    /**
     * Toggles local recording. Start only calls TimerRecording, whose first tick starts the file
     * one second later, and switches the UI at once. Stop ends the recording, cancels the segment
     * timer, resets the UI and deletes a segment of 1024 bytes or less.
     */
    private void clickRecording(ImageView btnPlayrecord) {
        if (mRecordingState == RECORDING_STATUS_NONE) {

            TimerRecording();


            mRecordImage.setImageResource(R.drawable.jakeadd_recordoff);
            recordButton.setImageResource(R.drawable.light_live_record_on);
            mRecordText.setVisibility(View.GONE);
            Log.i("tedu", "--本地录像开始--");
            mRecordingState = RECORDING_STATUS_ING;
            StartStopRecordAnim(1);
            mHandler.sendEmptyMessage(110);
        } else if (mRecordingState == RECORDING_STATUS_ING) {
            mCamera.stopRecording();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            mRecordImage.setImageResource(R.drawable.jakeadd_recordon);
            recordButton.setImageResource(R.drawable.light_live_record_off);
            mRecordText.setVisibility(View.VISIBLE);
            Log.i("tedu", "--本地录像结束--");
            mRecordingState = RECORDING_STATUS_NONE;
            StartStopRecordAnim(0);
            // Removing every mHandler message also drops a low-space message that has not been
            // handled yet.
            mHandler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(recordFile)) {
                File temp = new File(recordFile);
                // For a missing file, length() is 0, and the isFile and exists checks keep delete
                // away from directories and missing paths.
                if (temp.length() <= 1024 && temp.isFile() && temp.exists()) {
                    temp.delete();
                }
            }
        }
    }


    /**
     * Splits recording into segments. A Timer fires at once and then every 600,000 ms (10
     * minutes). Each tick stops the running segment, names a new file in LOCAL_VIDEO_PATH/<uid>,
     * checks free space, and starts recording one second later through handler.
     */
    private void TimerRecording() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }


        // Per-camera folder, created if it is missing.
        final File cameraFolder = new File(HiDataValue.LOCAL_VIDEO_PATH + "/" + mCamera.getUid());
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }


        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("tedu", "--timerTask 第一次走了  run--");
                // Runs on the Timer's own thread, not the main thread, and reads mRecordingState
                // from there.
                if (mRecordingState == RECORDING_STATUS_ING) {
                    Log.i("tedu", "--1111--stopRecording--");
                    mCamera.stopRecording();
                }

                recordFile = cameraFolder.getAbsoluteFile() + "/" + HiTools.getFileNameWithTime(1);


                // A free-space value from 1 to 99 sends 2457 to mHandler and starts no new
                // segment. A value of 0 or less does not count as low.
                long availableSize = HiTools.getAvailableSize();
                if (availableSize < 100 && availableSize > 0) {
                    mHandler.sendEmptyMessage(2457);
                    Log.i("tedu", "--000000--return 了了--");
                    return;
                }
                // The start is posted with a 1000 ms delay to handler, so a stop tap within that
                // second prevents the new segment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Recording stopped within the second: no file starts.
                        if (mRecordingState != RECORDING_STATUS_ING) {
                            return;
                        }
                        Log.i("tedu", "--2222--startRecording--");
                        mCamera.startRecording(recordFile);
                    }
                }, 1000);
            }
        };
        //————定时开始、定时间隔：10分钟
        timer.schedule(timerTask, 0, 600 * 1000);
    }


    /**
     * Main-thread handler for the recording clock. Each second, timer_Record posts runnable_record
     * to it.
     */
    private Handler handler_record = new Handler();
    /**
     * One clock tick on the main thread. It flips the red dot between hidden (alpha 0) and shown
     * (255) and shows the next GetTime value.
     */
    Runnable runnable_record = new Runnable() {
        @Override
        public void run() {
            if (m_timeFlag) {
                m_Image_RecordView.setAlpha(0);
            } else {
                m_Image_RecordView.setAlpha(255);
            }
            m_timeFlag = !m_timeFlag;
            m_TextView_RecordView.setText(GetTime());
        }
    };


    /**
     * 0 hides the clock, cancels its timer and resets the count. Any other value shows the clock
     * and ticks runnable_record once a second, the first tick at once, so the clock reads 00:01
     * immediately.
     */
    private void StartStopRecordAnim(int Numb) {
        if (Numb == 0) {
            m_Linear_RecordView.setVisibility(View.GONE);
            if (null != timer_Record) {
                timer_Record.cancel();
                timer_Record = null;
            }
            m_timeCount = 0;
            m_timeFlag = false;
        } else {
            m_timeCount = 0;
            m_timeFlag = false;
            m_Linear_RecordView.setVisibility(View.VISIBLE);
            if (null == timer_Record) {
                timer_Record = new Timer();
            }
            timer_Record.schedule(new TimerTask() {
                public void run() {
                    handler_record.postDelayed(runnable_record, 1);
                }
            }, 0, 1000);

        }
    }

    /**
     * Advances the count by one second and formats it as mm:ss below an hour and hh:mm:ss from
     * then on, padding each part below 10 with a zero. Examples: 75 gives 01:15, and 3725 gives
     * 01:02:05.
     */
    private String GetTime() {
        m_timeCount++;
        if (m_timeCount < 10) {
            return "00:0" + m_timeCount;
        } else if (m_timeCount < 60) {
            return "00:" + m_timeCount;
        } else if (m_timeCount < 3600) {
            int minute = m_timeCount / 60;
            int second = m_timeCount - minute * 60;
            if (minute < 10) {
                if (second < 10) {
                    return "0" + minute + ":0" + second;
                } else {
                    return "0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    return minute + ":0" + second;
                } else {
                    return minute + ":" + second;
                }
            }
        } else {
            int hour = m_timeCount / 3600;
            int minute = (m_timeCount - hour * 3600) / 60;
            int second = (m_timeCount - hour * 3600) - minute * 60;
            if (hour < 10) {
                if (minute < 10) {
                    if (second < 10) {
                        return "0" + hour + ":0" + minute + ":0" + second;
                    } else {
                        return "0" + hour + ":0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        return "0" + hour + ":" + minute + ":0" + second;
                    } else {
                        return "0" + hour + ":" + minute + ":" + second;
                    }
                }
            } else {
                if (minute < 10) {
                    if (second < 10) {
                        return hour + ":0" + minute + ":0" + second;
                    } else {
                        return hour + ":0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        return hour + ":" + minute + ":0" + second;
                    } else {
                        return hour + ":" + minute + ":" + second;
                    }
                }
            }
        }
    }

    /**
     * Toggles listening. Without recording it starts or stops listening, stopping any talk first
     * when turning listening on. While recording, the first toggle with no listening running stops
     * the recording, starts listening and begins a new segment through TimerRecording. After that,
     * toggling only pauses or resumes playback.
     */
    private void clickListen() {

        if (mRecordingState == RECORDING_STATUS_ING) {
            // When listening already runs, playback is paused first. The branch below then pauses
            // again if the toggle turns listening off, or resumes if it turns listening on.
            if (mVoiceIsTran) {
                mCamera.PausePlayAudio();
            } else {
                mCamera.stopRecording();
                mCamera.startListening();
                mVoiceIsTran = true;
                TimerRecording();
            }
            if (isListening) {
                btn_live_listen.setImageResource(R.drawable.jakeadd_listenon);
                listenButton.setImageResource(R.drawable.light_live_listen_off);
                if (mVoiceIsTran)
                    mCamera.PausePlayAudio();
            } else {
                btn_live_listen.setImageResource(R.drawable.jakeadd_listenoff);
                listenButton.setImageResource(R.drawable.light_live_listen_on);
                if (mVoiceIsTran)
                    mCamera.ResumePlayAudio();
            }
        } else {
            if (isListening) {
                btn_live_listen.setImageResource(R.drawable.jakeadd_listenon);
                listenButton.setImageResource(R.drawable.light_live_listen_off);
                mCamera.stopListening();
                mVoiceIsTran = false;
            } else {
                btn_live_listen.setImageResource(R.drawable.jakeadd_listenoff);
                listenButton.setImageResource(R.drawable.light_live_listen_on);
                if (isTalking) {
                    talkButton.setImageResource(R.drawable.light_live_speak_off);
                    mCamera.stopTalk();
                    isTalking = false;
                }
                mCamera.startListening();
                mVoiceIsTran = true;
            }

        }

        // Flipped last, so every branch above sees the value from before the tap.
        isListening = !isListening; //启用监听变为相反的值

    }

    /**
     * 1 shows the talk timer row and starts a one-second timer unless one is already running. Any
     * other value hides the row, resets the count and cancels the timer. The speak icon changes
     * with it.
     */
    private void task_showAndHideTimeStatus(int flag) {
        if (flag == 1) {
            mLayoutTimeStatus.setVisibility(View.VISIBLE);
            if (timer_speaktimer_req != null) {
                return;
            }

            timer_speaktimer_req = new Timer();
            timerTask_speakTimer();
            // The count is reset after scheduling. The first tick comes 1000 ms later, so counting
            // still starts at 1.
            nSpeakTimerNumb = 0;
            mTextTimeInfo.setText("00:00");
            mSpeakImage.setImageResource(R.drawable.jakeadd_speakoff);
        } else {
            mLayoutTimeStatus.setVisibility(View.GONE);
            nSpeakTimerNumb = 0;
            mSpeakImage.setImageResource(R.drawable.jakeadd_speakon);
            if (timer_speaktimer_req != null) {
                timer_speaktimer_req.cancel();
                timer_speaktimer_req = null;
            }
        }
    }

    /**
     * Counts the seconds of talk on the Timer's thread and sends each count as msg.what. The
     * message is obtained from handler, but sendMessage retargets it to handler_three, which
     * formats it on the main thread.
     */
    public void timerTask_speakTimer() {
        timer_speaktimer_req.schedule(new TimerTask() {
            @Override
            public void run() {
                nSpeakTimerNumb = nSpeakTimerNumb + 1;//1000毫秒跑一次
                Message msg = handler.obtainMessage();
                msg.what = nSpeakTimerNumb;
                handler_three.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Shows each talk-time count on the main thread through cal.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_three = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cal(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the talk time as mm:ss. From 3601 seconds on, the hours are taken off and only the
     * remaining minutes and seconds are shown. Examples: 125 shows 02:05, and 3700 shows 01:40.
     * The returned string has no padding, so 125 returns 2:5.
     */
    public String cal(int time) {
        int Hour = 0;
        int Minute = 0;
        int Second = 0;

        if (time > 3600) {
            Hour = time / 3600;
            time = time % 3600;
            if (time == 0) {

            } else if (time > 60) {
                Minute = time / 60;
                Second = time % 60;
            } else {
                Second = time;
            }
        } else {
            Minute = time / 60;
            Second = time % 60;
        }
        mTextTimeInfo.setText(String.format("%02d", Minute) + ":" + String.format("%02d", Second));
        return Minute + ":" + Second;
    }

    /**
     * Writes the bitmap in the background to ROOTPATH/IOTLiving/<uid>/<uid>.jpg, replacing the
     * earlier file of that name, but only when external storage is mounted. Afterwards it
     * broadcasts "camera_init_end" on the main thread, even if nothing was written.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveSnapshot(final Bitmap microbmap) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(HiDataValue.ROOTPATH);
                    File dir2 = new File(dir.getAbsolutePath() + "/IOTLiving/" + mCamera.getUid() + "/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (!dir2.exists()) {
                        dir2.mkdirs();
                    }
                    HiTools.saveBitmap(microbmap, dir2.getAbsolutePath() + "/" + mCamera.getUid() + ".jpg");
                    HiLog.v(dir2.getAbsolutePath() + "/" + mCamera.getUid());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Intent intent = new Intent();
                intent.setAction("camera_init_end");
                LiveVideoActivity.this.sendBroadcast(intent);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Siren auto-stop, posted 25 s after a confirmed start and removed by a manual stop. It resets
     * the cached alarm state to 0, sends ALARM_CLOSE, and restores both icons, the label colour
     * and the animations.
     */
    Handler mHandler_alarm = new Handler();
    Runnable r_alarm = new Runnable() {
        public void run() {
            //还原
            mCamera.m_nLight_Alarm = 0;
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
                    IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARM_CLOSE, 8));
            mLight_Alarm.setImageResource(R.drawable.light_alarm_off);
            mLight_Alarm_Text.setTextColor(Color.parseColor("#1a97d5"));
            mLight_Alarm.clearAnimation();

            alarmButton.setImageResource(R.drawable.light_live_alarm_off);
            alarmButton.clearAnimation();
        }
    };


}
