/*
 * Android screen that reads and edits one camera's email-alarm settings over its IO-control
 * session. On creation it requests the alarm parameters, and the alarm reply triggers a request
 * for the email parameters (plain or extended structure, by camera capability); the email reply
 * fills the form and records baseline copies. Camera replies arrive in receiveIOCtrlData, which
 * forwards them to the handler, so all parsing and view updates happen in handleMessage. The
 * switch writes the alarm parameters back at once, while the button sends the edited email
 * parameters with a check flag chosen by setChanged. The baselines, per-field change flags and
 * isCheck are shared by the text watchers, the activity result and the save replies.
 */
package com.torlerix.iotliving.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.widget.ClearEditText;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

public class EmailAlarmSettingActivity extends BaseActivity implements ICameraIOSessionCallback {
    private SwitchCompat lightEmailSwitch;
    private Toolbar toolbar;
    private MyCamera mCamera;
    /**
     * Alarm parameters from the reply to 20743; null until then, and emailSwitch does nothing
     * while it is null.
     */
    private HiChipDefines.HI_P2P_S_ALARM_PARAM param;
    /**
     * Email parameters from reply 28931; edited and sent by sendMailSetting only when
     * isSupportLenExt is false, and read back into the baselines on replies 16653 and 28932.
     */
    HiChipDefines.HI_P2P_S_EMAIL_PARAM email_param;
    /**
     * Extended email parameters from reply 16744; used in place of email_param whenever
     * isSupportLenExt is true.
     */
    HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT email_param_ext;
    private ClearEditText email_sender, email_psw, email_inbox, email_theme, email_message;
    /**
     * An empty value makes sendMailSetting return without sending; it is set from the camera reply
     * or from the server screen result.
     */
    private String email_type = "";// 邮箱服务器类型
    private String[] emailhost = {"smtp.gmail.com", "smtp.mail.yahoo.com",
            "smtp.live.com", "smtp.163.com", "smtp.qq.com"};
    /**
     * Defaults until a reply or the server screen overwrites them; both are also passed to the
     * server screen as its starting values.
     */
    private int mail_tls = 1;
    private int port = 465;
    private Button btnEmailtest;
    private TextView searchlanStatus1;
    private RelativeLayout rl_email_servertype;
    private int m_nFlagShowHide = 0;
    /**
     * Chooses command 16653 over 28932 when saving the plain structure.
     */
    private boolean isSupportParamExt;
    /**
     * Set from the camera's support for 16744, the same command used to fetch the extended
     * structure; it picks the structure, request and reply codes throughout.
     */
    private boolean isSupportLenExt = false;
    /**
     * Only together with isSupportLenExt does it switch the length checks from byte counts to
     * HiTools.isMaxLength limits.
     */
    private boolean isSupportFullChar = false;
    private LinearLayout search_bg;
    /**
     * True only when setChanged finds no edit against the baselines; sent to the camera as flag 1
     * or 0 and picks the check or save toast on the reply.
     */
    private boolean isCheck = false;
    private CardView cv1;
    private LinearLayout layout_switch;
    /**
     * Baselines from the last load or successful save; the watchers and isChanged compare the live
     * values against them.
     */
    private String oldemail_sender = "";
    private String oldemail_psw = "";
    private String oldemail_inbox = "";
    private String oldemail_theme = "";
    private String oldemail_message = "";
    private String oldemail_type = "";
    private int oldmail_tls = 1;
    private int oldport = 465;
    /**
     * One flag per text field, each true while that field differs from its baseline; getChanged
     * ORs them.
     */
    private boolean email_senderischanged;
    private boolean email_pswischanged;
    private boolean email_inboxischanged;
    private boolean email_themeischanged;
    private boolean email_messageischanged;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only messages tagged by receiveIOCtrlData with this same marker are processed.
            if (msg.what == -1879048189) {
                // arg2 carries the reply status, zero meaning success, and arg1 carries the
                // command code being answered.
                if (msg.arg2 == 0) {
                    byte[] data = msg.getData().getByteArray("data");
                    switch (msg.arg1) {
                        // email parameters
                        case 28931:
                            email_param = new HiChipDefines.HI_P2P_S_EMAIL_PARAM(data);
                            // trim also strips the NUL padding of the fixed-size byte field, since
                            // NUL is below space; an empty server name keeps the current
                            // email_type.
                            String emailtype1 = new String(email_param.strSvr).trim();
                            if (emailtype1 != null && !emailtype1.equals("")) {
                                email_type = emailtype1;
                                oldemail_type = email_type;
                                searchlanStatus1.setText(emailtype1);
                            }
                            port = email_param.u32Port;
                            oldport = port;
                            // Each baseline is stored before setText, so the text watcher fired by
                            // setText sees equal text and leaves that field's flag false.
                            oldemail_sender = new String(email_param.strUsernm).trim();
                            email_sender.setText(oldemail_sender);
                            oldemail_psw = new String(email_param.strPasswd).trim();
                            email_psw.setText(oldemail_psw);
                            oldemail_inbox = new String(email_param.strTo[0]).trim();
                            email_inbox.setText(oldemail_inbox);
                            oldemail_theme = new String(email_param.strSubject).trim();
                            email_theme.setText(oldemail_theme);
                            oldemail_message = new String(email_param.strText).trim();
                            email_message.setText(oldemail_message);
                            mail_tls = email_param.u32Auth;
                            oldmail_tls = email_param.u32Auth;
                            break;
                        // extended email parameters
                        case 16744:
                            // Same loading as the plain case, but from the extended structure.
                            email_param_ext = new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(data);
                            String emailtype2 = new String(email_param_ext.strSvr).trim();
                            if (emailtype2 != null && !emailtype2.equals("")) {
                                email_type = emailtype2;
                                oldemail_type = email_type;
                                searchlanStatus1.setText(emailtype2);
                            }
                            port = email_param_ext.u32Port;
                            oldport = port;
                            oldemail_sender = new String(email_param_ext.strUsernm).trim();
                            email_sender.setText(oldemail_sender);
                            oldemail_psw = new String(email_param_ext.strPasswd).trim();
                            email_psw.setText(oldemail_psw);
                            oldemail_inbox = new String(email_param_ext.strTo[0]).trim();
                            email_inbox.setText(oldemail_inbox);
                            oldemail_theme = new String(email_param_ext.strSubject).trim();
                            email_theme.setText(oldemail_theme);
                            oldemail_message = new String(email_param_ext.strText).trim();
                            email_message.setText(oldemail_message);
                            mail_tls = email_param_ext.u32Auth;
                            oldmail_tls = email_param_ext.u32Auth;
                            break;
                        // alarm parameters
                        case 20743:
                            param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(data);
                            // setChecked notifies the listener only when the state actually
                            // changes, and that listener calls emailSwitch, which writes these
                            // parameters back with 20744.
                            boolean isShowMq = param.u32EmailSnap == 1;
                            lightEmailSwitch.setChecked(isShowMq);
                            if (param.u32EmailSnap == 1) {
                                cv1.setVisibility(View.VISIBLE);
                            } else {
                                cv1.setVisibility(View.GONE);
                                SimpleHUD.DismissDialog();
                            }
                            // The email parameters are requested only after the alarm reply, so
                            // the form is filled second.
                            if (isSupportLenExt) {
                                mCamera.sendIOCtrl(16744, null);
                            } else {
                                mCamera.sendIOCtrl(28931, null);
                            }
                            break;
                        case 20744:
                            // Reply to the alarm write from emailSwitch; the camera record is
                            // updated locally.
                            mCamera.updateInDatabase(EmailAlarmSettingActivity.this);
                            SimpleHUD.DismissDialog();
                            break;
                        case 16653:
                        case 28932:
                            // A successful save makes the sent values the new baselines and clears
                            // all flags, so setChanged sets isCheck and the next press sends a
                            // check.
                            if (!isCheck) {
                                HiToast.showToast(EmailAlarmSettingActivity.this, getResources().getString(R.string.mailbox_setting_save_success));
                                oldemail_type = email_type;
                                oldport = port;
                                // email_param holds what sendMailSetting just wrote into it, so
                                // the baselines match what the camera accepted.
                                oldemail_sender = new String(email_param.strUsernm).trim();
                                oldemail_psw = new String(email_param.strPasswd).trim();
                                oldemail_inbox = new String(email_param.strTo[0]).trim();
                                oldemail_theme = new String(email_param.strSubject).trim();
                                oldemail_message = new String(email_param.strText).trim();
                                oldmail_tls = email_param.u32Auth;
                                email_senderischanged = false;
                                email_pswischanged = false;
                                email_inboxischanged = false;
                                email_themeischanged = false;
                                email_messageischanged = false;
                                setChanged();
                            } else {
                                HiToast.showToast(EmailAlarmSettingActivity.this, getResources().getString(R.string.mailbox_setting_check_success));
                            }
                            SimpleHUD.DismissDialog();
                            break;
                        // Extended-structure save reply; baselines come from email_param_ext
                        // instead.
                        case 16745:
                            if (!isCheck) {
                                HiToast.showToast(EmailAlarmSettingActivity.this, getResources().getString(R.string.mailbox_setting_save_success));
                                oldemail_type = email_type;
                                oldport = port;
                                oldemail_sender = new String(email_param_ext.strUsernm).trim();
                                oldemail_psw = new String(email_param_ext.strPasswd).trim();
                                oldemail_inbox = new String(email_param_ext.strTo[0]).trim();
                                oldemail_theme = new String(email_param_ext.strSubject).trim();
                                oldemail_message = new String(email_param_ext.strText).trim();
                                oldmail_tls = email_param_ext.u32Auth;
                                email_senderischanged = false;
                                email_pswischanged = false;
                                email_inboxischanged = false;
                                email_themeischanged = false;
                                email_messageischanged = false;
                                setChanged();
                            } else {
                                HiToast.showToast(EmailAlarmSettingActivity.this, getResources().getString(R.string.mailbox_setting_check_success));
                            }
                            SimpleHUD.DismissDialog();
                            break;

                    }
                } else {
                    // Failure replies for the three email write commands; baselines and flags stay
                    // as they are, so the form keeps its edits.
                    switch (msg.arg1) {
                        case 16653:
                        case 16745:
                        case 28932:
                            if (!isCheck) {
                                HiToast.showToast(EmailAlarmSettingActivity.this, getResources().getString(R.string.mailbox_setting_save_failed));
                            } else {
                                HiToast.showToast(EmailAlarmSettingActivity.this, getResources().getString(R.string.mailbox_setting_check_failed));
                            }
                            SimpleHUD.DismissDialog();
                            break;
                    }

                }
            }
        }
    };

    /**
     * Finds the camera by the "uid" extra, reads its capability flags and, when connected, starts
     * the alarm request that begins the load chain.
     */
    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_email_alarm_setting);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(getString(R.string.LIGHT_NEW_START_723));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The "uid" extra is required: a null uid throws at the equals call as soon as the list
        // has an entry.
        String uid = getIntent().getStringExtra("uid");
        // The loop variable shadows the field, so the field is set through this.
        for (MyCamera mCamera : HiDataValue.CameraList) {
            if (uid.equals(mCamera.getUid())) {
                this.mCamera = mCamera;
                isSupportLenExt = mCamera.getCommandFunction(16744);
                isSupportFullChar = mCamera.getCommandFunction(16765);
                isSupportParamExt = mCamera.getCommandFunction(16653);
                // With any other state nothing is requested, param and the email structures stay
                // null, and both the switch and the button do nothing.
                if (mCamera.getConnectState() == 4) {
                    // Registered before the requests below so that no reply arrives unheard.
                    mCamera.registerIOSessionListener(this);
                    SimpleHUD.showLoadingMessage(EmailAlarmSettingActivity.this, "", false, 30000);
                    mCamera.sendIOCtrl(20743, null);
                }
                break;
            }
        }

        initView();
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
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds views and wires the watchers, focus and click handlers that drive the change tracking
     * and the two write paths.
     */
    private void initView() {
        cv1 = findViewById(R.id.cv1);
        layout_switch = findViewById(R.id.layout_switch);
        lightEmailSwitch = findViewById(R.id.light_email_switch);
        email_inbox = findViewById(R.id.email_inbox);
        email_theme = findViewById(R.id.email_theme);
        email_message = findViewById(R.id.email_message);
        email_sender = findViewById(R.id.email_sender);
        email_psw = findViewById(R.id.email_psw);
        rl_email_servertype = findViewById(R.id.rl_email_servertype);
        searchlanStatus1 = findViewById(R.id.searchlan_status1);
        btnEmailtest = findViewById(R.id.btn_emailtest);
        search_bg = findViewById(R.id.search_bg);
        email_sender.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares against the baseline rather than the previous text, so typing back the
                // original value clears the flag.
                if (!oldemail_sender.equals(s.toString())) {
                    email_senderischanged = true;
                    btnEmailtest.setText(getString(R.string.SAVE));
                } else {
                    btnEmailtest.setText(getString(R.string.String_advan_email_4));
                    email_senderischanged = false;
                }
                // setChanged sets the final label and isCheck from all fields, overriding the
                // label set just above.
                setChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email_psw.setOnFocusChange(new ClearEditText.OnFocusChange() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The guide row is shown only while the password field has focus.
                if (hasFocus) {
                    search_bg.setVisibility(View.VISIBLE);
                } else {
                    search_bg.setVisibility(View.GONE);
                }
            }
        });
        search_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password guide for the server type currently selected.
                Intent intent = new Intent(EmailAlarmSettingActivity.this,
                        EmailPwdGuideActivity.class);
                intent.putExtra("email_type", email_type);
                startActivity(intent);
            }
        });
        email_psw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!oldemail_psw.equals(s.toString())) {
                    email_pswischanged = true;
                    btnEmailtest.setText(getString(R.string.SAVE));
                } else {
                    btnEmailtest.setText(getString(R.string.String_advan_email_4));
                    email_pswischanged = false;
                }
                setChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        email_inbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!oldemail_inbox.equals(s.toString())) {
                    email_inboxischanged = true;
                    btnEmailtest.setText(getString(R.string.SAVE));
                } else {
                    btnEmailtest.setText(getString(R.string.String_advan_email_4));
                    email_inboxischanged = false;
                }
                setChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email_theme.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!oldemail_theme.equals(s.toString())) {
                    email_themeischanged = true;
                    btnEmailtest.setText(getString(R.string.SAVE));
                } else {
                    btnEmailtest.setText(getString(R.string.String_advan_email_4));
                    email_themeischanged = false;
                }
                setChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        email_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!oldemail_message.equals(s.toString())) {
                    email_messageischanged = true;
                    btnEmailtest.setText(getString(R.string.SAVE));
                } else {
                    btnEmailtest.setText(getString(R.string.String_advan_email_4));
                    email_messageischanged = false;
                }
                setChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layout_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A programmatic toggle: the listener still fires, but isPressed is false there.
                if (lightEmailSwitch.isChecked()) {
                    lightEmailSwitch.setChecked(false);
                } else {
                    lightEmailSwitch.setChecked(true);
                }
                // The switch is not pressed here, so the card follows it from this row.
                cv1.setVisibility(lightEmailSwitch.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        lightEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a direct touch on the switch, so row clicks are
                // handled by the row's own listener.
                if (buttonView.isPressed()) {
                    if (true == isChecked) {
                        cv1.setVisibility(Button.VISIBLE);
                    } else {
                        cv1.setVisibility(Button.GONE);
                    }
                }
                // Runs on every state change, user or programmatic, so each one sends an alarm
                // write once param is loaded.
                emailSwitch();
            }
        });

        rl_email_servertype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult accepts.
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("email_type", email_type);
                bundle.putInt("port", port);
                bundle.putInt("mail_tls", mail_tls);
                intent.putExtras(bundle);
                intent.setClass(EmailAlarmSettingActivity.this,
                        EmailServerAcitvity.class);
                startActivityForResult(intent, 1);
            }
        });

        btnEmailtest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the extended parameters are used when the camera supports them
                if (isSupportLenExt ? email_param_ext == null : email_param == null) {
                    return;
                }
                // isCheck as last set by setChanged decides whether this press checks or saves.
                sendMailSetting(isCheck);
            }
        });
    }

    /**
     * Copies the switch state into u32EmailSnap (1 on, 0 off) and sends the whole alarm structure;
     * the 20744 reply dismisses the loading dialog.
     */
    public void emailSwitch() {
        if (param == null) {
            return;
        }
        if (lightEmailSwitch.isChecked()) {
            param.u32EmailSnap = 1;
        } else {
            param.u32EmailSnap = 0;
        }

        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        mCamera.sendIOCtrl(20744, param.parseContent());
    }

    /**
     * Replies from other cameras are dropped; the avChannel argument goes into arg1, which
     * handleMessage reads as the command code, and type into arg2, read as the status.
     */
    @Override
    public void receiveIOCtrlData(HiCamera camera, int avChannel, byte[] data,
                                  int type) {
        if (camera != mCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = avChannel;
        msg.arg2 = type;
        msg.setData(bundle);
        // Hands the copy to the handler so the parsing runs on its thread.
        handler.sendMessage(msg);
    }

    // 返回数组中第一个包含该字符串的元素下标
    public static int isHave(String[] list, String aa) {
        // Substring match, first hit wins: with emailhost, "qq" gives 4, while "mail" gives 0
        // because "smtp.gmail.com" contains it before "smtp.mail.yahoo.com" is reached; an empty
        // string matches index 0 of any non-empty list.
        int i;
        for (i = 0; i < list.length; i++) {// 和数组中的每个字符串比较
            if (list[i].indexOf(aa) != -1) {// 如果查到了数组中有那个字符串
                return i;// 返回第i个元素的坐标
            }
        }
        return -1;// 如果一直没找到则返回-1
    }

    /**
     * Session state changes produce no action in this screen.
     */
    @Override
    public void receiveSessionState(HiCamera camera, int resultCode) {
    }

    /**
     * Any non-null result for request 1 is applied, whatever the result code; missing extras
     * default to mail_tls 3 and port 465, which then count as changes when they differ from the
     * baselines.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && null != data) {
            email_type = data.getStringExtra("email_type");
            searchlanStatus1.setText(email_type);
            mail_tls = data.getIntExtra("mail_tls", 3);
            port = data.getIntExtra("port", 465);
            setChanged();
        }

    }

    /**
     * Covers only the five text fields; server type, TLS and port are tracked by isChanged.
     */
    private boolean getChanged() {
        if (email_senderischanged) {
            return true;
        }
        if (email_pswischanged) {
            return true;
        }
        if (email_inboxischanged) {
            return true;
        }
        if (email_themeischanged) {
            return true;
        }
        if (email_messageischanged) {
            return true;
        }
        return false;
    }

    /**
     * Both checks must report no change for check mode; for example, picking port 587 against a
     * baseline of 465 makes isChanged true, so the label becomes SAVE and isCheck false.
     */
    private void setChanged() {
        Log.e("Changed", "getChanged: " + getChanged());
        Log.e("Changed", "isChanged: " + isChanged());
        if (!getChanged() && !isChanged()) {
            btnEmailtest.setText(getString(R.string.String_advan_email_4));
            isCheck = true;
        } else {
            btnEmailtest.setText(getString(R.string.SAVE));
            isCheck = false;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null email_type from the server screen
     * compares without throwing.
     */
    private boolean isChanged() {
        if (!TextUtils.equals(email_type, oldemail_type)) {
            return true;
        }
        if (mail_tls != oldmail_tls) {
            return true;
        }
        if (port != oldport) {
            return true;
        }
        return false;
    }

    /**
     * Validates the form in order, stopping at the first failure with a toast, writes the values
     * into the structure chosen by isSupportLenExt and sends it with the check flag.
     */
    protected void sendMailSetting(boolean isCheck) {
        // A null email_type, possible when the server screen returns no "email_type" extra, throws
        // here.
        if (email_type.equals("")) {
            return;
        }

        // The sender field supplies both the login name and the from address.
        String smtp_servers = email_type;
        String smtp_port = String.valueOf(port);
        String email_username = email_sender.getText().toString().trim();
        String email_password = email_psw.getText().toString().trim();
        String email_sender1 = email_sender.getText().toString().trim();
        String email_receiver = email_inbox.getText().toString().trim();
        String content_subject = email_theme.getText().toString().trim();
        Log.e("==", (content_subject == null) + "---" + content_subject.isEmpty());
        if (content_subject == null || content_subject.isEmpty()) {
            // An empty subject is never sent: it becomes a single non-breaking space, so its
            // length is 1.
            content_subject = "\u00a0";
        }
        Log.e("==themeStr.length==", content_subject.length() + "");
        String content_body = email_message.getText().toString().trim();
        // 验证邮箱地址是否最大长度
        if (HiTools.isMaxLength(smtp_servers, 63)
                || HiTools.isMaxLength(email_sender1, 63)
                || HiTools.isMaxLength(email_receiver, 63)) {
            HiToast.showToast(this, getString(R.string.toast_adress_toolong));
            return;
        }

        // smtp_port comes from String.valueOf(port), so the text is never empty.
        if (TextUtils.isEmpty(smtp_port)) {
            HiToast.showToast(this, getString(R.string.tips_port_notnull));
            return;

        }

        // A port outside 1 to 65535, such as 70000, is reverted to the value in the last loaded
        // structure and nothing is sent.
        if (Integer.parseInt(smtp_port) > 65535 || Integer.parseInt(smtp_port) <= 0) {
            if (isSupportLenExt) {
                port = email_param_ext.u32Port;
            } else {
                port = email_param.u32Port;
            }
            HiToast.showToast(this, getString(R.string.port_limit));

            return;
        }

        // The port is stored before the remaining checks, so it stays in the structure even if a
        // later check returns.
        if (isSupportLenExt) {
            email_param_ext.u32Port = Integer.valueOf(smtp_port);
        } else {
            email_param.u32Port = Integer.valueOf(smtp_port);
        }

        // With full-character support, user name and password go through HiTools.isMaxLength with
        // limit 63.
        if (isSupportFullChar && isSupportLenExt) {
            if (HiTools.isMaxLength(email_username, 63)
                    || HiTools.isMaxLength(email_password, 63)) {
                HiToast.showToast(this, getString(R.string.toast_user_pass_tolong));
                return;
            }
        } else {
            // Otherwise the limit is 31 bytes in the default charset: a 32-character ASCII
            // password is 32 bytes and is rejected.
            if ((!TextUtils.isEmpty(email_username) && email_username
                    .getBytes().length > 31)
                    || (!TextUtils.isEmpty(email_password) && email_password
                    .getBytes().length > 31)) {
                HiToast.showToast(this, getString(R.string.toast_user_pass_tolong));
                return;
            }
        }

        // Body and subject are limited to 127 through HiTools.isMaxLength here; only the body is
        // checked in the other branch.
        if (isSupportFullChar && isSupportLenExt) {
            if (HiTools.isMaxLength(content_body, 127)) {
                HiToast.showToast(this, getString(R.string.tips_email_tolong));
                return;
            }
            if (HiTools.isMaxLength(content_subject, 127)) {
                HiToast.showToast(this, getString(R.string.toast_theme_tolong));
                return;
            }
        } else {
            // Byte count in the default charset, so multi-byte text reaches the 128-byte limit
            // with fewer characters.
            if (content_body.getBytes().length > 128) {
                HiToast.showToast(this, getString(R.string.tips_email_tolong));
                return;
            }
        }
        // Every field is overwritten from the form, so the structure holds exactly what is sent
        // and what the success reply copies into the baselines.
        if (isSupportLenExt) {
            email_param_ext.setStrSvr(email_type);
            email_param_ext.setStrUsernm(email_username);
            email_param_ext.setStrPasswd(email_password);
            email_param_ext.setStrFrom(email_sender1);
            email_param_ext.setStrTo(email_receiver);
            email_param_ext.setStrSubject(content_subject);
            email_param_ext.setStrText(content_body);
            email_param_ext.u32LoginType = 1;
            email_param_ext.u32Auth = mail_tls;
        } else {
            email_param.setStrSvr(email_type);
            email_param.setStrUsernm(email_username);
            email_param.setStrPasswd(email_password);
            email_param.setStrFrom(email_sender1);
            email_param.setStrTo(email_receiver);
            email_param.setStrSubject(content_subject);
            email_param.setStrText(content_body);
            email_param.u32LoginType = 1;
            email_param.u32Auth = mail_tls;
        }

        // The loading dialog is dismissed by the matching success or failure reply in
        // handleMessage.
        SimpleHUD.showLoadingMessage(this, "", false, 30000);
        // Three paths: the extended structure with 16745, or the plain structure with 16653 or
        // 28932 by isSupportParamExt; each reply code has a matching case in handleMessage.
        if (isSupportLenExt) {
            byte[] bytes = HiChipDefines.HI_P2P_S_EMAIL_PARAM_EXT_NEWPWD255_EXT
                    .parseContent(email_param_ext, isCheck ? 1 : 0);
            mCamera.sendIOCtrl(16745,
                    bytes);
        } else if (isSupportParamExt) {
            byte[] data2 = HiChipDefines.HI_P2P_S_EMAIL_PARAM_EXT.parseContent(
                    email_param, isCheck ? 1 : 0);
            mCamera.sendIOCtrl(16653,
                    data2);
        } else {
            byte[] data2 = HiChipDefines.HI_P2P_S_EMAIL_PARAM_EXT.parseContent(
                    email_param, isCheck ? 1 : 0);
            mCamera.sendIOCtrl(28932,
                    data2);
        }

    }
}
