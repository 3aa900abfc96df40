/*
 * Measures itself twice so that its height always equals its resolved width, whatever height it is
 * given.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that is always as tall as it is wide, used for the tiles of choice grids. It is
 * clickable, so a tap anywhere on the tile reaches its click listener.
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        this(context, null);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width decides; the height is made the same.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // The second pass uses an exact spec, so the children are measured and placed against the
        // final square rather than the first estimate.
        int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
