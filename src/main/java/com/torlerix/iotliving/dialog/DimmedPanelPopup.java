/*
 * Builds a full-screen dimmed popup from a layout, wires the listed entry views to one click
 * listener, and closes when a finger lifts outside the panel. Subclasses only choose the layout,
 * panel and entries, and callers show or close it through the two forwarding methods.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torlerix.iotliving.R;

/**
 * A dimmed full-screen popup with a panel of entries, all passed to the caller's listener. A tap
 * outside the panel closes it.
 * <p>
 * It holds its PopupWindow instead of extending it: against the full platform jar that this build
 * compiles with, PopupWindow's hidden showAtLocation(IBinder, ...) makes the caller's
 * showAtLocation(findViewById(..), ...) ambiguous.
 */
public abstract class DimmedPanelPopup {

    private final PopupWindow mPopup = new PopupWindow();

    /**
     * Package-private, so only popups in this package build on it. Every id in entries must exist
     * in the layout, or setOnClickListener is called on null and throws.
     */
    DimmedPanelPopup(Activity context, int layout, int panelId, int[] entries, View.OnClickListener itemsOnClick) {
        final View view = LayoutInflater.from(context).inflate(layout, null);
        final View panel = view.findViewById(panelId);
        for (int entry : entries) {
            view.findViewById(entry).setOnClickListener(itemsOnClick);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's bounds are relative to its parent, so this test matches the touch
                // correctly only when that parent is the root view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Rect rect = new Rect(panel.getLeft(), panel.getTop(), panel.getRight(), panel.getBottom());
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so nothing behind the popup reacts while it is open.
                return true;
            }
        });
        mPopup.setContentView(view);
        mPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        // Clipping off lets the full-screen window reach past the screen's edges.
        mPopup.setClippingEnabled(false);
        mPopup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_add_dim)));
        // The entrance animation is started at construction, before the popup is shown.
        panel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.uilight_pop_enter_two_anim));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
