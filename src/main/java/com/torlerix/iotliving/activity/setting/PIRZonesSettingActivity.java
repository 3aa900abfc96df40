/*
 * Lets the user view and change a lamp's PIR motion sensing, meaning which zones are on and how
 * sensitive the sensor is, by exchanging text commands with a MyCamera over IOCtrl485 messages.
 * setUpContentView finds the camera by the "uid" extra, then initView picks the layout variant and
 * background by model string and wires the switches and radio buttons. Each user action sends a
 * SET request and shows a loading HUD. onResume registers this activity as the IO listener and
 * sends GET requests. receiveIOCtrlData passes every reply to the handler, which updates the
 * switches, zone images and sensitivity from the reply text and dismisses the HUD.
 */
package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;

/**
 * Model-string checks are repeated in initView, onResume, the handler and onClick, and the lists
 * differ. A model added in one place must be added to the matching lists elsewhere, or its
 * requests and its reply parsing will take different branches.
 */
public class PIRZonesSettingActivity extends BaseActivity implements ICameraIOSessionCallback, View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Stays null if no camera in HiDataValue.CameraList has the intent's uid; onResume and onClick
     * check for null, but initView and the listeners dereference it directly.
     */
    private MyCamera mCamera;
    private ImageView mImagePIR_01;
    private ImageView mImagePIR_02;
    private ImageView mImagePIR_03;
    /**
     * The three per-zone switches are not paired with the same-numbered protocol zone: switch 01
     * sends and reads PIR_3, switch 02 uses PIR_1 and switch 03 uses PIR_2, and each drives the
     * image with its own number.
     */
    private SwitchCompat mPirSwitch01;
    private SwitchCompat mPirSwitch02;
    private SwitchCompat mPirSwitch03;

    /**
     * Shows sensitivity low/medium/high as buttons 01/02/03; the handler sets it from replies and
     * onClick sends the new level.
     */
    private RadioGroup mPirZonesRg;
    private RadioButton mPirZones_select01;
    private RadioButton mPirZones_select02;
    private RadioButton mPirZones_select03;

    /**
     * Single on/off switch used instead of the zone panel by the models listed in initView; it
     * controls only PIR_1 but shows or hides all three zone images together.
     */
    private SwitchCompat mPirSwitch;

    private LinearLayout ll_pizone;
    private ImageView iv_image_bkg;
    /**
     * Despite its name, this view shows the value hexToInt computes from the sensitivity reply,
     * labelled as a voltage.
     */
    private TextView tv_current_password;

    /**
     * Builds the toolbar with an up button, resolves mCamera from the "uid" intent extra, then
     * calls initView. The order matters because initView reads mCamera.model. The uid extra must
     * be present and must match a listed camera, since uid.equals is called on it and initView
     * uses mCamera without a null check.
     */
    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_pirzones_setting);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.LIGHT_NEW_START_71));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String uid = getIntent().getStringExtra("uid");
        // Linear search; the first camera whose getUid() equals the extra wins, so duplicate uids
        // resolve to the earliest in the list.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;

            }
        }
        initView();
    }

    private void initView() {
        tv_current_password = findViewById(R.id.tv_current_password);

        iv_image_bkg = findViewById(R.id.iv_image_bkg);
        ll_pizone = findViewById(R.id.ll_pizone);
        mPirSwitch = findViewById(R.id.light_add_switch_pizone);
        // Chooses the layout variant by model. Most branches hide the three-zone panel (INVISIBLE,
        // so it still keeps its space), show the single mPirSwitch and set a model-specific
        // background. Some tests use contains and others use equals, so for example "GF-L200PRO-X"
        // would match no branch while "GF-L300PRO-X" would match the second one. The first
        // matching branch wins.
        if (mCamera.model.contains("GF-L300BASE")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l300base_bkg);
        } else if (mCamera.model.contains("GF-L300PRO")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l300pro_bkg);
        } else if (mCamera.model.equals("GF-L200PRO")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l200pro_bkg);

        } else if (mCamera.model.equals("GF-L200BASE")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l200base_bkg);
        } else if (mCamera.model.equals("GF-L200P-BASE")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l200base_bkg);
        } else if (mCamera.model.equals("GF-L200P-PRO")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l200base_bkg);
        } else if (mCamera.model.equals("GF-L100SQ01")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l100sq01_bkg);
        } else if (mCamera.model.equals("GF-L100")) {
            // Unlike every other branch, GF-L100 keeps the zone panel and whatever visibility
            // mPirSwitch has in the layout, changing only the background. A model that matches no
            // branch keeps the layout defaults entirely.
            iv_image_bkg.setBackgroundResource(R.drawable.lizvie_bkg);
        } else if (mCamera.model.equals("GF-L400")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.bitmap_l400_bkg);
        } else if (mCamera.model.equals("UN-FLP2")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.bitmap_l400_bkg);
        } else if (mCamera.model.equals("UN-FLP1")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l300pro_bkg);
        } else if (mCamera.model.equals("UN-FLB1")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l300base_bkg);
        } else if (mCamera.model.contains("GF-L500")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l500_bkg);
        } else if (mCamera.model.contains("GF-L600")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l600_bkg);
        } else if (mCamera.model.contains("GF-L201") || mCamera.model.contains("GF-L202")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l201_bkg);
        }else if (mCamera.model.contains("OPAX-90120")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.bitmap_l400_bkg);
        }else if (mCamera.model.contains("OPAX-60120")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.l500_bkg);
        }else if (mCamera.model.contains("LED300 513")) {
            ll_pizone.setVisibility(View.INVISIBLE);
            mPirSwitch.setVisibility(View.VISIBLE);
            iv_image_bkg.setBackgroundResource(R.drawable.bitmap_l400_bkg);
        }
        mPirZonesRg = findViewById(R.id.radio_group_pir_sensitivity);
        mPirZones_select01 = findViewById(R.id.radio_group_pir_sensitivity_01);
        mPirZones_select02 = findViewById(R.id.radio_group_pir_sensitivity_02);
        mPirZones_select03 = findViewById(R.id.radio_group_pir_sensitivity_03);

        mImagePIR_01 = findViewById(R.id.light_add_image_pizone_01);
        mImagePIR_02 = findViewById(R.id.light_add_image_pizone_02);
        mImagePIR_03 = findViewById(R.id.light_add_image_pizone_03);

        mPirSwitch01 = findViewById(R.id.light_add_switch_pizone_01);
        mPirSwitch02 = findViewById(R.id.light_add_switch_pizone_02);
        mPirSwitch03 = findViewById(R.id.light_add_switch_pizone_03);

        // Click listeners are used rather than a RadioGroup change listener. RadioGroup.check(),
        // which the handler calls when a reply arrives, does not fire onClick, so showing the
        // device's current level never sends a SET command back.
        mPirZones_select01.setOnClickListener(this);
        mPirZones_select02.setOnClickListener(this);
        mPirZones_select03.setOnClickListener(this);

        // Unchecking sends CLOSEPIR_3 and checking sends OPENPIR_3, each as a set request built
        // with 0 and 8. The matching zone image is hidden or shown at once, before any reply
        // arrives, and the handler only dismisses the HUD when the SET reply comes.
        mPirSwitch01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The handler calls setChecked when GET replies arrive, which also fires this
                // listener. isPressed() is true only for a user touch, so this return stops
                // displaying device state from sending a command back.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked != true) {
                    // Blocking loading HUD with a 30000 timeout argument; it is cleared by the
                    // handler when the HUD_SET reply arrives, or by the timeout if none does.
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_CLOSEPIR_3, 8));
                    mImagePIR_01.setVisibility(View.GONE);
                } else {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_OPENPIR_3, 8));
                    mImagePIR_01.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern as switch 01, but for PIR_1 (CLOSEPIR_1/OPENPIR_1), with image 02
        // reflecting the state.
        mPirSwitch02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked != true) {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_CLOSEPIR_1, 8));
                    mImagePIR_02.setVisibility(View.GONE);
                } else {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_OPENPIR_1, 8));
                    mImagePIR_02.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern, for PIR_2 (CLOSEPIR_2/OPENPIR_2), with image 03 reflecting the state.
        mPirSwitch03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked != true) {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_CLOSEPIR_2, 8));
                    mImagePIR_03.setVisibility(View.GONE);
                } else {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_OPENPIR_2, 8));
                    mImagePIR_03.setVisibility(View.VISIBLE);
                }
            }
        });
        // Master switch for the single-switch models: it sends only the PIR_1 open or close
        // command, yet toggles all three zone images. This matches the handler, which reads these
        // models' on/off state only from the PIR_1 reply.
        mPirSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked != true) {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_CLOSEPIR_1, 8));
                    mImagePIR_03.setVisibility(View.GONE);
                    mImagePIR_02.setVisibility(View.GONE);
                    mImagePIR_01.setVisibility(View.GONE);
                } else {
                    SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_SET_OPENPIR_1, 8));
                    mImagePIR_03.setVisibility(View.VISIBLE);
                    mImagePIR_02.setVisibility(View.VISIBLE);
                    mImagePIR_01.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The toolbar's up arrow (android.R.id.home) just closes the activity; any other item goes to
     * the superclass.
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
     * Refreshes the screen from the device each time the activity comes to the front. Nothing is
     * registered or requested unless mCamera exists and getConnectState() returns 4, so in any
     * other state the views keep their layout defaults and no HUD is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            if (mCamera.getConnectState() == 4) {
                // Registration must come before the requests are sent, or their replies would not
                // reach receiveIOCtrlData; onPause undoes it.
                mCamera.registerIOSessionListener(this);
                SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                // Single-switch models ask only for PIR_1 on/off. All other models ask for PIR_1,
                // PIR_2 and PIR_3, one request for each zone switch. This list should match the
                // one in the handler.
                if (mCamera.model.contains("UN-FLP") || mCamera.model.contains("UN-FLB") ||
                        mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO") ||
                        mCamera.model.contains("GF-L400") || mCamera.model.contains("GF-L500") ||
                        mCamera.model.contains("GF-L600") || mCamera.model.contains("GF-L200PRO") ||
                        mCamera.model.contains("GF-L200BASE") || mCamera.model.contains("GF-L201") || mCamera.model.contains("GF-L202")
                        || mCamera.model.contains("GF-L200P-PRO") || mCamera.model.contains("GF-L200P-BASE") || mCamera.model.contains("GF-L100SQ01")
                        || mCamera.model.contains("LED300 513")||mCamera.model.contains("OPAX-60120")  || mCamera.model.contains("OPAX-90120")) {
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_GET_PIR_1));
                } else {
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_GET_PIR_1));
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_GET_PIR_2));
                    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0,
                            IOCtrl485.IOCTRL_LIG_485_GET_PIR_3));
                }
                // Sensitivity is requested for every model. Its reply is parsed with one of two
                // code sets depending on the shorter model list in the handler.
                mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485, IOCtrl485.LightSMGTransparentGetReq.parseContent(0,
                        IOCtrl485.IOCTRL_LIG_485_GET_PIR_SENSITIVITY));
            }
        }
    }

    /**
     * Stops replies from reaching this activity while it is not in the foreground, so the listener
     * is registered only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    /**
     * Drops any queued reply messages so none updates the views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so handleMessage
     * runs on that thread's looper. All view updates from device replies happen here, never in
     * receiveIOCtrlData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Accepts only messages with the tag that receiveIOCtrlData sets and a final callback
            // int of 0; anything else is ignored and leaves the HUD as it is.
            if (msg.what != -1879048189 || msg.arg2 != 0) {
                return;
            }
            switch (msg.arg1) {
                case IOCtrl485.HI_P2P_LIGHT_GET_485:
                    // The reply bytes are turned into text with the platform default charset, and
                    // all later parsing is substring matching on that text.
                    byte[] mByte = msg.getData().getByteArray("data");
                    //发送过来的16进制字符串
                    String mDst = new String(mByte);
                    Log.e("mPirSwitch", "mPirSwitch:" + mDst);
                    // Checks run in a fixed order (PIR_1, PIR_2, PIR_3, then sensitivity), and
                    // only the first key found in the reply is handled. A reply without any key
                    // changes nothing, but still dismisses the HUD below.
                    if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR_1)) {
                        Log.e("mPirSwitch", "mPirSwitch-1:" + mDst);
                        // "0xf1" means PIR_1 is off and "0xf2" means it is on; if neither appears,
                        // nothing is updated.
                        if (mDst.contains("0xf1")) {
                            // Single-switch models show PIR_1 on the master switch and all three
                            // images. This list matches the one in onResume.
                            if (mCamera.model.contains("UN-FLP") || mCamera.model.contains("UN-FLB") ||
                                    mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO") ||
                                    mCamera.model.contains("GF-L400") || mCamera.model.contains("GF-L500") ||
                                    mCamera.model.contains("GF-L600") || mCamera.model.contains("GF-L200PRO") ||
                                    mCamera.model.contains("GF-L200BASE") || mCamera.model.contains("GF-L201") || mCamera.model.contains("GF-L202")
                                    || mCamera.model.contains("GF-L200P-PRO") || mCamera.model.contains("GF-L200P-BASE") || mCamera.model.contains("GF-L100SQ01") || mCamera.model.contains("LED300 513")
                            || mCamera.model.contains("OPAX-60120") || mCamera.model.contains("OPAX-90120")) {
                                mPirSwitch.setChecked(false);
                                mImagePIR_02.setVisibility(View.GONE);
                                mImagePIR_01.setVisibility(View.GONE);
                                mImagePIR_03.setVisibility(View.GONE);
                            } else {
                                // Multi-zone models show PIR_1 on switch 02 and image 02, the same
                                // pairing the switch 02 listener uses.
                                mPirSwitch02.setChecked(false);
                                mImagePIR_02.setVisibility(View.GONE);
                            }
                        } else if (mDst.contains("0xf2")) {
                            if (mCamera.model.contains("UN-FLP") || mCamera.model.contains("UN-FLB") ||
                                    mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO") ||
                                    mCamera.model.contains("GF-L400") || mCamera.model.contains("GF-L500") ||
                                    mCamera.model.contains("GF-L600") || mCamera.model.contains("GF-L200PRO") ||
                                    mCamera.model.contains("GF-L200BASE") || mCamera.model.contains("GF-L201") || mCamera.model.contains("GF-L202")
                                    || mCamera.model.contains("GF-L200P-PRO") || mCamera.model.contains("GF-L200P-BASE") || mCamera.model.contains("GF-L100SQ01")
                            || mCamera.model.contains("LED300 513") || mCamera.model.contains("OPAX-60120") || mCamera.model.contains("OPAX-90120")) {
                                mPirSwitch.setChecked(true);
                                mImagePIR_02.setVisibility(View.VISIBLE);
                                mImagePIR_01.setVisibility(View.VISIBLE);
                                mImagePIR_03.setVisibility(View.VISIBLE);
                            } else {
                                mPirSwitch02.setChecked(true);
                                mImagePIR_02.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR_2)) {
                        // PIR_2 is off for "0xf3" and on for "0xf4", shown on switch 03 and image
                        // 03.
                        if (mDst.contains("0xf3")) {
                            mPirSwitch03.setChecked(false);
                            mImagePIR_03.setVisibility(View.GONE);
                        } else if (mDst.contains("0xf4")) {
                            mPirSwitch03.setChecked(true);
                            mImagePIR_03.setVisibility(View.VISIBLE);
                        }
                    } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR_3)) {
                        // PIR_3 is off for "0xf5" and on for "0xf6", shown on switch 01 and image
                        // 01.
                        if (mDst.contains("0xf5")) {
                            mPirSwitch01.setChecked(false);
                            mImagePIR_01.setVisibility(View.GONE);
                        } else if (mDst.contains("0xf6")) {
                            mPirSwitch01.setChecked(true);
                            mImagePIR_01.setVisibility(View.VISIBLE);
                        }
                    } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR_SENSITIVITY)) {//红外传感器灵敏度
                        // Takes the characters at indexes 10 and 11 as a two-digit hex value. The
                        // reply must be at least 12 characters long, and those two characters must
                        // be hex digits, for substring and hexToInt to succeed.
                        String sub = mDst.substring(10, 12);
                        Log.e("hex", "handleMessage: " + sub);
                        // For example, sub "80" shows 电压：1.6564705 (see hexToInt).
                        tv_current_password.setText("电压：" + hexToInt(sub));
                        // These models match replies against the L300 GET codes; all other models
                        // use the generic codes. The same list picks L300 or generic SET codes in
                        // onClick, so the two must change together.
                        if (mCamera.model.contains("UN-FLP1") || mCamera.model.contains("UN-FLB1") ||
                                mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO")||mCamera.model.contains("GF-L500")
                                ||mCamera.model.contains("GF-L600")||mCamera.model.contains("OPAX-60120")) {
                            // Low, medium and high each check the matching radio button and load
                            // the matching image set (_3, _2, or none) for all three zones;
                            // onClick uses the same images.
                            if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_GET1)) {//低
                                mPirZonesRg.check(mPirZones_select01.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left_3);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid_3);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right_3);
                            } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_GET2)) {//中
                                mPirZonesRg.check(mPirZones_select02.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left_2);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid_2);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right_2);
                            } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_GET3)) {//高
                                mPirZonesRg.check(mPirZones_select03.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right);
                            } else {
                                mPirZonesRg.check(mPirZones_select01.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left_3);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid_3);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right_3);
                            }
                        } else {
                            // Same level mapping as above, using the generic GET codes.
                            if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_SET_PIR_GET1)) {//低
                                mPirZonesRg.check(mPirZones_select01.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left_3);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid_3);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right_3);
                            } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_SET_PIR_GET2)) {//中
                                mPirZonesRg.check(mPirZones_select02.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left_2);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid_2);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right_2);
                            } else if (mDst.contains(IOCtrl485.IOCTRL_LIG_485_SET_PIR_GET3)) {//高
                                mPirZonesRg.check(mPirZones_select03.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right);
                            } else {
                                mPirZonesRg.check(mPirZones_select01.getId());
                                mImagePIR_01.setImageResource(R.drawable.light_pir_left_3);
                                mImagePIR_02.setImageResource(R.drawable.light_pir_mid_3);
                                mImagePIR_03.setImageResource(R.drawable.light_pir_right_3);
                            }
                        }
                    }
                    // Dismissed after any GET reply is handled. onResume can send up to four GETs,
                    // so the first reply to arrive clears the HUD even while others are still
                    // pending.
                    SimpleHUD.dismiss();
                    break;
                // SET replies are not parsed; they only close the HUD shown by a switch or radio
                // action.
                case IOCtrl485.HI_P2P_LIGHT_SET_485:
                    SimpleHUD.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connection-state changes are ignored; onResume and onClick only check the state when they
     * run.
     */
    @Override
    public void receiveSessionState(HiCamera hiCamera, int i) {

    }

    /**
     * Replies for other cameras are dropped by reference comparison. This callback does no view
     * work; it packs the message type into arg1 and the final int into arg2, so the handler
     * filters on them and does the parsing.
     */
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int avIOCtrlMsgType, byte[] bytes, int i) {
        if (hiCamera != mCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        Message msg = handler.obtainMessage();
        // Must equal the tag checked at the top of handleMessage, or every reply is discarded.
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = avIOCtrlMsgType;
        msg.arg2 = i;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Sends the sensitivity level for the radio button that was tapped and redraws the zone images
     * at once. If the camera is missing or getConnectState() is not 4, nothing is sent and the
     * images stay as they were, but RadioButton has already checked the tapped button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_group_pir_sensitivity_01://低
                if (mCamera != null) {
                    if (mCamera.getConnectState() == 4) {
                        SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                        // The L300 SET codes are used for the same models whose replies are parsed
                        // with the L300 GET codes in the handler.
                        if (mCamera.model.contains("UN-FLP1") || mCamera.model.contains("UN-FLB1") ||
                                mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO")||mCamera.model.contains("GF-L500")
                        ||mCamera.model.contains("GF-L600")||mCamera.model.contains("OPAX-60120")) {
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                                    IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_SET1, 8));
                        } else {
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                                    IOCtrl485.IOCTRL_LIG_485_SET_PIR_SET1, 8));
                        }
                        // Images are set before any reply arrives. The SET reply only dismisses
                        // the HUD, so the screen shows the requested level, not one confirmed by
                        // the device.
                        mImagePIR_01.setImageResource(R.drawable.light_pir_left_3);
                        mImagePIR_02.setImageResource(R.drawable.light_pir_mid_3);
                        mImagePIR_03.setImageResource(R.drawable.light_pir_right_3);
                    }
                }
                break;
            // Medium: same flow using the SET2 codes and the _2 images.
            case R.id.radio_group_pir_sensitivity_02://中
                if (mCamera != null) {
                    if (mCamera.getConnectState() == 4) {
                        SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                        if (mCamera.model.contains("UN-FLP1") || mCamera.model.contains("UN-FLB1") ||
                                mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO")||mCamera.model.contains("GF-L500")
                        ||mCamera.model.contains("GF-L600")||mCamera.model.contains("OPAX-60120")) {
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                                    IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_SET2, 8));
                        } else {
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                                    IOCtrl485.IOCTRL_LIG_485_SET_PIR_SET2, 8));
                        }
                        mImagePIR_01.setImageResource(R.drawable.light_pir_left_2);
                        mImagePIR_02.setImageResource(R.drawable.light_pir_mid_2);
                        mImagePIR_03.setImageResource(R.drawable.light_pir_right_2);
                    }
                }
                break;
            // High: same flow using the SET3 codes and the base images without a suffix.
            case R.id.radio_group_pir_sensitivity_03://高
                if (mCamera != null) {
                    if (mCamera.getConnectState() == 4) {
                        SimpleHUD.showLoadingMessage(PIRZonesSettingActivity.this, "", false, 30000);
                        if (mCamera.model.contains("UN-FLP1") || mCamera.model.contains("UN-FLB1") ||
                                mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO")||mCamera.model.contains("GF-L500")
                        ||mCamera.model.contains("GF-L600")||mCamera.model.contains("OPAX-60120")) {
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                                    IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_SET3, 8));
                        } else {
                            mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485, IOCtrl485.LightSMGTransparentSetReq.parseContent(0,
                                    IOCtrl485.IOCTRL_LIG_485_SET_PIR_SET3, 8));
                        }
                        mImagePIR_01.setImageResource(R.drawable.light_pir_left);
                        mImagePIR_02.setImageResource(R.drawable.light_pir_mid);
                        mImagePIR_03.setImageResource(R.drawable.light_pir_right);
                    }
                }
                break;
            default:
                break;
        }
    }

    // Converts a hex byte (0..255) to a voltage on a 3.3 V scale
    private float hexToInt(String sub) {
        // Parses the two characters as base-16. For example, "FF" gives 255 and "80" gives 128,
        // while a non-hex character throws NumberFormatException.
        int n=Integer.valueOf(sub,16);
        Log.e("hex", "n: "+n);
        // Casting n to float first avoids integer division, which would make every value below 255
        // become 0. For 128: 128 / 255 = 0.50196, times 3.3 gives about 1.6565; for 255 the result
        // is 3.3.
        float d = (float) n / 255 * 3.3f;
        Log.e("hex", "d: "+d);
        return d;
    }
}
