package com.hichip.tools;

import android.content.Context;

import com.hichip.sim.SimNetwork;

/**
 * Stand-in for the HiChip SDK's sound-wave Wi-Fi pairing (com.hichip.tools.HiSinVoiceData): no
 * sound is played; on startSinVoice the stand-in cameras that wait for a Wi-Fi
 * (com.hichip.sim.SimNetwork) "hear" the SSID and join it. An empty SSID reaches none.
 */
public class HiSinVoiceData {
    private String ssid = "";

    public HiSinVoiceData(Context context) {
    }

    public void setValue(String ssid, String password) {
        this.ssid = ssid;
    }

    public void startSinVoice() {
        SimNetwork.joinWifi(ssid);
    }

    public void stopSinVoice() {
    }
}
