/*
 * Shows the settings menu for one camera, picked by the "uid" extra, and lets the user open
 * sub-screens, reboot, rename, toggle a light and delete the camera. Requests go out through
 * mCamera.sendIOCtrl. Replies come back in receiveIOCtrlData, are posted to mHandler, and are
 * parsed there by command code to update the views. The session listener is registered in setup
 * and in onResume and removed in onPause. Which rows show depends on the model string, which is
 * fetched from the device first when it is still "unknown". Deleting unbinds push and clears
 * stored keys, then after one second the handler disconnects the camera, removes it from the list
 * and database, and deletes its local media.
 */
package com.torlerix.iotliving.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.ImageTime;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.Dialog_WIFIParams;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.AppManager;
import com.torlerix.iotliving.utils.FileOperationHelper;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.torlerix.iotliving.utils.IOperationProgressListener;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.utils.UpnameUtils;
import com.torlerix.iotliving.widget.SmoothCheckBox;
import com.google.android.material.appbar.AppBarLayout;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Acts as click listener, camera session callback and file-operation listener at once. Camera
 * callbacks only post messages, and the views are touched inside mHandler.
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener, ICameraIOSessionCallback, IOperationProgressListener {
    /**
     * The entry from HiDataValue.CameraList whose uid equals deviceId. If no entry matches, the
     * activity finishes during setup.
     */
    private MyCamera mCamera;
    private String deviceId;

    private Toolbar toolbar;
    private Switch switch_17;
    private RelativeLayout rl_1; //网络设置
    private RelativeLayout rl_2; //设备汇总
    private RelativeLayout rl_3; //密码设置
    private RelativeLayout rl_4; //图像翻转
    private RelativeLayout rl_5; //Micro SD卡
    private RelativeLayout rl_6; //报警设置
    private RelativeLayout rl_7; //防区设置
    private RelativeLayout rl_8; //动作侦测
    private RelativeLayout rl_9; //布撤防计划
    private RelativeLayout rl_10; //震动报警
    private RelativeLayout rl_11; //时间校准
    private RelativeLayout rl_12; //设备重启
    private RelativeLayout rl_13; //恢复出厂设置
    private RelativeLayout rl_14; //电子邮件
    private RelativeLayout rl_15; //音频质量
    private RelativeLayout rl_16; //视频质量
    private RelativeLayout rl_17;
    private RelativeLayout rl_18; //亮度调节
    private RelativeLayout rl_19;
    private AppBarLayout mAppBar;
    private TextView mSubscriptionTitle;
    private float mSelfHeight = 0;
    private float mHeadImgScale;
    private float mTitleScale;
    private CardView HeadImage;
    private TextView wifiSignal;
    private LinearLayout layoutWifidvsuidinfo;
    private FileOperationHelper mFileOperationHelper;
    private ProgressDialog progressDialog;
    /**
     * Holds the "admin-KO" extra. Only the value "admin" unlocks the full menu for "KO" models and
     * the reset checkbox in the delete dialog.
     */
    private String admin_ko;

    private Dialog_WIFIParams dialog_wifiParams;
    private TextView searchlan_status2;
    private String ssid;
    private SpinKitView spin_kit2;
    private SpinKitView spin_kit17;
    private String localPath;
    /**
     * The last light struct received from the device. A switch tap flips its u32LightEnable and
     * sends the whole struct back, so it stays null until the first light reply arrives.
     */
    private IOCtrl485.OSDGetReq1 osdGetReq1;
    private LinearLayout ll_17;
    private LinearLayout ll_18;
    private LinearLayout ll_19;
    private ImageView iv_edit;
    /**
     * Set only by the checkbox in the delete dialog, and that checkbox is added only when admin_ko
     * is "admin".
     */
    private boolean isReset;

    /**
     * Order matters here: the camera must be found before initView reads its uid and model, and
     * the listener must be registered before the parameter and model requests go out.
     */
    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_device_setting);
        AppManager.getAppManager().addActivity(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        deviceId = getIntent().getStringExtra("uid");
        admin_ko = getIntent().getStringExtra("admin-KO");
        // On each miss mCamera is set back to null, so after the loop it is non-null only if some
        // uid matched, and the first match wins.
        for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
            if (this.deviceId.equals(HiDataValue.CameraList.get(i).getUid())) {
                this.mCamera = HiDataValue.CameraList.get(i);
                break;
            }else {
                mCamera = null;
            }
        }
        // With no matching camera the method returns early, so no listener is registered and no
        // request is sent.
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }else {
            initView();
            // Registered before the requests below so that no reply arrives unheard.
            mCamera.registerIOSessionListener(this);
            getParams_2();
            // A known model sets row visibility at once. For an "unknown" model the device is
            // asked for its info, with 16663 when supported and 28945 otherwise. The matching
            // reply case stores the model and then calls setVisible and getLightParams.
            if (!mCamera.model.equals("unknown")){
                setVisible();
            }else {
                if (mCamera.getCommandFunction(16663)) {
                    mCamera.sendIOCtrl(16663, new byte[0]);
                } else {
                    mCamera.sendIOCtrl(28945, new byte[0]);
                }
                // The loading HUD is not cancelable, and the model reply dismisses it; 30000 is
                // passed as its duration.
                SimpleHUD.showLoadingMessage(this, "", false,30000);
            }
        }
    }

    /**
     * Passed to bindPushState(false, ...) in the delete flow. On bind success the server data is
     * chosen from the two handSub checks, saved, and then sent to the device along with the token.
     */
    MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {

        @Override
        public void onBindSuccess(MyCamera camera) {
            if (!camera.handSubXYZ()) {
                if (camera.handSubWTU()) {
                    camera.setServerData("47.75.171.122");

                } else {
                    camera.setServerData("47.91.149.233");
                }
            } else {

                camera.setServerData("47.90.64.173");
            }
            camera.updateServerInDatabase(DeviceSettingActivity.this);
            sendServer(camera);
            sendRegisterToken(camera);
        }

        @Override
        public void onBindFail(MyCamera camera) {
            Log.e("==333==", "onBindFail");
        }

        @Override
        public void onUnBindSuccess(MyCamera camera) {
            Log.e("==333==", "onUnBindSuccess");
            // After unbinding, command 16734 is sent with a null payload.
            camera.sendIOCtrl(16734, null);
        }

        @Override
        public void onUnBindFail(MyCamera camera) {
            Log.e("==333==", "onUnBindFail");
            // A positive push state is saved under "subId", keyed by the camera uid.
            if (camera.getPushState() > 0) {
                SharePreUtils.putInt("subId", DeviceSettingActivity.this, camera.getUid(), camera.getPushState());
            }
        }

        public void onUpNameSuccess(MyCamera camera) {

        }

        public void onUpNameFail(MyCamera camera) {

        }

    };

    /**
     * Binds the collapsing header, loads the snapshot and the ID text, then either restricts the
     * menu or wires every row.
     */
    private void initView() {
        mAppBar = findViewById(R.id.app_bar);
        mSubscriptionTitle = findViewById(R.id.subscription_title);
        HeadImage = findViewById(R.id.cv_img_activity);
        layoutWifidvsuidinfo = findViewById(R.id.layout_wifidvsuidinfo);
        iv_edit=findViewById(R.id.iv_edit);

        // Toolbar height in pixels, read from the theme's actionBarSize. It is used below as one
        // unit of the header's collapse range.
        final float mToolbarHeight = this.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).getDimension(0, 0);
        final float TopView = getResources().getDimension(R.dimen.subscription_head);

        // Runs on every scroll of the app bar. verticalOffset is 0 when fully expanded and grows
        // more negative as the bar collapses.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                float alphaval = 0;
                // The scale factors need measured views, so they are computed on the first
                // callback where mSelfHeight is still 0. If the title's height reads 0 at that
                // point, the block runs again on the next callback.
                if (mSelfHeight == 0) {
                    mSelfHeight = mSubscriptionTitle.getHeight();
                    float mTitleY = mSubscriptionTitle.getTop();
                    float mImgY = HeadImage.getY();
                    float titleoffset = (mSelfHeight - mToolbarHeight - TopView - mToolbarHeight - mToolbarHeight / 2) / 2;
                    float Headoffset = (HeadImage.getHeight() - mToolbarHeight - TopView - mToolbarHeight - mToolbarHeight) / 2;
                    mTitleScale = (mTitleY + titleoffset) / (TopView - mToolbarHeight);
                    mHeadImgScale = (mImgY + Headoffset) / (TopView - mToolbarHeight);
                }
                // This falls linearly from 1 at offset 0. For example, with TopView minus toolbar
                // height equal to 200 px, an offset of -50 gives 1 - 50/200 = 0.75, so the head
                // image is at 75% size and opacity.
                alphaval = 1 - (float) (-verticalOffset) / (TopView - mToolbarHeight);
                HeadImage.setScaleX(alphaval);
                HeadImage.setScaleY(alphaval);
                HeadImage.setAlpha(alphaval);
                // This fades twice as fast and is clamped at 0. With the same 200 px range, -50
                // gives 0.5 and -100 or beyond gives 0.
                float secondalpha = 1 - (float) (-verticalOffset) / (TopView - mToolbarHeight) * 2;
                if (secondalpha <= 0) {
                    secondalpha = 0;
                }
                layoutWifidvsuidinfo.setAlpha(secondalpha);
                iv_edit.setAlpha(secondalpha);
                // The ID row stays clickable only while secondalpha is at least 0.8, which means
                // within the first tenth of the range, for example the first 20 px of a 200 px
                // collapse.
                if(secondalpha >= 0.8f){
                    layoutWifidvsuidinfo.setClickable(true);
                }else{
                    layoutWifidvsuidinfo.setClickable(false);
                }

                // Offsets are negative, so the image, the title and the edit icon move up in
                // proportion to the collapse.
                HeadImage.setTranslationY(mHeadImgScale * verticalOffset);
                mSubscriptionTitle.setTranslationY(mTitleScale * verticalOffset);
                iv_edit.setTranslationY(mTitleScale * verticalOffset);
            }
        });

        ImageView iv_head = findViewById(R.id.iv_head);
        // The snapshot is looked up under LOCAL_VIDEO_PATH/<uid>/<uid>.jpg. When that file is
        // absent, the layout's default image stays.
        String snapshotPath = HiDataValue.LOCAL_VIDEO_PATH + mCamera.getUid() + "/" + mCamera.getUid() + ".jpg";
        File file = new File(snapshotPath);


        BitmapFactory.Options options = new BitmapFactory.Options();
        // Android treats an inSampleSize of 1 or less as no subsampling, so the bitmap decodes at
        // full size.
        options.inSampleSize = 0;

        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(snapshotPath, options);
            iv_head.setImageBitmap(bitmap);
        }
        if (mCamera != null) {
            mSubscriptionTitle.setOnClickListener(this);
            iv_edit.setOnClickListener(this);
            TextView wifidvsuidinfo = findViewById(R.id.wifidvsuidinfo);
            // The shown ID drops every "TTTT-" from the uid; for example "TTTT-ABC" is shown as
            // "ID:ABC". Tapping it opens the Wi-Fi dialog.
            wifidvsuidinfo.setText("ID:" + mCamera.getUid().replace("TTTT-", ""));
            wifidvsuidinfo.setOnClickListener(this);
        }

        rl_1 = findViewById(R.id.rl_1); //网络设置
        rl_2 = findViewById(R.id.rl_2); //设备详情
        rl_3 = findViewById(R.id.rl_3); //密码设置
        rl_4 = findViewById(R.id.rl_4); //图像翻转
        rl_5 = findViewById(R.id.rl_5); //Micro SD卡
        rl_6 = findViewById(R.id.rl_6); //报警设置
        rl_14 = findViewById(R.id.rl_14); //电子邮件
        rl_15 = findViewById(R.id.rl_15); //音频质量
        rl_16 = findViewById(R.id.rl_16); //视频质量
        rl_18 = findViewById(R.id.rl_18); //亮度调节
        rl_7 = findViewById(R.id.rl_7); //防区设置
        rl_8 = findViewById(R.id.rl_8); //动作侦测
        rl_9 = findViewById(R.id.rl_9);// 布撤防计划
        rl_10 = findViewById(R.id.rl_10); //震动报警
        rl_11 = findViewById(R.id.rl_11); //时间校准
        rl_12 = findViewById(R.id.rl_12); //设备重启
        rl_13 = findViewById(R.id.rl_13); //恢复出厂设置
        ll_19=findViewById(R.id.ll_19);
        rl_19 = findViewById(R.id.rl_19);
        spin_kit17 = findViewById(R.id.spin_kit17);
        ll_17 = findViewById(R.id.ll_17);
        rl_17 = findViewById(R.id.rl_17);
        ll_18 = findViewById(R.id.ll_18);
        switch_17 = findViewById(R.id.switch_17);
        spin_kit2 = findViewById(R.id.spin_kit2);
        searchlan_status2 = findViewById(R.id.searchlan_status2);

        // For "KO" models opened without admin rights, every settings row, its section headers,
        // the light switch and the Wi-Fi status are hidden. Device details (rl_2) is the only row
        // given a click handler.
        if(mCamera.model.contains("KO") && !admin_ko.equals("admin")){
            LinearLayout ll_text_1 = findViewById(R.id.ll_text_1);
            LinearLayout ll_text_2 = findViewById(R.id.ll_text_2);
            LinearLayout ll_text_3 = findViewById(R.id.ll_text_3);
            ll_text_1.setVisibility(View.GONE);
            ll_text_2.setVisibility(View.GONE);
            ll_text_3.setVisibility(View.GONE);
            rl_2.setOnClickListener(this);
            rl_1.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.GONE);
            rl_5.setVisibility(View.GONE);
            rl_6.setVisibility(View.GONE);
            rl_7.setVisibility(View.GONE);
            rl_8.setVisibility(View.GONE);
            rl_9.setVisibility(View.GONE);
            rl_10.setVisibility(View.GONE);
            rl_11.setVisibility(View.GONE);
            rl_12.setVisibility(View.GONE);
            rl_13.setVisibility(View.GONE);
            rl_14.setVisibility(View.GONE);
            rl_15.setVisibility(View.GONE);
            rl_16.setVisibility(View.GONE);
            rl_17.setVisibility(View.GONE);
            rl_18.setVisibility(View.GONE);
            rl_19.setVisibility(View.GONE);
            spin_kit17.setVisibility(View.GONE);
            ll_17.setVisibility(View.GONE);
            switch_17.setVisibility(View.GONE);
            spin_kit2.setVisibility(View.GONE);
            searchlan_status2.setVisibility(View.GONE);

        }else {
            intView();
        }

        // The delete button is wired in both branches, so restricted users can still remove the
        // camera.
        Button bt_device_delete = this.findViewById(R.id.light_add_delete_foot_advan);
        bt_device_delete.setOnClickListener(this);
    }

    /**
     * Wires every row except rl_17, which holds switch_17 and reacts through that switch's own
     * listener.
     */
    private void intView() {
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        rl_6.setOnClickListener(this);
        rl_14.setOnClickListener(this);
        rl_15.setOnClickListener(this);
        rl_16.setOnClickListener(this);
        rl_18.setOnClickListener(this);
        rl_7.setOnClickListener(this);
        rl_8.setOnClickListener(this);
        rl_9.setOnClickListener(this);
        rl_10.setOnClickListener(this);
        rl_11.setOnClickListener(this);
        rl_12.setOnClickListener(this);
        rl_13.setOnClickListener(this);
        rl_19.setOnClickListener(this);
        switch_17.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out the setChecked calls made when a light reply arrives, so
                // only real user taps send a command.
                if(buttonView.isPressed()){
                    if(osdGetReq1!=null){
                        SimpleHUD.showLoadingMessage(DeviceSettingActivity.this, "", false,30000);
                        // 1 becomes 0 and any other value becomes 1; for example 0 → 1 and 1 → 0.
                        if(osdGetReq1.u32LightEnable==1){
                            osdGetReq1.u32LightEnable=0;
                        }else{
                            osdGetReq1.u32LightEnable=1;
                        }
                        // The HUD shown above is dismissed by the HI_P2P_SET_LIGHT_CTRL reply case
                        // in mHandler.
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_LIGHT_CTRL, osdGetReq1.parseContent());
                    }

                }
            }
        });
    }

    /**
     * Row visibility follows substrings of the model. The security section is hidden unless the
     * model matches one of the listed names, or equals "LED300 513". Inside that section some
     * models also hide the shock row. For example, "L201" keeps the security section but hides
     * rl_10 and rl_19. This only hides or shows views and never reverses an earlier call.
     */
    private void setVisible() {

        if(!mCamera.model.contains("E8") && !mCamera.model.contains("UN-FL")
                && !mCamera.model.contains("L200") && !mCamera.model.contains("L201")
                && !mCamera.model.contains("L100") && !mCamera.model.contains("L300")
                 && !mCamera.model.contains("L400") && !mCamera.model.contains("L500")
                && !mCamera.model.contains("L600") && !mCamera.model.equals("LED300 513")
                && !mCamera.model.contains("OPAX-60120") && !mCamera.model.contains("OPAX-90120"))
        {
            LinearLayout rl_security = findViewById(R.id.rl_security);
            rl_security.setVisibility(View.GONE);
        }
        else {
            // "L300BASE" contains "L300", so it passes the outer check and reaches this branch.
            if ((mCamera.model.contains("E8")) || (mCamera.model.contains("L300BASE"))
                    || (mCamera.model.contains("L500")) || (mCamera.model.contains("L600"))
                    || (mCamera.model.contains("L201")) || (mCamera.model.contains("OPAX-60120"))
                    || (mCamera.model.contains("OPAX-90120"))){
                RelativeLayout rl_10 = findViewById(R.id.rl_10);
                LinearLayout ll_10 = findViewById(R.id.ll_10);
                rl_10.setVisibility(View.GONE);
                ll_10.setVisibility(View.GONE);
            }
        }

        // The light row shows only for models containing "H100P".
        if ((mCamera.model.contains("H100P"))) {
            ll_17.setVisibility(View.VISIBLE);
            rl_17.setVisibility(View.VISIBLE);
        }

        if ((mCamera.model.contains("L300PRO-E"))||(mCamera.model.contains("7868-750"))) {
            ll_18.setVisibility(View.VISIBLE);
            rl_18.setVisibility(View.VISIBLE);
        }

        if (mCamera.model.contains("L201")) {
            ll_19.setVisibility(View.GONE);
            rl_19.setVisibility(View.GONE);
        }

    }


    /**
     * Asks for the Wi-Fi SSID and, for H100 models, the light state. The answers fill
     * searchlan_status2 and switch_17 in mHandler.
     */
    private void getParams_2() {


        getWIFIParams();
        getLightParams();
    }

    private void getLightParams() {
        // Any model containing "H100" asks for the light struct, though only H100P models show its
        // row. A model still "unknown" at opening asks once its model reply has arrived.
        if (mCamera.model.contains("H100")){
            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_GET_LIGHT_CTRL, new byte[0]);
        }
    }

    /**
     * The toolbar's up arrow simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume: replies that arrive while paused are not
        // delivered to this screen.
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message, including the delayed delete, so none reaches the handler
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // Refreshes the title from the camera's stored nickname and registers the listener
            // again after onPause.
            mSubscriptionTitle.setText(mCamera.getNickName());
            mCamera.registerIOSessionListener(DeviceSettingActivity.this);
        }
        mCamera.getConnectState();
    }

    @Override
    public void onClick(View view) {
        // Most rows open a settings activity and pass the camera uid as "uid". Reboot, delete,
        // rename and the ID row are handled in place.
        int id = view.getId();

        if (id == R.id.rl_1) {
            Intent intent1 = new Intent(this, WifiSettingActivity.class);
            intent1.putExtra("uid", mCamera.getUid());
            startActivity(intent1);
        } else if (id == R.id.rl_2) {
            Intent intent2 = new Intent(this, DeviceInfoActivity.class);
            intent2.putExtra("uid", mCamera.getUid());
            startActivity(intent2);
        } else if (id == R.id.rl_3) {
            Intent intent3 = new Intent(this, PasswordSettingActivity.class);
            intent3.putExtra("uid", mCamera.getUid());
            startActivity(intent3);
        } else if (id == R.id.rl_4) {
            Intent intent4 = new Intent(this, VideoFlipActivity.class);
            intent4.putExtra("uid", mCamera.getUid());
            startActivity(intent4);
        } else if (id == R.id.rl_5) {
            Intent intent5 = new Intent(this, SDCardSettingActivity.class);
            intent5.putExtra("uid", mCamera.getUid());
            startActivity(intent5);
        } else if (id == R.id.rl_6) {
            Intent intent6;
            // The extended alarm screen is used only when the device supports command 16770 and is
            // not a fisheye.
            if (mCamera.getCommandFunction(16770) && !mCamera.isFishEye()) {
                intent6 = new Intent(this, AlarmSettingExtActivity.class);

            } else {
                intent6 = new Intent(this, AlarmSettingActivity.class);
            }
            intent6.putExtra("uid", mCamera.getUid());
            startActivity(intent6);
        } else if (id == R.id.rl_7) {
            Intent intent7 = new Intent(this, PIRZonesSettingActivity.class);
            intent7.putExtra("uid", mCamera.getUid());
            startActivity(intent7);
        } else if (id == R.id.rl_8) {
            Intent intent8 = new Intent(this, MotZLigSettingActivity.class);
            intent8.putExtra("uid", mCamera.getUid());
            startActivity(intent8);
        } else if (id == R.id.rl_9) {
            Intent intent9 = new Intent(this, TimeMoSchActivity.class);
            intent9.putExtra("uid", mCamera.getUid());
            startActivity(intent9);
        } else if (id == R.id.rl_10) {
            Intent intent10 = new Intent(this, ShockSettingActivity.class);
            intent10.putExtra("uid", mCamera.getUid());
            startActivity(intent10);
        } else if (id == R.id.rl_11) {
            Intent intent11 = new Intent(this, TimeSettingActivity.class);
            intent11.putExtra("uid", mCamera.getUid());
            startActivity(intent11);
        } else if (id == R.id.rl_12) {
            // Reboot asks for confirmation first. Confirm sends 37121 and shows the HUD, and the
            // 37121 reply then marks isSystemState = 1 and closes the screen.
            final PromptDialog rebootDialog = PromptDialog.createDialog(this);
            rebootDialog.setTitle(getString(R.string.tips_warning));
            rebootDialog.setMessage(getString(R.string.LIG_NEW_ADD_DVS_REBOOT_01));
            rebootDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rebootDialog.dismiss();
                }
            });
            rebootDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rebootDialog.dismiss();
                    mCamera.sendIOCtrl(37121, new byte[0]);
                    SimpleHUD.showLoadingMessage(DeviceSettingActivity.this, "", false,30000);
                }
            });
            rebootDialog.show();

        } else if (id == R.id.rl_13) {
            Intent intent13 = new Intent(this, RestoreSettingActivity.class);
            intent13.putExtra("uid", mCamera.getUid());
            startActivity(intent13);
        } else if (id == R.id.rl_14) {
            Intent intent14 = new Intent(this, EmailAlarmSettingActivity.class);
            intent14.putExtra("uid", mCamera.getUid());
            startActivity(intent14);
        } else if (id == R.id.rl_15) {
            Intent intent15 = new Intent(this, AudioSettingActivity.class);
            intent15.putExtra("uid", mCamera.getUid());
            startActivity(intent15);
        } else if (id == R.id.rl_16) {
            Intent intent16 = new Intent(this, VideoSettingActivity.class);
            intent16.putExtra("uid", mCamera.getUid());
            startActivity(intent16);
        } else if (id == R.id.rl_18) {
            Intent intent17 = new Intent(this, BrightnessSettingActivity.class);
            intent17.putExtra("uid", mCamera.getUid());
            startActivity(intent17);
        } else if (id == R.id.light_add_delete_foot_advan) {
            // The media folder is listed on a background thread as soon as the dialog opens, so
            // mPhotosearch is filled while the user decides.
            localPath = HiDataValue.ROOTPATH + "IOTLiving/" + deviceId + "/";
            new ListFileThread().start();
            final PromptDialog deleteDialog = PromptDialog.createDialog(this);
            deleteDialog.setTitle(getString(R.string.dialog_prompt));
            deleteDialog.setMessage(getString(R.string.LIGHT_NEW_START_31));
            deleteDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setConfirmOnClickListener(getString(R.string.ADD_Jake_Bufang_de), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    SimpleHUD.showLoadingMessage(DeviceSettingActivity.this, "", false,30000);
                    // The device reset commands go out only if the admin checkbox was ticked.
                    if (isReset){
                        mCamera.sendIOCtrl(37122, new byte[0]);
                        mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0,IOCtrl485.IO_IOCTRL_LIG_485_SET_RESET));
                    }
					// Push is unbound, and this camera's stored keys for name, admin state and
					// cache are removed. The two cache flags are also set to false.
					mCamera.bindPushState(false,bindPushResult);
					SharePreUtils.removeKey("upName",DeviceSettingActivity.this,mCamera.getUid()+"upName");
					SharePreUtils.removeKey("Admin_ko",DeviceSettingActivity.this,mCamera.getUid());
					SharePreUtils.removeKey("cache",DeviceSettingActivity.this,mCamera.getUid());
					SharePreUtils.putBoolean("cache",DeviceSettingActivity.this,"isFirstPbOnline",false);
					SharePreUtils.putBoolean("cache",DeviceSettingActivity.this,mCamera.getUid() + "pb",false);
                    // State 0 is passed here, whereas sendRegisterToken sends 1.
                    sendUnRegister(mCamera, 0);
                    // This activity is passed as the helper's listener, and onFinish closes the
                    // screen.
                    mFileOperationHelper = new FileOperationHelper(DeviceSettingActivity.this,DeviceSettingActivity.this);
                    // The actual removal is posted one second later as message 65537 carrying the
                    // camera, so the commands and unbinding above run first.
                    Message message1 = mHandler.obtainMessage();
                    message1.what = 65537;
                    message1.obj = mCamera;
                    mHandler.sendMessageDelayed(message1, 1000);
                }
            });
            // Only admins see the reset checkbox; for others isReset keeps its current value.
            if(admin_ko.equals("admin")){
                deleteDialog.setCheckBox(getString(R.string.LIGHT_NEW_START_32), new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        isReset = isChecked;
                    }
                });
            }
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.setCancelable(true);
            deleteDialog.show();
        } else if (id == R.id.wifidvsuidinfo) {
            // The ID opens the camera's Wi-Fi and its signal, which the replies to the access point
            // list (16764 where supported, else 16645) fill in below.
            dialog_wifiParams = Dialog_WIFIParams.createDialog(this);
            dialog_wifiParams.setTitle(getString(R.string.devicesetting_wifi_params));
            dialog_wifiParams.setWifiSSID(ssid);
            wifiSignal = dialog_wifiParams.getSignal();
            dialog_wifiParams.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_wifiParams.dismiss();
                }
            });
            dialog_wifiParams.show();
            // The AP-list request uses 16764 when supported, else 16645. Its reply looks up the
            // stored ssid to fill the signal text.
            if (mCamera.getCommandFunction(16764)) {
                mCamera.sendIOCtrl(16764, new byte[0]);
            } else {
                mCamera.sendIOCtrl(16645, new byte[0]);
            }
        } else if (id == R.id.rl_19) {
            Intent intent18 = new Intent(this, InfraredLightActivity.class);
            intent18.putExtra("uid", mCamera.getUid());
            startActivity(intent18);
        } else if (id == R.id.subscription_title || id == R.id.iv_edit) {
            final PromptDialog modifyName = PromptDialog.createDialog(this);
            modifyName.setTitle(getString(R.string.String_device_change_nickname));
            modifyName.setEditingText(mCamera.getNickName(), new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // nickname is updated only through this watcher, and it keeps the last edited
                    // value across dialogs.
                    nickname = s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            modifyName.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyName.dismiss();
                }
            });
            modifyName.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name shows a toast and leaves the dialog open.
                    if (nickname.length() == 0) {
                        Toast.makeText(DeviceSettingActivity.this, getText(R.string.tips_null_username), Toast.LENGTH_SHORT).show();
                    } else {
                        // isChangeName is never set back to false, so after one rename every later
                        // confirm also tries to upload.
                        if (!mCamera.getNickName().equals(nickname)) {
                            mCamera.setNickName(nickname);
                            isChangeName = true;
                        }
                        mSubscriptionTitle.setText(nickname);
                        mCamera.updateInDatabase(DeviceSettingActivity.this);
                        if (isChangeName) {
                            // Only the uploaded copy is cut to 31 characters. For example, a
                            // 40-character name is saved locally in full, but its first 31
                            // characters are sent.
                            if (nickname.length() > 31) {
                                nickname = nickname.substring(0, 31);
                            }
                            // The name is uploaded only if it is not blank and push state is
                            // positive.
                            if (!TextUtils.isEmpty(nickname.trim()) && mCamera.getPushState() > 0) {
                                UpnameUtils.upName(nickname, DeviceSettingActivity.this, mCamera);
                            }
                        }


                        // The "camera_init_end" broadcast is sent after each accepted rename.
                        Intent intent=new Intent();
                        intent.setAction("camera_init_end");
                        sendBroadcast(intent);

                        modifyName.dismiss();
                    }
                }
            });
            modifyName.setCanceledOnTouchOutside(true);
            modifyName.setCancelable(true);
            modifyName.show();
        }
    }


    String nickname = "";
    private boolean isChangeName = false;


    /**
     * Nothing is sent when push state is 1 or when the device lacks command 16691. The time field
     * is hours since the epoch; for example 7,200,000 ms / 1000 / 60 / 60 = 2.
     */
    private void sendUnRegister(MyCamera myCamera, int state) {
        if (myCamera.getPushState() == 1) {
            return;
        }
        if (!myCamera.getCommandFunction(16691)) {
            return;
        }
        myCamera.sendIOCtrl(16691, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, myCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 60 / 60), state));
    }

    /**
     * Push states 0 and 1 are skipped, and so is a device without 16690. Otherwise it sends the
     * same token struct as unregister, with final value 1.
     */
    protected void sendRegisterToken(MyCamera camera) {
        if (camera.getPushState() == 1 || camera.getPushState() == 0) {
            return;
        }

        if (!camera.getCommandFunction(16690)) {
            return;
        }
        camera.sendIOCtrl(16690, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0,
                camera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 60 / 60), 1));

    }

    /**
     * Missing server data gets a default that is stored first. The server is sent only when 16735
     * is supported, push exists, and the push server splits into four integer parts.
     */
    protected void sendServer(MyCamera camera) {
        if (camera.getServerData() == null) {
            camera.setServerData("47.91.149.233");
            camera.updateServerInDatabase(DeviceSettingActivity.this);

        }
        if (!camera.getCommandFunction(16735)) {
            return;
        }
        if (camera.push != null) {
            String ser = camera.push.getPushServer();
            // The dot is escaped because split takes a regular expression.
            String[] str = ser.split("\\.");


            if (str.length == 4 && isInteger(str[0]) && isInteger(str[1])
                    && isInteger(str[2]) && isInteger(str[3])) {
                byte[] data = CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(camera.push.getPushServer());
                Log.e("==push.getPushServer()", "sendServer()" + camera.push.getPushServer());
                camera.sendIOCtrl(16735, data);

            }
        }
    }

    /**
     * 显示Progress
     */
    private void showProgress(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * 判断字符串是否是整数
     */
    public static boolean isInteger(String value) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int errorCode) {
        // The session state is only posted to mHandler, and its case there does nothing.
        Message message = Message.obtain();
        message.what = -1879048191;
        message.obj = hiCamera;
        message.arg1 = errorCode;
        mHandler.sendMessage(message);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int avChannel, byte[] data, int type) {
        // Replies from other cameras are ignored. Otherwise the payload rides in the bundle, arg1
        // carries the command code that mHandler switches on, and arg2 carries the type.
        if (hiCamera != mCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message message = mHandler.obtainMessage();
        message.what = -1879048189;
        message.obj = hiCamera;
        message.arg1 = avChannel;
        message.arg2 = type;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Runs listFile off the UI thread. It is started each time the delete dialog opens.
     */
    private class ListFileThread extends Thread {
        @Override
        public void run() {
            listFile();
        }
    }

    /**
     * Filled by listFile and handed to FileOperationHelper.Delete when message 65537 runs.
     */
    private ArrayList<ImageTime> mPhotosearch = new ArrayList<ImageTime>();

    /**
     * Created with the no-argument constructor during activity construction, so messages are
     * handled on that thread's looper, where views can be updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message posted here carries its camera in obj, so camera is the same device as
            // mCamera.
            final MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {
                // session state changes need no handling here
                case -1879048191:
                    break;

                case -1879048189:
                    switch (msg.arg2) {
                        // Only replies of type 0 are parsed; any other type is dropped.
                        case 0:
                            byte[] data = msg.getData().getByteArray("data");

                            switch (msg.arg1) {
                                // The 16643 and 16762 replies both carry an SSID. It is stored in
                                // ssid for the signal lookup, and a blank one shows the tip_no
                                // text; either way the spinner is hidden.
                                case 16643:
                                    HiChipDefines.HI_P2P_S_WIFI_PARAM wifiParam2 = new HiChipDefines.HI_P2P_S_WIFI_PARAM(data);
                                    ssid = new String(wifiParam2.strSSID).trim();
                                    if(TextUtils.isEmpty(ssid.trim())){
                                        searchlan_status2.setText(getString(R.string.tip_no));
                                        spin_kit2.setVisibility(View.GONE);
                                    }else{
                                        searchlan_status2.setText(ssid);
                                        spin_kit2.setVisibility(View.GONE);
                                    }
                                    break;

                                case 16762:
                                    HiChipDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1 wifi255 = new HiChipDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1(data);
                                    ssid = new String(wifi255.strSSID).trim();
                                    if(TextUtils.isEmpty(ssid.trim())){
                                        searchlan_status2.setText(getString(R.string.tip_no));
                                        spin_kit2.setVisibility(View.GONE);
                                    }else {
                                        searchlan_status2.setText(ssid);
                                        spin_kit2.setVisibility(View.GONE);
                                    }
                                    break;

                                // The payload starts with a little-endian entry count, and entry j
                                // begins at 4 + j × totalSize. Its first 32 bytes are the SSID and
                                // its signal sits at entry offset + 34. For example, with
                                // totalSize T the second entry starts at 4 + T. The loop stops
                                // once an entry would run past the data.
                                case 16645: {
                                    if (data != null && data.length > 0) {
                                        int Num = Packet.byteArrayToInt_Little(data, 0);
                                        int totalSize = HiChipDefines.SWifiAp.getTotalSize();
                                        if (Num > 0 && data.length >= 40) {
                                            String tsid = "";
                                            for (int j = 0; j < Num; j++) {
                                                // each entry: 32-byte SSID followed by mode, encryption type and signal
                                                byte[] ssidBytes = new byte[32];
                                                int offset = j * totalSize + 4;
                                                if (offset < 0 || offset + 35 > data.length) {
                                                    break;
                                                }
                                                System.arraycopy(data, offset, ssidBytes, 0, 32);
                                                byte Signal = data[offset + 34];
                                                try {
                                                    tsid = new String(ssidBytes, "UTF-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                // Matches against the ssid from the earlier Wi-Fi
                                                // parameter reply, then stops at the first match.
                                                if(tsid.trim().equals(ssid)){
                                                    String signalText=null;
                                                    // Signal bands are below 20, 20–49, 50–79 and 80 or
                                                    // more; for example 65 picks SIGNAL_STENGTH3. The
                                                    // signal is a signed byte formatted as an int.
                                                    if (Signal < 20) {
                                                        signalText = String.format(getText(R.string.SIGNAL_STENGTH1).toString(), (int) Signal);
                                                    } else if (Signal < 50) {
                                                        signalText = String.format(getText(R.string.SIGNAL_STENGTH2).toString(), (int) Signal);
                                                    } else if (Signal < 80) {
                                                        signalText = String.format(getText(R.string.SIGNAL_STENGTH3).toString(), (int) Signal);
                                                    } else {
                                                        signalText = String.format(getText(R.string.SIGNAL_STENGTH4).toString(), (int) Signal);
                                                    }
                                                    if (wifiSignal != null) {
                                                        wifiSignal.setText(signalText);
                                                    }
                                                    dialog_wifiParams.setSignalVisible();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;

                                // Here an 8-byte header is followed by 68-byte entries. Because j
                                // counts down from Num, the offsets run upward; for example Num 3
                                // gives 8, 76, 144. The walk stops at the first entry that would
                                // pass the end of data.
                                case 16764: {

                                    HiChipDefines.HI_P2P_S_WIFI_LIST_EXT listExt = new HiChipDefines.HI_P2P_S_WIFI_LIST_EXT(data);
                                    int Num = listExt.u32Num;
                                    int flag = listExt.flag;
                                    String tsid="";
                                    if(Num>0){
                                        for (int j = Num; j > 0; j--) {
                                            int entryOffset = 8 + (listExt.u32Num - j) * 68;
                                            if (entryOffset < 0 || entryOffset + 68 > data.length) {
                                                break;
                                            }
                                            HiChipDefines.SWifiAp_Ext list = new HiChipDefines.SWifiAp_Ext(data, entryOffset);
                                            try {
                                                tsid = new String(list.strSSID, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            if(tsid.trim().equals(ssid)){
                                                byte Signal = list.Signal;
                                                String signalText=null;
                                                if (Signal < 20) {
                                                    signalText = String.format(getText(R.string.SIGNAL_STENGTH1).toString(), (int) Signal);
                                                } else if (Signal < 50) {
                                                    signalText = String.format(getText(R.string.SIGNAL_STENGTH2).toString(), (int) Signal);
                                                } else if (Signal < 80) {
                                                    signalText = String.format(getText(R.string.SIGNAL_STENGTH3).toString(), (int) Signal);
                                                } else {
                                                    signalText = String.format(getText(R.string.SIGNAL_STENGTH4).toString(), (int) Signal);
                                                }
                                                wifiSignal.setText(signalText);
                                                dialog_wifiParams.setSignalVisible();
                                                break;
                                            }
                                        }
                                    }

                                }
                                break;

                                // A value of 0 or 1 sets the switch without sending anything,
                                // thanks to the isPressed check. Any other value leaves the switch
                                // as it was. Either way the spinner gives way to the switch.
                                case IOCtrl485.HI_P2P_GET_LIGHT_CTRL:
                                    osdGetReq1 = new IOCtrl485.OSDGetReq1(data);
                                    if(osdGetReq1!=null){
                                        if(osdGetReq1.u32LightEnable==0){
                                            switch_17.setChecked(false);
                                        }else if(osdGetReq1.u32LightEnable==1){
                                            switch_17.setChecked(true);
                                        }
                                        spin_kit17.setVisibility(View.GONE);
                                        switch_17.setVisibility(View.VISIBLE);
                                    }
                                    SimpleHUD.DismissDialog();
                                    break;
                                case IOCtrl485.HI_P2P_SET_LIGHT_CTRL:
                                    SimpleHUD.DismissDialog();
                                    break;
                                // After the reboot reply the camera is marked with isSystemState 1
                                // and the screen closes.
                                case 37121:
                                    mCamera.isSystemState = 1;
                                    SimpleHUD.DismissDialog();
                                    finish();
                                    break;

                                // Both model replies store the device name as the model, save it,
                                // then apply row visibility and ask for the light state.
                                case 28945:
                                    HiChipDefines.HI_P2P_S_DEV_INFO pDevVerInfo = new HiChipDefines.HI_P2P_S_DEV_INFO(data);
                                    camera.model = Packet.getString(pDevVerInfo.strDeviceName);
                                    camera.updateInDatabase(DeviceSettingActivity.this);
                                    setVisible();
                                    getLightParams();
                                    SimpleHUD.DismissDialog();
                                    break;

                                case 16663:
                                    HiChipDefines.HI_P2P_GET_DEV_INFO_EXT devVerInfoext = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                                    String sversion = Packet.getString(devVerInfoext.aszSystemName);
                                    camera.model = sversion;
                                    camera.updateInDatabase(DeviceSettingActivity.this);
                                    setVisible();
                                    getLightParams();
                                    SimpleHUD.DismissDialog();
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                // Disconnects the camera, removes it from the list and the database, and deletes
                // the files gathered by listFile. The progress dialog shows only when Delete
                // returns true.
                case 65537:
                    camera.disconnect(1);
                    camera.deleteInCameraList();
                    camera.deleteInDatabase(DeviceSettingActivity.this);
                    // The remaining cameras get their order renumbered from 0; for example three
                    // left become 0, 1 and 2.
                    for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
                        HiDataValue.CameraList.get(i).updateDeviceOrderByUID(DeviceSettingActivity.this, i);
                    }
                    SimpleHUD.DismissDialog();
                    if (mFileOperationHelper.Delete(mPhotosearch)) {
                        showProgress(getString(R.string.ADD_DELETEDVS_ADDD1));
                    }

                    break;

            }
        }
    };

    /**
     * Uses 16762 when supported, else 16643 with a null payload. The reply fills
     * searchlan_status2.
     */
    private void getWIFIParams() {
        if(mCamera.getCommandFunction(16762)){
            mCamera.sendIOCtrl(16762, new byte[0]);
        }else{
            mCamera.sendIOCtrl(16643, null);
        }
    }

    /**
     * Called with this as FileOperationHelper's listener; it closes the progress dialog and the
     * screen.
     */
    @Override
    public void onFinish() {
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        finish();
    }

    @Override
    public void onFileChanged(String file) {

    }


    /**
     * Rebuilds mPhotosearch from the camera's media folder. Media files are collected and every
     * other name is skipped.
     */
    private void listFile() {
        mPhotosearch.clear();
        File file = new File(localPath);
        // A missing folder is created, so list() returns an empty array rather than null in the
        // usual case.
        if (!file.exists()) {
            file.mkdirs();
        }
        String[] file_str = file.list();
        if (file_str == null) {
            return;
        }
        // Names are walked from last to first. Videos (.avi, .mp4) are type 1 and images (.jpg)
        // are type 0, and all are pre-checked so Delete takes every entry. Names without a dot
        // are skipped.
        for (int i = file_str.length - 1; i >= 0; i--) {
            System.out.println("file:" + localPath + "/" + file_str[i]);
            String name = file_str[i];
            if (!name.contains(".")) continue;
            // The extension is the text from the last dot onward and is compared case-sensitively,
            // so "clip.MP4" is skipped.
            if (name.substring(name.lastIndexOf("."), name.length()).equals(".avi")
                    || name.substring(name.lastIndexOf("."), name.length()).equals(".mp4")) {
                ImageTime imageTime = new ImageTime();
                imageTime.setFileName(file_str[i]);
                imageTime.setFilePath(localPath + "/" + file_str[i]);
                imageTime.setType(1);
                File file2 = new File(imageTime.getFilePath());
                imageTime.setTime(file2.lastModified());
                imageTime.setCheck(true);
                // The size comes from FileInputStream.available(). If opening fails, size stays 0
                // and the video is left out.
                FileInputStream f = null;
                int size = 0;
                try {
                    f = new FileInputStream(file2);
                    size = f.available();
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Videos of 10 bytes or less are not collected. Images are collected with no size
                // check.
                if (size > 10) {
                    mPhotosearch.add(imageTime);
                }
            } else if (name.substring(name.lastIndexOf("."), name.length()).equals(".jpg")) {
                System.out.println("jpg file:" + localPath + "/" + file_str[i]);
                ImageTime imageTime = new ImageTime();
                imageTime.setFileName(file_str[i]);
                imageTime.setFilePath(localPath + "/" + file_str[i]);
                imageTime.setType(0);
                File file2 = new File(imageTime.getFilePath());
                imageTime.setTime(file2.lastModified());
                imageTime.setCheck(true);
                mPhotosearch.add(imageTime);
            }

        }
    }

}
