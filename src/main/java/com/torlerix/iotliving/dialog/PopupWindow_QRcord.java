/*
 * Builds a full-screen dimmed popup that holds a square QR code of the camera's data and a caption
 * with the bare ID. Both constructors go through init and differ only in the string they encode.
 * init sizes the image, renders the bitmap, wires the close-on-tap listener and configures the
 * wrapped PopupWindow. Callers then use showAtLocation and dismiss, which only forward to it.
 */
package com.torlerix.iotliving.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.utils.EncodingHandler;

/**
 * Shows a camera's QR code so that another phone can scan it to add the camera. The code holds
 * the camera's ID, or for models that share their password the ID and the password as
 * "&lt;uid&gt;&amp;admin-KO=&lt;password&gt;" (the scan result's extras are named "uid" and "admin-KO").
 * The code is as wide as 60% of the width given; a tap anywhere closes the popup.
 * <p>
 * It holds its PopupWindow instead of extending it: against the full platform jar that this build
 * compiles with, PopupWindow's hidden showAtLocation(IBinder, ...) makes the caller's
 * showAtLocation(findViewById(..), ...) ambiguous.
 */
public class PopupWindow_QRcord {

    /**
     * It is created empty, and init gives it its content, size and background before any show.
     */
    private final PopupWindow mPopup = new PopupWindow();

    public PopupWindow_QRcord(Activity context, String uid, String password, int width) {
        // The caption still gets the bare uid, and only the encoded text carries the password: uid
        // X and password Y encode "X&admin-KO=Y".
        init(context, uid, uid + "&admin-KO=" + password, width);
    }

    public PopupWindow_QRcord(Activity context, String uid, int width) {
        init(context, uid, uid, width);
    }

    private void init(Activity context, String uid, String content, int width) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_qrcord, null);
        ImageView image = view.findViewById(R.id.popup_qrcord_image);
        TextView uidText = view.findViewById(R.id.popup_qrcord_uid);
        // This is integer math, so a width of 1080 gives 648. The view gets the same size as the
        // bitmap requested from EncodingHandler.
        int size = width * 3 / 5;
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = size;
        lp.height = size;
        image.setLayoutParams(lp);
        // A WriterException is only logged and leaves the image empty.
        try {
            image.setImageBitmap(EncodingHandler.createQRCode(content, size));
        } catch (WriterException e) {
            Log.e("PopupWindow_QRcord", "createQRCode", e);
        }
        uidText.setText(context.getString(R.string.popup_qrcord_uid, uid));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismissing on ACTION_UP and returning true for every event lets the view keep
                // the whole gesture, so one tap closes the popup once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        mPopup.setContentView(view);
        // Filling the screen makes any tap land on the content view and lets the dim cover
        // everything.
        mPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        // Lets the window extend beyond the screen bounds, so the full-screen dim is not cut at
        // the edges.
        mPopup.setClippingEnabled(false);
        mPopup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_add_dim)));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
