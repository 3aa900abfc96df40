/*
 * Returns the SSID of the current connection without surrounding quotes, or an empty string when
 * none is found. Only API level 27 reads the active network's extra info; every other level reads
 * WifiManager's connection info.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class SsidUtils {
    public static String getSSID(Context context) {
        String wifiSSID="";
        // Greater than O (26) and less than P (28) matches only level 27.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O&& Build.VERSION.SDK_INT<Build.VERSION_CODES.P){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取当前连接的网络信息
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                String extraInfo = activeNetwork.getExtraInfo();
                if(extraInfo != null) {
                    if (!TextUtils.isEmpty(extraInfo)) {
                        // Requiring length 3 keeps at least one character between the quotes; a
                        // bare pair of quotes falls to the else branch and becomes "".
                        if (extraInfo.startsWith("\"") && extraInfo.endsWith("\"") && extraInfo.length() >= 3) {
                            wifiSSID = extraInfo.substring(1, extraInfo.length() - 1);
                        } else {
                            // Removes quotes anywhere in the value, so a"b becomes ab.
                            wifiSSID = activeNetwork.getExtraInfo().replace("\"", "");
                        }
                    }
                }
            }
        }else {
            WifiManager mWifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiMgr.getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();
                if (!TextUtils.isEmpty(ssid)) {
                    if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 3) {
                        wifiSSID = ssid.substring(1, ssid.length() - 1);
                    } else {
                        wifiSSID = info.getSSID().replace("\"", "");
                    }
                }
            }
        }
        // Stays "" when the network is not connected or no SSID is reported.
        return wifiSSID;

    }
}
