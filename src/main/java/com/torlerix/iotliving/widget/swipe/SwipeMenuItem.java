/*
 * Holds the look and pixel size of one menu button, which SwipeMenuListView's rows read when they
 * build the button views.
 */
package com.torlerix.iotliving.widget.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background and its size in pixels.
 */
public class SwipeMenuItem {

    private Drawable background;
    /**
     * Width in pixels. The sum over all items is how far a row can slide open, so a menu whose
     * widths are all zero can't be swiped.
     */
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Height of the button; the row clips it to the row's own height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
