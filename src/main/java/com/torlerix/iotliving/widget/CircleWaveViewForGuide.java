/*
 * A CircleWaveView whose dot and rings are green instead of the base blue; everything else is
 * inherited.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle wave of the install guide's pairing page: the same growing circles as CircleWaveView,
 * in green so that they stand out on the guide's pictures.
 */
public class CircleWaveViewForGuide extends CircleWaveView {

    public CircleWaveViewForGuide(Context context) {
        this(context, null);
    }

    public CircleWaveViewForGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before any start(), so the first frame already uses it.
        setWaveColor(0xFF2EB872);
    }
}
