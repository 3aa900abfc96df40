/*
 * Provides one camera's screen for motion detection, a PIR option relayed through the 485
 * commands, alarm push binding and the push display name. initViewAndData finds the MyCamera whose
 * uid came in the intent and registers this activity as its IO listener. It then sends four 20737
 * requests, one per area 1 to 4, and two HI_P2P_LIGHT_GET_485 queries. Every camera reply and
 * every push-bind result becomes a Message for the handler, so all widget updates run on the main
 * thread. The handler fills md_param to md_param4 and the switches, and sendMotionDetection writes
 * the edited state back with command 16770.
 */
package com.torlerix.iotliving.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.customview.CropImageView;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.DensityUtil;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.torlerix.iotliving.utils.MobileInfoUtils;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.utils.SystemUtils;
import com.torlerix.iotliving.utils.TokenUtils;
import com.torlerix.iotliving.utils.UpnameUtils;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.push.HiPushSDK;

import java.io.File;
import java.util.regex.Pattern;

/***
 * 声光报警，PIR设置
 */
public class AlarmSettingExtActivity extends BaseActivity implements ICameraIOSessionCallback {

    private Toolbar toolbar;
    private CropImageView cropImageView;
    private SwitchCompat togbtn_motion_detection;//移动侦测开关
    private RadioGroup mMotionZonesRg;
    private RadioButton mMotionZones_select01;
    private RadioButton mMotionZones_select02;
    private RadioButton mMotionZones_select03;
    private RadioButton mMotionZones_select04;
    private LinearLayout ll_motion_area;//移动区域
    private LinearLayout ll_sensitivity;//灵敏度布局
    private RadioButton rbtn_left_area;
    private RadioButton rbtn_all_area;
    private RadioButton rbtn_right_area;
    private RadioGroup rg_area;
    private TextView tvOpenBattery;
    private TextView tvOpenNotif;

    /**
     * Area 1 as the last 20737 reply reported it; it stays null until that reply arrives, and
     * sendMotionDetection returns without sending while it is null.
     */
    HiChipDefines.HI_P2P_S_MD_PARAM md_param = null;
    /**
     * Areas 2 to 4 are never edited on screen; they are kept only so sendMotionDetection can
     * resend them with u32Enable forced to 0.
     */
    HiChipDefines.HI_P2P_S_MD_PARAM md_param2 = null;
    HiChipDefines.HI_P2P_S_MD_PARAM md_param3 = null;
    HiChipDefines.HI_P2P_S_MD_PARAM md_param4 = null;

    /**
     * Cleared the first time the user turns detection on after the parameters have loaded, so the
     * extra delayed send in the switch listener happens once per screen.
     */
    private boolean isFirstSet = true;
    /**
     * Stays true until the first 20737 reply has been handled; while it is true, a switch-on event
     * takes the listener's else branch.
     */
    private boolean isFirstGetParams = true;//判断是否第一次获取参数
    /**
     * Set only by the done menu item and cleared by the first successful 16770 reply that arrives
     * while detection is on, so that reply shows a single success toast.
     */
    private boolean isNeedToast;
    private MyCamera mCamera;
    private SwitchCompat alarm_push_push_tgbtn;
    private LinearLayout ll_pir_text;//PIR界面
    private LinearLayout ll_pir_push;//关闭布局
    private RadioGroup radio_group_pir_push;//按钮组
    private RadioButton radio_group_pir_push_open;//选择开
    private RadioButton radio_group_pir_push_close;//选择关
    private TextView etPushName;
    private ImageView ivUpName;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_alarm_setting_ext);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.LIGHT_NEW_START_101));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //使能应用图标，如果设为false就不能点击返回了
        getSupportActionBar().setHomeButtonEnabled(true);
        initViewAndData();
    }

    private void initViewAndData() {
        // The loop stops at the first camera whose uid matches; mCamera stays null when none does.
        String uid = getIntent().getStringExtra("uid");
        for (MyCamera myCamera : HiDataValue.CameraList) {
            if (uid.equals(myCamera.getUid())) {
                mCamera = myCamera;
                // Registered before the requests below so that no reply arrives unheard.
                mCamera.registerIOSessionListener(this);
                // Each request carries only the area index (1 to 4) with every other field zero;
                // the handler reads u32Area in the reply to decide which md_param slot to fill.
                HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0));
                mCamera.sendIOCtrl(20737, md_param_ddd.parseContent());

                HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd2 = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(2, 0, 0, 0, 0, 0, 0));
                mCamera.sendIOCtrl(20737, md_param_ddd2.parseContent());

                HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd3 = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(3, 0, 0, 0, 0, 0, 0));
                mCamera.sendIOCtrl(20737, md_param_ddd3.parseContent());

                HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd4 = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(4, 0, 0, 0, 0, 0, 0));
                mCamera.sendIOCtrl(20737, md_param_ddd4.parseContent());

                // Two separate 485 queries; their replies share one command id and are told apart
                // in the handler by which request string the reply text contains.
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_MZH));

                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_PIR));
                break;
            }
        }
        // initView dereferences mCamera, so it has to run after the camera lookup above, and the
        // screen closes when no camera has this uid.
        if (HiTools.cameraWhetherNull(this, mCamera)) {
            return;
        }
        initView();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds action_done, the item that saves the motion settings.
        getMenuInflater().inflate(R.menu.add_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Done shows a loading HUD, marks that a success toast is wanted, and sends the current UI
        // state; the 16770 reply closes the HUD.
        if (id == R.id.action_done) {
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            isNeedToast = true;
            sendMotionDetection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setListeners() {
        // Maps the three area radio buttons to crop view areas 1, 2 and 3; any other id leaves the
        // crop view as it is.
        rg_area.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_left_area:
                        cropImageView.setArea(1);
                        break;
                    case R.id.rbtn_all_area:
                        cropImageView.setArea(2);
                        break;
                    case R.id.rbtn_right_area:
                        cropImageView.setArea(3);
                        break;
                }
            }
        });
    }

    private void initView() {
        rg_area = findViewById(R.id.rg_area);
        cropImageView = findViewById(R.id.cropimageview);
        ll_motion_area = findViewById(R.id.ll_motion_area);
        rbtn_left_area = findViewById(R.id.rbtn_left_area);
        rbtn_all_area = findViewById(R.id.rbtn_all_area);
        rbtn_right_area = findViewById(R.id.rbtn_right_area);
        // Gives the crop view the camera resolution before any area is drawn; handSensiArea later
        // reads its mainStreamWidth and mainStreamHeight.
        cropImageView.getMainStream(mCamera.u32Resolution);

        //===========移动侦测部分===========
        togbtn_motion_detection = findViewById(R.id.togbtn_motion_detection);
        ll_sensitivity = findViewById(R.id.ll_sensitivity);
        mMotionZonesRg = findViewById(R.id.radio_group_motion);
        mMotionZones_select01 = findViewById(R.id.radio_group_motion_01);
        mMotionZones_select02 = findViewById(R.id.radio_group_motion_02);
        mMotionZones_select03 = findViewById(R.id.radio_group_motion_03);
        mMotionZones_select04 = findViewById(R.id.radio_group_motion_04);
        //===========下面是声光报警设置===========
        alarm_push_push_tgbtn = findViewById(R.id.light_add_switch_motion_pushmsg);
        tvOpenBattery = findViewById(R.id.tv_open_battery);
        tvOpenNotif = findViewById(R.id.tv_open_notice);

        tvOpenBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the root system settings screen rather than a specific page.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        tvOpenNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileInfoUtils.jumpStartInterface(AlarmSettingExtActivity.this);
            }
        });

        // The initial state is set before the listener is attached, so showing the stored push
        // state never starts a bind.
        if (mCamera.getPushState() > 0) {
            alarm_push_push_tgbtn.setChecked(true);
        } else {
            alarm_push_push_tgbtn.setChecked(false);
        }

        alarm_push_push_tgbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The handler sets mChecked just before it flips the switch back after a failed
                // bind or unbind; this skips that programmatic change so it does not start another
                // bind.
                if (mChecked) {
                    mChecked = false;
                    return;
                }
                String pushToken;
                String pushToken1;
                // Chooses the token by locale: HiDataValue.NewPushToken when SystemUtils.isZh is
                // true, otherwise HiDataValue.FcmToken.
                if (SystemUtils.isZh(AlarmSettingExtActivity.this)) {
                    if (SystemUtils.isHuaweiMobile(AlarmSettingExtActivity.this)) {
                        pushToken = HiDataValue.NewPushToken;
                    } else {
                        pushToken = HiDataValue.NewPushToken;
                    }
                    pushToken1 = pushToken;
                } else {
                    pushToken1 = HiDataValue.FcmToken;
                }

                // A bind is attempted only if the chosen token or HiDataValue.XGToken is
                // non-empty; otherwise the switch is flipped back and a failure toast is shown.
                if (TextUtils.isEmpty(pushToken1) && TextUtils.isEmpty(HiDataValue.XGToken)) {
                    buttonView.setChecked(!buttonView.isChecked());
                    HiToast.showToast(AlarmSettingExtActivity.this, getString(R.string.tip_open_faild));
                    return;
                }
                // Turning push off first unbinds the registrations recorded in the cache and drops
                // the saved push name, then asks the camera to unbind; each outcome returns
                // through bindPushResult.
                if (!buttonView.isChecked()) {
                    unbindOldRegist(mCamera);
                    SharePreUtils.removeKey("upName", AlarmSettingExtActivity.this, mCamera.getUid() + "upName");
                }
                SimpleHUD.showLoadingMessage(AlarmSettingExtActivity.this, "", false, 30000);
                mCamera.bindPushState(buttonView.isChecked(), bindPushResult);
            }
        });

        togbtn_motion_detection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The first branch runs only for a user switch-on after the first 20737 reply;
                // switch-off events and switch-on events before that reply both take the else
                // branch.
                if (isChecked && !isFirstGetParams) {
                    if (isFirstSet) {
                        // On the first user switch-on, the current settings are also written back
                        // one second later.
                        ll_motion_area.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                sendMotionDetection();
                            }
                        }, 1000);
                        isFirstSet = false;
                    }
                    SimpleHUD.showLoadingMessage(AlarmSettingExtActivity.this, "", false, 30000);
                    // Asks again for all four areas, so the 20737 replies refresh md_param to
                    // md_param4 and close the loading HUD.
                    HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0));
                    mCamera.sendIOCtrl(20737, md_param_ddd.parseContent());

                    HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd2 = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(2, 0, 0, 0, 0, 0, 0));
                    mCamera.sendIOCtrl(20737, md_param_ddd2.parseContent());

                    HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd3 = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(3, 0, 0, 0, 0, 0, 0));
                    mCamera.sendIOCtrl(20737, md_param_ddd3.parseContent());

                    HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd4 = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(4, 0, 0, 0, 0, 0, 0));
                    mCamera.sendIOCtrl(20737, md_param_ddd4.parseContent());

                    ll_motion_area.setVisibility(View.VISIBLE);
                    ll_sensitivity.setVisibility(View.VISIBLE);
                } else {
                    // Hides the area and sensitivity rows and clears the area radios; one second
                    // later sendMotionDetection sends area 1 with u32Enable 0 and disables areas 2
                    // to 4.
                    ll_motion_area.setVisibility(View.GONE);
                    ll_sensitivity.setVisibility(View.GONE);
                    rbtn_left_area.setChecked(false);
                    rbtn_all_area.setChecked(false);
                    rbtn_right_area.setChecked(false);
                    ll_motion_area.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sendMotionDetection();
                        }
                    }, 1000);
                }
            }
        });
        // The saved push name is stored per camera under the uid followed by "upName".
        String upName = SharePreUtils.getString("upName", this, mCamera.getUid() + "upName");
        etPushName = findViewById(R.id.et_pushname);
        ivUpName = findViewById(R.id.iv_up_name);

        LinearLayout llPushName = findViewById(R.id.ll_pushname);
        // The row opens a rename dialog seeded with the camera's nickname; confirming saves the
        // name locally and uploads it while push is on.
        llPushName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PromptDialog modifyName = PromptDialog.createDialog(AlarmSettingExtActivity.this);
                modifyName.setTitle(AlarmSettingExtActivity.this.getString(R.string.String_device_change_push));
                modifyName.setEditingText(mCamera.getNickName(), new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Holds whatever the watcher last reported; the field is shared and is not
                        // reset when a new dialog opens.
                        nickname = s.toString();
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
                        // Only a zero-length name is rejected. A name of three spaces has length
                        // 3, so it is saved as the nickname, but it trims to empty and is
                        // therefore not uploaded.
                        if (nickname.length() == 0) {
                            Toast.makeText(AlarmSettingExtActivity.this, AlarmSettingExtActivity.this.getText(R.string.push_input_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        etPushName.setText(nickname);
                        mCamera.setNickName(nickname);
                        mCamera.updateInDatabase(AlarmSettingExtActivity.this);
                        if (!TextUtils.isEmpty(nickname.trim())) {
                            // The name is uploaded to the push service only while the camera has
                            // push enabled, that is, when getPushState() is above 0.
                            if (mCamera.getPushState() > 0) {
                                UpnameUtils.upName(nickname, AlarmSettingExtActivity.this, mCamera);
                            }
                        }
                        modifyName.dismiss();
                    }
                });
                modifyName.setCanceledOnTouchOutside(true);
                modifyName.setCancelable(true);
                modifyName.show();
            }
        });

        // Shows the saved push name when there is one, otherwise the camera nickname.
        if (!TextUtils.isEmpty(upName)) {
            etPushName.setText(upName);
        } else {
            etPushName.setText(mCamera.getNickName());
        }

        ll_pir_text = findViewById(R.id.ll_pir_text);//PIR界面
        ll_pir_push = findViewById(R.id.ll_pir_push);//关闭布局
        radio_group_pir_push = findViewById(R.id.radio_group_pir_push);//按钮组
        radio_group_pir_push_open = findViewById(R.id.radio_group_pir_push_open);//选择开
        radio_group_pir_push_close = findViewById(R.id.radio_group_pir_push_close);//选择关

        radio_group_pir_push_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择开
                SimpleHUD.showLoadingMessage(AlarmSettingExtActivity.this, "", false, 30000);
                // Sends the PIR-open request through the 485 set command; the HI_P2P_LIGHT_SET_485
                // reply closes the HUD.
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_PIR_OPEN, 8));
            }
        });
        radio_group_pir_push_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择关
                SimpleHUD.showLoadingMessage(AlarmSettingExtActivity.this, "", false, 30000);
                // Same as the open button, but with the PIR-close request string.
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_PIR_CLOSE, 8));
            }
        });
    }

    /**
     * Writes the UI state into area 1 and sends it with 16770. Areas 2 to 4 are sent only when
     * detection is off, each forced to disabled. It does nothing while area 1 is still null, even
     * when another area's reply has come.
     */
    protected void sendMotionDetection() {
        if (md_param == null) {
            return;
        }
        int enable = 0;
        if (togbtn_motion_detection.isChecked()) {
            enable = 1;
        }
        md_param.struArea.u32Enable = enable;

        // Sensitivity defaults to 100 when no level is checked. The four buttons map to 25, 50, 75
        // and 100, and each value falls back into its own band when read back, so 50 from select02
        // re-selects select02.
        int sensi = 100;

        if (mMotionZones_select01.isChecked()) {
            sensi = 25;
        } else if (mMotionZones_select02.isChecked()) {
            sensi = 50;
        } else if (mMotionZones_select03.isChecked()) {
            sensi = 75;
        } else if (mMotionZones_select04.isChecked()) {
            sensi = 100;
        }
        md_param.struArea.u32Sensi = sensi;

        // The area geometry sent is the rectangle currently drawn in the crop view, not the values
        // the camera reported.
        md_param.struArea.u32Width = cropImageView.getmDrawableFloatWidth();
        md_param.struArea.u32Height = cropImageView.getmDrawableFloatHeight();
        md_param.struArea.u32Y = cropImageView.getmDrawableFloatY();
        md_param.struArea.u32X = cropImageView.getmDrawableFloatX();

        Log.e("====", md_param.toString());

        mCamera.sendIOCtrl(16770, md_param.parseContent());
        // Areas 2 to 4 are sent only when detection is off and their replies have arrived, so
        // turning detection off disables every known area.
        if (!togbtn_motion_detection.isChecked() && md_param2 != null) {
            md_param2.struArea.u32Enable = 0;
            mCamera.sendIOCtrl(16770, md_param2.parseContent());
        }
        if (!togbtn_motion_detection.isChecked() && md_param3 != null) {
            md_param3.struArea.u32Enable = 0;
            mCamera.sendIOCtrl(16770, md_param3.parseContent());
        }
        if (!togbtn_motion_detection.isChecked() && md_param4 != null) {
            md_param4.struArea.u32Enable = 0;
            mCamera.sendIOCtrl(16770, md_param4.parseContent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
        }
    }

    @Override
    public void onPause() {
        // Stops camera replies from reaching this screen while it is not in the foreground.
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    /**
     * One-shot skip flag for the push switch listener; see the check at the top of that listener.
     */
    private boolean mChecked = false;
    /**
     * Last text typed in the rename dialog, read by its confirm button.
     */
    String nickname = "";
    /**
     * Passes each bind or unbind outcome to the handler so the UI is updated on the main thread;
     * only a bind success carries the camera in msg.obj. Name-upload results are ignored.
     */
    private MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {
        @Override
        public void onBindFail(MyCamera mMyCamera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_FAIL;
            handler.sendMessage(msg);
        }

        @Override
        public void onBindSuccess(MyCamera mMyCamera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_SUCCESS;
            msg.obj = mMyCamera;
            handler.sendMessage(msg);
        }

        @Override
        public void onUnBindFail(MyCamera mMyCamera) {
            Log.e("==push", "A  解绑 result: fail");
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_FAIL;
            handler.sendMessage(msg);
        }

        @Override
        public void onUnBindSuccess(MyCamera mMyCamera) {
            Log.e("==push", "A  解绑 result: su");
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_SUCCESS;
            handler.sendMessage(msg);
        }

        @Override
        public void onUpNameFail(MyCamera mMyCamera) {
        }

        @Override
        public void onUpNameSuccess(MyCamera mMyCamera) {
        }
    };

    /**
     * Message codes for the four push outcomes; they differ from -1879048189, which
     * receiveIOCtrlData uses for camera replies.
     */
    private static final int HANDLE_MESSAGE_BIND_FAIL = 0x80000002;
    private static final int HANDLE_MESSAGE_BIND_SUCCESS = 0x80000001;
    private static final int HANDLE_MESSAGE_UNBIND_FAIL = 0x80000004;
    private static final int HANDLE_MESSAGE_UNBIND_SUCCESS = 0x80000003;
    /**
     * Created when the activity is constructed, so it is tied to the main thread's looper, and
     * every message handled here runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Camera IO replies. arg2 holds codec_id from receiveIOCtrlData, and only 0 leads
                // to the payload being parsed.
                case -1879048189:
                    if (msg.arg2 == 0) {
                        Bundle data = msg.getData();
                        byte[] byteArray = data.getByteArray("data");
                        switch (msg.arg1) {
                            case 20737:
                                SimpleHUD.DismissDialog();
                                HiChipDefines.HI_P2P_S_MD_PARAM md_param_ddd = new HiChipDefines.HI_P2P_S_MD_PARAM(byteArray);
                                // The reply's u32Area picks the slot. Only area 1 drives the
                                // sensitivity buttons and the crop area; areas 2 to 4 are just
                                // stored.
                                if (md_param_ddd.struArea.u32Area == 1) {
                                    md_param = md_param_ddd;
                                    int sensi = md_param.struArea.u32Sensi;
                                    // Values outside 1 to 100 leave the group as it was. For
                                    // example, 60 falls in the 51 to 75 band and checks select03.
                                    if (sensi >= 1 && sensi <= 100) {
                                        if (sensi >= 1 && sensi <= 25) {
                                            mMotionZonesRg.check(mMotionZones_select01.getId());
                                        } else if (sensi > 25 && sensi <= 50) {
                                            mMotionZonesRg.check(mMotionZones_select02.getId());
                                        } else if (sensi > 50 && sensi <= 75) {
                                            mMotionZonesRg.check(mMotionZones_select03.getId());
                                        } else if (sensi > 75 && sensi <= 100) {
                                            mMotionZonesRg.check(mMotionZones_select04.getId());
                                        }
                                    }
                                    // Draws the reported area in the crop view; it runs only after
                                    // md_param has been set above.
                                    handSensiArea();
                                } else if (md_param_ddd.struArea.u32Area == 2) {
                                    md_param2 = md_param_ddd;
                                } else if (md_param_ddd.struArea.u32Area == 3) {
                                    md_param3 = md_param_ddd;
                                } else if (md_param_ddd.struArea.u32Area == 4) {
                                    md_param4 = md_param_ddd;
                                }
                                // setChecked runs the switch listener synchronously while
                                // isFirstGetParams is still true, and that path hides the rows.
                                // Setting them visible afterwards is what leaves them shown. An
                                // area 2-4 reply may come while area 1 has not.
                                if (md_param != null && md_param.struArea.u32Enable == 1) {
                                    togbtn_motion_detection.setChecked(true);
                                    ll_motion_area.setVisibility(View.VISIBLE);
                                    ll_sensitivity.setVisibility(View.VISIBLE);
                                }
                                // Cleared after any area's reply, so later switch-on events take
                                // the refresh branch in the listener.
                                isFirstGetParams = false;
                                break;
                            case 16770:
                                // The toast is shown only for a save started from the done item
                                // and only while detection is on; every successful 16770 reply
                                // closes the HUD.
                                if (isNeedToast && togbtn_motion_detection.isChecked()) {
                                    HiToast.showToast(AlarmSettingExtActivity.this, getString(R.string.application_success));
                                    isNeedToast = false;
                                }
                                SimpleHUD.DismissDialog();
                                break;
                            //获取485数据
                            case IOCtrl485.HI_P2P_LIGHT_GET_485:
                                // The 485 payload is read as text, and the request strings and
                                // markers are matched as substrings. The PIR rows become visible
                                // only when the MZH reply contains "3xa1" and are never hidden
                                // again here.
                                String data485 = new String(byteArray);
                                if (data485.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR)) {//设置PIR
                                    if (data485.contains("0xg1")) {//打开
                                        radio_group_pir_push.check(radio_group_pir_push_open.getId());
                                    } else if (data485.contains("0xg2")) {//关闭
                                        radio_group_pir_push.check(radio_group_pir_push_close.getId());
                                    }
                                } else if (data485.contains(IOCtrl485.IOCTRL_LIG_485_GET_MZH)) {//获取PIR开关
                                    if (data485.contains("3xa1")) {
                                        ll_pir_text.setVisibility(View.VISIBLE);
                                        ll_pir_push.setVisibility(View.VISIBLE);
                                    }
                                }
                                SimpleHUD.DismissDialog();
                                break;
                            case IOCtrl485.HI_P2P_LIGHT_SET_485:
                                SimpleHUD.dismiss();
                                break;
                        }
                    } else if (msg.arg1 == 16770) {
                        HiToast.showToast(AlarmSettingExtActivity.this, getString(R.string.application_fail));
                        SimpleHUD.DismissDialog();
                    }
                    break;
                // After a successful bind, server data is chosen from handSubXYZ and handSubWTU
                // and saved. The push server address is then sent and, unless getPushState() is 1,
                // the push token is registered with the camera.
                case HANDLE_MESSAGE_BIND_SUCCESS:
                    MyCamera mMyCamera = (MyCamera) msg.obj;
                    SimpleHUD.DismissDialog();
                    if (!mMyCamera.handSubXYZ()) {
                        if (mMyCamera.handSubWTU()) {
                            mMyCamera.setServerData("203.0.113.1");
                        } else {
                            mMyCamera.setServerData("203.0.113.2");
                        }
                    } else {
                        mMyCamera.setServerData("203.0.113.3");
                    }

                    mCamera.updateInDatabase(AlarmSettingExtActivity.this);
                    sendServer(mMyCamera);

                    sendRegister();
                    break;
                // Flips the switch back to off with mChecked set first, so the listener ignores
                // that change.
                case HANDLE_MESSAGE_BIND_FAIL:
                    HiToast.showToast(AlarmSettingExtActivity.this, getString(R.string.tip_open_faild));
                    mChecked = true;
                    alarm_push_push_tgbtn.setChecked(false);
                    SimpleHUD.DismissDialog();
                    mCamera.updateInDatabase(AlarmSettingExtActivity.this);
                    break;
                // sendUnRegister must run before setPushState(0), because it returns at once when
                // the push state is already 0.
                case HANDLE_MESSAGE_UNBIND_SUCCESS:
                    sendUnRegister();
                    mCamera.setPushState(0);
                    SimpleHUD.DismissDialog();
                    mCamera.updateInDatabase(AlarmSettingExtActivity.this);
                    break;
                // Flips the switch back on after a failed unbind, again with mChecked set so no
                // new bind starts.
                case HANDLE_MESSAGE_UNBIND_FAIL:
                    HiToast.showToast(AlarmSettingExtActivity.this, getString(R.string.tip_close_failed));
                    mChecked = true;
                    alarm_push_push_tgbtn.setChecked(true);
                    SimpleHUD.DismissDialog();
                    mCamera.updateInDatabase(AlarmSettingExtActivity.this);
                    break;
            }
        }

    };


    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int sID, byte[] data, int codec_id) {
        if (hiCamera != mCamera) {
            return;
        }
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = sID;
        msg.arg2 = codec_id;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {

    }

    /**
     * Area size is clamped to at least one fifth of the main stream, and the crop view's minimum
     * float size to one fifth of the view. The snapshot file for this uid is drawn if it exists,
     * otherwise the videoclip drawable.
     */
    private void handSensiArea(){
        if (md_param != null) {
            int x = md_param.struArea.u32X;
            int y = md_param.struArea.u32Y;
            int width = md_param.struArea.u32Width;
            int height = md_param.struArea.u32Height;
            // Example: with mainStreamWidth 1920 a reported width of 200 is raised to 384.
            if (width < cropImageView.mainStreamWidth / 5) {
                width = cropImageView.mainStreamWidth / 5;
            }
            if (height < cropImageView.mainStreamHeight / 5) {
                height = cropImageView.mainStreamHeight / 5;
            }
            cropImageView.mMinFloatHeight = cropImageView.getHeight()/5;
            cropImageView.mMinFloatWidth = cropImageView.getWidth()/5;
            Log.i("tedu", "--\ufffd\ufffd\ufffd\u8c78\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd--X-:" + x + "-Y-:" + y + "-width-:" + width + "-height-:" + height);
            String fileName = HiDataValue.LOCAL_VIDEO_PATH + mCamera.getUid() + "/" + mCamera.getUid() + ".jpg";
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 0;
            File bitmapFile = new File(fileName);
            if (bitmapFile.exists()) {
                Bitmap mainBitmap = BitmapFactory.decodeFile(fileName, options);
                cropImageView.setDrawable(mainBitmap, width, height, x, y);
            } else {
                Bitmap mainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.videoclip);
                cropImageView.setDrawable(mainBitmap, width, height, x, y);
            }
            int systemWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = cropImageView.getLayoutParams();
            params.width = systemWidth - DensityUtil.dp2px(this, 10);
            // The integer division runs first, so a width of 1070 gives 1070 / 16 = 66, times 9 =
            // 594, rather than 601.
            params.height = params.width / 16 * 9;
            cropImageView.setLayoutParams(params);
        }
    }

    /**
     * Accepts an optional sign followed by any number of digits. "192" matches, and because of the
     * star an empty string or a lone "+" also matches.
     */
    public static boolean isInteger(String src){
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(src).matches();
    }

    /**
     * Gives the camera default server data if it has none, then sends the push server address with
     * 16735. It sends only if the camera supports that command and the address splits into exactly
     * four dot-separated parts that pass isInteger.
     */
    protected void sendServer(MyCamera mMyCamera) {

        if (mMyCamera.getServerData() == null) {
            mMyCamera.setServerData("203.0.113.2");
            mMyCamera.updateServerInDatabase(this);
        }
        if (!mMyCamera.getCommandFunction(16735)) {
            return;
        }
        if(mMyCamera.push != null) {
            String addrString = mMyCamera.push.getPushServer();
            String[] addr = addrString.split("\\.");
            if (addr.length == 4) {
                if(isInteger(addr[0]) && isInteger(addr[1]) && isInteger(addr[2]) && isInteger(addr[3])) {
                    mMyCamera.sendIOCtrl(16735,  CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(mMyCamera.push.getPushServer()));
                }
            }
        }
    }
    /**
     * Registers the push token with 16690, but not when the push state is exactly 1 or the camera
     * lacks that command. The last field is 1 when the push state is positive.
     */
    private void sendRegister() {
        int displaypush = 0;
        if (mCamera.getPushState() == 1) {
            return;
        }
        if (!mCamera.getCommandFunction(16690)) {
            return;
        }
        if (mCamera.getPushState() > 0) {
            displaypush = 1;
        }
        byte[] data = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(),
                (int) (System.currentTimeMillis() / 1000 / 3600),displaypush);
        mCamera.sendIOCtrl(16690, data);
    }
    /**
     * The counterpart of sendRegister using 16691; it returns without sending when the push state
     * is already 0.
     */
    private void sendUnRegister() {
        int displaypush = 0;
        if (mCamera.getPushState() == 0){
            return;
        }
        if (!mCamera.getCommandFunction(16691)) {
            return;
        }
        if (mCamera.getPushState() > 0) {
            displaypush = 1;
        }
        byte[] data = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(),
                (int) (System.currentTimeMillis() / 1000 / 3600),displaypush);
        mCamera.sendIOCtrl(16691, data);
    }

    /**
     * Reads the four per-camera flags that record which push channels were registered before, then
     * lets handUnbind decide which ones to undo.
     */
    private void unbindOldRegist(MyCamera c){
        boolean isReJG = SharePreUtils.getBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReJG");
        boolean isReFCM = SharePreUtils.getBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReFCM");
        boolean isReFives = SharePreUtils.getBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReFives");
        boolean isReXg = SharePreUtils.getBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReXg");
        Log.e("==push", "上次注册：" + isReJG + isReFCM + isReFives + isReXg);
        handUnbind(c,isReJG,isReFCM,isReFives,isReXg);
    }

    /**
     * In the isZh locale, Fives is unbound only on the two phone brands checked here, and FCM only
     * when its flag is set. XG is unbound only when the JG, FCM and Fives flags are all false.
     * Elsewhere, Fives and XG each follow their own flag. The flags are read before any unbind, so
     * clearing one inside unBindFCM does not change the XG decision.
     */
    private void handUnbind(MyCamera c,boolean isReJG,boolean isReFCM,boolean isReFives,boolean isReXg){
        if(c == null){
            return;
        }
        if (SystemUtils.isZh(AlarmSettingExtActivity.this)) {
            if ((SystemUtils.isVIVOMobile(AlarmSettingExtActivity.this) || SystemUtils.isOPPOMobile(AlarmSettingExtActivity.this))) {
                if (!TextUtils.isEmpty(HiDataValue.NewPushToken)) {
                    if(isReFives) {
                        unBindFives(c);
                    }
                }
            }
            if (!TextUtils.isEmpty(HiDataValue.FcmToken)) {
                if(isReFCM) {
                    unBindFCM(c);
                }
            }

            if (!TextUtils.isEmpty(HiDataValue.XGToken)) {
                if(!isReJG && !isReFCM && !isReFives) {
                    unBindXg(c);
                }
            }
        } else {
            if (!TextUtils.isEmpty(HiDataValue.NewPushToken)) {
                if(isReFives) {
                    unBindFives(c);
                }
            }
            if (!TextUtils.isEmpty(HiDataValue.XGToken)) {
                if(isReXg){
                    unBindXg(c);
                }
            }
        }
    }
    /**
     * Builds a push client for the XG token and this camera, unbinds it at the camera's current
     * push state, and clears the cached XG flag.
     */
    private void unBindXg(MyCamera c){
        Log.e("==push", "XG解绑：");
        HiPushSDK mPush = new HiPushSDK(HiDataValue.XGToken, c.getUid(), "iotliving", c.pushResult,
                c.getPushAddressByUID());
        mPush.unbind(c.getPushState());
        SharePreUtils.putBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReXg",false);
    }
    private void unBindFives(MyCamera c){
        // Without a phone name from TokenUtils nothing is unbound, and the Fives flag stays set.
        String mPushToken = TokenUtils.getPhoneName(this);
        Log.e("==push", "厂商解绑：" + mPushToken);
        if (TextUtils.isEmpty(mPushToken)) {
            return;
        }
        HiPushSDK mPush = new HiPushSDK(AlarmSettingExtActivity.this, HiDataValue.NewPushToken + "&notify=1",
                c.getUid(), "iotliving", mPushToken, c.pushResult,
                c.getPushAddressByUID());
        mPush.unbind(c.getPushState());
        SharePreUtils.putBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReFives",false);
    }
    /**
     * Same pattern as unBindFCM, using the token passed in and the "jiguang" channel name, then
     * clears the JG flag.
     */
    private void unBindJiGuang(MyCamera c,String mPushToken){
        Log.e("==push", "JG解绑：");
        HiPushSDK mPush = new HiPushSDK(AlarmSettingExtActivity.this, mPushToken + "&notify=1",
                c.getUid(), "iotliving", "jiguang", c.pushResult,
                c.getPushAddressByUID());
        mPush.unbind(c.getPushState());
        SharePreUtils.putBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReJG",false);
    }
    /**
     * Unbinds the FCM token with "&notify=1" appended and clears the cached FCM flag whatever the
     * result.
     */
    private void unBindFCM(MyCamera c){
        Log.e("==push", "FCM解绑：");
        HiPushSDK mPush = new HiPushSDK(AlarmSettingExtActivity.this, HiDataValue.FcmToken + "&notify=1",
                c.getUid(), "iotliving", "fcm", c.pushResult,
                c.getPushAddressByUID());
        mPush.unbind(c.getPushState());
        SharePreUtils.putBoolean("cache",AlarmSettingExtActivity.this,c.getUid() + "isReFCM",false);
    }

    /**
     * Saves the trimmed text of the push name field as the nickname, and uploads it only when it
     * is non-empty and push is on.
     */
    private void handDown() {
        String newName = etPushName.getText().toString().trim();
        mCamera.setNickName(newName);
        mCamera.updateInDatabase(AlarmSettingExtActivity.this);
        if (!TextUtils.isEmpty(newName.trim())) {
            if (mCamera.getPushState() > 0) {
                UpnameUtils.upName(newName, AlarmSettingExtActivity.this, mCamera);
            }
        }
    }

    /**
     * Shows a warning dialog with the given text; its OK button only closes it.
     */
    public void showAlert(CharSequence text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.tips_warning);
        builder.setMessage(text);
        builder.setPositiveButton(getText(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
