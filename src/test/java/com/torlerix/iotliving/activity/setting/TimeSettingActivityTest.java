/*
 * Tests the time setting screen, which offers a zone list, a summer time switch and an apply
 * button. The JVM default zone is pinned to Europe/Berlin for each test and restored after it, so
 * the screen starts on GMT+01:00 on any machine. A listener registered on the camera records every
 * acknowledged 28936 payload, letting tests count the clock writes and read the year in them. One
 * test uses a camera that keeps the zone by name (16740), the other a camera that keeps whole
 * hours (28951), plus an offline camera whose zone must not change.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeSettingActivityTest {
    /**
     * The machine's default zone, saved in setUp and put back in tearDown so other tests are not
     * affected by the pinned zone.
     */
    private TimeZone phoneZone;
    /** The clock payloads (28936) that the camera acknowledged. */
    private final List<byte[]> clocks = new ArrayList<>();

    private final ICameraIOSessionCallback recorder = new ICameraIOSessionCallback() {
        @Override
        public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
            // Only successful (result 0) replies of type 28936 are kept; other commands and
            // failures are ignored.
            if (type == 28936 && result == 0) {
                clocks.add(data);
            }
        }

        @Override
        public void receiveSessionState(HiCamera camera, int state) {
        }
    };

    @Before
    public void setUp() {
        phoneZone = TimeZone.getDefault();
        // Europe/Berlin has a raw offset of one hour, which is why both tests expect the screen to
        // open on GMT+01:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        SimCameras.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(phoneZone);
    }

    private void apply(TimeSettingActivity screen, String zone, boolean summer) {
        Spinner spinner = screen.findViewById(R.id.time_setting_zone);
        // Selects the entry equal to zone; when none matches, the selection stays where it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(zone)) {
                spinner.setSelection(i);
            }
        }
        ((SwitchCompat) screen.findViewById(R.id.time_setting_summer)).setChecked(summer);
        screen.findViewById(R.id.time_setting_apply).performClick();
        SimCameras.settle();
    }

    @Test
    public void setsTheZoneByNameSummerTimeAndTheClock() {
        MyCamera camera = SimCameras.connected("TEST-000000-AAAAA", "admin");
        // Registered before the screen opens so the clock write caused by apply reaches the
        // recorder.
        camera.registerIOSessionListener(recorder);
        TimeSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_11, TimeSettingActivity.class).get();
        assertEquals("GMT+01:00", ((Spinner) screen.findViewById(R.id.time_setting_zone)).getSelectedItem());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.time_setting_summer)).isChecked());

        apply(screen, "GMT+08:00", true);

        HiChipDefines.HI_P2P_S_TIME_ZONE_EXT zone = new HiChipDefines.HI_P2P_S_TIME_ZONE_EXT(
                SimNetwork.find("TEST-000000-AAAAA").handle(16740, null).data);
        // The zone text as sent, and u32DstMode 1 because summer time was switched on.
        assertEquals("GMT+08:00", Packet.getString(zone.sTimeZone));
        assertEquals(1, zone.u32DstMode);
        // Exactly one clock write, whose little-endian int at offset 0 is the current year.
        assertEquals(1, clocks.size());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), Packet.byteArrayToInt_Little(clocks.get(0), 0));
        assertEquals(screen.getString(R.string.application_success), NewScreens.toast());
    }

    @Test
    public void setsTheZoneInHoursOnAnOlderCameraAndRefusesBeforeItAnswered() {
        MyCamera camera = SimCameras.connected("SIMU-000001-PLAIN", "Secret123");
        camera.registerIOSessionListener(recorder);
        TimeSettingActivity screen = NewScreens.withUid(TimeSettingActivity.class, camera).get();
        assertEquals("GMT+01:00", ((Spinner) screen.findViewById(R.id.time_setting_zone)).getSelectedItem());

        apply(screen, "GMT-09:00", false);

        SimCamera sim = SimNetwork.find("SIMU-000001-PLAIN");
        // The hour-based camera stores -9 for GMT-09:00.
        assertEquals(-9, new HiChipDefines.HI_P2P_S_TIME_ZONE(sim.handle(28951, null).data).s32TimeZone);
        assertEquals(1, clocks.size());
        // shown again as the whole hour that the camera holds, not the half-hour zone beside it
        assertEquals("GMT-09:00", ((Spinner) NewScreens.withUid(TimeSettingActivity.class, camera).get()
                .findViewById(R.id.time_setting_zone)).getSelectedItem());

        // Apply on an offline camera toasts the disconnect text, and its stored zone text stays
        // GMT+01:00.
        TimeSettingActivity offline = NewScreens.withUid(TimeSettingActivity.class,
                NewScreens.offline("SIMU-000003-WALLM", "Wall2024")).get();
        apply(offline, "GMT+08:00", false);
        assertEquals(offline.getString(R.string.disconnect), NewScreens.toast());
        assertTrue(Packet.getString(new HiChipDefines.HI_P2P_S_TIME_ZONE_EXT(
                SimNetwork.find("SIMU-000003-WALLM").handle(16740, null).data).sTimeZone).equals("GMT+01:00"));
    }
}
