package com.hichip.callback;

import com.hichip.control.HiCamera;

/**
 * Stand-in for the HiChip SDK's live view listener (com.hichip.callback.ICameraPlayStateCallback).
 */
public interface ICameraPlayStateCallback {
    /**
     * command 0: the live show has its first frame (state1, state2: width and height);
     * command 5: local recording failed.
     */
    void callbackState(HiCamera camera, int command, int state1, int state2);

    void callbackPlayUTC(HiCamera camera, int utc);
}
