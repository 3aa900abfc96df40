/*
 * Tests of what the buttons on a camera's card do and of swiping and dragging cards in
 * MainActivity's list. tap presses a card button, idles the main looper and returns the activity's
 * next started intent, so null means nothing opened. assertOpened checks the target class and the
 * uid extra. lightState asks the simulated camera directly for its light status, bypassing the
 * app. The tests cover live view, settings, album and share, the default-password redirect, the
 * light cycle, the push bell, swipe deletion with file removal and optional reset, and a drag that
 * must survive a restart.
 */
package com.torlerix.iotliving.home;

import static com.torlerix.iotliving.home.CameraListTest.background;
import static com.torlerix.iotliving.home.CameraListTest.drawn;
import static com.torlerix.iotliving.home.Home.camera;
import static com.torlerix.iotliving.home.Home.card;
import static com.torlerix.iotliving.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.DeviceAlbumActivity;
import com.torlerix.iotliving.activity.home.LiveVideoActivity;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.activity.setting.DeviceSettingActivity;
import com.torlerix.iotliving.activity.setting.PasswordSettingActivity;
import com.torlerix.iotliving.adapter.CameraListAdapter;
import com.torlerix.iotliving.base.FcmTokenService;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.itemtouchhelper.MyItemTouchHelperCallback;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.torlerix.iotliving.utils.SharePreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * What the buttons of a camera's card do, and the swipe and drag of a card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CardActionsTest {

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    private static Intent tap(MainActivity activity, String uid, int button) {
        card(activity, uid).findViewById(button).performClick();
        // Runs pending main-thread work so the click's effects are in place before the started
        // intent is read.
        Home.idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> screen, String uid, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getExtras().getString("uid"));
    }

    private static String lightState(String uid) {
        // The request uses the same "0xfa1" query the list sends. In the reply the status string
        // sits at bytes 8 to 16.
        byte[] reply = SimNetwork.find(uid).handle(16785, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, "0xfa1")).data;
        return Packet.getString(Arrays.copyOfRange(reply, 8, 16));
    }

    @Test
    public void theCardsButtonsOpenTheirScreens() {
        Home.save("TEST-000000-AAAAA", "admin", "SIMU-000002-FISHE", "Fish2024", "SIMU-000001-PLAIN", "wrong",
                "SIMU-000003-WALLM", "Wall2024");
        MainActivity activity = Home.start().get();

        assertOpened(LiveVideoActivity.class, "TEST-000000-AAAAA", tap(activity, "TEST-000000-AAAAA", R.id.snapshot_camera_item));
        // Opening live view from the card also sets the global live-view flag.
        assertTrue(HiDataValue.isOnLiveView);
        // The install mode is stored before the tap, so the tap loads it into the camera, as the
        // next check shows.
        SharePreUtils.putInt("mInstallMode", activity, "SIMU-000002-FISHE", 1);
        assertOpened(LiveVideoActivity.class, "SIMU-000002-FISHE", tap(activity, "SIMU-000002-FISHE", R.id.snapshot_camera_item));
        assertEquals(1, camera("SIMU-000002-FISHE").mInstallMode);
        assertTrue(camera("SIMU-000003-WALLM").isWallMounted);
        assertOpened(LiveVideoActivity.class, "SIMU-000003-WALLM", tap(activity, "SIMU-000003-WALLM", R.id.snapshot_camera_item));

        Intent settings = tap(activity, "TEST-000000-AAAAA", R.id.setting_camera_item);
        assertOpened(DeviceSettingActivity.class, "TEST-000000-AAAAA", settings);
        // For this camera the settings intent carries an empty admin-KO extra.
        assertEquals("", settings.getStringExtra("admin-KO"));
        assertOpened(DeviceAlbumActivity.class, "TEST-000000-AAAAA", tap(activity, "TEST-000000-AAAAA", R.id.img_album));
        // the settings do not open offline
        assertNull(tap(activity, "SIMU-000001-PLAIN", R.id.setting_camera_item));
        assertEquals(activity.getString(R.string.click_offline_setting), ShadowToast.getTextOfLatestToast());

        tap(activity, "TEST-000000-AAAAA", R.id.img_share);
        // The share popup is looked up through the application's shadow.
        PopupWindow share = shadowOf(Home.app()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertTrue(text(share.getContentView(), R.id.popup_qrcord_uid).contains("TEST-000000-AAAAA"));
    }

    @Test
    public void aKoCameraOnTheDefaultPasswordIsSentToThePasswordScreenFirst() {
        Home.save("SIMU-000004-KOREA", "admin");
        MainActivity activity = Home.start().get();
        View card = card(activity, "SIMU-000004-KOREA");
        // This camera's card hides both the notification and share buttons.
        assertEquals(View.GONE, card.findViewById(R.id.rl_notification).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.img_share).getVisibility());

        // Each of the four buttons is diverted the same way: no intent starts, the prompt shows
        // its tip, and confirming opens the password screen for this camera.
        for (int button : new int[]{R.id.snapshot_camera_item, R.id.setting_camera_item, R.id.img_album, R.id.img_light}) {
            assertNull(tap(activity, "SIMU-000004-KOREA", button));
            assertEquals(activity.getString(R.string.jake_add_passs_tipinfo),
                    text(Home.dialog().getWindow().getDecorView(), R.id.tv_prompt_message));
            Home.confirm();
            assertOpened(PasswordSettingActivity.class, "SIMU-000004-KOREA", shadowOf(activity).getNextStartedActivity());
        }
        // The light still reports "0x99", so the diverted light button sent no change.
        assertEquals("0x99", lightState("SIMU-000004-KOREA"));
    }

    @Test
    public void theLightButtonCyclesTheLightAndAnUnknownStatusIsAskedAgain() {
        Home.save("SIMU-000005-LIGHT", "Light2024");
        MainActivity activity = Home.start().get();
        ImageView icon = card(activity, "SIMU-000005-LIGHT").findViewById(R.id.img_light);

        // Starting from auto, each tap moves to the next status: "0x65" open, "0x66" close, "0x99"
        // auto, each with its own icon.
        String[] states = {"0x65", "0x66", "0x99"};
        int[] icons = {R.drawable.light_list_open, R.drawable.light_list_close, R.drawable.light_list_auto};
        for (int i = 0; i < 3; i++) {
            tap(activity, "SIMU-000005-LIGHT", R.id.img_light);
            assertEquals(states[i], lightState("SIMU-000005-LIGHT"));
            assertEquals(icons[i], drawn(icon));
        }

        // a status that the list does not know (the live view's PIR query) is asked for again
        Home.Replies replies = Home.Replies.of(camera("SIMU-000005-LIGHT"));
        camera("SIMU-000005-LIGHT").sendIOCtrl(16785, IOCtrl485.LightSMGTransparentGetReq.parseContent(0, "0xfa6"));
        Home.idle(0);
        assertEquals(2, replies.commands.size());
        assertEquals("0xfa1", Packet.getString(Arrays.copyOfRange(replies.last(16785), 16, 24)));
        assertEquals(0, camera("SIMU-000005-LIGHT").m_nLight_Light);
    }

    @Test
    public void theBellTurnsPushOnAndOff() {
        // Google Play services hands the app's messaging service the phone's token
        Robolectric.buildService(FcmTokenService.class).create().get().onNewToken(UUID.randomUUID().toString());
        Home.save("TEST-000000-AAAAA", "admin");
        MainActivity activity = Home.open().get();
        Home.Replies replies = Home.Replies.of(camera("TEST-000000-AAAAA"));
        Home.waitForLogins();
        View bell = card(activity, "TEST-000000-AAAAA").findViewById(R.id.img_notification);

        tap(activity, "TEST-000000-AAAAA", R.id.rl_notification);
        // The subscription value returned by the camera is above 1 and is saved as the push state.
        int subscription = camera("TEST-000000-AAAAA").getPushState();
        assertTrue(subscription > 1);
        assertEquals(subscription, Home.savedPushState("TEST-000000-AAAAA"));
        assertTrue(replies.commands.contains(16690));
        assertEquals(R.drawable.ic_notifications_open_black_24dp, background(bell));

        tap(activity, "TEST-000000-AAAAA", R.id.rl_notification);
        assertEquals(0, camera("TEST-000000-AAAAA").getPushState());
        assertEquals(0, Home.savedPushState("TEST-000000-AAAAA"));
        // the camera is told to drop the subscription
        assertEquals(subscription, Packet.byteArrayToInt_Little(replies.last(16691), 4));
        assertEquals(R.drawable.ic_notifications_close_black_24dp, background(bell));
    }

    @Test
    public void aSwipeDeletesTheCameraWithItsFilesAndOptionallyResetsIt() throws Exception {
        Home.save("SIMU-000001-PLAIN", "Secret123", "TEST-000000-AAAAA", "admin", "SIMU-000002-FISHE", "Fish2024");
        SharePreUtils.putString("Admin_ko", Home.app(), "TEST-000000-AAAAA", "admin");
        MainActivity activity = Home.start().get();
        RecyclerView list = activity.findViewById(R.id.lv_swipemenu);
        // The camera's photo and video files under ROOTPATH, which deleting the camera must
        // remove.
        File folder = new File(HiDataValue.ROOTPATH + "IOTLiving/TEST-000000-AAAAA/");
        folder.mkdirs();
        File photo = new File(folder, "20240101_120000.jpg");
        File video = new File(folder, "20240101_120000.avi");
        for (File f : new File[]{photo, video}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[64]);
            }
        }
        // a value stored on the camera, which a reset forgets
        camera("TEST-000000-AAAAA").sendIOCtrl(16665, new byte[]{1, 2, 3, 4});
        // Lets the stored value reach the camera before the delete, so a reset has something to
        // forget.
        Home.idle(0);
        // The callback is built on the list's own adapter so swipes and moves are driven without
        // touch events.
        MyItemTouchHelperCallback swipe = new MyItemTouchHelperCallback((CameraListAdapter) list.getAdapter());

        // Position 1 is TEST-000000-AAAAA. Cancelling the prompt must leave all three cameras
        // after idling.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        Home.dialog().findViewById(R.id.tv_prompt_cancel).performClick();
        Home.idle(1500);
        assertEquals(3, HiDataValue.CameraList.size());

        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        // Ticking the checkbox asks for the camera to be reset as well as removed.
        Home.dialog().findViewById(R.id.ll_checkbox).performClick();
        Thread.sleep(200);
        Home.confirm();
        // The camera leaves the in-memory list as soon as deletion is confirmed. Its files are
        // deleted later, so the loop below polls for up to 50 rounds of 20 ms.
        assertEquals(2, HiDataValue.CameraList.size());
        Home.idle(1000);
        for (int i = 0; i < 50 && (photo.exists() || video.exists()); i++) {
            Thread.sleep(20);
            Home.idle(0);
        }
        assertEquals(Arrays.asList("SIMU-000001-PLAIN", "SIMU-000002-FISHE"), Home.savedOrder());
        assertFalse(photo.exists() || video.exists());
        assertEquals(activity.getString(R.string.tips_remove_success), ShadowToast.getTextOfLatestToast());
        // Reading the value back gives a first byte of 0 instead of the 1 written earlier, which
        // shows the reset reached the camera.
        byte[] stored = SimNetwork.find("TEST-000000-AAAAA").handle(16664, new byte[0]).data;
        assertEquals(0, stored[0]);
    }

    @Test
    public void aDragReordersTheCamerasAndTheOrderSurvivesARestart() {
        Home.save("TEST-000000-AAAAA", "admin", "SIMU-000001-PLAIN", "Secret123", "SIMU-000002-FISHE", "Fish2024");
        MainActivity activity = Home.start().get();
        RecyclerView list = activity.findViewById(R.id.lv_swipemenu);
        MyItemTouchHelperCallback drag = new MyItemTouchHelperCallback((CameraListAdapter) list.getAdapter());

        // Moving position 0 onto 1 swaps the first two cameras, and the saved order changes at
        // once.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList("SIMU-000001-PLAIN", "TEST-000000-AAAAA", "SIMU-000002-FISHE"), Home.savedOrder());

        // Emptying the in-memory list before starting again forces the order to be reloaded from
        // storage.
        HiDataValue.CameraList.clear();
        Home.start();
        assertEquals("SIMU-000001-PLAIN", HiDataValue.CameraList.get(0).getUid());
        assertEquals("TEST-000000-AAAAA", HiDataValue.CameraList.get(1).getUid());
    }
}
