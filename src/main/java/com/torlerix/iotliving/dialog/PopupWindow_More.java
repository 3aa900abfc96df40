/*
 * Has no code of its own beyond the constructor: the layout, the panel and the three entry ids it
 * passes up are what make this popup the more menu, and everything else is inherited from
 * DimmedPanelPopup.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.view.View;

import com.torlerix.iotliving.R;

/**
 * The home screen's "more" menu: a dimmed full-screen popup with a panel of three entries,
 * poupview_image_feedback, poupview_image_faq and poupview_image_about, all passed to the caller's
 * listener. A tap outside the panel closes it.
 */
public class PopupWindow_More extends DimmedPanelPopup {

    public PopupWindow_More(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_more, R.id.popup_more_panel,
                new int[]{R.id.poupview_image_feedback, R.id.poupview_image_faq, R.id.poupview_image_about},
                itemsOnClick);
    }
}
