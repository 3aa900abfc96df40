/*
 * There is one lazily created instance for the process, so mFlagPreset keeps its value across
 * screens until someone sets it back to 0.
 */
package com.torlerix.iotliving.model;

/**
 * State the live view shares with the screens it opens.
 */
public class LiveViewModel {
    private static LiveViewModel instance;

    /**
     * 1 while a preset position is being set from the live view.
     */
    public int mFlagPreset = 0;

    private LiveViewModel() {
    }

    public static synchronized LiveViewModel getInstance() {
        if (instance == null) {
            instance = new LiveViewModel();
        }
        return instance;
    }
}
