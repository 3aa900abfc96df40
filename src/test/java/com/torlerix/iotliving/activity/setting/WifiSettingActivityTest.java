/*
 * Tests the Wi-Fi setting screen against the simulated camera TEST-000000-AAAAA, which reports
 * HomeWiFi with a signal text and a list of three networks. One test picks Office, types its key
 * and joins, then checks the toast, the SSID shown and the SSID the camera now stores. The other
 * checks the refusals when no network is chosen and when the password has seven characters.
 * cameraSsid() reads the camera's stored Wi-Fi parameters from the 16643 reply, independent of
 * what the screen shows.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hichip.content.HiChipDefines;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingActivityTest {
    private static final String UID = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    private static String cameraSsid() {
        SimCamera sim = SimNetwork.find(UID);
        return Packet.getString(new HiChipDefines.HI_P2P_S_WIFI_PARAM(sim.handle(16643, null).data).strSSID);
    }

    @Test
    public void joinsTheChosenNetworkAndReconnects() {
        MyCamera camera = SimCameras.connected(UID, "admin");
        WifiSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_1, WifiSettingActivity.class).get();

        assertEquals("HomeWiFi", ((TextView) screen.findViewById(R.id.wifi_setting_ssid)).getText().toString());
        assertEquals("Good (78%)", ((TextView) screen.findViewById(R.id.wifi_setting_signal)).getText().toString());
        ListView list = screen.findViewById(R.id.wifi_setting_list);
        // Three entries, each the network name, two spaces and its signal quality with a
        // percentage.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Office  Good (56%)", list.getAdapter().getItem(1));
        assertEquals("Guest  Fair (31%)", list.getAdapter().getItem(2));

        // Position and id 1 pick Office, the entry at index 1.
        list.performItemClick(null, 1, 1);
        ((EditText) screen.findViewById(R.id.wifi_setting_password)).setText("office-key");
        screen.findViewById(R.id.wifi_setting_join).performClick();
        SimCameras.settle();

        assertEquals("The camera joins Office and reconnects", NewScreens.toast());
        assertEquals("Office", ((TextView) screen.findViewById(R.id.wifi_setting_ssid)).getText().toString());
        assertEquals("Office", cameraSsid());
    }

    @Test
    public void refusesAJoinWithoutNetworkOrWithAShortPassword() {
        MyCamera camera = SimCameras.connected(UID, "admin");
        WifiSettingActivity screen = NewScreens.open(NewScreens.hub(camera), R.id.rl_1, WifiSettingActivity.class).get();

        // Join with no network chosen is refused at once, so the toast is read without settling.
        screen.findViewById(R.id.wifi_setting_join).performClick();
        assertEquals(screen.getString(R.string.wifi_setting_choose), NewScreens.toast());

        ((ListView) screen.findViewById(R.id.wifi_setting_list)).performItemClick(null, 2, 2);
        ((EditText) screen.findViewById(R.id.wifi_setting_password)).setText("1234567");
        screen.findViewById(R.id.wifi_setting_join).performClick();
        SimCameras.settle();
        assertEquals(screen.getString(R.string.wifi_setting_password_short), NewScreens.toast());
        assertEquals("HomeWiFi", cameraSsid());
    }
}
