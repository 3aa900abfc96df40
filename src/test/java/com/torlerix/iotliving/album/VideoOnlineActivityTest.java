/*
 * Tests of the screen that lists the recordings on a camera's card and downloads one into the
 * album. Each test opens the album, presses its TF button, and builds VideoOnlineActivity from the
 * started intent. It then settles so the simulated camera's listing arrives. rows lays out the
 * list and reads each row's time, and tap clicks a row by position. The first test downloads one
 * recording, checks the file and the album, and retries. The second covers a dropped connection, a
 * recording gone after listing, and an empty card.
 */
package com.torlerix.iotliving.album;

import static com.torlerix.iotliving.album.AlbumFiles.UID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.activity.home.VideoOnlineActivity;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoOnlineActivityTest {
    private MyCamera camera;

    @Before
    public void setUp() {
        SimCameras.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumFiles.clean();
        camera = SimCameras.connected(UID, "admin");
    }

    /** The screen as the album's TF button opens it. */
    private VideoOnlineActivity openFrom(DeviceAlbumActivity album) {
        // The button only records a started intent, so the screen is built from it and gets the
        // extras the album gave it.
        album.findViewById(R.id.radio_group_record_sdvideophoto_sd).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        VideoOnlineActivity a = Robolectric.buildActivity(VideoOnlineActivity.class, intent).setup().get();
        // Waits for the camera's listing reply, so callers see the rows without further idling.
        SimCameras.settle();
        return a;
    }

    private static List<String> rows(VideoOnlineActivity a) {
        ListView list = a.findViewById(R.id.videoonlineactivity_list);
        // Measured and laid out at a fixed 480 by 800 so the ListView creates its row views.
        // Without this, getChildCount is 0 and every test would see an empty list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.videoonlineactivity_item_time)).getText().toString());
        }
        return out;
    }

    private static void tap(VideoOnlineActivity a, int row) {
        ListView list = a.findViewById(R.id.videoonlineactivity_list);
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void theCardsRecordingsAreListedAndOneIsDownloadedForTheAlbum() throws Exception {
        DeviceAlbumActivity album = AlbumFiles.open(UID, 0).get();
        // The album is switched to its download tab first, so reading its rows later shows what
        // this screen downloaded.
        album.findViewById(R.id.radio_group_record_sd_download).performClick();
        VideoOnlineActivity a = openFrom(album);
        List<String> times = rows(a);
        assertEquals(3, times.size());
        assertEquals(View.GONE, a.findViewById(R.id.videoonlineactivity_empty).getVisibility());
        String info = ((TextView) ((ListView) a.findViewById(R.id.videoonlineactivity_list)).getChildAt(2)
                .findViewById(R.id.videoonlineactivity_item_info)).getText().toString();
        // The info line must be "rec_", fourteen digits, ".avi · 2 s". The actual text is passed
        // as the message so a mismatch shows it.
        assertTrue(info, info.matches("rec_\\d{14}\\.avi · 2 s"));

        tap(a, 2);
        SimCameras.settle();
        assertEquals(a.getString(R.string.videoonlineactivity_downloaded), ShadowToast.getTextOfLatestToast());
        // The saved file name is derived from the row's time by dropping dashes and colons and
        // turning the space into an underscore. For example, "2024-03-13 09:15:00" becomes
        // "20240313_091500.avi".
        String name = times.get(2).replace("-", "").replace(":", "").replace(" ", "_") + ".avi";
        File file = new File(AlbumFiles.downloadDir(UID) + name);
        // The first eight bytes must read HISIMREC in ASCII, so the file holds the camera's
        // recording and not a placeholder.
        byte[] magic = new byte[8];
        new FileInputStream(file).read(magic);
        assertEquals("HISIMREC", new String(magic, "US-ASCII"));
        // More than 16 KiB shows the body was written, not just a header.
        assertTrue(file.length() > 16 * 1024);
        // The album opened earlier now lists exactly the downloaded recording's time.
        assertEquals(Arrays.asList(times.get(2)), DeviceAlbumActivityTest.rows(album));

        tap(a, 2);
        SimCameras.settle();
        assertEquals(a.getString(R.string.videoonlineactivity_already), ShadowToast.getTextOfLatestToast());
        // The repeat tap is refused with its own toast and leaves the single file in place.
        assertEquals(1, new File(AlbumFiles.downloadDir(UID)).list().length);
    }

    @Test
    public void aLostConnectionOrAnErasedRecordingLeavesNoFileAndAnEmptyCardListsNothing() throws Exception {
        DeviceAlbumActivity album = AlbumFiles.open(UID, 0).get();
        VideoOnlineActivity a = openFrom(album);
        assertEquals(3, rows(a).size());
        // The connection drops after the tap but before settling, so the download fails partway
        // through.
        tap(a, 1);
        camera.disconnect(1);
        SimCameras.settle();
        assertEquals(a.getString(R.string.videoonlineactivity_download_failed), ShadowToast.getTextOfLatestToast());
        // Comparing with an empty array also requires the folder to exist, since File.list() on a
        // missing folder returns null. No partial file may be left in it.
        assertArrayEquals(new String[0], new File(AlbumFiles.downloadDir(UID)).list());

        // the card is formatted after it was listed
        camera.connect();
        // The reconnect is settled before the next command, so that command reaches a logged-in
        // camera.
        SimCameras.settle();
        // The screen keeps the rows it listed before this command, so row 0 below refers to a
        // recording the camera no longer serves.
        camera.sendIOCtrl(28947, null);
        SimCameras.settle();
        // Cleared so the next check cannot be satisfied by the toast from the earlier failure.
        ShadowToast.reset();
        tap(a, 0);
        SimCameras.settle();
        assertEquals(a.getString(R.string.videoonlineactivity_download_failed), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[0], new File(AlbumFiles.downloadDir(UID)).list());

        // opened again, the formatted card lists nothing
        a = openFrom(album);
        assertEquals(0, rows(a).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoonlineactivity_empty).getVisibility());
    }
}
