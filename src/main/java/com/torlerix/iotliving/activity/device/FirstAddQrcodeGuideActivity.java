/*
 * Shows a guide on where to find a device's QR code, picking the content by the device type code
 * passed in the launching intent. setUpContentView inflates the layout, sets up the toolbar with a
 * back arrow and a button that closes the screen, reads the "device_type" extra, then calls init.
 * For codes "21" to "25", init shows layout_1, hides layout_2 and sizes one image to a square 80%
 * of the screen width. For codes "12", "13", "17", "26" and "27" it fills two step images instead.
 * Any other code leaves the layout as inflated.
 */
package com.torlerix.iotliving.activity.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;

public class FirstAddQrcodeGuideActivity extends BaseActivity {

	private ImageView img_1, img_2, image_select_nofound_one;
	private LinearLayout layout_1, layout_2;
	private Toolbar toolbar;
	/**
	 * Device type code from the intent; null when the "device_type" extra is absent, in which case
	 * init changes nothing.
	 */
	private String mDvsNameFlag;

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_first_add_qrcode_guide);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		TextView title = findViewById(R.id.toolbar_title);
		title.setText(getString(R.string.STRING_HOW_TO_FIND_QS1));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		Button btn_add_float_doorbel_qr_code = findViewById(R.id.btn_get);
		btn_add_float_doorbel_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FirstAddQrcodeGuideActivity.this.finish();

			}
		});
		// Requires the launching intent to carry an extras bundle, since getExtras returns null
		// when there is none.
		mDvsNameFlag = getIntent().getExtras().getString("device_type");
		// Must run after setContentView, because init looks up views in the inflated layout.
		init();
	}

	private void init() {
		img_1 = findViewById(R.id.img_1);
		img_2 = findViewById(R.id.img_2);
		layout_1 = findViewById(R.id.layout_1);
		layout_2 = findViewById(R.id.layout_2);
		image_select_nofound_one = findViewById(R.id.image_select_nofound_one);
		if (mDvsNameFlag != null) {
			// Unlike the other square cases, "21" sets no background, so the image keeps whatever
			// the layout XML gives it.
			if (mDvsNameFlag.equals("21")) {
				WindowManager wm = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				// Screen width in pixels, used to scale the QR code image to the device.
				int width = wm.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams imgBtnFloorPlanLayout = image_select_nofound_one
						.getLayoutParams();
				// Integer division runs first, so the remainder is dropped: a width of 1080 gives
				// 108 * 8 = 864, and 1085 also gives 864.
				imgBtnFloorPlanLayout.width = width / 10 * 8;
				// Height copies the width so the image stays square.
				imgBtnFloorPlanLayout.height = imgBtnFloorPlanLayout.width;
				image_select_nofound_one.setLayoutParams(imgBtnFloorPlanLayout);
				layout_2.setVisibility(View.GONE);
				layout_1.setVisibility(View.VISIBLE);
			}else if (mDvsNameFlag.equals("22")) {
				layout_2.setVisibility(View.GONE);
				layout_1.setVisibility(View.VISIBLE);
				image_select_nofound_one.setBackgroundResource(R.drawable.eqrcord);
				WindowManager wm3 = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				int width = wm3.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams imgBtnFloorPlanLayout = image_select_nofound_one
						.getLayoutParams();
				imgBtnFloorPlanLayout.width = width / 10 * 8;
				// Multiplying by 1 keeps the same square shape as the other branches.
				imgBtnFloorPlanLayout.height = imgBtnFloorPlanLayout.width * 1;
				image_select_nofound_one.setLayoutParams(imgBtnFloorPlanLayout);
			}else if (mDvsNameFlag.equals("23")) {
				//dc100
				layout_2.setVisibility(View.GONE);
				layout_1.setVisibility(View.VISIBLE);
				image_select_nofound_one.setBackgroundResource(R.drawable.dc100qrcodeadd);
				WindowManager wm2 = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				int width = wm2.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams imgBtnFloorPlanLayout = image_select_nofound_one
						.getLayoutParams();
				imgBtnFloorPlanLayout.width = width / 10 * 8;
				imgBtnFloorPlanLayout.height = imgBtnFloorPlanLayout.width;
				image_select_nofound_one.setLayoutParams(imgBtnFloorPlanLayout);
			}else if (mDvsNameFlag.equals("24")) {
				layout_2.setVisibility(View.GONE);
				layout_1.setVisibility(View.VISIBLE);
				image_select_nofound_one.setBackgroundResource(R.drawable.cqrcord);
				WindowManager wm2 = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				int width = wm2.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams imgBtnFloorPlanLayout = image_select_nofound_one
						.getLayoutParams();
				imgBtnFloorPlanLayout.width = width / 10 * 8;
				imgBtnFloorPlanLayout.height = imgBtnFloorPlanLayout.width;
				image_select_nofound_one.setLayoutParams(imgBtnFloorPlanLayout);
			}else if (mDvsNameFlag.equals("25")) {
				//H300
				layout_2.setVisibility(View.GONE);
				layout_1.setVisibility(View.VISIBLE);
				image_select_nofound_one.setBackgroundResource(R.drawable.iotl_h300_qcode);
				WindowManager wm2 = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				int width = wm2.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams imgBtnFloorPlanLayout = image_select_nofound_one
						.getLayoutParams();
				imgBtnFloorPlanLayout.width = width / 10 * 8;
				imgBtnFloorPlanLayout.height = imgBtnFloorPlanLayout.width;
				image_select_nofound_one.setLayoutParams(imgBtnFloorPlanLayout);
			}else if (mDvsNameFlag.equals("12") || mDvsNameFlag.equals("13") || mDvsNameFlag.equals("17") || mDvsNameFlag.equals("26") || mDvsNameFlag.equals("27")) {
				// The cast only holds if the resource is a bitmap drawable; a vector or other
				// drawable type would throw.
				Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.l300_scanuid_01)).getBitmap();
				img_1.setImageBitmap(bitmap);
				bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.l300_scanuid_02)).getBitmap();
				img_2.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the home arrow enabled in setUpContentView, closing the screen just like the
		// button does.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

}
