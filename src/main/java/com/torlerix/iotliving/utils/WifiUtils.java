/*
 * Reports Wi-Fi connection state, location service state and the current SSID. getCurrentWifiSSID
 * first checks the fine location permission, showing a toast and returning "" without it, then
 * calls getWifiSSID, which falls back through three sources until one gives a usable name.
 * currentWifiIsAp decides from that SSID's prefix whether the phone is joined to one of two kinds
 * of camera access point.
 */
package com.torlerix.iotliving.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiTools;

import java.util.List;

public class WifiUtils {

    private static final String IPCAM  = "IPCAM-";
    private static final String PTZ  = "WLAN PTZ-";
    /**
     * Treated as "no SSID" by getWifiSSID (compared ignoring case) and returned as its final
     * fallback.
     */
    public static final String WIFISSID_UNKNOWN = "<unknown ssid>";

    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null){
            return false;
        }else{
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // null where the device has no Wi-Fi.
            return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        }
    }

    public static boolean currentWifiIsAp(Activity activity){
        String availableWifi = WifiUtils.getCurrentWifiSSID(activity);
        // The prefix match is case-sensitive; with no permission the SSID is "" and the result is
        // false.
        return availableWifi.startsWith(IPCAM) || availableWifi.startsWith(PTZ);
    }


    public static String getCurrentWifiSSID(Context context){
        // 获取 SSID 需要定位权限
        if(!HiTools.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The toast appears on every call made without the permission.
            Toast.makeText(context, context.getString(R.string.open_location), Toast.LENGTH_SHORT).show();
            return "";
        }

        return getWifiSSID(context);
    }

    /**
     * Strips the first and last characters without checking they are quotes, e.g. "Home" in quotes
     * becomes Home; extra info of length 0 or 1 gives "".
     */
    private static String getSsidExt(Context context){
        ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = (connManager!=null) ? connManager.getActiveNetworkInfo() : null;
        if(null==mWifi || !mWifi.isConnected() || mWifi.getExtraInfo() == null || mWifi.getExtraInfo().length()<=1)
            return "";

        return mWifi.getExtraInfo().substring(1, mWifi.getExtraInfo().length()-1);
    }


    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network location provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Tries three sources in order: WifiInfo, then the active network's extra info, then the
     * configured network matching the current networkId. The result may be null or
     * "<unknown ssid>"; each source's quotes are removed.
     */
    public static String getWifiSSID(Context ctx) {
        WifiManager mWifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiMgr.getConnectionInfo();
        String wifiSSID = (null != info) ? info.getSSID() : null;
        // Trimming first lets the quote check see quotes hidden behind surrounding whitespace.
        wifiSSID = (wifiSSID != null) ? wifiSSID.trim() : null;

        if(!TextUtils.isEmpty(wifiSSID) && (wifiSSID.charAt(0)=='"') && (wifiSSID.charAt(wifiSSID.length()-1)=='"'))
            wifiSSID = wifiSSID.substring(1, wifiSSID.length()-1);

        // An empty result after quote stripping also triggers the fallback.
        if(TextUtils.isEmpty(wifiSSID) || WIFISSID_UNKNOWN.equalsIgnoreCase(wifiSSID.trim())){
            NetworkInfo wifiNetworkInfo = getNetworkInfo(ctx);
            if(null!=wifiNetworkInfo && wifiNetworkInfo.isConnected() && wifiNetworkInfo.getExtraInfo() != null){
                // Unlike the first source, this removes every quote rather than only an enclosing
                // pair.
                wifiSSID = wifiNetworkInfo.getExtraInfo().replace("\"", "");
            }
        }

        // Reached only when both earlier sources gave nothing usable.
        if(TextUtils.isEmpty(wifiSSID) || WIFISSID_UNKNOWN.equalsIgnoreCase(wifiSSID.trim())){
            wifiSSID = getSSIDByNetworkId(ctx);
        }

        return wifiSSID;
    }

    public static NetworkInfo getNetworkInfo(Context ctx){
        try{
            ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any exception from the lookup is caught and turned into null.
            return (null!=connManager) ? connManager.getActiveNetworkInfo() : null;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String getSSIDByNetworkId(Context ctx){
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            // The network id is read before the permission check; getConnectionInfo is assumed
            // non-null here.
            int currentNetworkId = wifiManager.getConnectionInfo().getNetworkId(); //当前连接的wifi的networkid
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without fine location this returns null, not the unknown marker, so callers of
                // getWifiSSID must handle null.
                return null;
            }
            List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();//这个是配置过的WL列表
            if(configurations!=null){
                for (WifiConfiguration configuration : configurations) {
                    // The first configuration whose id matches wins.
                    if (configuration.networkId == currentNetworkId) {
                        // The configuration keeps the SSID in quotes.
                        return configuration.SSID.replace("\"", "");
                    }
                }
            }
        }
        // Same text as WIFISSID_UNKNOWN, returned when no configuration matches or the list is
        // null.
        return "<unknown ssid>";
    }

}
