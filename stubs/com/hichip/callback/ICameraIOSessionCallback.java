package com.hichip.callback;

import com.hichip.control.HiCamera;

/**
 * Stand-in for the HiChip SDK's session listener (com.hichip.callback.ICameraIOSessionCallback).
 * Both methods are called on the camera's own thread, with the camera as the first argument.
 */
public interface ICameraIOSessionCallback {
    /**
     * state: 0 disconnected, 1 and 2 connecting, 3 password refused, 4 logged in.
     */
    void receiveSessionState(HiCamera camera, int state);

    /**
     * type is the command code; result 0 means success, anything else failure.
     */
    void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result);
}
