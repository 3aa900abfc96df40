package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.text;
import static org.junit.Assert.assertEquals;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @Before
    public void setUp() {
        SimCameras.reset();
    }

    @Test
    public void showsTheDetailsTheCameraReports() {
        SimCameras.connected("TEST-000000-AAAAA", "admin");
        DeviceInfoActivity a = Screens.open(DeviceInfoActivity.class, "TEST-000000-AAAAA").get();
        assertEquals("IPC01", text(a, R.id.device_name_tv));
        assertEquals("GF-IPC01", text(a, R.id.device_type));
        assertEquals("V1.0.0", text(a, R.id.software_version_tv));
        assertEquals("1", text(a, R.id.user_connections_tv));
        assertEquals("Wired", text(a, R.id.network_state_tv));
        assertEquals("TEST-000000-AAAAA", text(a, R.id.device_id));
        assertEquals("192.168.1.106", text(a, R.id.ip_address_tv));
        assertEquals("255.255.255.0", text(a, R.id.subnet_mask_tv));
        assertEquals("192.168.1.1", text(a, R.id.gateway_tv));
        assertEquals("192.168.1.1", text(a, R.id.dns_tv));
    }

    @Test
    public void anOlderCameraIsAskedForItsInfoAndVendor() {
        SimCameras.connected("SIMU-000001-PLAIN", "Secret123");
        DeviceInfoActivity a = Screens.open(DeviceInfoActivity.class, "SIMU-000001-PLAIN").get();
        assertEquals("GF-IPC01", text(a, R.id.device_name_tv));
        assertEquals("GF-IPC01", text(a, R.id.device_type));
        assertEquals("V1.0.0", text(a, R.id.software_version_tv));
        assertEquals("Wired", text(a, R.id.network_state_tv));
    }
}
