/*
 * Takes a device ID typed by hand, checks it, and passes it on to FirstAddInputWiFiPwdActivity
 * together with the device name received from the previous screen. The "add_dvs_Name" extra is
 * read from the starting intent before init runs. init registers a receiver for "cancel_setup",
 * which onDestroy unregisters. That broadcast, sent from this screen's cancel dialog or from other
 * screens, finishes the activity, so one cancel can close several setup screens at once. A text
 * watcher limits the ID to 17 characters and shows the running count.
 */
package com.torlerix.iotliving.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;

public class FirstAddCantQrcodeActivity extends BaseActivity {
	private Toolbar toolbar;
	private EditText editTextid;
	private Button btn_get;
	private TextView textview_inputidlength;
	private CameraBroadcastReceiver receiver;
	private String sDvsName;

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_first_add_cant_qrcode);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		TextView textView = findViewById(R.id.toolbar_title);
		textView.setText(getString(R.string.STRING_CANT_QS_T2));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// getExtras() must be non-null here; the name is only carried forward in the next intent.
		Bundle bundle = this.getIntent().getExtras();
		sDvsName = bundle.getString("add_dvs_Name");

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		if(id == R.id.action_cancel){
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			final PromptDialog promptDialog = PromptDialog.createDialog(this);
			promptDialog.setTitle(getResources().getString(R.string.Information));
			promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
			promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptDialog.dismiss();
					// The broadcast also reaches this activity's own receiver, which calls finish
					// as well.
					Intent intent = new Intent();
					intent.setAction("cancel_setup");
					sendBroadcast(intent);
					finish();
				}
			});
			promptDialog.setCancelOnClickListener(getResources().getString(R.string.NO), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptDialog.dismiss();
				}
			});
			promptDialog.show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void init() {
		// The null check keeps a repeated init call from registering a second receiver.
		if(receiver == null) {
			receiver = new CameraBroadcastReceiver();
			IntentFilter itf = new IntentFilter();
			itf.addAction("cancel_setup");
			registerReceiver(receiver, itf);

		}
		editTextid=findViewById(R.id.editTextid);
		editTextid.setFocusable(true);
		editTextid.addTextChangedListener(mTextWatcher);
		textview_inputidlength=findViewById(R.id.textview_inputidlength);
		btn_get=findViewById(R.id.btn_cantqrcode_ok);
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String sId = editTextid.getText().toString();
				// 12 is the minimum accepted length; the text watcher stops input beyond 17.
				if(sId.length() < 12){
					Toast.makeText(FirstAddCantQrcodeActivity.this, "The device ID length is at least 12.", Toast.LENGTH_SHORT).show();
					return;
				}
				// Uses the same prefix rule as AddDeviceActivity.addDevice, except that spaces are
				// not removed here. For example, a 12-character ID without "TTTT-" becomes 17
				// characters.
				String sUid = (sId.length() < 17 && !sId.contains("TTTT-")) ? "TTTT-"+sId : sId;
				for (MyCamera mycamera :HiDataValue.CameraList ){
					// Compared, ignoring case, with the ID as it will be stored.
					if (mycamera.uid.equalsIgnoreCase(sUid)){
						Toast.makeText(FirstAddCantQrcodeActivity.this, getString(R.string.This_device_is_already_exists), Toast.LENGTH_SHORT).show();
						return;
					}
				}

				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("add_dvs_uid", sUid);
				bundle.putString("add_dvs_Name",sDvsName);
				intent.putExtras(bundle);
				intent.setClass(FirstAddCantQrcodeActivity.this, FirstAddInputWiFiPwdActivity.class);
				startActivityForResult(intent, 7045);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		unregisterReceiver(receiver);
	}

	private class CameraBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("cancel_setup")) {
				finish();
				return;
			}
		}
	}

	/**
	 * onTextChanged sets temp to the current text, and afterTextChanged reads it for the length
	 * check and the counter.
	 */
	TextWatcher mTextWatcher=new TextWatcher(){
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		@Override
		public void afterTextChanged(Editable s) {
			// keep the ID at most 17 characters
			editStart = editTextid.getSelectionStart();
			editEnd = editTextid.getSelectionEnd();
			// Over 17 characters, the character just before the cursor is removed, typically the
			// one just typed. Example: typing an 18th character at the end leaves the cursor at
			// 18, so delete(17, 18) drops it.
			if (temp.length() > 17) {
				s.delete(editStart - 1, editEnd);
				// The delete runs this watcher again, which reads the cursor (now 17) into editStart.
				int tempSelection = editStart;
				// Setting the text again moves the cursor, so the saved position is restored
				// afterwards.
				editTextid.setText(s);
				editTextid.setSelection(tempSelection);
			}
			// Shows the length as "n/17", for example "12/17" at the minimum the button accepts.
			textview_inputidlength.setText(temp.length()+"/17");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};
}
