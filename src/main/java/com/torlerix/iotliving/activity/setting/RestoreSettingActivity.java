/*
 * Reads a camera's picture flip, SD-card recording and motion alarm settings, plus PIR sensitivity
 * and shock settings on some models, and shows them as status labels. Tapping a row or the
 * restore-all button writes default values back to the camera. onResume registers for IO answers
 * and sends the read requests. receiveIOCtrlData hands each answer to the handler, which decodes
 * it by command type, updates the labels and keeps the parameter objects that later restore writes
 * reuse. Each counted request raises count and its answer lowers it, successful or not. Flip
 * restore takes two steps: it reads first, and the handler then writes the reset.
 */
package com.torlerix.iotliving.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

public class RestoreSettingActivity extends BaseActivity implements 
		ICameraIOSessionCallback,View.OnClickListener {
	private Toolbar toolbar;

	private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5,rl_6;
	private TextView restore_status1, restore_status2, restore_status3, restore_status4, restore_status5,restore_status6;
	private Button btn_restoreall;

	/**
	 * Last motion parameters read for area 1; only the handler sets this field, and restoreAlarm
	 * does nothing while it is null.
	 */
	private HiChipDefines.HI_P2P_S_MD_PARAM md_param = null;
	private MyCamera  mCamera;
	/**
	 * Set by restoreVideoFlip so the next display answer is turned into a reset write instead of a
	 * label update.
	 */
	private boolean isFlipSetting = false;
	// Number of pending requests; the loading dialog closes when the last answer arrives
	private int count = 0;
	/**
	 * Stored by the handler from read answers and edited in place by restoreSDCard; restoreSDCard
	 * sends nothing while rec_param is null.
	 */
	private HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec_param;
	private HiChipDefines.HI_P2P_S_ALARM_PARAM alarm_param;
	/**
	 * Holds the last display read, and flip restore only writes once it is non-null.
	 */
	private HiChipDefines.HI_P2P_S_DISPLAY display_param;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the activity (the main thread). Label changes and count updates therefore happen one
	 * message at a time there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Matches the what value set in receiveIOCtrlData; arg1 carries the command type and
			// arg2 the result, where 0 means success.
			if (msg.what == -1879048189) {
				if (msg.arg2 == 0) {
					Bundle bdl = msg.getData();
					byte[] datas = bdl.getByteArray("data");

					switch (msg.arg1) {
						case 12549:
							// If this is the last pending answer, the dialog is dismissed and
							// count reset; otherwise count drops by one. The same bookkeeping is
							// repeated in every counted case.
							if (count == 1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}

							// In restore mode the answer is re-parsed, mirror and flip are zeroed
							// and the result is written back with 12550. That write's answer is
							// not counted here.
							if (isFlipSetting) {
								if (display_param != null) {
									display_param = new HiChipDefines.HI_P2P_S_DISPLAY(datas);

									display_param.u32Mirror = 0;
									display_param.u32Flip = 0;
									mCamera.sendIOCtrl(12550, display_param.parseContent());

									restore_status1.setText(getString(R.string.Normal));
								}
							} else {
								// The later checks override the earlier ones: mirror=1, flip=0
								// gives Mirror, and mirror=1, flip=1 ends as FlipMirror. Normal is
								// set whenever neither value is exactly 1.
								display_param = new HiChipDefines.HI_P2P_S_DISPLAY(datas);
								int mirror1 = display_param.u32Mirror;
								int flip1 = display_param.u32Flip;

								if(mirror1 != 0){
									restore_status1.setText(getString(R.string.Mirror));
								}
								if (flip1 != 0) {
									restore_status1.setText(getString(R.string.VerticalFlip));
								}
								if (mirror1 !=0 && flip1 !=0){
									restore_status1.setText(getString(R.string.FlipMirror));
								}

								if (mirror1 != 1 && flip1 != 1) {
									restore_status1.setText(getString(R.string.Normal));
								}
							}
							// Cleared after any display answer, so a later read only refreshes the
							// label.
							isFlipSetting = false;
							break;
						case 24837:

							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}

							// Kept for restoreSDCard; the label changes only when auto recording
							// is enabled.
							rec_param = new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(datas);
							if (rec_param.u32Enable == 1) {
								restore_status2.setText(getString(R.string.LIGHT_NEW_START_96));
							}
							break;
						case 20743:
							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}
							// Both this answer and the recording answer write restore_status2, so
							// whichever arrives last decides the label.
							alarm_param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(datas);
							if (alarm_param.u32SDRec == 1) {
								restore_status2.setText(getString(R.string.LIGHT_NEW_START_97));
							}
							break;
						case 20737:
							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}

							// Kept only when the answer is for area 1, the area onResume asks for.
							HiChipDefines.HI_P2P_S_MD_PARAM mdparam = new HiChipDefines.HI_P2P_S_MD_PARAM(datas);
							if (mdparam.struArea.u32Area == 1) {
								md_param = mdparam;
								int level = md_param.struArea.u32Sensi;
								// Sensitivity maps to four bands of 25: 1–25, 26–50, 51–75 and
								// 76–100. For example, 60 falls in the third band and shows
								// LIGHT_NEW_START_106. A value outside 1–100 leaves the label as
								// it was.
								if (level >= 1 && level <= 100) {
									if (level >= 1 && level <= 25) {
										restore_status3.setText(getString(R.string.LIGHT_NEW_START_104));
									} else if (level > 25 && level <= 50) {
										restore_status3.setText(getString(R.string.LIGHT_NEW_START_105));
									} else if (level > 50 && level <= 75) {
										restore_status3.setText(getString(R.string.LIGHT_NEW_START_106));
									} else if (level > 75 && level <= 100) {
										restore_status3.setText(getString(R.string.LIGHT_NEW_START_107));
									}
								}
							}
							break;
						case IOCtrl485.HI_P2P_LIGHT_GET_485:

							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}

							// The reply is turned into text with the platform default charset, and
							// the query it answers is recognised by the tag it contains.
							String s = new String(datas);
							if (s.contains(IOCtrl485.IOCTRL_LIG_485_GET_PIR_SENSITIVITY)) {
								if (mCamera.model.contains("UN-FLP1") || mCamera.model.contains("UN-FLB1") ||
										mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO")||mCamera.model.contains("GF-L500")
										||mCamera.model.contains("GF-L600")||mCamera.model.contains("OPAX-60120")) {
									// The listed models use different value tags from the others, the
									// same models as in PIRZonesSettingActivity; an unmatched value
									// falls back to the first label.
									if (s.contains(IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_GET1)) {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_104));
									} else if (s.contains(IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_GET2)) {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_105));
									} else if (s.contains(IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_GET3)) {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_106));
									} else {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_104));
									}
								} else {
									if (s.contains(IOCtrl485.IOCTRL_LIG_485_SET_PIR_GET1)) {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_104));
									} else if (s.contains(IOCtrl485.IOCTRL_LIG_485_SET_PIR_GET2)) {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_105));
									} else if (s.contains(IOCtrl485.IOCTRL_LIG_485_SET_PIR_GET3)) {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_106));
									} else {
										restore_status4.setText(getString(R.string.LIGHT_NEW_START_104));
									}
								}
							} else if (s.contains(IOCtrl485.IOCTRL_LIG_485_GET_SHOCK)) {

								// The label follows the literal text "0xf7" or "0xf8" in the
								// reply; any other reply leaves it unchanged.
								if (s.contains("0xf7")) {
									restore_status6.setText(getString(R.string.LIGHT_NEW_START_47));
									Log.e("admin","ACTIVITY - IOCTRL_LIG_485_GET_SHOCK:0xf7");

								} else  if (s.contains("0xf8")) {
									Log.e("admin","ACTIVITY - IOCTRL_LIG_485_GET_SHOCK:0xf8");
									restore_status6.setText(getString(R.string.LIGHT_NEW_START_48));
								}

							}
							break;
						// Write acknowledgements carry no data to show and only lower the pending
						// count.
						case IOCtrl485.HI_P2P_LIGHT_SET_485:
						case 16770:
						case 20744:
						case 24838:
							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}
							break;
						default:
							break;
					}
				} else {
					// On a non-zero result, each request the screen counts lowers the pending count.
					switch (msg.arg1) {
						case 20743:
						case 24837:
						case 20737:
						case IOCtrl485.HI_P2P_LIGHT_GET_485:
						case 16770:
						case 12549:
							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}
							break;
						case 24838:

							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}
							break;
						case 20744:
							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}
							break;
						case IOCtrl485.HI_P2P_LIGHT_SET_485:
							if (count==1) {
								SimpleHUD.DismissDialog();
								count=0;
							}else {
								count--;
							}
							break;
						default:
							break;

					}
				}
			}
		}

	};

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_restore_setting);
		
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		TextView toolbar_title = findViewById(R.id.toolbar_title);
		toolbar_title.setText(getString(R.string.String_AdvanSetting_Restore));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// mCamera stays null if no camera in the list has this uid, and onResume then returns
		// before sending anything.
		String uid = getIntent().getStringExtra("uid");
		for (MyCamera camera : HiDataValue.CameraList) {
			if (uid.equals(camera.getUid())) {
				mCamera = camera;
				break;
			}
		}

		this.initView();
	}
	
	/**
	 * Binds the six setting rows and the restore-all button to onClick. The status labels are
	 * filled later by the handler.
	 */
	private void initView() {
		rl_1 = findViewById(R.id.rl_1);
		rl_2 = findViewById(R.id.rl_2);
		rl_3 = findViewById(R.id.rl_3);
		rl_4 = findViewById(R.id.rl_4);
		rl_5 = findViewById(R.id.rl_5);
		rl_6 = findViewById(R.id.rl_6);

		restore_status1 = findViewById(R.id.restore_status1);
		restore_status2 = findViewById(R.id.restore_status2);
		restore_status3 = findViewById(R.id.restore_status3);
		restore_status4 = findViewById(R.id.restore_status4);
		restore_status5 = findViewById(R.id.restore_status5);
		restore_status6= findViewById(R.id.restore_status6);

		btn_restoreall = findViewById(R.id.btn_restoreall);
		
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_5.setOnClickListener(this);
		rl_6.setOnClickListener(this);
		btn_restoreall.setOnClickListener(this);
	}

	/**
	 * Needs connect state 4, as every restore method here does. The write itself is sent by the
	 * handler once this read is answered.
	 */
	private void restoreVideoFlip() {
		if (mCamera.getConnectState() != 4) return;

		this.isFlipSetting = true;

		// Counts only the read. The reset write with 12550 goes out later without a count.
		count++;
		mCamera.sendIOCtrl(12549, null);

		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "", false, 30000);
	}

	/**
	 * When both parameter objects exist, this turns off auto recording and then clears the alarm's
	 * SD recording, email snapshot, FTP snapshot and FTP recording flags, adding two to count.
	 */
	private void restoreSDCard() {
		// Needs rec_param and alarm_param from the reads in onResume; without rec_param nothing is
		// sent.
		if (rec_param == null) return;

		if (mCamera.getConnectState() != 4) return;

		rec_param.u32Enable = 0;
		count++;
		mCamera.sendIOCtrl(24838, rec_param.parseContent());
		if (alarm_param == null) return;
		alarm_param.u32SDRec = 0;
		alarm_param.u32EmailSnap = 0;
		alarm_param.u32FtpSnap = 0;
		alarm_param.u32FtpRec = 0;

		count++;
		mCamera.sendIOCtrl(20744, alarm_param.parseContent());

		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "", false, 30000);
		restore_status2.setText(getString(R.string.LIGHT_NEW_START_95));
	}

	private void restoreAlarm() {
		if (md_param == null) return;

		if (mCamera.getConnectState() != 4) return;

		// Sensitivity 50 sits in the 26–50 band, which matches the LIGHT_NEW_START_105 label set
		// below. The area is reset to origin 0,0 with size 1920 by 1080.
		md_param.struArea.u32Sensi = 50;
		md_param.struArea.u32Width = 1920;
		md_param.struArea.u32Height = 1080;
		md_param.struArea.u32Y = 0;
		md_param.struArea.u32X = 0;

		count++;
		// Written with 16770 rather than the 20737 used for reading; both the success and error
		// branches of the handler count 16770.
		mCamera.sendIOCtrl(16770, md_param.parseContent());

		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "", false, 30000);
		restore_status3.setText(getString(R.string.LIGHT_NEW_START_105));

	}

	/**
	 * Sends two light writes of the same type, a timer setting and an alarm sound setting, so
	 * count rises by two and each acknowledgement lowers it once.
	 */
	private void restoreMotZLig() {
		if (mCamera.getConnectState() != 4) return;

		count++;
		// Models whose name contains "-KO" get the 20S timer code and all others the 40S one.
		if(mCamera.model.contains("-KO")){
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
					IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_20S, 8));
		}else {
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
					IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_TIMER_40S, 8));
		}
		count++;
		mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
				IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_ALARMSOUND_NULL, 8));

		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "", false, 30000);
	}

	/**
	 * Sends one PIR sensitivity write and adds one to count.
	 */
	private void restorePIRZones() {
		if (mCamera.getConnectState() != 4) return;

		count++;
		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "", false, 30000);

		// The middle sensitivity of the model's code set, as PIRZonesSettingActivity writes it.
		if (mCamera.model.contains("UN-FLP1") || mCamera.model.contains("UN-FLB1") ||
				mCamera.model.contains("GF-L300BASE") || mCamera.model.contains("GF-L300PRO")||mCamera.model.contains("GF-L500")
				||mCamera.model.contains("GF-L600")||mCamera.model.contains("OPAX-60120")) {
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
					IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_L300_PIR_SET2, 8));
		} else {
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
					IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_PIR_SET2, 8));
		}

	}

	/**
	 * Sends a single shock-close write; the label is left for the next read to refresh.
	 */
	private void restoreShock() {
		if (mCamera.getConnectState() != 4) return;

		count++;
		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "",false, 30000);
		mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_SET_485,
				IOCtrl485.LightSMGTransparentSetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_SET_SHOCK_CLOSE, 8));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a matching camera or without connect state 4, the listener is not registered and
		// no reads are sent.
		if (mCamera == null) return;
		if (mCamera.getConnectState() != 4) return;

		mCamera.registerIOSessionListener(this);

		// Each count++ follows its send, but answers cannot be handled before this method returns,
		// because the handler runs on this same thread.
		SimpleHUD.showLoadingMessage(RestoreSettingActivity.this, "", false, 30000);

		mCamera.sendIOCtrl(12549, null);
		count++;
		mCamera.sendIOCtrl(20743, null);
		count++;
		mCamera.sendIOCtrl(24837, new byte[0]);
		count++;

		// This local shadows the md_param field and only forms the area-1 read request; the field
		// is filled from the answer.
		HiChipDefines.HI_P2P_S_MD_PARAM md_param = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0));
		mCamera.sendIOCtrl(20737, md_param.parseContent());
		count++;

		// Models whose name contains none of these tokens have no PIR, light or shock rows, so
		// rows 4 to 6 are hidden and the 485 reads are skipped. A fully supported model ends with
		// six pending reads.
		if(!mCamera.model.contains("UN-FL")
				&&!mCamera.model.contains("E8")
				&&!mCamera.model.contains("L200")
				&&!mCamera.model.contains("L201")
				&&!mCamera.model.contains("L100")
				&&!mCamera.model.contains("L300")
				&&!mCamera.model.contains("L400")
				&&!mCamera.model.contains("L500")
				&&!mCamera.model.contains("L600")
				&&!mCamera.model.contains("LED300 513")
				&&!mCamera.model.contains("OPAX-60120")
				&&!mCamera.model.contains("OPAX-90120")){
			rl_4.setVisibility(View.GONE);
			rl_5.setVisibility(View.GONE);
			rl_6.setVisibility(View.GONE);
		}else  {
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485,
					IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_PIR_SENSITIVITY));
			count++;
			// These models get a PIR read but no shock read, and their shock row is hidden.
			if((mCamera.model.contains("L300BASE"))
					|| mCamera.model.contains("E8")||mCamera.model.contains("UN-FLB1")){
				rl_6.setVisibility(View.GONE);
			}else {
				mCamera.sendIOCtrl(IOCtrl485.HI_P2P_LIGHT_GET_485,
						IOCtrl485.LightSMGTransparentGetReq.parseContent(0, IOCtrl485.IOCTRL_LIG_485_GET_SHOCK));
				count++;
			}


		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// Unregistering stops answers from reaching the handler while paused; onResume
			// registers again and resends the reads.
			mCamera.unregisterIOSessionListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops answers still queued, so none touch the views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
		// Answers for other cameras sharing the callback are ignored.
		if (camera != mCamera) return;

		Bundle bundle = new Bundle();
		// Stored under "data", the key the handler reads the payload from.
		bundle.putByteArray("data", data);
		
		Message msg = handler.obtainMessage();
		msg.what = -1879048189;
		msg.obj = camera;
		msg.arg1 = type;
		msg.arg2 = result;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveSessionState(HiCamera camera, int resultCode) {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_1:
				this.restoreVideoFlip();
				break;
			case R.id.rl_2:
				this.restoreSDCard();
				break;
			case R.id.rl_3:
				this.restoreAlarm();
				break;
			case R.id.rl_4:
				this.restorePIRZones();
				break;
			case R.id.rl_5:
				this.restoreMotZLig();
				break;
			case R.id.rl_6:
				this.restoreShock();
				break;
			// Runs each restore in turn, and each one applies its own connection and parameter
			// checks. The model tests mirror onResume, so restores for hidden rows are skipped. On
			// a model with every row shown and all parameters loaded, count rises by eight: 1 for
			// flip, 2 for SD card, 1 for alarm, 1 for PIR, 2 for the light and 1 for shock.
			case R.id.btn_restoreall:
				restoreVideoFlip();
				restoreSDCard();
				restoreAlarm();
				if(mCamera.model.contains("UN-FL")
						||mCamera.model.contains("E8")
						||mCamera.model.contains("L200")
						||mCamera.model.contains("L201")
						||mCamera.model.contains("L100")
						||mCamera.model.contains("L300")
						||mCamera.model.contains("L400")
						||mCamera.model.contains("L500")
						||mCamera.model.contains("L600")
						||mCamera.model.contains("LED300 513")
						||mCamera.model.contains("OPAX-60120")
						||mCamera.model.contains("OPAX-90120")){
					restorePIRZones();
					restoreMotZLig();
					if(!(mCamera.model.contains("L300BASE"))
							&&!mCamera.model.contains("E8")&&!mCamera.model.contains("UN-FLB1")){
						this.restoreShock();

					}
				}
				break;
		}
	}
}
