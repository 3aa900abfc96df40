/*
 * Centered dialog showing a title, a Wi-Fi SSID, a signal text and a spinner, with a confirm
 * action left to the caller. createDialog must be used first: it applies the style and layout, and
 * every setter then looks up its view by id, so calling one before the layout is set finds
 * nothing.
 */
package com.torlerix.iotliving.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.torlerix.iotliving.R;

public class Dialog_WIFIParams extends Dialog {
    public Dialog_WIFIParams(Context context, int theme) {
        super(context, theme);
    }

    public static Dialog_WIFIParams createDialog(Context context) {
        Dialog_WIFIParams prDialog = new Dialog_WIFIParams(context, R.style.SimpleHUD);
        prDialog.setContentView(R.layout.dialog_wifi_params);
        // Gravity is written straight into the window attributes before the dialog is shown.
        prDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return prDialog;
    }

    public void setTitle(String strTitle) {
        TextView txtPromptTitle = findViewById(R.id.tv_prompt_title);
        txtPromptTitle.setText(strTitle);
    }

    /**
     * Hides the spinner with GONE, so it also gives up its layout space.
     */
    public void setSignalVisible()
    {
        SpinKitView spinWifiSignal = findViewById(R.id.spin_wifi_signal);
        spinWifiSignal.setVisibility(View.GONE);
    }

    public void setWifiSSID(String strWifiSSID) {
        TextView txtWifiSSID = findViewById(R.id.tv_wifi_ssid);
        txtWifiSSID.setText(strWifiSSID);
    }

    /**
     * Returns the signal TextView for the caller to fill or style.
     */
    public TextView getSignal(){
        return findViewById(R.id.tv_wifi_signal);
    }

    public void setConfirmOnClickListener(View.OnClickListener onClickListener) {
        TextView txtPromptConfirm = findViewById(R.id.tv_prompt_confirm);
        txtPromptConfirm.setOnClickListener(onClickListener);
    }
}
