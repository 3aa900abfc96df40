/*
 * Displays a picture through a matrix made of two parts. baseMatrix fits the picture to the
 * content area according to the requested scale type, and suppMatrix holds the user's zoom and pan
 * on top of that. Gestures edit suppMatrix and call applyMatrix, which composes both into
 * drawMatrix, keeps a zoomed picture covering the view and installs the result. A new picture,
 * size or scale type refits baseMatrix and drops the zoom. getInfo and transformTo turn screen
 * rectangles into view scale and translation for the grow and shrink animations.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.torlerix.iotliving.bean.photoInfo;

/**
 * An ImageView whose picture can be zoomed with a pinch or a double tap and panned with a drag once
 * enable() has been called (disable() turns that off again, so the view only reports clicks, as
 * in a grid). getInfo() records where the picture sits on screen; animaFrom(info) grows the view
 * out of such a place and animaTo(info, end) shrinks it back into it and then runs end.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Highest pinch zoom, relative to the fitted picture.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long ANIMA_DURATION = 300;

    /**
     * Not initialized at its declaration. The superclass constructor can call setScaleType and
     * setImageDrawable before this class's constructor body runs, and the null checks there rely
     * on this field still being null.
     */
    private Matrix baseMatrix;
    private Matrix suppMatrix;
    /**
     * Always baseMatrix followed by suppMatrix; getDisplayRect maps through it too.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for getScale.
     */
    private final float[] values = new float[9];
    /**
     * The scale type callers asked for; the ImageView itself always stays at MATRIX.
     */
    private ScaleType displayType;
    private boolean zoomEnabled;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        // A scale type from the layout may already be stored here by setScaleType during the
        // superclass constructor, because this field has no initializer; FIT_CENTER is only the
        // default.
        if (displayType == null) {
            displayType = ScaleType.FIT_CENTER;
        }
        // Goes to the superclass directly, since this class's override ignores MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The result is kept between 1 and MAX_SCALE. At scale 2.5 with a factor of 1.4
                // the target 3.5 is cut to 3, so the applied factor is 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                // Scaling about the focus keeps the point between the fingers in place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector report the scroll and taps
                // that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning during a pinch or while unzoomed. The distances are the previous
                // position minus the current one, hence the negation below.
                if (scaleDetector.isInProgress() || getScale() <= 1f) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only after the double-tap window has passed, so a double tap never
                // also counts as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: a zoomed picture goes back to fit, otherwise it doubles around
                // the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Turns on zooming and panning.
     */
    public void enable() {
        zoomEnabled = true;
    }

    /**
     * Turns off zooming and panning and shows the whole picture again; taps become plain clicks.
     */
    public void disable() {
        zoomEnabled = false;
        // Resetting and reapplying shows the fitted picture at once.
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * Where this view and its picture are on the screen now.
     */
    public photoInfo getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The view's own rectangle in screen coordinates.
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        RectF imgRect = getDisplayRect();
        if (imgRect == null) {
            imgRect = new RectF(rect);
        } else {
            // getDisplayRect is relative to the content area, so it is moved by the view's screen
            // position plus the padding. Without a picture, the view's rectangle stands in.
            imgRect.offset(location[0] + getPaddingLeft(), location[1] + getPaddingTop());
        }
        return new photoInfo(rect, imgRect, getScaleType());
    }

    /**
     * Grows the picture out of the place recorded in info to where this view shows it. Waits for
     * the next layout, since the view has usually just been made visible.
     */
    public void animaFrom(final photoInfo info) {
        // Stops a running grow or shrink, and clears the transform and zoom so positions below are
        // measured from the plain layout.
        animate().cancel();
        resetTransform();
        suppMatrix.reset();
        applyMatrix();
        if (info == null) {
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself makes this run once, at the first draw after layout, when the
                // position and picture rectangle are final.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // The view jumps to the recorded place before the frame is drawn, then animates
                // back to the identity transform.
                float[] start = transformTo(info);
                setScaleX(start[0]);
                setScaleY(start[1]);
                setTranslationX(start[2]);
                setTranslationY(start[3]);
                // setListener(null) clears any listener left behind by an earlier use of this
                // view's animator.
                animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(ANIMA_DURATION).setListener(null);
                // Returning true lets this frame draw with the start transform.
                return true;
            }
        });
        // Requests a draw so the listener fires even if nothing else changes.
        invalidate();
    }

    /**
     * Shrinks the picture back into the place recorded in info, then runs end and puts the view
     * back as it was.
     */
    public void animaTo(photoInfo info, final Runnable end) {
        animate().cancel();
        // Clearing the transform first matters because getLocationOnScreen in transformTo includes
        // the current scale and translation.
        resetTransform();
        suppMatrix.reset();
        applyMatrix();
        if (info == null) {
            // Without a target place, end runs at once and nothing animates.
            if (end != null) {
                end.run();
            }
            return;
        }
        float[] target = transformTo(info);
        // The end action runs only when the animation finishes normally. If the animation is
        // cancelled, for example by a new animaFrom, end never runs.
        animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3])
                .setDuration(ANIMA_DURATION).setListener(null)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (end != null) {
                            end.run();
                        }
                        // Runs after end, so the view returns to its normal transform only after
                        // end has run.
                        resetTransform();
                    }
                });
    }

    /**
     * Scale x, scale y, translation x and translation y (pivot at the top left) that put this
     * view's picture on the screen rectangle of info's picture.
     */
    private float[] transformTo(photoInfo info) {
        // With the pivot at 0,0, a local point x lands on screen at location + tx + sx * x, so
        // matching the picture's left edges gives the tx below.
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF own = getDisplayRect();
        if (own == null || own.width() <= 0 || own.height() <= 0) {
            own = new RectF(0, 0, getWidth(), getHeight());
        } else {
            // The display rect is relative to the content area; adding the padding makes it
            // view-local.
            own.offset(getPaddingLeft(), getPaddingTop());
        }
        RectF to = info.mImgRect;
        float sx = own.width() > 0 ? to.width() / own.width() : 1f;
        float sy = own.height() > 0 ? to.height() / own.height() : 1f;
        // Take a view at screen (0, 100), its picture at (0, 50)-(1080, 860) and a target of (20,
        // 300)-(380, 570). Then sx = sy = 1/3, tx = 20 and ty = 300 - 100 - 50/3 ≈ 183.3. The
        // picture's top lands at 100 + 183.3 + 16.7 = 300.
        float tx = to.left - location[0] - sx * own.left;
        float ty = to.top - location[1] - sy * own.top;
        return new float[]{sx, sy, tx, ty};
    }

    private void resetTransform() {
        // transformTo's arithmetic assumes this top-left pivot.
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix; the requested type only decides how the
        // unzoomed picture is fitted.
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        displayType = scaleType;
        if (baseMatrix == null) {
            // During the superclass constructor the matrices don't exist yet, so the type is kept
            // and passed on.
            super.setScaleType(scaleType);
            return;
        }
        // Refitting also drops any zoom.
        updateBaseMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the requested type rather than MATRIX, so getInfo records how the picture was
        // fitted.
        return displayType != null ? displayType : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture is refitted and starts unzoomed; the same holds for the resource and URI
        // setters below.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture and drops the zoom.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without zoom enabled, or without a picture, the view behaves as a plain ImageView, so
        // clicks work as usual.
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each touch starts by telling the parent whether it may take the drag. While zoomed
            // it may not, so panning stays here; unzoomed it may, so a pager can swipe.
            disallowParentIntercept(getScale() > 1f);
        }
        // Both detectors see every event. The scale detector goes first, so isInProgress is
        // current when scrolls arrive.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means a pinch, which the parent must not steal.
            disallowParentIntercept(true);
        }
        // Always consumes the event, so the view receives the whole gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A parent that asks before swiping gets true only when the zoomed picture extends past
        // the content edge in that direction; the 0.5 px margins absorb rounding.
        if (suppMatrix == null || getScale() <= 1f) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With a content width of 1080 and the picture's right edge at 1500, scrolling towards
        // larger x is still possible.
        return direction > 0 ? rect.right > width + 0.5f : rect.left < -0.5f;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Only the zoom on top of the fit, where 1 means unzoomed. No rotation is ever applied, so
        // this entry is the scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * The picture's rectangle inside the padding, or null without a picture.
     */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        // A new rectangle on every call, so callers may move it freely.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void updateBaseMatrix() {
        if (baseMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Any refit drops the zoom and pan.
        suppMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scaleX = viewWidth / dw;
            float scaleY = viewHeight / dh;
            if (displayType == ScaleType.CENTER_CROP) {
                // The larger scale fills the area, and the overflow is cropped evenly on both
                // sides. A 1000 x 500 picture in a 500 x 500 area scales by 1 and shifts left by
                // 250.
                float scale = Math.max(scaleX, scaleY);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
            } else if (displayType == ScaleType.CENTER_INSIDE || displayType == ScaleType.CENTER) {
                // CENTER_INSIDE only shrinks, never enlarges; CENTER keeps the original size. Both
                // centre the result.
                float scale = displayType == ScaleType.CENTER ? 1f : Math.min(1f, Math.min(scaleX, scaleY));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
            } else if (displayType == ScaleType.FIT_XY) {
                // Stretches each axis separately.
                baseMatrix.setScale(scaleX, scaleY);
            } else {
                // FIT_START, FIT_END and FIT_CENTER map onto Matrix's fits, and FIT_CENTER also
                // covers any other type.
                Matrix.ScaleToFit fit = displayType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : displayType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight), fit);
            }
        }
        // With no picture, or no size yet, baseMatrix stays the identity.
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        // Only a zoomed picture is corrected, so an unzoomed FIT_START or FIT_END fit keeps its
        // place.
        if (rect != null && getScale() > 1f) {
            // Keeps the zoomed picture on screen: centred while it is smaller than the view, edge
            // to edge while it is larger.
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= width) {
                // With a content width of 1080 and a zoomed picture 2160 wide starting at 40, the
                // left-edge case applies and gives dx = -40.
                dx = (width - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction goes into suppMatrix, so later gestures continue from the corrected
            // position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }
}
