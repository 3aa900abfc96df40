package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.dialog;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.hichip.content.HiChipDefines;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.dialog.SimpleHUD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDCardSettingActivityTest {

    private static final String UID = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    private static void save(SDCardSettingActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_done);
        SimCameras.settle();
    }

    private static HiChipDefines.HI_P2P_S_REC_AUTO_PARAM plan() {
        return new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(stored(UID, 24837));
    }

    private static int alarmRecording() {
        return new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32SDRec;
    }

    @Test
    public void capacityIsShownAndAFormatIsConfirmedAndSent() {
        SimCameras.connected(UID, "admin");
        SDCardSettingActivity a = Screens.open(SDCardSettingActivity.class, UID).get();
        assertEquals("32768 MB", text(a, R.id.tv_sd_total_capacity));
        assertEquals("29491 MB", text(a, R.id.tv_sd_remaining_capacity));
        assertEquals("3276 MB", text(a, R.id.tv_sd_used_capacity));
        assertFalse(SimpleHUD.isShowing());
        click(a, R.id.edit_light_record_formatsd);
        click(dialog().findViewById(R.id.tv_prompt_confirm));
        assertEquals(a.getString(R.string.sd_card_format_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0 MB", text(a, R.id.tv_sd_used_capacity));
        assertFalse(SimpleHUD.isShowing());

        // an older camera formats with a ten-second wait and closes the screen
        SimCameras.connected("SIMU-000001-PLAIN", "Secret123");
        a = Screens.open(SDCardSettingActivity.class, "SIMU-000001-PLAIN").get();
        assertEquals("3276 MB", text(a, R.id.tv_sd_used_capacity));
        click(a, R.id.edit_light_record_formatsd);
        click(dialog().findViewById(R.id.tv_prompt_confirm));
        Screens.idle(10);
        assertEquals(a.getString(R.string.tips_format_sd_card_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordModeAndFileLengthAreSavedAndReadBack() {
        SimCameras.connected(UID, "admin");
        ActivityController<SDCardSettingActivity> c = Screens.open(SDCardSettingActivity.class, UID);
        SDCardSettingActivity a = c.get();
        assertEquals("600", text(a, R.id.ed_record_time));
        click(a, R.id.radio_group_record_fulltime);
        assertTrue(a.findViewById(R.id.ll_record_time).isShown());
        ((EditText) a.findViewById(R.id.ed_record_time)).setText("5");
        save(a);
        assertEquals("15", text(a, R.id.ed_record_time));
        assertEquals(1, plan().u32Enable);
        assertEquals(15, plan().u32FileLen);
        assertEquals(0, alarmRecording());
        assertFalse(SimpleHUD.isShowing());

        c = Screens.reopen(c);
        a = c.get();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_group_record_fulltime)).isChecked());
        assertEquals("15", text(a, R.id.ed_record_time));
        ((EditText) a.findViewById(R.id.ed_record_time)).setText("1200");
        save(a);
        assertEquals(900, plan().u32FileLen);

        click(a, R.id.radio_group_record_alert);
        assertFalse(a.findViewById(R.id.ll_record_time).isShown());
        save(a);
        assertEquals(0, plan().u32Enable);
        assertEquals(1, alarmRecording());
        a = Screens.reopen(c).get();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_group_record_alert)).isChecked());

        click(a, R.id.radio_group_record_off);
        save(a);
        assertEquals(0, plan().u32Enable);
        assertEquals(0, alarmRecording());
    }
}
