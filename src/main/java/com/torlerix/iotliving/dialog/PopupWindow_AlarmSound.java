/*
 * A full-screen dimmed popup for choosing an alarm sound, built directly on PopupWindow. The
 * constructor inflates the panel, renames sounds for "-KO" models, wires every row and the cancel
 * button to the caller's listener, and starts the entrance animation. Closing always goes through
 * dismissDialog, which sets a flag, plays the exit animation and calls dismiss 300 ms later. While
 * the flag is set, both touches and further dismissDialog calls are ignored.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlerix.iotliving.R;

/**
 * The alarm-sound choice: a panel of sound rows (poupview_linear_alert_pop_alarmsound_01 to _07)
 * and a cancel button (poupview_btn_alert_pop_alarmsound_cancel), all passed to the caller's
 * listener. Models whose name contains "-KO" get their own names for sounds 3 to 5 and the extra
 * sound 07. A tap outside the panel, or dismissDialog(), plays the exit animation and closes it.
 */
public class PopupWindow_AlarmSound extends PopupWindow {

    /**
     * Kept for loading the exit animation in dismissDialog.
     */
    private final Activity mContext_Cur;
    private final LinearLayout labeview;
    /**
     * 0 while open, 100 from the start of the exit animation until the delayed dismiss.
     */
    private int nFlagHideDia;
    /**
     * Bound to the constructing thread's Looper, so the popup must be built on a thread with one,
     * such as the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * @param model  the camera's model name
     * @param High   extra height given to the panel (as in PopupWindow_ViewAlert_Ring_act); 0 lets
     *               the panel wrap its rows
     * @param sDevID unused
     * @param sAct   unused
     */
    public PopupWindow_AlarmSound(Activity mContext, View.OnClickListener itemsOnClick, String model, int High,
                                  String sDevID, String sAct) {
        this.mContext_Cur = mContext;
        final View view = LayoutInflater.from(mContext).inflate(R.layout.popup_alarm_sound, null);
        labeview = view.findViewById(R.id.poupview_linear_alert_pop_alarmsound);
        // A null model skips the renaming.
        if (model != null && model.contains("-KO")) {
            ((TextView) view.findViewById(R.id.popup_alarm_sound_text_3)).setText(mContext.getString(R.string.LIGHT_NEW_START_64_KO));
            ((TextView) view.findViewById(R.id.popup_alarm_sound_text_4)).setText(mContext.getString(R.string.LIGHT_NEW_START_65_KO));
            ((TextView) view.findViewById(R.id.popup_alarm_sound_text_5)).setText(mContext.getString(R.string.LIGHT_NEW_START_66_KO));
            view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_07).setVisibility(View.VISIBLE);
        }
        // Row 07 gets the listener too, whether or not it was made visible above.
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_01).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_02).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_03).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_04).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_05).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_06).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_linear_alert_pop_alarmsound_07).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.poupview_btn_alert_pop_alarmsound_cancel).setOnClickListener(itemsOnClick);
        if (High > 0) {
            float density = mContext.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams para = labeview.getLayoutParams();
            // The height is 40 dp plus High plus 8 pixels; at density 2 with High 300 that is 80 +
            // 300 + 8 = 388 pixels.
            para.height = (int) (40 * density + 0.5f) + High + 8;
            labeview.setLayoutParams(para);
        }
        // Starts open, so the first outside tap can close the popup.
        nFlagHideDia = 0;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 100 means the exit animation is running; touches are swallowed meanwhile.
                if (nFlagHideDia == 100) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // As with the panel in DimmedPanelPopup, these bounds are relative to
                    // labeview's parent, so the test assumes that parent is the root view.
                    Rect rect = new Rect(labeview.getLeft(), labeview.getTop(), labeview.getRight(), labeview.getBottom());
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        dismissDialog();
                    }
                }
                // All touches are consumed, whether inside or outside the panel.
                return true;
            }
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.popup_add_dim)));
        // Entrance animation started at construction, before the caller shows the popup.
        labeview.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.uilight_pop_enter_three_anim));
    }

    /**
     * Plays the exit animation and closes the popup 300 ms later.
     */
    public void dismissDialog() {
        // A second call while closing is ignored, so the exit animation plays and dismiss is
        // posted once.
        if (nFlagHideDia == 100) {
            return;
        }
        nFlagHideDia = 100;
        labeview.startAnimation(AnimationUtils.loadAnimation(mContext_Cur, R.anim.uilight_pop_exit_anim));
        // The delay lets the exit animation play before the window goes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is reset before dismiss, so the instance can be shown and closed again.
                nFlagHideDia = 0;
                dismiss();
            }
        }, 300);
    }
}
