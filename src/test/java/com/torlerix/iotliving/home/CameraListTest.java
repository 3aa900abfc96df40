/*
 * Robolectric tests of the home camera list. They cover which saved cameras it loads and in what
 * order, and how each card is drawn from the state its simulated camera reports. They also cover
 * what the app asks each camera on login and what it stores. The Home helpers save uid and
 * password pairs, start or open MainActivity, find a camera's card and record the IO control
 * commands sent to a camera. Some tests change the default time zone or point the hichip.cameras
 * system property at another device file, so tearDown undoes both.
 */
package com.torlerix.iotliving.home;

import static com.torlerix.iotliving.home.Home.camera;
import static com.torlerix.iotliving.home.Home.card;
import static com.torlerix.iotliving.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.activity.setting.TimeSettingActivity;
import com.torlerix.iotliving.base.FcmTokenService;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The camera list: what it loads and shows, and what it asks a camera and keeps on login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CameraListTest {
    /**
     * The default zone seen at setUp, restored in tearDown because one test switches it.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        SimCameras.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Clearing the property and then reloading puts the simulated network back on its default
        // set of devices for the next test.
        System.clearProperty("hichip.cameras");
        SimNetwork.reload();
    }

    /**
     * Returns the resource id a view's drawable was created from, so icons are compared by
     * resource id. The view must hold a drawable.
     */
    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theSavedCamerasAreListedInTheirOrderConnectedAndDrawn() {
        // Arguments are uid and password pairs. The list must keep this saved order, and "wrong"
        // makes that camera refuse its login.
        Home.save("SIMU-000005-LIGHT", "Light2024", "SIMU-000001-PLAIN", "wrong", "TEST-000000-AAAAA", "admin");
        MainActivity activity = Home.start().get();
        // Indexed below: index 4 is what the logged-in cards show, and index 3 what the card whose
        // password was refused shows.
        String[] states = activity.getResources().getStringArray(R.array.connect_state);

        assertEquals(Arrays.asList("SIMU-000005-LIGHT", "SIMU-000001-PLAIN", "TEST-000000-AAAAA"),
                Arrays.asList(HiDataValue.CameraList.get(0).getUid(), HiDataValue.CameraList.get(1).getUid(),
                        HiDataValue.CameraList.get(2).getUid()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_on_data_prompt).getVisibility());

        View light = card(activity, "SIMU-000005-LIGHT");
        // Nicknames follow list position, "Cam 1" then "Cam 2".
        assertEquals("Cam 1", text(light, R.id.nickname_camera_item));
        assertEquals(states[4], text(light, R.id.state_camera_item));
        assertEquals(R.drawable.light_status_1, background(light.findViewById(R.id.image_status)));
        // the light reported "0x99", which the list keeps as 0 and draws as auto
        assertEquals(R.drawable.light_list_auto, drawn(light.findViewById(R.id.img_light)));
        assertEquals(R.drawable.ic_notifications_close_black_24dp, background(light.findViewById(R.id.img_notification)));
        assertEquals(View.GONE, light.findViewById(R.id.img_alarm).getVisibility());

        View refused = card(activity, "SIMU-000001-PLAIN");
        assertEquals("Cam 2", text(refused, R.id.nickname_camera_item));
        assertEquals(states[3], text(refused, R.id.state_camera_item));
        assertEquals(R.drawable.light_status_2, background(refused.findViewById(R.id.image_status)));
        // The refused card shows its edit layout, while the logged-in plain card at the end keeps
        // it hidden.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.img_light).getVisibility());

        View plain = card(activity, "TEST-000000-AAAAA");
        assertEquals(states[4], text(plain, R.id.state_camera_item));
        assertEquals(View.GONE, plain.findViewById(R.id.img_light).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.layout_edit).getVisibility());
    }

    /**
     * A 640dp high screen holds fewer cards than the seven saved cameras, so scrolling makes the
     * RecyclerView rebind recycled card views. The checks then show each rebound card takes its
     * own camera's share and edit visibility, not those left by the camera it showed before.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aReusedCardShowsItsOwnCamerasButtons() {
        // the -KO camera hides share; the second refused its password; the last is offline (0)
        Home.save("SIMU-000004-KOREA", "admin", "SIMU-000001-PLAIN", "wrong", "TEST-000000-AAAAA", "admin",
                "SIMU-000002-FISHE", "Fish2024", "SIMU-000005-LIGHT", "Light2024", "SIMU-000003-WALLM", "Wall2024",
                "TTTT-SIMWAIT00001", "admin");
        MainActivity activity = Home.start().get();
        RecyclerView list = activity.findViewById(R.id.lv_swipemenu);
        for (int position = 1; position < 7; position++) {
            // Idling after each scroll lets the layout bind the newly visible cards before the
            // next scroll.
            list.scrollToPosition(position);
            Home.idle(0);
        }
        assertEquals(View.VISIBLE, card(activity, "SIMU-000003-WALLM").findViewById(R.id.img_share).getVisibility());
        assertEquals(View.GONE, card(activity, "TTTT-SIMWAIT00001").findViewById(R.id.layout_edit).getVisibility());
    }

    @Test
    public void withoutACameraTheListShowsItsPrompt() {
        MainActivity activity = Home.start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_on_data_prompt).getVisibility());
    }

    @Test
    public void onLoginTheListAsksTheCameraAndKeepsItsAnswers() {
        Home.save("SIMU-000002-FISHE", "Fish2024", "SIMU-000003-WALLM", "Wall2024",
                "SIMU-000001-PLAIN", "Secret123", "SIMU-000005-LIGHT", "Light2024");
        MainActivity activity = Home.open().get();
        // Replies are attached before waitForLogins so the commands sent during login are
        // captured.
        Home.Replies fish = Home.Replies.of(camera("SIMU-000002-FISHE"));
        Home.Replies plain = Home.Replies.of(camera("SIMU-000001-PLAIN"));
        Home.Replies light = Home.Replies.of(camera("SIMU-000005-LIGHT"));
        Home.waitForLogins();

        // model: 16663 where the camera has it, else 28945; both saved
        assertEquals("GF-FE360", camera("SIMU-000002-FISHE").model);
        assertEquals("GF-IPC01", camera("SIMU-000001-PLAIN").model);
        assertTrue(plain.commands.contains(28945));
        assertFalse(plain.commands.contains(16663));
        assertEquals("GF-IPC01", Home.savedModel("SIMU-000001-PLAIN"));
        // resolution, and the phone's time
        assertTrue(plain.commands.contains(16668));
        // The first little-endian int of the last 28936 payload is the year, compared here with
        // the phone's current year.
        byte[] time = fish.last(28936);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), Packet.byteArrayToInt_Little(time, 0));
        // the capability list
        assertTrue(camera("SIMU-000002-FISHE").commandFunction.getAppCmdFunction(16740));
        assertFalse(camera("SIMU-000001-PLAIN").commandFunction.getAppCmdFunction(16740));
        // the light's status, asked with "0xfa1"
        assertEquals("0xfa1", Packet.getString(Arrays.copyOfRange(light.last(16785), 16, 24)));
        assertEquals(0, camera("SIMU-000005-LIGHT").m_nLight_Light);
        // the fisheye parameters
        assertTrue(camera("SIMU-000002-FISHE").mIsReceived_4179);
        assertFalse(camera("SIMU-000002-FISHE").isWallMounted);
        assertTrue(camera("SIMU-000003-WALLM").isWallMounted);
        // The preference file names "cache" and "chche" are used as they stand. Their keys join
        // the uid with the field name, as in "SIMU-000003-WALLMisWallMounted". The mInstallMode
        // file is keyed by the uid alone.
        assertTrue(SharePreUtils.getBoolean("cache", activity, "SIMU-000003-WALLMisWallMounted"));
        assertEquals(640f, SharePreUtils.getFloat("chche", activity, "SIMU-000002-FISHExcircle"), 0f);
        assertEquals(1, SharePreUtils.getInt("mInstallMode", activity, "SIMU-000003-WALLM"));
    }

    @Test
    public void theDeviceKeepsTheAppsPushAddressOncePushIsOn() {
        // The messaging service is given a random token first, so the app has a push address by
        // the time the camera logs in.
        Robolectric.buildService(FcmTokenService.class).create().get().onNewToken(UUID.randomUUID().toString());
        Home.save("TEST-000000-AAAAA", "admin");
        // The camera is stored with push state 1 before the list opens, so login finds push
        // switched on.
        MyCamera saved = new MyCamera(Home.app(), "Cam 1", "TEST-000000-AAAAA", "admin", "admin");
        saved.setPushState(1);
        saved.updateInDatabase(Home.app());
        Home.open();
        Home.Replies replies = Home.Replies.of(camera("TEST-000000-AAAAA"));
        Home.waitForLogins();

        // the camera held no address: it is registered again, and told the app's address
        MyCamera camera = camera("TEST-000000-AAAAA");
        // The simulated camera is asked directly, bypassing the app, for the address it now holds.
        byte[] held = SimNetwork.find("TEST-000000-AAAAA").handle(16734, new byte[0]).data;
        assertEquals(camera.getPushAddressByUID(), Packet.getString(held));
        // After registering, the state holds a value above 1 rather than the stored 1.
        assertTrue(camera.getPushState() > 1);
        assertTrue(replies.commands.contains(16690));
    }

    @Test
    public void aFirstAddInAnotherZoneOffersTheTimeSettings() throws Exception {
        // The phone is put in Tokyo while the lamp camera is set to GMT+01:00. The bundled device
        // file is copied with that one override into a temp file, the property points the network
        // at it, and reload applies it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("/hichip-cameras.properties"))) {
            p.load(in);
        }
        p.setProperty("SIMU-000006-HLAMP.timezone", "GMT+01:00");
        File file = File.createTempFile("cameras", ".properties");
        try (FileWriter out = new FileWriter(file)) {
            p.store(out, null);
        }
        System.setProperty("hichip.cameras", file.getPath());
        SimNetwork.reload();
        MainActivity activity = Home.start().get();

        // as the add screens add a camera: first in the same zone, then in another
        addFirst(activity, "TEST-000000-AAAAA", "admin");
        // The camera added in the phone's zone raises no dialog, or none that is showing.
        assertTrue(Home.dialog() == null || !Home.dialog().isShowing());
        addFirst(activity, "SIMU-000006-HLAMP", "Lamp2024");
        assertTrue(Home.dialog().isShowing());
        assertEquals(activity.getString(R.string.time_tip_content), text(Home.dialog().getWindow().getDecorView(), R.id.tv_prompt_message));
        // Confirming the prompt opens the time settings for the camera that differed.
        Home.confirm();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SIMU-000006-HLAMP", next.getStringExtra("uid"));
        // The first-add flag is cleared so the prompt is not offered again.
        assertFalse(camera("SIMU-000006-HLAMP").isFirstAdd);
    }

    /**
     * Mirrors the add screens: a camera flagged as a first add is saved to the database and the
     * in-memory list. The camera_init_end broadcast then makes the list pick it up, and waiting
     * for the login lets the zone check run. The uid doubles as nickname.
     */
    private static void addFirst(MainActivity activity, String uid, String password) {
        MyCamera camera = new MyCamera(activity.getApplicationContext(), uid, uid, "admin", password);
        camera.isFirstAdd = true;
        camera.saveInDatabase(activity);
        camera.saveInCameraList();
        activity.sendBroadcast(new Intent("camera_init_end"));
        Home.waitForLogins();
    }
}
