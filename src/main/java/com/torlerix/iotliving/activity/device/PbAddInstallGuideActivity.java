/*
 * Builds a three-page ViewPager install guide with a row of radio dots and a toolbar title that
 * both follow the current page. The pages are inflated once into viewList and handed to the pager
 * by an adapter that adds and removes those same views. Next starts the naming screen with the
 * received "device_type". A "cancel_setup" broadcast closes the screen while it is open.
 */
package com.torlerix.iotliving.activity.device;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-page install guide of the PB100 (device_type "29"), then on to naming the device.
 */
public class PbAddInstallGuideActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ViewPager viewPager;
    private RadioGroup rg_nav_content;
    /**
     * The three page views, kept for the screen's life. The adapter adds and removes these same
     * objects rather than creating new ones.
     */
    private List<View> viewList;
    private String mDvsNameFlag;
    private CameraBroadcastReceiver receiver;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_pb_add_install_guide);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.string_install_guide_tips_1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Requires extras, because getExtras() returns null here if the screen is started without
        // a bundle.
        mDvsNameFlag = getIntent().getExtras().getString("device_type");
        receiver = new CameraBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancel_setup");
        registerReceiver(receiver, filter);
        init();
    }

    private void init() {
        viewPager = findViewById(R.id.viewpager);
        rg_nav_content = findViewById(R.id.rg_nav_content_abc);
        // Clears whatever the layout put in the group, so there is exactly one dot per page.
        rg_nav_content.removeAllViews();
        LayoutInflater inflate = LayoutInflater.from(this);
        viewList = new ArrayList<View>();
        viewList.add(inflate.inflate(R.layout.layout_install_guide_pb_1, null));
        viewList.add(inflate.inflate(R.layout.layout_install_guide_pb_2, null));
        View view3 = inflate.inflate(R.layout.layout_install_guide_pb_3, null);
        view3.findViewById(R.id.tv_31).setVisibility(View.VISIBLE);
        viewList.add(view3);
        for (int i = 0; i < viewList.size(); i++) {
            RadioButton radioButton = (RadioButton) inflate.inflate(R.layout.nav_radiogroup_item_live, null);
            // The dot's id is its page index, matching getChildAt(position) in onPageSelected.
            // Only the first dot starts checked, to match page 0.
            radioButton.setId(i);
            // Each dot is 30 × 30 pixels.
            radioButton.setLayoutParams(new ActionBar.LayoutParams(30, 30));
            radioButton.setChecked(i == 0);
            rg_nav_content.addView(radioButton);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Clicking the dot checks it and the RadioGroup unchecks the others, so the dots
                // follow swipes.
                rg_nav_content.getChildAt(position).performClick();
                if (position == 0) {
                    toolbar_title.setText(getString(R.string.string_install_guide_tips_1));
                } else if (position == 1) {
                    toolbar_title.setText(getString(R.string.string_install_guide_tips_2));
                } else {
                    toolbar_title.setText(getString(R.string.string_install_guide_tips_3));
                }
            }
        });

        Button btn_next = findViewById(R.id.pbaddinstallguide_next);
        // Shown on every page, so the user can go on without swiping through the whole guide.
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PbAddInstallGuideActivity.this, FirstAddDvNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Created as a field, so it already exists when setUpContentView calls init. getCount reads
     * viewList only when the pager asks, and by then init has filled it.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the match is by identity.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the kept view without discarding it, and instantiateItem adds the same
            // object back when the page returns.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the back arrow is handled here. This screen has no cancel menu, but its receiver
        // still closes it when another screen cancels setup.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUpContentView.
        unregisterReceiver(receiver);
    }

    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cancel_setup")) {
                finish();
            }
        }
    }
}
