/*
 * Test helpers for the add-a-camera screens, built on Robolectric shadows over one shared
 * application. Each step that changes something (building a screen, a click, a dialog click, a
 * preview frame) ends with SimCameras.settle(), so the assertions that follow see its effects. A
 * typical test calls wifi() and cameraList() first, drives one screen at a time through click()
 * and next(), and reads the result with storedPassword() or the state of the camera. qrFrame() and
 * showCode() together feed the scan screen's camera a frame that holds a given QR code.
 */
package com.torlerix.iotliving.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.utils.SharePreUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support of the add-a-camera screens: the phone's Wi-Fi, the camera list screen that
 * connects what is added, the next screen of a chain, the database, and QR preview frames.
 */
final class AddSupport {

    private AddSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone on the Wi-Fi with this name. */
    static void wifi(String ssid) {
        // Both the Wi-Fi entry and the active network are set to the same connected Wi-Fi info, so
        // code that asks either way sees the phone on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // The SSID lives on a separate WifiInfo that the Wi-Fi manager hands out as its connection
        // info.
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(wi);
    }

    /** The camera list, which connects every camera that an add announces ("camera_init_end"). */
    static MainActivity cameraList() {
        // Storage and camera permissions are granted before MainActivity is built, and the
        // "addCamera" preference is set to true beforehand, so both are already in place while its
        // setup runs.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SharePreUtils.putBoolean("addCamera", app(), "addCamera", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimCameras.settle();
        return main;
    }

    /**
     * Waits up to 5 s for the camera's login: the camera list connects on its own thread, which
     * the stand-in does not know of until the thread calls connect.
     */
    static void awaitLogin(MyCamera camera) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep each (about 5 s) and stops early once the
        // connect state is 4. It returns quietly when the time runs out, so the caller's own
        // assertions decide the outcome.
        for (int i = 0; i < 500 && camera.getConnectState() != 4; i++) {
            Thread.sleep(10);
            SimCameras.settle();
        }
    }

    /** Starts the screen that a started next, after checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so repeated calls on
        // the same screen return the screens it started, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent itself, so every extra the previous screen
        // put on it reaches the new one.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        SimCameras.settle();
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        SimCameras.settle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog. */
    static void clickInDialog(int id) {
        // Reads the view from whatever dialog was shown last, so the dialog under test must be the
        // most recent one.
        View v = dialog().findViewById(id);
        v.performClick();
        SimCameras.settle();
    }

    static void confirm() {
        clickInDialog(R.id.tv_prompt_confirm);
    }

    /** The stored password of the camera, or null when the database has no such row. */
    static String storedPassword(String uid) {
        // Matches dev_uid without regard to case, so a lower-case UID finds an upper-case row.
        // When rows repeat, only the first row's view_pwd is returned.
        Cursor c = new DatabaseManager(app()).getReadableDatabase().query("device",
                new String[]{"view_pwd"}, "dev_uid = ? COLLATE NOCASE", new String[]{uid}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // The cursor is closed in finally, so it is released even when getString throws.
            c.close();
        }
    }

    /** A 640x480 NV21 preview frame (the phone camera stand-in's size) showing this QR code. */
    static byte[] qrFrame(String text) throws Exception {
        // The QR code takes a 360-pixel square placed in the middle of a 640x480 frame: left =
        // (640-360)/2 = 140 and top = (480-360)/2 = 60.
        int w = 640, h = 480, size = 360;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes, so the buffer is
        // 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // The whole frame starts at full luma (white), and the chroma part is then set to 0x80,
        // the neutral value. The result is a grey-free white background.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
        int left = (w - size) / 2, top = (h - size) / 2;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (m.get(x, y)) {
                    // Only luma bytes are written: each dark module becomes black at row top+y and
                    // column left+x of the first plane.
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** The phone camera of the scan screen sees this QR code (null: a frame without a code). */
    static void showCode(Activity scan, String text) throws Exception {
        SurfaceView preview = scan.findViewById(R.id.firstaddscanid_preview);
        SurfaceHolder holder = preview.getHolder();
        // Every registered surface callback is fired first, so the scan screen runs its
        // surface-created code before the private field camera is read.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        // A null text gives a frame of the same size that is all zero bytes and holds no code.
        shadowOf(camera).invokePreviewCallback(text == null ? new byte[640 * 480 * 3 / 2] : qrFrame(text));
        SimCameras.settle();
    }
}
