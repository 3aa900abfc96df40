/*
 * Covers the SD card, recording mode, arming schedule and picture flip screens against the
 * SimNetwork camera connected in setUp. Each test taps the screen, lets the camera answer, then
 * reads what the camera stored through small readers (plan, alarmRecording, day) and reopens the
 * screen to check the values shown come back from the camera. The recording mode spans two
 * records, the recording plan and the SD-recording flag of the alarm actions, and the tests check
 * that both move together.
 */
package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.checked;
import static com.torlerix.iotliving.activity.setting.Screens.dialog;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static com.torlerix.iotliving.activity.setting.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The SD card, the arming schedule and the picture flip.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    private static final String UID = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        SimCameras.reset();
        // Every test starts with this camera connected; the SD test connects a second one itself.
        SimCameras.connected(UID, "admin");
    }

    private static void save(SDCardSettingActivity a) {
        // Screens save through the Done menu item; settle lets the writes and the camera's replies
        // land before the test reads.
        shadowOf(a).clickMenuItem(R.id.action_done);
        SimCameras.settle();
    }

    private static HiChipDefines.HI_P2P_S_REC_AUTO_PARAM plan() {
        // The recording plan the camera holds under command 24837.
        return new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(stored(UID, 24837));
    }

    private static int alarmRecording() {
        // The SD-recording flag of the alarm actions under command 20743, the second half of the
        // recording mode.
        return new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32SDRec;
    }

    @Test
    public void capacityIsShownAndAFormatIsConfirmedAndSent() {
        SDCardSettingActivity a = Screens.open(SDCardSettingActivity.class, UID).get();
        assertEquals("32768 MB", text(a, R.id.tv_sd_total_capacity));
        assertEquals("29491 MB", text(a, R.id.tv_sd_remaining_capacity));
        assertEquals("3276 MB", text(a, R.id.tv_sd_used_capacity));
        // No progress overlay may stay up after loading.
        assertFalse(SimpleHUD.isShowing());
        click(a, R.id.edit_light_record_formatsd);
        click(dialog().findViewById(R.id.tv_prompt_confirm));
        assertEquals(a.getString(R.string.sd_card_format_success), ShadowToast.getTextOfLatestToast());
        // After a format the used space reads 0 MB on the same screen, which stays open.
        assertEquals("0 MB", text(a, R.id.tv_sd_used_capacity));
        assertFalse(SimpleHUD.isShowing());

        // an older camera formats with a ten-second wait and closes the screen
        SimCameras.connected("SIMU-000001-PLAIN", "Secret123");
        a = Screens.open(SDCardSettingActivity.class, "SIMU-000001-PLAIN").get();
        // The older camera reports the same used space but takes the other format path.
        assertEquals("3276 MB", text(a, R.id.tv_sd_used_capacity));
        click(a, R.id.edit_light_record_formatsd);
        click(dialog().findViewById(R.id.tv_prompt_confirm));
        Screens.idle(10);
        assertEquals(a.getString(R.string.tips_format_sd_card_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordModeAndFileLengthAreSavedAndReadBack() {
        ActivityController<SDCardSettingActivity> c = Screens.open(SDCardSettingActivity.class, UID);
        SDCardSettingActivity a = c.get();
        // The camera's default file length is 600.
        assertEquals("600", text(a, R.id.ed_record_time));
        click(a, R.id.radio_group_record_fulltime);
        assertTrue(shown(a, R.id.ll_record_time));
        ((EditText) a.findViewById(R.id.ed_record_time)).setText("5");
        save(a);
        // A length of 5 is raised to 15 before it is sent, and the field shows the value actually
        // saved.
        assertEquals("15", text(a, R.id.ed_record_time));
        assertEquals(1, plan().u32Enable);
        assertEquals(15, plan().u32FileLen);
        // Full-time recording turns the plan on but not alarm recording.
        assertEquals(0, alarmRecording());
        assertFalse(SimpleHUD.isShowing());

        c = Screens.reopen(c);
        a = c.get();
        assertTrue(checked(a, R.id.radio_group_record_fulltime));
        assertEquals("15", text(a, R.id.ed_record_time));
        ((EditText) a.findViewById(R.id.ed_record_time)).setText("1200");
        save(a);
        // 1200 is cut to 900, so lengths are kept between 15 and 900.
        assertEquals(900, plan().u32FileLen);

        click(a, R.id.radio_group_record_alert);
        assertFalse(shown(a, R.id.ll_record_time));
        save(a);
        assertEquals(0, plan().u32Enable);
        // Alert mode turns the plan off and alarm recording on; off clears both below.
        assertEquals(1, alarmRecording());
        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_record_alert));

        click(a, R.id.radio_group_record_off);
        save(a);
        assertEquals(0, plan().u32Enable);
        assertEquals(0, alarmRecording());
    }

    /**
     * One character per slot, 48 per day; NIGHT has 16 P, then 24 N, then 8 P.
     */
    private static final String ALL = "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP";
    private static final String NIGHT = "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP";
    private static final String NONE = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";

    /** Which of the three options is shown as chosen (1 to 3). */
    private static int chosen(Activity a) {
        // The options mark the chosen one by full opacity; the assert fails if two are fully
        // opaque, and 0 is returned when none is.
        int[] ids = {R.id.clock_linear_select_01_timemosch, R.id.clock_linear_select_02_timemosch,
                R.id.clock_linear_select_03_timemosch};
        int found = 0;
        for (int i = 0; i < ids.length; i++) {
            if (a.findViewById(ids[i]).getAlpha() == 1f) {
                assertEquals(0, found);
                found = i + 1;
            }
        }
        return found;
    }

    /** Day d (0 to 6) of the schedule the camera keeps. */
    private static String day(int d) {
        // Command 20745 holds the week after a 4-byte header, 49 bytes per day with the 48 slot
        // characters first; day 1, for example, starts at byte 53.
        return new String(stored(UID, 20745), 4 + d * 49, 48);
    }

    @Test
    public void thePresetsACustomWeekAndTheRelayAreWrittenAndReadBack() {
        ActivityController<TimeMoSchActivity> c = Screens.open(TimeMoSchActivity.class, UID);
        click(c.get(), R.id.clock_linear_select_01_timemosch);
        // The first preset writes the same string to all seven days.
        assertEquals(ALL, day(0));
        assertEquals(ALL, day(6));
        c = Screens.reopen(c);
        // Reopening reads the week back, and the first option is shown as chosen.
        assertEquals(1, chosen(c.get()));
        click(c.get(), R.id.clock_linear_select_02_timemosch);
        assertEquals(NIGHT, day(3));
        c = Screens.reopen(c);
        assertEquals(2, chosen(c.get()));

        // the custom week is edited on the rules screen and written here
        Activity a = c.get();
        click(a, R.id.clock_linear_select_03_timemosch);
        Intent rules = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TimeMoschAddRulesActivity.class.getName(), rules.getComponent().getClassName());
        // The rules screen is handed seven empty days here, not the night preset the camera now
        // holds.
        assertEquals(new ArrayList<>(Collections.nCopies(7, NONE)), rules.getStringArrayListExtra("timeCode"));
        ArrayList<String> week = new ArrayList<>(Collections.nCopies(7, NONE));
        week.set(1, NIGHT);
        // The rules screen's result is the week to write; only day 1 differs from the empty days.
        shadowOf(a).receiveResult(rules, Activity.RESULT_OK, new Intent().putStringArrayListExtra("timeCode", week));
        SimCameras.settle();
        assertEquals(NONE, day(0));
        assertEquals(NIGHT, day(1));
        c = Screens.reopen(c);
        // A week matching no preset reads back as the custom option, whose rules screen now gets
        // the saved week.
        assertEquals(3, chosen(c.get()));
        click(c.get(), R.id.clock_linear_select_03_timemosch);
        assertEquals(week, shadowOf(c.get()).getNextStartedActivityForResult().intent.getStringArrayListExtra("timeCode"));

        SwitchCompat relay = c.get().findViewById(R.id.light_add_switch_timemosch);
        assertFalse(relay.isChecked());
        // The fourth option turns the relay on in the camera's alarm actions and on the switch,
        // and the switch reads back on after reopening.
        click(c.get(), R.id.clock_linear_select_04_timemosch);
        assertTrue(relay.isChecked());
        assertEquals(1, new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32Relay);
        relay = Screens.reopen(c).get().findViewById(R.id.light_add_switch_timemosch);
        assertTrue(relay.isChecked());
    }

    @Test
    public void flipMirrorAndTheTimeOverTheLivePreview() {
        ActivityController<VideoFlipActivity> c = Screens.open(VideoFlipActivity.class, UID);
        VideoFlipActivity a = c.get();
        // The live preview shows a frame as the screen opens.
        assertNotNull(((MyLiveViewGLMonitor) a.findViewById(R.id.monitor_live_view)).getFrame());
        assertTrue(checked(a, R.id.radio_group_flip_normal));
        assertTrue(checked(a, R.id.osd_time_hide));

        // The flip option writes mirror 1 and flip 0 under command 12549; the flipmirror option
        // below sets both.
        click(a, R.id.radio_group_flip_flip);
        HiChipDefines.HI_P2P_S_DISPLAY display = new HiChipDefines.HI_P2P_S_DISPLAY(stored(UID, 12549));
        assertEquals(1, display.u32Mirror);
        assertEquals(0, display.u32Flip);
        assertTrue(checked(a, R.id.radio_group_flip_flip));
        click(a, R.id.osd_time_display);
        // Showing the time is written at once, under command 12553.
        assertEquals(1, new IOCtrl485.OSDGetReq(stored(UID, 12553)).u32EnTime);
        assertFalse(SimpleHUD.isShowing());

        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_flip_flip));
        assertTrue(checked(a, R.id.osd_time_display));
        click(a, R.id.radio_group_flip_flipmirror);
        display = new HiChipDefines.HI_P2P_S_DISPLAY(stored(UID, 12549));
        assertEquals(1, display.u32Mirror);
        assertEquals(1, display.u32Flip);
    }
}
