/*
 * Robolectric tests of playing a downloaded recording from a camera's album. Each test writes a
 * file into the camera's download folder through AlbumFiles, opens the album on its download tab
 * and taps the first row. It then builds PlaybackLocalActivity from the intent the album started.
 * The first test follows play, pause, playing to the end and replay through the play button's
 * label, the progress bar and the time text. The second feeds a file that is not a recording and
 * then a path with no file, and expects a parsing-error toast with nothing drawn.
 */
package com.torlerix.iotliving.album;

import static com.torlerix.iotliving.album.AlbumFiles.UID;
import static com.torlerix.iotliving.album.AlbumFiles.photoDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.hichip.activity.PlaybackLocalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlaybackLocalActivityTest {
    private MyCamera camera;

    @Before
    public void setUp() {
        // The simulated cameras are reset and the album folders emptied before this test's camera
        // is connected, so each test starts from the same devices and files.
        SimCameras.reset();
        // External storage has to read as mounted, since the album and the player both work with
        // paths under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumFiles.clean();
        camera = SimCameras.connected(UID, "admin");
    }

    /** The album's download tab opens its first row. */
    private static PlaybackLocalActivity playFirstDownload() {
        DeviceAlbumActivity album = AlbumFiles.open(UID, 0).get();
        AlbumFiles.click(album, R.id.radio_group_record_sd_download);
        ListView list = album.findViewById(R.id.list_video_local);
        // Only the side effect is used here. The call comes before getChildAt(0), and a ListView
        // that has not been laid out has no child views to click.
        DeviceAlbumActivityTest.rows(album);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The album only records the intent it starts, so the player is built from that intent.
        // setup() then drives it through create, start and resume as a real launch would.
        Intent intent = shadowOf(album).getNextStartedActivity();
        return Robolectric.buildActivity(PlaybackLocalActivity.class, intent).setup().get();
    }

    private static String text(PlaybackLocalActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecordingPlaysOnTheMonitorWithPauseProgressAndItsStartTime() throws Exception {
        // The file name carries the start time that the toolbar shows reformatted:
        // "20240313_091500" becomes "2024-03-13 09:15:00".
        AlbumFiles.record(camera, AlbumFiles.downloadDir(UID), "20240313_091500.avi", 1500);
        PlaybackLocalActivity a = playFirstDownload();
        assertEquals("2024-03-13 09:15:00", text(a, R.id.toolbar_title));
        MyLiveViewGLMonitor monitor = a.findViewById(R.id.playbacklocalactivity_monitor);
        ProgressBar progress = a.findViewById(R.id.playbacklocalactivity_progress);
        // Polls until playback has moved the bar, so the frame and maximum checks run only after
        // decoding has begun.
        AlbumFiles.waitFor(() -> progress.getProgress() > 0);
        assertNotNull(monitor.getFrame());
        assertEquals(2000, progress.getMax());
        // The button shows the next action, so while the recording plays it reads pause.
        assertEquals(a.getString(R.string.playbacklocalactivity_pause), text(a, R.id.playbacklocalactivity_play));

        a.findViewById(R.id.playbacklocalactivity_play).performClick();
        assertEquals(a.getString(R.string.playbacklocalactivity_play), text(a, R.id.playbacklocalactivity_play));
        // Two half-second gaps, each followed by draining the main looper, must leave the bar
        // unchanged. This shows the pause stops progress updates and not just the label.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int held = progress.getProgress();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(held, progress.getProgress());
        // A held value below the maximum shows the pause landed before the end of the recording.
        assertTrue(held < 2000);

        a.findViewById(R.id.playbacklocalactivity_play).performClick();
        assertEquals(a.getString(R.string.playbacklocalactivity_pause), text(a, R.id.playbacklocalactivity_play));
        // settle lets playback run to its end. The bar is then full, the time reads end over end,
        // and the button falls back to play.
        SimCameras.settle();
        assertEquals(2000, progress.getProgress());
        assertEquals("00:02 / 00:02", text(a, R.id.playbacklocalactivity_time));
        assertEquals(a.getString(R.string.playbacklocalactivity_play), text(a, R.id.playbacklocalactivity_play));

        // play again from the start
        a.findViewById(R.id.playbacklocalactivity_play).performClick();
        // A tap after the end restarts from the beginning, which shows as the bar dropping back
        // below its maximum.
        AlbumFiles.waitFor(() -> progress.getProgress() < 2000);
        assertEquals(a.getString(R.string.playbacklocalactivity_pause), text(a, R.id.playbacklocalactivity_play));
    }

    @Test
    public void anUnreadableOrMissingFileIsReported() throws Exception {
        // A file with a recording's name but plain text inside, so the album lists it but the
        // player cannot parse it.
        new File(AlbumFiles.downloadDir(UID)).mkdirs();
        FileOutputStream out = new FileOutputStream(AlbumFiles.downloadDir(UID) + "20240312_081500.avi");
        out.write("not a recording".getBytes("US-ASCII"));
        out.close();
        PlaybackLocalActivity a = playFirstDownload();
        // Lets the player attempt the read before the toast and the button are checked.
        SimCameras.settle();
        assertEquals(a.getString(R.string.data_parsing_error), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.playbacklocalactivity_play), text(a, R.id.playbacklocalactivity_play));
        // No frame ever reached the monitor, so nothing stale is on screen.
        assertNull(((MyLiveViewGLMonitor) a.findViewById(R.id.playbacklocalactivity_monitor)).getFrame());

        // Cleared so the next toast check can only see a toast raised by the second activity.
        ShadowToast.reset();
        // The intent is built by hand with the keys file_path, uid and strat_time as they stand.
        // file_path points under photoDir, where this test wrote nothing, and the start time is
        // empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackLocalActivity.class)
                .putExtra("file_path", photoDir(UID) + "20240301_000000.avi").putExtra("uid", UID).putExtra("strat_time", "");
        a = Robolectric.buildActivity(PlaybackLocalActivity.class, intent).setup().get();
        // No settle runs here, so a missing file is reported during setup itself.
        assertEquals(a.getString(R.string.data_parsing_error), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.playbacklocalactivity_play), text(a, R.id.playbacklocalactivity_play));
    }
}
