/*
 * Lets the user pick a name for a newly added device during first-time setup, then starts the next
 * setup screen with the device type and the chosen name. The device type comes from the launching
 * intent and sets the header image, the labels of three quick-pick buttons and which screen
 * follows. The name comes from a quick-pick button, a tag in the flow view, or a custom name typed
 * into a dialog. Custom names are kept in a shared-preference list that the flow view shows. A
 * "cancel_setup" broadcast, sent from the cancel menu item, makes this screen finish.
 */
package com.torlerix.iotliving.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.dialog.Dialog_Config;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.lzt.flowviews.global.OnFlowClickListener;
import com.lzt.flowviews.view.FlowView;

import java.util.List;

public class FirstAddDvNameActivity extends BaseActivity
{
	private Toolbar toolbar;
	/**
	 * Registered once in init and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private CameraBroadcastReceiver receiver;

	/**
	 * Device type string read from the "device_type" extra; it must be present, because init
	 * compares it with equals and would throw on null.
	 */
	private String mDvsNameFlag;
	private Button mbtn1, mbtn2, mbtn3, mBtnCustomize;
	private FlowView mAnimationFV;
	/**
	 * Tag list shown in the flow view; after init its first six entries are always the built-in
	 * names, and custom names follow from index 6 on.
	 */
	private List<String> tags;
	/**
	 * Dialog shown 200 ms after setup; its dismissal is what first fills the flow view with tags.
	 */
	private Dialog_Config logoutDialog;
	/**
	 * True only for device types 21 to 25 and 29; it picks a different next screen in Next and in
	 * the custom-name dialog.
	 */
	private boolean isheiden;

	/**
	 * Holds the text of the custom-name dialog as it is typed; it is read when the dialog is
	 * confirmed and by saveTag.
	 */
	String nickName = "";

	protected void setUpContentView()
	{
		setContentView(R.layout.activity_fist_add_dv_name);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.Camera_Name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//后退按钮
		getSupportActionBar().setHomeButtonEnabled(true);

		// getExtras() returns null when the intent has no extras, so this line needs a bundle that
		// carries "device_type".
		mDvsNameFlag = this.getIntent().getExtras().getString("device_type");

		// init must run before the delayed runnable, because the runnable's dismiss listener uses
		// tags and mAnimationFV set up there.
		init();

		// Delays the dialog so it opens once the layout is up; mAnimationFV stays empty until this
		// dialog is dismissed or a custom name is saved.
		handler.postDelayed(runnable, 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// 通过MenuInflater将menu资源文件解析装载到Menu中
		getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == android.R.id.home)
		{
			finish();
			return true;
		}
		else if(id == R.id.action_cancel)
		{
			// Asks the user to confirm before leaving setup; only the YES button ends anything.
			final PromptDialog promptDialog = PromptDialog.createDialog(this);
			promptDialog.setTitle(getResources().getString(R.string.Information));
			promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
			promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					promptDialog.dismiss();

					Intent intent = new Intent();
					// Every receiver registered for "cancel_setup" gets this broadcast, including
					// this activity's own CameraBroadcastReceiver.
					intent.setAction("cancel_setup");
					sendBroadcast(intent);

					// Finishes here as well, so the screen closes even if the receiver has not run
					// yet.
					finish();
				}
			});
			promptDialog.setCancelOnClickListener(getResources().getString(R.string.NO), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					promptDialog.dismiss();
				}
			});
			promptDialog.show();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void init()
	{
		// The null check keeps the receiver from being registered twice if init runs again.
		if(receiver == null)
		{
			receiver = new CameraBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cancel_setup");
			registerReceiver(receiver, intentFilter);
		}

		mbtn1 = findViewById(R.id.btn_light_backyard);
		mbtn2 = findViewById(R.id.btn_light_frontdoor);
		mbtn3 = findViewById(R.id.btn_light_side);
		mAnimationFV = findViewById(R.id.fv_animation);

		// Loads the saved tag list; the code relies on the call returning a non-null, modifiable
		// list.
		tags = SharePreUtils.getDataList("TagName", FirstAddDvNameActivity.this, "Floodlight");
		// Each remove followed by an add at the same index swaps the entry in place, so the first
		// six slots get the built-in names and saved custom names from index 6 on are kept. For
		// example, a stored list of 8 keeps its last two entries. A list of 5 or fewer goes to the
		// else branch instead.
		if(tags.size() >= 6)
		{
			tags.remove(0);
			tags.add(0, getString(R.string.LIGHT_NEW_START_NAME_1));
			tags.remove(1);
			tags.add(1, getString(R.string.LIGHT_NEW_START_NAME_2));
			tags.remove(2);
			tags.add(2, getString(R.string.LIGHT_NEW_START_NAME_3));
			tags.remove(3);
			tags.add(3, getString(R.string.LIGHT_NEW_START_NAME_4));
			tags.remove(4);
			tags.add(4, getString(R.string.LIGHT_NEW_START_NAME_5));
			tags.remove(5);
			tags.add(5, getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else
		{
			// Lists shorter than six are discarded entirely, any custom names included, and
			// rebuilt from the six built-in names so that saveTag can insert at index 6.
			tags.clear();
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_1));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_2));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_3));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_4));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_5));
			tags.add(getString(R.string.LIGHT_NEW_START_NAME_6));
		}

		mAnimationFV.setOnFlowClickListener(new OnFlowClickListener()
		{
			@Override
			public void onClickedView(View target_view, Object view_data, int row, int index)
			{
				// Picks the name by the row argument, not by index, and continues setup through
				// Next with that entry of tags.
				Next(tags.get(row));
				super.onClickedView(target_view, view_data, row, index);
			}
		});

		ImageView iv_bkg = findViewById(R.id.iv_bkg);
		// Each branch sets the header image for one device type and sizes it to the full display
		// width. The height is width/16*9 or width/18*9, and the integer division truncates first.
		// For example, a width of 1080 gives 67*9 = 603 with 16, or 60*9 = 540 with 18.
		if(mDvsNameFlag.equals("11"))
		{
			iv_bkg.setBackgroundResource(R.drawable.bitmap_lizvie_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("26"))
		{
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l500_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			// For this type the three quick-pick buttons show built-in names 4 to 6 instead of the
			// layout's default labels.
			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("27"))
		{
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l600_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("12"))
		{//300 pro
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l300pro_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("13"))
		{//300 base
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l300base_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("14"))
		{//200 pro
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l200pro_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("28"))
		{//l201
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l201_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("15"))
		{//200 base
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l200base_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("16"))
		{
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l100sq01_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("17"))
		{
			iv_bkg.setBackgroundResource(R.drawable.bitmap_l400_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);
		}
		else if(mDvsNameFlag.equals("21"))
		{//H100
			// Marks this type for the other next-screen route used by Next and the custom-name
			// dialog.
			isheiden = true;
			iv_bkg.setBackgroundResource(R.drawable.iotl_h100_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("22"))
		{//Q200
			isheiden = true;
			iv_bkg.setBackgroundResource(R.drawable.iotl_q200_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("23"))
		{//D100
			isheiden = true;
			iv_bkg.setBackgroundResource(R.drawable.iotl_d100_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("24"))
		{//PH100
			isheiden = true;
			iv_bkg.setBackgroundResource(R.drawable.iotl_ph100_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("25"))
		{//H300
			isheiden = true;
			iv_bkg.setBackgroundResource(R.drawable.iotl_h300_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);

			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else if(mDvsNameFlag.equals("29"))
		{//PB100
			isheiden = true;
			iv_bkg.setBackgroundResource(R.drawable.iotl_pb100_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 18) * 9;
			iv_bkg.setLayoutParams(parm);
			mbtn1.setText(getString(R.string.LIGHT_NEW_START_NAME_4));
			mbtn2.setText(getString(R.string.LIGHT_NEW_START_NAME_5));
			mbtn3.setText(getString(R.string.LIGHT_NEW_START_NAME_6));
		}
		else
		{
			// Any type not matched above, including an unknown one, gets the same image and 16:9
			// sizing as type "11".
			iv_bkg.setBackgroundResource(R.drawable.bitmap_lizvie_bkg);

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams parm = iv_bkg.getLayoutParams();
			parm.width = width;
			parm.height = (width / 16) * 9;
			iv_bkg.setLayoutParams(parm);
		}

		mBtnCustomize = findViewById(R.id.btn_light_customeize);
		mBtnCustomize.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				// A custom name goes through the dialog, which saves it as a tag before moving on.
				NextTwo();

			}
		});

		mbtn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The button's current label, trimmed, is the name passed on, so the relabelling
				// done per device type above decides what gets sent.
				Next(mbtn1.getText().toString().trim());
			}
		});

		mbtn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Next(mbtn2.getText().toString().trim());
			}
		});

		mbtn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Next(mbtn3.getText().toString().trim());
			}
		});
	}

	/**
	 * Starts the next setup step with the given name; device type and name travel in the bundle
	 * under "device_type" and "add_dvs_Name".
	 */
	private void Next(String name)
	{
		Intent intent = new Intent();

		// Types that set isheiden go to FirstAddInstall03Activity; all others go to
		// FirstAddInstall01Activity.
		if(isheiden)
			intent.setClass(FirstAddDvNameActivity.this, FirstAddInstall03Activity.class);
		else
			intent.setClass(FirstAddDvNameActivity.this, FirstAddInstall01Activity.class);

		Bundle bundle = new Bundle();
		bundle.putString("device_type", mDvsNameFlag);
		bundle.putString("add_dvs_Name", name);

		intent.putExtras(bundle);

		// This screen stays on the back stack; it closes only on back, home or a "cancel_setup"
		// broadcast.
		startActivity(intent);
	}

	/**
	 * Adds the typed name to the tag list unless it is already there, redraws the flow view and
	 * saves the list back to shared preferences.
	 */
	private void saveTag()
	{
		int index = tags.indexOf(nickName);
		// An exact, case-sensitive match counts as a duplicate, so entering an existing name
		// leaves the order unchanged.
		if(index == -1)
		{
			// Caps the list at 15 by dropping the oldest custom name, which sits last. For
			// example, a full list of 15 drops to 14, and the insert brings it back to 15.
			if(tags.size() >= 15)
				tags.remove(tags.size() - 1);

			// Index 6 is the first slot after the six built-in names, so the newest custom name
			// always appears first among the custom ones; this needs at least six entries, which
			// init ensures.
			tags.add(6, nickName);
		}

		// Rebuilds the flow view from the updated list with animation type 2, unlike the type 3
		// used after the startup dialog.
		mAnimationFV.setAnimationType(2)
				.setAttr(R.color.theme_blue, R.drawable.shape_rectangle_corner4_gray_solid)
				.setSelectedAttr(R.color.white, R.drawable.shape_rectangle_corner4_green_solid)
				.addViewMutile(tags.toArray(new String[tags.size()]), R.layout.textview_flow, null, 1, false)
				.setUseSelected(false);

		// Saves under the same key and name that init reads, so the custom name appears the next
		// time this screen opens.
		SharePreUtils.putDataList("TagName", FirstAddDvNameActivity.this, "Floodlight", tags);
	}

	private void NextTwo()
	{
		// Each dialog starts from an empty name, as its field does.
		nickName = "";
		final PromptDialog promptDialog = PromptDialog.createDialog(FirstAddDvNameActivity.this);
		promptDialog.setTitle(getString(R.string.Camera_Name));
		// The watcher copies the field into nickName on every change, so nickName always matches
		// the field when confirm is pressed.
		promptDialog.setEditText(getString(R.string.Camera_Name), new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				nickName = s.toString();
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
		});
		promptDialog.setCancelOnClickListener(getString(R.string.String_dialog_cancel), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				promptDialog.dismiss();
			}
		});

		promptDialog.setConfirmOnClickListener(getString(R.string.String_selection_determine), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only an empty field is refused; a name made only of spaces passes this check and
				// is saved as is.
				if(nickName.length() > 0)
				{
					promptDialog.dismiss();

					// The tag is saved before navigation, so it is kept even if the user comes
					// back to this screen.
					saveTag();

					Intent intent = new Intent();
					// For isheiden types the custom-name route opens FirstAddSetupTipActivity,
					// while the button route in Next opens FirstAddInstall03Activity.
					if(isheiden)
					{
						intent.setClass(FirstAddDvNameActivity.this, FirstAddSetupTipActivity.class);
					}
					else
					{
						intent.setClass(FirstAddDvNameActivity.this, FirstAddInstall01Activity.class);
					}


					Bundle bundle = new Bundle();
					bundle.putString("device_type", mDvsNameFlag);
					bundle.putString("add_dvs_Name", nickName);

					intent.putExtras(bundle);

					startActivity(intent);
				}
				else
				{
					Toast.makeText(FirstAddDvNameActivity.this, getString(R.string.CameraNamecannotbeempty), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Tapping outside or pressing back just closes the dialog and leaves nickName holding any
		// partial text; it is cleared again when the dialog next opens.
		promptDialog.setCanceledOnTouchOutside(true);
		promptDialog.setCancelable(true);
		promptDialog.show();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init; receiver is always non-null by then, because
		// setUpContentView calls init.
		unregisterReceiver(receiver);
	}

	private class CameraBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e("==ConnectState=", "CameraBroadcastReceiver");
			// The filter registers only "cancel_setup", so this check always passes for broadcasts
			// received here.
			if(intent.getAction().equals("cancel_setup"))
			{
				finish();
			}
		}
	}

	/**
	 * Created on the thread that builds the activity, so the runnable posted in setUpContentView
	 * runs on that thread.
	 */
	final Handler handler = new Handler();
	Runnable runnable = new Runnable()
	{
		public void run()
		{
			// Skips opening a second dialog while one is already showing.
			if(logoutDialog == null || !logoutDialog.isShowing())
			{
				logoutDialog = new Dialog_Config(FirstAddDvNameActivity.this);
				logoutDialog.setCanceledOnTouchOutside(true);
				logoutDialog.setCancelable(true);
				logoutDialog.show();

				// Filling the flow view here means the tags appear only after the user closes this
				// dialog; any later call to saveTag redraws them again.
				logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
						mAnimationFV.setAnimationType(3)
								.setAttr(R.color.theme_blue, R.drawable.shape_rectangle_corner4_gray_solid)
								.setSelectedAttr(R.color.white, R.drawable.shape_rectangle_corner4_green_solid)
								.addViewMutile(tags.toArray(new String[tags.size()]), R.layout.textview_flow, null, 1, false)
								.setUseSelected(false);
					}
				});
			}
		}
	};
}
