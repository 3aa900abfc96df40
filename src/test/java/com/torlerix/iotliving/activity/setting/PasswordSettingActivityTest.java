/*
 * Tests the password setting screen against a simulated camera. Each test connects a camera
 * through SimCameras, opens the screen and uses type() to fill the three password fields and press
 * save. It then checks the toast, whether the screen closed, the camera object's password, the
 * app's device row and whether the simulated camera accepts a login with the password.
 * SimCameras.reset() before every test restores the simulated cameras, so a password changed in
 * one test is not seen in the next.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;

import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.base.DatabaseManager;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {
    private static final String UID = "SIMU-000001-PLAIN";

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    /**
     * Overwrites all three fields on every call, so the same screen can be tried several times in
     * a row, as the refusal test does. settle() runs after the click so the camera's answer, and
     * the toast it causes, exist before the caller asserts.
     */
    private static void type(PasswordSettingActivity screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.password_setting_old)).setText(old);
        ((EditText) screen.findViewById(R.id.password_setting_new)).setText(password);
        ((EditText) screen.findViewById(R.id.password_setting_confirm)).setText(confirm);
        screen.findViewById(R.id.password_setting_save).performClick();
        SimCameras.settle();
    }

    private static String storedPassword() {
        // Reads view_pwd from UID's device row; try-with-resources closes the cursor once the
        // first row's value has been read.
        try (Cursor c = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("device", new String[]{"view_pwd"}, "dev_uid=?", new String[]{UID}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void changesThePasswordAndTheStoredOneFollows() {
        MyCamera camera = SimCameras.connected(UID, "Secret123");
        // Reaches the screen the way a user does, through the settings hub's row rl_3, so it
        // starts with whatever extras the hub supplies.
        PasswordSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_3, PasswordSettingActivity.class).get();

        type(screen, "Secret123", "NewPass-1", "NewPass-1");

        // A success has to show in four places: the toast, the finishing screen, the in-memory
        // camera with its device row, and the simulated camera's own login check.
        assertEquals(screen.getString(R.string.password_setting_success), NewScreens.toast());
        assertTrue(screen.isFinishing());
        assertEquals("NewPass-1", camera.getPassword());
        assertEquals("NewPass-1", storedPassword());
        assertTrue(SimNetwork.find(UID).login("admin", "NewPass-1"));
    }

    @Test
    public void refusesEmptyOrUnequalPasswordsAndAWrongCurrentOne() {
        // a -KO light on the default password, which MainActivity sends here (a Bundle "uid")
        MyCamera camera = SimCameras.connected("SIMU-000004-KOREA", "admin");
        Bundle bundle = new Bundle();
        bundle.putString("uid", camera.getUid());
        // The Bundle key "uid" mirrors what MainActivity sends, so this path covers starting the
        // screen without the hub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class).putExtras(bundle);
        PasswordSettingActivity screen = NewScreens.start(PasswordSettingActivity.class, intent, camera).get();

        // Three refusals in turn on one screen: empty new passwords, a confirmation that differs,
        // and a wrong current password, each with its own toast.
        type(screen, "admin", "", "");
        assertEquals(screen.getString(R.string.password_setting_empty), NewScreens.toast());
        type(screen, "admin", "NewPass-1", "NewPass-2");
        assertEquals(screen.getString(R.string.password_setting_unequal), NewScreens.toast());
        type(screen, "Wrong", "NewPass-1", "NewPass-1");
        assertEquals(screen.getString(R.string.password_setting_fail), NewScreens.toast());

        // No refusal may close the screen or change the password, either in the app or on the
        // simulated camera, which still logs in with "admin".
        assertFalse(screen.isFinishing());
        assertEquals("admin", camera.getPassword());
        assertTrue(SimNetwork.find("SIMU-000004-KOREA").login("admin", "admin"));
    }
}
