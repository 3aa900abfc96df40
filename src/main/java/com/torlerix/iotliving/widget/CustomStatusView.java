/*
 * Draws a loading spinner that turns into an animated success tick or failure cross. One
 * ValueAnimator at a time writes progress and redraws. While loading it repeats forever and
 * progress is the spin position. After loadSuccess or loadFailure it runs once: onDraw closes the
 * circle in the first half of progress and draws the mark in the second. Attaching to a window
 * starts the spin only while still loading, and detaching cancels the animator.
 */
package com.torlerix.iotliving.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A status mark: a spinning arc while loading, then loadSuccess() closes the circle and draws a
 * tick, or loadFailure() closes it in red and draws a cross.
 */
public class CustomStatusView extends View {

    private static final int LOADING = 0;
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;

    private static final int SUCCESS_COLOR = 0xFF1A97D5;
    private static final int FAILURE_COLOR = 0xFFE53935;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path mark = new Path();
    private final Path drawn = new Path();
    private ValueAnimator animator;
    /**
     * Starts as loading; only showResult moves it to SUCCESS or FAILURE, and nothing returns it to
     * LOADING.
     */
    private int status = LOADING;
    /** Spin angle while loading; share of the mark drawn after it. */
    private float progress;
    /** Draws the result as a filled disc with a white mark instead of an outline. */
    protected boolean filled;

    public CustomStatusView(Context context) {
        this(context, null);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins soften the arc ends and the corner of the tick.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void loadSuccess() {
        showResult(SUCCESS);
    }

    public void loadFailure() {
        showResult(FAILURE);
    }

    private void showResult(int result) {
        status = result;
        // Restarts progress at 0 for a single 600 ms run with the animator's default easing.
        animate(600, false);
    }

    private void animate(long duration, boolean repeat) {
        // Cancels any running animator first so that only one writes progress, such as the spin
        // still running when a result arrives.
        stopAnimator();
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (status == LOADING) {
            // Spins once a second at constant speed, without end.
            animate(1000, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the view's size but is at least 2 px, and the radius leaves one
        // stroke of margin. A 96 px square gives stroke 6 and r 42.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 16f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(stroke);
        if (status == LOADING) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(SUCCESS_COLOR);
            // A fixed 100-degree arc whose start moves clockwise with progress, beginning at the 3
            // o'clock position.
            canvas.drawArc(oval, progress * 360f, 100f, false, paint);
            return;
        }
        int color = status == SUCCESS ? SUCCESS_COLOR : FAILURE_COLOR;
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        // The circle closes in the first half, the mark is drawn in the second.
        float circle = Math.min(1f, progress * 2f);
        if (filled) {
            // The filled disc grows from the centre; the outline instead sweeps clockwise from 12
            // o'clock.
            canvas.drawCircle(cx, cy, r * circle, paint);
        } else {
            canvas.drawArc(oval, -90f, 360f * circle, false, paint);
        }
        mark.reset();
        if (status == SUCCESS) {
            // The tick runs through three points: from left of centre down to the bottom and up to
            // the right, all scaled by r.
            mark.moveTo(cx - r * 0.45f, cy);
            mark.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            mark.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        } else {
            // The cross is two separate strokes, each its own contour.
            mark.moveTo(cx - r * 0.35f, cy - r * 0.35f);
            mark.lineTo(cx + r * 0.35f, cy + r * 0.35f);
            mark.moveTo(cx + r * 0.35f, cy - r * 0.35f);
            mark.lineTo(cx - r * 0.35f, cy + r * 0.35f);
        }
        // Progress 0.75 gives circle 1 and share 0.5, so half of each mark stroke is drawn.
        float share = Math.max(0f, progress * 2f - 1f);
        // Cleared every frame because getSegment appends to the path.
        drawn.reset();
        PathMeasure measure = new PathMeasure(mark, false);
        // Each contour is cut to the same share of its own length, so both cross strokes grow
        // together. The true argument starts each piece with a moveTo, so the pieces stay
        // unjoined.
        do {
            measure.getSegment(0, measure.getLength() * share, drawn, true);
        } while (measure.nextContour());
        paint.setStyle(Paint.Style.STROKE);
        // White on the filled disc; otherwise the result colour.
        paint.setColor(filled ? 0xFFFFFFFF : color);
        canvas.drawPath(drawn, paint);
    }
}
