/*
 * Wraps the app's adapter so that every row view comes inside a SwipeRow, which holds the content
 * and a strip of buttons just past its right edge, and runs its own touch state machine on top of
 * ListView's. dispatchTouchEvent records the down point and the touched row. onInterceptTouchEvent
 * and onTouchEvent then decide from the first clear movement whether the gesture is a horizontal
 * swipe, a vertical scroll or a tap that closes the open row. SwipeRow slides content and menu
 * together by a negative offset. mOpenRow is the single open row, and every path that closes or
 * recycles it clears the field.
 */
package com.torlerix.iotliving.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows can be swiped to the left to uncover a menu of buttons made by the
 * SwipeMenuCreator. A click on a button reports the row's position, its menu and the button's
 * index to the OnMenuItemClickListener and closes the row. Only one row is open at a time; a tap
 * on the open row's content closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * States of touchState, reset to TOUCH_NONE on each down. TOUCH_NONE means undecided;
     * checkSwipeStart locks in TOUCH_SWIPE or TOUCH_VERTICAL. TOUCH_CLOSE_TAP means the down
     * landed on the open row's content, so the gesture only closes that row.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_VERTICAL = 2;
    private static final int TOUCH_CLOSE_TAP = 3;

    private final int touchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The row left open after the last swipe, or null; there is never more than one.
     */
    private SwipeRow mOpenRow;
    /**
     * The row under the latest down, or null if the down missed every row or hit a child that
     * isn't a SwipeRow.
     */
    private SwipeRow mTouchRow;
    private int touchState;
    private float downX;
    private float downY;
    /**
     * The touched row's offset when the swipe began, so dragging an open row continues from its
     * open position instead of jumping to zero.
     */
    private float startOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter stays null, so the list can be cleared. Any other adapter is wrapped, and
        // the app's adapter is reached through getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Done before the list handles the down, so onInterceptTouchEvent and onTouchEvent both
        // find the state already set, whichever of them sees the rest of the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_NONE;
            mTouchRow = rowAt((int) ev.getX(), (int) ev.getY());
            if (mOpenRow != null) {
                // A down anywhere else, including outside every row, closes the open row at once;
                // the same gesture can still scroll the list or swipe another row.
                if (mOpenRow != mTouchRow) {
                    mOpenRow.close();
                    mOpenRow = null;
                } else if (mTouchRow.isOnContent(ev.getX())) {
                    touchState = TOUCH_CLOSE_TAP;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the close tap from the children keeps the row content's own press or click from
        // firing.
        if (touchState == TOUCH_CLOSE_TAP) {
            return true;
        }
        // Once a swipe is detected, intercepting sends the rest of the gesture to onTouchEvent,
        // and the framework sends a cancel to the child that had the down.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (touchState == TOUCH_CLOSE_TAP) {
            // Moves are swallowed; only the end of the gesture closes the row.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mOpenRow != null) {
                    mOpenRow.close();
                    mOpenRow = null;
                }
                touchState = TOUCH_NONE;
            }
            return true;
        }
        // This path covers a swipe that starts when no child took the down, for example on a row
        // with no clickable content. In that case onInterceptTouchEvent isn't called for the
        // following moves.
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && checkSwipeStart(ev)) {
            // The list may have begun to track a tap or a scroll; it is told to drop it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (touchState == TOUCH_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The offset is the start offset plus the finger's travel since the down, clamped
                // by setOffset. For example, a closed row with 160 px of buttons dragged 70 px
                // left sits at -70.
                mTouchRow.setOffset(startOffset + ev.getX() - downX);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // More than half of the menu showing snaps the row open; otherwise it closes. With
                // 160 px of buttons, -90 opens and -70 closes.
                if (mTouchRow.getOffset() < -mTouchRow.getMenuWidth() / 2f) {
                    mTouchRow.open();
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.close();
                    if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                }
                touchState = TOUCH_NONE;
            }
            // Returning true without calling super keeps the list from scrolling or clicking
            // during a swipe.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides on the first clear movement whether the gesture is a sideways swipe of a row with a
     * menu (true) or something else, such as a scroll of the list.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        // The decision is made once per gesture; later calls only repeat it.
        if (touchState != TOUCH_NONE) {
            return touchState == TOUCH_SWIPE;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Vertical wins ties: with a slop of 8 px, dx = 20 and dy = 20 is a scroll. While both
        // stay within the slop, nothing is decided yet.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            touchState = TOUCH_VERTICAL;
            return false;
        }
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
            touchState = TOUCH_SWIPE;
            startOffset = mTouchRow.getOffset();
            if (getParent() != null) {
                // Keeps an enclosing scroll container from stealing the sideways drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // ListView only holds the visible rows, so the child index is the adapter position minus
        // the first visible one. A child that isn't a SwipeRow gives null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    /**
     * Called from a button's click listener. It reports the click, then animates the row shut and
     * forgets it if it was the open one.
     */
    private void onMenuItemClick(SwipeRow row, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        row.close();
        if (mOpenRow == row) {
            mOpenRow = null;
        }
    }

    /**
     * Wraps the app's adapter so that each row view sits in a SwipeRow with its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // A recycled row keeps the menu and buttons built when it was made, so the creator
            // runs once per row view and only the content is rebound. The row snaps shut without
            // animation because it now shows a different position.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The old content is offered to the app's adapter as its convertView, so the app
                // can reuse it as usual.
                View content = inner.getView(position, row.content, parent);
                row.setContent(content);
                row.closeNow();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            } else {
                View content = inner.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // Set on every bind, so a click reports the position the row shows now, not the one it
            // was first made for.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        /**
         * These methods forward to the app's adapter, so counts, ids, view types and change
         * notifications stay the app's. Because ListView recycles by view type, a recycled row's
         * content matches the type being bound.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }

    /**
     * One row: the app's row view, with the menu buttons laid out just past its right edge. Both
     * slide left together by the swipe offset; the row clips what lies outside it.
     */
    private class SwipeRow extends ViewGroup {
        /**
         * Not final, because setContent swaps it when the app's adapter returns a new view instead
         * of the one it was offered.
         */
        View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position;
        /**
         * The current slide, from -getMenuWidth() when fully open to 0 when closed.
         */
        private float offset;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setGravity(Gravity.CENTER_VERTICAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                View button = new View(context);
                button.setBackground(item.getBackground());
                // A height of zero or less makes the button fill the row's height; a set height is
                // centred vertically and clipped by the row.
                int height = item.getHeight() > 0 ? item.getHeight() : LinearLayout.LayoutParams.MATCH_PARENT;
                // The exact pixel width of the item, which matches the sum getMenuWidth uses for
                // the strip's width.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), height));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeRow.this, index);
                    }
                });
            }
            addView(content);
            addView(menuView);
        }

        void setContent(View newContent) {
            // Getting the same view back from the adapter needs no change to the hierarchy.
            if (newContent == content) {
                return;
            }
            removeView(content);
            content = newContent;
            // Index 0 keeps the content before the menu strip in drawing order.
            addView(content, 0);
        }

        /**
         * The sum of the items' pixel widths, recomputed on each call. For example, two 80 px
         * buttons give 160, the furthest the row slides.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        float getOffset() {
            return offset;
        }

        boolean isOnContent(float x) {
            // The content is visible from 0 to width + offset. For example, in a 400 px row opened
            // by 160 px, x below 240 is content and the buttons start at 240.
            return x < getWidth() + offset;
        }

        void setOffset(float value) {
            // Clamping keeps the row between closed and fully open, however far the finger goes.
            offset = Math.max(-getMenuWidth(), Math.min(0, value));
            content.setTranslationX(offset);
            menuView.setTranslationX(offset);
        }

        void open() {
            slideTo(-getMenuWidth());
        }

        void close() {
            slideTo(0);
        }

        void closeNow() {
            content.animate().cancel();
            menuView.animate().cancel();
            // Cancelling the animations first stops a running slide from moving the views after
            // the reset.
            setOffset(0);
        }

        private void slideTo(float target) {
            // offset jumps to the target at once while the views animate, so a drag that starts
            // mid-animation continues from the target.
            offset = target;
            content.animate().translationX(target).setDuration(150).start();
            menuView.animate().translationX(target).setDuration(150).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int lpWidth = lp != null ? lp.width : LayoutParams.MATCH_PARENT;
            int lpHeight = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lpWidth),
                    getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            // Takes the list's width as given; only an unspecified width falls back to the
            // content's own width.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            // The row is as tall as its content, and the menu strip is forced to that height and
            // to the buttons' total width.
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // The strip is laid out just beyond the row's right edge, outside its bounds, so it
            // only shows once the offset translates it left.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }
}
