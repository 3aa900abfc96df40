/*
 * Sends a camera's display name to the push service by creating a push registration with the name
 * as an extra parameter and binding it. The result callback stores the name on success. It reports
 * to whatever OnBindPushResult the camera holds at that moment. If the registration cannot be
 * created, failure is reported at once.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;

import com.torlerix.iotliving.bean.MyCamera;
import com.hichip.push.HiPushSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Uploads the name that the camera's push messages carry.
 */
public class UpnameUtils {

    /**
     * Sends name to the push service with this camera's registration. On success the name is
     * kept under "upName"; the result goes to the camera's OnBindPushResult (onUpNameSuccess or
     * onUpNameFail).
     */
    public static void upName(final String name, Context context, final MyCamera camera) {
        // The callback keeps the application context when there is one, rather than the context
        // passed in.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String encoded;
        try {
            // The name is appended as a query-style parameter, so it is URL-encoded; "Front door"
            // becomes "Front+door".
            encoded = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this branch keeps the raw name only in
            // theory.
            encoded = name;
        }
        HiPushSDK push = camera.newPushSDK("&name=" + encoded, new HiPushSDK.OnPushResult() {
            @Override
            public void onPushResult(int subId, int action, int result) {
                // Fetched when the result arrives, so a listener set after upName was called still
                // hears it.
                MyCamera.OnBindPushResult listener = camera.getBindPushResult();
                if (result == 0) {
                    // Kept in the "upName" preferences under the camera's uid followed by
                    // "upName", storing the unencoded name.
                    SharePreUtils.putString("upName", appContext, camera.getUid() + "upName", name);
                    if (listener != null) {
                        listener.onUpNameSuccess(camera);
                    }
                } else if (listener != null) {
                    listener.onUpNameFail(camera);
                }
            }
        }, new String[1]);
        // Without a push object there is nothing to bind, so failure is reported straight away.
        if (push == null) {
            MyCamera.OnBindPushResult listener = camera.getBindPushResult();
            if (listener != null) {
                listener.onUpNameFail(camera);
            }
            return;
        }
        push.bind();
    }
}
