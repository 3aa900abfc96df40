/*
 * Keeps a checked flag that flips at once on a click, and a fill value from 0 to 1 that an
 * animator moves towards the new state. onDraw renders only from fill: a grey ring at 0, and a
 * blue ring with a growing blue disc and a fading-in white tick above 0.
 */
package com.torlerix.iotliving.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box that fills and draws a tick with a short animation when it is checked. A click
 * on it (or a call to onClick from a surrounding row) toggles it and tells the listener.
 */
public class SmoothCheckBox extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    /**
     * Changes at once on a click, while fill follows it over 200ms.
     */
    private boolean checked;
    /** 0 = unchecked look, 1 = checked look. */
    private float fill;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        if (animator != null) {
            animator.cancel();
        }
        // The new animation starts from the current fill. A second click during an animation
        // therefore reverses it smoothly rather than jumping.
        animator = ValueAnimator.ofFloat(fill, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        if (listener != null) {
            // The listener is called right away, before the animation has finished.
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 0.5 before the cast rounds 22dp to the nearest pixel.
        int size = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 2px inset keeps the ring's stroke inside the view bounds.
        float r = Math.min(cx, cy) - 2f;
        float stroke = Math.max(2f, r / 6f);
        paint.setStrokeWidth(stroke);

        paint.setStyle(Paint.Style.STROKE);
        // Any fill above zero, even while unchecking, draws the ring in the checked colour.
        paint.setColor(fill > 0f ? 0xFF1A97D5 : 0xFFBBBBBB);
        canvas.drawCircle(cx, cy, r, paint);
        if (fill <= 0f) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1A97D5);
        // The disc's radius grows with fill, from nothing to the full ring.
        canvas.drawCircle(cx, cy, r * fill, paint);

        tick.reset();
        // The tick points are fractions of r, so the tick scales with the view.
        tick.moveTo(cx - r * 0.45f, cy);
        tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        // Alpha is set after setColor, because setColor also replaces alpha with that of the
        // colour (here opaque). The tick fades in with fill.
        paint.setAlpha((int) (255 * fill));
        canvas.drawPath(tick, paint);
    }
}
