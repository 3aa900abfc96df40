/*
 * Provides a centered loading dialog, created through createDialog with the shared theme, whose
 * only content set from code is an optional message line.
 */
package com.torlerix.iotliving.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torlerix.iotliving.R;

public class SimpleHUDDialog extends Dialog
{
    public SimpleHUDDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    public static SimpleHUDDialog createDialog(Context context)
    {
        SimpleHUDDialog simpleHUDDialog = new SimpleHUDDialog(context, R.style.SimpleHUD);
        simpleHUDDialog.setContentView(R.layout.dialog_loading);
        simpleHUDDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return simpleHUDDialog;
    }
    
    public void setMessage(String message)
    {
        TextView tvMessage = this.findViewById(R.id.simplehud_message);
        // A null or empty message hides the text view instead of showing blank text; any other
        // value replaces the text.
        if (message == null || message.equals(""))
        {
            tvMessage.setVisibility(View.GONE);
        }
        else
        {
            tvMessage.setText(message);
        }
    }
}
