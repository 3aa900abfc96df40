/*
 * Robolectric tests cover the light settings screens: infrared and LED, motion light, PIR zones,
 * shake, and restore-all. Each test connects a camera through SimCameras and sets its model string
 * before opening a screen, because the model decides which rows appear and which values are
 * offered. Results are checked in three ways: as stored command bytes (Screens.stored), as
 * Screens.light readings for a code string, and on the screen after Screens.reopen.
 * farFromDefaults writes into the camera directly, through SimNetwork.find and handle, so that the
 * restore screen starts from values it must change.
 */
package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.checked;
import static com.torlerix.iotliving.activity.setting.Screens.light;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static com.torlerix.iotliving.activity.setting.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The light's settings: infrared and LED, motion light, PIR zones, shake alarm, and restoring
 * them to their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSettingsTest {

    /**
     * Light camera id shared by several tests, always connected with password "Light2024".
     */
    private static final String LIGHT = "SIMU-000005-LIGHT";

    @Before
    public void setUp() {
        SimCameras.reset();
        // the alarm sound previews: every raw sound plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void infraredModeAndLedAreWrittenAndReadBack() {
        // The model is set on the returned camera before the screen opens, so the screen sees
        // GF-H100BASE and shows the LED rows.
        SimCameras.connected("TEST-000000-AAAAA", "admin").model = "GF-H100BASE";
        ActivityController<InfraredLightActivity> c = Screens.open(InfraredLightActivity.class, "TEST-000000-AAAAA");
        InfraredLightActivity a = c.get();
        // Starts in auto mode with the LED off. Choosing close stores u32State 2 under 37127;
        // opening the LED stores 1 under 16664.
        assertTrue(checked(a, R.id.radio_group_auto));
        assertTrue(shown(a, R.id.ll_led));
        assertTrue(checked(a, R.id.radio_group_close_led));
        click(a, R.id.radio_group_close);
        click(a, R.id.radio_group_open_led);
        assertEquals(2, new HiChipDefines.HI_P2P_S_INFRARED(stored("TEST-000000-AAAAA", 37127)).u32State);
        assertEquals(1, new HiChipDefines.HI_P2P_S_INFRARED(stored("TEST-000000-AAAAA", 16664)).u32State);
        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_close));
        assertTrue(checked(a, R.id.radio_group_open_led));
    }

    @Test
    public void motionLightDurationAndSound() {
        SimCameras.connected(LIGHT, "Light2024").model = "GF-L300PRO-E";
        ActivityController<MotZLigSettingActivity> c = Screens.open(MotZLigSettingActivity.class, LIGHT);
        MotZLigSettingActivity a = c.get();
        // Starting values for this -E model: light time 02, sound LIGHT_NEW_START_68, volume 8,
        // and no alarm switch row.
        assertTrue(checked(a, R.id.radio_group_smotzig_lighttime_02));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_68), text(a, R.id.textview_motzig_alramsound));
        assertEquals("8", text(a, R.id.radio_group_smotzig_lightvolume_02));
        assertFalse(shown(a, R.id.rl_alarm_switch));

        // Light time 05 reads back as "0xe5" for code "0xfa5".
        click(a, R.id.radio_group_smotzig_lighttime_05);
        assertEquals("0xe5", light(LIGHT, "0xfa5"));
        click(a, R.id.relativelayout_motzig_alramsound);
        // The sound list opens as a popup window, so it is taken from the application's latest
        // popup rather than from the activity's views.
        PopupWindow sounds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = sounds.getContentView();
        // The seventh sound row is hidden for this model.
        assertFalse(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_07).isShown());
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_03));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_64), text(a, R.id.textview_motzig_alramsound));
        assertEquals("0xc3", light(LIGHT, "0xfa3"));
        // Row 01 is picked and then the popup is cancelled; after reopening, the label is
        // LIGHT_NEW_START_62, so the pick stands despite the cancel.
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_01));
        click(content.findViewById(R.id.poupview_btn_alert_pop_alarmsound_cancel));

        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_smotzig_lighttime_05));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_62), text(a, R.id.textview_motzig_alramsound));
    }

    @Test
    public void volumeStaysWithin0To15AndTheKoAlarmSwitches() {
        SimCameras.connected("SIMU-000004-KOREA", "admin").model = "GF-L300PRO-KO";
        ActivityController<MotZLigSettingActivity> c = Screens.open(MotZLigSettingActivity.class, "SIMU-000004-KOREA");
        MotZLigSettingActivity a = c.get();
        // On this KO camera, seven presses on volume up take the shown value to 15, so it starts
        // at 8. The eighth press is refused with VOLUME_06, and the reading stays "0xaf".
        for (int i = 0; i < 7; i++) {
            click(a, R.id.radio_group_smotzig_lightvolume_03);
        }
        assertEquals("15", text(a, R.id.radio_group_smotzig_lightvolume_02));
        click(a, R.id.radio_group_smotzig_lightvolume_03);
        assertEquals(a.getString(R.string.LIG_NEW_ADD_VOLUME_06), ShadowToast.getTextOfLatestToast());
        assertEquals("0xaf", light("SIMU-000004-KOREA", "0xfaa"));
        // Fifteen presses down reach 0. The sixteenth is refused with VOLUME_05, and the reading
        // is "0xa0".
        for (int i = 0; i < 15; i++) {
            click(a, R.id.radio_group_smotzig_lightvolume_01);
        }
        assertEquals("0", text(a, R.id.radio_group_smotzig_lightvolume_02));
        click(a, R.id.radio_group_smotzig_lightvolume_01);
        assertEquals(a.getString(R.string.LIG_NEW_ADD_VOLUME_05), ShadowToast.getTextOfLatestToast());
        assertEquals("0xa0", light("SIMU-000004-KOREA", "0xfaa"));

        // -KO: the seventh sound and the alarm switch
        assertTrue(shown(a, R.id.rl_alarm_switch));
        // The KO model starts with the alarm on; turning it off reads back as "0xb1" for code
        // "0xfae".
        assertTrue(checked(a, R.id.radio_group_alarm_on));
        click(a, R.id.radio_group_alarm_off);
        assertEquals("0xb1", light("SIMU-000004-KOREA", "0xfae"));
        click(a, R.id.relativelayout_motzig_alramsound);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The seventh sound exists only on KO. Picking it reads back as "0xc6" for code "0xfa3",
        // and after reopening the label is LIGHT_NEW_START_77_KO.
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_07));
        assertEquals("0xc6", light("SIMU-000004-KOREA", "0xfa3"));
        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_alarm_off));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_77_KO), text(a, R.id.textview_motzig_alramsound));
        assertEquals("0", text(a, R.id.radio_group_smotzig_lightvolume_02));
    }

    @Test
    public void pirZonesAndSensitivity() {
        // The camera is kept so that its model can be changed partway through the test.
        MyCamera camera = SimCameras.connected(LIGHT, "Light2024");
        camera.model = "GF-L300PRO-E";
        ActivityController<PIRZonesSettingActivity> c = Screens.open(PIRZonesSettingActivity.class, LIGHT);
        PIRZonesSettingActivity a = c.get();
        SwitchCompat all = a.findViewById(R.id.light_add_switch_pizone);
        // On the -E model, the all-zones switch is shown and checked while the zone list is
        // hidden. Unchecking it reads back as "0xf1" for code "0xfa6".
        assertTrue(all.isShown());
        assertFalse(shown(a, R.id.ll_pizone));
        assertTrue(all.isChecked());
        click(all);
        assertEquals("0xf1", light(LIGHT, "0xfa6"));
        click(a, R.id.radio_group_pir_sensitivity_03);
        // Sensitivity 03 reads back as "2x2e" for code "0xb66".
        assertEquals("2x2e", light(LIGHT, "0xb66"));
        a = Screens.reopen(c).get();
        assertFalse(checked(a, R.id.light_add_switch_pizone));
        assertTrue(checked(a, R.id.radio_group_pir_sensitivity_03));

        // a light with three zones and the other code set
        camera.model = "GF-L100";
        // A fresh controller is opened after the model change; the earlier controller is simply
        // left behind.
        c = Screens.open(PIRZonesSettingActivity.class, LIGHT);
        a = c.get();
        assertTrue(shown(a, R.id.ll_pizone));
        // GF-L100 shows the zone list with zone 3 on. Turning zone 3 off reads "0xf3" for "0xfa7",
        // and sensitivity 02 reads "2x36" for the same "0xb66" code.
        assertTrue(checked(a, R.id.light_add_switch_pizone_03));
        click(a, R.id.light_add_switch_pizone_03);
        assertEquals("0xf3", light(LIGHT, "0xfa7"));
        click(a, R.id.radio_group_pir_sensitivity_02);
        assertEquals("2x36", light(LIGHT, "0xb66"));
        a = Screens.reopen(c).get();
        assertFalse(checked(a, R.id.light_add_switch_pizone_03));
        assertTrue(checked(a, R.id.radio_group_pir_sensitivity_02));
    }

    @Test
    public void shakeAlarm() {
        SimCameras.connected(LIGHT, "Light2024").model = "GF-L300PRO-E";
        ActivityController<ShockSettingActivity> c = Screens.open(ShockSettingActivity.class, LIGHT);
        // Shake starts off; turning it on reads back as "0xf8" for code "0xfa9" and survives a
        // reopen.
        assertTrue(checked(c.get(), R.id.radio_group_shock_off));
        click(c.get(), R.id.radio_group_shock_on);
        assertEquals("0xf8", light(LIGHT, "0xfa9"));
        assertTrue(checked(Screens.reopen(c).get(), R.id.radio_group_shock_on));
    }

    /**
     * A motion-detection request for area 1, with every other field zero. It is used both to write
     * area 1 and to name area 1 when reading it back.
     */
    private static byte[] area1Request() {
        return new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent();
    }

    /** The light, far from its defaults: flipped, recording all the time and on alarm, motion
     * sensitivity 90, PIR high, light 30 min with sound 3, shake alarm on. */
    private static void farFromDefaults() {
        SimCameras.connected(LIGHT, "Light2024").model = "GF-L300PRO-E";
        SimCamera cam = SimNetwork.find(LIGHT);
        // A 32-byte body that is zero except for one byte, sent under 12550; after the restore,
        // the u32Flip read under 12549 is checked to be 0.
        byte[] display = new byte[32];
        display[20] = 1;
        cam.handle(12550, display);
        // Built from null and then filled in: u32Enable 1 and u32FileLen 300, sent under 24838.
        HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec = new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(null);
        rec.u32Enable = 1;
        rec.u32FileLen = 300;
        cam.handle(24838, rec.parseContent());
        HiChipDefines.HI_P2P_S_ALARM_PARAM alarm = new HiChipDefines.HI_P2P_S_ALARM_PARAM(null);
        alarm.u32SDRec = 1;
        cam.handle(20744, alarm.parseContent());
        // Starting from the area-1 request keeps the area number while the sensitivity (90) and
        // enable flag are set.
        HiChipDefines.HI_P2P_S_MD_PARAM md = new HiChipDefines.HI_P2P_S_MD_PARAM(area1Request());
        md.struArea.u32Sensi = 90;
        md.struArea.u32Enable = 1;
        cam.handle(16770, md.parseContent());
        // Each light code is written through the transparent set request with arguments 0 and 8,
        // sent under 16784.
        for (String code : new String[]{"0xc2e", "0xbcc", "0xbd3", "0xbe7"}) {
            cam.handle(16784, IOCtrl485.LightSMGTransparentSetReq.parseContent(0, code, 8));
        }
    }

    @Test
    public void restoreAllBringsEveryGroupBackToItsDefault() {
        farFromDefaults();
        ActivityController<RestoreSettingActivity> c = Screens.open(RestoreSettingActivity.class, LIGHT);
        RestoreSettingActivity a = c.get();
        // The loading HUD has already closed once the screen settled, and the status rows show the
        // non-default values written above.
        assertFalse(SimpleHUD.isShowing());
        assertEquals(a.getString(R.string.VerticalFlip), text(a, R.id.restore_status1));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_96), text(a, R.id.restore_status2));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_107), text(a, R.id.restore_status3));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_106), text(a, R.id.restore_status4));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_48), text(a, R.id.restore_status6));

        // A single restore-all press resets every group. Flip, auto record and SD record read 0.
        // Area 1 reads sensitivity 50, 1920 by 1080, enabled. The three light codes read "0xe2",
        // "0xc7" and "0xf7".
        click(a, R.id.btn_restoreall);
        assertFalse(SimpleHUD.isShowing());
        assertEquals(0, new HiChipDefines.HI_P2P_S_DISPLAY(stored(LIGHT, 12549)).u32Flip);
        assertEquals(0, new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(stored(LIGHT, 24837)).u32Enable);
        assertEquals(0, new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(LIGHT, 20743)).u32SDRec);
        // The three-argument stored passes the area-1 request, so the read is of the area that was
        // written.
        HiChipDefines.HI_P2P_S_MD_AREA area = new HiChipDefines.HI_P2P_S_MD_PARAM(stored(LIGHT, 20737, area1Request())).struArea;
        assertEquals(50, area.u32Sensi);
        assertEquals(1920, area.u32Width);
        assertEquals(1080, area.u32Height);
        assertEquals(1, area.u32Enable);
        assertEquals("0xe2", light(LIGHT, "0xfa5"));
        assertEquals("0xc7", light(LIGHT, "0xfa3"));
        assertEquals("0xf7", light(LIGHT, "0xfa9"));

        a = Screens.reopen(c).get();
        // After reopening, the status rows show the default texts.
        assertEquals(a.getString(R.string.Normal), text(a, R.id.restore_status1));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_105), text(a, R.id.restore_status3));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_105), text(a, R.id.restore_status4));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_47), text(a, R.id.restore_status6));
        // the PIR screen reads the restored sensitivity as the middle one too
        PIRZonesSettingActivity pir = Screens.open(PIRZonesSettingActivity.class, LIGHT).get();
        assertTrue(checked(pir, R.id.radio_group_pir_sensitivity_02));

        // a camera that is no light has no PIR, light or shake rows
        SimCameras.connected("TEST-000000-AAAAA", "admin").model = "GF-IPC01";
        a = Screens.open(RestoreSettingActivity.class, "TEST-000000-AAAAA").get();
        assertFalse(shown(a, R.id.rl_4));
        assertFalse(shown(a, R.id.rl_6));
        assertFalse(SimpleHUD.isShowing());

        // a light model whose light answers none of its reads: the loading closes all the same
        SimCameras.connected("SIMU-000006-HLAMP", "Lamp2024").model = "GF-L300PRO";
        // The rl_4 row is shown for this light model, and the HUD closes even though no light read
        // is answered.
        a = Screens.open(RestoreSettingActivity.class, "SIMU-000006-HLAMP").get();
        assertTrue(shown(a, R.id.rl_4));
        assertFalse(SimpleHUD.isShowing());
    }
}
