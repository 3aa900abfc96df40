package com.hichip.tools;

import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;

/**
 * Stand-in for the HiChip SDK's LAN search (com.hichip.tools.HiSearchSDK): reports, on its own
 * thread, every stand-in camera that is on the Wi-Fi (com.hichip.sim.SimNetwork). No network
 * connection is opened.
 */
public class HiSearchSDK {

    public interface ISearchResult {
        void onReceiveSearchResult(HiSearchResult result);
    }

    public static class HiSearchResult {
        public String uid;
    }

    private final ISearchResult listener;
    private volatile boolean stopped;

    public HiSearchSDK(ISearchResult listener) {
        this.listener = listener;
    }

    public void search2() {
        stopped = false;
        SimNetwork.async(new Runnable() {
            @Override
            public void run() {
                for (SimCamera c : SimNetwork.onWifi()) {
                    if (stopped || listener == null) {
                        return;
                    }
                    HiSearchResult r = new HiSearchResult();
                    r.uid = c.uid;
                    listener.onReceiveSearchResult(r);
                }
            }
        });
    }

    /**
     * Ends the search; safe to call more than once.
     */
    public void stop() {
        stopped = true;
    }
}
