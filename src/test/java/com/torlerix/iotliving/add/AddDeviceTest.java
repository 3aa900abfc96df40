/*
 * Tests adding a camera from AddDeviceActivity: typing its name, UID and password, taking the UID
 * from the search screen or the scan screen, and the checks run by the done menu item. A saved
 * camera must finish the screen, appear in HiDataValue.CameraList, have its password in the
 * database and, after awaitLogin, reach connect state 4. result() runs a screen that the add
 * screen started for a result and hands its result back, which is how the search and scan screens
 * deliver a UID.
 */
package com.torlerix.iotliving.add;

import static com.torlerix.iotliving.add.AddSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lzt.flowviews.view.FlowView;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.AddDeviceActivity;
import com.torlerix.iotliving.activity.device.FirstAddScanIDActivity;
import com.torlerix.iotliving.activity.device.SearchCameraActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    /**
     * Built with no intent; setup() makes it visible and settle() lets any camera traffic it
     * started finish.
     */
    private static AddDeviceActivity open() {
        AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        SimCameras.settle();
        return a;
    }

    /**
     * Only fills the three fields; saving is a separate done() call, so a test can type, check the
     * fields and then save.
     */
    private static void type(AddDeviceActivity a, String name, String uid, String pwd) {
        ((EditText) a.findViewById(R.id.edtNickName)).setText(name);
        ((EditText) a.findViewById(R.id.edtUID)).setText(uid);
        ((EditText) a.findViewById(R.id.edtSecurityCode)).setText(pwd);
    }

    private static void done(AddDeviceActivity a) {
        // The done menu item runs the checks and the save; settle() lets the new camera's
        // connection proceed.
        shadowOf(a).clickMenuItem(R.id.action_done);
        SimCameras.settle();
    }

    @Test
    public void aTypedCameraIsSavedListedAndConnected() throws Exception {
        cameraList();
        AddDeviceActivity a = open();
        EditText name = a.findViewById(R.id.edtNickName);
        FlowView chips = a.findViewById(R.id.fv_style9);
        // Focusing the name field shows the name chips; there are six when no custom name has been
        // used yet.
        name.requestFocus();
        assertEquals(6, chips.getChildCount());
        // The first chip fills the name with the LIGHT_NEW_START_NAME_1 text.
        chips.getChildAt(0).performClick();
        String preset = a.getString(R.string.LIGHT_NEW_START_NAME_1);
        assertEquals(preset, name.getText().toString());
        type(a, preset, "SIMU-000001-PLAIN", "Secret123");
        done(a);

        assertTrue(a.isFinishing());
        // The only saved camera is first in CameraList; awaitLogin waits for its login before
        // state 4 is asserted.
        MyCamera cam = HiDataValue.CameraList.get(0);
        assertEquals("SIMU-000001-PLAIN", cam.getUid());
        assertEquals("Secret123", storedPassword("SIMU-000001-PLAIN"));
        awaitLogin(cam);
        assertEquals(4, cam.getConnectState());
    }

    /** Runs the screen that a started for a result and hands its result back to a. */
    private static <T extends Activity> T result(AddDeviceActivity a, Class<T> screen, Runner<T> user) throws Exception {
        // peek leaves the started intent queued; the intent is kept as the request to pass back
        // with the result.
        Intent request = shadowOf(a).peekNextStartedActivity();
        T s = next(a, screen);
        user.run(s);
        // The user action must finish the screen; otherwise the test fails here, before any result
        // is handed back.
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return s;
    }

    /**
     * Unlike Runnable, run() may throw checked exceptions, which the scan steps need.
     */
    interface Runner<T> {
        void run(T screen) throws Exception;
    }

    @Test
    public void theIdComesFromTheSearchOrTheScan() throws Exception {
        cameraList();
        AddDeviceActivity a = open();
        // cv_search starts SearchCameraActivity for a result.
        a.findViewById(R.id.cv_search).performClick();
        result(a, SearchCameraActivity.class, new Runner<SearchCameraActivity>() {
            public void run(SearchCameraActivity s) {
                ListView list = s.findViewById(R.id.searchcamera_list);
                List<String> found = new ArrayList<>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    found.add((String) list.getAdapter().getItem(i));
                }
                // the cameras on the Wi-Fi; the one waiting for a Wi-Fi does not answer
                assertTrue(found.contains("SIMU-000001-PLAIN"));
                assertFalse(found.contains("TTTT-SIMWAIT00001"));
                // Picking the row returns that UID, which then appears in the add screen's UID
                // field.
                shadowOf(list).performItemClick(found.indexOf("SIMU-000001-PLAIN"));
            }
        });
        EditText uid = a.findViewById(R.id.edtUID);
        assertEquals("SIMU-000001-PLAIN", uid.getText().toString());
        type(a, "Hall", "SIMU-000001-PLAIN", "Secret123");
        done(a);

        a = open();
        a.findViewById(R.id.layout_scan).performClick();
        result(a, FirstAddScanIDActivity.class, new Runner<FirstAddScanIDActivity>() {
            public void run(FirstAddScanIDActivity s) throws Exception {
                // The cannot-scan text is hidden at first; showCode with null reads no code and
                // the screen stays open.
                assertFalse(s.findViewById(R.id.firstaddscanid_cant).isShown());
                showCode(s, null);
                assertFalse(s.isFinishing());
                // the code that the app shows for a -KO light: its ID and its password
                showCode(s, "SIMU-000004-KOREA&admin-KO=admin");
            }
        });
        // The UID part of the scanned code goes to the UID field.
        assertEquals("SIMU-000004-KOREA", uid(a));
        // Input type 129 is TYPE_CLASS_TEXT (1) with TYPE_TEXT_VARIATION_PASSWORD (128).
        assertEquals(129, ((EditText) a.findViewById(R.id.edtSecurityCode)).getInputType());
        // "typed" is put in the password field, yet "admin" from the scanned code is what gets
        // stored, as asserted below.
        type(a, "Porch", "SIMU-000004-KOREA", "typed");
        done(a);

        assertEquals("Secret123", storedPassword("SIMU-000001-PLAIN"));
        assertEquals("admin", storedPassword("SIMU-000004-KOREA"));
        // Both cameras are listed, and each must log in; the UID is the assertion message so a
        // failure names the camera.
        assertEquals(2, HiDataValue.CameraList.size());
        for (MyCamera cam : HiDataValue.CameraList) {
            awaitLogin(cam);
            assertEquals(cam.getUid(), 4, cam.getConnectState());
        }
    }

    private static String uid(AddDeviceActivity a) {
        return ((EditText) a.findViewById(R.id.edtUID)).getText().toString();
    }

    @Test
    public void theChecksRefuseCompleteOrOverwrite() throws Exception {
        cameraList();
        AddDeviceActivity a = open();
        // An empty name and then an empty password each give their own toast; an empty UID only
        // has to leave the screen open with nothing saved.
        type(a, "", "SIMWAIT00001", "admin");
        done(a);
        assertEquals(a.getString(R.string.CameraNamecannotbeempty), ShadowToast.getTextOfLatestToast());
        type(a, "Porch", "SIMWAIT00001", "");
        done(a);
        assertEquals(a.getString(R.string.CameraPasswordcannotbeempty), ShadowToast.getTextOfLatestToast());
        type(a, "Porch", "", "admin");
        done(a);
        assertFalse(a.isFinishing());
        assertTrue(HiDataValue.CameraList.isEmpty());
        // a short ID gets the TTTT- prefix
        type(a, "Porch", "SIMWAIT00001", "admin");
        done(a);
        assertTrue(a.isFinishing());
        // A short UID is saved with the TTTT- prefix, here as TTTT-SIMWAIT00001.
        assertEquals("TTTT-SIMWAIT00001", HiDataValue.CameraList.get(0).getUid());

        // a camera already listed, with a password that is no longer right
        MyCamera old = new MyCamera(app(), "Old", "SIMU-000001-PLAIN", "admin", "OldPass");
        // Saved both in the database and in CameraList, so the add screen finds it as an existing
        // camera.
        old.saveInDatabase(app());
        old.saveInCameraList();
        a = open();
        // The UID typed in lower case still matches the listed upper-case one, so the
        // already-exists prompt appears.
        type(a, "Garage", "simu-000001-plain", "Wrong1");
        done(a);
        assertEquals(a.getString(R.string.This_device_is_already_exists),
                ((android.widget.TextView) dialog().findViewById(R.id.tv_prompt_message)).getText().toString());
        // Cancelling the prompt saves nothing and keeps the screen open.
        clickInDialog(R.id.tv_prompt_cancel);
        assertFalse(a.isFinishing());
        // the second try keeps the password typed last
        type(a, "Garage", "simu-000001-plain", "Secret123");
        done(a);
        // Confirming the prompt updates the existing camera instead of adding one: the list still
        // holds two cameras (TTTT-SIMWAIT00001 and old), and old gets the new name and password.
        confirm();
        assertTrue(a.isFinishing());
        assertEquals(2, HiDataValue.CameraList.size());
        assertEquals("Garage", old.getNickName());
        assertEquals("Secret123", storedPassword("SIMU-000001-PLAIN"));
        awaitLogin(old);
        assertEquals(4, old.getConnectState());

        // a custom name is offered again, after the six presets
        a = open();
        a.findViewById(R.id.edtNickName).requestFocus();
        FlowView chips = a.findViewById(R.id.fv_style9);
        // Eight chips: the six presets, then the custom names, with Garage at index 6 and Porch at
        // index 7.
        assertEquals(8, chips.getChildCount());
        assertEquals("Garage", ((android.widget.TextView) chips.getChildAt(6)).getText().toString());
        assertEquals("Porch", ((android.widget.TextView) chips.getChildAt(7)).getText().toString());
    }
}
