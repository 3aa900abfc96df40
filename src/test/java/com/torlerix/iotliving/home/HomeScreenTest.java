/*
 * Robolectric tests of MainActivity and the screens it opens, run against SimCameras cameras that
 * are reset before each test. Cameras are saved with Home.save, then Home.start opens the list and
 * waits for their logins. Alarms are raised through SimNetwork and checked in the
 * NotificationManager shadow, the alarm_event table and the camera cards. The tall qualifier gives
 * a screen on which more cards are laid out at once, which card() needs to find them.
 */
package com.torlerix.iotliving.home;

import static com.torlerix.iotliving.home.Home.camera;
import static com.torlerix.iotliving.home.Home.card;
import static com.torlerix.iotliving.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.AddDeviceActivity;
import com.torlerix.iotliving.activity.device.FirstAddChooseDeviceActivity;
import com.torlerix.iotliving.activity.home.AboutActivity;
import com.torlerix.iotliving.activity.home.EditCameraActivity;
import com.torlerix.iotliving.activity.home.FAQChooseActivity;
import com.torlerix.iotliving.activity.home.FeedbackActivity;
import com.torlerix.iotliving.activity.home.LiveVideoActivity;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.activity.home.SplashActivity;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.tracker.AppStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home screen's menus, alarms, leaving, restore check, and the edit of a refused camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeScreenTest {

    @Before
    public void setUp() {
        // Clears the simulated cameras' state so that nothing carries over from the previous test.
        SimCameras.reset();
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Clicks the menu item, takes the latest popup and clicks one of its buttons, then returns the
     * class of the screen that button started. If nothing was started, getComponent is called on
     * null and throws.
     */
    private static String opened(MainActivity activity, int menu, int button) {
        shadowOf(activity).clickMenuItem(menu);
        PopupWindow popup = shadowOf(Home.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        // The button must close the popup as well as open its screen.
        assertFalse(popup.isShowing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theAddAndMorePopupsOpenTheirScreens() {
        MainActivity activity = Home.start().get();
        // The add menu leads to the two add screens; the home (navigation) item opens the popup
        // with feedback, FAQ and about.
        assertEquals(FirstAddChooseDeviceActivity.class.getName(), opened(activity, R.id.action_add, R.id.poupview_image_first));
        assertEquals(AddDeviceActivity.class.getName(), opened(activity, R.id.action_add, R.id.poupview_image_two));
        assertEquals(FeedbackActivity.class.getName(), opened(activity, android.R.id.home, R.id.poupview_image_feedback));
        assertEquals(FAQChooseActivity.class.getName(), opened(activity, android.R.id.home, R.id.poupview_image_faq));
        assertEquals(AboutActivity.class.getName(), opened(activity, android.R.id.home, R.id.poupview_image_about));
    }

    /**
     * Returns the first notification whose content title matches, or null.
     */
    private static Notification titled(List<Notification> shown, String title) {
        for (Notification n : shown) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void anAlarmWithPushOnIsNotifiedAndItsNotificationOpensThatCamera() {
        Home.save("TEST-000000-AAAAA", "admin", "SIMU-000001-PLAIN", "Secret123", "SIMU-000002-FISHE", "Fish2024");
        // Cam 1 and Cam 2 are saved again with push state 1; Cam 3 keeps the state that save gave
        // it.
        for (String[] on : new String[][]{{"Cam 1", "TEST-000000-AAAAA", "admin"}, {"Cam 2", "SIMU-000001-PLAIN", "Secret123"}}) {
            MyCamera pushOn = new MyCamera(Home.app(), on[0], on[1], "admin", on[2]);
            pushOn.setPushState(1);
            pushOn.updateInDatabase(Home.app());
        }
        ActivityController<MainActivity> controller = Home.start();
        MainActivity activity = controller.get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        for (String uid : new String[]{"SIMU-000001-PLAIN", "SIMU-000002-FISHE", "TEST-000000-AAAAA"}) {
            // An alarm is raised for each camera in turn, and idle(0) runs its handling before the
            // next one.
            SimNetwork.alarm(uid, 0, null);
            Home.idle(0);
        }
        // the camera with push off raises none
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the two cameras with push state 1 produce a notification.
        assertEquals(2, shown.size());
        // The content text is the first entry of tips_alarm_list_array, then two spaces, then the
        // uid.
        assertEquals(activity.getResources().getStringArray(R.array.tips_alarm_list_array)[0] + "  TEST-000000-AAAAA",
                shadowOf(titled(shown, "Cam 1")).getContentText().toString());
        // The card's alarm icon shows for TEST but stays gone for FISHE.
        assertEquals(View.VISIBLE, card(activity, "TEST-000000-AAAAA").findViewById(R.id.img_alarm).getVisibility());
        assertEquals(View.GONE, card(activity, "SIMU-000002-FISHE").findViewById(R.id.img_alarm).getVisibility());
        try (Cursor c = new DatabaseManager(activity).getReadableDatabase().query("alarm_event", null, null, null, null, null, null)) {
            // The alarm_event table also holds only the two push-on alarms.
            assertEquals(2, c.getCount());
        }

        // the earlier notification still opens its own camera; a PendingIntent without a
        // mutability flag throws on Android 12 and later
        Notification first = titled(shown, "Cam 2");
        // isImmutable checks the mutability flag named in the comment above.
        assertTrue(shadowOf(first.contentIntent).isImmutable());
        // newIntent delivers the saved intent to the running list, which must then start live
        // video for Cam 2's uid.
        controller.newIntent(shadowOf(first.contentIntent).getSavedIntent());
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("SIMU-000001-PLAIN", live.getExtras().getString("uid"));
    }

    @Test
    public void backAsksBeforeLeavingAndLeavingDisconnectsEveryCamera() {
        Home.save("TEST-000000-AAAAA", "admin", "SIMU-000001-PLAIN", "Secret123");
        ActivityController<MainActivity> controller = Home.start();
        MainActivity activity = controller.get();

        // The first back press only shows the exit prompt, and cancel keeps the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.sure_to_exit), text(Home.dialog().getWindow().getDecorView(), R.id.tv_prompt_message));
        Home.dialog().findViewById(R.id.tv_prompt_cancel).performClick();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming finishes the activity and records the process kill.
        Home.confirm();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The list is taken on to destroy, then the loop polls up to 100 rounds of 20 ms looper
        // time until both cameras report state 0.
        controller.pause().stop().destroy();
        for (int i = 0; i < 100 && (camera("TEST-000000-AAAAA").getConnectState() != 0
                || camera("SIMU-000001-PLAIN").getConnectState() != 0); i++) {
            Home.idle(20);
        }
        assertEquals(0, camera("TEST-000000-AAAAA").getConnectState());
        assertEquals(0, camera("SIMU-000001-PLAIN").getConnectState());
    }

    @Test
    public void aScreenRestoredWithoutTheStartGoesBackToTheSplash() {
        // Status 1 is the normal case: a create with a saved Bundle starts nothing and kills
        // nothing.
        AppStatusManager.getInstance().setAppStatus(1);
        AboutActivity normal = Robolectric.buildActivity(AboutActivity.class).create(new Bundle()).get();
        assertEquals(null, shadowOf(normal).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        AppStatusManager.getInstance().setAppStatus(-1);
        // With status -1, the same restored create must start the splash screen as a new task and
        // kill the process.
        AboutActivity restored = Robolectric.buildActivity(AboutActivity.class).create(new Bundle()).get();
        Intent splash = shadowOf(restored).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Set back to 1 so that later tests see the normal status.
        AppStatusManager.getInstance().setAppStatus(1);
    }

    @Test
    public void aCameraRefusedForItsPasswordIsEditedAndReconnected() {
        // The password "wrong" is refused, which makes the card offer its edit button.
        Home.save("SIMU-000001-PLAIN", "wrong");
        MainActivity activity = Home.start().get();
        card(activity, "SIMU-000001-PLAIN").findViewById(R.id.layout_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditCameraActivity.class.getName(), edit.getComponent().getClassName());

        // The intent from the card starts the edit screen, which then shows the camera's saved
        // name, user and password.
        EditCameraActivity screen = Robolectric.buildActivity(EditCameraActivity.class, edit).setup().get();
        EditText name = screen.findViewById(R.id.edit_camera_name);
        EditText password = screen.findViewById(R.id.edit_camera_password);
        assertEquals("Cam 1", name.getText().toString());
        assertEquals("admin", ((EditText) screen.findViewById(R.id.edit_camera_user)).getText().toString());
        assertEquals("wrong", password.getText().toString());

        // An empty password is refused with a toast, and the screen stays open.
        password.setText("");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        Home.idle(0);
        assertEquals(screen.getString(R.string.CameraPasswordcannotbeempty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        name.setText("Garage");
        password.setText("Secret123");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Valid input closes the screen, and waitForLogins lets the camera connect again.
        assertTrue(screen.isFinishing());
        Home.waitForLogins();
        MyCamera camera = camera("SIMU-000001-PLAIN");
        // The reconnected camera reaches state 4, the card shows the new name, and the edit button
        // is hidden.
        assertEquals(4, camera.getConnectState());
        assertEquals("Garage", text(card(activity, "SIMU-000001-PLAIN"), R.id.nickname_camera_item));
        assertEquals(View.GONE, card(activity, "SIMU-000001-PLAIN").findViewById(R.id.layout_edit).getVisibility());

        // The shared list is cleared before a fresh start, so the values below must come from the
        // database.
        HiDataValue.CameraList.clear();
        Home.start();
        assertEquals("Secret123", camera("SIMU-000001-PLAIN").getPassword());
        assertEquals("Garage", camera("SIMU-000001-PLAIN").getNickName());
    }
}
