/*
 * The home screen's "+" menu, built by DimmedPanelPopup from the popup_add layout with two
 * entries.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.view.View;

import com.torlerix.iotliving.R;

/**
 * The home screen's "+" menu: a dimmed full-screen popup with a panel of two entries,
 * poupview_image_first (set up a new camera) and poupview_image_two (add a camera by its ID), both
 * passed to the caller's listener. A tap outside the panel closes it.
 */
public class PopupWindow_Add extends DimmedPanelPopup {

    /**
     * Both entry ids must be in popup_add, as the base constructor sets a listener on each.
     */
    public PopupWindow_Add(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_add, R.id.popup_add_panel,
                new int[]{R.id.poupview_image_first, R.id.poupview_image_two}, itemsOnClick);
    }
}
