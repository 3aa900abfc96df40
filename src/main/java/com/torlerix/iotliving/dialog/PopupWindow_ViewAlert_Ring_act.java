/*
 * Shows a full-screen popup whose inner panel holds up to six option rows and a cancel button, all
 * reporting clicks to one caller-supplied listener. The constructor inflates the layout, swaps in
 * Korean texts and reveals a sixth row when the language string contains "-KO", sizes the panel
 * from the given height, and plays an enter animation. A tap outside the panel calls
 * dismissDialog, which plays an exit animation and removes the window 300 ms later through a
 * posted Runnable. The nFlagHideDia field is shared by the touch listener and that Runnable, and
 * it is 100 while closing so that further touches are ignored.
 */
package com.torlerix.iotliving.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlerix.iotliving.R;

public class PopupWindow_ViewAlert_Ring_act extends PopupWindow {

	private View view;
	private Context mContext_Cur;
	private LinearLayout labeview;
	private LinearLayout mRingSound01;
	private LinearLayout mRingSound02;
	private LinearLayout mRingSound03;
	private LinearLayout mRingSound04;
	private LinearLayout mRingSound05;
	private LinearLayout mRingSound06;
	private ImageView btn_Cancel;
	private int nFlagHideDia;

	/**
	 * The single listener gets clicks from every row and from the cancel button, so it must tell
	 * them apart by the clicked view's id. High is added to the panel height in pixels.
	 */
	public PopupWindow_ViewAlert_Ring_act(Context mContext,
			View.OnClickListener itemsOnClick,String strLang,int High,String sDevID,String sAct) {
		super();
		this.mContext_Cur = mContext;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.uilight_popview_ring_act, null);
		labeview=view.findViewById(R.id.poupview_linear_alert_pop_ring);
		btn_Cancel=view.findViewById(R.id.poupview_btn_alert_pop_ring_cancel);
		// Only a language string containing "-KO" shows the sixth row and the ll_06 view;
		// otherwise their visibility is left as the layout sets it.
		if(strLang.contains("-KO")){
			((TextView)view.findViewById(R.id.tv_3)).setText(this.mContext_Cur.getString(R.string.LIGHT_NEW_START_64_KO));
			((TextView)view.findViewById(R.id.tv_4)).setText(this.mContext_Cur.getString(R.string.LIGHT_NEW_START_65_KO));
			((TextView)view.findViewById(R.id.tv_5)).setText(this.mContext_Cur.getString(R.string.LIGHT_NEW_START_66_KO));
			((LinearLayout)view.findViewById(R.id.poupview_linear_alert_pop_ring_06)).setVisibility(View.VISIBLE);
			((LinearLayout)view.findViewById(R.id.ll_06)).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_6)).setText(this.mContext_Cur.getString(R.string.LIGHT_NEW_START_77_KO));
		}
		mRingSound01 = (LinearLayout) view
				.findViewById(R.id.poupview_linear_alert_pop_ring_01);
		mRingSound02 = (LinearLayout) view
				.findViewById(R.id.poupview_linear_alert_pop_ring_02);
		mRingSound03 = (LinearLayout) view
				.findViewById(R.id.poupview_linear_alert_pop_ring_03);
		mRingSound04 = (LinearLayout) view
				.findViewById(R.id.poupview_linear_alert_pop_ring_04);
		mRingSound05 = (LinearLayout) view
				.findViewById(R.id.poupview_linear_alert_pop_ring_05);
		mRingSound06 = (LinearLayout) view
				.findViewById(R.id.poupview_linear_alert_pop_ring_06);
		// 设置按钮监听
		mRingSound01.setOnClickListener(itemsOnClick);
		mRingSound02.setOnClickListener(itemsOnClick);
		mRingSound03.setOnClickListener(itemsOnClick);
		mRingSound04.setOnClickListener(itemsOnClick);
		mRingSound05.setOnClickListener(itemsOnClick);
		mRingSound06.setOnClickListener(itemsOnClick);
		btn_Cancel.setOnClickListener(itemsOnClick);
		// 动态设置对话框高度大小
		float density = mContext_Cur.getResources().getDisplayMetrics().density;
        // Converts 40 dp to pixels, and the + 0.5f makes the int cast round instead of floor: at
        // density 2.75 this is 110.5, which becomes 110.
        int topPadding = (int) (40 * density + 0.5f);
		ViewGroup.LayoutParams para = labeview.getLayoutParams();
		// Panel height = 40 dp in px + High + 8; for density 2.0 and High 600 that is 80 + 600 + 8
		// = 688 px.
		para.height = topPadding + High + 8;
		labeview.setLayoutParams(para);
		nFlagHideDia = 0;
		// Lets the popup window extend past the screen edges instead of being clipped to them.
		this.setClippingEnabled(false);  
		this.setOutsideTouchable(true);
		
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 点击弹出区域以外时关闭
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int dis_top,dis_bom,dis_left,dis_right;
		        dis_top=view.findViewById(R.id.poupview_linear_alert_pop_ring).getTop();
		        dis_bom=view.findViewById(R.id.poupview_linear_alert_pop_ring).getBottom();
		        dis_left=view.findViewById(R.id.poupview_linear_alert_pop_ring).getLeft();
		        dis_right=view.findViewById(R.id.poupview_linear_alert_pop_ring).getRight();
		        // Touch coordinates are relative to the root view and are compared with the
		        // panel's edges as reported by getLeft, getTop, getRight and getBottom.
		        final int x = (int) event.getX();
		        final int y = (int) event.getY();
		        
		        // 100 means the exit animation is running. Touches are swallowed so dismissDialog is not
		        // started a second time.
		        if(nFlagHideDia==100){
		        	return true;
		        }
	
				// Only the release ends a tap; DOWN and MOVE are consumed without action.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Rect rect=new Rect();
					rect.set(dis_left,dis_top, dis_right, dis_bom);
		            // The comparisons are strict, so a release exactly on a panel edge, e.g. x
		            // equal to rect.left, counts as outside and closes the popup.
		            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom){
		            	return true;
		            }
					dismissDialog();
				}
				// Every event is consumed here, including DOWN, which is what keeps the matching
				// UP coming to this listener.
				return true;
			}
		});
		this.setContentView(view);
		// The full-screen size makes the root view cover the whole window, so taps outside the
		// panel land on it and reach the touch listener.
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		
		this.setFocusable(true);
        // Fully transparent, so only the panel's own drawing shows over the screen.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
     // 设置播放动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.uilight_pop_enter_three_anim);
		labeview.startAnimation(animation);
	}

	/**
	 * Bound to the Looper of the thread that constructs the popup, so the Runnable runs on that
	 * thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Resets the closing flag and removes the window once the exit delay has passed.
	 */
	Runnable runnable = new Runnable() {
        @Override
        public void run() {
        	nFlagHideDia = 0;
			dismiss();
        }
    };
	/**
	 * Marks the popup as closing, starts the exit animation on the panel, and schedules the real
	 * dismiss 300 ms later so the animation plays before the window disappears. The touch listener
	 * returns early while the flag is 100, so it cannot post the Runnable a second time.
	 */
	public void dismissDialog(){
		nFlagHideDia = 100;
		Animation animation = AnimationUtils.loadAnimation(mContext_Cur, R.anim.uilight_pop_exit_anim);
		labeview.startAnimation(animation);
		handler.postDelayed(runnable, 300);
    }
	
}
