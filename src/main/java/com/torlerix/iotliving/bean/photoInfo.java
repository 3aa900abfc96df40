/*
 * Holds a view's bounds, its picture's bounds and its scale type, all fixed at construction, so a
 * full-screen view can animate from a thumbnail and back to it.
 */
package com.torlerix.iotliving.bean;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Where a PhotoView and its picture sit on the screen, taken from a thumbnail so that the full
 * view can animate from it and back to it.
 */
public class photoInfo {
    /**
     * The view's bounds in screen coordinates.
     */
    public final RectF mRect;
    /**
     * The drawn picture's bounds in screen coordinates.
     */
    public final RectF mImgRect;
    public final ImageView.ScaleType mScaleType;

    public photoInfo(RectF rect, RectF imgRect, ImageView.ScaleType scaleType) {
        mRect = rect;
        mImgRect = imgRect;
        mScaleType = scaleType;
    }
}
