/*
 * A HiLiveMonitor view that draws each camera frame into a rectangle kept in screen-pixel units,
 * and pans that rectangle while the picture is zoomed. setMatrix sets the rectangle from outside
 * and asks for a redraw. onDraw scales screen pixels to the view's real size and flips the
 * bottom-left origin to the canvas's top-left one. onTouchEvent moves left and bottom by the
 * finger's travel, also in screen pixels. The screen size is read again on configuration and size
 * changes, so the scaling follows rotation. The owner must set state 1 and touch move 1 before a
 * drag pans anything.
 */
package com.torlerix.iotliving.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.torlerix.iotliving.bean.MyCamera;
import com.hichip.control.HiLiveMonitor;

/**
 * The live view's monitor: it shows the frames the camera hands it. The draw rectangle
 * (left, bottom, width, height) is given in screen pixels with the origin at the bottom left,
 * where (0, 0, screen_width, screen_height) is the whole view; while none is set (0 by 0) the
 * frame fills the view. While zoomed (state 1), a one-finger drag (touch move 1) pans the picture
 * inside the view.
 */
public class MyLiveViewGLMonitor extends HiLiveMonitor {
    public int left;
    public int bottom;
    public int width;
    public int height;
    public int screen_width;
    public int screen_height;

    private MyCamera mCamera;
    /**
     * 0 none, 1 one-finger drag, 2 pinch.
     */
    private int mTouchMove = 0;
    /**
     * 1 while the picture is zoomed wider than the screen.
     */
    private int mState = 0;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mDrawRect = new RectF();
    private float mLastX;
    private float mLastY;

    public MyLiveViewGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenSize();
    }

    public void setCamera(MyCamera camera) {
        mCamera = camera;
    }

    public void setTouchMove(int touchMove) {
        mTouchMove = touchMove;
    }

    public int getTouchMove() {
        return mTouchMove;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setMatrix(int left, int bottom, int width, int height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        // postInvalidate is used rather than invalidate, so setMatrix can also be called off the
        // main thread.
        postInvalidate();
    }

    private void readScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        readScreenSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        readScreenSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = getFrame();
        // Any zero or negative size hands drawing back to the parent, which also avoids dividing
        // by a zero screen size below.
        if (frame == null || width <= 0 || height <= 0 || screen_width <= 0 || screen_height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Screen-to-view factors: a screen 1080 pixels wide and a view 540 pixels wide give sx
        // 0.5.
        float sx = (float) getWidth() / screen_width;
        float sy = (float) getHeight() / screen_height;
        // Flips y. With a view height of 1000, sy 1 and height 1000, bottom 0 spans canvas y 0 to
        // 1000, while bottom 200 spans -200 to 800, moving the picture up by 200.
        mDrawRect.set(left * sx, getHeight() - (bottom + height) * sy,
                (left + width) * sx, getHeight() - bottom * sy);
        canvas.drawBitmap(frame, null, mDrawRect, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && mState == 1 && mTouchMove == 1 && width > 0 && height > 0
                        && getWidth() > 0 && getHeight() > 0) {
                    // Finger travel is measured in view pixels and converted back to screen
                    // pixels, so it matches the units of left and bottom.
                    int dx = (int) ((event.getX() - mLastX) * screen_width / getWidth());
                    int dy = (int) ((event.getY() - mLastY) * screen_height / getHeight());
                    // The rectangle keeps covering the whole view: left and bottom stay at or
                    // below 0, and the far edges at or beyond the screen size.
                    left = Math.max(screen_width - width, Math.min(0, left + dx));
                    // Screen y grows upward and touch y grows downward, hence bottom - dy.
                    // Example: on a screen 1080 wide with width 2160 and left 0, dx -300 gives
                    // left -300, while dx -1500 is clamped to 1080 - 2160 = -1080.
                    bottom = Math.max(screen_height - height, Math.min(0, bottom - dy));
                    invalidate();
                }
                // The last point is updated even when no pan happens, so a drag that becomes valid
                // partway through does not jump by the distance already moved.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        // The event is always consumed, so ACTION_MOVE events keep arriving after ACTION_DOWN.
        return true;
    }
}
