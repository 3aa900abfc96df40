package com.torlerix.iotliving.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SsidUtilsTest {

    private String ssidFor(String reported) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(reported);
        shadowOf(wifi).setConnectionInfo(info);
        return SsidUtils.getSSID(context);
    }

    @Test
    public void thePhonesWifiNameLosesItsQuotes() {
        // WifiManager reports a UTF-8 name in quotes, as "Home"
        assertEquals("Home", ssidFor("Home"));
    }
}
