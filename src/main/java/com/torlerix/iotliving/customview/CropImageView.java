/*
 * Edits one rectangle over a stretched snapshot and reports it in main-stream pixels. The
 * rectangle lives in stream coordinates; onDraw and hitTest map it to the view through
 * scaleX/scaleY, and onTouchEvent maps finger deltas back the other way. ACTION_DOWN picks a drag
 * mode with hitTest, each ACTION_MOVE applies it with dragBy, and UP or CANCEL ends it. Moves are
 * kept inside the frame by clampBox, while corner drags bound each edge by the frame and by the
 * opposite edge less the smallest size.
 */
package com.torlerix.iotliving.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion-detection area editor: the camera's snapshot stretched over the view with a box on
 * it. The box is kept in the camera's main-stream pixels (mainStreamWidth x mainStreamHeight) and
 * drawn scaled to the view. Dragging inside the box moves it, dragging a corner resizes it (not
 * below mMinFloatWidth x mMinFloatHeight view pixels), and setArea picks the left half, the whole
 * picture or the right half. getmDrawableFloatX/Y/Width/Height give the box in main-stream pixels.
 */
public class CropImageView extends View {

    /**
     * The frame the box is kept inside and the scale divisor; getMainStream resets both.
     */
    public int mainStreamWidth = 1920;
    public int mainStreamHeight = 1080;
    /** Smallest box, in view pixels. */
    public int mMinFloatWidth;
    public int mMinFloatHeight;

    /**
     * The drag mode chosen on ACTION_DOWN and held until UP or CANCEL.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect viewRect = new Rect();
    /**
     * Reused by onDraw and hitTest to hold the box in view pixels, so no rectangle is allocated
     * per frame or per touch.
     */
    private final RectF boxOnView = new RectF();
    /** The box in main-stream pixels. */
    private final RectF box = new RectF(0, 0, 1920, 1080);
    private Bitmap mBitmap;
    private int drag = DRAG_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A half-transparent black shade outside the box, with the outline and corner dots in one
        // blue.
        shadePaint.setColor(0x88000000);
        boxPaint.setColor(0xFF1A97D5);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(0xFF1A97D5);
    }

    /**
     * Sets the main-stream size for the camera's resolution code (the 16668 reply). The code gives
     * no other sizes than the full 1920 x 1080 frame (the size the restore screen sends for the
     * whole picture), so every code maps to it; the box starts as the whole picture.
     */
    public void getMainStream(int resolution) {
        mainStreamWidth = 1920;
        mainStreamHeight = 1080;
        // Any earlier box is replaced by the whole frame.
        box.set(0, 0, mainStreamWidth, mainStreamHeight);
        invalidate();
    }

    /**
     * Puts the snapshot under the box and places the box (main-stream pixels).
     */
    public void setDrawable(Bitmap bitmap, int width, int height, int x, int y) {
        mBitmap = bitmap;
        // clampBox pulls a box that overhangs back inside; x 1800 with width 400 keeps the width
        // and moves left to 1520.
        box.set(x, y, x + width, y + height);
        clampBox();
        invalidate();
    }

    /**
     * 1 = left half, 2 = whole picture, 3 = right half.
     */
    public void setArea(int area) {
        // With a 1920 frame the halves split at 960. Any code other than 1 and 3 selects the whole
        // frame.
        float half = mainStreamWidth / 2f;
        switch (area) {
            case 1:
                box.set(0, 0, half, mainStreamHeight);
                break;
            case 3:
                box.set(half, 0, mainStreamWidth, mainStreamHeight);
                break;
            default:
                box.set(0, 0, mainStreamWidth, mainStreamHeight);
                break;
        }
        // The three boxes already fit the frame, so no clamping is needed here.
        invalidate();
    }

    /**
     * The getters round the float box to whole stream pixels.
     */
    public int getmDrawableFloatX() {
        return Math.round(box.left);
    }

    public int getmDrawableFloatY() {
        return Math.round(box.top);
    }

    public int getmDrawableFloatWidth() {
        return Math.round(box.width());
    }

    public int getmDrawableFloatHeight() {
        return Math.round(box.height());
    }

    private float scaleX() {
        // Before layout the width is 0, and the scale falls back to 1 so that callers never divide
        // by zero. A 960-pixel-wide view gives 0.5.
        return getWidth() > 0 ? (float) getWidth() / mainStreamWidth : 1f;
    }

    private float scaleY() {
        return getHeight() > 0 ? (float) getHeight() / mainStreamHeight : 1f;
    }

    private float minBoxWidth() {
        // The view-pixel minimum is turned into stream pixels: 96 view pixels at scale 0.5 become
        // 192. With no minimum set it is 1920 / 5 = 384, and it never exceeds the frame.
        float min = mMinFloatWidth > 0 ? mMinFloatWidth / scaleX() : mainStreamWidth / 5f;
        return Math.min(min, mainStreamWidth);
    }

    private float minBoxHeight() {
        float min = mMinFloatHeight > 0 ? mMinFloatHeight / scaleY() : mainStreamHeight / 5f;
        return Math.min(min, mainStreamHeight);
    }

    private void clampBox() {
        // The size is kept between 1 pixel and the frame first, then the position is clamped so
        // the whole box fits.
        float w = Math.min(mainStreamWidth, Math.max(box.width(), 1));
        float h = Math.min(mainStreamHeight, Math.max(box.height(), 1));
        float left = Math.max(0, Math.min(box.left, mainStreamWidth - w));
        float top = Math.max(0, Math.min(box.top, mainStreamHeight - h));
        box.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewRect.set(0, 0, getWidth(), getHeight());
        if (mBitmap != null) {
            // The snapshot is stretched over the whole view, without keeping its aspect ratio,
            // matching the separate X and Y scales used for the box.
            canvas.drawBitmap(mBitmap, null, viewRect, bitmapPaint);
        } else {
            canvas.drawColor(0xFF444444);
        }
        // Mapped again on every draw, so a change in view size is picked up without extra
        // bookkeeping.
        boxOnView.set(box.left * scaleX(), box.top * scaleY(), box.right * scaleX(), box.bottom * scaleY());
        // Shade outside the box.
        canvas.drawRect(0, 0, getWidth(), boxOnView.top, shadePaint);
        canvas.drawRect(0, boxOnView.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, boxOnView.top, boxOnView.left, boxOnView.bottom, shadePaint);
        canvas.drawRect(boxOnView.right, boxOnView.top, getWidth(), boxOnView.bottom, shadePaint);
        canvas.drawRect(boxOnView, boxPaint);
        // Corner dots of 5 dp radius mark the resize handles.
        float r = 5 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(boxOnView.left, boxOnView.top, r, cornerPaint);
        canvas.drawCircle(boxOnView.right, boxOnView.top, r, cornerPaint);
        canvas.drawCircle(boxOnView.left, boxOnView.bottom, r, cornerPaint);
        canvas.drawCircle(boxOnView.right, boxOnView.bottom, r, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when nothing is hit leaves the gesture to the parent.
                drag = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (drag != DRAG_NONE && getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once it started on the
                    // box.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return drag != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE) {
                    return false;
                }
                // Finger deltas are converted to stream pixels; a 10-pixel move at scale 0.5
                // shifts the box by 20.
                dragBy((x - lastX) / scaleX(), (y - lastY) / scaleY());
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag makes the following moves do nothing until a new press.
                drag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private int hitTest(float x, float y) {
        // Corners are tested before the inside, so a touch within 24 dp of a corner resizes rather
        // than moves. On a small box where the reaches overlap, the left-top corner wins.
        float reach = 24 * getResources().getDisplayMetrics().density;
        boxOnView.set(box.left * scaleX(), box.top * scaleY(), box.right * scaleX(), box.bottom * scaleY());
        boolean left = Math.abs(x - boxOnView.left) < reach;
        boolean right = Math.abs(x - boxOnView.right) < reach;
        boolean top = Math.abs(y - boxOnView.top) < reach;
        boolean bottom = Math.abs(y - boxOnView.bottom) < reach;
        if (left && top) {
            return DRAG_LEFT_TOP;
        }
        if (right && top) {
            return DRAG_RIGHT_TOP;
        }
        if (left && bottom) {
            return DRAG_LEFT_BOTTOM;
        }
        if (right && bottom) {
            return DRAG_RIGHT_BOTTOM;
        }
        if (boxOnView.contains(x, y)) {
            return DRAG_MOVE;
        }
        return DRAG_NONE;
    }

    private void dragBy(float dx, float dy) {
        float minW = minBoxWidth();
        float minH = minBoxHeight();
        switch (drag) {
            case DRAG_MOVE:
                // A move keeps the size; clampBox only shifts the box back inside the frame.
                box.offset(dx, dy);
                clampBox();
                break;
            case DRAG_LEFT_TOP:
                // Each dragged edge is held between the frame edge and the opposite edge less the
                // smallest size. With right at 1000 and a 384 minimum, left can go no further
                // right than 616.
                box.left = Math.max(0, Math.min(box.left + dx, box.right - minW));
                box.top = Math.max(0, Math.min(box.top + dy, box.bottom - minH));
                break;
            case DRAG_RIGHT_TOP:
                box.right = Math.min(mainStreamWidth, Math.max(box.right + dx, box.left + minW));
                box.top = Math.max(0, Math.min(box.top + dy, box.bottom - minH));
                break;
            case DRAG_LEFT_BOTTOM:
                box.left = Math.max(0, Math.min(box.left + dx, box.right - minW));
                box.bottom = Math.min(mainStreamHeight, Math.max(box.bottom + dy, box.top + minH));
                break;
            case DRAG_RIGHT_BOTTOM:
                box.right = Math.min(mainStreamWidth, Math.max(box.right + dx, box.left + minW));
                box.bottom = Math.min(mainStreamHeight, Math.max(box.bottom + dy, box.top + minH));
                break;
            default:
                break;
        }
    }
}
