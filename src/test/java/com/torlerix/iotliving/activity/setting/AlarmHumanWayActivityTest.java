/*
 * Checks AlarmHumanWayActivity as reached from AlarmAISettingActivity, using SimNetwork's camera
 * TEST-000000-AAAAA. Each test seeds that camera's state through sim.handle, connects to it, opens
 * the AI screen with the camera through NewScreens and clicks a row there to open the chooser. It
 * then checks either the returned result, a toast with an unchanged choice, or the values the
 * camera received.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * AlarmHumanWayActivity as AlarmAISettingActivity opens it (nothing opens the AI screen itself).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHumanWayActivityTest {
    private static final String UID = "TEST-000000-AAAAA";
    /**
     * The SimNetwork camera for UID, looked up again after each reset so no state carries over
     * between tests.
     */
    private SimCamera sim;

    @Before
    public void setUp() {
        SimCameras.reset();
        sim = SimNetwork.find(UID);
    }

    private static void motion(SimCamera sim, int enable) {
        // Hands the camera an HI_P2P_S_MD_PARAM whose area carries the given enable flag, before
        // the app connects.
        sim.handle(16770, new HiChipDefines.HI_P2P_S_MD_PARAM(0,
                new HiChipDefines.HI_P2P_S_MD_AREA(1, enable, 0, 0, 1920, 1080, 50)).parseContent());
    }

    @Test
    public void returnsTheLinkedTriggerWhichTheAiScreenSends() {
        // Detection is switched on, so the linked choice is allowed.
        motion(sim, 1);
        MyCamera camera = SimCameras.connected(UID, "admin");
        ActivityController<AlarmAISettingActivity> ai = NewScreens.withUid(AlarmAISettingActivity.class, camera);
        AlarmHumanWayActivity way = NewScreens.open(ai, R.id.rl_adjust_hsr_alarm, AlarmHumanWayActivity.class).get();
        // With nothing chosen before, the first option is checked when the screen opens.
        assertEquals(R.id.alarm_human_way_0, ((RadioGroup) way.findViewById(R.id.alarm_human_way_group)).getCheckedRadioButtonId());

        way.findViewById(R.id.alarm_human_way_1).performClick();
        ShadowActivity shadow = shadowOf(way);
        assertTrue(way.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The chosen option's index comes back in the result under the key index.
        assertEquals(1, shadow.getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void refusesTheLinkedTriggerWhileMotionDetectionIsOff() {
        motion(sim, 0);
        MyCamera camera = SimCameras.connected(UID, "admin");
        ActivityController<AlarmAISettingActivity> ai = NewScreens.withUid(AlarmAISettingActivity.class, camera);
        AlarmHumanWayActivity way = NewScreens.open(ai, R.id.rl_adjust_hsr_alarm, AlarmHumanWayActivity.class).get();

        // With detection off, the click is refused: a toast appears, the activity doesn't finish,
        // and the first option stays checked.
        way.findViewById(R.id.alarm_human_way_1).performClick();

        assertEquals(way.getString(R.string.alarm_human_way_motion_off), NewScreens.toast());
        assertFalse(way.isFinishing());
        assertEquals(R.id.alarm_human_way_0, ((RadioGroup) way.findViewById(R.id.alarm_human_way_group)).getCheckedRadioButtonId());
    }

    @Test
    public void sendsTheChosenTargetTypeWithTheOtherHsrValues() {
        // rectangle on, sensitivity 60 (default 50), the camera tells targets apart (2), human
        byte[] hsr = new byte[24];
        // Four little-endian ints fill the first 16 of the 24 bytes; the remaining bytes stay
        // zero.
        System.arraycopy(Packet.intToByteArray_Little(1), 0, hsr, 0, 4);
        System.arraycopy(Packet.intToByteArray_Little(60), 0, hsr, 4, 4);
        System.arraycopy(Packet.intToByteArray_Little(50), 0, hsr, 8, 4);
        System.arraycopy(Packet.intToByteArray_Little(2), 0, hsr, 12, 4);
        sim.handle(16830, hsr);
        // The values are seeded before connecting, so the AI screen reads them when it loads.
        MyCamera camera = SimCameras.connected(UID, "admin");
        ActivityController<AlarmAISettingActivity> ai = NewScreens.withUid(AlarmAISettingActivity.class, camera);
        AlarmHumanWayActivity way = NewScreens.open(ai, R.id.rl_hsr_type, AlarmHumanWayActivity.class).get();
        assertEquals(R.id.alarm_human_way_0, ((RadioGroup) way.findViewById(R.id.alarm_human_way_group)).getCheckedRadioButtonId());

        way.findViewById(R.id.alarm_human_way_2).performClick();
        // settle lets the set command reach the camera before its stored state is read back.
        SimCameras.settle();

        // Reads back what the camera now holds: the chosen type 2 has arrived, while the rectangle
        // flag and sensitivity keep the values seeded above.
        CamHiDefines.HI_P2P_GET_SMART_HSR_EXT sent = new CamHiDefines.HI_P2P_GET_SMART_HSR_EXT(sim.handle(16829, null).data);
        assertEquals(2, sent.u32IntelligentClassificationType);
        assertEquals(1, sent.u32DrawRect);
        assertEquals(60, sent.u32Sensitivity);
        assertTrue(way.isFinishing());
    }
}
