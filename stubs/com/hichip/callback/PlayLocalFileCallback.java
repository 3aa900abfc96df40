package com.hichip.callback;

/**
 * Stand-in for the HiChip SDK's local file listener (com.hichip.callback.PlayLocalFileCallback),
 * used by com.hichip.sdk.PlayLocal's conversion. nLen: 10 begins (nStartTime: length in seconds),
 * 12 progress (nFrameInfo: the frame's time in ms, nStartTime: length in seconds), 13 ends,
 * -11 the source is not a recording.
 */
public interface PlayLocalFileCallback {
    void callbackplaylocal(int handleId, int total, int nStartTime, long nFrameInfo, int nFrameType, int nLen);
}
