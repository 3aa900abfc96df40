package com.hichip.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stand-in for the SDK's grid header adapter (com.hichip.widget.stickygridheaders): an adapter
 * whose items are grouped under headers. Consecutive items with the same header id share one
 * header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    /**
     * The header of the group that starts at item position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
