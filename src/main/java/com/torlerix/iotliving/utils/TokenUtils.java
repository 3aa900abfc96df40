/*
 * Picks a push channel name from the phone's maker, checking makers in a fixed order so the first
 * match wins.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;

public class TokenUtils {

    /**
     * The push channel of the phone maker's own push service ("huawei", "xiaomi", "oppo",
     * "vivo", "meizu"), or "" when the maker has none.
     */
    public static String getPhoneName(Context context) {
        // Checked first, so a phone matching "huawei" or "honor" gets that channel even if another
        // maker's name also appears.
        if (SystemUtils.isHuaweiMobile(context)) {
            return "huawei";
        }
        // A "redmi" match also selects the "xiaomi" channel.
        if (SystemUtils.makerIs("xiaomi") || SystemUtils.makerIs("redmi")) {
            return "xiaomi";
        }
        if (SystemUtils.isOPPOMobile(context)) {
            return "oppo";
        }
        if (SystemUtils.isVIVOMobile(context)) {
            return "vivo";
        }
        if (SystemUtils.makerIs("meizu")) {
            return "meizu";
        }
        // Empty when none of the listed makers matches.
        return "";
    }
}
