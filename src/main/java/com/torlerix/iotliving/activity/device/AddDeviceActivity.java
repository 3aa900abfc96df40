/*
 * Collects a camera's nickname, ID and password, then either saves a new camera or, after the user
 * confirms, overwrites the camera in HiDataValue.CameraList that has the same ID. The ID can be
 * typed, or returned by SearchCameraActivity or FirstAddScanIDActivity through onActivityResult,
 * which may also pass a device password in its "admin-KO" extra. While the nickname field has
 * focus, a row of name suggestions appears: six localized presets followed by names saved earlier.
 * Tapping one fills in a name made unique against existing cameras. Saving a new camera sends
 * three broadcasts and closes the screen.
 */
package com.torlerix.iotliving.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.lzt.flowviews.global.OnFlowClickListener;
import com.lzt.flowviews.view.FlowView;

import java.util.List;

public class AddDeviceActivity extends BaseActivity {

	/**
	 * Device password returned by the search or scan screen; when it is set, addDevice uses it
	 * instead of the typed password.
	 */
	private String admin_ko = null;
	private Toolbar toolbar;
	private MyCamera camera;

	private EditText edtNickName;
	private EditText edtUID;
	private EditText edtSecurityCode;
	private CardView cv_search;
    private LinearLayout layout_scan;

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_add_device);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		TextView textView = findViewById(R.id.toolbar_title);
		textView.setText(getString(R.string.Add_Camera));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		init();
	}

	private void init(){
		edtNickName = findViewById(R.id.edtNickName);
		edtUID = findViewById(R.id.edtUID);
		edtSecurityCode = findViewById(R.id.edtSecurityCode);
		cv_search =findViewById(R.id.cv_search);
		cv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(AddDeviceActivity.this,SearchCameraActivity.class);
				startActivityForResult(intent,1);
			}
		});

		layout_scan=findViewById(R.id.layout_scan);
		layout_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddDeviceActivity.this,FirstAddScanIDActivity.class);
				startActivityForResult(intent, 2);
			}
		});

		mStyle12FV= findViewById(R.id.fv_style9);
		// The first six slots always hold the presets in the current language, so saved names
		// start at index 6. A stored list shorter than six is discarded and rebuilt with just the
		// presets.
		tags = SharePreUtils.getDataList("TagName",this,"Floodlight");
		if(tags.size() >= 6){
			tags.remove(0); tags.add(0,getString(R.string.LIGHT_NEW_START_NAME_1));
			tags.remove(1); tags.add(1,getString(R.string.LIGHT_NEW_START_NAME_2));
			tags.remove(2); tags.add(2,getString(R.string.LIGHT_NEW_START_NAME_3));
			tags.remove(3); tags.add(3,getString(R.string.LIGHT_NEW_START_NAME_4));
			tags.remove(4); tags.add(4,getString(R.string.LIGHT_NEW_START_NAME_5));
			tags.remove(5); tags.add(5,getString(R.string.LIGHT_NEW_START_NAME_6));
		}else{
			tags.clear();
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_1));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_2));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_3));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_4));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_5));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
        // position indexes tags, which matches the order the labels were added to the flow view on
        // focus.
        mStyle12FV.setOnFlowClickListener(new OnFlowClickListener() {
            @Override
            public void onClickedView(View view, Object object, int position, int tPosition){
                setNickName(tags.get(position));
                super.onClickedView(view, object, position, tPosition);
            }
        });
        edtNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The labels are rebuilt from tags each time the field gains focus and cleared
                // when it loses focus.
                if(hasFocus){
                    mStyle12FV.addViewCommon(tags.toArray(new String[tags.size()]), R.layout.textview_flow, 9, true)
                            .setUseSelected(false);
                }else{
                    mStyle12FV.removeAllViews();
                }
            }
        });

	}

	/**
	 * Count of name clashes found by checkName. setNickName resets it to 0 after each use.
	 */
	int nameIndex = 0;
	/**
	 * Fills the nickname field with name, or with name plus the clash count when checkName found
	 * cameras already using it.
	 */
	private void setNickName(String name){
		checkName(name);
		if(nameIndex != 0){
			edtNickName.setText(name+" "+nameIndex);
			nameIndex = 0;
		}else{
			edtNickName.setText(name);
		}
	}

	/**
	 * 循环判断 防止重名
	 */
	private void checkName(String name) {
		// Each match bumps nameIndex and restarts the scan with the next numbered candidate. From
		// the second clash on, the last two characters (the previous " N" suffix) are cut first so
		// suffixes don't pile up. Example with cameras "Porch" and "Porch 1": "Porch" matches
		// (index 1), then "Porch 1" matches (index 2, cut back to "Porch"), and "Porch 2" matches
		// nothing, so the field shows "Porch 2".
		for (MyCamera camera : HiDataValue.CameraList) {
			if(name.equals(camera.getNickName())) {
				nameIndex++;
				if(nameIndex >= 2){
					name = name.substring(0,name.length()-2);
				}
				checkName(name+" "+nameIndex);
				return;
			}
		}
	}

    private FlowView mStyle12FV;
    private List<String> tags;
    //存储 自定义的名称
    private void saveTag(String devName){
        // A name containing any existing tag, presets included, is not stored; for example, "Porch
        // 2" adds nothing when "Porch" is already a tag.
        for (String tag : tags) {
            if(devName.contains(tag)){ return;}
        }
        // New names go in at index 6, so the last entry is the oldest saved name; dropping it
        // keeps the list at 15 at most.
        if(tags.size() >= 15){
            tags.remove(tags.size() - 1);
        }
        // Inserted after the six presets, which init rewrites on every load. init always leaves
        // at least six entries, so index 6 exists.
        tags.add(6, devName);
        tags.contains(devName);
        // Persists the whole list, presets included; init overwrites the first six on the next
        // load.
        SharePreUtils.putDataList("TagName",this,"Floodlight",tags);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request codes 1 and 2 are handled the same way; the result must carry a
		// "uid" extra.
		if(resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String id = bundle.getString("uid").trim();
			admin_ko = bundle.getString("admin-KO");
			Log.i("tedu", "--ChecksumException--onActivityResult--" + admin_ko);
			// A device password came with the result, so the security field is switched to masked
			// text input.
			if(admin_ko != null){
				// text password input type
				edtSecurityCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// The "TTTT-" prefix is hidden in the field; addDevice adds it back for IDs shorter
			// than 17 characters.
			if (id.contains("TTTT-")) {
				edtUID.setText(id.replace("TTTT-", ""));
			}else{
				edtUID.setText(id);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_camera, menu);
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
		if(id == R.id.action_done) {
			addDevice();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void addDevice(){
		final String devName = edtNickName.getText().toString();
		String uid = edtUID.getText().toString();
		final String userName = "admin";
		final String password = edtSecurityCode.getText().toString();

		// An empty name or password shows a message; an empty ID returns without one.
		if(devName.length() == 0){
			Toast.makeText(this,getString(R.string.CameraNamecannotbeempty),Toast.LENGTH_SHORT).show();
			return;
		}
		if(uid.length() == 0){
			return;
		}
		if(password.length() == 0){
			Toast.makeText(this,getString(R.string.CameraPasswordcannotbeempty),Toast.LENGTH_SHORT).show();
			return;
		}
		// Short IDs get the "TTTT-" prefix before spaces are removed, so the length test counts
		// spaces. Example: "123456-ABCDE" (12 characters) becomes "TTTT-123456-ABCDE" (17).
		if(uid.length() < 17 && !uid.contains("TTTT-"))
			uid = "TTTT-"+uid;
		if (uid.contains(" ")){uid = uid.replace(" ", "");}
		final String finalUid = uid;
		// The name is saved as a suggestion before the duplicate check, so it is kept even if the
		// user then cancels the overwrite dialog.
		saveTag(devName);
		String devPwd = admin_ko;
		// Without a device password from the search or scan screen, the typed password is used,
		// and "admin" is recorded under this ID in the "Admin_ko" preference.
		if(devPwd == null) {
			devPwd = password;
			SharePreUtils.putString("Admin_ko",this, finalUid,"admin");
		}
		final String finalPwd = devPwd;

		// IDs are compared ignoring case. On a match the method returns once the dialog is shown;
		// only the dialog's overwrite button changes the existing camera, updates it in the
		// database and finishes.
		for(final MyCamera mcamera : HiDataValue.CameraList){
			if(finalUid.equalsIgnoreCase(mcamera.getUid())){
				final PromptDialog promptDialog = PromptDialog.createDialog(this);
				promptDialog.setTitle(getResources().getString(R.string.Information));
				promptDialog.setMessage(getResources().getString(R.string.This_device_is_already_exists));

				promptDialog.setCancelOnClickListener(getResources().getString(R.string.String_dialog_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						promptDialog.dismiss();
					}
				});
				promptDialog.setConfirmOnClickListener(getResources().getString(R.string.String_dialog_cover), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						promptDialog.dismiss();
						saveTag(devName);
						mcamera.setNickName(devName);
						mcamera.setUid(finalUid);
						mcamera.setPassword(finalPwd);
						mcamera.setUsername(userName);
						mcamera.updateInDatabase(AddDeviceActivity.this);

						Intent intent = new Intent();
						intent.setAction("camera_init_end");
						sendBroadcast(intent);
						finish();
					}
				});
				promptDialog.show();
				return;
			}
		}
		// With no match, the camera is stored in the database and in the in-memory list, marked as
		// newly added.
		camera = new MyCamera(this.getApplicationContext(), devName, finalUid, userName, finalPwd);
		camera.isFirstAdd = true;
		camera.saveInDatabase(this);
		camera.saveInCameraList();

		Intent intent = new Intent();
		intent.setAction("camera_init_end");
		sendBroadcast(intent);

		// FirstAddCantQrcodeActivity's receiver finishes on cancel_setup, so that screen also
		// closes if it is still open.
		intent = new Intent();
		intent.setAction("cancel_setup");
		sendBroadcast(intent);

		intent = new Intent();
		intent.setAction("list_selection");
		sendBroadcast(intent);

		finish();
	}
}
