/*
 * Checks the alarm screen for fisheye cameras against a SimNetwork camera: a value planted in the
 * camera shows up in the switches, and each tap is written back at once, with no save step. The
 * area-1 reader asks the camera again after every tap, so each assertion sees what the camera now
 * holds rather than what the screen shows. A second test opens the screen for an offline camera
 * and checks that taps are turned back and nothing reaches the camera.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {
    private static final String UID = "SIMU-000002-FISHE";

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    /**
     * Sends an area-1 request under command 20737 and parses the reply, so each call reads the
     * camera's current area 1 afresh.
     */
    private static HiChipDefines.HI_P2P_S_MD_PARAM area1(SimCamera sim) {
        return new HiChipDefines.HI_P2P_S_MD_PARAM(sim.handle(20737, new HiChipDefines.HI_P2P_S_MD_PARAM(0,
                new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent()).data);
    }

    @Test
    public void showsAndSendsMotionDetectionAndAlarmActions() {
        SimCamera sim = SimNetwork.find(UID);
        // Plants area 1 as enabled with sensitivity 75 over a 1920 by 1080 box; the screen must
        // show 75 as the third sensitivity button.
        sim.handle(16770, new HiChipDefines.HI_P2P_S_MD_PARAM(0,
                new HiChipDefines.HI_P2P_S_MD_AREA(1, 1, 0, 0, 1920, 1080, 75)).parseContent());
        MyCamera camera = SimCameras.connected(UID, "Fish2024");
        // The fish type set here is what makes the hub open this screen from the alarm row.
        camera.putFishModType(1);
        AlarmSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_6, AlarmSettingActivity.class).get();

        SwitchCompat motion = screen.findViewById(R.id.alarm_setting_motion);
        assertTrue(motion.isChecked());
        assertEquals(R.id.alarm_setting_sensi_3, ((RadioGroup) screen.findViewById(R.id.alarm_setting_sensi)).getCheckedRadioButtonId());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.alarm_setting_sd_rec)).isChecked());

        screen.findViewById(R.id.alarm_setting_sensi_4).performClick();
        // settle lets the write reach the camera before area1 reads it back.
        SimCameras.settle();
        assertEquals(100, area1(sim).struArea.u32Sensi);
        motion.performClick();
        SimCameras.settle();
        // Switching off clears only the enable flag; the width of 1920 is kept in the same write.
        assertEquals(0, area1(sim).struArea.u32Enable);
        assertEquals(1920, area1(sim).struArea.u32Width);
        screen.findViewById(R.id.alarm_setting_sd_rec).performClick();
        SimCameras.settle();
        // Command 20743 with no payload returns the alarm actions; turning SD recording on leaves
        // email snapshots at 0.
        HiChipDefines.HI_P2P_S_ALARM_PARAM actions = new HiChipDefines.HI_P2P_S_ALARM_PARAM(sim.handle(20743, null).data);
        assertEquals(1, actions.u32SDRec);
        assertEquals(0, actions.u32EmailSnap);
    }

    @Test
    public void refusesAChangeBeforeTheCameraAnswered() {
        MyCamera camera = NewScreens.offline(UID, "Fish2024");
        AlarmSettingActivity screen = NewScreens.withUid(AlarmSettingActivity.class, camera).get();

        // Neither tap may stick while the camera has not answered: the radio group goes back to no
        // selection (-1), the switch stays off, and the camera still holds 0.
        screen.findViewById(R.id.alarm_setting_sensi_2).performClick();
        screen.findViewById(R.id.alarm_setting_sd_rec).performClick();
        SimCameras.settle();

        assertEquals(screen.getString(R.string.disconnect), NewScreens.toast());
        assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.alarm_setting_sensi)).getCheckedRadioButtonId());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.alarm_setting_sd_rec)).isChecked());
        assertEquals(0, new HiChipDefines.HI_P2P_S_ALARM_PARAM(SimNetwork.find(UID).handle(20743, null).data).u32SDRec);
    }
}
