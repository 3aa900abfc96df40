package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.db;
import static com.torlerix.iotliving.activity.setting.Screens.dialog;
import static com.torlerix.iotliving.activity.setting.Screens.light;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.customview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingExtActivityTest {

    private static final String UID = "SIMU-000005-LIGHT";

    @Before
    public void setUp() {
        SimCameras.reset();
        HiDataValue.FcmToken = "";
        HiDataValue.NewPushToken = "";
        HiDataValue.XGToken = "";
    }

    private static HiChipDefines.HI_P2P_S_MD_AREA area1() {
        byte[] ask = new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent();
        return new HiChipDefines.HI_P2P_S_MD_PARAM(stored(UID, 20737, ask)).struArea;
    }

    @Test
    public void motionDetectionIsSavedWithItsSensitivityAndArea() {
        SimCameras.connected(UID, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, UID);
        AlarmSettingExtActivity a = c.get();
        SwitchCompat motion = a.findViewById(R.id.togbtn_motion_detection);
        assertFalse(motion.isChecked());
        assertFalse(a.findViewById(R.id.ll_sensitivity).isShown());

        click(motion);
        assertTrue(a.findViewById(R.id.ll_sensitivity).isShown());
        Screens.idle(1); // the first enable also writes the settings a second later
        click(a, R.id.radio_group_motion_03);
        click(a, R.id.rbtn_right_area);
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
        assertTrue(((SwitchCompat) a.findViewById(R.id.togbtn_motion_detection)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.radio_group_motion_03)).isChecked());
        CropImageView box = a.findViewById(R.id.cropimageview);
        assertEquals(960, box.getmDrawableFloatX());
        assertEquals(960, box.getmDrawableFloatWidth());

        // turned off: the camera keeps the area, disabled
        click(a.findViewById(R.id.togbtn_motion_detection));
        assertFalse(a.findViewById(R.id.ll_sensitivity).isShown());
        Screens.idle(1);
        assertEquals(0, area1().u32Enable);
        assertEquals(75, area1().u32Sensi);
    }

    @Test
    public void thePirAlarmOfALightIsReadAndSwitched() {
        SimCameras.connected(UID, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, UID);
        AlarmSettingExtActivity a = c.get();
        assertTrue(a.findViewById(R.id.ll_pir_push).isShown());
        assertTrue(((RadioButton) a.findViewById(R.id.radio_group_pir_push_open)).isChecked());
        click(a, R.id.radio_group_pir_push_close);
        assertEquals("0xg2", light(UID, "0xafd"));
        a = Screens.reopen(c).get();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_group_pir_push_close)).isChecked());

        // a camera without a light shows no PIR rows
        SimCameras.connected("TEST-000000-AAAAA", "admin");
        a = Screens.open(AlarmSettingExtActivity.class, "TEST-000000-AAAAA").get();
        assertFalse(a.findViewById(R.id.ll_pir_push).isShown());
    }

    @Test
    public void pushTurnsOnWithTheServerAddressAndOffAgain() {
        MyCamera camera = SimCameras.connected(UID, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, UID);
        SwitchCompat push = c.get().findViewById(R.id.light_add_switch_motion_pushmsg);
        // no token on the phone: refused
        click(push);
        assertFalse(push.isChecked());
        assertEquals(c.get().getString(R.string.tip_open_faild), ShadowToast.getTextOfLatestToast());

        HiDataValue.FcmToken = "fcm-token-1";
        click(push);
        assertTrue(push.isChecked());
        assertTrue(camera.getPushState() > 1);
        assertEquals(String.valueOf(camera.getPushState()), db(UID, "dev_pushState"));
        assertEquals("203.0.113.2", Packet.getString(stored(UID, 16734)));

        push = Screens.reopen(c).get().findViewById(R.id.light_add_switch_motion_pushmsg);
        assertTrue(push.isChecked());
        click(push);
        assertFalse(push.isChecked());
        assertEquals(0, camera.getPushState());
        assertEquals("0", db(UID, "dev_pushState"));
    }

    @Test
    public void thePushNameRefusesAnEmptyName() {
        MyCamera camera = SimCameras.connected(UID, "Light2024");
        ActivityController<AlarmSettingExtActivity> c = Screens.open(AlarmSettingExtActivity.class, UID);
        assertEquals(camera.getNikeName(), text(c.get(), R.id.et_pushname));
        click(c.get(), R.id.ll_pushname);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et_prompt)).setText("");
        click(d.findViewById(R.id.tv_prompt_confirm));
        assertEquals(c.get().getString(R.string.push_input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_prompt)).setText("Porch");
        click(d.findViewById(R.id.tv_prompt_confirm));
        assertFalse(d.isShowing());
        assertEquals("Porch", db(UID, "dev_nickname"));
        assertEquals("Porch", ((TextView) Screens.reopen(c).get().findViewById(R.id.et_pushname)).getText().toString());
    }
}
