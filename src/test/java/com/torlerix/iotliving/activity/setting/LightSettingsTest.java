package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.light;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The light's settings: infrared and LED, motion light, PIR zones, shake alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSettingsTest {

    private static final String LIGHT = "SIMU-000005-LIGHT";

    @Before
    public void setUp() {
        SimCameras.reset();
        // the alarm sound previews: every raw sound plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void infraredModeAndLedAreWrittenAndReadBack() {
        SimCameras.connected("TEST-000000-AAAAA", "admin").model = "GF-H100BASE";
        ActivityController<InfraredLightActivity> c = Screens.open(InfraredLightActivity.class, "TEST-000000-AAAAA");
        InfraredLightActivity a = c.get();
        assertTrue(checked(a, R.id.radio_group_auto));
        assertTrue(a.findViewById(R.id.ll_led).isShown());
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
    public void motionLightDurationSoundAndVolume() {
        SimCameras.connected(LIGHT, "Light2024").model = "GF-L300PRO-E";
        ActivityController<MotZLigSettingActivity> c = Screens.open(MotZLigSettingActivity.class, LIGHT);
        MotZLigSettingActivity a = c.get();
        assertTrue(checked(a, R.id.radio_group_smotzig_lighttime_02));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_68), text(a, R.id.textview_motzig_alramsound));
        assertEquals("8", text(a, R.id.radio_group_smotzig_lightvolume_02));
        assertFalse(a.findViewById(R.id.rl_alarm_switch).isShown());

        click(a, R.id.radio_group_smotzig_lighttime_05);
        assertEquals("0xe5", light(LIGHT, "0xfa5"));
        click(a, R.id.relativelayout_motzig_alramsound);
        PopupWindow sounds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = sounds.getContentView();
        assertFalse(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_07).isShown());
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_03));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_64), text(a, R.id.textview_motzig_alramsound));
        assertEquals("0xc3", light(LIGHT, "0xfa3"));
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_06));
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_01));
        assertEquals("0xc1", light(LIGHT, "0xfa3"));
        click(content.findViewById(R.id.poupview_btn_alert_pop_alarmsound_cancel));
        click(a, R.id.radio_group_smotzig_lightvolume_01);
        assertEquals("7", text(a, R.id.radio_group_smotzig_lightvolume_02));
        assertEquals("0xa7", light(LIGHT, "0xfaa"));

        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_smotzig_lighttime_05));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_62), text(a, R.id.textview_motzig_alramsound));
        assertEquals("7", text(a, R.id.radio_group_smotzig_lightvolume_02));
    }

    @Test
    public void volumeStaysWithin0To15AndTheKoAlarmSwitches() {
        SimCameras.connected("SIMU-000004-KOREA", "admin").model = "GF-L300PRO-KO";
        ActivityController<MotZLigSettingActivity> c = Screens.open(MotZLigSettingActivity.class, "SIMU-000004-KOREA");
        MotZLigSettingActivity a = c.get();
        for (int i = 0; i < 7; i++) {
            click(a, R.id.radio_group_smotzig_lightvolume_03);
        }
        assertEquals("15", text(a, R.id.radio_group_smotzig_lightvolume_02));
        click(a, R.id.radio_group_smotzig_lightvolume_03);
        assertEquals(a.getString(R.string.LIG_NEW_ADD_VOLUME_06), ShadowToast.getTextOfLatestToast());
        assertEquals("0xaf", light("SIMU-000004-KOREA", "0xfaa"));
        for (int i = 0; i < 15; i++) {
            click(a, R.id.radio_group_smotzig_lightvolume_01);
        }
        assertEquals("0", text(a, R.id.radio_group_smotzig_lightvolume_02));
        click(a, R.id.radio_group_smotzig_lightvolume_01);
        assertEquals(a.getString(R.string.LIG_NEW_ADD_VOLUME_05), ShadowToast.getTextOfLatestToast());
        assertEquals("0xa0", light("SIMU-000004-KOREA", "0xfaa"));

        // -KO: the seventh sound and the alarm switch
        assertTrue(a.findViewById(R.id.rl_alarm_switch).isShown());
        assertTrue(checked(a, R.id.radio_group_alarm_on));
        click(a, R.id.radio_group_alarm_off);
        assertEquals("0xb1", light("SIMU-000004-KOREA", "0xfae"));
        click(a, R.id.relativelayout_motzig_alramsound);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(content.findViewById(R.id.poupview_linear_alert_pop_alarmsound_07));
        assertEquals("0xc6", light("SIMU-000004-KOREA", "0xfa3"));
        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_alarm_off));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_77_KO), text(a, R.id.textview_motzig_alramsound));
    }

    @Test
    public void pirZonesAndSensitivity() {
        MyCamera camera = SimCameras.connected(LIGHT, "Light2024");
        camera.model = "GF-L300PRO-E";
        ActivityController<PIRZonesSettingActivity> c = Screens.open(PIRZonesSettingActivity.class, LIGHT);
        PIRZonesSettingActivity a = c.get();
        SwitchCompat all = a.findViewById(R.id.light_add_switch_pizone);
        assertTrue(all.isShown());
        assertFalse(a.findViewById(R.id.ll_pizone).isShown());
        assertTrue(all.isChecked());
        click(all);
        assertEquals("0xf1", light(LIGHT, "0xfa6"));
        click(a, R.id.radio_group_pir_sensitivity_03);
        assertEquals("2x2e", light(LIGHT, "0xb66"));
        a = Screens.reopen(c).get();
        assertFalse(((SwitchCompat) a.findViewById(R.id.light_add_switch_pizone)).isChecked());
        assertTrue(checked(a, R.id.radio_group_pir_sensitivity_03));

        // a light with three zones and the other code set
        camera.model = "GF-L100";
        c = Screens.open(PIRZonesSettingActivity.class, LIGHT);
        a = c.get();
        assertTrue(a.findViewById(R.id.ll_pizone).isShown());
        assertTrue(((SwitchCompat) a.findViewById(R.id.light_add_switch_pizone_03)).isChecked());
        click(a, R.id.light_add_switch_pizone_03);
        assertEquals("0xf3", light(LIGHT, "0xfa7"));
        click(a, R.id.radio_group_pir_sensitivity_02);
        assertEquals("2x36", light(LIGHT, "0xb66"));
        a = Screens.reopen(c).get();
        assertFalse(((SwitchCompat) a.findViewById(R.id.light_add_switch_pizone_03)).isChecked());
        assertTrue(checked(a, R.id.radio_group_pir_sensitivity_02));
    }

    @Test
    public void shakeAlarm() {
        SimCameras.connected(LIGHT, "Light2024").model = "GF-L300PRO-E";
        ActivityController<ShockSettingActivity> c = Screens.open(ShockSettingActivity.class, LIGHT);
        assertTrue(checked(c.get(), R.id.radio_group_shock_off));
        click(c.get(), R.id.radio_group_shock_on);
        assertEquals("0xf8", light(LIGHT, "0xfa9"));
        assertTrue(checked(Screens.reopen(c).get(), R.id.radio_group_shock_on));
    }
}
