/*
 * Shows a swipeable install guide of three inflated pages in a ViewPager, with a row of radio
 * buttons marking the current page. init builds the pages and one radio button per page, then
 * wires the adapter and a page listener. It also sizes the first page's image and starts that
 * page's entrance animations. On each page change, the listener checks the matching radio button,
 * swaps the toolbar title and runs that page's animation method. Each animation method posts
 * delayed Handler tasks that make hidden views visible and slide them in. The up button just
 * finishes the activity.
 */
package com.torlerix.iotliving.activity.device;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.utils.SlideAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class FCAddInstallGuideActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Pages shown by the pager, in order; the adapter reads both its size and its entries from
     * this list, so it is filled before setAdapter is called.
     */
    private List<View> viewList;
    private View view1, view2, view3, view4;
    /**
     * Indicator row holding one radio button per page, added in page order so child index equals
     * page position.
     */
    private RadioGroup rg_nav_content;

    TextView tv_1, tv_2, tv_3;
    ImageView img_1;

    TextView tv_21, tv_22;
    ImageView img_21;


    TextView tv_31;

    private Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pb_add_install_guide);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        // The title starts with the first page's text; onPageSelected replaces it as the user
        // swipes.
        toolbar_title.setText(getString(R.string.string_install_guide_tips_1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void init() {
        viewPager = findViewById(R.id.viewpager);
        rg_nav_content = findViewById(R.id.rg_nav_content_abc);
        // Cleared first so the indicator holds only the buttons added below, exactly one per page.
        rg_nav_content.removeAllViews();
        LayoutInflater inflat = LayoutInflater.from(this);
        view1 = inflat.inflate(R.layout.layout_install_guide_fc_1, null);
        view2 = inflat.inflate(R.layout.layout_install_guide_fc_2, null);
        view3 = inflat.inflate(R.layout.layout_install_guide_pb_3, null);
        view4 = inflat.inflate(R.layout.layout_install_guide_4, null);

        viewList = new ArrayList<View>();


        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);

        // One indicator button per page: with three pages this makes ids 0, 1 and 2, and only the
        // button with id 0 starts checked.
        for (int i = 0; i < viewList.size(); i++) {
            RadioButton navButton = (RadioButton) inflat.inflate(R.layout.nav_radiogroup_item_live, null);
            navButton.setId(i);
            // Each indicator dot gets a fixed 30 by 30 pixel size.
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(30, 30);
            navButton.setLayoutParams(lp);

            if (i == 0) {
                navButton.setChecked(true);
            } else {
                navButton.setChecked(false);
            }
            rg_nav_content.addView(navButton);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps a position past the last button from throwing;
                // performClick checks that button, and the RadioGroup then unchecks the others.
                if ((rg_nav_content != null) && (rg_nav_content.getChildCount() > position)) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
                // Pages 1 and 2 also start their entrance animations here; case 0 only resets the
                // title, because page one's animations are started once from init.
                switch (position) {
                    case 0:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_1));
                        break;
                    case 1:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_2));
                        setView2();
                        break;
                    case 2:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_3));
                        setView3();
                        break;
                    case 3:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_4));
                        setView4();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        tv_1 = view1.findViewById(R.id.tv_1);
        tv_2 = view1.findViewById(R.id.tv_2);
        tv_3 = view1.findViewById(R.id.tv_3);
        img_1 = view1.findViewById(R.id.img_1);

        // The image spans the full screen width at a 2:1 ratio; the division runs first, so a
        // width of 1080 gives 1080 / 18 = 60, then 60 * 9 = 540 high.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams cameraImgParams = img_1.getLayoutParams();
        cameraImgParams.width = width;
        cameraImgParams.height = width / 18 * 9;
        img_1.setLayoutParams(cameraImgParams);
        img_1.setBackgroundResource(R.drawable.iotl_fc100_reset);
        // Page one is visible as soon as the pager is set up, so its animations are started here
        // directly.
        setView1();

        img_21 = view2.findViewById(R.id.img_21);
        tv_21 = view2.findViewById(R.id.tv_21);
        tv_22 = view2.findViewById(R.id.tv_22);

        tv_31 = view3.findViewById(R.id.tv_31);
    }

    /**
     * Staggers page one's entrance: the image and the first text appear at 500 ms, and the second
     * and third texts at 700 and 900 ms. Each task makes its view visible and then slides it in.
     * Unlike setView2 and setView3, this method has no visibility check.
     */
    private void setView1() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                img_1.setVisibility(View.VISIBLE);
                SlideAnimationUtil.slideInFromLeft(FCAddInstallGuideActivity.this, img_1);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_1.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FCAddInstallGuideActivity.this, tv_1);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_2.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FCAddInstallGuideActivity.this, tv_2);
            }
        }, 700);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_3.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FCAddInstallGuideActivity.this, tv_3);
            }
        }, 900);
    }

    /**
     * Each text is animated only while it is not yet visible, so swiping back to page two after
     * the tasks have run does not replay the slide-in.
     */
    private void setView2() {
        if (tv_21.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_21.setVisibility(View.VISIBLE);
                    SlideAnimationUtil.ViewInFromBottom(FCAddInstallGuideActivity.this, tv_21);
                }
            }, 500);
        }
        if (tv_22.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_22.setVisibility(View.VISIBLE);
                    SlideAnimationUtil.ViewInFromBottom(FCAddInstallGuideActivity.this, tv_22);
                }
            }, 700);
        }
    }

    /**
     * Uses the same once-only visibility check as setView2, for the single text on page three,
     * shown after 500 ms.
     */
    private void setView3() {
        if (tv_31.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_31.setVisibility(View.VISIBLE);
                    SlideAnimationUtil.ViewInFromBottom(FCAddInstallGuideActivity.this, tv_31);
                }
            }, 500);
        }
    }

    private void setView4() {

    }


    /**
     * Serves the prebuilt page views directly. instantiateItem adds the view at that position to
     * the container and returns the view itself as the page key, which isViewFromObject matches by
     * identity. destroyItem removes the view again, so pages are re-added rather than re-inflated.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default result, so existing pages are not repositioned when the data set
            // changes.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
