package com.hichip.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Arrays;

/**
 * Stand-in for the SDK's grid with headers (com.hichip.widget.stickygridheaders): a GridView in
 * which each run of items with the same header id starts on a new row under a full-width header
 * (drawn across the row that a placeholder and empty cells reserve). Item clicks and long clicks
 * report the adapter's own item positions; headers and empty cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {
    private Sections sections;
    private View header;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sections != null) {
            sections.release();
            sections = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            sections = new Sections((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(sections);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = itemAt(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = itemAt(position);
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    private int itemAt(int position) {
        return sections == null ? position : sections.itemAt(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sections != null && getNumColumns() > 0 && sections.columns != getNumColumns()) {
            sections.rebuild();
            sections.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The header of the group starting at item, measured to the grid's inner width.
     */
    private View header(int item, int heightSpec) {
        header = sections.adapter.getHeaderView(item, header, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        return header;
    }

    /**
     * Headers are drawn only at their placeholder rows in this stub, so they scroll away with
     * their rows, unlike the public StickyGridHeaders library, whose grid keeps the current
     * section's header pinned at the top while the items scroll beneath it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sections == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Placeholder) {
                View h = header(((Placeholder) child).item,
                        MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                h.layout(0, 0, h.getMeasuredWidth(), h.getMeasuredHeight());
                canvas.save();
                canvas.translate(getPaddingLeft(), child.getTop());
                h.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Reserves the first cell of a header row; as tall as the header.
     */
    private class Placeholder extends View {
        int item;

        Placeholder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View h = header(item, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h.getMeasuredHeight());
        }
    }

    /**
     * An empty cell, as tall as the first cell of its row (GridView places the next row below
     * the last cell of a row).
     */
    private static class Filler extends View {
        View rowStart;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    rowStart == null ? 0 : rowStart.getMeasuredHeight());
        }
    }

    /**
     * The grid's adapter: for each group a header row (placeholder and empty cells), then the
     * group's items, then empty cells up to the end of the row.
     */
    private class Sections extends BaseAdapter {
        final StickyGridHeadersSimpleAdapter adapter;
        int columns = 1;
        /**
         * For each cell: the item position, or -1 - item for the header of the group starting at
         * item, or Integer.MIN_VALUE for an empty cell.
         */
        private int[] cells = new int[0];
        private View rowStart;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        Sections(StickyGridHeadersSimpleAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
            rebuild();
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            columns = Math.max(1, getNumColumns());
            int n = adapter.getCount();
            int[] c = new int[n * columns + n * 2 * columns];
            int size = 0;
            int inGroup = 0;
            for (int i = 0; i < n; i++) {
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    while (inGroup % columns != 0) {
                        c[size++] = Integer.MIN_VALUE;
                        inGroup++;
                    }
                    c[size++] = -1 - i;
                    for (int k = 1; k < columns; k++) {
                        c[size++] = Integer.MIN_VALUE;
                    }
                    inGroup = 0;
                }
                c[size++] = i;
                inGroup++;
            }
            while (inGroup % columns != 0) {
                c[size++] = Integer.MIN_VALUE;
                inGroup++;
            }
            cells = Arrays.copyOf(c, size);
        }

        int itemAt(int position) {
            return position >= 0 && position < cells.length && cells[position] >= 0 ? cells[position] : -1;
        }

        @Override
        public int getCount() {
            return cells.length;
        }

        @Override
        public Object getItem(int position) {
            int item = itemAt(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemAt(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells[position];
            if (cell >= 0) {
                return adapter.getItemViewType(cell);
            }
            return cell == Integer.MIN_VALUE ? adapter.getViewTypeCount() + 1 : adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemAt(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells[position];
            View v;
            if (cell >= 0) {
                v = adapter.getView(cell, convertView, parent);
            } else if (cell == Integer.MIN_VALUE) {
                Filler f = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
                f.rowStart = rowStart;
                v = f;
            } else {
                Placeholder p = convertView instanceof Placeholder ? (Placeholder) convertView
                        : new Placeholder(getContext());
                p.item = -1 - cell;
                v = p;
            }
            if (position % columns == 0) {
                rowStart = v;
            }
            return v;
        }
    }
}
