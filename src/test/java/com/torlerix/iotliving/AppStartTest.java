/*
 * Drives the app from its manifest launcher to the camera list under Robolectric, with native
 * graphics on a 411 x 891 dp xhdpi screen. Cameras from hichip-cameras.properties are first
 * written to the app's database. Then the launcher is built and the activity it starts is built in
 * turn, and waitForTheCameras pumps the main looper and SimCameras until every saved camera counts
 * as connected. The visible texts are printed and the window is drawn into
 * target/start-screen.png. The checks then compare the camera count, the first uid and a
 * connect_state label with what the screen holds.
 */
package com.torlerix.iotliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The app's start, as the README shows it: the launcher activity of the manifest, with the
 * stand-in cameras of stubs/hichip-cameras.properties saved in the app, hands over to the camera
 * list; the test prints what the list shows and draws it into target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStartTest {

    @Before
    public void setUp() {
        // Starts from a freshly reloaded SimNetwork and an empty camera list, so cameras from an
        // earlier test don't count.
        SimCameras.reset();
    }

    @Test
    public void theLauncherOpensTheCameraListWithTheStandInCameras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the permissions that the user grants on the first start
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Saved before the launcher starts, so the app finds them when it loads its cameras.
        List<String> uids = saveStandInCameras(app);

        // Resolves the launcher from the manifest instead of naming a class, so this follows
        // whichever activity is declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume; by then the launcher must have
        // started MainActivity and be finishing.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity receives the very intent the launcher sent, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForTheCameras(uids.size());

        View decor = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(decor, texts);
        System.out.println("=== " + launcher.getSimpleName() + " handed over to " + main.getClass().getSimpleName()
                + "; its visible texts, top to bottom ===");
        for (String t : texts) {
            System.out.println(t);
        }
        System.out.println("=== end ===");

        // setup has laid out the decor view, so its size is the configured screen in pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // Every saved camera must be in the app's list, the first uid must appear as text, and the
        // connect_state entry at index 4 must be shown.
        assertEquals(uids.size(), HiDataValue.CameraList.size());
        assertTrue(texts.contains(uids.get(0)));
        assertTrue(texts.contains(main.getResources().getStringArray(R.array.connect_state)[4]));
    }

    /**
     * Every stand-in camera that is on the Wi-Fi, saved with its password as an added camera.
     */
    private static List<String> saveStandInCameras(Application app) throws Exception {
        Properties p = new Properties();
        try (InputStream in = AppStartTest.class.getResourceAsStream("/hichip-cameras.properties")) {
            p.load(in);
        }
        TreeSet<String> all = new TreeSet<>();
        for (String key : p.stringPropertyNames()) {
            // Keys have the form uid.field and are cut at the last dot; for example,
            // TEST-000000-AAAAA.password gives TEST-000000-AAAAA. The TreeSet removes repeats and
            // sorts the uids, which fixes the camera names and order.
            all.add(key.substring(0, key.lastIndexOf('.')));
        }
        List<String> uids = new ArrayList<>();
        for (String uid : all) {
            // A missing wifi key counts as true; only an explicit false skips the camera.
            if (!Boolean.parseBoolean(p.getProperty(uid + ".wifi", "true"))) {
                continue;
            }
            // Names run Camera 1, Camera 2, and so on, in sorted uid order, with user admin and a
            // password that defaults to admin.
            MyCamera camera = new MyCamera(app, "Camera " + (uids.size() + 1), uid, "admin",
                    p.getProperty(uid + ".password", "admin"));
            camera.saveInDatabase(app);
            camera.updateDeviceOrderByUID(app, uids.size());
            uids.add(uid);
        }
        return uids;
    }

    private static void waitForTheCameras(int count) {
        // Gives up after 30 s of wall-clock time without failing; the asserts after the wait then
        // report the missing cameras.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Advancing the paused main looper by 200 ms lets delayed posts run, and settle then
            // drains what they trigger.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SimCameras.settle();
            int connected = 0;
            for (MyCamera camera : HiDataValue.CameraList) {
                // Both conditions must hold for every camera in the same pass; a camera that drops
                // back keeps the count from matching.
                if (camera.getConnectState() == 4 && camera.mIsReceived_4179) {
                    connected++;
                }
            }
            if (connected == count) {
                break;
            }
        }
        // One last 500 ms step lets the list redraw with the final states before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SimCameras.settle();
    }

    private static void visibleTexts(View view, List<String> out) {
        // isShown is false when this view or any ancestor isn't visible, so a whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        // Texts are collected depth-first in child order.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A child that is hidden behind a later sibling is skipped together with its
                // subtree.
                if (!covered(group, i)) {
                    visibleTexts(group.getChildAt(i), out);
                }
            }
        }
    }

    /** A child drawn under a later sibling that covers it (a card's swipe-to-delete panel). */
    private static boolean covered(ViewGroup group, int index) {
        View child = group.getChildAt(index);
        Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        // Only later siblings draw above the child. A sibling covers it only if that sibling is
        // shown, has a background and has bounds that fully contain the child's; partial overlap
        // doesn't count.
        for (int i = index + 1; i < group.getChildCount(); i++) {
            View above = group.getChildAt(i);
            if (above.isShown() && above.getBackground() != null && new Rect(above.getLeft(), above.getTop(),
                    above.getRight(), above.getBottom()).contains(bounds)) {
                return true;
            }
        }
        return false;
    }
}
