package com.torlerix.iotliving.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.home.LiveVideoActivity;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.live.LiveCams.SpyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    private static final String PLAIN = "SIMU-000001-PLAIN";

    private Application app;

    @Before
    public void setUp() {
        SimCameras.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screen's beeps (res/raw) as the media player sees them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static String text(LiveVideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File thumbnail(String uid) {
        return new File(HiDataValue.ROOTPATH + "IOTLiving/" + uid + "/" + uid + ".jpg");
    }

    @Test
    public void opensTheLiveShowOfAPlainAFisheyeAndAWallMountedCameraAndStopsItOnLeaving() {
        String[][] cameras = {{PLAIN, "Secret123", "GF-IPC01"}, {"SIMU-000002-FISHE", "Fish2024", "GF-FE360"},
                {"SIMU-000003-WALLM", "Wall2024", "GF-FE180"}};
        for (String[] c : cameras) {
            SpyCamera camera = LiveCams.connected(c[0], c[1], c[2]);
            ActivityController<LiveVideoActivity> controller = LiveCams.open(c[0]);
            LiveVideoActivity a = controller.get();

            assertEquals("Cam " + c[0], text(a, R.id.toolbar_title));
            assertTrue(camera.calls.contains("startLiveShow 0"));
            assertNotNull(((MyLiveViewGLMonitor) a.findViewById(R.id.monitor_live_view)).getFrame());
            assertEquals(View.GONE, a.findViewById(R.id.simplehud_image).getVisibility());
            assertTrue(a.findViewById(R.id.WiFiImagesnapshot).isClickable());
            LiveCams.waitFor(() -> thumbnail(c[0]).exists());

            controller.pause().stop().destroy();
            assertTrue(camera.calls.contains("stopLiveShow"));
        }
    }

    @Test
    public void theSpinnerStaysUntilTheFirstFrameAndTheThumbnailIsSavedOnce() {
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        camera.disconnect(0);
        SimCameras.settle();
        ActivityController<LiveVideoActivity> controller = LiveCams.start(PLAIN);
        LiveVideoActivity a = controller.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.simplehud_image).getVisibility());
        assertFalse(a.findViewById(R.id.WiFiImagerecord).isClickable());
        assertEquals(0.5f, a.findViewById(R.id.viewpager).getAlpha(), 0.01f);

        // The camera logs in again (state 4): the screen starts the show, the first frame ends the loading.
        camera.connect();
        LiveCams.awaitFirstFrame(a);
        assertTrue(a.findViewById(R.id.WiFiImagerecord).isClickable());
        assertEquals(1f, a.findViewById(R.id.viewpager).getAlpha(), 0.01f);
        LiveCams.waitFor(() -> thumbnail(PLAIN).exists());
        assertTrue(thumbnail(PLAIN).delete());

        controller.pause().resume();
        LiveCams.awaitFirstFrame(a);
        assertEquals(3, camera.count("startLiveShow 0"));
        assertFalse(thumbnail(PLAIN).exists());
    }

    @Test
    public void anUnknownCameraClosesTheScreen() {
        Intent intent = new Intent(app, LiveVideoActivity.class);
        intent.putExtra("uid", "NOT-IN-THE-LIST");
        ActivityController<LiveVideoActivity> controller =
                org.robolectric.Robolectric.buildActivity(LiveVideoActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.hitools_camera_null), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }
}
