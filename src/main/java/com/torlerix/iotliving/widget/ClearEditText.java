/*
 * An editable text field with a drawn clear button as its end compound drawable. Focus changes and
 * text changes both call setClearIconVisible, which shows the button only while the field is
 * focused and holds text. A tap released over the button empties the field. The view registers
 * itself as its own focus listener and forwards each change to the OnFocusChange callback.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button at its end. The button shows while the field has focus and holds
 * text; tapping it empties the field. Focus changes are also passed to the listener given to
 * setOnFocusChange.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /**
     * Callers use this in place of setOnFocusChangeListener, because the view occupies that slot
     * itself.
     */
    public interface OnFocusChange {
        void onFocusChange(View v, boolean hasFocus);
    }

    private Drawable mClearDrawable;
    private OnFocusChange mOnFocusChange;
    /**
     * Mirrors the last focus change; the text watcher reads it.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 20 dp rounded to pixels, for example 55 px at density 2.75.
        int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        mClearDrawable = new ClearDrawable();
        // Bounds must be set by hand because setCompoundDrawables uses the drawable's bounds
        // exactly as they are.
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // A listener set later through setOnFocusChangeListener would replace this one and stop
        // both the button updates and the forwarding; setOnFocusChange avoids that.
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without focus the button stays hidden, so text set from code on an unfocused
                // field shows no button.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnFocusChange(OnFocusChange onFocusChange) {
        this.mOnFocusChange = onFocusChange;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, non-null only while the button shows, so taps on a hidden
        // button go through as normal taps.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit zone starts one icon width left of the right padding edge and runs to the
            // view's edge. With width 300, right padding 16 and a 55 px icon, x must lie between
            // 229 and 300.
            boolean onIcon = event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < getWidth();
            if (onIcon) {
                // Returning true consumes the up event, so the base class does not also handle
                // this tap.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Losing focus always hides the button; gaining focus shows it only when text is present.
        setClearIconVisible(hasFocus && length() > 0);
        if (mOnFocusChange != null) {
            mOnFocusChange.onFocusChange(v, hasFocus);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the start, top and bottom drawables as they are and swaps only the end one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    /**
     * The clear button: a grey disc with a white cross.
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The radius is half the shorter side; the cross arms reach 0.4 r from the centre with
            // a stroke of r / 5. Bounds of 55 px give r 27.5, arms of 11 and a stroke of 5.5.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xFFFFFFFF);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx + d, cy - d, cx - d, cy + d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners around the disc are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
