/*
 * Draws a looping list of strings as a vertical wheel centred on the selected index. Dragging
 * shifts a pixel offset that is kept within half a row of rest by stepping the selection, and
 * onDraw places each row from that offset. On release, an animation brings the offset back to zero
 * and only then reports the centred string. A new touch cancels that animation without reporting,
 * so only a finished settle reaches the listener.
 */
package com.torlerix.iotliving.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of strings that loops round. The middle row is the selection; it starts
 * at the middle entry of the list (index size/2). Dragging scrolls the wheel; when it settles, the
 * selected string is reported to the onSelectListener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * The view's height is split into this many rows. onMeasure asks for 40dp per row.
     */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into data of the row drawn at the centre. It is kept in [0, n) by the modular steps in
     * onTouchEvent.
     */
    private int selected;
    /**
     * Pixel offset of the wheel from rest. During a drag it stays within plus or minus half a row,
     * because any excess moves the selection instead.
     */
    private float moveLen;
    private float lastY;
    private boolean dragged;
    private ValueAnimator settle;
    private onSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // An empty list gives selected 0. onDraw and onTouchEvent both skip an empty list, so that
        // index is never read.
        selected = data.size() / 2;
        moveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (VISIBLE_ROWS * 40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0) {
            return;
        }
        float row = rowHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxSize = row * 0.6f;
        // Rows drawn on each side of the centre: one more than the visible half, but no more than
        // n/2. With n = 3, side is 1 and three rows are drawn.
        int side = Math.min(VISIBLE_ROWS / 2 + 1, n / 2);
        for (int i = -side; i <= side; i++) {
            // The double modulo wraps negative indices. Selected 0, i = -2 and n = 5 give (-2 % 5
            // + 5) % 5 = 3.
            String text = data.get(((selected + i) % n + n) % n);
            float y = cy + i * row + moveLen;
            // distance is 0 at the centre and reaches 1 two and a half rows away. Text size falls
            // from 60% to 36% of a row, alpha from 255 to about 76, and the highlight colour
            // applies only under 0.2.
            float distance = Math.min(1f, Math.abs(y - cy) / (row * (VISIBLE_ROWS / 2f)));
            paint.setTextSize(maxSize * (1f - 0.4f * distance));
            paint.setColor(distance < 0.2f ? 0xFF1A97D5 : 0xFF333333);
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(text, cx, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                    settle = null;
                }
                lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                dragged = true;
                float row = rowHeight();
                int n = data.size();
                // With a 40px row, moveLen 25 moves the selection back one and leaves moveLen at
                // -15. Dragging down brings earlier entries to the centre.
                while (moveLen > row / 2f) {
                    selected = (selected - 1 + n) % n;
                    moveLen -= row;
                }
                while (moveLen < -row / 2f) {
                    selected = (selected + 1) % n;
                    moveLen += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement neither settles nor reports.
                if (dragged) {
                    settleAndReport();
                }
                return true;
            default:
                return true;
        }
    }

    private void settleAndReport() {
        // Animates whatever offset is left back to zero in 150ms.
        settle = ValueAnimator.ofFloat(moveLen, 0f);
        settle.setDuration(150);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator also calls onAnimationEnd. This flag stops a settle cut short
            // by a new touch from reporting a selection in the middle of a drag.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                moveLen = 0;
                invalidate();
                // data can be emptied by setData while the settle is running, so it is checked
                // again here.
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
            }
        });
        settle.start();
    }
}
