/*
 * Shows a full-screen popup over a translucent dark background, holding a panel with two card
 * buttons that both report to the caller's click listener. The constructor inflates the layout,
 * wires the buttons, installs a touch listener and plays the enter animation on the panel. A
 * release outside the panel calls dismissDialog, which sets nFlagHideDia to 100, plays the exit
 * animation and posts a runnable 300 ms later that clears the flag and dismisses the window. While
 * the flag is 100, touches are swallowed, so extra taps cannot restart the exit.
 */
package com.torlerix.iotliving.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;

import com.torlerix.iotliving.R;

public class PopupWindow_Video extends PopupWindow {
    private View view;
    private Context mContext_Cur;
    private LinearLayout labeview;
    private CardView btn_First;
    private CardView btn_Two;

    /**
     * 0 while the popup is showing; 100 from the start of the exit animation until the delayed
     * dismiss runs.
     */
    private int nFlagHideDia;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this popup must be
     * created on a thread that has one.
     */
    final Handler handler = new Handler();
    public PopupWindow_Video(Context mContext, View.OnClickListener itemsOnClick) {
        this.mContext_Cur=mContext;

        this.view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_video, null);

        labeview=view.findViewById(R.id.poupview_landview);
        btn_First=view.findViewById(R.id.poupview_cv_first);
        btn_Two=view.findViewById(R.id.poupview_cv_two);

        btn_First.setOnClickListener(itemsOnClick);
        btn_Two.setOnClickListener(itemsOnClick);

        nFlagHideDia=0;
        // Lets the dimmed window extend past the screen bounds instead of being clipped to them.
        setClippingEnabled(false);
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's bounds are relative to its parent and are compared directly with the
                // touch point on the root view.
                int nTopWindow=view.findViewById(R.id.poupview_landview).getTop();
                int nBottomWindow=view.findViewById(R.id.poupview_landview).getBottom();
                int nLeftWindow=view.findViewById(R.id.poupview_landview).getLeft();
                int nRightWindow=view.findViewById(R.id.poupview_landview).getRight();
                int nX = (int) event.getX();
                int nY = (int) event.getY();
                if(nFlagHideDia==100){
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Rect rect=new Rect();
                    rect.set(nLeftWindow,nTopWindow,nRightWindow,nBottomWindow);
                    // 点击在弹窗区域内时不关闭
                    if(nX>rect.left&&nX<rect.right&&nY>rect.top&&nY<rect.bottom){
                        return true;
                    }else{
                        dismissDialog();
                    }
                }
                return true;
            }
        });
        this.setContentView(view);

        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The alpha byte 0xb0 (176 of 255) dims the content behind the popup without fully hiding
        // it.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.uilight_pop_enter_two_anim);
        labeview.startAnimation(animation);
    }
    void dismissDialog(){
        nFlagHideDia=100;
        Animation animation= AnimationUtils.loadAnimation(mContext_Cur,R.anim.uilight_pop_exit_anim);
        labeview.startAnimation(animation);
        // The delay gives the exit animation time to play before the window disappears.
        handler.postDelayed(runnable,300);
    }
    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            nFlagHideDia=0;
            dismiss();
        }
    };
}
