/*
 * Draws a fixed number of rounded bars whose heights come from a phase that a repeating animator
 * sweeps from 0 to 1. The bars form a moving sine wave while started and fixed low heights when
 * stopped. A non-null animator is the "playing" state that both start and onDraw check.
 */
package com.torlerix.iotliving.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A "sound is playing" icon: a row of bars that rise and fall while started and rest low when
 * stopped.
 */
public class VoisePlayingIcon extends View {

    private static final int BARS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    /**
     * Non-null only while playing. onDraw picks the moving or the resting pose from it.
     */
    private ValueAnimator animator;
    private float phase;

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1A97D5);
    }

    public void start() {
        // Calling start again while playing is ignored, so only one animator ever drives phase.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900);
        // Repeats for ever, sweeping phase from 0 to 1 every 900ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that onDraw shows the resting pose and start can run again.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the endless animator from running for a view that is no longer
        // shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each bar takes an equal slot and is 60% of the slot's width, centred in it.
        float slot = w / BARS;
        float barWidth = slot * 0.6f;
        float bottom = getPaddingTop() + h;
        for (int i = 0; i < BARS; i++) {
            float level;
            if (animator != null) {
                // Each bar runs the same wave, shifted, between a fifth and the full height.
                double wave = Math.sin(2 * Math.PI * (phase + i * 0.27));
                // For example, at phase 0, bar 0 has a wave of 0 and a level of 0.6. Bar 1 is
                // shifted by 0.27 of a cycle, so its wave is close to 1 and its level close to
                // full height.
                level = 0.2f + 0.8f * (float) (wave + 1) / 2f;
            } else {
                // At rest the bars alternate between 20% and 30% of the height.
                level = 0.2f + 0.1f * (i % 2);
            }
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2f;
            bar.set(left, bottom - h * level, left + barWidth, bottom);
            // A corner radius of half the bar width gives the bars fully rounded ends.
            canvas.drawRoundRect(bar, barWidth / 2f, barWidth / 2f, paint);
        }
    }
}
