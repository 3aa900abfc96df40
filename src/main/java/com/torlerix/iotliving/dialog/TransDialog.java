/*
 * Provides a centered dialog that holds a progress bar view and a cancel text view. It is created
 * through createDialog, so the content view exists before either getter looks up its view by id.
 */
package com.torlerix.iotliving.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.widget.ProgressBarView;

public class TransDialog extends Dialog
{
    public TransDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    public static TransDialog createDialog(Context context)
    {
        TransDialog transDialog = new TransDialog(context, R.style.SimpleHUD);
        transDialog.setContentView(R.layout.dialog_trans_pro);
        transDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return transDialog;
    }
    /**
     * Returns the bar as laid out, without changing its visibility.
     */
    public ProgressBarView getProgressBarView()
    {
        return this.findViewById(R.id.sb_transd_video);
    }

    /**
     * Makes the cancel text visible and returns it so the caller can set its label and click
     * listener.
     */
    public TextView getCancel()
    {
        TextView tv_cancel = this.findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(View.VISIBLE);
        return tv_cancel;
    }
    
    public void setConfirmOnClickListener(View.OnClickListener onClickListener)
    {
    	TextView tvConfirm = this.findViewById(R.id.tv_cancel);
    	tvConfirm.setOnClickListener(onClickListener);
    }
}
