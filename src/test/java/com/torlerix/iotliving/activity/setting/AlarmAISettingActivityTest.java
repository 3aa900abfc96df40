package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.widget.seekbar.SignSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmAISettingActivityTest {

    private static final String UID = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        SimCameras.reset();
        SimCameras.connected(UID, "admin");
        // human shape alarm on, rectangles drawn, sensitivity 60 (default 50), the camera tells
        // humans, vehicles and pets apart, human only
        SimNetwork.find(UID).handle(16828, CamHiDefines.HI_P2P_SMART_SWITCH.parseContent(1));
        SimNetwork.find(UID).handle(16830, hsrPayload(60, 0));
    }

    /** What the camera keeps: its own default sensitivity (50) and classes (3) beside the settings. */
    private static byte[] hsrPayload(int sensitivity, int type) {
        byte[] hsr = CamHiDefines.HI_P2P_SET_SMART_HSR_EXT.parseContent(1, sensitivity, type);
        System.arraycopy(Packet.intToByteArray_Little(50), 0, hsr, 8, 4);
        System.arraycopy(Packet.intToByteArray_Little(3), 0, hsr, 12, 4);
        return hsr;
    }

    private static CamHiDefines.HI_P2P_GET_SMART_HSR_EXT hsr() {
        return new CamHiDefines.HI_P2P_GET_SMART_HSR_EXT(stored(UID, 16829));
    }

    /** The result a started screen hands back, delivered as Android would. */
    private static void answer(Activity a, Intent result) {
        ShadowActivity s = shadowOf(a);
        Intent started = s.getNextStartedActivityForResult().intent;
        s.receiveResult(started, Activity.RESULT_OK, result);
        SimCameras.settle();
    }

    @Test
    public void readsTheAlarmAndWritesItsSwitches() {
        ActivityController<AlarmAISettingActivity> c = Screens.open(AlarmAISettingActivity.class, UID);
        AlarmAISettingActivity a = c.get();
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_hsr_alarm)).isChecked());
        assertTrue(a.findViewById(R.id.ll_hsr_type).isShown());
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_hsr_alarm_rect)).isChecked());
        assertEquals(a.getString(R.string.sensi) + 60, text(a, R.id.tv_hsr_sensitivity));
        assertTrue(a.findViewById(R.id.rl_hsr_type).isShown());
        assertEquals(a.getString(R.string.ai_human), text(a, R.id.tv_hsr_type));
        assertEquals(a.getString(R.string.alone_trigger), text(a, R.id.tv_hsr_alarm_sensi));

        click(a, R.id.switch_hsr_alarm_rect);
        assertEquals(0, hsr().u32DrawRect);
        assertEquals(60, hsr().u32Sensitivity);
        click(a, R.id.switch_hsr_alarm);
        assertFalse(a.findViewById(R.id.ll_hsr_type).isShown());
        assertEquals(0, new CamHiDefines.HI_P2P_SMART_SWITCH(stored(UID, 16827)).u32HSRenable);

        a = Screens.reopen(c).get();
        assertFalse(((SwitchCompat) a.findViewById(R.id.switch_hsr_alarm)).isChecked());
        assertFalse(((SwitchCompat) a.findViewById(R.id.switch_hsr_alarm_rect)).isChecked());
    }

    @Test
    public void theLinkageComesBackFromItsScreen() {
        ActivityController<AlarmAISettingActivity> c = Screens.open(AlarmAISettingActivity.class, UID);
        click(c.get(), R.id.rl_adjust_hsr_alarm);
        Intent started = shadowOf(c.get()).peekNextStartedActivityForResult().intent;
        assertEquals(AlarmHumanWayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("index", -1));
        assertTrue(started.getBooleanExtra("ishsr", false));
        answer(c.get(), new Intent().putExtra("index", 1));
        assertEquals(c.get().getString(R.string.linkage_trigger), text(c.get(), R.id.tv_hsr_alarm_sensi));
        assertEquals(1, new CamHiDefines.HI_P2P_SMART_ALARM(stored(UID, 16831)).u32Link);
        AlarmAISettingActivity a = Screens.reopen(c).get();
        assertEquals(a.getString(R.string.linkage_trigger), text(a, R.id.tv_hsr_alarm_sensi));
    }

    @Test
    public void sensitivityKeepsTheTypeChosenOnTheTypeScreen() {
        ActivityController<AlarmAISettingActivity> c = Screens.open(AlarmAISettingActivity.class, UID);
        AlarmAISettingActivity a = c.get();
        click(a, R.id.rl_hsr_type);
        Intent type = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmHumanWayActivity.class.getName(), type.getComponent().getClassName());
        assertTrue(type.getBooleanExtra("ishsrType", false));
        assertEquals(0, type.getIntExtra("index", -1));
        assertEquals(60, type.getIntExtra("u32Sensitivity", -1));
        // the type screen writes the new type itself, then the user comes back
        c.pause();
        SimNetwork.find(UID).handle(16830, hsrPayload(60, 2));
        c.resume();
        SimCameras.settle();
        assertEquals(a.getString(R.string.ai_human_pet), text(a, R.id.tv_hsr_type));

        click(a, R.id.rl_sensitivity);
        Intent toSensitivity = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(60, toSensitivity.getIntExtra("Sensitivity", 0));
        assertEquals(50, toSensitivity.getIntExtra("defSensitivity", 0));
        SensitivitySettingActivity s = Screens.open(SensitivitySettingActivity.class, toSensitivity).get();
        assertEquals("60", text(s, R.id.tv_sensitivity_rate));
        ((SignSeekBar) s.findViewById(R.id.sb_sensitivity)).setProgress(80);
        click(s, R.id.bt_application);
        assertTrue(s.isFinishing());
        c.pause();
        answer(a, shadowOf(s).getResultIntent());
        c.resume();
        SimCameras.settle();
        assertEquals(a.getString(R.string.sensi) + 80, text(a, R.id.tv_hsr_sensitivity));
        assertEquals(80, hsr().u32Sensitivity);
        assertEquals(2, hsr().u32IntelligentClassificationType);

        // restoring the default hands back the camera's default sensitivity
        s = Screens.open(SensitivitySettingActivity.class, toSensitivity).get();
        click(s, R.id.tv_volume);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(50, shadowOf(s).getResultIntent().getIntExtra("rate", 0));
    }
}
