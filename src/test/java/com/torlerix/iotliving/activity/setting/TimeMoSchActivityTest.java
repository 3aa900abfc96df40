package com.torlerix.iotliving.activity.setting;

import static com.torlerix.iotliving.activity.setting.Screens.click;
import static com.torlerix.iotliving.activity.setting.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.hichip.content.HiChipDefines;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TimeMoSchActivityTest {

    private static final String UID = "TEST-000000-AAAAA";
    private static final String ALL = "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP";
    private static final String NIGHT = "PPPPPPPPPPPPPPPPNNNNNNNNNNNNNNNNNNNNNNNNPPPPPPPP";
    private static final String NONE = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";

    @Before
    public void setUp() {
        SimCameras.reset();
        SimCameras.connected(UID, "admin");
    }

    /** Which of the three options is shown as chosen (1 to 3). */
    private static int chosen(Activity a) {
        int[] ids = {R.id.clock_linear_select_01_timemosch, R.id.clock_linear_select_02_timemosch,
                R.id.clock_linear_select_03_timemosch};
        int found = 0;
        for (int i = 0; i < ids.length; i++) {
            if (a.findViewById(ids[i]).getAlpha() == 1f) {
                assertEquals(0, found);
                found = i + 1;
            }
        }
        return found;
    }

    /** Day d (0 to 6) of the schedule the camera keeps. */
    private static String day(int d) {
        return new String(stored(UID, 20745), 4 + d * 49, 48);
    }

    @Test
    public void thePresetsAndACustomWeekAreWrittenAndReadBack() {
        ActivityController<TimeMoSchActivity> c = Screens.open(TimeMoSchActivity.class, UID);
        click(c.get(), R.id.clock_linear_select_01_timemosch);
        assertEquals(ALL, day(0));
        assertEquals(ALL, day(6));
        c = Screens.reopen(c);
        assertEquals(1, chosen(c.get()));
        click(c.get(), R.id.clock_linear_select_02_timemosch);
        assertEquals(NIGHT, day(3));
        c = Screens.reopen(c);
        assertEquals(2, chosen(c.get()));

        // the custom week is edited on the rules screen and written here
        Activity a = c.get();
        click(a, R.id.clock_linear_select_03_timemosch);
        Intent rules = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TimeMoschAddRulesActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(new ArrayList<>(Collections.nCopies(7, NONE)), rules.getStringArrayListExtra("timeCode"));
        ArrayList<String> week = new ArrayList<>(Collections.nCopies(7, NONE));
        week.set(1, NIGHT);
        shadowOf(a).receiveResult(rules, Activity.RESULT_OK, new Intent().putStringArrayListExtra("timeCode", week));
        SimCameras.settle();
        assertEquals(NONE, day(0));
        assertEquals(NIGHT, day(1));
        c = Screens.reopen(c);
        assertEquals(3, chosen(c.get()));
        click(c.get(), R.id.clock_linear_select_03_timemosch);
        assertEquals(week, shadowOf(c.get()).getNextStartedActivityForResult().intent.getStringArrayListExtra("timeCode"));
    }

    @Test
    public void theRelaySwitchIsWrittenAndReadBack() {
        ActivityController<TimeMoSchActivity> c = Screens.open(TimeMoSchActivity.class, UID);
        SwitchCompat relay = c.get().findViewById(R.id.light_add_switch_timemosch);
        assertFalse(relay.isChecked());
        click(c.get(), R.id.clock_linear_select_04_timemosch);
        assertTrue(relay.isChecked());
        assertEquals(1, new HiChipDefines.HI_P2P_S_ALARM_PARAM(stored(UID, 20743)).u32Relay);
        relay = Screens.reopen(c).get().findViewById(R.id.light_add_switch_timemosch);
        assertTrue(relay.isChecked());
    }
}
