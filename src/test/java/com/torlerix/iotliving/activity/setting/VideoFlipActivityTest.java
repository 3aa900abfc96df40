package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.hichip.content.HiChipDefines;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.base.MyLiveViewGLMonitor;
import com.torlerix.iotliving.dialog.SimpleHUD;
import com.torlerix.iotliving.utils.IOCtrl485;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoFlipActivityTest {

    private static final String UID = "TEST-000000-AAAAA";

    @Before
    public void setUp() {
        SimCameras.reset();
        SimCameras.connected(UID, "admin");
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void flipMirrorAndTheTimeOverTheLivePreview() {
        ActivityController<VideoFlipActivity> c = Screens.open(VideoFlipActivity.class, UID);
        VideoFlipActivity a = c.get();
        assertNotNull(((MyLiveViewGLMonitor) a.findViewById(R.id.monitor_live_view)).getFrame());
        assertTrue(checked(a, R.id.radio_group_flip_normal));
        assertTrue(checked(a, R.id.osd_time_hide));

        click(a, R.id.radio_group_flip_flip);
        HiChipDefines.HI_P2P_S_DISPLAY display = new HiChipDefines.HI_P2P_S_DISPLAY(stored(UID, 12549));
        assertEquals(1, display.u32Mirror);
        assertEquals(0, display.u32Flip);
        assertTrue(checked(a, R.id.radio_group_flip_flip));
        click(a, R.id.osd_time_display);
        assertEquals(1, new IOCtrl485.OSDGetReq(stored(UID, 12553)).u32EnTime);
        assertFalse(SimpleHUD.isShowing());

        a = Screens.reopen(c).get();
        assertTrue(checked(a, R.id.radio_group_flip_flip));
        assertTrue(checked(a, R.id.osd_time_display));
        click(a, R.id.radio_group_flip_flipmirror);
        display = new HiChipDefines.HI_P2P_S_DISPLAY(stored(UID, 12549));
        assertEquals(1, display.u32Mirror);
        assertEquals(1, display.u32Flip);
    }
}
