/*
 * Reads the phone's brand, model and Android release string straight from Build.
 */
package com.torlerix.iotliving.utils;

import android.os.Build;

/**
 * The phone's brand, model and Android version.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
