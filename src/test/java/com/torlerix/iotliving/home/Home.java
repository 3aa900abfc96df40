/*
 * Static helpers shared by the home screen tests. save writes cameras to the database; open and
 * start launch MainActivity and keep it in the static list field. waitForLogins then polls that
 * activity's connectThread field by reflection, so a list must have been opened first, and cameras
 * must be saved before that. idle advances the main looper and then calls SimCameras.settle. The
 * query helpers read the device table through a new DatabaseManager on each call, and Replies
 * records the IO control replies of one camera.
 */
package com.torlerix.iotliving.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test support of the home screen: cameras saved as the add screens save them, the camera list
 * started and its cameras logged in, and what a camera answered.
 */
final class Home {

    /** The camera list last opened. */
    private static MainActivity list;

    /**
     * Private constructor: only static members are used.
     */
    private Home() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves cameras given as uid, password pairs, in this order, named "Cam 1", "Cam 2"... */
    static void save(String... uidPassword) {
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // uidPassword[i + 1]. For example, four arguments give "Cam 1" with order 0 and "Cam 2"
        // with order 1.
        for (int i = 0; i < uidPassword.length; i += 2) {
            // The user name is always "admin"; only the uid and password come from the arguments.
            MyCamera camera = new MyCamera(app(), "Cam " + (i / 2 + 1), uidPassword[i], "admin", uidPassword[i + 1]);
            camera.saveInDatabase(app());
            camera.updateDeviceOrderByUID(app(), i / 2);
        }
    }

    /** Starts the camera list with storage granted and waits until its cameras have logged in. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = open();
        waitForLogins();
        return controller;
    }

    /** Starts the camera list with storage granted; its cameras connect when the looper runs. */
    static ActivityController<MainActivity> open() {
        // Granted before the activity is built, so the storage check at start finds the permission
        // already present.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Kept so that connecting() can read this activity's field later.
        list = controller.get();
        // the start's permission check
        while (shadowOf(list).getNextStartedActivity() != null) {
        }
        // The empty loop drains every intent started so far, so tests see only intents started
        // after open.
        return controller;
    }

    /** Lets the camera list's connect run end, and every login it started. */
    static void waitForLogins() {
        // The first idle lets the connect run begin. The loop then allows up to 20 s of wall-clock
        // time, giving 50 ms of looper time per round. A timeout does not fail; the method just
        // returns.
        idle(200);
        long end = System.currentTimeMillis() + 20000;
        while (connecting() && System.currentTimeMillis() < end) {
            idle(50);
        }
        // A final idle runs the callbacks posted as the connect thread ended.
        idle(200);
    }

    private static boolean connecting() {
        try {
            // If the field is renamed, the lookup throws and becomes an AssertionError instead of
            // quietly reporting "not connecting".
            Field thread = MainActivity.class.getDeclaredField("connectThread");
            thread.setAccessible(true);
            // With no list opened this returns false, so waitForLogins then does nothing but its
            // two idles.
            return list != null && thread.get(list) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Advances the main looper's clock and waits for the stand-in. */
    static void idle(long ms) {
        // idleFor runs only the tasks due within the given span; idle(0) runs just those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        SimCameras.settle();
    }

    static MyCamera camera(String uid) {
        // Searches the shared HiDataValue.CameraList and returns the first uid match, or null.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equals(uid)) {
                return camera;
            }
        }
        return null;
    }

    /** The card of the list that shows this uid. */
    static View card(MainActivity activity, String uid) {
        RecyclerView list = activity.findViewById(R.id.lv_swipemenu);
        // A measure and layout pass at the current size makes the RecyclerView bind cards for the
        // current data. Only cards that are laid out are searched, so a card off screen gives
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView text = card.findViewById(R.id.uid_camera_item);
            if (uid.equals(text.getText().toString())) {
                return card;
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static PromptDialog dialog() {
        // The cast throws if the latest dialog is not a PromptDialog.
        return (PromptDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the confirm button of the dialog that is shown last. */
    static void confirm() {
        dialog().findViewById(R.id.tv_prompt_confirm).performClick();
        // idle(0) runs the work the click posted, before the caller asserts.
        idle(0);
    }

    /** The model saved for this uid. */
    static String savedModel(String uid) {
        // try-with-resources closes the cursor. Only the first matching row is read, and null
        // means no row exists for the uid.
        try (Cursor c = new DatabaseManager(app()).getReadableDatabase()
                .query("device", new String[]{"dev_model"}, "dev_uid = ?", new String[]{uid}, null, null, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /** The push state saved for this uid. */
    static int savedPushState(String uid) {
        try (Cursor c = new DatabaseManager(app()).getReadableDatabase()
                .query("device", new String[]{"dev_pushState"}, "dev_uid = ?", new String[]{uid}, null, null, null)) {
            // -1 means no row exists for the uid.
            return c.moveToNext() ? c.getInt(0) : -1;
        }
    }

    /** The uids of the device table, in the saved order. */
    static List<String> savedOrder() {
        List<String> uids = new ArrayList<>();
        try (Cursor c = new DatabaseManager(app()).getReadableDatabase()
                .query("device", new String[]{"dev_uid"}, null, null, null, null, "dev_mes3")) {
            while (c.moveToNext()) {
                uids.add(c.getString(0));
            }
        }
        return uids;
    }

    /** Keeps what a camera answers: each reply's command and data, in order. */
    static final class Replies implements ICameraIOSessionCallback {
        /**
         * Commands and data are two parallel lists, appended together, so index i of one matches
         * index i of the other.
         */
        final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
        final List<byte[]> data = Collections.synchronizedList(new ArrayList<byte[]>());

        static Replies of(HiCamera camera) {
            Replies r = new Replies();
            // Only replies that arrive after registration are recorded.
            camera.registerIOSessionListener(r);
            return r;
        }

        @Override
        public void receiveIOCtrlData(HiCamera camera, int command, byte[] bytes, int result) {
            // The result argument is not kept.
            commands.add(command);
            data.add(bytes);
        }

        @Override
        public void receiveSessionState(HiCamera camera, int state) {
        }

        /** The data of the last reply to this command, or null. */
        byte[] last(int command) {
            // Scans newest first while holding the commands lock, then reads the data at the same
            // index.
            synchronized (commands) {
                for (int i = commands.size() - 1; i >= 0; i--) {
                    // commands.get(i) returns an Integer that is unboxed against the int, so
                    // values are compared, not references.
                    if (commands.get(i) == command) {
                        return data.get(i);
                    }
                }
            }
            return null;
        }
    }
}
