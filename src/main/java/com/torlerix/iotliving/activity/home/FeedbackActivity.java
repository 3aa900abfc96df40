/*
 * Collects a contact address and feedback text, checks them, and mails them together with device
 * details through SendMailUtil to fixed recipients over SMTP. setUpContentView wires the loading
 * button to SendEmail. SendEmail validates the input, locks both fields, builds a MailInfo and
 * hands it to SendMailUtil.send with a listener. The success and failure callbacks post to the UI
 * thread to unlock the fields and play the button's success or failure animation. On success, the
 * end-of-animation action clears the form and resets the button.
 */
package com.torlerix.iotliving.activity.home;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dx.dxloadingbutton.lib.AnimationType;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.mail.MailInfo;
import com.torlerix.iotliving.mail.SendMailListener;
import com.torlerix.iotliving.mail.SendMailUtil;
import com.torlerix.iotliving.utils.SystemUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FeedbackActivity extends BaseActivity{
	
	//发送邮件所需信息
	private final static String HOST = "smtp.exmail.qq.com";//邮件服务器
	private final static String PORT = "465";
	private final static String FROM_ADD = "feedback@mailer.example";//邮件发送者的地址
	// The sender's login and password are not kept in the app: the settings
	// SendMailUtil.PROPERTY_SMTP_USER and PROPERTY_SMTP_PASSWORD give them.
	private final static String[] copyto = {"support@helpdesk.example", "copy@inbox.example"};//抄送的收件人地址
	
	/**
	 * The toolbar and the two input fields are bound once in setUpContentView and read later in
	 * SendEmail.
	 */
	private Toolbar toolbar;
	private EditText mEmailInfo, mFeedBackInfo;
	private LoadingButton mLoadingBtn;
	
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_feedback);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.ADD_FANKUI_ONE));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mEmailInfo = findViewById(R.id.editText1EmailInfo);
		mFeedBackInfo = findViewById(R.id.editTextinfo);
		mLoadingBtn = findViewById(R.id.loading_btn);
		mLoadingBtn.setResetAfterFailed(true);
		mLoadingBtn.setTypeface(Typeface.SERIF);
		// Both gradient stops are the same color, so the button gets a uniform fill whatever the
		// coordinates.
		Shader shader = new LinearGradient(0, 0, 1000, 100,
				0xFF1A97D5, 0xFF1A97D5, Shader.TileMode.CLAMP);
		mLoadingBtn.setBackgroundShader(shader);
		mLoadingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendEmail();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		if (TextUtils.isEmpty(strPattern)) {
			return false;
		} else {
			return strEmail.matches(strPattern);
		}
	}
	
	private void SendEmail(){
		String mEmail = mEmailInfo.getText().toString();
		String mInfo = mFeedBackInfo.getText().toString();
		// Empty fields are rejected first with one message, and a bad address format gets a
		// different message below. Only length is checked, so feedback made only of spaces gets
		// through.
		if (mEmail.length() == 0 || mInfo.length() == 0) {
			Toast.makeText(FeedbackActivity.this, this.getResources().getString(R.string.String_failure_message_22), Toast.LENGTH_SHORT).show();
		}else {
			if (isEmail(mEmail) == false) {
				Toast.makeText(FeedbackActivity.this, this.getResources().getString(R.string.String_failure_message_1), Toast.LENGTH_SHORT).show();
			} else {
				//禁用输入框的输入
				mLoadingBtn.startLoading();
				// The fields stay disabled until one of the listener callbacks re-enables them, so
				// the text cannot be edited while a send is pending.
				mEmailInfo.setEnabled(false);
				mFeedBackInfo.setEnabled(false);
				//构建邮件实体
				String country = getResources().getConfiguration().locale.getCountry();
				MailInfo mailInfo = new MailInfo();
				mailInfo.setMailServerHost(HOST);
				mailInfo.setMailServerPort(PORT);
				mailInfo.setValidate(true);
				// System.getProperty returns null for an absent setting, and in that case MailInfo
				// gets a null user name and password.
				mailInfo.setUserName(System.getProperty(SendMailUtil.PROPERTY_SMTP_USER));
				mailInfo.setPassword(System.getProperty(SendMailUtil.PROPERTY_SMTP_PASSWORD));
				mailInfo.setFromAddress(FROM_ADD);
				mailInfo.setCopyto(copyto);
				mailInfo.setToAddress("owner@service.example");
				mailInfo.setSubject(this.getResources().getString(R.string.app_name) + " 意见反馈");
				// The body reads both fields again instead of using mEmail and mInfo. Since the
				// fields are disabled by now, the text is the same.
				mailInfo.setContent("手机平台：Android\n手机厂商：" + SystemUtil.getDeviceBrand() + "\n手机型号：" + SystemUtil.getSystemModel()
						+ "\n系统版本号：" + SystemUtil.getSystemVersion() + "\n反馈意见：" + mFeedBackInfo.getText().toString() + "\n联系方式：" + mEmailInfo.getText().toString() + "\n--" + country);
				SendMailUtil.send(mailInfo, new SendMailListener() {
					@Override
					public void SendMailSuccess() {
						// The new thread only posts back through runOnUiThread, because the view
						// updates below must happen on the main thread.
						new Thread((new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mEmailInfo.setEnabled(true);
										mFeedBackInfo.setEnabled(true);
										mLoadingBtn.loadingSuccessful();
										// Clearing the form and the success toast are delayed
										// until the button's success animation finishes.
										mLoadingBtn.setAnimationEndAction(new Function1<AnimationType, Unit>() {
											@Override
											public Unit invoke(AnimationType animationType) {
												// The button keeps this action: a later failed send ends here too.
												if (animationType != AnimationType.SUCCESSFUL) return Unit.INSTANCE;
												mFeedBackInfo.setText("");
												mEmailInfo.setText("");
												// Returns the button to its idle state so another
												// feedback can be sent.
												mLoadingBtn.reset();
												Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.String_Feedback_submit_success), Toast.LENGTH_SHORT).show();
												return Unit.INSTANCE;
											}
										});
									}
								});
							}
						})).start();
					}
					
					@Override
					public void SendMailFailure() {
						new Thread((new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mEmailInfo.setEnabled(true);
										mFeedBackInfo.setEnabled(true);
										// The typed text is left in place after a failure so the
										// user can try again without retyping.
										mLoadingBtn.loadingFailed();
										Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.String_Feedback_submit_failed), Toast.LENGTH_SHORT).show();
									}
								});
							}
						})).start();
					}
				});
			}
		}
	}
}
