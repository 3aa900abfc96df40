/*
 * Draws a rounded track, a filled part proportional to progress/max and the whole-number
 * percentage centred on top, all inside the padding. Both setters clamp their value and request a
 * redraw with postInvalidate.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written on it. The maximum is 100 unless setMax
 * changes it; setProgress may be called from any thread.
 */
public class ProgressBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFDDDDDD);
        barPaint.setColor(0xFF1A97D5);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        // A max of at least 1 keeps both divisions in onDraw away from zero.
        this.max = Math.max(1, max);
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to [0, max] using the max in effect at the time of this call.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Computed in float because w is a float. For example, w = 200, progress = 30 and max =
        // 100 give 60.
        float filled = w * progress / max;
        if (filled > 0) {
            // The fill is never narrower than min(w, h), so a small value still shows a whole
            // round cap. With w = 200, h = 16 and progress = 1, filled is 2 but 16 is drawn.
            rect.set(left, top, left + Math.max(filled, Math.min(w, h)), top + h);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        // Integer division truncates: progress 2 with max 3 shows 66%.
        String text = (progress * 100 / max) + "%";
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, left + w / 2f, top + h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
