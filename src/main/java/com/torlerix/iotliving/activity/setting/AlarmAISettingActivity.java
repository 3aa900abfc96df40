/*
 * Shows and edits a camera's AI human shape alarm settings. On start it finds the camera by the
 * uid extra, registers for its IO replies, and asks for three things: the smart switch state, the
 * linkage alarm parameters and the human shape recognition parameters. Replies arrive in
 * receiveIOCtrlData and are passed to a handler on the main thread, which parses each reply into a
 * field and shows it. Switch taps send set commands built from those fields. The rows open other
 * screens, and their results come back through onActivityResult and are written to the camera. The
 * rectangle and sensitivity writes send nothing until the recognition reply has been parsed.
 */
package com.torlerix.iotliving.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

public class AlarmAISettingActivity extends BaseActivity implements ICameraIOSessionCallback,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set only when a camera in HiDataValue.CameraList has the intent's uid; otherwise it stays
     * null.
     */
    private MyCamera mCamera = null;
    /**
     * Linkage mode. 0 shows the alone-trigger text and any other value shows the linkage-trigger
     * text; it is filled from the linkage reply and from the result of request 100.
     */
    private int index = 0;
    /**
     * Whether motion detection area 1 is enabled, taken from the motion detection reply; it stays
     * false until that reply arrives and is passed to the linkage screen.
     */
    private boolean isOpenMotion;
    /**
     * Last parsed recognition parameters; null until their reply arrives, so every place that
     * reads them checks for null first.
     */
    CamHiDefines.HI_P2P_GET_SMART_HSR_EXT hiP2PGetSmartHsrExt;
    CamHiDefines.HI_P2P_SMART_SWITCH hi_p2P_smart_switch;
    /**
     * Last parsed linkage parameters; its u32Link is updated when the linkage screen returns a
     * mode.
     */
    CamHiDefines.HI_P2P_SMART_ALARM hiP2PSmartAlarm;
    private Toolbar toolbar;

    TextView tv_hsr_alarm_sensi, tv_hsr_sensitivity, tv_hsr_type;
    SwitchCompat switch_hsr_alarm_rect, switch_hsr_alarm;
    LinearLayout ll_hsr_type;
    RelativeLayout rl_sensitivity, rl_hsr_type, rl_adjust_hsr_alarm;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_alarm_ai);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.ai_alarm));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String uid = getIntent().getStringExtra("uid");
        // With an empty or unmatched uid no camera is found, and the screen closes.
        if (!TextUtils.isEmpty(uid)) {
            // Linear search of the shared camera list; the first camera with a matching uid wins.
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    mCamera = camera;
                    // Registered before the requests below so that no reply arrives unheard.
                    mCamera.registerIOSessionListener(this);
                    // request smart switch state
                    mCamera.sendIOCtrl(16827, new byte[0]);
                    mCamera.sendIOCtrl(16831, new byte[0]);//获取联动报警参数
                    // request human shape recognition parameters
                    mCamera.sendIOCtrl(16829, new byte[0]);
                    // The loading indicator times out after 30000 ms, and each of the three
                    // replies dismisses it, so whichever reply arrives first closes it.
                    SimpleHUD.showLoadingMessage(this, "", false, 30000);
                    break;
                }
            }
            if (HiTools.cameraWhetherNull(this, mCamera)) {
                return;
            }
            init();
            setOnListeners();
            return;
        }
        if (HiTools.cameraWhetherNull(this, mCamera)) {
            return;
        }

        init();
        setOnListeners();

    }


    private void init() {
        tv_hsr_alarm_sensi = findViewById(R.id.tv_hsr_alarm_sensi);
        switch_hsr_alarm_rect = findViewById(R.id.switch_hsr_alarm_rect);
        switch_hsr_alarm = findViewById(R.id.switch_hsr_alarm);
        ll_hsr_type = findViewById(R.id.ll_hsr_type);
        tv_hsr_sensitivity = findViewById(R.id.tv_hsr_sensitivity);
        rl_sensitivity = findViewById(R.id.rl_sensitivity);
        tv_hsr_type = findViewById(R.id.tv_hsr_type);
        rl_hsr_type = findViewById(R.id.rl_hsr_type);
        rl_adjust_hsr_alarm = findViewById(R.id.rl_adjust_hsr_alarm);
    }

    /**
     * Only the main switch gets its listener here. The rectangle switch gets its listener when the
     * recognition reply arrives, after its loaded state is set, so showing that state does not
     * send a write.
     */
    private void setOnListeners() {
        rl_adjust_hsr_alarm.setOnClickListener(this);
        rl_hsr_type.setOnClickListener(this);
        rl_sensitivity.setOnClickListener(this);
        switch_hsr_alarm.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the linkage mode screen with the current mode and motion state; its result
            // returns under request code 100.
            case R.id.rl_adjust_hsr_alarm:
                Intent itt = new Intent(AlarmAISettingActivity.this, AlarmHumanWayActivity.class);
                itt.putExtra("isOpenMotion", this.isOpenMotion);
                itt.putExtra("index", this.index);
                itt.putExtra("ishsr", true);
                startActivityForResult(itt, 100);
                break;
            case R.id.rl_hsr_type:
                // The drawn-rectangle flag is taken from the switch as shown: 1 when checked, 0
                // otherwise.
                int u32DrawRect = switch_hsr_alarm_rect.isChecked() ? 1 : 0;
                Intent intent = new Intent(AlarmAISettingActivity.this, AlarmHumanWayActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                intent.putExtra("ishsrType", true);
                // Without the recognition reply only index 0 is passed, and none of the other
                // values are sent.
                if(hiP2PGetSmartHsrExt != null){
                    intent.putExtra("index",hiP2PGetSmartHsrExt.u32IntelligentClassificationType);
                    intent.putExtra("u32DrawRect", u32DrawRect);
                    intent.putExtra("u32Sensitivity", hiP2PGetSmartHsrExt.u32Sensitivity);
                    intent.putExtra("u32IntelligentClassification", hiP2PGetSmartHsrExt.u32IntelligentClassification);
                }else{
                    intent.putExtra("index",0);
                }

                // Started without a result; the new type is picked up by the read that onResume
                // sends.
                startActivity(intent);
                break;
            case R.id.rl_sensitivity:
                Intent iS = new Intent(AlarmAISettingActivity.this, SensitivitySettingActivity.class);
                iS.putExtra("uid", mCamera.getUid());
                if(hiP2PGetSmartHsrExt != null){
                    iS.putExtra("Sensitivity", hiP2PGetSmartHsrExt.u32Sensitivity);
                    iS.putExtra("defSensitivity", hiP2PGetSmartHsrExt.u32SensitivityDefault);
                }
                // The result returns under 9999 with the chosen value in the rate extra.
                startActivityForResult(iS, 9999);
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the fields and the camera unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        index = bundle.getInt("index");
                        tv_hsr_alarm_sensi.setText(getString(index == 0 ? R.string.alone_trigger : R.string.linkage_trigger));
                        // Keeps the stored linkage parameters in step with the mode written just
                        // below.
                        if (hiP2PSmartAlarm != null) {
                            hiP2PSmartAlarm.u32Link = index;
                        }
                        // set linkage alarm mode
                        mCamera.sendIOCtrl(16832, CamHiDefines.HI_P2P_SMART_ALARM.parseContent(index));

                    }
                    break;

                case 9999:
                    // A missing rate extra gives 0.
                    int rate = data.getIntExtra("rate", 0);
                    tv_hsr_sensitivity.setText(getString(R.string.sensi) + rate);
                    if(hiP2PGetSmartHsrExt != null){
                        hiP2PGetSmartHsrExt.u32Sensitivity = rate;
                    }
                    // Sensitivity has no command of its own. It is written through the recognition
                    // set command, together with the rectangle flag from the switch and the stored
                    // type.
                    handBtnHsrRect(switch_hsr_alarm_rect.isChecked());

                    break;


            }
        }
    }

    /**
     * Writes all three recognition values in one command, so the sensitivity and type come from
     * the parsed reply, and nothing is sent before that reply arrives. For example, with the
     * switch checked, sensitivity 60 and type 1, it sends (1, 60, 1).
     */
    private void handBtnHsrRect(boolean isChecked) {
        if(hiP2PGetSmartHsrExt == null){
            return;
        }
        int u32Sensitivity = hiP2PGetSmartHsrExt.u32Sensitivity;
        int u32IntelligentClassificationType = hiP2PGetSmartHsrExt.u32IntelligentClassificationType;
        int checked = isChecked ? 1 : 0;
        // set human shape recognition parameters
        mCamera.sendIOCtrl(16830, CamHiDefines.HI_P2P_SET_SMART_HSR_EXT.parseContent(checked, u32Sensitivity, u32IntelligentClassificationType));
    }
    /**
     * Shows or hides the type section at once, without waiting for the camera to confirm, then
     * writes 1 for on or 0 for off.
     */
    private void handBtnHsr(boolean isChecked) {
        if (isChecked) {
            ll_hsr_type.setVisibility(View.VISIBLE);
        } else {
            ll_hsr_type.setVisibility(View.GONE);
        }
        int checked = isChecked ? 1 : 0;
        // set smart switch state
        mCamera.sendIOCtrl(16828, CamHiDefines.HI_P2P_SMART_SWITCH.parseContent(checked));
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_hsr_alarm:
                // Only a tap writes; the camera's own state shown at loading does not.
                if (buttonView.isPressed()) {
                    handBtnHsr(isChecked);
                }
                break;
            case R.id.switch_hsr_alarm_rect:
                // There is no isPressed check here, because this listener is attached only after
                // the first loaded state has been set.
                handBtnHsrRect(isChecked);
                break;
        }

    }


    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int avChannel, byte[] bytes, int i) {
        // Replies from any other camera reaching this callback are ignored.
        if (hiCamera != mCamera) return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        // Views may only be touched on the main thread, so the reply goes to the handler.
        // avChannel carries the command number the handler switches on, and the last argument
        // carries the status.
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = avChannel;
        msg.arg2 = i;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int i) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only closes the screen and sends nothing to the camera.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // IO control data forwarded from receiveIOCtrlData
                case -1879048189:
                    // Any non-zero status drops the reply, so fields and views keep their earlier
                    // values.
                    if (msg.arg2 != 0) return;
                    byte[] data = msg.getData().getByteArray("data");
                    if (data == null) return;
                    switch (msg.arg1) {
                        case 16827:
                            hi_p2P_smart_switch = new CamHiDefines.HI_P2P_SMART_SWITCH(data);
                            // Setting the switch here sends no write, because the main switch
                            // writes only on a tap.
                            switch_hsr_alarm.setChecked(hi_p2P_smart_switch.u32HSRenable == 1);
                            // The section is only ever shown here; when the switch is off, its
                            // visibility is left as it was.
                            if(hi_p2P_smart_switch.u32HSRenable == 1){
                                ll_hsr_type.setVisibility(View.VISIBLE);
                            }
                            SimpleHUD.DismissDialog();
                            break;
                        case 16829:
                            hiP2PGetSmartHsrExt = new CamHiDefines.HI_P2P_GET_SMART_HSR_EXT(data);
                             switch_hsr_alarm_rect.setChecked(hiP2PGetSmartHsrExt.u32DrawRect == 1);
                             switch_hsr_alarm_rect.setOnCheckedChangeListener(AlarmAISettingActivity.this);
                             // The type row is shown only for classification values 2 and 3; any
                             // other value hides it.
                             if(hiP2PGetSmartHsrExt.u32IntelligentClassification == 2 || hiP2PGetSmartHsrExt.u32IntelligentClassification == 3){
                                 rl_hsr_type.setVisibility(View.VISIBLE);
                             }else{
                                 rl_hsr_type.setVisibility(View.GONE);
                             }
                            SimpleHUD.DismissDialog();
                            tv_hsr_sensitivity.setText(getString(R.string.sensi) + hiP2PGetSmartHsrExt.u32Sensitivity);
                            // Type 0 shows ai_human, 1 shows ai_human_veh, and any other value
                            // shows ai_human_pet.
                            if(hiP2PGetSmartHsrExt.u32IntelligentClassificationType == 0){
                                tv_hsr_type.setText(getString(R.string.ai_human));
                            }else if(hiP2PGetSmartHsrExt.u32IntelligentClassificationType == 1){
                                tv_hsr_type.setText(getString(R.string.ai_human_veh));
                            }else{
                                tv_hsr_type.setText(getString(R.string.ai_human_pet));
                            }
                            break;

                        case 16831:
                            hiP2PSmartAlarm = new CamHiDefines.HI_P2P_SMART_ALARM(data);
                            // index mirrors the camera's linkage mode so that the linkage screen
                            // opens on it.
                            index = hiP2PSmartAlarm.u32Link;
                            tv_hsr_alarm_sensi.setText(getString(hiP2PSmartAlarm.u32Link == 0 ? R.string.alone_trigger : R.string.linkage_trigger));
                            // request motion detection parameters of area 1
                            HiChipDefines.HI_P2P_S_MD_PARAM p2p_s_md_param = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0));
                            // The motion detection read is chained after the linkage reply so that
                            // isOpenMotion is filled before the linkage screen is opened.
                            mCamera.sendIOCtrl(20737, p2p_s_md_param.parseContent());
                            SimpleHUD.DismissDialog();
                            break;

                        case 20737:
                            HiChipDefines.HI_P2P_S_MD_PARAM s_md_param = new HiChipDefines.HI_P2P_S_MD_PARAM(data);
                            // Only a reply for area 1 changes the flag: u32Enable 0 means off and
                            // any other value means on.
                            if (s_md_param.struArea.u32Area == 1) {
                                if (s_md_param.struArea.u32Enable == 0) {
                                    isOpenMotion = false;
                                } else {
                                    isOpenMotion = true;
                                }
                            }
                            break;
                    }
                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // Registered again because onPause removes the listener; replies sent while the screen
            // is paused are not received.
            mCamera.registerIOSessionListener(this);
            // Back from the type screen, which writes the type itself: read the parameters again,
            // so that the label and the next write carry the new type.
            if (hiP2PGetSmartHsrExt != null) {
                mCamera.sendIOCtrl(16829, new byte[0]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

}
