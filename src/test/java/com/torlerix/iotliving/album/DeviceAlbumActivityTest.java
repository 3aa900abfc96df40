/*
 * Drives DeviceAlbumActivity under Robolectric against a simulated connected camera, checking the
 * photo grid and its full-screen viewer, multi-select delete, keyword search, the download list
 * with swipe delete, conversion and copying to the convert folder, and the card button. setUp
 * resets the simulated cameras, mounts external storage and empties the album folders before
 * connecting a camera, so no files carry over between tests. Each test writes files through
 * AlbumFiles, opens the activity, then acts through the static helpers at the end. Those helpers
 * idle the main looper before reading views, so posted list updates and dialogs are in place.
 * Background work is awaited with waitFor or SimCameras.settle rather than fixed sleeps.
 */
package com.torlerix.iotliving.album;

import static com.torlerix.iotliving.album.AlbumFiles.UID;
import static com.torlerix.iotliving.album.AlbumFiles.cells;
import static com.torlerix.iotliving.album.AlbumFiles.click;
import static com.torlerix.iotliving.album.AlbumFiles.downloadDir;
import static com.torlerix.iotliving.album.AlbumFiles.find;
import static com.torlerix.iotliving.album.AlbumFiles.longPress;
import static com.torlerix.iotliving.album.AlbumFiles.names;
import static com.torlerix.iotliving.album.AlbumFiles.open;
import static com.torlerix.iotliving.album.AlbumFiles.photoDir;
import static com.torlerix.iotliving.album.AlbumFiles.tap;
import static com.torlerix.iotliving.album.AlbumFiles.text;
import static com.torlerix.iotliving.album.AlbumFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.activity.home.VideoOnlineActivity;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.TransDialog;
import com.torlerix.iotliving.hichip.activity.PlaybackLocalActivity;
import com.torlerix.iotliving.searchbox.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DeviceAlbumActivityTest {
    /**
     * Connected afresh in every setUp under UID; snapshots are written through it, and one test
     * disconnects it.
     */
    private MyCamera camera;

    @Before
    public void setUp() {
        // The order matters: the simulated cameras are reset before a new one is connected, and
        // the folders are emptied before any test writes files.
        SimCameras.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumFiles.clean();
        camera = SimCameras.connected(UID, "admin");
    }

    @Test
    public void photosAreGroupedByDayNewestFirstAndTheViewerPlaysAVideo() throws Exception {
        AlbumFiles.snapshot(camera, "20240310_101010.jpg");
        AlbumFiles.snapshot(camera, "20240311_080000.jpg");
        File video = AlbumFiles.record(camera, photoDir(UID), "20240311_121212.avi", 500);
        AlbumFiles.snapshot(camera, UID + ".jpg");
        // The grid is built from the files already on disk when the activity opens, so every file
        // is written first.
        DeviceAlbumActivity a = open(UID, 3).get();

        // Each "#" is a day header, and days and files are newest first. The recording made later
        // in the day comes before that day's earlier photo. The file named after the uid is not
        // listed.
        assertEquals(Arrays.asList("#", "20240311_121212.avi", "20240311_080000.jpg", "#", "20240310_101010.jpg"), cells(a));

        tap(a, "20240311_121212.avi");
        View viewer = a.findViewById(R.id.parent);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        assertEquals("20240311_121212.avi", text(a, R.id.tv_nmae));
        // The counter counts files only, not headers: the recording is the first of three.
        assertEquals("1/3", text(a, R.id.tv_number));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Page 2 is the third file, the oldest photo; idling lets the page-change callback update
        // the name and the counter.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20240310_101010.jpg", text(a, R.id.tv_nmae));
        assertEquals("3/3", text(a, R.id.tv_number));

        // Without smooth scrolling the page is at scrollX at once, which is what page() looks for.
        pager.setCurrentItem(0, false);
        page(pager).findViewById(R.id.ivplay).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaybackLocalActivity.class.getName(), started.getComponent().getClassName());
        // Canonical paths are compared, so two spellings of the same path still match.
        assertEquals(video.getCanonicalPath(), new File(started.getStringExtra("file_path")).getCanonicalPath());
        assertEquals(UID, started.getStringExtra("uid"));
        // The start time is formatted from the digits of the file name as year-month-day
        // hours:minutes:seconds.
        assertEquals("2024-03-11 12:12:12", started.getStringExtra("strat_time"));
        // Starting playback leaves the viewer open; only a tap on a photo closes it.
        assertEquals(View.VISIBLE, viewer.getVisibility());

        // a photo page has no play button, and a tap on it closes the viewer
        pager.setCurrentItem(1, false);
        View photoPage = page(pager);
        assertEquals(View.GONE, photoPage.findViewById(R.id.ivplay).getVisibility());
        photoPage.findViewById(R.id.photo).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, viewer.getVisibility());

        // The grid before the rescan, to compare against after it.
        java.util.List<String> shown = cells(a);

        // a new recording rescans the folder: after a tab switch each file is listed once
        a.sendBroadcast(new Intent("com.android.newvideo"));
        shadowOf(Looper.getMainLooper()).idle();
        // names counts files only, so it returns to three once the rescan has landed. Leaving the
        // tab and coming back rebuilds the grid, and an equal list shows that no file was added
        // twice.
        waitFor(() -> names(a).size() == 3);
        click(a, R.id.radio_group_record_sd_download);
        click(a, R.id.radio_group_sdvideophoto_photo);
        assertEquals(shown, cells(a));
    }

    @Test
    public void deleteModeSelectsUpToFiveAndDeletesThemAfterConfirmation() throws Exception {
        // Seven photos from one day, with names ending 0 to 6, so the one ending 6 is the newest
        // and comes first.
        for (int i = 0; i < 7; i++) {
            AlbumFiles.snapshot(camera, "20240312_10000" + i + ".jpg");
        }
        DeviceAlbumActivity a = open(UID, 7).get();

        // A long press enters delete mode with the pressed file already selected, and it hides the
        // tab bar.
        longPress(a, "20240312_100006.jpg");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_photo_delete).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_radio_group_sdvideophoto).getVisibility());
        assertEquals("1 selected", text(a, R.id.tv_selected));
        // Four more taps bring the count to the limit of five.
        for (int i = 5; i >= 2; i--) {
            tap(a, "20240312_10000" + i + ".jpg");
        }
        assertEquals("5 selected", text(a, R.id.tv_selected));
        // A sixth selection is refused with a toast, and the count stays at five.
        tap(a, "20240312_100001.jpg");
        assertEquals("5次了", ShadowToast.getTextOfLatestToast());
        assertEquals("5 selected", text(a, R.id.tv_selected));

        menu(a, R.id.action_delete);
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        // The prompt states the count when more than one file is selected.
        assertEquals("Delete the 5 selected files?", prompt.getMessage().getText().toString());
        prompt.findViewById(R.id.tv_prompt_confirm).performClick();
        // waitFor polls until the grid has reloaded with only the two files that were not
        // selected.
        waitFor(() -> names(a).size() == 2);
        assertEquals(Arrays.asList("20240312_100001.jpg", "20240312_100000.jpg"), names(a));
        // File.list gives no order, so the names on disk are sorted before comparing.
        assertEquals(Arrays.asList("20240312_100000.jpg", "20240312_100001.jpg"), sorted(new File(photoDir(UID)).list()));
        assertEquals(View.GONE, a.findViewById(R.id.rl_photo_delete).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_radio_group_sdvideophoto).getVisibility());

        // select all, deselect all, and a prompt for a single file
        longPress(a, "20240312_100001.jpg");
        // tv_all toggles: with two files left it selects both and its label changes to deselect.
        click(a, R.id.tv_all);
        assertEquals("2 selected", text(a, R.id.tv_selected));
        assertEquals("Deselect all", text(a, R.id.tv_all));
        click(a, R.id.tv_all);
        assertEquals("0 selected", text(a, R.id.tv_selected));
        // With nothing selected, delete opens no prompt, so the number of shown dialogs does not
        // change.
        int shown = ShadowDialog.getShownDialogs().size();
        menu(a, R.id.action_delete);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        tap(a, "20240312_100000.jpg");
        menu(a, R.id.action_delete);
        prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        // A single selected file gets the singular wording.
        assertEquals("Delete the selected file?", prompt.getMessage().getText().toString());
        prompt.findViewById(R.id.tv_prompt_cancel).performClick();
        assertTrue(new File(photoDir(UID) + "20240312_100000.jpg").exists());
    }

    @Test
    public void upBackAndLongPressLeaveDeleteModeWithNothingLeftOver() throws Exception {
        for (int i = 0; i < 7; i++) {
            AlbumFiles.snapshot(camera, "20240312_10000" + i + ".jpg");
        }
        DeviceAlbumActivity a = open(UID, 7).get();

        // a file past the first five, then select all, then up
        longPress(a, "20240312_100006.jpg");
        // The long-pressed file and one more are selected; "all" then fills up to the limit of
        // five and no further.
        tap(a, "20240312_100000.jpg");
        click(a, R.id.tv_all);
        assertEquals("5 selected", text(a, R.id.tv_selected));
        // The up button leaves delete mode without finishing the activity.
        upButton(a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_photo_delete).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_radio_group_sdvideophoto).getVisibility());
        assertFalse(a.isFinishing());

        // back, then a long press, leave it too; the label and count start afresh each time
        longPress(a, "20240312_100006.jpg");
        // On entering delete mode again, the label starts over at select all.
        assertEquals("Select all", text(a, R.id.tv_all));
        // Back while in delete mode only leaves the mode.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.findViewById(R.id.rl_photo_delete).getVisibility());
        longPress(a, "20240312_100006.jpg");
        // A long press while already in delete mode leaves it as well.
        longPress(a, "20240312_100004.jpg");
        assertEquals(View.GONE, a.findViewById(R.id.rl_photo_delete).getVisibility());
        assertFalse(a.isFinishing());

        // "all" after those exits still deletes the five it announces, counting the fifth
        // photo that was checked before it
        longPress(a, "20240312_100000.jpg");
        // Two files are checked before "all", and the count still stops at five, including them.
        tap(a, "20240312_100002.jpg");
        click(a, R.id.tv_all);
        assertEquals("5 selected", text(a, R.id.tv_selected));
        menu(a, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_confirm).performClick();
        waitFor(() -> names(a).size() == 2);
        // Five of the seven are gone from disk, leaving two.
        assertEquals(2, new File(photoDir(UID)).list().length);

        // with delete mode off, back closes the album
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchFiltersPhotosByNameAndDownloadsByStartTimeAndTheBannerClearsIt() throws Exception {
        AlbumFiles.snapshot(camera, "20240312_080000.jpg");
        AlbumFiles.snapshot(camera, "20240312_090000.jpg");
        AlbumFiles.snapshot(camera, "20240313_080000.jpg");
        AlbumFiles.record(camera, downloadDir(UID), "20240312_081500.avi", 0);
        AlbumFiles.record(camera, downloadDir(UID), "20240313_091500.avi", 0);
        AlbumFiles.record(camera, downloadDir(UID), "20240313_101500.avi", 0);
        DeviceAlbumActivity a = open(UID, 3).get();

        // On the photo tab a keyword matches file names that contain it, and the banner echoes the
        // keyword in quotes.
        search(a, "20240312");
        assertEquals(Arrays.asList("20240312_090000.jpg", "20240312_080000.jpg"), names(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_bg).getVisibility());
        assertEquals("\"20240312\"", text(a, R.id.tv_search_key));
        // A tap on the banner drops the filter and hides the banner.
        click(a, R.id.search_bg);
        assertEquals(3, names(a).size());
        assertEquals(View.GONE, a.findViewById(R.id.search_bg).getVisibility());

        // a filter does not outlive a tab switch, on either tab
        search(a, "20240313");
        // Switching tabs clears a filter that is still active.
        click(a, R.id.radio_group_record_sd_download);
        assertEquals(View.GONE, a.findViewById(R.id.search_bg).getVisibility());
        // The download tab lists start times, newest first.
        assertEquals(Arrays.asList("2024-03-13 10:15:00", "2024-03-13 09:15:00", "2024-03-12 08:15:00"), rows(a));
        // On the download tab a keyword matches the shown time text, not the file name.
        search(a, "2024-03-13");
        assertEquals(Arrays.asList("2024-03-13 10:15:00", "2024-03-13 09:15:00"), rows(a));
        click(a, R.id.radio_group_sdvideophoto_photo);
        assertEquals(3, names(a).size());
        click(a, R.id.radio_group_record_sd_download);
        assertEquals(3, rows(a).size());

        // Any part of the time text matches, including text that runs across the date and the
        // hour.
        search(a, "03-13 10");
        assertEquals(Arrays.asList("2024-03-13 10:15:00"), rows(a));
        assertEquals("\"03-13 10\"", text(a, R.id.tv_search_key));
        // An empty keyword clears the filter just as the banner does.
        search(a, "");
        assertEquals(3, rows(a).size());
        assertEquals(View.GONE, a.findViewById(R.id.search_bg).getVisibility());
        search(a, "2024-03-12");
        click(a, R.id.search_bg);
        assertEquals(3, rows(a).size());
    }

    @Test
    public void downloadTabShowsTimeAndSizePlaysARowAndDeletesBySwipe() throws Exception {
        File old = AlbumFiles.record(camera, downloadDir(UID), "20240312_081500.avi", 300);
        File recent = AlbumFiles.record(camera, downloadDir(UID), "20240313_091500.avi", 300);
        // No photos are expected; only the download tab is used.
        DeviceAlbumActivity a = open(UID, 0).get();
        click(a, R.id.radio_group_record_sd_download);
        assertEquals(Arrays.asList("2024-03-13 09:15:00", "2024-03-12 08:15:00"), rows(a));
        ListView list = a.findViewById(R.id.list_video_local);
        // The size column shows HiTools.formatFileSize of the file's length.
        assertEquals(HiTools.formatFileSize(recent.length()),
                ((TextView) list.getChildAt(0).findViewById(R.id.txt_size)).getText().toString());

        // A click on a row plays that file with the same extras as the viewer's play button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaybackLocalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(recent.getCanonicalPath(), new File(started.getStringExtra("file_path")).getCanonicalPath());
        assertEquals(UID, started.getStringExtra("uid"));
        assertEquals("2024-03-13 09:15:00", started.getStringExtra("strat_time"));

        // swipe the second row left and tap its delete button
        View row = list.getChildAt(1);
        // Touches go to the vertical middle of the second row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 px from the right edge; ten moves of 40 px carry it 400 px to the
        // left, where it is released.
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * 40, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 400, y);
        // Lays out the list again so the swiped row shows its button before it is tapped.
        rows(a);
        // The middle of an 80 dp area at the right edge: at a density of 1 that is 80 px, so 40 px
        // left of the edge.
        float button = list.getWidth() - HiTools.dip2px(a, 80) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, button, y);
        touch(list, MotionEvent.ACTION_UP, button, y);
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.tips_delete_video_local), prompt.getMessage().getText().toString());
        prompt.findViewById(R.id.tv_prompt_confirm).performClick();
        // The file is deleted as soon as the prompt is confirmed, without waiting for background
        // work.
        assertFalse(old.exists());
        assertEquals(Arrays.asList("2024-03-13 09:15:00"), rows(a));

        // the deleted file stays gone after a tab switch, and a new download is listed once
        click(a, R.id.radio_group_sdvideophoto_photo);
        // Rebuilding the list by switching tabs does not bring the deleted file back.
        click(a, R.id.radio_group_record_sd_download);
        assertEquals(Arrays.asList("2024-03-13 09:15:00"), rows(a));
        AlbumFiles.record(camera, downloadDir(UID), "20240314_101500.avi", 0);
        // The broadcast relists the folder; the tab switch after it shows that the new file is
        // listed only once.
        a.sendBroadcast(new Intent("com.android.newvideodownload"));
        assertEquals(Arrays.asList("2024-03-14 10:15:00", "2024-03-13 09:15:00"), rows(a));
        click(a, R.id.radio_group_sdvideophoto_photo);
        click(a, R.id.radio_group_record_sd_download);
        assertEquals(Arrays.asList("2024-03-14 10:15:00", "2024-03-13 09:15:00"), rows(a));
    }

    @Test
    public void aRecordingConvertsToMp4WithProgressCancelAndAlreadyConverted() throws Exception {
        // A complete recording, which converts to the end.
        AlbumFiles.record(camera, downloadDir(UID), "20240313_091500.avi", 1500);
        // a download cut off inside its header
        File cut = new File(downloadDir(UID) + "20240312_081500.avi");
        FileOutputStream out = new FileOutputStream(cut);
        out.write("HISIMREC".getBytes("US-ASCII"));
        out.write(new byte[6]);
        out.close();
        // a recording of eight large (sparse) frames, which keeps the stand-in converting a while
        RandomAccessFile big = new RandomAccessFile(downloadDir(UID) + "20240311_071500.avi", "rw");
        big.write("HISIMREC".getBytes("US-ASCII"));
        writeInts(big, 320, 176, 5);
        for (int i = 0; i < 8; i++) {
            writeInts(big, 1, i * 200, 0, 32 << 20);
            big.seek(big.getFilePointer() + (32 << 20));
        }
        // Seeking past the end does not grow a file, so setLength makes it cover the last skipped
        // body: 20 + 8 × (16 + 33,554,432) = 268,435,604 bytes.
        big.setLength(big.getFilePointer());
        big.close();
        DeviceAlbumActivity a = open(UID, 0).get();
        click(a, R.id.radio_group_record_sd_download);
        // Rows are newest first, so row 0 is the complete recording, row 1 the cut one and row 2
        // the large one.
        rows(a);
        ListView list = a.findViewById(R.id.list_video_local);
        File mp4 = new File(HiDataValue.LOCAL_CONVERT_PATH + UID + "/20240313_091500.mp4");

        convert(list, 0);
        TransDialog dialog = (TransDialog) AlbumFiles.waitForDialog(TransDialog.class);
        TextView button = dialog.findViewById(R.id.tv_cancel);
        // The dialog's cancel button turns into finish when conversion ends.
        waitFor(() -> button.getText().toString().equals(a.getString(R.string.finish)));
        // The progress bar draws its percentage as text, read through drawnText.
        assertEquals("100%", drawnText(dialog.getProgressBarView()));
        button.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(mp4.exists());
        byte[] magic = new byte[8];
        new FileInputStream(mp4).read(magic);
        // The output starts with the header the converter writes.
        assertEquals("HISIMMP4", new String(magic, "US-ASCII"));
        // An existing output makes a second conversion refuse with a toast.
        convert(list, 0);
        assertEquals(a.getString(R.string.file_alearly_convert), ShadowToast.getTextOfLatestToast());

        // cancelled while it runs: the output goes. Tasks run one by one, so the progress
        // dialog is cancelled before the stand-in's later reports are handled.
        File bigMp4 = new File(HiDataValue.LOCAL_CONVERT_PATH + UID + "/20240311_071500.mp4");
        // The looper is not idled here, so the loop below can stop as soon as the progress dialog
        // shows.
        convert(list, 2, false);
        long end = System.currentTimeMillis() + 10000;
        // Runs main-looper tasks one at a time until a TransDialog is showing, yielding while the
        // queue is empty so the converting thread can post; the loop fails after ten seconds.
        while (!(ShadowDialog.getLatestDialog() instanceof TransDialog && ShadowDialog.getLatestDialog().isShowing())) {
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.yield();
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel);
        assertEquals(a.getString(R.string.cancel), cancel.getText().toString());
        // The output exists while conversion runs, so its removal after cancel is what is checked.
        assertTrue(bigMp4.exists());
        cancel.performClick();
        SimCameras.settle();
        assertFalse(bigMp4.exists());

        // a recording that cannot be read leaves nothing behind, so a retry reads it again
        File cutMp4 = new File(HiDataValue.LOCAL_CONVERT_PATH + UID + "/20240312_081500.mp4");
        for (int i = 0; i < 2; i++) {
            // Cleared so that waitFor sees this round's toast and not the last one.
            ShadowToast.reset();
            convert(list, 1);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(a.getString(R.string.data_parsing_error), ShadowToast.getTextOfLatestToast());
            // No output is left, which is why the second round reads the file again instead of
            // being refused.
            assertFalse(cutMp4.exists());
        }

        // a download gone from the folder does not start, and leaves no empty output that would
        // refuse the next try as already converted
        assertTrue(new File(downloadDir(UID) + "20240311_071500.avi").delete());
        convert(list, 2);
        assertEquals("转换失败", ShadowToast.getTextOfLatestToast());
        assertFalse(bigMp4.exists());
    }

    @Test
    public void anMp4IsCopiedToTheConvertFolderOnce() throws Exception {
        // An mp4 download is copied rather than converted.
        File src = AlbumFiles.record(camera, downloadDir(UID), "20240314_101500.mp4", 300);
        DeviceAlbumActivity a = open(UID, 0).get();
        click(a, R.id.radio_group_record_sd_download);
        rows(a);
        ListView list = a.findViewById(R.id.list_video_local);
        list.getChildAt(0).findViewById(R.id.iv_transcoding).performClick();
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.tint_to_album), prompt.getMessage().getText().toString());
        prompt.findViewById(R.id.tv_prompt_confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.success_to_album), ShadowToast.getTextOfLatestToast());
        File copy = new File(HiDataValue.LOCAL_CONVERT_PATH + UID + "/20240314_101500.mp4");
        // The copy has the same length as its source.
        assertEquals(src.length(), copy.length());
        // The first broadcast sent asks the media scanner to index the copy's path.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        // Once the copy exists, a second confirm is refused with a toast.
        list.getChildAt(0).findViewById(R.id.iv_transcoding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_confirm).performClick();
        assertEquals(a.getString(R.string.file_alearly_convert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTfButtonOpensTheCardsRecordingsOnlyForALoggedInCamera() throws Exception {
        DeviceAlbumActivity a = open(UID, 0).get();
        RadioGroup tabs = a.findViewById(R.id.radio_group_sdvideophoto);
        // Leaving the photo tab first shows that the card button does not change which tab is
        // checked.
        click(a, R.id.radio_group_record_sd_download);
        a.findViewById(R.id.radio_group_record_sdvideophoto_sd).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoOnlineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(UID, started.getExtras().getString("uid"));
        assertEquals(R.id.radio_group_record_sd_download, tabs.getCheckedRadioButtonId());

        // After the disconnect settles, the camera is no longer logged in, so the card button only
        // shows a toast.
        camera.disconnect(1);
        SimCameras.settle();
        click(a, R.id.radio_group_sdvideophoto_photo);
        a.findViewById(R.id.radio_group_record_sdvideophoto_sd).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.click_offline_setting), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.radio_group_sdvideophoto_photo, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void anUnknownCameraClosesTheAlbumAndOddFilesAreSkipped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAlbumActivity.class).putExtra("uid", "SIMU-999999-NONE");
        ActivityController<DeviceAlbumActivity> c = Robolectric.buildActivity(DeviceAlbumActivity.class, intent).setup();
        assertTrue(c.get().isFinishing());
        assertEquals(c.get().getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
        // Takes the finished activity through to destroy so it does not linger into the next part.
        c.pause().stop().destroy();

        // a file without an extension, another type, and an empty recording are not listed, and
        // the listing thread does not die (on a phone that ends the app)
        final java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // Gathers exceptions that no thread catches, so a crash on the listing thread fails the
        // check below.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            AlbumFiles.snapshot(camera, "20240312_080000.jpg");
            new FileOutputStream(photoDir(UID) + "README").close();
            new FileOutputStream(photoDir(UID) + "20240312_090000.txt").close();
            new FileOutputStream(photoDir(UID) + "20240312_100000.avi").close();
            assertEquals(Arrays.asList("20240312_080000.jpg"), names(open(UID, 1).get()));
            // Gives the listing thread time to throw after the grid is shown.
            Thread.sleep(100);
            assertEquals(Arrays.asList(), crashes);
        } finally {
            // Restores the default handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    /**
     * Settles background work after confirming.
     */
    private static void convert(ListView list, int row) {
        convert(list, row, true);
    }

    /** The row's transcode icon, then yes in the prompt. */
    private static void convert(ListView list, int row, boolean idle) {
        list.getChildAt(row).findViewById(R.id.iv_transcoding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_confirm).performClick();
        // With idle false the caller steps the looper itself.
        if (idle) {
            SimCameras.settle();
        }
    }

    /** The text that a view draws: the progress bar writes its percentage. */
    private static String drawnText(View view) {
        StringBuilder drawn = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /**
     * Writes each value as four bytes, lowest byte first: 0x01020304 is written as 04 03 02 01.
     */
    private static void writeInts(RandomAccessFile f, int... values) throws IOException {
        for (int v : values) {
            f.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
        }
    }

    private static void touch(View v, int action, float x, float y) {
        // The down time is 0 and the event time is now; after dispatch the event goes back to the
        // pool, and idling runs anything the touch posted.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types keyword into the search bar of the toolbar's search action and searches. */
    static void search(DeviceAlbumActivity a, String keyword) {
        menu(a, R.id.action_search);
        SearchFragment f = (SearchFragment) a.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        Dialog d = f.getDialog();
        ((EditText) d.findViewById(R.id.searchbox_fragment_keyword)).setText(keyword);
        d.findViewById(R.id.searchbox_fragment_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start times that the download list shows. */
    static java.util.List<String> rows(DeviceAlbumActivity a) {
        ListView list = a.findViewById(R.id.list_video_local);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_time)).getText().toString());
        }
        return out;
    }

    /**
     * Sorts the array in place and returns a list backed by that same array.
     */
    static java.util.List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /**
     * performIdentifierAction returns true only when the item was handled, so an item that is
     * missing fails here. Idling before lets a rebuilt menu appear; idling after lets the action's
     * posted work run.
     */
    static void menu(DeviceAlbumActivity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first ImageButton child of the toolbar is taken as the up button; it fails if there is
     * none.
     */
    static View upButton(DeviceAlbumActivity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up button");
    }

    /** The viewer's page on screen. */
    private static View page(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page");
    }
}
