/*
 * Keeps the newest FCM registration token in two places: the preference, so it survives a restart,
 * and the static HiDataValue.FcmToken, for code already running. Each call overwrites both.
 */
package com.torlerix.iotliving.base;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.utils.SharePreUtils;

/**
 * The app's receiver of the phone's FCM token. Google Play services creates it and hands it each
 * new token, which is kept where the camera list reads it at start (preferences "FcmToken",
 * key "fcmtoken") and, for the running app, in HiDataValue.FcmToken. Messages are not handled.
 */
public class FcmTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharePreUtils.putString("FcmToken", this, "fcmtoken", token);
        HiDataValue.FcmToken = token;
    }
}
