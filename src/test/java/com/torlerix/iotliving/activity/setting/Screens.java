/*
 * Static helpers for Robolectric tests of the settings screens: opening a screen with a uid extra,
 * reading and tapping its views, advancing the main looper, and querying the simulated camera and
 * the app's database. Every helper that can cause camera traffic (open, click, idle) ends with
 * SimCameras.settle(), so a caller may assert right after it returns. The class keeps no state of
 * its own; everything it reads lives in SimNetwork, the database or Robolectric's shadows.
 */
package com.torlerix.iotliving.activity.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Test support for the settings screens: open a screen for a camera, press its views, read what
 * the stand-in camera stored.
 */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, String uid) {
        // The screen finds its camera through the "uid" string extra, the same key the tests'
        // Bundles use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid", uid);
        return open(screen, intent);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible;
        // settle() then lets the camera answer what the screen asked for while starting.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        SimCameras.settle();
        return c;
    }

    /** Closes the screen and opens it again with the same intent. */
    static <T extends Activity> ActivityController<T> reopen(ActivityController<T> c) {
        // getClass() returns Class<? extends Activity>; the unchecked cast holds because c was
        // built for T.
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) c.get().getClass();
        // The intent is kept before destroy so the new screen starts with the same extras; pause,
        // stop and destroy follow the order the lifecycle requires.
        Intent intent = c.get().getIntent();
        c.pause().stop().destroy();
        return open(screen, intent);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** A tap by the user: pressed while it runs, as isPressed() checks expect. */
    static void click(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        SimCameras.settle();
    }

    static Dialog dialog() {
        // Robolectric's latest shown dialog, or null when none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    static void idle(long seconds) {
        // Runs main-looper tasks that fall due within that many seconds of fake time, then lets
        // the camera answer anything they sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        SimCameras.settle();
    }

    /** What the stand-in camera answers to a GET now. */
    static byte[] stored(String uid, int get) {
        return SimNetwork.find(uid).handle(get, null).data;
    }

    static byte[] stored(String uid, int get, byte[] request) {
        return SimNetwork.find(uid).handle(get, request).data;
    }

    /** The state text a light camera gives for one of its get texts (16785). */
    static String light(String uid, String get) {
        byte[] b = SimNetwork.find(uid).handle(16785, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, get)).data;
        // Bytes 8 to 15 of the reply hold the state text; trim() removes padding spaces and also
        // zero bytes, since both are at or below the space character.
        return new String(b, 8, 8, StandardCharsets.US_ASCII).trim();
    }

    /** A column of the camera's row in the app's database, or null when it has no row. */
    static String db(String uid, String column) {
        // Returns null when no row matches uid; the database is closed in finally, after
        // try-with-resources has closed the cursor.
        SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.query(DatabaseManager.TABLE_DEVICE, new String[]{column}, "dev_uid = ?",
                new String[]{uid}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
