/*
 * Stand-in for DxLoadingButton's LoadingButton (com.dx.dxloadingbutton.lib), which is not served by
 * the package registries this build uses. Written from the app's callers (FeedbackActivity): a
 * button that shows its android:text, shrinks to a spinning circle on startLoading(), draws a tick
 * on loadingSuccessful() or a cross on loadingFailed(), goes back with reset() (or by itself after
 * a failure when setResetAfterFailed(true)), and reports the end of its success or failure
 * animation to the kotlin Function1 given to setAnimationEndAction.
 */
package com.dx.dxloadingbutton.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoadingButton extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_SHRINKING = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAILED = 4;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path markPath = new Path();
    private final Path drawnPath = new Path();

    private CharSequence text = "";
    private int state = STATE_IDLE;
    /** 0 = full width, 1 = a circle. */
    private float shrink;
    private float spin;
    /** How much of the tick or cross is drawn, 0 to 1. */
    private float mark;
    private boolean resetAfterFailed;
    private Function1<? super AnimationType, Unit> animationEndAction;
    private ValueAnimator animator;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Unlike the library, which is set up through its own lb_ attributes such as
            // lb_resetAfterFailed, this stub reads only android:text and always uses these fixed
            // colours, so resetting after a failure can only be turned on with
            // setResetAfterFailed.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence t = a.getText(0);
            if (t != null) {
                text = t;
            }
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(0xFF1A97D5);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(0xFFFFFFFF);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setResetAfterFailed(boolean resetAfterFailed) {
        this.resetAfterFailed = resetAfterFailed;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Paints the button's fill with the shader (for example a gradient).
     */
    public void setBackgroundShader(Shader shader) {
        fillPaint.setShader(shader);
        invalidate();
    }

    /**
     * Called with SUCCESSFUL when the tick has been drawn and with FAILED when the cross has.
     */
    public void setAnimationEndAction(Function1<? super AnimationType, Unit> action) {
        this.animationEndAction = action;
    }

    public void startLoading() {
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_SHRINKING;
        runAnimator(300, false, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shrink = (Float) animation.getAnimatedValue();
                invalidate();
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animator is no longer the current one.
                if (animation != animator || state != STATE_SHRINKING) {
                    return;
                }
                state = STATE_LOADING;
                runAnimator(800, true, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        spin = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                }, null);
            }
        });
    }

    public void loadingSuccessful() {
        finishWith(STATE_SUCCESS, AnimationType.SUCCESSFUL);
    }

    public void loadingFailed() {
        finishWith(STATE_FAILED, AnimationType.FAILED);
    }

    /**
     * Back to the full-width button with its text.
     */
    public void reset() {
        cancelAnimator();
        state = STATE_IDLE;
        shrink = 0f;
        mark = 0f;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Only the idle button takes clicks, so a request is not sent twice while one runs.
        if (state != STATE_IDLE) {
            return false;
        }
        return super.performClick();
    }

    private void finishWith(final int endState, final AnimationType type) {
        cancelAnimator();
        state = endState;
        shrink = 1f;
        mark = 0f;
        runAnimator(500, false, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mark = (Float) animation.getAnimatedValue();
                invalidate();
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != animator) {
                    return;
                }
                if (animationEndAction != null) {
                    animationEndAction.invoke(type);
                }
                if (endState == STATE_FAILED && resetAfterFailed && state == STATE_FAILED) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (state == STATE_FAILED) {
                                reset();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    private void runAnimator(long duration, boolean repeat, ValueAnimator.AnimatorUpdateListener update,
                             AnimatorListenerAdapter end) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.addUpdateListener(update);
        if (end != null) {
            animator.addListener(end);
        }
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (textPaint.measureText(text.toString()) + 48 * density);
        int height = (int) (48 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        float halfWidth = w / 2f - (w / 2f - h / 2f) * shrink;
        rect.set(cx - halfWidth, 0, cx + halfWidth, h);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, fillPaint);

        float r = h / 2f;
        switch (state) {
            case STATE_IDLE:
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                canvas.drawText(text.toString(), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
                break;
            case STATE_LOADING:
                rect.set(cx - r * 0.55f, cy - r * 0.55f, cx + r * 0.55f, cy + r * 0.55f);
                canvas.drawArc(rect, spin * 360f, 270f, false, markPaint);
                break;
            case STATE_SUCCESS:
                markPath.reset();
                markPath.moveTo(cx - r * 0.4f, cy);
                markPath.lineTo(cx - r * 0.1f, cy + r * 0.3f);
                markPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
                drawPartly(canvas);
                break;
            case STATE_FAILED:
                markPath.reset();
                markPath.moveTo(cx - r * 0.35f, cy - r * 0.35f);
                markPath.lineTo(cx + r * 0.35f, cy + r * 0.35f);
                markPath.moveTo(cx + r * 0.35f, cy - r * 0.35f);
                markPath.lineTo(cx - r * 0.35f, cy + r * 0.35f);
                drawPartly(canvas);
                break;
            default:
                break;
        }
    }

    private void drawPartly(Canvas canvas) {
        // Draws the first `mark` share of the path, contour by contour.
        PathMeasure measure = new PathMeasure(markPath, false);
        float total = 0;
        do {
            total += measure.getLength();
        } while (measure.nextContour());
        float left = total * mark;
        measure.setPath(markPath, false);
        drawnPath.reset();
        do {
            float length = measure.getLength();
            if (left <= 0) {
                break;
            }
            measure.getSegment(0, Math.min(left, length), drawnPath, true);
            left -= length;
        } while (measure.nextContour());
        canvas.drawPath(drawnPath, markPaint);
    }
}
