/*
 * Test helpers that keep the SimNetwork cameras and the app's main looper in step under
 * Robolectric. reset reloads the network and empties HiDataValue.CameraList. settle alternates
 * between waiting on SimNetwork and running the looper, because each can queue work for the other.
 * connected builds a MyCamera that is saved, listed and connected.
 */
package com.torlerix.iotliving;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: a fresh stand-in camera network and camera list, and a way to wait until the
 * stand-in cameras' callbacks and the main thread's messages have all been handled.
 */
public final class SimCameras {

    private SimCameras() {
    }

    /** The stand-in cameras as stubs/hichip-cameras.properties lists them, and no app camera. */
    public static void reset() {
        SimNetwork.reload();
        HiDataValue.CameraList.clear();
        settle();
    }

    /** Runs the main thread's due messages and waits for the stand-in until both are quiet. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stops after 100 rounds, so a pair that never goes quiet ends the wait instead of
        // hanging.
        for (int i = 0; i < 100; i++) {
            SimNetwork.awaitIdle(10000);
            // Returns only when the looper and the network are idle in the same round.
            if (main.isIdle() && SimNetwork.awaitIdle(0)) {
                return;
            }
            main.idle();
        }
    }

    /** A camera of the app's list, connected and logged in. */
    public static MyCamera connected(String uid, String password) {
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Cam " + uid, uid, "admin", password);
        camera.saveInDatabase(RuntimeEnvironment.getApplication());
        // Saving to the database and adding to the camera list are separate steps. connect runs
        // after both, and settle lets the connection finish before the camera is returned.
        camera.saveInCameraList();
        camera.connect();
        settle();
        return camera;
    }
}
