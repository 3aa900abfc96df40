/*
 * Draws a horizontal track, filled up to a round thumb, with a rounded bubble above the thumb that
 * shows the rounded value, and moves the thumb to wherever a finger touches or drags. The helpers
 * trackLeft, trackRight, trackY and thumbX work out every position from the current size and
 * padding on each call, so onDraw and moveTo always agree on where a value sits. The float
 * progress is the only state. setProgress and the touch path both clamp it into min..max and
 * notify the listener, and fromUser tells the two apart.
 */
package com.torlerix.iotliving.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar whose thumb carries a sign (a small bubble) with the current value. The range is
 * android:min to android:max from the layout, 0 to 100 by default. The listener hears every change,
 * the lift of the finger, and the final value of each change.
 */
public class SignSeekBar extends View {

    /**
     * onProgressChanged fires on each step, with fromUser false from setProgress and true while
     * dragging. getProgressOnActionUp fires once when the finger lifts or the gesture is
     * cancelled. getProgressOnFinally follows both setProgress and the lift, so it sees every
     * settled value.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final Path pointer = new Path();
    /**
     * Pixels per dp, read once; every size below is a dp count multiplied by this.
     */
    private final float density;
    private float min = 0f;
    private float max = 100f;
    /**
     * Always within min..max, because both writers go through clamp. Touch input stores whole
     * numbers; setProgress may store fractions.
     */
    private float progress;
    private OnProgressChangedListener listener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Attribute ids must be in ascending order: max (0x01010136) before min (0x01010583).
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
            max = a.getInt(0, 100);
            min = a.getInt(1, 0);
            a.recycle();
            // A max at or below min would make thumbX divide by zero or by a negative span. For
            // example, min 10 and max 5 becomes max 11.
            if (max <= min) {
                max = min + 1;
            }
        }
        // Starts at the bottom of the range, also when min comes from the layout.
        progress = min;
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(4 * density);
        activePaint.setColor(0xFF1A97D5);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setStrokeWidth(4 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * density);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Reports with fromUser false, and calls both onProgressChanged and getProgressOnFinally even
     * when the clamped value equals the current one, unlike moveTo.
     */
    public void setProgress(float value) {
        progress = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.getProgressOnFinally(this, getProgress(), progress, false);
        }
    }

    private int getProgress() {
        // Math.round rounds halves up, so 2.5 shows and reports as 3 while progressFloat stays
        // 2.5.
        return Math.round(progress);
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackLeft() {
        // The 14 dp inset at each end keeps the 9 dp thumb radius inside the view when the thumb
        // sits at min or max.
        return getPaddingLeft() + 14 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 14 * density;
    }

    private float trackY() {
        // The track sits 10 dp above the bottom padding, leaving the space above it for the
        // bubble.
        return getHeight() - getPaddingBottom() - 10 * density;
    }

    private float thumbX() {
        // Maps progress linearly onto the track. For example, with min 0, max 100 and progress 25
        // on a track from 20 to 220 px, the thumb is at 20 + 200 * 0.25 = 70 px.
        return trackLeft() + (trackRight() - trackLeft()) * (progress - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 240 x 48 dp unless the parent's spec fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (240 * density), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float x = thumbX();
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(trackLeft(), y, x, y, activePaint);
        canvas.drawCircle(x, y, 9 * density, activePaint);

        // The sign: a rounded bubble above the thumb, pointing down at it.
        float bw = 36 * density;
        float bottom = y - 11 * density;
        // The bubble is 24 dp tall, but shrinks to what fits between the top padding and its
        // bottom on a short view. Its bottom stays 11 dp above the track, clear of the 9 dp thumb.
        float bh = Math.min(24 * density, bottom - getPaddingTop());
        bubble.set(x - bw / 2f, bottom - bh, x + bw / 2f, bottom);
        canvas.drawRoundRect(bubble, 6 * density, 6 * density, activePaint);
        pointer.reset();
        // The triangle starts 1 px inside the bubble, so pointer and bubble join without a seam.
        pointer.moveTo(x - 5 * density, bottom - 1);
        pointer.lineTo(x + 5 * density, bottom - 1);
        pointer.lineTo(x, bottom + 5 * density);
        pointer.close();
        canvas.drawPath(pointer, activePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offsetting by half of ascent plus descent centres the glyphs vertically on the bubble's
        // middle, rather than putting the baseline there.
        canvas.drawText(String.valueOf(getProgress()), x, bubble.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar leaves the touch to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position counts as one last move, and the lift callbacks then fire even
                // if the value didn't change. CANCEL takes the same path, so a cancelled drag
                // keeps the value it reached.
                moveTo(event.getX());
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        // There is no track width before layout, or when padding eats it; returning here avoids
        // dividing by zero.
        if (width <= 0) {
            return;
        }
        // Steps of one whole unit, so the sign and the reported value agree.
        float value = Math.round(clamp(min + (x - trackLeft()) / width * (max - min)));
        // Only a real change repaints and notifies, so dragging within one unit makes no
        // callbacks. For example, with a track from 20 to 220 px and a range of 0..100, x = 71
        // gives 0 + 51/200 * 100 = 25.5, which is stored as 26.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, true);
        }
    }
}
