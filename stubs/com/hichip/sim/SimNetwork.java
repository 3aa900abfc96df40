/*
 * Holds the simulated cameras in one static map, filled on first lookup from a properties file
 * whose keys are grouped by the text before their last dot, each group becoming a camera numbered
 * in sorted UID order and stored under its upper-cased UID. Sessions compare their number with the
 * epoch counter that reload() and endSessions() raise. tracked(), async() and begin() raise a busy
 * count that each finished task or done() lowers, and awaitIdle() checks that count every 5 ms
 * until it reaches zero.
 */
package com.hichip.sim;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in for the HiChip camera SDK: the simulated network of stand-in cameras that
 * the SDK classes talk to instead of real devices. No network connection is ever opened.
 * <p>
 * The cameras come from a properties file: the class path resource /hichip-cameras.properties
 * (stubs/hichip-cameras.properties), or the file named by the system property hichip.cameras.
 * Each key is UID.attribute; see that file for the attributes. reload() reads it again and
 * forgets every change the app made to the cameras, and awaitIdle() waits until every callback
 * of the stand-in has been delivered (both are meant for tests).
 */
public final class SimNetwork {
    private static final String TAG = "SimNetwork";

    private static final Map<String, SimCamera> cameras = new LinkedHashMap<>();
    private static boolean loaded;
    private static volatile int epoch;
    private static final AtomicInteger busy = new AtomicInteger();

    private SimNetwork() {
    }

    /**
     * Reads the camera list again and ends every open session (live shows and recordings stop,
     * without callbacks).
     */
    public static synchronized void reload() {
        epoch++;
        load();
    }

    private static void load() {
        cameras.clear();
        Properties p = new Properties();
        String file = System.getProperty("hichip.cameras");
        try (InputStream in = file != null && !file.isEmpty() ? new FileInputStream(new File(file))
                : SimNetwork.class.getResourceAsStream("/hichip-cameras.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the camera list", e);
        }
        TreeSet<String> uids = new TreeSet<>();
        for (String key : p.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (dot > 0) {
                uids.add(key.substring(0, dot));
            }
        }
        int index = 0;
        for (String uid : uids) {
            cameras.put(uid.toUpperCase(Locale.US), new SimCamera(uid, index++, p));
        }
        loaded = true;
    }

    /**
     * Ends every open session, as reload() does, but keeps the cameras and their settings.
     */
    public static void endSessions() {
        epoch++;
    }

    /**
     * Sessions opened before the last reload() or endSessions() carry an older number.
     */
    public static int epoch() {
        return epoch;
    }

    /**
     * The camera with this uid (case is ignored), or null.
     */
    public static synchronized SimCamera find(String uid) {
        if (!loaded) {
            load();
        }
        return uid == null ? null : cameras.get(uid.toUpperCase(Locale.US));
    }

    /**
     * The cameras that a LAN search finds: those on the Wi-Fi.
     */
    public static synchronized List<SimCamera> onWifi() {
        if (!loaded) {
            load();
        }
        List<SimCamera> list = new ArrayList<>();
        for (SimCamera c : cameras.values()) {
            if (c.isOnWifi()) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Smart Wi-Fi or sound pairing: every camera that waits for a Wi-Fi joins this one. An empty
     * SSID reaches none.
     */
    public static synchronized void joinWifi(String ssid) {
        if (!loaded) {
            load();
        }
        if (ssid == null || ssid.isEmpty()) {
            return;
        }
        for (SimCamera c : cameras.values()) {
            if (!c.isOnWifi()) {
                c.joinWifi(ssid);
            }
        }
    }

    /**
     * Makes the camera raise an alarm (61444) to every client logged in to it. event: 0 to 3
     * (motion, sound, input, other) or 6 (a sensor, named by type, e.g. "door").
     */
    public static void alarm(String uid, int event, String type) {
        SimCamera c = find(uid);
        if (c != null) {
            c.alarm(event, type);
        }
    }

    /**
     * Wraps work that the stand-in will run later, so that awaitIdle() waits for it. The
     * returned Runnable must run exactly once.
     */
    public static Runnable tracked(final Runnable r) {
        busy.incrementAndGet();
        return new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "callback failed", e);
                } finally {
                    busy.decrementAndGet();
                }
            }
        };
    }

    /**
     * Runs r on a new thread of the stand-in.
     */
    public static void async(Runnable r) {
        Thread t = new Thread(tracked(r), "hichip-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Marks work in progress that is not a Runnable (a live show until its first frame); each
     * call is matched by one call of done().
     */
    public static void begin() {
        busy.incrementAndGet();
    }

    public static void done() {
        busy.decrementAndGet();
    }

    /**
     * Waits until the stand-in has delivered every callback it has queued, including delayed
     * ones such as a connection attempt timing out. Returns false on timeout.
     */
    public static boolean awaitIdle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (busy.get() > 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
