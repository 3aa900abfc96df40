package com.hichip.base;

import android.util.Log;

/**
 * Stand-in for the HiChip SDK's logger (com.hichip.base.HiLog): writes to the Android log.
 */
public class HiLog {
    private static final String TAG = "HiLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
