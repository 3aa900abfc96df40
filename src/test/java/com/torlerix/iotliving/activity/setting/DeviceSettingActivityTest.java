/*
 * Covers the device settings hub and the screens it opens, against SimNetwork cameras. hub starts
 * the hub with a uid and an admin-KO extra; each test connects a camera, sometimes sets its model,
 * then checks which rows show, what the rows open, and what renaming, rebooting and deleting do to
 * the camera object, its database row and its files on disk. The rows depend on the model: an
 * unknown model is asked of the camera and kept, and a known one lays the rows out directly.
 */
package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.db;
import static com.torlerix.iotliving.activity.setting.Screens.dialog;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static com.torlerix.iotliving.activity.setting.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    private static ActivityController<DeviceSettingActivity> hub(String uid, String adminKo) {
        // The hub is started with both extras; the tests pass an empty admin-KO except the delete
        // test, which passes admin.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("uid", uid).putExtra("admin-KO", adminKo);
        return Screens.open(DeviceSettingActivity.class, intent);
    }

    @Test
    public void rowsFollowTheModelTheCameraReports() {
        // No model is set here, so the hub must ask the camera.
        MyCamera plain = SimCameras.connected("TEST-000000-AAAAA", "admin");
        DeviceSettingActivity a = hub("TEST-000000-AAAAA", "").get();
        // the model was unknown: the camera's answer is kept and lays the rows out
        assertEquals("GF-IPC01", plain.model);
        assertEquals("GF-IPC01", db("TEST-000000-AAAAA", "dev_model"));
        assertEquals("HomeWiFi", text(a, R.id.searchlan_status2));
        // The ID row prefixes the uid with "ID:".
        assertEquals("ID:TEST-000000-AAAAA", text(a, R.id.wifidvsuidinfo));
        assertFalse(shown(a, R.id.rl_security));
        assertFalse(shown(a, R.id.rl_17));
        assertFalse(shown(a, R.id.rl_18));

        MyCamera light = SimCameras.connected("SIMU-000005-LIGHT", "Light2024");
        // With the model set beforehand, the hub lays out the light rows without asking.
        light.model = "GF-L300PRO-E";
        a = hub("SIMU-000005-LIGHT", "").get();
        assertTrue(shown(a, R.id.rl_security));
        assertTrue(shown(a, R.id.rl_10));
        assertTrue(shown(a, R.id.rl_18));
        assertFalse(shown(a, R.id.rl_17));

        // a -KO light opened by a user who is not its admin shows only the device details
        SimCameras.connected("SIMU-000004-KOREA", "admin").model = "GF-L300PRO-KO";
        a = hub("SIMU-000004-KOREA", "").get();
        assertTrue(shown(a, R.id.rl_2));
        assertFalse(shown(a, R.id.rl_1));
        assertFalse(shown(a, R.id.rl_12));
    }

    @Test
    public void theIdShowsTheWifiAndItsSignal() {
        SimCameras.connected("TEST-000000-AAAAA", "admin").model = "GF-IPC01";
        DeviceSettingActivity a = hub("TEST-000000-AAAAA", "").get();
        click(a, R.id.wifidvsuidinfo);
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("HomeWiFi", text(d, R.id.tv_wifi_ssid));
        // The signal of 78 is formatted into the signal string; the signal spinner stays hidden.
        assertEquals(a.getString(R.string.SIGNAL_STENGTH3, 78), text(d, R.id.tv_wifi_signal));
        assertFalse(d.findViewById(R.id.spin_wifi_signal).isShown());
        click(d.findViewById(R.id.tv_prompt_confirm));
        assertFalse(d.isShowing());
    }

    @Test
    public void theAlarmRowOpensTheScreenOfTheCamerasType() {
        SimCameras.connected("TEST-000000-AAAAA", "admin").model = "GF-IPC01";
        DeviceSettingActivity a = hub("TEST-000000-AAAAA", "").get();
        click(a, R.id.rl_6);
        Intent started = shadowOf(a).getNextStartedActivity();
        // The hub passes the uid on to the alarm screen.
        assertEquals(AlarmSettingExtActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TEST-000000-AAAAA", started.getStringExtra("uid"));
        // a fisheye camera (its type as the camera list keeps it) gets the other alarm screen
        MyCamera fish = SimCameras.connected("SIMU-000002-FISHE", "Fish2024");
        fish.model = "GF-FE360";
        // The fish type, not the model, chooses the other alarm screen.
        fish.putFishModType(1);
        a = hub("SIMU-000002-FISHE", "").get();
        click(a, R.id.rl_6);
        assertEquals(AlarmSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameRefusesAnEmptyNameAndKeepsTheNewOne() {
        MyCamera camera = SimCameras.connected("TEST-000000-AAAAA", "admin");
        DeviceSettingActivity a = hub("TEST-000000-AAAAA", "").get();
        click(a, R.id.iv_edit);
        Dialog d = dialog();
        EditText name = d.findViewById(R.id.et_prompt);
        name.setText("");
        // An empty name raises a toast and keeps the dialog open.
        click(d.findViewById(R.id.tv_prompt_confirm));
        assertEquals(a.getString(R.string.tips_null_username), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        name.setText("Garden");
        click(d.findViewById(R.id.tv_prompt_confirm));
        assertFalse(d.isShowing());
        assertEquals("Garden", text(a, R.id.subscription_title));
        assertEquals("Garden", camera.getNickName());
        // A kept name updates the title, the camera object and the database row.
        assertEquals("Garden", db("TEST-000000-AAAAA", "dev_nickname"));
    }

    @Test
    public void rebootMarksTheCameraAndClosesTheScreen() {
        MyCamera camera = SimCameras.connected("TEST-000000-AAAAA", "admin");
        ActivityController<DeviceSettingActivity> c = hub("TEST-000000-AAAAA", "");
        click(c.get(), R.id.rl_12);
        // Confirming the reboot marks the camera with system state 1 and closes the hub.
        click(dialog().findViewById(R.id.tv_prompt_confirm));
        assertTrue(c.get().isFinishing());
        assertEquals(1, camera.isSystemState);
    }

    @Test
    public void deleteWithResetForgetsTheCameraAndItsFiles() throws Exception {
        MyCamera camera = SimCameras.connected("SIMU-000005-LIGHT", "Light2024");
        camera.model = "GF-L300PRO-E";
        String uid = camera.getUid();
        // Files are kept under the root path in IOTLiving plus the uid; the photo is empty and the
        // video has 64 bytes.
        File dir = new File(HiDataValue.ROOTPATH + "IOTLiving/" + uid + "/");
        dir.mkdirs();
        File photo = new File(dir, "20240101_120000.jpg");
        File video = new File(dir, "20240101_120000.avi");
        photo.createNewFile();
        Files.write(video.toPath(), new byte[64]);
        // a name without a dot, which the file list passes over
        new File(dir, "cache").mkdirs();
        final java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Exceptions on other threads would not fail the test, so a default handler collects them
        // for the check below.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // a flipped picture, which the factory reset undoes
        SimNetwork.find(uid).handle(12550, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});

        // Opened with admin as admin-KO; the delete dialog then shows the reset checkbox.
        ActivityController<DeviceSettingActivity> c = hub(uid, "admin");
        click(c.get(), R.id.light_add_delete_foot_advan);
        Dialog d = dialog();
        assertTrue(d.findViewById(R.id.ll_checkbox).isShown());
        // Ticking the box starts reading the file list, which must not throw on the dotless cache
        // entry.
        click(d.findViewById(R.id.ll_checkbox));
        Thread.sleep(200); // the file list is read on its own thread
        // The handler is cleared before asserting so later tests run with the default again.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(java.util.Collections.emptyList(), crashes);
        click(d.findViewById(R.id.tv_prompt_confirm));
        Screens.idle(1);
        // Polls up to 100 rounds of 20 ms, about two seconds, idling the main looper each round,
        // until the screen closes.
        for (int i = 0; i < 100 && !c.get().isFinishing(); i++) {
            Thread.sleep(20);
            Screens.idle(0);
        }
        assertTrue(c.get().isFinishing());
        // The camera leaves the list, its database row and files are gone, and its connection
        // state is 0.
        assertFalse(HiDataValue.CameraList.contains(camera));
        assertNull(db(uid, "dev_uid"));
        assertFalse(photo.exists());
        assertFalse(video.exists());
        assertEquals(0, camera.getConnectState());
        // Byte 20, set to 1 before the reset, reads back 0 under command 12549.
        assertEquals(0, Screens.stored(uid, 12549)[20]);
    }

    @Test
    public void aSettingsScreenOfACameraNoLongerListedCloses() {
        String gone = "SIMU-999999-NONE";
        // An unknown uid makes each screen finish at once; only the last toast is checked.
        assertTrue(Screens.open(DeviceInfoActivity.class, gone).get().isFinishing());
        assertTrue(Screens.open(InfraredLightActivity.class, gone).get().isFinishing());
        assertTrue(Screens.open(SDCardSettingActivity.class, gone).get().isFinishing());
        assertTrue(Screens.open(AlarmAISettingActivity.class, gone).get().isFinishing());
        assertTrue(Screens.open(AlarmSettingExtActivity.class, gone).get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hitools_camera_null),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theH100pLightSwitchWritesTheLightStruct() {
        SimCameras.connected("SIMU-000006-HLAMP", "Lamp2024");
        ActivityController<DeviceSettingActivity> c = hub("SIMU-000006-HLAMP", "");
        Switch light = c.get().findViewById(R.id.switch_17);
        // the model arrives as unknown: the light struct is asked for once it is known
        assertTrue(light.isShown());
        // The model arrives as unknown, yet the light row shows with its spinner hidden.
        assertFalse(shown(c.get(), R.id.spin_kit17));
        assertFalse(light.isChecked());
        click(light);
        // Tapping writes the light struct at once with u32LightEnable 1 under command 16664, and
        // the reopened hub reads it back on.
        assertEquals(1, new IOCtrl485.OSDGetReq1(Screens.stored("SIMU-000006-HLAMP", 16664)).u32LightEnable);
        light = Screens.reopen(c).get().findViewById(R.id.switch_17);
        assertTrue(light.isChecked());
    }

    @Test
    public void deviceInfoShowsTheDetailsTheCameraReports() {
        SimCameras.connected("TEST-000000-AAAAA", "admin");
        DeviceInfoActivity a = Screens.open(DeviceInfoActivity.class, "TEST-000000-AAAAA").get();
        // Name, model, version, connection count, network and addresses all come from the camera's
        // replies.
        assertEquals("IPC01", text(a, R.id.device_name_tv));
        assertEquals("GF-IPC01", text(a, R.id.device_type));
        assertEquals("V5.2.0.8", text(a, R.id.software_version_tv));
        assertEquals("1", text(a, R.id.user_connections_tv));
        assertEquals("Wi-Fi", text(a, R.id.network_state_tv));
        assertEquals("TEST-000000-AAAAA", text(a, R.id.device_id));
        assertEquals("192.168.1.106", text(a, R.id.ip_address_tv));
        assertEquals("255.255.255.0", text(a, R.id.subnet_mask_tv));
        assertEquals("192.168.1.1", text(a, R.id.gateway_tv));
        assertEquals("192.168.1.1", text(a, R.id.dns_tv));
    }

    @Test
    public void deviceInfoOfAnOlderCameraComesFromItsInfoAndVendor() {
        SimCameras.connected("SIMU-000001-PLAIN", "Secret123");
        DeviceInfoActivity a = Screens.open(DeviceInfoActivity.class, "SIMU-000001-PLAIN").get();
        // The older camera's info and vendor replies fill the same rows, with the model string as
        // both name and type.
        assertEquals("GF-IPC01", text(a, R.id.device_name_tv));
        assertEquals("GF-IPC01", text(a, R.id.device_type));
        assertEquals("V2.4.17", text(a, R.id.software_version_tv));
        assertEquals("Wi-Fi", text(a, R.id.network_state_tv));
    }
}
