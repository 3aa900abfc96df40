/*
 * Helpers that let the live-view tests set up a camera in the app's list and drive
 * LiveVideoActivity under Robolectric. SpyCamera logs, in order, each live-show, recording, audio
 * and IO-control call. Except for the audio calls, which it only logs, it then passes each call on
 * to MyCamera; two flags make snapshots fail or recordings stay empty. connected must run before
 * start or open, because the screen looks the camera up by uid. waitFor polls a condition while it
 * advances the main looper and settles SimCameras. The other methods ask the simulated device
 * through SimNetwork, or read the app's database, so a test can check what the screen changed
 * beyond the views.
 */
package com.torlerix.iotliving.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.home.LiveVideoActivity;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test support for the live view: a camera of the app's list that notes what the screen asks of
 * it (the stand-in has no audio to look at), and what the stand-in camera keeps.
 */
final class LiveCams {

    /**
     * No instances: every member is static.
     */
    private LiveCams() {
    }

    /**
     * A MyCamera that logs the calls of the live view, then does what the stand-in does.
     */
    static class SpyCamera extends MyCamera {
        /**
         * Entries read like "startLiveShow 0", "stopRecording" or "16784 0xbbb". Copy-on-write, so
         * count and the tests can iterate the list while another thread appends to it.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /** A camera that gives no picture. */
        volatile boolean noPicture;
        /** A recording that stays empty. */
        volatile boolean recordNothing;

        /**
         * The display name is "Cam " plus the uid, which the tests compare with the toolbar title;
         * the user is always "admin".
         */
        SpyCamera(Context context, String uid, String password) {
            super(context, "Cam " + uid, uid, "admin", password);
        }

        /**
         * Counts exact matches only, so "startLiveShow 0" does not count "startLiveShow 1".
         */
        int count(String call) {
            int n = 0;
            for (String c : calls) {
                if (c.equals(call)) {
                    n++;
                }
            }
            return n;
        }

        @Override
        public void sendIOCtrl(int type, byte[] data) {
            // For type 16784 the entry adds the text of payload bytes 4 to 11, for example "16784
            // 0xbbb"; other types log the number alone. copyOfRange pads with zeros past the end,
            // and it throws if data is shorter than 4 bytes.
            calls.add(type == 16784 ? type + " " + Packet.getString(Arrays.copyOfRange(data, 4, 12)) : "" + type);
            super.sendIOCtrl(type, data);
        }

        @Override
        public void startLiveShow(int quality, com.hichip.control.HiLiveMonitor monitor) {
            calls.add("startLiveShow " + quality);
            super.startLiveShow(quality, monitor);
        }

        @Override
        public synchronized void stopLiveShow() {
            calls.add("stopLiveShow");
            super.stopLiveShow();
        }

        @Override
        public void startRecording(String path) {
            calls.add("startRecording " + path);
            // An empty file is created at the path and super is skipped, so the screen finds a
            // zero-length recording when it stops. The IOException is wrapped because the override
            // cannot declare it.
            if (recordNothing) {
                try {
                    new File(path).createNewFile();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
            super.startRecording(path);
        }

        @Override
        public synchronized void stopRecording() {
            calls.add("stopRecording");
            super.stopRecording();
        }

        @Override
        public android.graphics.Bitmap getSnapshot() {
            // Null is what the screen receives from a camera that gives no picture; it then shows
            // the snapshot-failed toast.
            return noPicture ? null : super.getSnapshot();
        }

        @Override
        public void startListening() {
            // The audio overrides only log and never call super, so no sound runs in the tests.
            calls.add("startListening");
        }

        @Override
        public void stopListening() {
            calls.add("stopListening");
        }

        @Override
        public void startTalk() {
            calls.add("startTalk");
        }

        @Override
        public void stopTalk() {
            calls.add("stopTalk");
        }

        @Override
        public void PausePlayAudio() {
            calls.add("PausePlayAudio");
        }

        @Override
        public void ResumePlayAudio() {
            calls.add("ResumePlayAudio");
        }
    }

    /**
     * A camera of the app's list, connected and logged in, with the model that its device-info
     * reply gives (MainActivity keeps it in model).
     */
    static SpyCamera connected(String uid, String password, String model) {
        Context app = RuntimeEnvironment.getApplication();
        SpyCamera camera = new SpyCamera(app, uid, password);
        // The model is set before saving, so the saved row and the list entry both carry it; the
        // screen picks its layout from it.
        camera.model = model;
        camera.saveInDatabase(app);
        // Saved in both the database and the camera list before connecting, so the screen can find
        // it by uid.
        camera.saveInCameraList();
        camera.connect();
        // Lets the simulated login finish before the test goes on.
        SimCameras.settle();
        return camera;
    }

    /** The live view of the camera, started. */
    static ActivityController<LiveVideoActivity> start(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class);
        intent.putExtra("uid", uid);
        // setup runs create, start, resume and makes the screen visible; settling afterwards
        // delivers the camera callbacks that this causes.
        ActivityController<LiveVideoActivity> controller = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        SimCameras.settle();
        return controller;
    }

    /** The live view of the camera, showing its first frame. */
    static ActivityController<LiveVideoActivity> open(String uid) {
        ActivityController<LiveVideoActivity> controller = start(uid);
        awaitFirstFrame(controller.get());
        return controller;
    }

    /** Waits until the loading spinner has gone (callbackState command 0). */
    static void awaitFirstFrame(final LiveVideoActivity a) {
        // Depends on the screen hiding the HUD image when the first frame arrives.
        waitFor(() -> a.findViewById(R.id.simplehud_image).getVisibility() == View.GONE);
    }

    /**
     * Waits (advancing the main looper's clock by step each round) until done, at most 5 s.
     */
    static void waitFor(Duration step, BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time. With a 20 ms sleep per round there are
        // at most about 250 rounds, so a 1 s step can move the looper clock by minutes before fail
        // throws.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idling for a zero step runs only the tasks already due and does not move the clock.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            SimCameras.settle();
        }
    }

    static void waitFor(BooleanSupplier done) {
        // Useful when the condition needs only the camera threads and due tasks, not timers on the
        // main looper.
        waitFor(Duration.ZERO, done);
    }

    /** The state text of the stand-in light for a get tag such as "0xfa1". */
    static String light(String uid, String tag) {
        // Sends a light get request for the tag to the device directly, not through the camera,
        // and reads bytes 8 to 15 of the reply as text, such as "0x65".
        byte[] r = SimNetwork.find(uid).handle(16785, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, tag)).data;
        return Packet.getString(Arrays.copyOfRange(r, 8, 16));
    }

    /** Motion detection of area 1 on the stand-in camera: 1 on. */
    static int motionDetection(String uid) {
        // Builds a motion-detection request for area 1 and reads the enable field of area 1 from
        // the reply.
        byte[] req = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent();
        return new HiChipDefines.HI_P2P_S_MD_PARAM(SimNetwork.find(uid).handle(20737, req).data).struArea.u32Enable;
    }

    /** The alarm relay (linkage) of the stand-in camera: 1 on. */
    static int relay(String uid) {
        // The request has an empty payload; only the relay field of the reply is read.
        return new HiChipDefines.HI_P2P_S_ALARM_PARAM(SimNetwork.find(uid).handle(20743, new byte[0]).data).u32Relay;
    }

    /** An int column of the camera's row in the app's database. */
    static int stored(String uid, String column) {
        SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The column name goes into the SQL text, so it must be a column of device; the uid is a
        // bound argument.
        Cursor c = db.rawQuery("SELECT " + column + " FROM device WHERE dev_uid = ?", new String[]{uid});
        try {
            // The result is not checked: if the camera has no row, getInt throws, and the finally
            // block still closes the cursor and then the database.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
            db.close();
        }
    }
}
