/*
 * Lets the user choose one camera's motion schedule from two fixed weekly presets or a custom one
 * edited in TimeMoschAddRulesActivity, and set the alarm parameter field u32Relay from a switch
 * row. onResume registers for camera replies and requests both the schedule and the alarm
 * parameters. receiveIOCtrlData forwards each reply to the handler, which decodes it, fills
 * timecode, mListMotionSchArray or param, and calls updateUI to highlight the matching row. A
 * preset row sends its seven day strings at once, while the custom row sends only after the editor
 * returns a changed list. Each request shows a loading HUD that the handler dismisses when a reply
 * is handled.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with mCamera only between onResume and onPause, so replies that arrive while paused
 * are not delivered here.
 */
public class TimeMoSchActivity extends BaseActivity implements View.OnClickListener,ICameraIOSessionCallback {

	/**
	 * The first three rows are one selection: the chosen row gets alpha 1 and light_bufang_se, the
	 * other two get alpha 0.5 and light_bufang_no. Row 04 holds the relay switch and is outside
	 * that selection.
	 */
	private LinearLayout clock_linear_select_01_timemosch;
	private LinearLayout clock_linear_select_02_timemosch;
	private LinearLayout clock_linear_select_03_timemosch;
	private RelativeLayout clock_linear_select_04_timemosch;
	private ImageView m_BtnImage_01;
	private ImageView m_BtnImage_02;
	private ImageView m_BtnImage_03;

	/**
	 * Set from param.u32Relay on each 20743 or 20744 reply, and read when row 04 is clicked.
	 */
	private SwitchCompat light_add_switch_timemosch;
	private Toolbar toolbar;
    /**
     * Looked up by uid in HiDataValue.CameraList; stays null when no camera matches, and then
     * onResume and onPause skip all camera calls.
     */
    private MyCamera mCamera;
	/**
	 * The first 48 characters of all seven days joined into one 336-character string, rebuilt on
	 * each schedule reply and matched by updateUI against the two presets.
	 */
	private String timecode = "";
    /**
     * Filled by the 20743 reply; while it is null, clicks on row 04 do nothing.
     */
    private HiChipDefines.HI_P2P_S_ALARM_PARAM param;
	/**
	 * The camera's last reported schedule, one trimmed string per day, copied into definedList
	 * when it matches no preset.
	 */
	private List<String> mListMotionSchArray = new ArrayList<String>();
	/**
	 * Seven day strings of 48 characters each, the same shape that a schedule reply decodes to;
	 * they are the payloads sent by the first two rows.
	 */
	private List<String> allDayList = new ArrayList<String>();
	private List<String> halfDayList = new ArrayList<String>();
	/**
	 * The schedule given to the custom editor and compared with its result. It starts as the all-N
	 * template from settimeCode and updateUI overwrites it in place when the camera reports a
	 * custom schedule.
	 */
	private ArrayList<String> definedList = new ArrayList<String>();
	
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_time_mo_sch);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		TextView title = findViewById(R.id.toolbar_title);
		title.setText(getString(R.string.ADD_Jake_Bufang_00));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// 获取摄像头实例
		String uid = getIntent().getStringExtra("uid");
		for (MyCamera camera : HiDataValue.CameraList) {
			if (uid.equals(camera.getUid())) {
				mCamera = camera;
				break;
			}
		}
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests go out only when getConnectState() returns 4. In any other state no listener is
		// registered and no HUD is shown, so the rows keep their layout defaults.
		if (mCamera != null) {
			if (mCamera.getConnectState() == 4) {
				mCamera.registerIOSessionListener(this);
				// One HUD covers both requests, and whichever reply is handled first dismisses it.
				SimpleHUD.showLoadingMessage(TimeMoSchActivity.this, "", false, 30000);
				// request the motion schedule, then the alarm parameters
				mCamera.sendIOCtrl(IOCtrl485.HI_P2P_GET_ALARM_SCHEDULE,
						new byte[0]);
				mCamera.sendIOCtrl(20743,
						new byte[0]);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// Pairs with the registration in onResume. The next onResume registers again and asks
			// for both values again.
			mCamera.unregisterIOSessionListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops reply messages still queued, so handleMessage cannot touch views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化
	 */
	private void initData() {

		// Every slot of all seven days is P, which is exactly the first pattern in updateUI.
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		allDayList.add("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		
		// Each day has 48 slots: 16 P, then 24 N, then 8 P, which gives 16 + 24 + 8 = 48. This
		// must match the second pattern in updateUI, or the preset is shown as custom.
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		halfDayList.add("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP");
		
     // Replaces the empty list created at the field, so the editor gets seven days even if no
     // schedule reply has arrived yet.
     definedList = settimeCode();
	
	}

	/**
	 * Builds a new list on each call with seven all-N days of 48 characters, so a later clear or
	 * addAll on definedList changes no other list.
	 */
	private ArrayList<String> settimeCode() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		list.add("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		return list;
	}

	private void initView() {
		m_BtnImage_01 = findViewById(R.id.light_add_imagebtn_01_timemosch);
		m_BtnImage_02 = findViewById(R.id.light_add_imagebtn_02_timemosch);
		m_BtnImage_03 = findViewById(R.id.light_add_imagebtn_03_timemosch);
		
		clock_linear_select_01_timemosch = findViewById(R.id.clock_linear_select_01_timemosch);
		clock_linear_select_02_timemosch = findViewById(R.id.clock_linear_select_02_timemosch);
		clock_linear_select_03_timemosch = findViewById(R.id.clock_linear_select_03_timemosch);
		clock_linear_select_04_timemosch = findViewById(R.id.clock_linear_select_04_timemosch);
		
		light_add_switch_timemosch = findViewById(R.id.light_add_switch_timemosch);
				
		// The image views and the switch get no listener here, so all actions start from these
		// four rows.
		clock_linear_select_01_timemosch.setOnClickListener(this);
		clock_linear_select_02_timemosch.setOnClickListener(this);
		clock_linear_select_03_timemosch.setOnClickListener(this);
		clock_linear_select_04_timemosch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.clock_linear_select_01_timemosch:
			m_BtnImage_01.setBackgroundResource(R.drawable.light_bufang_se);
			m_BtnImage_02.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_03.setBackgroundResource(R.drawable.light_bufang_no);
			clock_linear_select_01_timemosch.setAlpha(1);
			clock_linear_select_02_timemosch.setAlpha(0.5f);
			clock_linear_select_03_timemosch.setAlpha(0.5f);
			// The highlight changes before the camera answers. Handling the
			// HI_P2P_SET_ALARM_SCHEDULE reply only dismisses the HUD, so the highlight is not
			// checked against the camera afterwards.
			SimpleHUD.showLoadingMessage(TimeMoSchActivity.this, "", false, 30000);
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_ALARM_SCHEDULE,
					IOCtrl485.LightSMGSetScheduleMotionReq
							.parseContent(allDayList));
			break;

		case R.id.clock_linear_select_02_timemosch:
			m_BtnImage_01.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_02.setBackgroundResource(R.drawable.light_bufang_se);
			m_BtnImage_03.setBackgroundResource(R.drawable.light_bufang_no);
			clock_linear_select_01_timemosch.setAlpha(0.5f);
			clock_linear_select_02_timemosch.setAlpha(1);
			clock_linear_select_03_timemosch.setAlpha(0.5f);
			SimpleHUD.showLoadingMessage(TimeMoSchActivity.this, "", false, 30000);
			mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_ALARM_SCHEDULE,
					IOCtrl485.LightSMGSetScheduleMotionReq
							.parseContent(halfDayList));
			break;

		// Opens the editor with definedList under the key timeCode and request code 11322, which
		// onActivityResult must match. Nothing is sent here, so the highlight moves to the custom
		// row even if the editor is cancelled.
		case R.id.clock_linear_select_03_timemosch:
			Intent intent = new Intent();
			intent.setClass(this, TimeMoschAddRulesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("timeCode", definedList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 11322);
			m_BtnImage_01.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_02.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_03.setBackgroundResource(R.drawable.light_bufang_se);
			clock_linear_select_01_timemosch.setAlpha(0.5f);
			clock_linear_select_02_timemosch.setAlpha(0.5f);
			clock_linear_select_03_timemosch.setAlpha(1);
			break;

		case R.id.clock_linear_select_04_timemosch:
			// Does nothing until a 20743 reply has set param. Otherwise it rewrites u32Relay from
			// the switch state and sends the whole structure with command 20744.
			if(param!=null){
				if(light_add_switch_timemosch.isChecked()){
					param.u32Relay=0;
				}else{
					param.u32Relay=1;
				}
				SimpleHUD.showLoadingMessage(TimeMoSchActivity.this, "", false, 30000);
				mCamera.sendIOCtrl(20744,
						param.parseContent());
			}

			break;
	
		default:
			break;
		}
	}
	
	

	
	/**
	 * Picks the highlighted row from timecode: an exact match of the all-P week selects row 01,
	 * the half-day week selects row 02, and anything else selects row 03. For example, a half-day
	 * week with one day's last slot set to N differs by one character and falls through to the
	 * custom branch.
	 */
	private void updateUI() {
		if (timecode.equals("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP")) {
			m_BtnImage_01.setBackgroundResource(R.drawable.light_bufang_se);
			m_BtnImage_02.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_03.setBackgroundResource(R.drawable.light_bufang_no);
			clock_linear_select_01_timemosch.setAlpha(1);
			clock_linear_select_02_timemosch.setAlpha(0.5f);
			clock_linear_select_03_timemosch.setAlpha(0.5f);
		} else if (timecode.equals("PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP"
				+ "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP")) {
			m_BtnImage_01.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_02.setBackgroundResource(R.drawable.light_bufang_se);
			m_BtnImage_03.setBackgroundResource(R.drawable.light_bufang_no);
			clock_linear_select_01_timemosch.setAlpha(0.5f);
			clock_linear_select_02_timemosch.setAlpha(1);
			clock_linear_select_03_timemosch.setAlpha(0.5f);
		} else {
			m_BtnImage_01.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_02.setBackgroundResource(R.drawable.light_bufang_no);
			m_BtnImage_03.setBackgroundResource(R.drawable.light_bufang_se);
			clock_linear_select_01_timemosch.setAlpha(0.5f);
			clock_linear_select_02_timemosch.setAlpha(0.5f);
			clock_linear_select_03_timemosch.setAlpha(1);
			// Copies the camera's days into definedList, so the editor opens on the current custom
			// schedule and onActivityResult compares against it.
			definedList.clear();
			definedList.addAll(mListMotionSchArray);
		}
	}

	@Override
	public void receiveSessionState(HiCamera camera, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int avChannel, byte[] data,
                                  int dataType) {
		// Replies for any camera other than mCamera are dropped.
		if (camera != mCamera)
			return;
		// Packs the reply into a message for handleMessage. arg1 carries the value received as
		// avChannel, which handleMessage switches on as the command, and arg2 carries dataType.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		// This what value only tags the message, and handleMessage checks for the same number.
		msg.what = -1879048189;
		msg.obj = camera;
		msg.arg1 = avChannel;
		msg.arg2 = dataType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to that
	 * thread's looper and handleMessage runs on that thread, where the views can be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with this tag and dataType 0 are processed. Others are dropped without
			// dismissing the HUD.
			if (msg.what == -1879048189 && msg.arg2 == 0) {
				Bundle bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");
				switch (msg.arg1) {
				// schedule set reply
				case IOCtrl485.HI_P2P_SET_ALARM_SCHEDULE:
					SimpleHUD.dismiss();
					break;

				// motion schedule: 7 days of 49 bytes after a 4-byte header
				case IOCtrl485.HI_P2P_GET_ALARM_SCHEDULE:
					// Needs at least 4 + 7 * 49 = 347 bytes. A missing or shorter payload only
					// dismisses the HUD, and timecode and the highlight stay unchanged.
					if (data == null || data.length < 4 + 7 * 49) {
						SimpleHUD.dismiss();
						break;
					}
					String tag = new String(data);
					timecode = "";
					// Clearing first keeps one entry per day when a later onResume requests the
					// schedule again.
					if(mListMotionSchArray.size()>0){
						mListMotionSchArray.clear();
					}
					for (int i = 0; i < 7; i++) {
						byte[] time = new byte[49];
						System.arraycopy(data,
								4+ i * 49, time, 0,
								49);
						Log.e("admin", new String(time));
						mListMotionSchArray.add(new String(time).trim());
						// Only the first 48 characters of each day go into timecode, so updateUI
						// compares 7 * 48 = 336 characters. The full 49-byte day, trimmed of
						// leading and trailing characters at or below U+0020 (NUL included), goes
						// into mListMotionSchArray.
						timecode += new String(time).substring(0, 48);
					}
					updateUI();
					SimpleHUD.dismiss();
					break;

				// alarm parameters
				case 20743:
					// Replaces any earlier param, so row 04 sends the structure from the most
					// recent reply.
					param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(data);
					if(param.u32Relay == 0){
						light_add_switch_timemosch.setChecked(false);
					}else{
						light_add_switch_timemosch.setChecked(true);
					}
					SimpleHUD.dismiss();
					break;

				// alarm parameters set reply
				case 20744:
					// Brings the switch back in line with param.u32Relay as the row 04 click set
					// it.
					if(param.u32Relay == 0){
						light_add_switch_timemosch.setChecked(false);
					}else{
						light_add_switch_timemosch.setChecked(true);
					}
					SimpleHUD.dismiss();
					break;

				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code with RESULT_OK is handled. A missing bundle, a missing list or an
		// empty list returns without a HUD and without sending.
		if (requestCode == 11322) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle == null)
					return;
				
				List<String> temTimeCode = bundle.getStringArrayList("timeCode");
				
				if (temTimeCode == null)
					return;
				
				if (temTimeCode.size() == 0)
					return;
		
				// The schedule is sent only when the edited list differs from definedList by the
				// rule in getDifferent. Empty or missing results were already rejected above.
				boolean isEqual = getDifferent(definedList, temTimeCode);
				
				if (isEqual)
					return;
				
				SimpleHUD.showLoadingMessage(TimeMoSchActivity.this, "", false, 30000);
				mCamera.sendIOCtrl(IOCtrl485.HI_P2P_SET_ALARM_SCHEDULE,
						IOCtrl485.LightSMGSetScheduleMotionReq
								.parseContent(temTimeCode));
			}
		}
	}
	
	
	private static boolean getDifferent(List<String> list1, List<String> list2){
        boolean isSame = true;
        
        // Lists of different sizes give false at once, so onActivityResult goes on to send the
        // edited schedule.
        if (list1.size() != list2.size())
        	return false;
        
        for(String l2 : list2){
        	for (String l1 : list1) {
				if (!l1.equals(l2)) {
		            return false;
				}
			}
        }
        return isSame;
    }

}
