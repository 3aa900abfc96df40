/*
 * Tracks the front view's horizontal translation between zero (closed) and minus the reveal width
 * (open). onInterceptTouchEvent decides whether to take a gesture from the children, and
 * onTouchEvent moves the front within that range. On release, settle animates to whichever end is
 * nearer. A row detached from its window is reset to closed.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose front can be swiped to the left to uncover actions behind it. The last child is
 * the front; the other children lie behind it, placed at the end edge (layout_gravity="end"). A
 * swipe opens the row by the width of the widest child behind; a swipe back or a tap on the
 * opened front closes it.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Distance in pixels a finger must move before a drag counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Front translation at ACTION_DOWN, so that a drag continues from open or from closed.
     */
    private float startTranslation;
    private boolean swiping;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View front() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int revealWidth() {
        int width = 0;
        // Stops before the last child, which is the front, so only the views behind it are
        // measured.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        // The reveal width is capped at this layout's own width.
        return Math.min(width, getWidth());
    }

    private boolean isOpen() {
        View front = front();
        // Any negative translation counts as open, including a row only partly swiped.
        return front != null && front.getTranslationX() < 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View front = front();
        // With fewer than two children there is nothing behind the front, so touches pass to the
        // children as in a plain FrameLayout.
        if (front == null || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The condition on the next line keeps a touch that lands on the visible part of
                // the front. The ACTION_UP then reaches onTouchEvent with swiping still false, and
                // that closes the row.
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = front.getTranslationX();
                swiping = false;
                // A tap on the front of an open row only closes it.
                return isOpen() && ev.getX() < front.getRight() + front.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe must pass the slop and be more horizontal than vertical, so vertical
                // list scrolls still reach the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // Stops the parent list from taking over the gesture once a swipe has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View front = front();
        if (front == null || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture so that later events of the same touch arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // This path covers touches that no child took, so only the slop is checked here.
                if (!swiping && Math.abs(dx) > touchSlop) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    // Clamped to [-revealWidth, 0]. With a reveal width of 120, a start of -120
                    // and dx = +30, the front goes to -90.
                    float t = Math.max(-revealWidth(), Math.min(0, startTranslation + dx));
                    front.setTranslationX(t);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Opens if the front is past half the reveal width. With a reveal width of
                    // 120, a translation of -70 is past -60 and opens.
                    settle(front.getTranslationX() < -revealWidth() / 2f);
                } else {
                    // A touch that never became a swipe closes the row.
                    settle(false);
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }

    private void settle(boolean open) {
        View front = front();
        if (front != null) {
            front.animate().translationX(open ? -revealWidth() : 0).setDuration(150).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        View front = front();
        if (front != null) {
            // Cancelling first stops an unfinished settle from moving the front again after it is
            // reset.
            front.animate().cancel();
            front.setTranslationX(0);
        }
        super.onDetachedFromWindow();
    }
}
