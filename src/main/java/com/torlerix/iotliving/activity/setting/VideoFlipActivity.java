/*
 * Shows a camera's live video above two radio groups: one sets the image flip and mirror, the
 * other sets whether the time is shown on screen. On start it finds the camera by the "uid" extra,
 * sends the read requests 12549 and HI_P2P_GET_OSD_PARAM, and sets the radio buttons from the
 * replies. A click does not write directly: it stores the wanted values, sets a flag and repeats
 * the read. The reply handler then merges those values into the fresh settings and sends them back
 * with 12550 or HI_P2P_SET_OSD_PARAM. Replies arrive in receiveIOCtrlData and pass through a
 * Handler to handReceiveIoCtrlSuccess, which also closes the loading message; live view and the
 * listeners run from onResume to onPause.
 */
package com.torlerix.iotliving.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.model.LiveViewModel;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.callback.ICameraPlayStateCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

/**
 * 视频翻转
 */
public class VideoFlipActivity extends BaseActivity implements ICameraIOSessionCallback, ICameraPlayStateCallback {
    private MyLiveViewGLMonitor mMonitor;
    private MyCamera mCamera;
    private Toolbar toolbar;
    private RadioGroup mFlipRg;
    private RadioButton mFlip_select01;
    private RadioButton mFlip_select02;
    private RadioButton mFlip_select03;
    private RadioButton mFlip_select04;

    /**
     * Last display settings parsed from a 12549 reply. Being non-null also marks that a first read
     * has come back, and the write path in handReceiveIoCtrlSuccess needs that.
     */
    private HiChipDefines.HI_P2P_S_DISPLAY display_param;
    /**
     * Flip and mirror as 0 or 1. After a read they match the camera; after a click they hold the
     * wanted values until the next 12549 reply writes them.
     */
    private int flipChecked;
    private int mirrorChecked;
    /**
     * True between a flip click and the next 12549 reply, so that reply becomes a write step
     * instead of a screen update.
     */
    private boolean isFlipSetting = false;

    private RadioGroup radioGroupTime;
    private RadioButton radioButtonTimeHide;
    private RadioButton radioButtonTimeDisplay;
    /**
     * Wanted or last read value of u32EnTime. A click sets 0 to hide or 1 to show the time; any
     * nonzero value read from the camera selects the display button.
     */
    private int OSD_Time;
    private boolean isOSDSetting = false;
    private HiChipDefines.HI_P2P_CODING_PARAM coding_param;
    /**
     * Last parsed OSD reply; it is non-null only after a HI_P2P_GET_OSD_PARAM reply, and the OSD
     * write path needs it.
     */
    private IOCtrl485.OSDGetReq osd_param;

    @Override
    protected void setUpContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_flip);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tx = findViewById(R.id.toolbar_title);
        tx.setText(getString(R.string.Video_Flip));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // initView uses mCamera without a check, so the intent must carry the uid of a camera
        // already in HiDataValue.CameraList.
        String mUId = getIntent().getExtras().getString("uid");
        //get camera by uid
        for (MyCamera mCameraTemp : HiDataValue.CameraList) {
            if (mCameraTemp.getUid().equals(mUId)) {
                mCamera = mCameraTemp;
                mCamera.registerIOSessionListener(this);
                mCamera.registerPlayStateListener(this);
                break;
            }
        }
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        //live monitor
        mMonitor = findViewById(R.id.monitor_live_view);
        mMonitor.setOnTouchListener(null);
        mMonitor.setCamera(mCamera);

        //发显示命令
        mCamera.sendIOCtrl(12549, null);// 读翻转设置
        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_GET_OSD_PARAM, null);// 读OSD设置

        //set layoutParams -- width and height
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int sWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = mMonitor.getLayoutParams();
        layoutParams.width = sWidth;
        // Integer division runs first, so a 1080-pixel width gives 1080 / 16 = 67, times 9 = 603
        // rather than 607.5.
        layoutParams.height = layoutParams.width / 16 * 9;// 16:9
        mMonitor.setLayoutParams(layoutParams);
        mCamera.setLiveShowMonitor(mMonitor);

        mFlipRg = findViewById(R.id.radio_group_flip);
        mFlip_select01 = findViewById(R.id.radio_group_flip_normal);//无翻转，无镜向
        mFlip_select02 = findViewById(R.id.radio_group_flip_verflip);//Filp 垂直翻转  Mirror 水平翻转
        mFlip_select03 = findViewById(R.id.radio_group_flip_flip);
        mFlip_select04 = findViewById(R.id.radio_group_flip_flipmirror);

        radioGroupTime = findViewById(R.id.radio_group_osd_time);
        radioButtonTimeHide = findViewById(R.id.osd_time_hide);
        radioButtonTimeDisplay = findViewById(R.id.osd_time_display);


        // Each of the four flip buttons stores one flip/mirror pair: select01 0/0, select02 flip
        // only, select03 mirror only, select04 both. It then re-reads instead of writing, so the
        // other fields of the display struct come fresh from the camera. The loading message stays
        // until a reply closes it or 30 s pass.
        mFlip_select01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlipSetting = true;
                flipChecked = 0;
                mirrorChecked = 0;
                mCamera.sendIOCtrl(12549, null);// 读翻转设置
                SimpleHUD.showLoadingMessage(VideoFlipActivity.this, "", false, 30000);// 显示30S
            }
        });
        mFlip_select02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlipSetting = true;
                flipChecked = 1;
                mirrorChecked = 0;
                mCamera.sendIOCtrl(12549, null);// 读翻转设置
                SimpleHUD.showLoadingMessage(VideoFlipActivity.this, "", false, 30000);// 显示30S
            }
        });

        mFlip_select03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlipSetting = true;
                flipChecked = 0;
                mirrorChecked = 1;
                mCamera.sendIOCtrl(12549, null);// 读翻转设置
                SimpleHUD.showLoadingMessage(VideoFlipActivity.this, "", false, 30000);// 显示30S
            }
        });

        mFlip_select04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlipSetting = true;
                flipChecked = 1;
                mirrorChecked = 1;
                mCamera.sendIOCtrl(12549, null);// 读翻转设置
                SimpleHUD.showLoadingMessage(VideoFlipActivity.this, "", false, 30000);// 显示30S
            }
        });

        // The two time buttons follow the same read-then-write pattern for the OSD, storing 0 to
        // hide or 1 to show the time.
        radioButtonTimeHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOSDSetting = true;
                OSD_Time = 0;
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_GET_OSD_PARAM, null);
                SimpleHUD.showLoadingMessage(VideoFlipActivity.this, "", false, 30000);// 显示30S
            }
        });
        radioButtonTimeDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOSDSetting = true;
                OSD_Time = 1;
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_GET_OSD_PARAM, null);// 读OSD设置
                SimpleHUD.showLoadingMessage(VideoFlipActivity.this, "", false, 30000);// 显示30S
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // startLiveShow runs on a new thread, so the call does not hold up the main thread.
            new Thread() {
                @Override
                public void run() {
                    mCamera.startLiveShow(mCamera.getVideoQuality(), mMonitor);
                }
            }.start();
            // Registration is repeated here because onPause removes both listeners each time the
            // screen leaves the foreground.
            mCamera.registerIOSessionListener(this);
            mCamera.registerPlayStateListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopLiveShow();
            mCamera.unregisterPlayStateListener(this);
            mCamera.unregisterIOSessionListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCamera.stopListening();
        // Clearing pending messages keeps queued camera replies from reaching the handler after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int ioType, byte[] data, int result) {
        // Replies from any other camera that calls this listener are ignored.
        if (hiCamera != mCamera) {
            return;
        }
        // The reply is packed into a Message so that handleMessage runs it on the Handler's
        // thread. The Handler is created with the activity on the main thread, and the radio
        // buttons and HUD are touched only there.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message message = handler.obtainMessage();
        // This tag must match the check in handleMessage, or the reply is dropped.
        message.what = -1879048189;
        message.obj = hiCamera;
        message.arg1 = ioType;
        message.arg2 = result;
        message.setData(bundle);
        handler.sendMessage(message);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != -1879048189) {
                return;
            }
            // arg2 carries the result, and 0 means success. The only failure handled is -1 for
            // command 33027, which shows a toast only when LiveViewModel's mFlagPreset is 1.
            if (msg.arg2 == 0) {
                handReceiveIoCtrlSuccess(msg);
            } else if (msg.arg2 == -1 && msg.arg1 == 33027) {
                if (LiveViewModel.getInstance().mFlagPreset == 1)
                    HiToast.showToast(VideoFlipActivity.this, getString(R.string.tip_preset_fail));
            }
        }
    };

    /**
     * Dispatches on the command type in arg1; data is the raw reply bytes that receiveIOCtrlData
     * put in the Bundle.
     */
    private void handReceiveIoCtrlSuccess(Message msg) {
        MyCamera camera = (MyCamera) msg.obj;
        Bundle bundle = msg.getData();
        byte[] data = bundle.getByteArray("data");
        switch (msg.arg1) {


            case 16651:
                SimpleHUD.DismissDialog();
                break;


            // With isFlipSetting set, the fresh reply is parsed, only u32Mirror and u32Flip are
            // replaced, and the result is sent back as 12550. This happens only once display_param
            // has been filled by an earlier read. Without the flag, the reply just updates the
            // radio buttons.
            case 12549:
                if (isFlipSetting) {
                    if (display_param != null) {
                        // The wanted values go into a struct parsed from this reply, not into the
                        // older display_param, so every other field is sent back as the camera now
                        // has it.
                        display_param = new HiChipDefines.HI_P2P_S_DISPLAY(data);
                        display_param.u32Mirror = mirrorChecked;
                        display_param.u32Flip = flipChecked;
                        mCamera.sendIOCtrl(12550, display_param.parseContent());
                    }
                } else {
                    display_param = new HiChipDefines.HI_P2P_S_DISPLAY(data);
                    mirrorChecked = display_param.u32Mirror;
                    flipChecked = display_param.u32Flip;
                    // The checks run in order and the last match wins. Mirror 1 and flip 1 checks
                    // select03, then select02, and ends on select04; 0 and 0 skips the first three
                    // and checks select01.
                    if (mirrorChecked != 0) mFlipRg.check(mFlip_select03.getId());
                    if (flipChecked != 0) mFlipRg.check(mFlip_select02.getId());
                    if (mirrorChecked != 0 && flipChecked != 0)
                        mFlipRg.check(mFlip_select04.getId());
                    if (mirrorChecked != 1 && flipChecked != 1)
                        mFlipRg.check(mFlip_select01.getId());
                }
                // Cleared on every 12549 reply, so a later reply without a click only refreshes
                // the buttons.
                isFlipSetting = false;
                break;

            // This reply to the write closes the loading message shown by the flip click.
            case 12550:
                SimpleHUD.DismissDialog();
                break;

            case IOCtrl485.HI_P2P_GET_OSD_PARAM:
                if (isOSDSetting) {
                    // As with flip, a write happens only if an earlier read filled osd_param.
                    // Otherwise the flag is just cleared below and the loading message stays until
                    // its 30 s timeout. On a write the message closes at once, and the
                    // HI_P2P_SET_OSD_PARAM reply closes it again.
                    if (osd_param != null) {
                        osd_param = new IOCtrl485.OSDGetReq(data);
                        osd_param.u32EnTime = OSD_Time;
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_OSD_PARAM, osd_param.parseContent());
                        SimpleHUD.DismissDialog();
                    }
                } else {
                    // Only u32EnTime is shown; the rest of the parsed struct is kept for the next
                    // write.
                    osd_param = new IOCtrl485.OSDGetReq(data);
                    OSD_Time = osd_param.u32EnTime;
                    if (OSD_Time == 0) {// 不显示时间
                        radioGroupTime.check(radioButtonTimeHide.getId());
                    } else {
                        radioGroupTime.check(radioButtonTimeDisplay.getId());
                    }
                }
                isOSDSetting = false;

                break;

            case IOCtrl485.HI_P2P_SET_OSD_PARAM:
                SimpleHUD.DismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The interfaces require the play-state and session-state callbacks, but they do nothing here.
     */
    @Override
    public void callbackPlayUTC(HiCamera hiCamera, int i) {

    }

    @Override
    public void callbackState(HiCamera hiCamera, int i, int i1, int i2) {

    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int i) {

    }
}
