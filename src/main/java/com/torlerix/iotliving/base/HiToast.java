/*
 * Shows a short toast from any thread. On the main thread it appears at once; on any other thread
 * it is posted to a Handler on the main looper, since a Toast needs a Looper thread. A null
 * context shows nothing.
 */
package com.torlerix.iotliving.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short toast. Calls from other threads are shown on the main thread.
 */
public class HiToast {

    public static void showToast(final Context context, final String text) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
