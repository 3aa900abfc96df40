/*
 * Shows the reset-instructions step of the device-adding flow. setUpContentView reads the device
 * type code ("device_type") and device name ("add_dvs_Name") from the launch extras, then calls
 * init. init chooses a reset illustration and its on-screen size from the type code and, for some
 * codes, a different tip text. The start button passes both extras unchanged to
 * FirstAddScanIDActivity. A receiver registered in init listens for the "cancel_setup" broadcast,
 * which the cancel menu item sends after confirmation, so every setup screen registered for that
 * action closes together.
 */
package com.torlerix.iotliving.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.dialog.PromptDialog;

public class FirstAddHowResetActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * mDvsNameFlag holds the device type code that selects the branch in init. sDvsName is never
     * read here; it is only forwarded to the next screen.
     */
    private String sDvsName, mDvsNameFlag;
    /**
     * Only some type codes overwrite this text; for all other codes the view keeps whatever text
     * the layout gives it.
     */
    private TextView tv_tips;


    /**
     * An inner class so that onReceive can finish the enclosing activity. It only reacts to the
     * "cancel_setup" action.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cancel_setup")) {
                FirstAddHowResetActivity.this.finish();//结束这个页面
            }
        }
    }

    /**
     * Stays null until init creates and registers it, and it is created only once.
     */
    private CameraBroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init, so a receiver that outlives the screen does not
        // keep calling finish on a destroyed activity.
        unregisterReceiver(receiver);//解绑
    }

    /********************************************************************************************/
    @Override
    protected void setUpContentView() {
        // The order matters here: the extras are read before init is called, because init branches
        // on mDvsNameFlag and looks up views from this layout.
        setContentView(R.layout.activity_first_how_reset);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");//加这条是隐藏title
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.LIGHT_NEW_START_21));
        // 使左上角图标是否显示，如果设成false，则没有程序图标，仅仅就个标题，否则，显示应用程序图标，对应id为android.R.id.home，对应ActionBar.DISPLAY_SHOW_HOME
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        /**********************************************************************************/
        Bundle bundle = this.getIntent().getExtras();
        // The "device_type" extra must be present. init calls equals on this value with no null
        // check.
        mDvsNameFlag = bundle.getString("device_type");//设备类型
        sDvsName = bundle.getString("add_dvs_Name");
        /**********************************************************************************/
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
        return true;//true 才显示menu
    }

    //重点: menu中的按钮 点击事件在这里哦
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // The back arrow only closes this screen and returns to the previous step. The cancel item
        // instead ends the whole setup flow.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_cancel) {
            // Only the YES button cancels the flow. NO just closes the dialog and leaves the user
            // on this step.
            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(this.getResources().getString(R.string.Information));
            promptDialog.setMessage(this.getResources().getString(R.string.LIGHT_NEW_START_30));
            promptDialog.setConfirmOnClickListener(this.getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                    /*********************************************************************************/
                    Intent intent = new Intent();
                    // This action string must match the filter added in init here and in the other
                    // setup screens; each screen registered for it finishes on receipt.
                    intent.setAction("cancel_setup");
                    sendBroadcast(intent);

                    // sendBroadcast returns before the receivers run, so this screen is finished
                    // directly rather than waiting for its own receiver.
                    FirstAddHowResetActivity.this.finish();
                }
            });

            promptDialog.setCancelOnClickListener(this.getResources().getString(R.string.NO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });

            promptDialog.show();
            ///////////////////////////////////////////////////////////////////////
            return true;
        }
        // Menu items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void init() {

        /**********************************************************************************/
        if (receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            registerReceiver(receiver, filter);
        }
        tv_tips = findViewById(R.id.tv_tips);
        ImageView imageView_skip = findViewById(R.id.iv_reset_bg);
        // The codes are compared as strings in a fixed order. The first match sets the background
        // drawable and the image size. The 16:9 branches all do the same thing and differ only in
        // the drawable.
        if (mDvsNameFlag.equals("12")) {
            imageView_skip.setBackgroundResource(R.drawable.l300pro_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            // Integer division runs before the multiplication. For example, a width of 1080 gives
            // 1080/16 = 67 and then 67*9 = 603, not 607.5.
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("13")) {
            imageView_skip.setBackgroundResource(R.drawable.l300base_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("14")) {
            imageView_skip.setBackgroundResource(R.drawable.l200pro_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("26")) {
            imageView_skip.setBackgroundResource(R.drawable.l500_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("27")) {
            imageView_skip.setBackgroundResource(R.drawable.l600_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("28")) {
            imageView_skip.setBackgroundResource(R.drawable.l201_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("15")) {
            imageView_skip.setBackgroundResource(R.drawable.l200base_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("16")) {
            imageView_skip.setBackgroundResource(R.drawable.l100sq01_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("17")) {
            imageView_skip.setBackgroundResource(R.drawable.iotl_l400_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("21")) {//电子钟
            // For codes 21 to 25 and 29, the tip text is also replaced. Codes 22 to 25 and 29 use
            // the same string.
            tv_tips.setText(getString(R.string.jakeaddClock_Two_Info3));
            imageView_skip.setBackgroundResource(R.drawable.clock_bkgreset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            // Gives a square 7/10 the screen width. For example, 1080/10 = 108 and 108*7 = 756
            // pixels on each side.
            linearParams1.width = width / 10 * 7;//控件的宽设成屏幕宽度的7/10
            linearParams1.height = linearParams1.width;// 控件的高与宽相同
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("22")) {
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_009));
            imageView_skip.setBackgroundResource(R.drawable.epinhocam);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            // Gives a tall image. For example, with a width of 1080 the view is 108*4 = 432 pixels
            // wide and 864 pixels high.
            linearParams1.width = width / 10 * 4;//控件的宽设成屏幕宽度的4/10
            linearParams1.height = linearParams1.width * 2;// 控件的高设成宽的2倍
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("23")) {//DC100
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_009));
            imageView_skip.setBackgroundResource(R.drawable.dc100resetadd);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width / 10 * 7;//控件的宽设成屏幕宽度的7/10
            linearParams1.height = linearParams1.width;// 控件的高与宽相同
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("24")) {
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_009));
            imageView_skip.setBackgroundResource(R.drawable.cpinhocam);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            // This code uses a 9:15 ratio instead of 9:16. For example, with a width of 1080 the
            // height is 1080/15*9 = 72*9 = 648.
            linearParams1.height = width / 15 * 9;// 控件的高强制设成宽度的9/15
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("25")) {//H300
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_009));
            imageView_skip.setBackgroundResource(R.drawable.iotl_h300_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width / 10 * 7;//控件的宽设成屏幕宽度的7/10
            linearParams1.height = linearParams1.width;// 控件的高与宽相同
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else if (mDvsNameFlag.equals("29")) {
            tv_tips.setText(getString(R.string.ADD_JAKE_SelectDvs_009));
            imageView_skip.setBackgroundResource(R.drawable.iotl_pb100_reset);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        } else {
            imageView_skip.setBackgroundResource(R.drawable.lizvie_reset_bkg);//最终设定 背景图片
            WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();//获取屏幕宽度
            ViewGroup.LayoutParams linearParams1 = imageView_skip.getLayoutParams(); //取控件当前的布局参数
            linearParams1.width = width;//控件的宽强制设成屏幕宽度
            linearParams1.height = width / 16 * 9;// 控件的高强制设成宽度的9/16
            imageView_skip.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件上
        }
        ///////////////////////////////////////////////////////////////////////
        Button btnStart = findViewById(R.id.btn_light_setuptip_howtoreset);
        // The extras are re-packed under the same keys that this screen read, so the next step
        // receives the device type and name unchanged. This screen stays on the back stack
        // underneath it.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FirstAddHowResetActivity.this, FirstAddScanIDActivity.class);//调用下一步
                Bundle bundle = new Bundle();
                bundle.putString("device_type", mDvsNameFlag);
                bundle.putString("add_dvs_Name", sDvsName);
                intent.putExtras(bundle);//将参数传递到下一页面接收处
                startActivity(intent);//开始跳转
            }
        });

    }

}
