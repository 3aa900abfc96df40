/*
 * Album test helpers that create real files in the app's folders and then drive
 * DeviceAlbumActivity over them. A test calls clean() first, then makes files with snapshot() or
 * record(), dated by their yyyyMMdd_HHmmss names. It then calls open(), which waits until the grid
 * shows the expected number of files. Because the album lists its folder on a background thread,
 * every read goes through waitFor(), which runs the main looper and polls. cells() forces a
 * measure and layout of the grid, and names(), cell(), tap() and longPress() all rely on that.
 */
package com.torlerix.iotliving.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Test support for the album: files made the way the live view makes them (a snapshot saved with
 * HiTools, a recording through MyCamera.startRecording), with the live view's yyyyMMdd_HHmmss
 * names, and the album screen opened on them.
 */
final class AlbumFiles {
    static final String UID = "TEST-000000-AAAAA";

    private AlbumFiles() {
    }

    /** Removes every file of the app's folder (snapshots, recordings, downloads, conversions). */
    static void clean() {
        // The root folder itself is deleted too, not only its contents.
        delete(new File(HiDataValue.LOCAL_VIDEO_PATH));
    }

    /**
     * Depth-first: children are removed before their folder, since File.delete fails on a
     * non-empty directory. listFiles gives null for a plain file or a missing path, which ends the
     * recursion. The results of the deletes are ignored.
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

    /** The folder of the live view's snapshots and recordings. */
    static String photoDir(String uid) {
        return HiDataValue.ROOTPATH + "IOTLiving/" + uid + "/";
    }

    static String downloadDir(String uid) {
        return HiDataValue.ONLINE_VIDEO_PATH + uid + "/";
    }

    static long time(String name) {
        try {
            // The first 15 characters are the 8-digit date, an underscore and the 6-digit time.
            // They are parsed in the default time zone. A shorter or non-matching name throws
            // IllegalArgumentException carrying the name.
            return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(name.substring(0, 15)).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(name);
        }
    }

    /** A snapshot as the live view saves it, dated by its name. */
    static File snapshot(MyCamera camera, String name) {
        File f = new File(photoDir(camera.getUid()) + name);
        // Saves the camera's current snapshot through HiTools and fails at once if the save
        // reports false.
        if (!HiTools.saveImage(f.getPath(), camera.getSnapshot())) {
            throw new IllegalStateException("snapshot " + f);
        }
        // Only names that start with a digit are given a parsed date. Any other name keeps the
        // time it was written.
        if (Character.isDigit(name.charAt(0))) {
            f.setLastModified(time(name));
        }
        return f;
    }

    /** A recording of the camera's live picture (about ms long), dated by its name. */
    static File record(MyCamera camera, String folder, String name, long ms) throws InterruptedException {
        File f = new File(folder + name);
        // Parent folders are created first because the recording writes straight to this path.
        f.getParentFile().mkdirs();
        camera.startRecording(f.getPath());
        // The recording length comes from sleeping between start and stop, so it is only
        // approximate. Unlike snapshot, the name is always parsed, so it must start with the date
        // pattern.
        Thread.sleep(ms);
        camera.stopRecording();
        f.setLastModified(time(name));
        return f;
    }

    static ActivityController<DeviceAlbumActivity> open(String uid, final int files) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAlbumActivity.class).putExtra("uid", uid);
        ActivityController<DeviceAlbumActivity> c = Robolectric.buildActivity(DeviceAlbumActivity.class, intent).setup();
        final DeviceAlbumActivity a = c.get();
        // Returns only when the grid shows exactly the given number of file cells. If it never
        // does, waitFor fails with "timed out".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(a).size() == files;
            }
        });
        return c;
    }

    /** Runs the main looper until condition holds (the album lists its folder on a thread). */
    static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 500 rounds, each idling the main looper, checking the condition and then
            // sleeping 10 ms: about 5 s plus the looper work. The condition is tested after each
            // idle, so it sees any results already posted. Any exception, including an
            // interruption, is rethrown wrapped in a RuntimeException.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for a dialog of the type to show, and gives it. */
    static Dialog waitForDialog(final Class<? extends Dialog> type) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the type and isShowing are required, so a dialog of that type that is
                // already dismissed does not count.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static AdapterView<?> grid(DeviceAlbumActivity a) {
        return a.findViewById(R.id.PhoneImageGrid);
    }

    /** The grid's cells in order: file names, and "#" for a day header. */
    static List<String> cells(DeviceAlbumActivity a) {
        AdapterView<?> grid = grid(a);
        // Measuring and laying out at the grid's current size makes the adapter view create its
        // child views. Only those laid-out children are listed.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView name = child.findViewById(R.id.iv_name);
            // A child with an iv_name text is a file. A child whose class is named Placeholder is
            // a day header. Any other child is skipped.
            if (name != null) {
                out.add(name.getText().toString());
            } else if (child.getClass().getSimpleName().equals("Placeholder")) {
                out.add("#");
            }
        }
        return out;
    }

    static List<String> names(DeviceAlbumActivity a) {
        List<String> out = new ArrayList<>();
        for (String c : cells(a)) {
            if (!c.equals("#")) {
                out.add(c);
            }
        }
        return out;
    }

    static View cell(DeviceAlbumActivity a, String name) {
        AdapterView<?> grid = grid(a);
        // Called only so that the grid is laid out before its children are searched.
        cells(a);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.iv_name);
            if (t != null && t.getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    static void tap(DeviceAlbumActivity a, String name) {
        AdapterView<?> grid = grid(a);
        View v = cell(a, name);
        // The adapter position is taken from the view, so the click reaches the same listener a
        // real tap would. Idling afterwards runs the work that the click posted.
        int p = grid.getPositionForView(v);
        grid.performItemClick(v, p, grid.getItemIdAtPosition(p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on a cell, as AbsListView reports it. */
    static void longPress(DeviceAlbumActivity a, String name) {
        AdapterView<?> grid = grid(a);
        View v = cell(a, name);
        int p = grid.getPositionForView(v);
        // Calls the long-click listener directly. One must be set, or this fails with a null
        // pointer.
        grid.getOnItemLongClickListener().onItemLongClick(grid, v, p, grid.getItemIdAtPosition(p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(DeviceAlbumActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(DeviceAlbumActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root of the given class. */
    static <T extends View> T find(View root, Class<T> type) {
        // Preorder search: the root itself is checked first, then each child subtree from left to
        // right. null when nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
