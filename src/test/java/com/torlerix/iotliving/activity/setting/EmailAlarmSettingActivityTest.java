/*
 * Robolectric tests drive the e-mail alarm screen and its two child screens (server choice and
 * password guide) by clicking and typing. They check each result in two places: on the screen
 * itself and in the bytes that the camera registered through SimCameras has stored under a
 * numbered command. Each test reopens its screen with Screens.reopen, so values shown afterwards
 * must come back from the camera rather than from the old views. The chooseServer helper carries a
 * server choice through the server screen and hands its result back to the caller, the same way
 * Android returns an activity result.
 */
package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.checked;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static com.torlerix.iotliving.activity.setting.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailAlarmSettingActivityTest {

    /**
     * Camera id used by the first two tests with password "admin"; refusedInputIsNotSent also uses
     * it before moving to a second camera.
     */
    private static final String UID = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        // Clears every registered camera, so no stored setting carries over from an earlier test.
        SimCameras.reset();
    }

    /**
     * Sets the text directly: no key events are sent and focus does not move, so a listener that
     * waits for focus never runs.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The server screen opened from the e-mail screen, with a preset row chosen and done. */
    private static void chooseServer(EmailAlarmSettingActivity a, int row, String port) {
        // The click starts the server screen for a result.
        click(a, R.id.rl_email_servertype);
        // Peek leaves the started intent queued; the later getNextStartedActivityForResult takes
        // it off when the result is delivered.
        Intent toServer = shadowOf(a).peekNextStartedActivityForResult().intent;
        EmailServerAcitvity s = Screens.open(EmailServerAcitvity.class, toServer).get();
        click(s, row);
        // A null port keeps whatever port the chosen preset fills in.
        if (port != null) {
            type(s, R.id.et_mail_port, port);
        }
        // The done item sets the server screen's result code and intent, and receiveResult below
        // passes them to the caller's result handler.
        shadowOf(s).clickMenuItem(R.id.action_done);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static void press(EmailAlarmSettingActivity a) {
        // The same button saves first and tests afterwards; its label (SAVE, then
        // String_advan_email_4) shows which of the two the next press does.
        click(a, R.id.btn_emailtest);
    }

    private static String toast() {
        // Returns null when no toast has appeared in this test; the press with no server chosen
        // relies on that.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSnapshotSwitchShowsTheCardAndThePasswordHelpItsPictures() {
        SimCameras.connected(UID, "admin");
        ActivityController<EmailAlarmSettingActivity> c = Screens.open(EmailAlarmSettingActivity.class, UID);
        EmailAlarmSettingActivity a = c.get();
        SwitchCompat snap = a.findViewById(R.id.light_email_switch);
        // The snapshot switch starts off and card cv1 is hidden. Turning it on shows the card and
        // stores u32EmailSnap 1 under 20743.
        assertFalse(snap.isChecked());
        assertFalse(shown(a, R.id.cv1));
        click(snap);
        assertTrue(shown(a, R.id.cv1));
        assertEquals(1, new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32EmailSnap);
        // The reopened screen must show the switch on and the card visible, both rebuilt from the
        // stored value.
        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.light_email_switch));
        assertTrue(shown(a, R.id.cv1));
        // the row beside the switch turns it off, and the card goes with it
        click(a, R.id.layout_switch);
        assertFalse(checked(a, R.id.light_email_switch));
        assertFalse(shown(a, R.id.cv1));
        assertEquals(0, new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32EmailSnap);

        // Turns the snapshot back on before checking the password help.
        click(a, R.id.layout_switch);
        // the password help opens its pictures
        assertFalse(shown(a, R.id.search_bg));
        // Only focus on the password field shows search_bg; typing into it would not, because type
        // never moves focus.
        a.findViewById(R.id.email_psw).requestFocus();
        assertTrue(shown(a, R.id.search_bg));
        click(a, R.id.search_bg);
        // The guide is opened with a plain start, not for a result, so it is read from the
        // started-activity queue.
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(EmailPwdGuideActivity.class.getName(), help.getComponent().getClassName());

        EmailPwdGuideActivity g = Screens.open(EmailPwdGuideActivity.class, help).get();
        // The picture view starts hidden. Clicking iv_image2 shows it, and clicking img hides it
        // only after Screens.idle(1) has run the pending work.
        assertFalse(shown(g, R.id.parent));
        click(g, R.id.iv_image2);
        assertTrue(shown(g, R.id.parent));
        click(g, R.id.img);
        Screens.idle(1);
        assertFalse(shown(g, R.id.parent));
    }

    @Test
    public void theMailSettingsAreSavedTestedAndReadBack() {
        SimCameras.connected(UID, "admin");
        ActivityController<EmailAlarmSettingActivity> c = Screens.open(EmailAlarmSettingActivity.class, UID);
        EmailAlarmSettingActivity a = c.get();
        // no server yet: nothing is sent
        press(a);
        assertNull(toast());
        // The third preset row fills in smtp.live.com and changes the button label to SAVE.
        chooseServer(a, R.id.email_type3, null);
        assertEquals("smtp.live.com", text(a, R.id.searchlan_status1));
        assertEquals(a.getString(R.string.SAVE), text(a, R.id.btn_emailtest));
        type(a, R.id.email_sender, "cam@example.org");
        type(a, R.id.email_psw, "app-password");
        type(a, R.id.email_inbox, "me@example.org");
        type(a, R.id.email_theme, "Alarm");
        type(a, R.id.email_message, "Motion at the door");
        // The first press saves: it shows the save toast, changes the label, and stores a
        // NEWPWD255_EXT record under 16744 with port 25 from the preset.
        press(a);
        assertEquals(a.getString(R.string.mailbox_setting_save_success), toast());
        assertEquals(a.getString(R.string.String_advan_email_4), text(a, R.id.btn_emailtest));
        HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT saved =
                new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(stored(UID, 16744));
        assertEquals("smtp.live.com", Packet.getString(saved.strSvr));
        assertEquals(25, saved.u32Port);
        assertEquals("cam@example.org", Packet.getString(saved.strUsernm));
        // Pressing again under the new label runs the check and shows the check-success toast.
        press(a);
        assertEquals(a.getString(R.string.mailbox_setting_check_success), toast());

        // After reopening, server, sender and inbox come back from the camera, and so does the
        // label that marks the settings as saved.
        a = Screens.reopen(c).get();
        assertEquals("smtp.live.com", text(a, R.id.searchlan_status1));
        assertEquals("cam@example.org", text(a, R.id.email_sender));
        assertEquals("me@example.org", text(a, R.id.email_inbox));
        assertEquals(a.getString(R.string.String_advan_email_4), text(a, R.id.btn_emailtest));
        // the Hotmail preset comes back as itself, not as a custom server
        click(a, R.id.rl_email_servertype);
        EmailServerAcitvity s = Screens.open(EmailServerAcitvity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).get();
        // Preset row 3 is marked and custom row 6 is not, with the port filled in as 25.
        assertTrue(shown(s, R.id.iv_emailselected3));
        assertFalse(shown(s, R.id.iv_emailselected6));
        assertEquals("25", text(s, R.id.et_mail_port));
    }

    @Test
    public void refusedInputIsNotSent() {
        SimCameras.connected(UID, "admin");
        EmailAlarmSettingActivity a = Screens.open(EmailAlarmSettingActivity.class, UID).get();
        // Bytes under 16744 before any refused attempt; they are compared again at the end to
        // prove that nothing was written.
        byte[] before = stored(UID, 16744);

        // the server screen keeps an empty custom server
        click(a, R.id.rl_email_servertype);
        EmailServerAcitvity s = Screens.open(EmailServerAcitvity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).get();
        // Custom row 6 with no server typed: done is refused with String_email_error, and the
        // server screen stays open.
        click(s, R.id.email_type6);
        shadowOf(s).clickMenuItem(R.id.action_done);
        assertEquals(s.getString(R.string.String_email_error), toast());
        assertFalse(s.isFinishing());

        // Port 70000 is above the 65535 range of TCP ports. The server screen accepts it, but the
        // press is refused with port_limit.
        chooseServer(a, R.id.email_type1, "70000");
        press(a);
        assertEquals(a.getString(R.string.port_limit), toast());
        chooseServer(a, R.id.email_type1, null);
        // 26 + 26 + 12 = 64 characters. Sender and password get 64; message and theme get it
        // doubled to 128.
        String long64 = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz@example.org";
        int[] fields = {R.id.email_sender, R.id.email_psw, R.id.email_message, R.id.email_theme};
        int[] refusals = {R.string.toast_adress_toolong, R.string.toast_user_pass_tolong,
                R.string.tips_email_tolong, R.string.toast_theme_tolong};
        for (int i = 0; i < fields.length; i++) {
            // Each field is emptied again after its refusal, so every following press trips only
            // on its own field and its own toast.
            type(a, fields[i], i < 2 ? long64 : long64 + long64);
            press(a);
            assertEquals(a.getString(refusals[i]), toast());
            type(a, fields[i], "");
        }
        // The stored record is unchanged as a string after all five refused presses.
        assertEquals(Packet.getString(before), Packet.getString(stored(UID, 16744)));

        // an older camera takes 31 bytes of password at most, and the plain e-mail commands
        SimCameras.connected("SIMU-000001-PLAIN", "Secret123");
        a = Screens.open(EmailAlarmSettingActivity.class, "SIMU-000001-PLAIN").get();
        chooseServer(a, R.id.email_type1, null);
        // 34 characters are over the 31-byte limit and are refused; 10 characters then save.
        type(a, R.id.email_psw, "0123456789012345678901234567890123");
        press(a);
        assertEquals(a.getString(R.string.toast_user_pass_tolong), toast());
        type(a, R.id.email_psw, "0123456789");
        press(a);
        assertEquals(a.getString(R.string.mailbox_setting_save_success), toast());
        // On this camera, preset row 1 (smtp.gmail.com) is stored as a plain HI_P2P_S_EMAIL_PARAM
        // under 28931, not under 16744.
        assertEquals("smtp.gmail.com", Packet.getString(
                new HiChipDefines.HI_P2P_S_EMAIL_PARAM(stored("SIMU-000001-PLAIN", 28931)).strSvr));
    }
}
