/*
 * Shows and changes a camera's infrared mode and, for models whose name contains PH130 or
 * H100BASE, a full-colour LED. setUpContentView finds the camera in HiDataValue.CameraList by uid,
 * registers for its IO replies, shows a loading indicator and sends the queries; each radio button
 * then sends a set request and shows the indicator again. Replies come in through
 * receiveIOCtrlData, which wraps them in a Message for the handler, and handleMessage checks the
 * matching radio button and dismisses the indicator. onResume and onPause register and unregister
 * the listener around each visible period.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

public class InfraredLightActivity extends BaseActivity implements ICameraIOSessionCallback {
	private Toolbar toolbar;
	private RadioGroup radioGroup,radio_group_led;
	/**
	 * Set only when a camera in the list matches the intent's uid; stays null otherwise.
	 */
	private MyCamera mCamera = null;
	private RadioButton radioButton1,radioButton2,radioButton3,radio_group_open_led,radio_group_close_led;
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_infrared_light);
		   toolbar = findViewById(R.id.toolbar);
		   toolbar.setTitle("");
	        setSupportActionBar(toolbar);
	        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.String_device_title_19));
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeButtonEnabled(true);
		Intent intent = getIntent();
		String uid = intent.getStringExtra("uid");
		// Stops at the first camera with a matching uid.
		for (MyCamera mycamera : HiDataValue.CameraList) {
			if (uid.equals(mycamera.getUid())) {
				mCamera = mycamera;
				// Registered before the requests below so that no reply arrives unheard.
				mCamera.registerIOSessionListener(this);
				SimpleHUD.showLoadingMessage(InfraredLightActivity.this, "", false,30*1000  );
				// query the infrared mode
				mCamera.sendIOCtrl(37127, null);
                if (mCamera.model.contains("PH130")||mCamera.model.contains("H100BASE"))
				    // query the full-colour LED state
				    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_GET_LIGHT_CTRL, null);
				break;
			}
		}
		// No camera has this uid (removed meanwhile): the screen closes.
		if (HiTools.cameraWhetherNull(this, mCamera)) {
			return;
		}
		initView();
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

	private void initView() {
		// The infrared buttons send states 0, 1 and 2, which handleMessage maps back to auto, open
		// and close, so the two tables must stay in step.
		radioGroup = findViewById(R.id.radio_group);
		radioButton1 = findViewById(R.id.radio_group_auto);
		radioButton2 = findViewById(R.id.radio_group_open);
		radioButton3 = findViewById(R.id.radio_group_close);
		radioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleHUD.showLoadingMessage(InfraredLightActivity.this, "", false,30*1000  );
				mCamera.sendIOCtrl(37123, HiChipDefines.HI_P2P_S_INFRARED.parseContent(0,
						0));
			}

		});
		radioButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleHUD.showLoadingMessage(InfraredLightActivity.this, "", false,30*1000  );
				mCamera.sendIOCtrl(37123, HiChipDefines.HI_P2P_S_INFRARED.parseContent(0,
						1));
			}

		});
		radioButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleHUD.showLoadingMessage(InfraredLightActivity.this, "", false,30*1000  );
				mCamera.sendIOCtrl(37123, HiChipDefines.HI_P2P_S_INFRARED.parseContent(0,
						2));
			}

		});
        LinearLayout ll_led= findViewById(R.id.ll_led);

        // For other models the LED row keeps the layout's visibility.
        if (mCamera.model.contains("PH130")||mCamera.model.contains("H100BASE"))
            ll_led.setVisibility(View.VISIBLE);
	    radio_group_led= findViewById(R.id.radio_group_led);
	    radio_group_open_led= findViewById(R.id.radio_group_open_led);
	    radio_group_close_led= findViewById(R.id.radio_group_close_led);
	    // LED open sends 1 and close sends 0, the same values the LED query reply is read with.
	    radio_group_open_led.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    SimpleHUD.showLoadingMessage(InfraredLightActivity.this, "", false,30*1000  );
			    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_LIGHT_CTRL, HiChipDefines.HI_P2P_S_INFRARED.parseContent(0,
					    1));
		    }

	    });
	    radio_group_close_led.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    SimpleHUD.showLoadingMessage(InfraredLightActivity.this, "", false,30*1000  );
			    mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_LIGHT_CTRL, HiChipDefines.HI_P2P_S_INFRARED.parseContent(0,
					    0));
		    }

	    });
	}

	@Override
	 protected void onResume() {
          super.onResume();
          // Paired with onPause so replies reach this screen only while it is resumed; the null
          // check covers a uid with no matching camera.
          if (mCamera != null)
          mCamera.registerIOSessionListener(this);
	  }

	  @Override
	 public void onPause() {
		 super.onPause();
		 if (mCamera != null)
		 mCamera.unregisterIOSessionListener(this);
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultCode) {
		// Replies from any other camera are ignored.
		if (camera != mCamera) {
			return;
		}
		// Payload, type and result code are packed into a Message so that handleMessage updates
		// the views on the handler's thread.
		Bundle bd = new Bundle();
		bd.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = -1879048189;
		msg.obj = camera;
		msg.arg1 = type;
		msg.arg2 = resultCode;
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveSessionState(HiCamera camera, int resultCode) {
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			byte[] data;
			switch (msg.what) {
			case -1879048189:
				// A non-zero result code is dropped before any case runs, so the indicator is left
				// as it is.
				if (msg.arg2 != 0)
					return;
				data = msg.getData().getByteArray("data");
				switch (msg.arg1) {
			    case 37127:
				    HiChipDefines.HI_P2P_S_INFRARED info = new HiChipDefines.HI_P2P_S_INFRARED(data);
				    // States outside 0 to 2 leave the buttons unchanged but still dismiss the
				    // indicator.
				    switch (info.u32State) {
					    case 0:
						    radioGroup.check(radioButton1.getId());
						    break;
					    case 1:
						    radioGroup.check(radioButton2.getId());
						    break;
					    case 2:
						    radioGroup.check(radioButton3.getId());
						    break;
					    default:
						    break;
				    }
				    SimpleHUD.dismiss();
				    break;
			    // The reply to an infrared set request has nothing to show; it only ends the
			    // indicator.
			    case 37123:
				    SimpleHUD.dismiss();
				    break;
                // full-colour LED state (PH130 / H100BASE)
			    case IOCtrl485.HI_P2P_GET_LIGHT_CTRL:
				    HiChipDefines.HI_P2P_S_INFRARED led_info = new HiChipDefines.HI_P2P_S_INFRARED(data);
				    switch (led_info.u32State) {
					    case 0:
						    radio_group_led.check(radio_group_close_led.getId());
						    break;
					    case 1:
						    radio_group_led.check(radio_group_open_led.getId());
						    break;
					    default:
						    break;
				    }
				    SimpleHUD.dismiss();
				    break;
			    case IOCtrl485.HI_P2P_SET_LIGHT_CTRL:
				   SimpleHUD.dismiss();
				    break;
				}
				break;
			}
		}
	};

}
