package com.hichip.push;

import android.content.Context;

import com.hichip.sim.SimNetwork;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the HiChip push sign-in service (com.hichip.push.HiPushSDK). It opens no network
 * connection: bind answers on its own thread with a new subscription id, unbind with the id it
 * was given, both with result 0 (success).
 */
public class HiPushSDK {

    public interface OnPushResult {
        /**
         * action 0 bind, 1 unbind; result 0 success.
         */
        void onPushResult(int subId, int action, int result);
    }

    private static final AtomicInteger lastSubId = new AtomicInteger(1000);

    private final OnPushResult result;
    private final String pushAddress;

    /**
     * The token, uid, company, context and channel arguments are dropped here, so no phone is ever
     * registered with a push server for the camera, which the HiChip push service does with them.
     */
    public HiPushSDK(String token, String uid, String company, OnPushResult result, String pushAddress) {
        this.result = result;
        this.pushAddress = pushAddress;
    }

    public HiPushSDK(Context context, String token, String uid, String company, String channel,
                     OnPushResult result, String pushAddress) {
        this(token, uid, company, result, pushAddress);
    }

    public void bind() {
        answer(lastSubId.incrementAndGet(), 0);
    }

    public void unbind(int subId) {
        answer(subId, 1);
    }

    private void answer(final int subId, final int action) {
        if (result == null) {
            return;
        }
        SimNetwork.async(new Runnable() {
            @Override
            public void run() {
                result.onPushResult(subId, action, 0);
            }
        });
    }

    /**
     * The push server address this registration was made with.
     */
    public String getPushServer() {
        return pushAddress;
    }
}
