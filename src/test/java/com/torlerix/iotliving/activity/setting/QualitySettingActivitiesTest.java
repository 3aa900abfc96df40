/*
 * Tests three settings screens that each show a radio group filled from the camera's value and
 * send the chosen button back: audio quality, video quality and brightness. Each test opens the
 * screen from the hub, asserts which button the camera's current value checks, clicks another
 * button and settles. It then asks the simulated camera for its stored value to confirm what was
 * sent. The audio and brightness tests also open the screen for a camera that gives no answer,
 * where a click must toast the disconnect text and leave nothing checked.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioGroup;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The audio quality, video quality and brightness rows of the settings hub.
 */
@RunWith(RobolectricTestRunner.class)
public class QualitySettingActivitiesTest {

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    /**
     * getCheckedRadioButtonId() returns the checked button's id, or -1 when none is checked, which
     * is how a refused click is detected.
     */
    private static int checked(android.app.Activity screen, int group) {
        return ((RadioGroup) screen.findViewById(group)).getCheckedRadioButtonId();
    }

    @Test
    public void audioQualityIsReadAndSent() {
        // The SimCamera is looked up before the app connects; handle() on it later answers as the
        // camera would, so it shows what the screen sent.
        SimCamera sim = SimNetwork.find("TEST-000000-AAAAA");
        MyCamera camera = SimCameras.connected("TEST-000000-AAAAA", "admin");
        AudioSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_15, AudioSettingActivity.class).get();
        assertEquals(R.id.audio_setting_0, checked(screen, R.id.audio_setting_group));

        screen.findViewById(R.id.audio_setting_2).performClick();
        SimCameras.settle();
        // The 16657 reply is parsed as the audio quality struct; u32Quality 2 matches the third
        // button, audio_setting_2.
        assertEquals(2, new HiChipDefines.HI_P2P_S_AUDIO_QUALITY(sim.handle(16657, null).data).u32Quality);

        // A camera built by NewScreens.offline is given to the screen directly by uid, without the
        // hub.
        AudioSettingActivity offline = NewScreens.withUid(AudioSettingActivity.class,
                NewScreens.offline("SIMU-000001-PLAIN", "Secret123")).get();
        offline.findViewById(R.id.audio_setting_1).performClick();
        assertEquals(offline.getString(R.string.disconnect), NewScreens.toast());
        assertEquals(-1, checked(offline, R.id.audio_setting_group));
    }

    @Test
    public void videoQualityIsReadAndSentWithTheOtherCodingValues() {
        SimCamera sim = SimNetwork.find("TEST-000000-AAAAA");
        // Seeds the coding parameters with (0, 25, 1) before the app connects, so the screen opens
        // with video_setting_1 checked.
        sim.handle(16651, HiChipDefines.HI_P2P_CODING_PARAM.parseContent(0, 25, 1));
        MyCamera camera = SimCameras.connected("TEST-000000-AAAAA", "admin");
        VideoSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_16, VideoSettingActivity.class).get();
        assertEquals(R.id.video_setting_1, checked(screen, R.id.video_setting_group));

        screen.findViewById(R.id.video_setting_2).performClick();
        SimCameras.settle();
        // Besides the new profile 2, coding[4] must still be the 25 seeded above, so the screen
        // sends back the other coding values it read unchanged.
        byte[] coding = sim.handle(16650, null).data;
        assertEquals(2, new HiChipDefines.HI_P2P_CODING_PARAM(coding).u32Profile);
        assertEquals(25, coding[4]);
    }

    @Test
    public void brightnessOfALightIsReadAndSent() {
        MyCamera camera = SimCameras.connected("SIMU-000005-LIGHT", "Light2024");
        ActivityController<DeviceSettingActivity> hub = NewScreens.hub(camera);
        // The hub shows row rl_18 for this light camera, and the test asserts that before opening
        // it.
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.rl_18).getVisibility());
        BrightnessSettingActivity screen = NewScreens.open(hub, R.id.rl_18, BrightnessSettingActivity.class).get();
        assertEquals(R.id.brightness_setting_5, checked(screen, R.id.brightness_setting_group));

        screen.findViewById(R.id.brightness_setting_2).performClick();
        SimCameras.settle();
        // The light's state is read with the same 16785 request, asking for the text "0xfad"; the
        // status field of the reply is compared as text after brightness_setting_2 was chosen.
        byte[] reply = SimNetwork.find("SIMU-000005-LIGHT").handle(16785,
                IOCtrl485.LightSMGTransparentGetReq.parseContent(0, "0xfad")).data;
        assertEquals("0x82", IOCtrl485.getString(new IOCtrl485.LightSMGTransparentSetReq(reply).status));

        // a camera without a light answers no level: a choice is refused
        MyCamera plain = SimCameras.connected("TEST-000000-AAAAA", "admin");
        // Opened directly by uid; the plain camera answers no level, so the click is refused as
        // asserted below.
        BrightnessSettingActivity none = NewScreens.withUid(BrightnessSettingActivity.class, plain).get();
        none.findViewById(R.id.brightness_setting_3).performClick();
        assertEquals(none.getString(R.string.disconnect), NewScreens.toast());
        assertEquals(-1, checked(none, R.id.brightness_setting_group));
    }
}
