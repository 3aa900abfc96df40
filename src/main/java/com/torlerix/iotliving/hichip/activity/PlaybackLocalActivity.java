/*
 * Drives a small state machine of STOPPED, PLAYING and PAUSED, kept in mState and shown on the
 * play button. onResume registers for the SDK's callbacks and starts playback, and onPause stops
 * it and unregisters, so playback only runs while the screen is in front. The SDK reports through
 * callbackplaylocal, which only repackages the call as a Message. mHandler then updates the
 * progress bar, the time text and the state on the main thread.
 */
package com.torlerix.iotliving.hichip.activity;

import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hichip.callback.PlayLocalFileCallback;
import com.hichip.sdk.PlayLocal;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;

/**
 * Plays a camera's local recording (a recording of the live view, or a download from its SD
 * card) on a monitor through the SDK's PlayLocal, with play and pause, the progress, and the
 * recording's start time as the title. The album opens it for every camera, fisheye and
 * wall-mounted ones too, with "file_path", "uid" and "strat_time" (the key as the album spells
 * it).
 */
public class PlaybackLocalActivity extends BaseActivity implements PlayLocalFileCallback {
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    private MyCamera mCamera;
    private String mFilePath;
    private PlayLocal mPlayLocal;
    private MyLiveViewGLMonitor mMonitor;
    private TextView tvPlay;
    private TextView tvTime;
    private ProgressBar progressBar;
    private int mState = STOPPED;
    /**
     * Length of the recording in whole seconds, taken from the begin callback; it stays 0 until
     * that arrives.
     */
    private int mSeconds;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_playback_local);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("strat_time"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equals(uid)) {
                mCamera = camera;
                break;
            }
        }
        // A missing or null uid leaves mCamera null. Returning here leaves mPlayLocal and the
        // views null, and onResume and onPause only touch them after checking mPlayLocal.
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }
        mFilePath = getIntent().getStringExtra("file_path");
        mPlayLocal = new PlayLocal();
        mMonitor = findViewById(R.id.playbacklocalactivity_monitor);
        progressBar = findViewById(R.id.playbacklocalactivity_progress);
        tvTime = findViewById(R.id.playbacklocalactivity_time);
        tvPlay = findViewById(R.id.playbacklocalactivity_play);
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // STOPPED is also the state after the end or an error, so from there a tap replays
                // from the start; otherwise a tap toggles pause.
                if (mState == PLAYING) {
                    mPlayLocal.PausePlayLocal();
                    setState(PAUSED);
                } else if (mState == PAUSED) {
                    mPlayLocal.ResumePlayLocal();
                    setState(PLAYING);
                } else {
                    start();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts from the beginning each time the screen comes up.
        if (mPlayLocal != null) {
            // Registered before start, so the callbacks of this start, including the one carrying
            // the length, reach the activity.
            mPlayLocal.registerPlayLocalStateListener(this);
            start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayLocal != null) {
            mPlayLocal.StopPlayLocal();
            mPlayLocal.unregisterPlayLocalStateListener(this);
            // The state is reset so that the button and the restart in onResume agree.
            setState(STOPPED);
        }
    }

    private void start() {
        // A return of 0 is taken as success; anything else leaves the state STOPPED and reports
        // the file as unreadable.
        if (mPlayLocal.StartPlayLocal(mFilePath, mMonitor) == 0) {
            setState(PLAYING);
        } else {
            setState(STOPPED);
            HiToast.showToast(this, getString(R.string.data_parsing_error));
        }
    }

    /**
     * The button offers pause while playing and play otherwise.
     */
    private void setState(int state) {
        mState = state;
        tvPlay.setText(getString(state == PLAYING ? R.string.playbacklocalactivity_pause : R.string.playbacklocalactivity_play));
    }

    private void showProgress(int ms) {
        progressBar.setProgress(ms);
        // For example, ms 75500 gives s 75, shown as 1 and 15 beside the length, which is 2 and 10
        // for an mSeconds of 130.
        int s = ms / 1000;
        tvTime.setText(getString(R.string.playbacklocalactivity_time, s / 60, s % 60, mSeconds / 60, mSeconds % 60));
    }

    /**
     * The handler is created on the main thread together with the activity, so callbacks arriving
     * on any thread are handled there, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.what is the callback's nLen, and any other code is ignored.
            switch (msg.what) {
                case 10:
                    mSeconds = msg.arg1;
                    // The bar's range is in ms so that frame times can be used as they come: 130 s
                    // gives a max of 130000.
                    progressBar.setMax(mSeconds * 1000);
                    showProgress(0);
                    break;
                case 12:
                    showProgress(msg.arg2);
                    break;
                case 13:
                    // The end shows the full length whatever the last frame time was, and the
                    // button offers play again.
                    showProgress(mSeconds * 1000);
                    setState(STOPPED);
                    break;
                case -11:
                    setState(STOPPED);
                    HiToast.showToast(PlaybackLocalActivity.this, getString(R.string.data_parsing_error));
                    break;
            }
        }
    };

    // nLen: 10 playback begins (nStartTime: length in s), 12 a frame shown (nFrameInfo: its time
    // in ms), 13 the end, -11 the file is not a recording
    @Override
    public void callbackplaylocal(int handleId, int total, int nStartTime, long nFrameInfo, int nFrameType, int nLen) {
        // Sets what to nLen, arg1 to nStartTime, and arg2 to the frame time cast to int, which
        // holds ms for recordings of up to about 24 days.
        Message msg = mHandler.obtainMessage(nLen);
        msg.arg1 = nStartTime;
        msg.arg2 = (int) nFrameInfo;
        mHandler.sendMessage(msg);
    }
}
