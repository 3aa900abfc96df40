package com.torlerix.iotliving.add;

import static com.torlerix.iotliving.add.AddSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.lzt.flowviews.view.FlowView;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.activity.device.FirstAddCantQrcodeActivity;
import com.torlerix.iotliving.activity.device.FirstAddChooseDeviceActivity;
import com.torlerix.iotliving.activity.device.FirstAddDvNameActivity;
import com.torlerix.iotliving.activity.device.FirstAddInputWiFiPwdActivity;
import com.torlerix.iotliving.activity.device.FirstAddInstall01Activity;
import com.torlerix.iotliving.activity.device.FirstAddInstall02Activity;
import com.torlerix.iotliving.activity.device.FirstAddInstall03Activity;
import com.torlerix.iotliving.activity.device.FirstAddInstallGuideActivity;
import com.torlerix.iotliving.activity.device.FirstAddHowResetActivity;
import com.torlerix.iotliving.activity.device.FirstAddQrcodeGuideActivity;
import com.torlerix.iotliving.activity.device.MiNiAddInstallGuideActivity;
import com.torlerix.iotliving.activity.device.PbAddInstallGuideActivity;
import com.torlerix.iotliving.activity.device.SonicAPModeActivity;
import com.torlerix.iotliving.activity.device.FirstAddScanIDActivity;
import com.torlerix.iotliving.activity.device.FirstAddSettingDvsActivity;
import com.torlerix.iotliving.activity.device.FirstAddSetupTipActivity;
import com.torlerix.iotliving.activity.home.VideoViewActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IntentUtils;
import com.torlerix.iotliving.utils.PermissionUtil;
import com.torlerix.iotliving.utils.WifiUtils;
import com.hichip.sim.SimNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuidedAddTest {

    @Before
    public void setUp() {
        SimCameras.reset();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        // the voice prompt's clip, for the media player stand-in
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given number of seconds, so posted delays that
        // fall due within that time run, then lets the simulated cameras settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        SimCameras.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        // Extras come in key/value pairs. An odd count fails on extras[i + 1] with an index error.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        SimCameras.settle();
        return a;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        // the stand-in activity reports the focused view only when told
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
    }

    @Test
    public void theGuidedChainPairsTheWaitingCameraAndAddsIt() throws Exception {
        wifi("HomeWiFi");
        // The returned activity is not used. It is built so that a camera list exists to connect
        // the camera that the chain adds, as its helper describes.
        cameraList();
        FirstAddChooseDeviceActivity choose = Robolectric.buildActivity(FirstAddChooseDeviceActivity.class).setup().get();
        click(choose, R.id.layout_1);
        FirstAddDvNameActivity name = next(choose, FirstAddDvNameActivity.class);
        // A one-second wait lets the name screen's dialog appear. The name chips are still empty
        // until that dialog is confirmed, after which there are six.
        idle(1);
        FlowView chips = name.findViewById(R.id.fv_animation);
        assertEquals(0, chips.getChildCount());
        clickInDialog(R.id.light_lizvie_confwifitip);
        assertEquals(6, chips.getChildCount());
        // The second chip is the preset LIGHT_NEW_START_NAME_2, and the next screen is checked for
        // that exact name.
        chips.getChildAt(1).performClick();
        String chosen = name.getString(R.string.LIGHT_NEW_START_NAME_2);

        FirstAddInstall01Activity install1 = next(name, FirstAddInstall01Activity.class);
        assertEquals(chosen, install1.getIntent().getStringExtra("add_dvs_Name"));
        click(install1, R.id.img_install_one);
        VideoViewActivity video = next(install1, VideoViewActivity.class);
        // Tapping the first install picture opens the video screen, yet install1 stays usable
        // afterwards for its own next button.
        assertTrue(shadowOf((VideoView) video.findViewById(R.id.videoviewactivity_video)).getVideoURIString()
                .endsWith("faqOptVideo_flc.mp4"));
        click(install1, R.id.btn_light_install01_next);
        FirstAddInstall02Activity install2 = next(install1, FirstAddInstall02Activity.class);
        click(install2, R.id.btn_light_install02_next);
        FirstAddSetupTipActivity tip = next(install2, FirstAddSetupTipActivity.class);
        // the voice help plays by itself the first time
        assertEquals(tip.getString(R.string.LIGHT_NEW_START_188),
                ((TextView) dialog().findViewById(R.id.tv_prompt_title)).getText().toString());
        confirm();
        click(tip, R.id.btn_light_setuptip_yes);
        FirstAddScanIDActivity scan = next(tip, FirstAddScanIDActivity.class);
        click(scan, R.id.firstaddscanid_cant);
        FirstAddCantQrcodeActivity typed = next(scan, FirstAddCantQrcodeActivity.class);
        // typed in lower case, as the device label's ID may be
        type(typed, R.id.editTextid, "simwait00001");
        // Twelve characters typed out of a maximum of 17, the same limit that the counter shows as
        // "17/17" in the refusal test.
        assertEquals("12/17", text(typed, R.id.textview_inputidlength));
        click(typed, R.id.btn_cantqrcode_ok);
        FirstAddInputWiFiPwdActivity wifi = next(typed, FirstAddInputWiFiPwdActivity.class);
        // The network field is filled from the SSID set by wifi("HomeWiFi") at the start.
        assertEquals("HomeWiFi", text(wifi, R.id.edit_light_name_inputpwd));
        type(wifi, R.id.edit_light_pwd_inputpwd, "wifi-pass");
        click(wifi, R.id.btn_light_inputpwd);
        clickInDialog(R.id.light_lizvie_confwifitip);
        FirstAddSettingDvsActivity setting = next(wifi, FirstAddSettingDvsActivity.class);

        // smart Wi-Fi and the sound put the camera on the Wi-Fi; the search at 20 % finds it
        assertTrue(SimNetwork.find("TTTT-SIMWAIT00001").isOnWifi());
        // Advances 21 s of main-looper time so that the delayed search step has run before the
        // result is read.
        idle(21);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.as_status).getVisibility());
        assertEquals(setting.getString(R.string.jakeaddClock_Six_Info4), text(setting, R.id.btn_setting_ok));
        MyCamera cam = HiDataValue.CameraList.get(0);
        // The listed UID is compared without regard to case because it was typed in lower case and
        // may be stored in a different case.
        assertTrue(cam.getUid().equalsIgnoreCase("TTTT-SIMWAIT00001"));
        assertEquals(chosen, cam.getNickName());
        // No password was entered at any step, yet the stored one is "admin".
        assertEquals("admin", storedPassword("TTTT-SIMWAIT00001"));
        // 4 is the same connect state that awaitLogin waits for.
        assertEquals(4, cam.getConnectState());

        click(setting, R.id.btn_setting_ok);
        // The OK button must close every screen of the chain, not only the last one. The loop
        // names the screen that stays open in the failure message.
        Activity[] chain = {setting, wifi, typed, scan, tip, install2, install1, name, choose};
        for (Activity a : chain) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void theNameAndIdStepsRefuseWhatTheyMust() throws Exception {
        // A camera named Porch with this UID is listed first, so both the chosen name and the ID
        // collide with it later.
        new MyCamera(app(), "Porch", "TTTT-SIMWAIT00001", "admin", "admin").saveInCameraList();
        FirstAddDvNameActivity name = open(FirstAddDvNameActivity.class, "device_type", "22");
        idle(1);
        clickInDialog(R.id.light_lizvie_confwifitip);
        // Confirming the custom-name prompt while it is empty must give a toast and stay in the
        // prompt, which is then reused for the valid name.
        click(name, R.id.btn_light_customeize);
        confirm();
        assertEquals(name.getString(R.string.CameraNamecannotbeempty), toast());
        ((EditText) dialog().findViewById(R.id.et_prompt)).setText("Porch");
        confirm();
        // a custom name for a Q200 skips the install pages; it is offered again after the presets
        FirstAddSetupTipActivity tip = next(name, FirstAddSetupTipActivity.class);
        FlowView chips = name.findViewById(R.id.fv_animation);
        // The custom name lands at index 6, after the six presets at 0 to 5.
        assertEquals("Porch", ((TextView) chips.getChildAt(6)).getText().toString());

        // a listed camera has that name already
        click(tip, R.id.btn_light_setuptip_yes);
        FirstAddScanIDActivity scan = next(tip, FirstAddScanIDActivity.class);
        // Porch is taken by the listed camera, so the name moves on as "Porch 1".
        assertEquals("Porch 1", scan.getIntent().getStringExtra("add_dvs_Name"));
        // An eight-character code is refused as too short.
        showCode(scan, "SIMW0001");
        assertEquals(scan.getString(R.string.firstaddscanid_too_short), toast());
        // The short form of the listed camera's ID is refused. peekNextStartedActivity does not
        // consume, so a null result proves no screen was started.
        showCode(scan, "SIMWAIT00001");
        assertEquals(scan.getString(R.string.This_device_is_already_exists), toast());
        assertNull(shadowOf(scan).peekNextStartedActivity());
        // A full 17-character ID that no camera has goes on to the Wi-Fi step, carrying both the
        // scanned UID and the renamed "Porch 1".
        showCode(scan, "SIMU-000001-PLAIN");
        Intent toWifi = shadowOf(scan).getNextStartedActivity();
        assertEquals(FirstAddInputWiFiPwdActivity.class.getName(), toWifi.getComponent().getClassName());
        assertEquals("SIMU-000001-PLAIN", toWifi.getStringExtra("add_dvs_uid"));
        assertEquals("Porch 1", toWifi.getStringExtra("add_dvs_Name"));

        click(scan, R.id.firstaddscanid_cant);
        FirstAddCantQrcodeActivity typed = next(scan, FirstAddCantQrcodeActivity.class);
        // Eleven characters are refused with a fixed English message rather than a string
        // resource.
        type(typed, R.id.editTextid, "SIMWAIT0001");
        click(typed, R.id.btn_cantqrcode_ok);
        assertEquals("The device ID length is at least 12.", toast());
        // the short form of a listed camera's ID
        type(typed, R.id.editTextid, "simwait00001");
        click(typed, R.id.btn_cantqrcode_ok);
        assertEquals(typed.getString(R.string.This_device_is_already_exists), toast());
        assertNull(shadowOf(typed).peekNextStartedActivity());
        // an eighteenth character typed at the end is taken back
        EditText id = typed.findViewById(R.id.editTextid);
        // With 17 characters present and the cursor at the end, appending an 18th character is
        // undone. The text, the cursor position and the counter all stay at 17.
        id.setText("SIMU-000001-PLAIN");
        id.setSelection(17);
        id.append("X");
        assertEquals("SIMU-000001-PLAIN", id.getText().toString());
        assertEquals(17, id.getSelectionStart());
        assertEquals("17/17", text(typed, R.id.textview_inputidlength));
    }

    @Test
    public void theWifiStepRefusesALongNameAndFillsTheDefaults() {
        wifi("HomeWiFi");
        FirstAddInputWiFiPwdActivity wifi = open(FirstAddInputWiFiPwdActivity.class,
                "add_dvs_Name", "Porch", "add_dvs_uid", "SIMU-000004 -KOREA", "admin-KO", "Ko-1234");
        // A 33-character network name is refused with a toast before any confirm dialog opens, so
        // dialog() is still null.
        type(wifi, R.id.edit_light_name_inputpwd, "A-network-name-of-thirty-three-ch");
        click(wifi, R.id.btn_light_inputpwd);
        assertEquals(wifi.getString(R.string.toast_ssid_tolong), toast());
        assertNull(dialog());
        // Exactly 32 characters is accepted.
        type(wifi, R.id.edit_light_name_inputpwd, "A-network-name-of-thirty-two-chr");
        // An empty Wi-Fi password is forwarded as "12345678".
        type(wifi, R.id.edit_light_pwd_inputpwd, "");
        click(wifi, R.id.btn_light_inputpwd);
        clickInDialog(R.id.light_lizvie_confwifitip);
        Intent next = shadowOf(wifi).getNextStartedActivity();
        // The space is removed from the UID before it is passed on.
        assertEquals("SIMU-000004-KOREA", next.getStringExtra("add_dvs_uid"));
        assertEquals("A-network-name-of-thirty-two-chr", next.getStringExtra("clock_wifissid"));
        assertEquals("12345678", next.getStringExtra("clock_wifipwd"));
        // The value given under "admin-KO" comes out as add_dvs_pwd.
        assertEquals("Ko-1234", next.getStringExtra("add_dvs_pwd"));
    }

    @Test
    public void aCameraThatNeverAppearsShowsTheFailureAndTheRetry() {
        // No simulated camera has this UID, so the search can never find it.
        FirstAddSettingDvsActivity s = open(FirstAddSettingDvsActivity.class, "add_dvs_uid", "TTTT-NOSUCHCAM01",
                "add_dvs_Name", "Porch", "add_dvs_pwd", "admin", "clock_wifissid", "HomeWiFi",
                "clock_wifipwd", "wifi-pass");
        // 101 s of looper time is enough to let the whole search run out and reach the failure
        // state.
        idle(101);
        assertEquals(View.VISIBLE, s.findViewById(R.id.as_status).getVisibility());
        assertEquals(s.getString(R.string.jakeaddClock_Six_Info5), text(s, R.id.text_setting_tipinfo));
        assertEquals(s.getString(R.string.jakeaddClock_Six_Info7), text(s, R.id.btn_setting_ok));
        assertEquals(s.getString(R.string.jakeaddClock_Six_Info6),
                ((TextView) dialog().findViewById(R.id.tv_prompt_message)).getText().toString());
        confirm();
        // Dismissing the failure dialog leaves the camera list empty, so nothing was added for the
        // missing camera.
        assertTrue(HiDataValue.CameraList.isEmpty());
        // The retry button starts the process over: the tip text goes back to its running message
        // and the button hides itself until the next result.
        click(s, R.id.btn_setting_ok);
        assertEquals(s.getString(R.string.jakeaddClock_Six_Info2), text(s, R.id.text_setting_tipinfo));
        assertEquals(View.INVISIBLE, s.findViewById(R.id.btn_setting_ok).getVisibility());
        // leaving while it runs asks first
        s.onBackPressed();
        assertEquals(s.getString(R.string.dialog_string_1),
                ((TextView) dialog().findViewById(R.id.tv_prompt_message)).getText().toString());
        confirm();
        assertTrue(s.isFinishing());
    }

    @Test
    public void aKoLightGetsItsCodingSettingOnceConnected() {
        // A plain camera comes first as the contrast case: after it is added, no HUD is left
        // showing.
        open(FirstAddSettingDvsActivity.class, "add_dvs_uid", "SIMU-000001-PLAIN", "add_dvs_Name", "Hall",
                "add_dvs_pwd", "Secret123", "clock_wifissid", "HomeWiFi", "clock_wifipwd", "wifi-pass");
        idle(21);
        assertFalse(SimpleHUD.isShowing());
        open(FirstAddSettingDvsActivity.class, "add_dvs_uid", "SIMU-000004-KOREA", "add_dvs_Name", "Porch",
                "add_dvs_pwd", "admin", "clock_wifissid", "HomeWiFi", "clock_wifipwd", "wifi-pass");
        idle(21);
        // 16651 went out; the HUD waits for it
        assertTrue(SimpleHUD.isShowing());
        // Both runs added their camera, so the list holds two.
        assertEquals(2, HiDataValue.CameraList.size());
    }

    @Test
    public void theSetupScreensDeviceSessionClosesWithIt() {
        Intent intent = new Intent(app(), FirstAddSettingDvsActivity.class).putExtra("add_dvs_uid", "SIMU-000001-PLAIN")
                .putExtra("add_dvs_Name", "Hall").putExtra("add_dvs_pwd", "Secret123")
                .putExtra("clock_wifissid", "HomeWiFi").putExtra("clock_wifipwd", "wifi-pass");
        // The controller is kept so the test can drive the screen's pause, stop and destroy
        // itself.
        ActivityController<FirstAddSettingDvsActivity> setting =
                Robolectric.buildActivity(FirstAddSettingDvsActivity.class, intent).setup();
        idle(21);
        // Exactly one session stays open while the setup screen lives, and none remain after it is
        // destroyed.
        assertEquals(1, sessions("SIMU-000001-PLAIN"));
        setting.pause().stop().destroy();
        SimCameras.settle();
        assertEquals(0, sessions("SIMU-000001-PLAIN"));
    }

    /** The sessions that the stand-in camera has open. */
    private static int sessions(String uid) {
        // Reads the private sessions list of the simulated camera found by UID. The camera must
        // exist in SimNetwork, since find's result is used directly.
        List<?> open = ReflectionHelpers.getField(SimNetwork.find(uid), "sessions");
        return open.size();
    }

    @Test
    public void theAddStepsUnregisterTheirCancelReceiverWhenClosed() {
        wifi("HomeWiFi");
        // One intent per add step, each with the extras that step reads at creation. The
        // device_type values differ to reach the screens that each type uses.
        Intent[] steps = {
                new Intent(app(), FirstAddDvNameActivity.class).putExtra("device_type", "12"),
                new Intent(app(), FirstAddInstall01Activity.class).putExtra("device_type", "12").putExtra("add_dvs_Name", "Porch"),
                new Intent(app(), FirstAddInstall02Activity.class).putExtra("device_type", "12").putExtra("add_dvs_Name", "Porch"),
                new Intent(app(), FirstAddInstall03Activity.class).putExtra("device_type", "21").putExtra("add_dvs_Name", "Porch"),
                new Intent(app(), FirstAddSetupTipActivity.class).putExtra("device_type", "22").putExtra("add_dvs_Name", "Porch"),
                new Intent(app(), FirstAddCantQrcodeActivity.class).putExtra("add_dvs_Name", "Porch"),
                new Intent(app(), SonicAPModeActivity.class).putExtra("device_type", "12"),
        };
        for (Intent step : steps) {
            String screen = step.getComponent().getClassName();
            try {
                // Each screen class is loaded from the intent's component name and run through its
                // whole lifecycle up to destroy. A missing class fails the test as an
                // AssertionError.
                Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), step)
                        .setup().pause().stop().destroy();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Checked after each screen, so a receiver for "cancel_setup" left registered is
            // blamed on the screen that was just destroyed.
            assertTrue(screen, shadowOf(app()).getReceiversForIntent(new Intent("cancel_setup")).isEmpty());
        }
    }

    @Test
    public void theAddUtilitiesFinishTheCallerAndReportADeniedPermission() {
        FirstAddChooseDeviceActivity choose = open(FirstAddChooseDeviceActivity.class);
        // toActivity must both start the target and finish the calling screen.
        IntentUtils.toActivity(choose, new Intent(choose, FirstAddHowResetActivity.class));
        assertEquals(FirstAddHowResetActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());

        FirstAddChooseDeviceActivity other = open(FirstAddChooseDeviceActivity.class);
        // setUp grants only the camera permission, so RECORD_AUDIO is not held. The check returns
        // false and asks for that permission, which the shadow records as the last request.
        assertFalse(PermissionUtil.isPermissionGranted(other, android.Manifest.permission.RECORD_AUDIO, 1));
        assertEquals(android.Manifest.permission.RECORD_AUDIO,
                shadowOf(other).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aCameraAccessPointKnownOnlyFromTheSavedNetworksIsSeen() {
        // The location permission is granted first so the code can read the Wi-Fi details at all.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // connected, with no extra info
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Only the active network is set here, unlike wifi(), which also sets the per-type entry.
        shadowOf(cm).setActiveNetworkInfo(info);
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        // Saved SSIDs carry surrounding quotes in WifiConfiguration, and the SSID read back is
        // expected without them.
        saved.SSID = "\"IPCAM-123456\"";
        int networkId = wm.addNetwork(saved);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(WifiUtils.WIFISSID_UNKNOWN);
        // The connection reports the unknown SSID but keeps the saved network's id. The SSID can
        // then only be found through the saved networks, by matching that id.
        shadowOf(connected).setNetworkId(networkId);
        shadowOf(wm).setConnectionInfo(connected);

        FirstAddChooseDeviceActivity choose = open(FirstAddChooseDeviceActivity.class);
        assertEquals("IPCAM-123456", WifiUtils.getCurrentWifiSSID(choose));
        assertTrue(WifiUtils.currentWifiIsAp(choose));
    }

    @Test
    public void theInstallGuidesLeadIntoTheChain() {
        wifi("HomeWiFi");
        FirstAddChooseDeviceActivity choose = open(FirstAddChooseDeviceActivity.class);
        click(choose, R.id.layout_15);
        PbAddInstallGuideActivity pb = next(choose, PbAddInstallGuideActivity.class);
        ((ViewPager) pb.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(pb.getString(R.string.string_install_guide_tips_3), text(pb, R.id.toolbar_title));
        click(pb, R.id.pbaddinstallguide_next);
        FirstAddDvNameActivity name = next(pb, FirstAddDvNameActivity.class);
        // The guide opened from layout_15 passes device_type "29" on to the name step.
        assertEquals("29", name.getIntent().getStringExtra("device_type"));
        assertEquals(name.getString(R.string.LIGHT_NEW_START_NAME_4), text(name, R.id.btn_light_backyard));
        // For this type, the preset button leads to Install03 rather than Install01.
        click(name, R.id.btn_light_backyard);
        FirstAddInstall03Activity install3 = next(name, FirstAddInstall03Activity.class);
        click(install3, R.id.img_install_two);
        // The install guide is opened from Install03 while Install03 stays open, so its next
        // button still works afterwards.
        next(install3, FirstAddInstallGuideActivity.class);
        click(install3, R.id.btn_light_install02_next);
        FirstAddSetupTipActivity tip = next(install3, FirstAddSetupTipActivity.class);
        click(tip, R.id.btn_light_setuptip_no);
        FirstAddHowResetActivity reset = next(tip, FirstAddHowResetActivity.class);
        click(reset, R.id.btn_light_setuptip_howtoreset);
        FirstAddScanIDActivity scan = next(reset, FirstAddScanIDActivity.class);
        click(scan, R.id.firstaddscanid_where);
        FirstAddQrcodeGuideActivity where = next(scan, FirstAddQrcodeGuideActivity.class);
        // device_type is still "29" after passing through the reset and scan steps.
        assertEquals("29", where.getIntent().getStringExtra("device_type"));

        SonicAPModeActivity way = open(SonicAPModeActivity.class, "device_type", "12");
        click(way, R.id.ll_2);
        MiNiAddInstallGuideActivity mini = next(way, MiNiAddInstallGuideActivity.class);
        click(mini, R.id.miniaddinstallguide_next);
        // The second way on the Sonic screen goes through the mini guide and keeps device_type
        // "12" up to the name step.
        assertEquals("12", next(mini, FirstAddDvNameActivity.class).getIntent().getStringExtra("device_type"));
    }

    @Test
    public void cancelFromAnyStepClosesTheWholeChain() {
        wifi("HomeWiFi");
        // Every step is opened and left alive, not destroyed, so all of them are running when the
        // cancel goes out.
        Activity[] chain = {
                open(FirstAddChooseDeviceActivity.class),
                open(PbAddInstallGuideActivity.class, "device_type", "29"),
                open(SonicAPModeActivity.class, "device_type", "12"),
                open(MiNiAddInstallGuideActivity.class, "device_type", "12"),
                open(FirstAddDvNameActivity.class, "device_type", "12"),
                open(FirstAddInstall01Activity.class, "device_type", "12", "add_dvs_Name", "Porch"),
                open(FirstAddInstall02Activity.class, "device_type", "12", "add_dvs_Name", "Porch"),
                open(FirstAddInstall03Activity.class, "device_type", "21", "add_dvs_Name", "Porch"),
                open(FirstAddSetupTipActivity.class, "device_type", "22", "add_dvs_Name", "Porch"),
                open(FirstAddHowResetActivity.class, "device_type", "22", "add_dvs_Name", "Porch"),
                open(FirstAddCantQrcodeActivity.class, "add_dvs_Name", "Porch"),
                open(FirstAddInputWiFiPwdActivity.class, "add_dvs_Name", "Porch", "add_dvs_uid", "TTTT-SIMWAIT00001"),
        };
        FirstAddScanIDActivity scan = open(FirstAddScanIDActivity.class, "device_type", "22", "add_dvs_Name", "Porch");
        // Cancel is chosen from the scan screen's menu and confirmed in its dialog. Every other
        // open step must then be finishing as well.
        shadowOf(scan).clickMenuItem(R.id.action_cancel);
        confirm();
        assertTrue(scan.isFinishing());
        for (Activity a : chain) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void theH100GuidePlaysItsVoiceAgainAndSurvivesAQuickBack() {
        Intent intent = new Intent(app(), FirstAddInstallGuideActivity.class)
                .putExtra("device_type", "21").putExtra("add_dvs_Name", "Clock");
        // closed before its voice starts (1 s)
        Robolectric.buildActivity(FirstAddInstallGuideActivity.class, intent).setup().pause().stop().destroy();
        idle(2);

        FirstAddInstallGuideActivity guide = Robolectric.buildActivity(FirstAddInstallGuideActivity.class, intent)
                .setup().get();
        idle(1);
        // Reads the private player field by its name to inspect the shadow player's state.
        MediaPlayer player = ReflectionHelpers.getField(guide, "m_AlarmSound_01");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Paging away and back, then tapping the voice icon, must leave the player still started.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        SimCameras.settle();
        ((View) ReflectionHelpers.getField(guide, "voice_playing_icon")).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
