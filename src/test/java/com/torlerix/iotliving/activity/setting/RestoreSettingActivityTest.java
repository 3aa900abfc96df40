package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.light;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static com.torlerix.iotliving.activity.setting.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RestoreSettingActivityTest {

    private static final String UID = "SIMU-000005-LIGHT";

    private static byte[] area1Request() {
        return new HiChipDefines.HI_P2P_S_MD_PARAM(0, new HiChipDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent();
    }

    @Before
    public void setUp() {
        SimCameras.reset();
        SimCameras.connected(UID, "Light2024").model = "GF-L300PRO-E";
        // a camera far from its defaults: flipped, recording all the time and on alarm,
        // motion sensitivity 90, PIR high, light 30 min with sound 3, shake alarm on
        SimCamera cam = SimNetwork.find(UID);
        byte[] display = new byte[32];
        display[20] = 1;
        cam.handle(12550, display);
        HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec = new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(null);
        rec.u32Enable = 1;
        rec.u32FileLen = 300;
        cam.handle(24838, rec.parseContent());
        HiChipDefines.HI_P2P_S_ALARM_PARAM alarm = new HiChipDefines.HI_P2P_S_ALARM_PARAM(null);
        alarm.u32SDRec = 1;
        cam.handle(20744, alarm.parseContent());
        HiChipDefines.HI_P2P_S_MD_PARAM md = new HiChipDefines.HI_P2P_S_MD_PARAM(area1Request());
        md.struArea.u32Sensi = 90;
        md.struArea.u32Enable = 1;
        cam.handle(16770, md.parseContent());
        for (String code : new String[]{"0xc2e", "0xbcc", "0xbd3", "0xbe7"}) {
            cam.handle(16784, IOCtrl485.LightSMGTranparentSetReq.parseContent(0, code, 8));
        }
    }

    @Test
    public void restoreAllBringsEveryGroupBackToItsDefault() {
        ActivityController<RestoreSettingActivity> c = Screens.open(RestoreSettingActivity.class, UID);
        RestoreSettingActivity a = c.get();
        assertFalse(SimpleHUD.isShowing());
        assertEquals(a.getString(R.string.VerticalFlip), text(a, R.id.restore_status1));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_96), text(a, R.id.restore_status2));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_107), text(a, R.id.restore_status3));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_106), text(a, R.id.restore_status4));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_48), text(a, R.id.restore_status6));

        click(a, R.id.btn_restoreall);
        assertFalse(SimpleHUD.isShowing());
        assertEquals(0, new HiChipDefines.HI_P2P_S_DISPLAY(stored(UID, 12549)).u32Flip);
        assertEquals(0, new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(stored(UID, 24837)).u32Enable);
        assertEquals(0, new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32SDRec);
        HiChipDefines.HI_P2P_S_MD_AREA area = new HiChipDefines.HI_P2P_S_MD_PARAM(stored(UID, 20737, area1Request())).struArea;
        assertEquals(50, area.u32Sensi);
        assertEquals(1920, area.u32Width);
        assertEquals(1080, area.u32Height);
        assertEquals(1, area.u32Enable);
        assertEquals("0xe2", light(UID, "0xfa5"));
        assertEquals("0xc7", light(UID, "0xfa3"));
        assertEquals("0xf7", light(UID, "0xfa9"));

        a = Screens.reopen(c).get();
        assertEquals(a.getString(R.string.Normal), text(a, R.id.restore_status1));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_105), text(a, R.id.restore_status3));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_105), text(a, R.id.restore_status4));
        assertEquals(a.getString(R.string.LIGHT_NEW_START_47), text(a, R.id.restore_status6));
        // the PIR screen reads the restored sensitivity as the middle one too
        PIRZonesSettingActivity pir = Screens.open(PIRZonesSettingActivity.class, UID).get();
        assertTrue(((RadioButton) pir.findViewById(R.id.radio_group_pir_sensitivity_02)).isChecked());
    }

    @Test
    public void eachRowRestoresItsOwnGroup() {
        RestoreSettingActivity a = Screens.open(RestoreSettingActivity.class, UID).get();
        click(a, R.id.rl_1);
        assertEquals(0, new HiChipDefines.HI_P2P_S_DISPLAY(stored(UID, 12549)).u32Flip);
        assertEquals(a.getString(R.string.Normal), text(a, R.id.restore_status1));
        assertEquals(1, new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(stored(UID, 24837)).u32Enable);
        click(a, R.id.rl_2);
        assertEquals(0, new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(stored(UID, 24837)).u32Enable);
        assertEquals(a.getString(R.string.LIGHT_NEW_START_95), text(a, R.id.restore_status2));
        assertEquals("0xf8", light(UID, "0xfa9"));
        click(a, R.id.rl_6);
        assertEquals("0xf7", light(UID, "0xfa9"));
        assertEquals("0xe6", light(UID, "0xfa5"));
        click(a, R.id.rl_5);
        assertEquals("0xe2", light(UID, "0xfa5"));
        assertFalse(SimpleHUD.isShowing());

        // a camera that is no light has no PIR, light or shake rows
        SimCameras.connected("TEST-000000-AAAAA", "admin").model = "GF-IPC01";
        a = Screens.open(RestoreSettingActivity.class, "TEST-000000-AAAAA").get();
        assertFalse(a.findViewById(R.id.rl_4).isShown());
        assertFalse(a.findViewById(R.id.rl_6).isShown());
        assertFalse(SimpleHUD.isShowing());
    }
}
