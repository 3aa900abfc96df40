/*
 * Drives the alarm screens against SimNetwork cameras through the Screens helpers: a test connects
 * a camera, opens a screen by uid, taps views, lets the camera answer, then reads what the camera
 * stored and reopens the screen to see the values read back. The light camera covers motion
 * detection, PIR push and push registration. The CAM camera is primed by aiCamera for the AI alarm
 * screen, whose linkage and sensitivity sub-screens hand results back through answer, while the
 * type screen writes to the camera itself.
 */
package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.checked;
import static com.torlerix.iotliving.activity.setting.Screens.db;
import static com.torlerix.iotliving.activity.setting.Screens.dialog;
import static com.torlerix.iotliving.activity.setting.Screens.light;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static com.torlerix.iotliving.activity.setting.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.base.FcmTokenService;
import com.torlerix.iotliving.bean.CamHiDefines;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.customview.CropImageView;
import com.torlerix.iotliving.widget.seekbar.SignSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The alarm (motion detection, PIR, push) and the AI alarm with its sensitivity screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    private static final String LIGHT = "SIMU-000005-LIGHT";
    private static final String CAM = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        SimCameras.reset();
        // The push tokens are static HiDataValue fields and survive between tests; the push test
        // relies on starting without one, so that its first switch-on is refused.
        HiDataValue.FcmToken = "";
        HiDataValue.NewPushToken = "";
        HiDataValue.XGToken = "";
    }

    private static HiChipDefines.HI_P2P_S_MD_AREA area1() {
        // The request names area 1 with every other field zero; the camera answers with what it
        // holds for that area.
        byte[] ask = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent();
        // stored sends the request under command 20737 and returns the reply, so every call reads
        // the camera afresh.
        return new HiChipDefines.HI_P2P_S_MD_PARAM(stored(LIGHT, 20737, ask)).struArea;
    }

    @Test
    public void motionDetectionIsSavedWithItsSensitivityAndArea() {
        SimCameras.connected(LIGHT, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, LIGHT);
        AlarmSettingExtActivity a = c.get();
        SwitchCompat motion = a.findViewById(R.id.togbtn_motion_detection);
        // A fresh light camera starts with motion detection off and the sensitivity rows hidden
        // until the switch is on.
        assertFalse(motion.isChecked());
        assertFalse(shown(a, R.id.ll_sensitivity));

        click(motion);
        // The rows show at once, before any reply from the camera.
        assertTrue(shown(a, R.id.ll_sensitivity));
        Screens.idle(1); // the first enable also writes the settings a second later
        click(a, R.id.radio_group_motion_03);
        // The right-area button: the saved box below starts at 960 and is 960 wide, ending at
        // 1920, at the full height of 1080.
        click(a, R.id.rbtn_right_area);
        // Done sends the whole area with the chosen sensitivity; the third radio button maps to
        // 75.
        shadowOf(a).clickMenuItem(R.id.action_done);
        SimCameras.settle();
        assertEquals(a.getString(R.string.application_success), ShadowToast.getTextOfLatestToast());
        HiChipDefines.HI_P2P_S_MD_AREA saved = area1();
        assertEquals(1, saved.u32Enable);
        assertEquals(75, saved.u32Sensi);
        assertEquals(960, saved.u32X);
        assertEquals(960, saved.u32Width);
        assertEquals(1080, saved.u32Height);

        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.togbtn_motion_detection));
        assertTrue(checked(a, R.id.radio_group_motion_03));
        CropImageView box = a.findViewById(R.id.cropimageview);
        // The crop box is drawn from the area read back from the camera, so the 960 offset and
        // width return.
        assertEquals(960, box.getmDrawableFloatX());
        assertEquals(960, box.getmDrawableFloatWidth());

        // turned off: the camera keeps the area, disabled
        click(a.findViewById(R.id.togbtn_motion_detection));
        assertFalse(shown(a, R.id.ll_sensitivity));
        Screens.idle(1);
        // Switching off is written without Done, after a second, and keeps sensitivity 75 beside
        // the cleared enable flag.
        assertEquals(0, area1().u32Enable);
        assertEquals(75, area1().u32Sensi);
    }

    @Test
    public void anotherAreasReplyBeforeAreaOnesLeavesTheSettingsAlone() {
        // the camera not reached yet: no reply to the screen's requests
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Porch", LIGHT, "admin", "Light2024");
        // Saved in the camera list only, so the screen finds it by uid but the camera never
        // replies.
        camera.saveInCameraList();
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, LIGHT);
        AlarmSettingExtActivity a = c.get();
        HiChipDefines.HI_P2P_S_MD_PARAM area2 = new HiChipDefines.HI_P2P_S_MD_PARAM(0,
                new HiChipDefines.HI_P2P_S_MD_AREA(2, 1, 0, 0, 0, 0, 0));
        // Fed straight into the screen's reply handler: a reply under the area command for area 2
        // with enable 1. It must not be taken as area 1's settings, so the switch stays off.
        a.receiveIOCtrlData(camera, 20737, area2.parseContent(), 0);
        SimCameras.settle();
        assertFalse(checked(a, R.id.togbtn_motion_detection));
        shadowOf(a).clickMenuItem(R.id.action_done);
        SimCameras.settle();
        // With area 1 never answered, Done does nothing and the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void thePirAlarmOfALightIsReadAndSwitched() {
        SimCameras.connected(LIGHT, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, LIGHT);
        AlarmSettingExtActivity a = c.get();
        assertTrue(shown(a, R.id.ll_pir_push));
        // The light's PIR push is read as open when the screen opens.
        assertTrue(checked(a, R.id.radio_group_pir_push_open));
        click(a, R.id.radio_group_pir_push_close);
        // Choosing close is written to the light at once, with no Done.
        assertEquals("0xg2", light(LIGHT, "0xafd"));
        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_pir_push_close));

        // a camera without a light shows no PIR rows
        SimCameras.connected("TEST-000000-AAAAA", "admin");
        a = Screens.open(AlarmSettingExtActivity.class, "TEST-000000-AAAAA").get();
        assertFalse(shown(a, R.id.ll_pir_push));
    }

    @Test
    public void pushTurnsOnWithItsServerAddressAndNameAndOffAgain() {
        MyCamera camera = SimCameras.connected(LIGHT, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, LIGHT);
        SwitchCompat push = c.get().findViewById(R.id.light_add_switch_motion_pushmsg);
        // no token on the phone: refused
        click(push);
        assertFalse(push.isChecked());
        assertEquals(c.get().getString(R.string.tip_open_faild), ShadowToast.getTextOfLatestToast());

        // Delivers a fresh random token through the token service, as a new token would arrive;
        // the second switch-on then succeeds.
        Robolectric.buildService(FcmTokenService.class).create().get().onNewToken(UUID.randomUUID().toString());
        click(push);
        assertTrue(push.isChecked());
        // On success the push state becomes a value above 1, and the same value is saved as text
        // in the camera's database row.
        assertTrue(camera.getPushState() > 1);
        assertEquals(String.valueOf(camera.getPushState()), db(LIGHT, "dev_pushState"));
        // The camera was also told the push server address, read back from command 16734 as a
        // string.
        assertEquals("203.0.113.2", Packet.getString(stored(LIGHT, 16734)));
        // the push name: an empty one is refused, a new one is kept
        assertEquals(camera.getNickName(), text(c.get(), R.id.et_pushname));
        click(c.get(), R.id.ll_pushname);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et_prompt)).setText("");
        click(d.findViewById(R.id.tv_prompt_confirm));
        // An empty name is refused with a toast, and the dialog stays open for another try.
        assertEquals(c.get().getString(R.string.push_input_error), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_prompt)).setText("Porch");
        click(d.findViewById(R.id.tv_prompt_confirm));
        assertFalse(d.isShowing());
        // Confirming a name saves it as the camera's nickname in the database, which the reopened
        // screen then shows.
        assertEquals("Porch", db(LIGHT, "dev_nickname"));

        AlarmSettingExtActivity a = Screens.reopen(c).get();
        assertEquals("Porch", text(a, R.id.et_pushname));
        push = a.findViewById(R.id.light_add_switch_motion_pushmsg);
        assertTrue(push.isChecked());
        click(push);
        assertFalse(push.isChecked());
        // Switching off resets the push state to 0 on the object and in the database.
        assertEquals(0, camera.getPushState());
        assertEquals("0", db(LIGHT, "dev_pushState"));
    }

    /** A camera with the human shape alarm on, rectangles drawn, sensitivity 60 (default 50),
     * telling humans, vehicles and pets apart, set to humans only. */
    private static void aiCamera() {
        SimCameras.connected(CAM, "admin");
        // Writes the switch and the detection settings straight into the camera before any screen
        // opens, so the screen reads them as its first replies.
        SimNetwork.find(CAM).handle(16828, CamHiDefines.HI_P2P_SMART_SWITCH.parseContent(1));
        SimNetwork.find(CAM).handle(16830, hsrPayload(60, 0));
    }

    /** What the camera keeps: its own default sensitivity (50) and classes (3) beside the settings. */
    private static byte[] hsrPayload(int sensitivity, int type) {
        byte[] hsr = CamHiDefines.HI_P2P_SET_SMART_HSR_EXT.parseContent(1, sensitivity, type);
        // Four bytes at offset 8, little-endian, hold 50; the sensitivity screen later receives
        // this as defSensitivity.
        System.arraycopy(Packet.intToByteArray_Little(50), 0, hsr, 8, 4);
        // Offset 12 holds 3, after the enable flag, sensitivity and type written by parseContent.
        System.arraycopy(Packet.intToByteArray_Little(3), 0, hsr, 12, 4);
        return hsr;
    }

    private static CamHiDefines.HI_P2P_GET_SMART_HSR_EXT hsr() {
        // Reads back the detection settings the camera holds, under command 16829.
        return new CamHiDefines.HI_P2P_GET_SMART_HSR_EXT(stored(CAM, 16829));
    }

    /** The result a started screen hands back, delivered as Android would. */
    private static void answer(Activity a, Intent result) {
        ShadowActivity s = shadowOf(a);
        // Takes the pending start off the queue; a screen must have been started for a result, or
        // this line fails on a null.
        Intent started = s.getNextStartedActivityForResult().intent;
        // Delivered with RESULT_OK so the screen's result handler runs as after a real return;
        // settle then lets its write reach the camera.
        s.receiveResult(started, Activity.RESULT_OK, result);
        SimCameras.settle();
    }

    @Test
    public void readsTheAlarmAndWritesItsSwitches() {
        aiCamera();
        ActivityController<AlarmAISettingActivity> c = Screens.open(AlarmAISettingActivity.class, CAM);
        AlarmAISettingActivity a = c.get();
        assertTrue(checked(a, R.id.switch_hsr_alarm));
        assertTrue(shown(a, R.id.ll_hsr_type));
        assertTrue(checked(a, R.id.switch_hsr_alarm_rect));
        // The sensitivity label is the sensi string followed by the number, 60 here.
        assertEquals(a.getString(R.string.sensi) + 60, text(a, R.id.tv_hsr_sensitivity));
        assertTrue(shown(a, R.id.rl_hsr_type));
        assertEquals(a.getString(R.string.ai_human), text(a, R.id.tv_hsr_type));
        // A link value of 0 shows as the alone trigger; 1 shows as the linkage trigger below.
        assertEquals(a.getString(R.string.alone_trigger), text(a, R.id.tv_hsr_alarm_sensi));

        click(a, R.id.switch_hsr_alarm_rect);
        // Turning the rectangles off rewrites the whole record, so the sensitivity of 60 must
        // survive it.
        assertEquals(0, hsr().u32DrawRect);
        assertEquals(60, hsr().u32Sensitivity);
        click(a, R.id.switch_hsr_alarm);
        assertFalse(shown(a, R.id.ll_hsr_type));
        // The master switch is written under its own command and also hides the type rows.
        assertEquals(0, new CamHiDefines.HI_P2P_SMART_SWITCH(stored(CAM, 16827)).u32HSRenable);

        // the linkage comes back from its screen
        click(a, R.id.rl_adjust_hsr_alarm);
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(AlarmHumanWayActivity.class.getName(), started.getComponent().getClassName());
        // The linkage screen gets the current link value as index, together with the ishsr flag.
        assertEquals(0, started.getIntExtra("index", -1));
        assertTrue(started.getBooleanExtra("ishsr", false));
        // The returned index 1 is written as the link and changes the label.
        answer(a, new Intent().putExtra("index", 1));
        assertEquals(a.getString(R.string.linkage_trigger), text(a, R.id.tv_hsr_alarm_sensi));
        assertEquals(1, new CamHiDefines.HI_P2P_SMART_ALARM(stored(CAM, 16831)).u32Link);

        // After reopening, every change reads back from the camera.
        a = Screens.reopen(c).get();
        assertFalse(checked(a, R.id.switch_hsr_alarm));
        assertFalse(checked(a, R.id.switch_hsr_alarm_rect));
        assertEquals(a.getString(R.string.linkage_trigger), text(a, R.id.tv_hsr_alarm_sensi));
    }

    @Test
    public void sensitivityKeepsTheTypeChosenOnTheTypeScreen() {
        aiCamera();
        ActivityController<AlarmAISettingActivity> c = Screens.open(AlarmAISettingActivity.class, CAM);
        AlarmAISettingActivity a = c.get();
        click(a, R.id.rl_hsr_type);
        // The type screen is started without a result; it writes the type itself.
        Intent type = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmHumanWayActivity.class.getName(), type.getComponent().getClassName());
        assertTrue(type.getBooleanExtra("ishsrType", false));
        assertEquals(0, type.getIntExtra("index", -1));
        assertEquals(60, type.getIntExtra("u32Sensitivity", -1));
        // the type screen writes the new type itself, then the user comes back
        c.pause();
        SimNetwork.find(CAM).handle(16830, hsrPayload(60, 2));
        c.resume();
        SimCameras.settle();
        assertEquals(a.getString(R.string.ai_human_pet), text(a, R.id.tv_hsr_type));

        click(a, R.id.rl_sensitivity);
        Intent toSensitivity = shadowOf(a).peekNextStartedActivityForResult().intent;
        // The sensitivity screen receives the current value and the camera's default of 50 planted
        // by hsrPayload.
        assertEquals(60, toSensitivity.getIntExtra("Sensitivity", 0));
        assertEquals(50, toSensitivity.getIntExtra("defSensitivity", 0));
        SensitivitySettingActivity s = Screens.open(SensitivitySettingActivity.class, toSensitivity).get();
        assertEquals("60", text(s, R.id.tv_sensitivity_rate));
        ((SignSeekBar) s.findViewById(R.id.sb_sensitivity)).setProgress(80);
        click(s, R.id.bt_application);
        assertTrue(s.isFinishing());
        c.pause();
        // The result reaches the paused AI screen, which writes 80 and keeps type 2 rather than
        // the type it was opened with.
        answer(a, shadowOf(s).getResultIntent());
        c.resume();
        SimCameras.settle();
        assertEquals(a.getString(R.string.sensi) + 80, text(a, R.id.tv_hsr_sensitivity));
        assertEquals(80, hsr().u32Sensitivity);
        assertEquals(2, hsr().u32IntelligentClassificationType);

        // restoring the default hands back the camera's default sensitivity
        s = Screens.open(SensitivitySettingActivity.class, toSensitivity).get();
        // Restore default returns RESULT_OK with rate 50, the defSensitivity it was given, rather
        // than the current 60.
        click(s, R.id.tv_volume);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(50, shadowOf(s).getResultIntent().getIntExtra("rate", 0));
    }
}
