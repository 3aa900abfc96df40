package com.hichip.tools;

import com.hichip.sim.SimNetwork;

/**
 * Stand-in for the HiChip SDK's smart Wi-Fi setup (com.hichip.tools.HiSmartWifiSet): the stand-in
 * cameras that wait for a Wi-Fi (com.hichip.sim.SimNetwork) receive the SSID and join it. No
 * network connection is opened.
 */
public class HiSmartWifiSet {

    public static int HiStartSmartConnection(String ssid, String password, byte mode) {
        SimNetwork.joinWifi(ssid);
        return 0;
    }

    public static int HiStopSmartConnection() {
        return 0;
    }
}
