/*
 * The value lives in a static instance, so it is lost with the process and reads -1 again after
 * the system recreates the process.
 */
package com.torlerix.iotliving.tracker;

/**
 * Whether the process went through the app's start: -1 until the start sets 1, so a process
 * that the system brought back straight into a later screen still reads -1.
 */
public class AppStatusManager {
    private static AppStatusManager instance;
    private int appStatus = -1;

    private AppStatusManager() {
    }

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    /**
     * Any int is stored as given; nothing here limits it to -1 and 1.
     */
    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
