/*
 * A CustomStatusView that draws its result as a filled disc with a white mark.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small "armed" badge of the live view: CustomStatusView's success mark drawn as a filled disc
 * with a white tick.
 */
public class CustomStatusView2 extends CustomStatusView {

    public CustomStatusView2(Context context) {
        this(context, null);
    }

    public CustomStatusView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the base constructor and read at every draw, so it applies from the first
        // frame.
        filled = true;
    }
}
