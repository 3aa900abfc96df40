package com.hichip.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the HiChip SDK's live view surface (com.hichip.control.HiLiveMonitor): a plain
 * View that draws the last frame it was given, scaled into its bounds.
 */
public class HiLiveMonitor extends View {
    private volatile Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();

    public HiLiveMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a new frame; may be called on any thread.
     */
    public void showFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    public Bitmap getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap f = frame;
        if (f != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(f, null, bounds, paint);
        }
    }
}
