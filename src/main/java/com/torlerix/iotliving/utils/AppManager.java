/*
 * A process-wide list of weak references that grows only through addActivity, which also prunes
 * it.
 */
package com.torlerix.iotliving.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open activities, without keeping finished ones alive.
 */
public class AppManager {
    private static AppManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Before adding, drops entries that are cleared, finishing or the same activity, so adding
        // one twice keeps a single entry at the end: [A, B finishing, C] plus A gives [C, A].
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }
}
