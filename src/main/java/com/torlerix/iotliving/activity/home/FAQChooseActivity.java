/*
 * Shows a grid of fifteen square tiles, and tapping one opens FAQActivity with a "device_type"
 * string extra that differs per tile. setUpContentView inflates the layout, sets up the toolbar
 * with a back arrow, then calls init. init looks up each tile and registers the activity itself as
 * their shared click listener. onClick maps the clicked view's id to its code and starts the next
 * screen, while the toolbar's home arrow finishes this one.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.widget.SquareLayout;

public class FAQChooseActivity extends BaseActivity implements View.OnClickListener {
	
	private Toolbar toolbar;
	/**
	 * One field per tile. init fills them in order, so every id from layout_1 to layout_15 must
	 * exist in activity_faqchoose, or the setOnClickListener calls in init throw on a null view.
	 */
	private SquareLayout layout_1, layout_2, layout_3,
						layout_4, layout_5, layout_6,
						layout_7, layout_8, layout_9,
						layout_10, layout_11, layout_12,
						layout_13, layout_14, layout_15;
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_faqchoose);
		//初始化toolbar
		toolbar = findViewById(R.id.toolbar);
		// Blanks the built-in title so the heading comes only from the toolbar_title text view set
		// below.
		toolbar.setTitle("");
		// getSupportActionBar below returns the bar this call installs, so it has to run first or
		// those two calls would work on a different or null bar.
		setSupportActionBar(toolbar);
		((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.jakeaddClock_faqan));
		// The up arrow's tap is delivered to onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Runs after setContentView because init looks the tiles up in the inflated layout.
		init();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes this screen instead of navigating to a parent, and any other item
		// falls through to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Binds the fifteen tiles and gives them all the same listener. It must only be called once
	 * the content view is set.
	 */
	private void init(){
		layout_1 = findViewById(R.id.layout_1);
		layout_2 = findViewById(R.id.layout_2);
		layout_3 = findViewById(R.id.layout_3);
		layout_4 = findViewById(R.id.layout_4);
		layout_5 = findViewById(R.id.layout_5);
		layout_6 = findViewById(R.id.layout_6);
		layout_7 = findViewById(R.id.layout_7);
		layout_8 = findViewById(R.id.layout_8);
		layout_9 = findViewById(R.id.layout_9);
		layout_10 = findViewById(R.id.layout_10);
		layout_11 = findViewById(R.id.layout_11);
		layout_12 = findViewById(R.id.layout_12);
		layout_13 = findViewById(R.id.layout_13);
		layout_14 = findViewById(R.id.layout_14);
		layout_15 = findViewById(R.id.layout_15);

		// The activity is the single listener for every tile, and onClick tells the tiles apart
		// only by view id.
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
		layout_5.setOnClickListener(this);
		layout_6.setOnClickListener(this);
		layout_7.setOnClickListener(this);
		layout_8.setOnClickListener(this);
		layout_9.setOnClickListener(this);
		layout_10.setOnClickListener(this);
		layout_11.setOnClickListener(this);
		layout_12.setOnClickListener(this);
		layout_13.setOnClickListener(this);
		layout_14.setOnClickListener(this);
		layout_15.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		Bundle bundle;
		// Each case builds the same explicit Intent to FAQActivity and differs only in the
		// device_type string. For example, tapping layout_4 sends "11" and tapping layout_15 sends
		// "29". The codes do not follow tile order, so this switch is the only place the
		// tile-to-code mapping lives. A click from a view with no matching case starts nothing.
		switch (view.getId()){
			case R.id.layout_1:
				// A new Intent and Bundle are made per case, so no extras from an earlier tap are
				// reused.
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				// The value is stored as a String, so the receiving screen must read this key with
				// a string getter to see it.
				bundle.putString("device_type", "12");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_2:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "13");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_3:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "17");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_4:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "11");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_5:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "14");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_6:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "15");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_7:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "21");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_8:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "22");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_9:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "23");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_10:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "24");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_11:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "25");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_12:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "26");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_13:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "27");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_14:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "28");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.layout_15:
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(this, FAQActivity.class);
				bundle.putString("device_type", "29");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}
}
