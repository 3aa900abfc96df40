/*
 * Runs one step of the device-add flow, a setup-tip screen whose image, animation, labels and
 * optional voice prompt all depend on the device_type code from the launching Intent. Its two
 * buttons open the scan-ID or reset-help screen and forward that code plus a nickname made unique
 * against HiDataValue.CameraList. A voice dialog plays a raw sound resource three times per cycle,
 * and the player and repeat counter are shared by the completion, icon-click and dismiss
 * listeners. Cancelling sends a "cancel_setup" broadcast, which this screen's own receiver also
 * handles by finishing; that receiver is registered in init() and unregistered in onDestroy().
 */
package com.torlerix.iotliving.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.widget.VoisePlayingIcon;

import java.io.IOException;

public class FirstAddSetupTipActivity extends BaseActivity {
    private Toolbar toolbar;
    private Button mBtnYesSound;
    private Button mBtnNoSound;
    private ImageView iv,iv_voice_help;
    private AnimationDrawable animationDrawable;
    private String mDvsNameFlag;
    private MediaPlayer m_AlarmSound_01;
    /**
     * Repeat counter for the voice player: 0 means idle or on the first play, and 1 or 2 mean a
     * repeat is in progress. The completion listener advances it, and the dismiss listener resets
     * it.
     */
    int count = 0;
    /**
     * Each time the sound ends, this either replays it or ends the cycle. From count 0: the first
     * end restarts it with count 1, the second restarts it with count 2, and the third stops the
     * playing icon and resets count to 0, so the sound plays three times in all.
     */
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_01 = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // voice_playing_icon is set in showVoice() before the player is first started, so it
            // is non-null by the time this runs.
            if (count == 2) {
                voice_playing_icon.stop();
                count = 0;
            } else {
                mp.start();
                count++;
            }

        }
    };

    private String sDvsName;
    private CameraBroadcastReceiver receiver;
    private boolean isFirstVoicePlaying;
    private VoisePlayingIcon voice_playing_icon;
    private TextView tv_tips;


    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_first_add_setup_tip);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.LIGHT_NEW_START_17));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Bundle bundleExtra = getIntent().getExtras();
        // Device type code that selects every per-device branch below; the string comparisons are
        // exact, and a code not listed gets the generic frame animation.
        mDvsNameFlag = bundleExtra.getString("device_type");
        sDvsName = bundleExtra.getString("add_dvs_Name");

        // init() runs before setNickName(), but the button listeners read sDvsName only when
        // clicked. So they pass the de-duplicated name, not the raw extra.
        init();
        setNickName(sDvsName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the action_cancel item handled below.
        getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index == android.R.id.home) {
            finish();
            return true;
        } else if (index == R.id.action_cancel) {
            // Asks for confirmation first. Only YES abandons the flow; NO just closes the dialog
            // and stays on this screen.
            final PromptDialog dialog = PromptDialog.createDialog(this);
            dialog.setTitle(getResources().getString(R.string.Information));
            dialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
            dialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // Every receiver registered for this action gets it, including this activity's
                    // own CameraBroadcastReceiver, so the whole flow can be closed from one place.
                    intent.setAction("cancel_setup");
                    FirstAddSetupTipActivity.this.sendBroadcast(intent);
                    finish();
                }
            });
            dialog.setCancelOnClickListener(getResources().getString(R.string.NO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void init() {
        // The null check keeps init() from registering a second receiver, since onDestroy()
        // unregisters only the one stored in this field.
        if (receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            FirstAddSetupTipActivity.this.registerReceiver(receiver, filter);
        }

        tv_tips = findViewById(R.id.tv_tips);
        iv = findViewById(R.id.im_lizvie_bmg);
        mBtnYesSound = findViewById(R.id.btn_light_setuptip_yes);
        mBtnYesSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toOtherIntent = new Intent();
                toOtherIntent.setClass(FirstAddSetupTipActivity.this, FirstAddScanIDActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                bundle.putString("add_dvs_Name",sDvsName);
                toOtherIntent.putExtras(bundle);
                startActivity(toOtherIntent);
            }
        });

        mBtnNoSound = findViewById(R.id.btn_light_setuptip_no);
        mBtnNoSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toOtherIntent = new Intent();
                toOtherIntent.setClass(FirstAddSetupTipActivity.this, FirstAddHowResetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                bundle.putString("add_dvs_Name",sDvsName);
                toOtherIntent.putExtras(bundle);
                startActivity(toOtherIntent);
            }
        });

         iv_voice_help = findViewById(R.id.iv_voice_help);
        iv_voice_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoice();
            }
        });

        // Called after the buttons and tv_tips are found because some device types relabel them
        // there.
        setXml2FrameAnim2();

        // The help icon is only made visible for these type codes, and only these can auto-play
        // the voice on entry.
        if (mDvsNameFlag.equals("11")||mDvsNameFlag.equals("12")||mDvsNameFlag.equals("13")||mDvsNameFlag.equals("14")||mDvsNameFlag.equals("15")||mDvsNameFlag.equals("16")||mDvsNameFlag.equals("17")||mDvsNameFlag.equals("21") ||mDvsNameFlag.equals("26") ||mDvsNameFlag.equals("27") ||mDvsNameFlag.equals("28")){
             isFirstVoicePlaying = SharePreUtils.getBoolean("FirstVoisePlaying", FirstAddSetupTipActivity.this, "FirstVoisePlaying");
            iv_voice_help.setVisibility(View.VISIBLE);
            // The flag lives in shared preferences, so the voice auto-plays once per stored
            // preference state, not once per visit; it is written only after showVoice() has been
            // called.
            if (!isFirstVoicePlaying) {
                showVoice();
                SharePreUtils.putBoolean("FirstVoisePlaying", FirstAddSetupTipActivity.this, "FirstVoisePlaying", true);
            }
        }
    }


    private void showVoice() {
        // The player is created lazily and reused until the dialog's dismiss listener releases it
        // and clears the field.
        if (m_AlarmSound_01 == null) {
            // Ties the hardware volume keys to the music stream while this activity is in front,
            // matching the stream the player uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            m_AlarmSound_01 = new MediaPlayer();
            m_AlarmSound_01.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_AlarmSound_01.setOnCompletionListener(beepListenerAlarmSound_01);
            // A raw resource lives inside the package file, so its descriptor is passed with the
            // start offset and length. The descriptor can be closed once setDataSource() has taken
            // it.
            AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(R.raw.wifiwaitingconfig);
            try {
                m_AlarmSound_01.setDataSource(localAssetFileDescriptor.getFileDescriptor(),
                        localAssetFileDescriptor.getStartOffset(),
                        localAssetFileDescriptor.getLength());
                localAssetFileDescriptor.close();
                m_AlarmSound_01.setVolume(4.0F, 4.0F);
                // prepare() is synchronous, so the player is ready when start() is called below.
                m_AlarmSound_01.prepare();
            } catch (IOException ex) {
                m_AlarmSound_01 = null;
            }
        }
        // Each call plays the sound and opens a new dialog.
        m_AlarmSound_01.start();

        final PromptDialog dialog = PromptDialog.createDialog(FirstAddSetupTipActivity.this);
        dialog.setTitle(getString(R.string.LIGHT_NEW_START_188));
        // Chooses the device picture shown in the dialog; a type code not listed here shows the
        // dialog without setting an image.
        if (mDvsNameFlag.equals("11")) {
            dialog.setImage(R.drawable.bitmap_lizvie_bkg);
        } else if (mDvsNameFlag.equals("12")) {
            dialog.setImage(R.drawable.bitmap_l300pro_bkg);
        } else if (mDvsNameFlag.equals("13")) {
            dialog.setImage(R.drawable.bitmap_l300base_bkg);
        } else if (mDvsNameFlag.equals("14")) {
            dialog.setImage(R.drawable.bitmap_l200pro_bkg);
        } else if (mDvsNameFlag.equals("15")) {
            dialog.setImage(R.drawable.bitmap_l200base_bkg);
        } else if (mDvsNameFlag.equals("16")) {
            dialog.setImage(R.drawable.bitmap_l100sq01_bkg);
        } else if (mDvsNameFlag.equals("17")) {
            dialog.setImage(R.drawable.bitmap_l400_bkg);
        } else if (mDvsNameFlag.equals("21")) {
            dialog.setImage(R.drawable.iotl_h100_bkg);
        }  else if (mDvsNameFlag.equals("25")) {
            dialog.setImage(R.drawable.iotl_h300_bkg);
        } else if (mDvsNameFlag.equals("26")) {
            dialog.setImage(R.drawable.bitmap_l500_bkg);
        }   else if (mDvsNameFlag.equals("27")) {
            dialog.setImage(R.drawable.bitmap_l600_bkg);
        }  else if (mDvsNameFlag.equals("28")) {
            dialog.setImage(R.drawable.bitmap_l201_bkg);
        }else if (mDvsNameFlag.equals("29")) {
            dialog.setImage(R.drawable.iotl_pb100_bkg);
        }
        // The icon comes from this dialog instance and is stored in a field so the completion
        // listener can stop its animation.
        voice_playing_icon = dialog.getVoisePlayingIcon();
        voice_playing_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays only when no repeat cycle is running (count 0), so a tap during the
                // second or third play does not restart the sequence.
                if (count == 0) {
                    m_AlarmSound_01.start();
                    voice_playing_icon.start();
                }
            }
        });
        dialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, not only the confirm button, stops and frees the player and ends
                // the repeat cycle. The null reset makes the next showVoice() recreate it.
                if (m_AlarmSound_01 != null) {
                    m_AlarmSound_01.stop();
                    m_AlarmSound_01.release();
                    m_AlarmSound_01 = null;
                }
                count = 0;
            }
        });
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // animationDrawable stays null for device types that show a static image, so those screens
        // skip start and stop.
        if (animationDrawable != null)
            animationDrawable.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    /**
     * Drops the receiver that init registered, and frees the voice player if its dialog was not
     * dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (m_AlarmSound_01 != null) {
            m_AlarmSound_01.stop();
            m_AlarmSound_01.release();
            m_AlarmSound_01 = null;
        }
    }


    private void setXml2FrameAnim2() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The image area spans the full display width and keeps a 16:9 height so the animation
        // frames are not distorted.
        int i = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = i;
        // Integer division runs before multiplying: a width of 1080 gives (1080 / 16) * 9 = 67 * 9
        // = 603, not 607.5.
        params.height = (i / 16) * 9;
        iv.setLayoutParams(params);

        // Animated types set a frame-animation background and keep the AnimationDrawable that
        // onResume() and onPause() drive; the cast needs each of these drawables to be an
        // animation list.
        if (mDvsNameFlag.equals("12")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l300pro);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("26")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l500);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("27")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l600);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        }else if (mDvsNameFlag.equals("28")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l201);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("13")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l300base);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("14")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l200pro);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("15")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l200base);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("16")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l100sq01);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } else if (mDvsNameFlag.equals("17")) {
            iv.setBackgroundResource(R.drawable.frame_anim_l400);
            animationDrawable = (AnimationDrawable) iv.getBackground();
            // Type 17 uses a shorter 2:1 box instead: a width of 1080 gives (1080 / 18) * 9 = 60 *
            // 9 = 540.
            params.height = (i / 18) * 9;
            iv.setLayoutParams(params);
        } else if (mDvsNameFlag.equals("21")) {
            // From here to type 29, backgrounds are static images, so animationDrawable is left
            // unset; types 22 to 25 also relabel both buttons and the tip text.
            tv_tips.setText(getString(R.string.jakeaddClock_One_Info3));
            iv.setBackgroundResource(R.drawable.iotl_h100_bkg);
        }   else if (mDvsNameFlag.equals("22")) {
            mBtnYesSound.setText(getString(R.string.LIGHT_NEW_START_19));
            mBtnNoSound.setText(getString(R.string.ADD_JAKE_SelectDvs_008));
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_007));
            iv.setBackgroundResource(R.drawable.iotl_q200_bkg);
        }   else if (mDvsNameFlag.equals("23")) {
            mBtnYesSound.setText(getString(R.string.LIGHT_NEW_START_19));
            mBtnNoSound.setText(getString(R.string.ADD_JAKE_SelectDvs_008));
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_007));
            iv.setBackgroundResource(R.drawable.iotl_d100_bkg);
        }   else if (mDvsNameFlag.equals("24")) {
            mBtnYesSound.setText(getString(R.string.LIGHT_NEW_START_19));
            mBtnNoSound.setText(getString(R.string.ADD_JAKE_SelectDvs_008));
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_007));
            iv.setBackgroundResource(R.drawable.iotl_ph100_bkg);
        }   else if (mDvsNameFlag.equals("25")) {
            mBtnYesSound.setText(getString(R.string.LIGHT_NEW_START_19));
            mBtnNoSound.setText(getString(R.string.ADD_JAKE_SelectDvs_008));
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_007));
            iv.setBackgroundResource(R.drawable.iotl_h300_bkg);
        }else if (mDvsNameFlag.equals("29")) {
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_007));
            iv.setBackgroundResource(R.drawable.iotl_pb100_bkg);
        }
        else {
            // Any other code, including "11", gets the generic frame animation.
            iv.setBackgroundResource(R.drawable.frame_anim);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        }
    }

    /**
     * Result of checkName(). setNickName() resets it to 0 so that a later call starts counting
     * fresh.
     */
    int i=0;
    private void setNickName(String old){
        // checkName() leaves the number of matching nicknames in the field i, and that count
        // becomes a space-separated suffix. For example, with "Cam" and "Cam 1" already in the
        // list, checkName("Cam") sets i to 2, so the new name is "Cam 2"; with only "Cam" it is
        // "Cam 1", and with neither it stays "Cam".
        checkName(old);
        if(i!=0){
            sDvsName= old+" "+i;
            i=0;
        }else {
            sDvsName=old;
        }
    }

    // Counts how many existing cameras already use this name (with numeric suffixes)
    private void checkName(String old) {
        // Stops at the first camera whose nickname matches, then recurses with the next candidate
        // name. The recursion ends when a candidate matches no camera, so i equals the length of
        // the chain "old", "old 1", "old 2" and so on that already exists.
        for ( MyCamera camera :HiDataValue.CameraList){
            if (old.equals(camera.getNickName())){
                i++;
                if (i>=2){
                    // From the second match on, the last two characters (the space and one-digit
                    // suffix added by the previous step) are removed before the new number is
                    // appended, so "Cam 1" becomes "Cam 2" rather than "Cam 1 2".
                    checkName(old.substring(0, old.length() - 2)+" "+i);
                }
                else{
                    checkName(old+" "+i);
                }
                break;
            }
        }
    }

    /**
     * Inner class so that it can finish this activity directly when the flow is cancelled.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter passed in init() admits only this action, and the check repeats it before
            // finishing.
            if (intent.getAction().equals("cancel_setup")) {
                FirstAddSetupTipActivity.this.finish();
            }
        }
    }

}
