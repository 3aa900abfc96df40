/*
 * Wraps ViewPager's two touch entry points so that an IllegalArgumentException from the base class
 * ends the handling of that one event and does not escape. All paging and scrolling behaviour
 * stays in ViewPager.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for pages of zoomable photos. A pinch inside a page can leave the pager with a
 * pointer index that no longer exists, which makes ViewPager throw IllegalArgumentException; such
 * an event is dropped instead. A zoomed photo keeps horizontal drags for panning until it reaches
 * its edge (through its canScrollHorizontally), after which the pager turns the page.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so this event stays with the
            // child page. The next event goes to super again.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as unconsumed. Later events still pass through
            // super.onTouchEvent, so paging carries on from there.
            return false;
        }
    }
}
