/*
 * Shows SD card capacity and recording mode for one camera, and lets the user change the recording
 * mode or format the card. onResume registers the activity for camera IO replies and sends read
 * requests. receiveIOCtrlData wraps each reply from this camera in a Message, and the handler
 * parses it on its own thread into param, rec_param, sd_info or sdState and updates the views.
 * submit resends param and rec_param, so it needs both replies first, and pendingCount tracks the
 * set replies still awaited. Cameras reporting command 16775 use its status reply for formatting,
 * polled every 3 seconds while formatting runs; others read 28946 and wait a fixed 10 seconds
 * after formatting.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.searchbox.utils.KeyBoardUtils;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

public class SDCardSettingActivity extends BaseActivity implements ICameraIOSessionCallback {

    /**
     * Camera from HiDataValue.CameraList whose uid equals the intent extra; stays null when none
     * matches.
     */
    private MyCamera mCamera;
    private TextView tv_sd_total_capacity,tv_sd_used_capacity,tv_sd_remaining_capacity,tv_beizhu;
    private Button edit_light_record_formatsd;
    private EditText ed_record_time;
    private LinearLayout ll_record_time;
    private RadioGroup radio_group_record;
    private RadioButton radio_group_record_alert,radio_group_record_fulltime,radio_group_record_off;
    /**
     * Alarm parameters from the 20743 reply; openAlarmRecord and closeAlarmRecord change fields
     * and resend this same object with 20744, so submit does nothing until it has arrived.
     */
    private HiChipDefines.HI_P2P_S_ALARM_PARAM param;
    /**
     * Record parameters from the 24837 reply; resent with changed fields through 24838 by
     * openPlanRecord and closePlanRecord.
     */
    private HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec_param;
    /**
     * Set replies (24838, 20744) still awaited: each submit adds 2 and each reply, successful or
     * not, takes 1; the reply that finds it at 1 closes the loading message and sets it to 0.
     */
    private int pendingCount;
    /**
     * Latest 16775 status reply; the format button reads its u32Status and initSdCardInfo reads
     * its space fields.
     */
    private HiChipDefines.SD_STATE sdState;
    private Toolbar toolbar;

    /**
     * Latest 28946 reply, used on cameras without 16775; the format button reads its u32Status.
     */
    private HiChipDefines.HI_P2P_S_SD_INFO sd_info ;
    /**
     * Stays true until the first 16775 reply has been handled, so the status that arrives on
     * opening the screen shows no format success or failure toast.
     */
    private boolean isFirstIn = true;
    @Override
    protected void setUpContentView() {

        setContentView(R.layout.activity_sd_card_setting);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.LIGHT_NEW_START_98));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // When no camera in the list has this uid, the screen closes.
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        if (HiTools.cameraWhetherNull(this, mCamera)) {
            return;
        }

        initView();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_camera, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }else if(id == R.id.action_done){
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the views and attaches listeners; the camera is contacted only from the format
     * button, not from the radio group.
     */
    private void initView() {
        radio_group_record = findViewById(R.id.radio_group_record);
        radio_group_record_off = findViewById(R.id.radio_group_record_off);
        radio_group_record_alert = findViewById(R.id.radio_group_record_alert);
        radio_group_record_fulltime = findViewById(R.id.radio_group_record_fulltime);
        tv_sd_total_capacity = findViewById(R.id.tv_sd_total_capacity);
        tv_sd_used_capacity = findViewById(R.id.tv_sd_used_capacity);
        tv_sd_remaining_capacity = findViewById(R.id.tv_sd_remaining_capacity);
        edit_light_record_formatsd = findViewById(R.id.edit_light_record_formatsd);
        ed_record_time = findViewById(R.id.ed_record_time);
        ll_record_time = findViewById(R.id.ll_record_time);
        tv_beizhu = findViewById(R.id.tv_beizhu);
        edit_light_record_formatsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // With 16775 support the click asks for the card status again, and
                 // isClickFormatButton makes that reply open the confirmation instead of the result
                 // display. Nothing is sent before a status has arrived, or while u32Status is not 1.
                 if (mCamera.getCommandFunction(16775)){
                //新接口
                if (sdState != null){
                    if (sdState.u32Status == 1){
                        isClickFormatButton = true;
                        //重新获取SD卡状态
                        mCamera.sendIOCtrl(16775, new byte[0]);
                    }
                }
        }else{
                if (sd_info != null){
                    if (sd_info.u32Status == 1){
                        formatSDCard();
                    }
                }
            }
            }
        });
        // Only changes which fields are shown: full-time shows the file-length row and note 2,
        // alert shows note 1 only, off hides both; the mode reaches the camera only when the done
        // item calls submit.
        radio_group_record.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup setGroup, int checkedId) {
                if (radio_group_record_off.getId() == checkedId) {
                    ll_record_time.setVisibility(View.GONE);
                    tv_beizhu.setVisibility(View.GONE);
                } else if (radio_group_record_alert.getId() == checkedId) {
                    ll_record_time.setVisibility(View.GONE);
                    tv_beizhu.setVisibility(View.VISIBLE);
                    tv_beizhu.setText(getString(R.string.SDCARDSTRING_NOTE_1));
                } else if (radio_group_record_fulltime.getId() == checkedId) {
                    ll_record_time.setVisibility(View.VISIBLE);
                    tv_beizhu.setVisibility(View.VISIBLE);
                    tv_beizhu.setText(getString(R.string.SDCARDSTRING_NOTE_2));
                }
                // Closes the soft keyboard that the file-length field may have opened.
                KeyBoardUtils.closeKeyboard(SDCardSettingActivity.this,ed_record_time);
            }
        });
    }

    /**
     * Each checked mode sends exactly two set commands, one 24838 and one 20744, which is why
     * every branch adds 2 to pendingCount.
     */
    private void submit() {
        // Both read replies must have arrived, because the set commands send back these objects
        // with a few fields changed.
        if (rec_param == null || param == null){
            return;
        }
        switch (radio_group_record.getCheckedRadioButtonId()) {
            case R.id.radio_group_record_off:
                closePlanRecord(rec_param);
                closeAlarmRecord(param);
                pendingCount += 2;
                break;
            case R.id.radio_group_record_alert:
                closePlanRecord(rec_param);
                openAlarmRecord(param);
                pendingCount += 2;
                break;
            case R.id.radio_group_record_fulltime:
                closeAlarmRecord(param);
                openPlanRecord(rec_param);
                pendingCount += 2;
                break;
        }
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
    }

    /**
     * Reached directly from the format button on cameras without 16775, or from the 16775 reply
     * when isClickFormatButton is set.
     */
    private void formatSDCard() {
        // The format command 28947 goes out only after the user confirms. progressIsShowing is set
        // so that getSdCardStatus polling doesn't open a second loading message.
        final PromptDialog promptDialog = PromptDialog.createDialog(this);
        promptDialog.setTitle(getString(R.string.dialog_prompt));
        promptDialog.setMessage(getString(R.string.Format_command_will_ERASE_all_data_of_your_SDCard));
        promptDialog.setCancelOnClickListener(getString(R.string.String_dialog_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                    }
                });
        promptDialog.setConfirmOnClickListener(getString(R.string.String_selection_determine),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                        progressIsShowing = true;
                        SimpleHUD.showLoadingMessage(SDCardSettingActivity.this, "", false, 30000);
                        //格式化SD卡
                         mCamera.sendIOCtrl(28947, null);

                    }
                });
        promptDialog.show();
    }

    /**
     * Registers on every resume because onPause unregisters, then requests alarm parameters
     * (20743), record parameters (24837) and card data; only the 16775 path shows a loading
     * message here, and the 16775 reply closes it.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if(mCamera != null){
            mCamera.registerIOSessionListener(this);
            mCamera.sendIOCtrl(20743,null);
            mCamera.sendIOCtrl(24837,new byte[0]);
            if (mCamera.getCommandFunction(16775)){
             //新接口
                SimpleHUD.showLoadingMessage(SDCardSettingActivity.this, "", false, 30000);
                mCamera.sendIOCtrl(16775, new byte[0]);
        }else{
                mCamera.sendIOCtrl(28946,new byte[0]);
            }

        }
    }

    /**
     * Created on the activity's thread with no Looper argument, so handleMessage runs there and
     * can update the views; arg2 holds the camera result code, with 0 taking the parsing branch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1879048189:
                    if(msg.arg2 == 0){
                        Bundle data = msg.getData();
                        byte[] result = data.getByteArray("data");
                        switch (msg.arg1){
                            //设置录像参数
                            case 24838:
                                // Both set replies share one count: after a submit, pendingCount 2
                                // drops to 1 on the first reply, and the second reply closes the
                                // loading message and resets it to 0.
                                if (pendingCount == 1) {
                                    SimpleHUD.DismissDialog() ;
                                    pendingCount = 0;
                                }else {
                                    pendingCount--;
                                }
                                break;
                            //设置报警参数
                            case 20744:
                                // Counted exactly like 24838, since each submit awaits one reply
                                // of each kind.
                                if (pendingCount == 1) {
                                    SimpleHUD.DismissDialog() ;
                                    pendingCount = 0;
                                }else {
                                    pendingCount--;
                                }
                                break;
                            //获取报警参数
                            case 20743:
                                param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(result);
                                // Only a value of 1 checks the alert button; 0 leaves the group as
                                // it is.
                                if (param.u32SDRec == 1){
                                    radio_group_record.check(radio_group_record_alert.getId());
                                }
                                break;
                            //获取录像参数
                            case 24837:
                                rec_param = new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(result);
                                // Shows the camera's current file length, so openPlanRecord sends
                                // it back unchanged unless the user edits it.
                                ed_record_time.setText(String.valueOf(rec_param.u32FileLen));
                                // 20743 and 24837 replies may arrive in either order; if both
                                // report enabled, the one handled last decides which button is
                                // checked.
                                if (rec_param.u32Enable == 1){
                                    radio_group_record.check(radio_group_record_fulltime.getId());
                                }
                                break;
                            //获取SD卡信息
                            case 28946:
                                sd_info = new HiChipDefines.HI_P2P_S_SD_INFO(result);
                                int totalSize = sd_info.u32Space;
                                int leftSize =sd_info.u32LeftSpace;
                                //u32Status = 0 无SD卡 1 有SD卡
                                int status = sd_info.u32Status;
                                // With status 0 the button is disabled and the break skips the
                                // capacity texts, so they keep any earlier values.
                                if (status == 0) {
                                    //无SD卡的时候禁用 "格式化SD卡"按钮
                                    edit_light_record_formatsd.setEnabled(false);
                                    break;
                                }else{
                                  edit_light_record_formatsd.setVisibility(View.VISIBLE);
                                  edit_light_record_formatsd.setEnabled(true);
                                }

                                // A zero total also skips the texts, leaving the button enabled
                                // but no capacity shown.
                                if(sd_info.u32Space == 0){
                                    break;
                                }
                                //显示SD卡空间相关信息
                                tv_sd_total_capacity.setText(String.valueOf(sd_info.u32Space/1024)+" MB");
                                // Each value is divided by 1024 with integer division and shown
                                // with MB, e.g. 31116288 gives 30387 MB; used space is divided
                                // after subtracting, so total 2048 and left 1 show 2, 0 and used
                                // 1.
                                tv_sd_remaining_capacity.setText(String.valueOf(sd_info.u32LeftSpace/1024)+" MB");
                                tv_sd_used_capacity.setText(String.valueOf((sd_info.u32Space - sd_info.u32LeftSpace)/1024)+" MB");

                                break;
                            //格式化SD卡
                            case 28947:
                                // On 16775 cameras the format reply starts polling: the 16775
                                // reply reports s32format, and while that is 1 getSdCardStatus
                                // requests it again.
                                if (mCamera.getCommandFunction(16775)){
                                //新接口
                                 mCamera.sendIOCtrl(16775, new byte[0]);
                                }else{
                                    //旧接口：10秒后提示格式化成功
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SimpleHUD.DismissDialog();
                                            HiToast.showToast(SDCardSettingActivity.this, getString(R.string.tips_format_sd_card_success));
                                            SDCardSettingActivity.this.finish();
                                        }
                                    }, 10 * 1000);
                                }
                                break;
                            case 16775:
                                //新接口 获取sd卡状态 返回参数 便于确定是否格式化成功
                                SimpleHUD.DismissDialog();
                                // Stored before branching so that formatSDCard, the format button
                                // and initSdCardInfo all see this latest status.
                                sdState = new HiChipDefines.SD_STATE(result);
                                LogSdCardInfo(sdState);
                                //1:格式化中 0:格式化完成 -1:格式化失败
                              if(sdState.s32format == 1) {
                                  // Formatting still runs, so another 16775 request follows after
                                  // 3 seconds and its reply comes back to this case.
                                  getSdCardStatus();
                              }else{
                                  // The status read by the format button: the confirmation follows
                                  if(isClickFormatButton == true){
                                      // Cleared before the dialog opens, so the status replies
                                      // that follow a confirmed format show results instead of
                                      // reopening the dialog.
                                      isClickFormatButton = false;
                                      formatSDCard();
                                  }else{
                                  // s32format 0 or -1 shows a success or failure toast once
                                  // isFirstIn is false; any other value only refreshes the
                                  // display.
                                  initSdCardInfo(sdState.s32format);
                                  }

                              }
                              isFirstIn = false;
                                break;
                            default:break;
                        }
                    }else{
                        // Failed replies still count down the set commands so the loading message
                        // closes; failed reads leave param or rec_param null, which keeps submit
                        // from sending.
                        int cmd = msg.arg1;
                        switch (cmd){
                            case 24838:
                                if (pendingCount == 1) {
                                    SimpleHUD.DismissDialog() ;
                                    pendingCount = 0;
                                }else {
                                    pendingCount--;
                                }
                                break;
                            case 20744:
                                if (pendingCount == 1) {
                                    SimpleHUD.DismissDialog() ;
                                    pendingCount = 0;
                                }else {
                                    pendingCount--;
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    };
    //log sd卡信息
    protected void LogSdCardInfo(HiChipDefines.SD_STATE stat) {
        // Writes every status field at error level under fixed tags; nothing else is changed.
        Log.e("d_info_41782.u32Channel" , stat.u32Channel +"");
        Log.e("sd_info_41782.u32Status" , stat.u32Status +"");
        Log.e("sd_info_41782.s32format" , stat.s32format +"");
        Log.e("sd_info_41782.u32Space" , stat.u32Space +"");
        Log.e("info_41782.u32LeftSpace" , stat.u32LeftSpace +"");
    }
    /**
     * True from the format confirmation or the first poll until initSdCardInfo, so getSdCardStatus
     * opens the loading message at most once per format.
     */
    private boolean progressIsShowing = false;
    /**
     * Set by the format button on 16775 cameras so that the next status reply not reporting
     * formatting opens the confirmation dialog.
     */
    private boolean isClickFormatButton;
    //新接口：轮询获取格式化成功参数，轮询间隔3秒
    protected void getSdCardStatus(){
        Log.e("==",progressIsShowing+"");
        if (!progressIsShowing){
            SimpleHUD.showLoadingMessage(SDCardSettingActivity.this, "", false, 30000);
            progressIsShowing = true;
        }
        // Posts on the button's view rather than the handler; after 3000 ms it sends 16775, and
        // the reply returns to the handler's 16775 case, closing the polling loop.
        edit_light_record_formatsd.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCamera.sendIOCtrl(16775, new byte[0]);
            }
        },3000);
    }
    //获取到SD卡信息结果之后 显示信息
    protected void initSdCardInfo(int s32format) {

        // Ends the polling state: closes the loading message and clears progressIsShowing so a
        // later format can show it again.
        SimpleHUD.DismissDialog();
        progressIsShowing  = false;
        if (s32format == 0){
            if (!isFirstIn){
                HiToast.showToast(SDCardSettingActivity.this, getResources().getString(R.string.sd_card_format_success));
            }
        }
        if(s32format == -1){
            if (!isFirstIn){
                HiToast.showToast(SDCardSettingActivity.this, getResources().getString(R.string.sd_card_format_fail));
            }
        }
        // Reads the stored sdState, so sdState must be set before the call, as the 16775 case
        // does.
        int status = sdState.u32Status;
        if (status == 0) {
            //无SD卡的时候禁用 点击事件
            edit_light_record_formatsd.setEnabled(false);
            return;
        }else{
            edit_light_record_formatsd.setVisibility(View.VISIBLE);
        }

        if(sdState.u32Space == 0){
            return;
        }
        //显示SD卡空间相关信息
        tv_sd_total_capacity.setText(String.valueOf(sdState.u32Space/1024)+" MB");
        // Same divide-by-1024 MB arithmetic as the 28946 case, taken from the status reply's
        // fields.
        tv_sd_remaining_capacity.setText(String.valueOf(sdState.u32LeftSpace/1024)+" MB");
        tv_sd_used_capacity.setText(String.valueOf((sdState.u32Space - sdState.u32LeftSpace)/1024)+" MB");
    }
    /**
     * Paired with the register in onResume, which registers again and re-reads all values.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mCamera != null){
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    public void receiveSessionState(HiCamera camera, int errorCode) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultCode) {

        if (camera != mCamera) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Turns timed recording off and resets the file length to 600, whatever the field shows; the
     * camera answers with 24838.
     */
    private void closePlanRecord(HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec_param) {
        rec_param.u32Enable = 0;
        rec_param.u32FileLen = 600;
        mCamera.sendIOCtrl(24838, rec_param.parseContent());
    }

    /**
     * Clamps the field value to 15..900 and writes back the value used: empty gives 600, 10
     * becomes 15, 1200 becomes 900.
     */
    private void openPlanRecord(HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec_param) {
        rec_param.u32Enable = 1;
        int time = 600;
        if (!ed_record_time.getText().toString().equals("")) {
            time = Integer.parseInt(ed_record_time.getText().toString());
        } else {
            time = 600;
            ed_record_time.setText("600");
            ed_record_time.setSelection(ed_record_time.length());
        }

        if (time < 15) {
            time = 15;
            ed_record_time.setText("15");
            ed_record_time.setSelection(ed_record_time.length());
        } else if (time > 900) {
            time = 900;
            ed_record_time.setText("900");
            ed_record_time.setSelection(ed_record_time.length());
        }
        rec_param.u32FileLen = time;
        mCamera.sendIOCtrl(24838, rec_param.parseContent());
    }

    /**
     * Turns SD recording on alarm on and email snapshot, FTP snapshot and FTP recording off; the
     * other fields keep the values from the 20743 reply.
     */
    private void openAlarmRecord(HiChipDefines.HI_P2P_S_ALARM_PARAM param) {
        if (param == null) {
            return;
        }
        param.u32SDRec = 1;
        param.u32EmailSnap = 0;
        param.u32FtpSnap = 0;
        param.u32FtpRec = 0;
        mCamera.sendIOCtrl(20744, param.parseContent());
    }

    /**
     * Same as openAlarmRecord except that SD recording on alarm is turned off.
     */
    private void closeAlarmRecord(HiChipDefines.HI_P2P_S_ALARM_PARAM param) {
        if (param == null) {
            return;
        }
        param.u32SDRec = 0;
        param.u32EmailSnap = 0;
        param.u32FtpSnap = 0;
        param.u32FtpRec = 0;
        mCamera.sendIOCtrl(20744, param.parseContent());
    }
}
