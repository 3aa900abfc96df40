package com.hichip.sdk;

import com.hichip.sim.SimNetwork;

/**
 * Stand-in for the HiChip SDK's entry point (com.hichip.sdk.HiChipSDK).
 */
public class HiChipSDK {

    public static String getSDKVersion() {
        // A fixed string here, not the library's own version.
        return "stand-in 1.0";
    }

    /**
     * Ends every camera session of the stand-in (live shows and recordings stop), without
     * further callbacks.
     */
    public static void uninit() {
        SimNetwork.endSessions();
    }
}
