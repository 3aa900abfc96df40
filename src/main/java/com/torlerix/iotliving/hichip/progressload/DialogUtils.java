/*
 * Builds, but does not show, a title-less loading dialog over a transparent window, so only the
 * layout itself is visible.
 */
package com.torlerix.iotliving.hichip.progressload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.torlerix.iotliving.R;

public class DialogUtils {

    /**
     * A small "loading" dialog with a spinner; cancelable says whether Back closes it.
     */
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogutils_loading, null);
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because the platform refuses window features once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Taps outside never close it, whatever cancelable is.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's own background so that it adds no frame around the layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
