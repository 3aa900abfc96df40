/*
 * Draws a pulsing dot: a filled core circle and, while animating, three rings that grow from the
 * core to the view's edge and fade. start() runs an endless linear ValueAnimator whose 0-to-1
 * value becomes phase, and each update redraws. onDraw spreads the three rings a third of a cycle
 * apart. stop(), or detaching from the window, ends the animation and leaves only the dot.
 */
package com.torlerix.iotliving.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A dot in the middle with circles that grow out of it and fade, while started. Shown while the
 * app waits for a camera to join the Wi-Fi.
 */
public class CircleWaveView extends View {

    /**
     * The number of rings in flight at once, spaced evenly over one cycle.
     */
    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFF1A97D5;
    private ValueAnimator animator;
    /**
     * Position in the current 2400 ms cycle, from 0 to 1, written by the animator.
     */
    private float phase;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Colour of the dot and the waves.
     */
    protected void setWaveColor(int color) {
        this.color = color;
        invalidate();
    }

    public void start() {
        // A second start is ignored, so only one animator ever drives phase.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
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
            animator = null;
        }
        // Redraws so the rings disappear and only the dot stays.
        invalidate();
    }

    /**
     * True between start() and stop().
     */
    public boolean isStarting() {
        return animator != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator, which would otherwise keep redrawing a view that is no
        // longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // The dot's radius is a quarter of half the shorter side; a 200 x 120 view gives max 60
        // and core 15.
        float core = max / 4f;
        if (animator != null) {
            for (int i = 0; i < WAVES; i++) {
                // Each ring is offset by i / 3. At phase 0.5 the rings sit at 0.5, 0.833 and 0.167
                // of their way out, so one restarts as another fades.
                float t = (phase + (float) i / WAVES) % 1f;
                paint.setColor(color);
                // setColor resets the alpha, so alpha is set after it: 160 at the core, falling to
                // 0 at the edge. At t 0.5 the alpha is 80 and the radius is 15 + 45 * 0.5 = 37.5.
                paint.setAlpha((int) (160 * (1f - t)));
                canvas.drawCircle(cx, cy, core + (max - core) * t, paint);
            }
        }
        // Setting the colour again restores full opacity for the dot after the rings' alpha.
        paint.setColor(color);
        canvas.drawCircle(cx, cy, core, paint);
    }
}
