/*
 * Answers whether the app's current resources are in Chinese and which maker built the phone. All
 * maker checks go through makerIs, which TokenUtils also calls.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language and the phone's maker.
 */
public class SystemUtils {

    /**
     * True when the app shows Chinese.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language is checked, so both Simplified and Traditional Chinese locales count.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static boolean isHuaweiMobile(Context context) {
        // A "honor" match also counts as "huawei" here.
        return makerIs("huawei") || makerIs("honor");
    }

    public static boolean isVIVOMobile(Context context) {
        return makerIs("vivo");
    }

    public static boolean isOPPOMobile(Context context) {
        return makerIs("oppo");
    }

    static boolean makerIs(String maker) {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // Lower-casing with Locale.US keeps the match independent of the phone's language.
        // contains also matches substrings, so a brand such as "HONOR" matches "honor". A match in
        // either field is enough.
        return (manufacturer != null && manufacturer.toLowerCase(Locale.US).contains(maker))
                || (brand != null && brand.toLowerCase(Locale.US).contains(maker));
    }
}
