/*
 * Helpers open settings screens the way the app does, building each Intent with the extras its
 * caller puts in. start runs the screen's whole setup while holding the camera's monitor and only
 * then lets SimCameras settle the replies. hub and withUid build their Intents and go through
 * start. open follows a click to the screen it started, pausing the caller first, and offline
 * saves a camera that is never connected.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support for the screens of the "newsettings" area: opening a screen from its caller.
 */
final class NewScreens {

    private NewScreens() {
    }

    /**
     * Starts a screen of the camera. The stand-in camera answers only once the screen is up, as
     * over a network (its thread waits for the camera's lock): the callers send their first
     * requests in onCreate but listen from onResume.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent, MyCamera camera) {
        ActivityController<T> c;
        // setup runs from onCreate through onResume inside the lock, so no reply can arrive until
        // the screen is listening.
        synchronized (camera) {
            c = Robolectric.buildActivity(screen, intent).setup();
        }
        // Settling after the lock is released lets the queued replies be delivered.
        SimCameras.settle();
        return c;
    }

    /** The settings hub of a camera, as MainActivity opens it. */
    static ActivityController<DeviceSettingActivity> hub(MyCamera camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("uid", camera.getUid());
        intent.putExtra("admin-KO", "");
        return start(DeviceSettingActivity.class, intent, camera);
    }

    /** Clicks a view of the caller and opens the screen that it started (the caller pauses). */
    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> caller, int viewId, Class<T> screen) {
        caller.get().findViewById(viewId).performClick();
        return open(caller, screen);
    }

    /** Opens the screen that the caller started last (the caller pauses). */
    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> caller, Class<T> screen) {
        Intent next = shadowOf(caller.get()).getNextStartedActivity();
        // Takes the started Intent off the queue; if the caller started a different screen, the
        // assertion fails.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The caller is paused before the new screen is built, the same order as a real activity
        // switch.
        caller.pause();
        // Unlike start, this runs without the camera's lock.
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        SimCameras.settle();
        return c;
    }

    /** A screen opened with the Intent that its caller makes: "uid". */
    static <T extends Activity> ActivityController<T> withUid(Class<T> screen, MyCamera camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("uid", camera.getUid());
        return start(screen, intent, camera);
    }

    /** A camera of the app's list that is not connected. */
    static MyCamera offline(String uid, String password) {
        // Named "Cam " plus the uid, with user "admin".
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Cam " + uid, uid, "admin", password);
        // Saving adds the camera to the app's list, so a screen can find it by uid even though it
        // is never connected.
        camera.saveInCameraList();
        return camera;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
