/*
 * Runs a four-page install guide in a ViewPager, with one radio button per page as a page
 * indicator and a toolbar title that changes with the page. onCreate reads two string extras and
 * calls init(), which inflates the pages, binds their views, sizes images to the display width,
 * picks artwork and text from the "device_type" extra, and starts the page-0 animations. Each page
 * change in onPageSelected runs setView2, setView3 or setView4, which reveal views after Handler
 * delays. Several of these check a view's visibility first, so a reveal plays only until it has
 * been shown once. Page 4 also starts a HiSinVoiceData, a wave view and a percentage timer, and
 * replaces them with a success status after 5 seconds. onDestroy releases the clip player and
 * stops the HiSinVoiceData.
 */
package com.torlerix.iotliving.activity.device;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.utils.SlideAnimationUtil;
import com.torlerix.iotliving.widget.CircleWaveViewForGuide;
import com.torlerix.iotliving.widget.CustomStatusView;
import com.torlerix.iotliving.widget.VoisePlayingIcon;
import com.hichip.tools.HiSinVoiceData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirstAddInstallGuideActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Value of the "device_type" extra. init() compares it with fixed string codes to pick artwork
     * and text, and setView1 plays the clip only when it is "21".
     */
    private String mDvsNameFlag;
    private String sDvsName;
    TextView toolbar_title, tv_21, tv_1, tv_12,tv_13,tv_31,tv_32,tv_33,tv_41,tv_42;
    private RadioGroup rg_nav_content;
    private ViewPager viewPager;
    private View view1, view2, view3, view4;
    private List<View> viewList;
    ImageView img_1, img_21, img_31,img_41;
    TextView btn_light_inputpwd,light_lizvie_confwifitip_text_2, text_setting_pro_tipinfo, btn_setting_ok;
    EditText edit_light_pwd_inputpwd;

    /**
     * Text typed into the password field by setView3(int). It starts at one character and grows by
     * one "s" every 200 ms until it reaches the length passed in.
     */
    String psw = "s";
    /**
     * Percentage shown on page 4. The timer adds one per 200 ms tick, but the 5 s callback in
     * setView4 cancels the timer after about 25 ticks and resets this to 0.
     */
    private int cur = 0;
    /**
     * Shared by the completion listener, the icon's click handler and the page-change code. It
     * stays 0 while idle or during the first play, and only then does a tap start the clip.
     */
    int count = 0;

    CardView cardview;

    private CircleWaveViewForGuide mImgGif;
    private HiSinVoiceData sv;

    //播放报警声
    private VoisePlayingIcon voice_playing_icon;
    private MediaPlayer m_AlarmSound_01;
    /**
     * Trace of one run: the first play ends with count 0, so the clip restarts and count becomes
     * 1; the next end restarts it and sets count to 2; the third end stops the icon and resets
     * count to 0. One start therefore plays the clip three times.
     */
    private final MediaPlayer.OnCompletionListener beepListenerAlarmSound_01 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (count != 2) {
                mediaPlayer.start();
                count++;
            } else {
                voice_playing_icon.stop();
                count = 0;
            }
        }
    };

    private CustomStatusView customStatusView;

    /**
     * Counts down 20 s in 200 ms steps, about 100 ticks, each adding one to cur and showing it
     * with a percent sign. onFinish does nothing.
     */
    CountDownTimer timer = new CountDownTimer(20000, 200) {
        public void onTick(long millisUntilFinished) {
            cur = cur + 1;
            text_setting_pro_tipinfo.setText(cur + "%");
        }

        public void onFinish() {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_add_install_guide);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.string_install_guide_tips_1));

        // 显示提示图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle b = getIntent().getExtras();
        mDvsNameFlag = b.getString("device_type");
        sDvsName = b.getString("add_dvs_Name");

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

    /**
     * Must run after setContentView. The page listener registered here uses views such as tv_21,
     * tv_31 and mImgGif that are bound further down. That works because page changes arrive
     * through later callbacks, after this method has returned.
     */
    private void init() {
        viewPager = findViewById(R.id.viewpager);
        //初始化底部
        rg_nav_content = findViewById(R.id.rg_nav_content_abc);
        // Clears the layout's RadioGroup so that it holds exactly one indicator button per page.
        rg_nav_content.removeAllViews();
        LayoutInflater inflate = LayoutInflater.from(this);
        view1 = inflate.inflate(R.layout.layout_install_guide_1, null);
        view2 = inflate.inflate(R.layout.layout_install_guide_2, null);
        view3 = inflate.inflate(R.layout.layout_install_guide_3, null);
        view4 = inflate.inflate(R.layout.layout_install_guide_4, null);

        //创建页卡集合
        viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        //************** 加载底部的导航条  RadioGroup *****************
        for (int i = 0; i < viewList.size(); i++) {
            RadioButton radioButton = (RadioButton) inflate.inflate(R.layout.nav_radiogroup_item_live, null);
            // Each button's id is its page index, so button i stands for page i. Every button gets
            // a fixed 30 by 30 size.
            radioButton.setId(i);
            radioButton.setLayoutParams(new ActionBar.LayoutParams(30, 30));
            if (i == 0) {   // 判断radio选中是哪个状态
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            rg_nav_content.addView(radioButton);
        }

        //设置适配器
        viewPager.setAdapter(pagerAdapter);
        //页卡切换
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //监听滑动
            @Override
            public void onPageSelected(int position) {
                //切换tab    页卡选中后，底部radio被点击
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    // Clicking a RadioButton inside a RadioGroup checks it and unchecks the
                    // others, so the indicator follows the swipe.
                    rg_nav_content.getChildAt(position).performClick();
                }

                // Returning to page 0 only resets the title, because setView1 runs once from init.
                switch (position) {
                    case 0:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_1));
                        break;
                    case 1:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_2));
                        // Leaving page 1 stops the clip and resets count, so a later tap on the
                        // icon, which only acts when count is 0, can play it again. A stopped
                        // player plays again only after prepare().
                        if (m_AlarmSound_01 != null) {
                            m_AlarmSound_01.stop();
                            try {
                                m_AlarmSound_01.prepare();
                            } catch (IOException e) {
                                Log.e("FirstAddInstallGuide", "prepare", e);
                            }
                            voice_playing_icon.stop();
                            count = 0;
                        }
                        setView2();
                        break;
                    case 2:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_3));
                        // The 500 ms fade-in of tv_31 to tv_33 is scheduled only while tv_31 is
                        // still hidden.
                        if(tv_31.getVisibility() != View.VISIBLE) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    tv_31.setVisibility(View.VISIBLE);
                                    SlideAnimationUtil.showSlow1(FirstAddInstallGuideActivity.this,tv_31);
                                    tv_32.setVisibility(View.VISIBLE);
                                    SlideAnimationUtil.showSlow1(FirstAddInstallGuideActivity.this,tv_32);
                                    tv_33.setVisibility(View.VISIBLE);
                                    SlideAnimationUtil.showSlow1(FirstAddInstallGuideActivity.this,tv_33);
                                }
                            }, 500);
                        }
                        // With a limit of 10 the field shows 1 to 9 characters, and psw ends at
                        // 10. On a later visit psw is already 10, so after 200 ms the call goes
                        // straight to setView3().
                        setView3(10);
                        break;
                    case 3:
                        toolbar_title.setText(getString(R.string.string_install_guide_tips_4));
                        // setView4 itself returns at once if its sequence is running or has
                        // finished.
                        setView4();
                        break;
                }
            }
            //监听滚动
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The icon belongs to page 0's view. A tap starts the clip and the icon animation only
        // when count is 0, so a tap during a replay is ignored.
        voice_playing_icon = view1.findViewById(R.id.voise_playint_icon);
        voice_playing_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 0) {
                    m_AlarmSound_01.start();
                    voice_playing_icon.start();
                }
            }
        });

        tv_1 = view1.findViewById(R.id.tv_1);
        tv_12 = view1.findViewById(R.id.tv_2);
        tv_13 = view1.findViewById(R.id.tv_3);
        img_1 = view1.findViewById(R.id.img_1);
        // img_1 spans the display width, and its height is width / 18 * 9 in integer math. For
        // example, a 1080 px display gives 60 * 9 = 540 px, a 2:1 ratio.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int dispWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = img_1.getLayoutParams();
        params.width = dispWidth;
        params.height = ((dispWidth / 18) * 9);
        img_1.setLayoutParams(params);

        // "21" keeps the layout's tv_12 and tv_13 text and only sets the background. The other
        // listed codes share the alternate pair of strings and differ only in background. Any
        // other value leaves img_1 and both texts as the layout has them.
        if (mDvsNameFlag.equals("21")) {
            img_1.setBackgroundResource(R.drawable.iotl_h100_bkg);
        } else if (mDvsNameFlag.equals("22")) {
            img_1.setBackgroundResource(R.drawable.iotl_q200_bkg);
            tv_12.setText(getResources().getString(R.string.string_install_guide_122));
            tv_13.setText(getResources().getString(R.string.string_install_guide_132));
        } else if (mDvsNameFlag.equals("23")) {
            img_1.setBackgroundResource(R.drawable.iotl_d100_bkg);
            tv_12.setText(getResources().getString(R.string.string_install_guide_122));
            tv_13.setText(getResources().getString(R.string.string_install_guide_132));
        } else if (mDvsNameFlag.equals("24")) {
            img_1.setBackgroundResource(R.drawable.iotl_ph100_bkg);
            tv_12.setText(getResources().getString(R.string.string_install_guide_122));
            tv_13.setText(getResources().getString(R.string.string_install_guide_132));
        } else if (mDvsNameFlag.equals("25")) {
            img_1.setBackgroundResource(R.drawable.iotl_h300_bkg);
            tv_12.setText(getResources().getString(R.string.string_install_guide_122));
            tv_13.setText(getResources().getString(R.string.string_install_guide_132));
        } else if (mDvsNameFlag.equals("29")) {
            img_1.setBackgroundResource(R.drawable.iotl_pb100_bkg);
            tv_12.setText(getResources().getString(R.string.string_install_guide_122));
            tv_13.setText(getResources().getString(R.string.string_install_guide_132));
        }

        setView1();

        img_21 = view2.findViewById(R.id.img_21); //二维码
        // These branches are separate ifs rather than else-if, but the codes are distinct, so at
        // most one matches. Each makes img_21 a square of 60% of the display width, counted in
        // tenths: 1080 px gives 108 * 6 = 648 px per side.
        if (mDvsNameFlag != null) {
            if (mDvsNameFlag.equals("21")) {
                img_21.setBackgroundResource(R.drawable.clock_bkgreset);
                ViewGroup.LayoutParams params2 = img_21.getLayoutParams();
                params2.width = (dispWidth / 10) * 6;
                params2.height = params2.width;
                img_21.setLayoutParams(params2);
            } if (mDvsNameFlag.equals("22")) {
                // Only "22" loads its picture through Glide into the image content, scaled with
                // fitCenter. The other codes set the picture as a background.
                Glide.with(FirstAddInstallGuideActivity.this)
                        .load(R.drawable.eqrcord)
                        .fitCenter()
                        .into(img_21);
                ViewGroup.LayoutParams params2 = img_21.getLayoutParams();
                params2.width = (dispWidth / 10) * 6;
                params2.height = params2.width * 1;
                img_21.setLayoutParams(params2);
            } if (mDvsNameFlag.equals("23")) {
                img_21.setBackgroundResource(R.drawable.dc100qrcodeadd);
                ViewGroup.LayoutParams params2 = img_21.getLayoutParams();
                params2.width = (dispWidth / 10) * 6;
                params2.height = params2.width;
                img_21.setLayoutParams(params2);
            } if (mDvsNameFlag.equals("24")) {
                img_21.setBackgroundResource(R.drawable.cqrcord);
                ViewGroup.LayoutParams params2 = img_21.getLayoutParams();
                params2.width = (dispWidth / 10) * 6;
                params2.height = params2.width;
                img_21.setLayoutParams(params2);
            } if (mDvsNameFlag.equals("25")) {
                img_21.setBackgroundResource(R.drawable.iotl_h300_qcode);
                ViewGroup.LayoutParams params2 = img_21.getLayoutParams();
                params2.width = (dispWidth / 10) * 6;
                params2.height = params2.width;
                img_21.setLayoutParams(params2);
            } if (mDvsNameFlag.equals("29")) {
                // "29" shows the same drawable as "25".
                img_21.setBackgroundResource(R.drawable.iotl_h300_qcode);
                ViewGroup.LayoutParams params2 = img_21.getLayoutParams();
                params2.width = (dispWidth / 10) * 6;
                params2.height = params2.width;
                img_21.setLayoutParams(params2);
            }
        }

        tv_21 = view2.findViewById(R.id.tv_21);

        btn_light_inputpwd = view3.findViewById(R.id.btn_light_inputpwd);
        img_31 = view3.findViewById(R.id.img_31);
        tv_31 = view3.findViewById(R.id.tv_31);
        tv_32 = view3.findViewById(R.id.tv_32);
        tv_33 = view3.findViewById(R.id.tv_33);

        edit_light_pwd_inputpwd = view3.findViewById(R.id.edit_light_pwd_inputpwd);

        light_lizvie_confwifitip_text_2 = view3.findViewById(R.id.light_lizvie_confwifitip_text_2);
        // The tip is the string resource with a fixed literal suffix appended.
        light_lizvie_confwifitip_text_2.setText(getText(R.string.LIG_NEW_ADD_WIFI_TIP4) + "1234567890)");

        cardview = view3.findViewById(R.id.cardview);

        mImgGif = view4.findViewById(R.id.setting_gif0101);
        customStatusView = view4.findViewById(R.id.as_status);
        text_setting_pro_tipinfo = view4.findViewById(R.id.text_setting_pro_tipinfo);

        tv_41 = view4.findViewById(R.id.tv_41);
        tv_42 = view4.findViewById(R.id.tv_42);

        btn_setting_ok = view4.findViewById(R.id.btn_setting_ok);
        img_41 = view4.findViewById(R.id.img_41);
    }

    /**
     * Runs once, from init. For "21" the player is built only if none exists yet: it uses the
     * music stream, gets the replay listener, and is prepared from the raw resource. If an
     * IOException is thrown, the player is set to null, and the delayed start below then returns
     * without doing anything.
     */
    private void setView1() {
        if((mDvsNameFlag != null) && mDvsNameFlag.equals("21")) {
            if (m_AlarmSound_01 == null) {
                // The hardware volume keys on this screen then adjust the music stream, which is
                // the stream the player uses.
                setVolumeControlStream (AudioManager.STREAM_MUSIC);
                m_AlarmSound_01 = new MediaPlayer();
                m_AlarmSound_01.setAudioStreamType (AudioManager.STREAM_MUSIC);
                m_AlarmSound_01.setOnCompletionListener(beepListenerAlarmSound_01);
                AssetFileDescriptor descriptor =
                        getResources().openRawResourceFd(R.raw.wifiwaitingconfig);
                try {
                    m_AlarmSound_01.setDataSource(descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                    m_AlarmSound_01.setVolume(4, 4);
                    m_AlarmSound_01.prepare();
                } catch (IOException e) {
                    m_AlarmSound_01 = null;
                }
            }
            // Only for type "21": after one second the icon appears and the clip starts, each time
            // this runs, unless the screen has been closed (onDestroy clears the player).
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_AlarmSound_01 == null) return;
                    voice_playing_icon.setVisibility(View.VISIBLE);
                    voice_playing_icon.start();
                    SlideAnimationUtil.showSlow1(FirstAddInstallGuideActivity.this,voice_playing_icon);
                    m_AlarmSound_01.start();
                }
            }, 1000);
        }

        // Page-0 timeline: img_1 slides in from the left at 500 ms, tv_1 from the right at 500 ms,
        // tv_12 at 700 ms and tv_13 at 900 ms. Each view is made visible just before its animation
        // starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                img_1.setVisibility(View.VISIBLE);
                SlideAnimationUtil.slideInFromLeft(FirstAddInstallGuideActivity.this,img_1);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_1.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FirstAddInstallGuideActivity.this,tv_1);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_12.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FirstAddInstallGuideActivity.this,tv_12);
            }
        }, 700);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_13.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FirstAddInstallGuideActivity.this,tv_13);
            }
        }, 900);
    }
    /**
     * Slides tv_21 in from the bottom 500 ms after page 1 is shown. The visibility check keeps
     * later visits from replaying the animation once it has played.
     */
    private void setView2() {
        if(tv_21.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tv_21.setVisibility(View.VISIBLE);
                    SlideAnimationUtil.ViewInFromBottom(FirstAddInstallGuideActivity.this,tv_21);
                }
            }, 500);
        }
    }

    /**
     * Types one more character every 200 ms by calling itself. Each step shows the current psw and
     * then appends an "s". When psw reaches length p, it hands over to setView3() for the reveal.
     */
    private void setView3(final int p) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(psw.length() < p) {
                    edit_light_pwd_inputpwd.setText(psw);
                    psw = psw + "s";
                    setView3(p);
                }
                else {
                    setView3();
                }
            }
        }, 200);
    }

    /**
     * Page-2 timeline, run only while img_31 is hidden: img_31 rises from the bottom at 1000 ms;
     * the button switches to its action background at 1500 ms and back at 1700 ms; the card fades
     * in at 2000 ms. All delays count from this call, not from one another.
     */
    private void setView3() {
        if(img_31.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    btn_light_inputpwd.setBackground(getResources().getDrawable(R.drawable.bg_blue_btn_action));
                }
            }, 1500);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    btn_light_inputpwd.setBackground(getResources().getDrawable(R.drawable.bg_blue_btn));
                }
            }, 1700);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    img_31.setVisibility(View.VISIBLE);
                    SlideAnimationUtil.ViewInFromBottom(FirstAddInstallGuideActivity.this,img_31);
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cardview.setVisibility(View.VISIBLE);
                    SlideAnimationUtil.showSlow1(FirstAddInstallGuideActivity.this,cardview);
                }
            }, 2000);
        }
    }

    /**
     * Runs the page-3 sequence only once. It returns while the wave view reports that it is
     * starting, or after tv_41 has been shown.
     */
    private void setView4() {

        if(mImgGif.isStarting() || tv_41.getVisibility() == View.VISIBLE) {
            return;
        }

        // A new HiSinVoiceData is made on each run. The sv field keeps only the latest one, and
        // that is the one the 5 s callback and onDestroy stop.
        sv = new HiSinVoiceData(FirstAddInstallGuideActivity.this);

        sv.setValue("", "");
        sv.startSinVoice();

        // Page-3 timeline from this point: wave and timer start now; tv_41 appears at 500 ms; at
        // 5000 ms the progress views are swapped for the success status and button and the
        // HiSinVoiceData is stopped; tv_42 appears at 5500 ms; img_41 starts a repeating rise at
        // 6000 ms.
        mImgGif.start();
        timer.start();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tv_41.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ImageViewInFromRight(FirstAddInstallGuideActivity.this,tv_41);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    cur = 0;
                }
                text_setting_pro_tipinfo.setVisibility(View.INVISIBLE);
                mImgGif.setVisibility(View.INVISIBLE);
                mImgGif.stop();
                customStatusView.setVisibility(View.VISIBLE);
                customStatusView.loadSuccess();
                btn_setting_ok.setVisibility(View.VISIBLE);
                SlideAnimationUtil.showSlow1(FirstAddInstallGuideActivity.this,btn_setting_ok);
                sv.stopSinVoice();//停止发送声波 stopSinVoice
            }
        }, 5000);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                tv_42.setVisibility(View.VISIBLE);
                SlideAnimationUtil.slideInFromLeft(FirstAddInstallGuideActivity.this,tv_42);
            }
        }, 5500);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                img_41.setVisibility(View.VISIBLE);
                SlideAnimationUtil.ViewInFromBottomRepeat(FirstAddInstallGuideActivity.this,img_41);
            }
        }, 6000);
    }


    /**
     * Serves the four pre-inflated pages from viewList. instantiateItem attaches a page's view and
     * returns that same view as its key, which isViewFromObject matches by identity. destroyItem
     * only detaches the view. Views are reused rather than inflated again, so their visibility
     * survives between visits, and the setView checks rely on that. viewList must exist before the
     * adapter is set, and init() makes sure of this.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default result, which reports each page as unchanged, so the pager never
            // rebuilds its pages.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }
    };

    /**
     * Stops and releases the clip player, then sets the field to null and resets the icon. It also
     * stops the HiSinVoiceData, but only if page 3 ever created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != m_AlarmSound_01) {
            m_AlarmSound_01.stop();
            m_AlarmSound_01.release();
            m_AlarmSound_01 = null;
            voice_playing_icon.stop();
        }

        if (sv != null) {
            sv.stopSinVoice();//停止发送声波 stopSinVoice
        }
    }
}
