/*
 * Robolectric tests of LiveVideoActivity against the simulated cameras of SimCameras, one screen
 * feature per test. Each test resets the simulation, connects a camera and opens its screen with
 * LiveCams, then clicks or touches views. It checks the views, the SpyCamera call log, files on
 * storage, toasts, dialogs, broadcasts and the state the device reports back. Three uids are used:
 * PLAIN for a plain camera, and LIGHT and KOREA for lights, whose model string chooses the extra
 * buttons. Files under ROOTPATH persist between tests, so setUp deletes the app's folder first.
 */
package com.torlerix.iotliving.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.hichip.sim.SimVideo;
import com.torlerix.iotliving.dialog.SimpleHUD;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.activity.home.LiveVideoActivity;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.live.LiveCams.SpyCamera;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    /**
     * The plain camera's uid; every test that uses it connects with the password Secret123.
     */
    private static final String PLAIN = "SIMU-000001-PLAIN";

    private Application app;

    @Before
    public void setUp() {
        // Comes first, so no camera, list entry or device state is left over from the previous
        // test.
        SimCameras.reset();
        app = RuntimeEnvironment.getApplication();
        // The snapshot and recording paths check this state; the snapshot test switches it to
        // removed and relies on the next setUp to mount it again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screen's beeps (res/raw) as the media player sees them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // ROOTPATH keeps the folder of the first test: no files of an earlier test.
        delete(new File(HiDataValue.ROOTPATH + "IOTLiving"));
    }

    /**
     * Deletes depth first, because File.delete does not remove a folder that still has files. A
     * missing path gives null children and a delete that just returns false.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static String text(LiveVideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The thumbnail the screen writes after the first frame: ROOTPATH/IOTLiving/<uid>/<uid>.jpg.
     */
    private static File thumbnail(String uid) {
        return new File(HiDataValue.ROOTPATH + "IOTLiving/" + uid + "/" + uid + ".jpg");
    }

    @Test
    public void opensTheLiveShowAndStopsItOnLeaving() {
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        ActivityController<LiveVideoActivity> controller = LiveCams.open(PLAIN);
        LiveVideoActivity a = controller.get();

        assertEquals("Cam " + PLAIN, text(a, R.id.toolbar_title));
        // Quality 0 is used when nothing else is stored for the camera; the LD test stores 1 and
        // expects "startLiveShow 1".
        assertTrue(camera.calls.contains("startLiveShow 0"));
        assertNotNull(((MyLiveViewGLMonitor) a.findViewById(R.id.monitor_live_view)).getFrame());
        assertEquals(View.GONE, a.findViewById(R.id.simplehud_image).getVisibility());
        assertTrue(a.findViewById(R.id.WiFiImagesnapshot).isClickable());
        // The thumbnail is written after the first frame arrives, so the test waits for it.
        LiveCams.waitFor(() -> thumbnail(PLAIN).exists());

        // Leaving while listening and recording stops all three.
        a.findViewById(R.id.clock_funbar_sound_linear).performClick();
        a.findViewById(R.id.WiFiImagerecord).performClick();
        // A 1 s step, because recording starts about a second after the click.
        LiveCams.waitFor(Duration.ofSeconds(1), () -> camera.calls.toString().contains("startRecording"));
        // Pause alone has to stop all three, so this is checked before stop and destroy.
        controller.pause();
        assertTrue(camera.calls.containsAll(asList("stopListening", "stopRecording", "stopLiveShow")));
        assertEquals(View.GONE, a.findViewById(R.id.livie_record_view_linear).getVisibility());
        controller.stop().destroy();
    }

    @Test
    public void theSpinnerStaysUntilTheFirstFrameAndTheThumbnailIsSavedOnce() {
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        // The camera is logged out before the screen opens, so the screen starts without a
        // connection: spinner shown, record off, pager dimmed to 0.5.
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
        // Deleted here so that its absence after pause and resume shows the thumbnail is not saved
        // a second time.
        assertTrue(thumbnail(PLAIN).delete());

        controller.pause().resume();
        LiveCams.awaitFirstFrame(a);
        // Counts every quality-0 start logged for this camera, including the one after resume.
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

    /**
     * Returns the first broadcast sent with the action, or null if there is none.
     */
    private Intent broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static File[] filesIn(String dir, String pattern) {
        // listFiles returns null for a missing folder, which becomes an empty array here.
        File[] files = new File(dir).listFiles((d, name) -> name.matches(pattern));
        return files == null ? new File[0] : files;
    }

    @Test
    public void aSnapshotIsSavedUnderTheCamerasFolderWithTheTimeInItsName() {
        // Granted in advance; without these, the snapshot asks for them and stops, as the last
        // test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        LiveVideoActivity a = LiveCams.open(PLAIN).get();
        String folder = HiDataValue.ROOTPATH + "IOTLiving/" + PLAIN;

        a.findViewById(R.id.WiFiImagesnapshot).performClick();
        SimCameras.settle();
        // File names are eight digits, an underscore, six digits, then .jpg.
        File[] shots = filesIn(folder, "\\d{8}_\\d{6}\\.jpg");
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        assertEquals(app.getString(R.string.tips_snapshot_success), ShadowToast.getTextOfLatestToast());
        // The phone's gallery is told of it.
        LiveCams.waitFor(() -> broadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE) != null);
        assertEquals("file://" + shots[0].getPath(), broadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).getDataString());

        // No picture from the camera, then no storage: a toast each, no file.
        camera.noPicture = true;
        a.findViewById(R.id.WiFiImagesnapshot).performClick();
        assertEquals(app.getString(R.string.tips_snapshot_failed), ShadowToast.getTextOfLatestToast());
        camera.noPicture = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a.findViewById(R.id.WiFiImagesnapshot).performClick();
        assertEquals(app.getString(R.string.tips_no_sdcard), ShadowToast.getTextOfLatestToast());
        // Neither failed snapshot added a file: there is still exactly one.
        assertEquals(1, filesIn(folder, "\\d{8}_\\d{6}\\.jpg").length);
    }

    @Test
    public void recordingWritesAFileInTheCamerasVideoFolderAndShowsTheRunningTime() {
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        LiveVideoActivity a = LiveCams.open(PLAIN).get();
        // Videos go under LOCAL_VIDEO_PATH/<uid>, not under the snapshot folder.
        String folder = HiDataValue.LOCAL_VIDEO_PATH + "/" + PLAIN;

        a.findViewById(R.id.WiFiImagerecord).performClick();
        // The && means the size check reads the first .avi only after one timestamped file exists;
        // the file must grow past 1024 bytes.
        LiveCams.waitFor(Duration.ofSeconds(1), () -> filesIn(folder, "\\d{8}_\\d{6}\\.avi").length == 1
                && filesIn(folder, ".*\\.avi")[0].length() > 1024);
        assertEquals(View.VISIBLE, a.findViewById(R.id.livie_record_view_linear).getVisibility());
        // A running time of the form 00:ss.
        assertTrue(text(a, R.id.livie_record_view_text).matches("00:\\d\\d"));
        assertEquals(View.GONE, a.findViewById(R.id.textViewrecord).getVisibility());

        a.findViewById(R.id.WiFiImagerecord).performClick();
        assertTrue(camera.calls.contains("stopRecording"));
        assertEquals(View.GONE, a.findViewById(R.id.livie_record_view_linear).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewrecord).getVisibility());
        File kept = filesIn(folder, ".*\\.avi")[0];
        assertTrue(kept.exists());
        assertTrue(kept.delete());

        // A recording of 1 KB or less is removed when it stops.
        camera.recordNothing = true;
        a.findViewById(R.id.WiFiImagerecord).performClick();
        LiveCams.waitFor(Duration.ofSeconds(1), () -> filesIn(folder, ".*\\.avi").length == 1);
        a.findViewById(R.id.WiFiImagerecord).performClick();
        assertEquals(0, filesIn(folder, ".*\\.avi").length);
    }

    @Test
    public void recordingStoppedWithinItsFirstSecondStartsNoFile() {
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        LiveVideoActivity a = LiveCams.open(PLAIN).get();

        a.findViewById(R.id.WiFiImagerecord).performClick();
        // the segment's file is named; it starts a second later
        LiveCams.waitFor(() -> ReflectionHelpers.getField(a, "recordFile") != null);
        a.findViewById(R.id.WiFiImagerecord).performClick();
        // Two seconds covers the delayed start, so any start that was not cancelled would show up
        // in the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (String call : camera.calls) {
            assertFalse(call, call.startsWith("startRecording"));
        }
    }

    @Test
    public void tooLittleFreeSpaceIsReportedAndNoRecordingStarts() {
        // 50 MB free (blocks of 4 KB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 12800, 12800);
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        LiveVideoActivity a = LiveCams.open(PLAIN).get();

        a.findViewById(R.id.WiFiImagerecord).performClick();
        // The toast can come after the click returns, so the test polls for it.
        LiveCams.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.livevideoactivity_low_space), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (String call : camera.calls) {
            assertFalse(call, call.startsWith("startRecording"));
        }
        assertEquals(View.GONE, a.findViewById(R.id.livie_record_view_linear).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewrecord).getVisibility());
    }

    private static int image(View v) {
        // The resource id the drawable was inflated from, so it can be compared with R.drawable
        // ids; the view must be an ImageView whose drawable came from a resource.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action) {
        // A one-finger event at (100, 100) with down time and event time set to now; it is
        // recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, 100, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The sound calls the screen made (talk, listening, playback). */
    private static List<String> sound(SpyCamera camera) {
        List<String> list = new ArrayList<>();
        for (String c : camera.calls) {
            // Keeps only talk, listening and playback pause or resume, in the order they were
            // made.
            if (c.matches("(start|stop)(Listening|Talk)|(Pause|Resume)PlayAudio")) {
                list.add(c);
            }
        }
        return list;
    }

    @Test
    public void listenHoldToTalkAndTheTalkToggle() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        LiveVideoActivity a = LiveCams.open(PLAIN).get();
        View speak = a.findViewById(R.id.WiFiImagespeak);

        a.findViewById(R.id.clock_funbar_sound_linear).performClick();
        assertEquals(asList("startListening"), sound(camera));
        assertEquals(R.drawable.jakeadd_listenoff, image(a.findViewById(R.id.WiFiImagelisten)));
        assertEquals(R.drawable.light_live_listen_on, image(a.findViewById(R.id.cnd_priant_new)));

        // Holding to talk stops listening once; releasing brings it back once.
        camera.calls.clear();
        touch(speak, MotionEvent.ACTION_DOWN);
        assertEquals(asList("stopListening", "startTalk"), sound(camera));
        // The talk overlay appears with its timer starting at 00:00.
        assertEquals(View.VISIBLE, a.findViewById(R.id.temp_0022).getVisibility());
        assertEquals("00:00", text(a, R.id.text_Lizvie_time));
        touch(speak, MotionEvent.ACTION_UP);
        assertEquals(asList("stopListening", "startTalk", "stopTalk", "startListening"), sound(camera));
        assertEquals(View.GONE, a.findViewById(R.id.temp_0022).getVisibility());

        // The talk toggle turns listening off; listening stops the talk; the next tap talks again.
        camera.calls.clear();
        // Talk on gives startTalk, stopListening; listening on gives stopTalk, startListening;
        // talk on again repeats the first pair. That yields the six calls checked below.
        a.findViewById(R.id.dnd_priant_new).performClick();
        a.findViewById(R.id.cnd_priant_new).performClick();
        assertEquals(R.drawable.light_live_speak_off, image(a.findViewById(R.id.dnd_priant_new)));
        a.findViewById(R.id.dnd_priant_new).performClick();
        assertEquals(asList("startTalk", "stopListening", "stopTalk", "startListening", "startTalk", "stopListening"),
                sound(camera));
        assertEquals(R.drawable.light_live_speak_on, image(a.findViewById(R.id.dnd_priant_new)));
        // Another tap toggles talk before the recording part; its calls are not checked.
        a.findViewById(R.id.dnd_priant_new).performClick();

        // While recording, listening starts a new segment with sound, and holding to talk only
        // pauses the sound.
        a.findViewById(R.id.WiFiImagerecord).performClick();
        LiveCams.waitFor(Duration.ofSeconds(1), () -> camera.calls.toString().contains("startRecording"));
        a.findViewById(R.id.clock_funbar_sound_linear).performClick();
        // Splitting on "startRecording" gives 3 parts once it appears twice, meaning listening
        // started a second segment.
        LiveCams.waitFor(Duration.ofSeconds(1), () -> camera.calls.toString().split("startRecording").length == 3);
        camera.calls.clear();
        touch(speak, MotionEvent.ACTION_DOWN);
        touch(speak, MotionEvent.ACTION_UP);
        // While recording, hold-to-talk pauses and resumes playback instead of stopping and
        // starting listening.
        assertEquals(asList("PausePlayAudio", "startTalk", "stopTalk", "ResumePlayAudio"), sound(camera));
    }

    @Test
    public void switchingToLdReconnectsRestartsTheShowAndKeepsTheChoice() {
        SpyCamera camera = LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        LiveVideoActivity a = LiveCams.open(PLAIN).get();
        assertEquals(app.getString(R.string.ADD_VIDEOQUITLY_HD), text(a, R.id.clock_btn_ImageHDLD));
        a.findViewById(R.id.WiFiImagerecord).performClick();
        LiveCams.waitFor(Duration.ofSeconds(1), () -> camera.calls.toString().contains("startRecording"));

        a.findViewById(R.id.clock_funbar_HDLD_linear).performClick();
        assertEquals(app.getString(R.string.ADD_VIDEOQUITLY_LD), text(a, R.id.clock_btn_ImageHDLD));
        assertTrue(SimpleHUD.isShowing());
        // The choice is saved in the database at once, so it is kept for the next opening.
        assertEquals(1, LiveCams.stored(PLAIN, "dev_videoQuality"));

        // Disconnect, reconnect 500 ms later, the show again in LD; the first frame ends the HUD.
        LiveCams.waitFor(Duration.ofMillis(500), () -> camera.calls.contains("startLiveShow 1") && !SimpleHUD.isShowing());
        assertFalse(a.isFinishing());
        // State 4 is the logged-in state named in the spinner test.
        assertEquals(4, camera.getConnectState());
        // The frame width must match what the simulated video sends for quality 1.
        assertEquals(SimVideo.width(1), ((MyLiveViewGLMonitor) a.findViewById(R.id.monitor_live_view)).getFrame().getWidth());
        // The recording stopped with the switch.
        assertTrue(camera.calls.contains("stopRecording"));
        assertEquals(View.GONE, a.findViewById(R.id.livie_record_view_linear).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewrecord).getVisibility());
    }

    private static void pinch(View v, int action, int x0, int x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
        }
        long t = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1 at the given x and y 100; the remaining arguments are zero
        // or 1f for meta, buttons, precision, device, edges, source and flags.
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void fullScreenTheLandscapeOverlayPinchZoomAndBackToPortrait() {
        LiveCams.connected(PLAIN, "Secret123", "GF-IPC01");
        ActivityController<LiveVideoActivity> controller = LiveCams.open(PLAIN);
        LiveVideoActivity a = controller.get();

        a.findViewById(R.id.clock_funbar_full_linear_01).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        ViewGroup.LayoutParams box = a.findViewById(R.id.video_screen).getLayoutParams();
        // In full screen the video box is wider than it is tall.
        assertTrue(box.width > box.height);

        // The phone turns: the same screen stays in full screen; a tap on the video shows the overlay.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        // The same instance, so the rotation did not recreate the screen.
        assertTrue(controller.get() == a);
        MyLiveViewGLMonitor monitor = a.findViewById(R.id.monitor_live_view);
        touch(monitor, MotionEvent.ACTION_DOWN);
        touch(monitor, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_container).getVisibility());
        // The plain camera keeps bnd hidden; the UN-FL test expects it shown.
        assertEquals(View.GONE, a.findViewById(R.id.bnd).getVisibility());
        a.findViewById(R.id.dnd).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.jakeaddfunbtn_priant_new_new).getVisibility());

        // Two fingers apart zoom in, together again back to the whole picture.
        touch(monitor, MotionEvent.ACTION_DOWN);
        // The second finger goes down at pointer index 1, packed into the action bits.
        pinch(monitor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        // The spread grows from 100 px to 200 px, which must zoom the picture past the screen
        // width.
        pinch(monitor, MotionEvent.ACTION_MOVE, 50, 250);
        assertTrue(monitor.width > monitor.screen_width);
        pinch(monitor, MotionEvent.ACTION_MOVE, 60, 240);
        // The spread shrinks to 180 px and then 160 px, which returns the view to the full width
        // at left 0.
        pinch(monitor, MotionEvent.ACTION_MOVE, 70, 230);
        assertEquals(monitor.screen_width, monitor.width);
        assertEquals(0, monitor.left);

        // The first back leaves full screen for portrait; only the second back finishes the
        // screen.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_container).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aUnFlLightKeepsItsLightAndSirenButtonsInLandscape() {
        // The model as an UN-FL light's device-info reply would give it.
        LiveCams.connected("SIMU-000005-LIGHT", "Light2024", "UN-FL20");
        ActivityController<LiveVideoActivity> controller = LiveCams.open("SIMU-000005-LIGHT");
        LiveVideoActivity a = controller.get();
        // This light model has a second page in the view pager.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());

        a.findViewById(R.id.clock_funbar_full_linear_01).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        touch(a.findViewById(R.id.monitor_live_view), MotionEvent.ACTION_DOWN);
        touch(a.findViewById(R.id.monitor_live_view), MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_container).getVisibility());
        // In the landscape overlay this model keeps both bnd and cnd shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bnd).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cnd).getVisibility());
    }

    /**
     * The light's uid, connected with the password Light2024.
     */
    private static final String LIGHT = "SIMU-000005-LIGHT";

    @Test
    public void theLightCyclesAndTheSirenRunsAfterConfirmationFor25Seconds() {
        SpyCamera camera = LiveCams.connected(LIGHT, "Light2024", "GF-L300PRO-E");
        LiveVideoActivity a = LiveCams.open(LIGHT).get();
        View light = a.findViewById(R.id.WiFiImagespeak_light);
        // The ring button is shown for this model.
        assertEquals(View.VISIBLE, a.findViewById(R.id.clock_funbar_ring_linear).getVisibility());

        // Not known yet (-1), then on, off, auto.
        String[][] steps = {{"0x65", "ADD_IO1_Open"}, {"0x66", "ADD_IO1_Close"}, {"0x99", "ADD_IO1_Auto"}};
        int[] texts = {R.string.ADD_IO1_Open, R.string.ADD_IO1_Close, R.string.ADD_IO1_Auto};
        for (int i = 0; i < 3; i++) {
            light.performClick();
            SimCameras.settle();
            // After each tap the device reports the next light state, and the label shows its
            // text.
            assertEquals(steps[i][0], LiveCams.light(LIGHT, "0xfa1"));
            assertEquals(app.getString(texts[i]), text(a, R.id.textViewspeak_light));
        }
        assertEquals(0, camera.m_nLight_Light);
        // The screen sends this broadcast during its set-up for this light.
        assertNotNull(broadcast("camera_init_end"));

        // The siren: cancelled, nothing is sent; confirmed, it sounds and stops by itself after 25 s.
        a.findViewById(R.id.WiFiImagerecord_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_cancel).performClick();
        // Cancelling the dialog sends no siren command.
        assertFalse(camera.calls.contains("16784 0xbbb"));
        a.findViewById(R.id.WiFiImagerecord_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_confirm).performClick();
        assertTrue(camera.calls.contains("16784 0xbbb"));
        assertEquals(1, camera.m_nLight_Alarm);
        assertEquals(R.drawable.light_live_alarm_on, image(a.findViewById(R.id.cnd)));
        // At 24 s the siren is still on; the stop is sent only at the 25 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertFalse(camera.calls.contains("16784 0xbbc"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(camera.calls.contains("16784 0xbbc"));
        assertEquals(0, camera.m_nLight_Alarm);

        // Stopped by hand: at once, and the 25-second stop is dropped.
        a.findViewById(R.id.WiFiImagerecord_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_confirm).performClick();
        camera.calls.clear();
        Dialog confirm = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.WiFiImagerecord_alarm).performClick();
        // While the siren sounds, a tap stops it without a new dialog: the latest dialog is still
        // the confirmation.
        assertTrue(ShadowDialog.getLatestDialog() == confirm);
        assertEquals(asList("16784 0xbbc"), camera.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 30 more seconds pass with no second stop, so the 25 s timer was dropped.
        assertEquals(1, camera.count("16784 0xbbc"));
    }

    @Test
    public void ringSoundsSosCallAndTheRecordingsButton() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SpyCamera camera = LiveCams.connected(LIGHT, "Light2024", "GF-L300PRO-E");
        LiveVideoActivity a = LiveCams.open(LIGHT).get();

        a.findViewById(R.id.clock_funbar_ring_linear).performClick();
        PopupWindow ring = shadowOf(app).getLatestPopupWindow();
        assertTrue(ring.isShowing());
        // For this model the sixth ring row is hidden.
        assertEquals(View.GONE, ring.getContentView().findViewById(R.id.poupview_linear_alert_pop_ring_06).getVisibility());
        int[] rows = {R.id.poupview_linear_alert_pop_ring_01, R.id.poupview_linear_alert_pop_ring_02,
                R.id.poupview_linear_alert_pop_ring_03, R.id.poupview_linear_alert_pop_ring_04,
                R.id.poupview_linear_alert_pop_ring_05};
        for (int row : rows) {
            ring.getContentView().findViewById(row).performClick();
        }
        // The five rows send 0xbbd to 0xbc1 in row order; the popup stays open between taps.
        assertEquals(asList("16784 0xbbd", "16784 0xbbe", "16784 0xbbf", "16784 0xbc0", "16784 0xbc1"), camera.calls.subList(camera.calls.size() - 5, camera.calls.size()));
        assertTrue(ring.isShowing());
        ring.getContentView().findViewById(R.id.poupview_btn_alert_pop_ring_cancel).performClick();
        // The popup closes only after 300 ms of looper time, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(ring.isShowing());

        // SOS: 911 offered; an emptied number calls nobody; a typed number is called and kept.
        a.findViewById(R.id.WiFiImagesnapshot_sos).performClick();
        Dialog sos = ShadowDialog.getLatestDialog();
        EditText number = sos.findViewById(R.id.et_prompt);
        assertEquals("911", number.getText().toString());
        number.setText("");
        sos.findViewById(R.id.tv_prompt_confirm).performClick();
        // An empty number keeps the dialog open and starts no call.
        assertTrue(sos.isShowing());
        number.setText("5551234");
        sos.findViewById(R.id.tv_prompt_confirm).performClick();
        assertFalse(sos.isShowing());
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        a.findViewById(R.id.WiFiImagesnapshot_sos).performClick();
        // The next SOS dialog is pre-filled with the last number called.
        assertEquals("5551234", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_prompt)).getText().toString());

        a.findViewById(R.id.btnjakeliverecord).performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The recordings button opens the album for this uid.
        assertEquals(LIGHT, album.getStringExtra("uid"));
    }

    private static final String KOREA = "SIMU-000004-KOREA";

    @Test
    public void theKoreanLayoutArmsAndDisarmsAllFromTheDevicesReplies() {
        // The light armed on the device (motion detection, linkage, PIR and a voice; the siren
        // switched off), its light in auto as the camera list read it.
        SimCamera device = SimNetwork.find(KOREA);
        // The device state is written to the simulated device before the camera connects, so the
        // screen reads it when it opens.
        device.handle(16770, new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 1, 0, 0, 0, 0, 0)).parseContent());
        HiChipDefines.HI_P2P_S_ALARM_PARAM linkage = new HiChipDefines.HI_P2P_S_ALARM_PARAM(new byte[32]);
        linkage.u32Relay = 1;
        device.handle(20744, linkage.parseContent());
        device.handle(16784, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, "0xbd2", 8));
        device.handle(16784, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, "0xbeb", 8));
        SpyCamera camera = LiveCams.connected(KOREA, "admin", "GF-L300PRO-KO");
        camera.m_nLight_Light = 0;
        LiveVideoActivity a = LiveCams.open(KOREA).get();

        View badge = a.findViewById(R.id.as_status);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(app.getString(R.string.String_one_key_bufang_2), text(a, R.id.tv_one_key_bufang));
        assertEquals(1, LiveCams.stored(KOREA, "dev_pushState"));
        // When armed, the alarm area is dimmed to 0.3 and the siren cannot be tapped.
        assertEquals(0.3f, a.findViewById(R.id.ll_alarm).getAlpha(), 0.01f);
        assertFalse(a.findViewById(R.id.WiFiImagerecord_alarm).isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.and_priant_new).getVisibility());

        // Disarm all: PIR, motion detection and linkage off on the device, push off.
        a.findViewById(R.id.rl_one_key_bufang).performClick();
        SimCameras.settle();
        // Disarming switches the PIR tag 0xfa6 to "0xf1" and turns off motion detection and the
        // relay.
        assertEquals("0xf1", LiveCams.light(KOREA, "0xfa6"));
        assertEquals(0, LiveCams.motionDetection(KOREA));
        assertEquals(0, LiveCams.relay(KOREA));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(app.getString(R.string.String_one_key_bufang_1), text(a, R.id.tv_one_key_bufang));
        assertEquals(0, LiveCams.stored(KOREA, "dev_pushState"));
        // The HUD is gone once every disarm reply has arrived.
        assertFalse(SimpleHUD.isShowing());

        // Arm all again, the light to auto.
        a.findViewById(R.id.rl_one_key_bufang).performClick();
        SimCameras.settle();
        assertEquals("0xf2", LiveCams.light(KOREA, "0xfa6"));
        assertEquals(1, LiveCams.motionDetection(KOREA));
        assertEquals(1, LiveCams.relay(KOREA));
        // Arming also puts the light in auto, "0x99", as in the light-cycle test.
        assertEquals("0x99", LiveCams.light(KOREA, "0xfa1"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(1, LiveCams.stored(KOREA, "dev_pushState"));

        // The -KO ring sounds have a sixth row.
        a.findViewById(R.id.clock_funbar_ring_linear).performClick();
        View row6 = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.poupview_linear_alert_pop_ring_06);
        assertEquals(View.VISIBLE, row6.getVisibility());
        row6.performClick();
        // The sixth row sends 0xbc2.
        assertEquals("16784 0xbc2", camera.calls.get(camera.calls.size() - 1));
    }

    @Test
    public void armAllArmsALightWhoseLinkageAloneIsOff() {
        // Motion detection, PIR and a voice on, the linkage off: not armed.
        SimCamera device = SimNetwork.find(KOREA);
        device.handle(16770, new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 1, 0, 0, 0, 0, 0)).parseContent());
        device.handle(16784, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, "0xbd2", 8));
        device.handle(16784, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, "0xbeb", 8));
        SpyCamera camera = LiveCams.connected(KOREA, "admin", "GF-L300PRO-KO");
        camera.m_nLight_Light = 0;
        LiveVideoActivity a = LiveCams.open(KOREA).get();
        // With the linkage off, the light reads as not armed, even though the other settings are
        // on.
        assertEquals(app.getString(R.string.String_one_key_bufang_1), text(a, R.id.tv_one_key_bufang));

        a.findViewById(R.id.rl_one_key_bufang).performClick();
        SimCameras.settle();
        assertEquals("0xf2", LiveCams.light(KOREA, "0xfa6"));
        assertEquals(1, LiveCams.motionDetection(KOREA));
        assertEquals(1, LiveCams.relay(KOREA));
        // One tap turns every setting on, the linkage included, and the label switches to armed.
        assertEquals(app.getString(R.string.String_one_key_bufang_2), text(a, R.id.tv_one_key_bufang));
    }

    @Test
    public void withoutItsPermissionAnActionAsksForItAndStops() {
        SpyCamera camera = LiveCams.connected(LIGHT, "Light2024", "GF-L300PRO-E");
        LiveVideoActivity a = LiveCams.open(LIGHT).get();

        a.findViewById(R.id.WiFiImagesnapshot).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // No permission is granted in this test; the snapshot asks for storage and camera with
        // code 111 and writes no file.
        assertEquals(111, asked.requestCode);
        assertEquals(asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), asList(asked.requestedPermissions));
        assertEquals(0, filesIn(HiDataValue.ROOTPATH + "IOTLiving/" + LIGHT, "\\d{8}_\\d{6}\\.jpg").length);

        touch(a.findViewById(R.id.WiFiImagespeak), MotionEvent.ACTION_DOWN);
        asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.RECORD_AUDIO), asList(asked.requestedPermissions));
        // Holding to talk asks for RECORD_AUDIO and does not start talking.
        assertFalse(camera.calls.contains("startTalk"));

        a.findViewById(R.id.WiFiImagesnapshot_sos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_confirm).performClick();
        asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        assertEquals(asList(Manifest.permission.CALL_PHONE), asList(asked.requestedPermissions));
        // Drains every started activity; none of them may be a call.
        for (Intent started; (started = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }
        // The number is saved before the permission check, so 911 is stored even though no call
        // was made.
        assertEquals("911", app.getSharedPreferences("SOSnumb", 0).getString("numb", null));
    }
}
