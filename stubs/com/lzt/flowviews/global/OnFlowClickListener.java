/*
 * Stand-in for the flowviews library's click listener (com.lzt.flowviews.global.OnFlowClickListener),
 * which is not served by the package registries this build uses. Written from the app's callers:
 * it is a class, not an interface, because the app's overrides call super.onClickedView.
 */
package com.lzt.flowviews.global;

import android.view.View;

public class OnFlowClickListener {

    /**
     * Called by FlowView when a chip is clicked.
     *
     * @param view     the chip that was clicked
     * @param data     the chip's string
     * @param position the chip's index in the array that was given to FlowView
     * @param row      the row (0 = first) that the chip was laid out in
     */
    public void onClickedView(View view, Object data, int position, int row) {
    }
}
