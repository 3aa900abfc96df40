/*
 * Tests the motion schedule rule list and the rule editor. The first test seeds the simulated
 * camera's week with a schedule (20752), opens the schedule screen and then the rules list, and
 * walks through launching an edit, adding and deleting a rule before reading the week the list
 * returns. The second test drives only the editor's time sheet. Each day is a 48-letter code with
 * one letter per half hour, P for a slot inside a rule and N for none; DAYTIME's 16 Ns before its
 * first P are the 8 hours before 08:00.
 */
package com.torlerix.iotliving.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.SimCameras;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.utils.IOCtrl485;
import com.torlerix.iotliving.widget.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimeMoschAddRulesActivityTest {
    private static final String UID = "TEST-000000-AAAAA";
    /**
     * A whole day without a rule: 48 Ns.
     */
    private static final String NONE = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";
    /** 08:00 to 18:00 */
    private static final String DAYTIME = "NNNNNNNNNNNNNNNNPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNN";
    /** 01:00 to 18:00 */
    private static final String EARLY = "NNPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPNNNNNNNNNNNN";
    /** 01:00 to the end of the day */
    private static final String TO_MIDNIGHT = "NNPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP";

    /**
     * Looked up after reset() in setUp, so it is the fresh simulated camera that each test seeds
     * and reads.
     */
    private SimCamera sim;

    @Before
    public void setUp() {
        SimCameras.reset();
        sim = SimNetwork.find(UID);
    }

    private static RecyclerView rules(Activity screen) {
        // Forces a measure and a layout at 1080 by 1920 so the adapter's rows are bound as child
        // views before getChildAt() is used; it is called again after every change to the list.
        RecyclerView list = screen.findViewById(R.id.time_mosch_add_rules_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void addsEditsAndDeletesRulesAndReturnsTheWeek() {
        // Days 0 and 1 get DAYTIME and the other five get NONE, stored on the camera before the
        // app connects.
        sim.handle(20752, IOCtrl485.LightSMGSetScheduleMotionReq.parseContent(
                Arrays.asList(DAYTIME, DAYTIME, NONE, NONE, NONE, NONE, NONE)));
        MyCamera camera = SimCameras.connected(UID, "admin");
        ActivityController<TimeMoSchActivity> mosch = NewScreens.withUid(TimeMoSchActivity.class, camera);
        ActivityController<TimeMoschAddRulesActivity> rules =
                NewScreens.open(mosch, R.id.clock_linear_select_03_timemosch, TimeMoschAddRulesActivity.class);

        // the camera's two days are one rule
        RecyclerView list = rules(rules.get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("AM 08:00 - PM 06:00",
                ((TextView) list.getChildAt(0).findViewById(R.id.advantime_context)).getText().toString());
        // Tapping a row's front starts the editor with the row position, its start text and a
        // seven-int day mask, 1 for days 0 and 1.
        list.getChildAt(0).findViewById(R.id.layout_front).performClick();
        Intent edit = shadowOf(rules.get()).getNextStartedActivity();
        assertEquals(0, edit.getIntExtra("position", -1));
        assertEquals("AM 08:00", edit.getStringExtra("starttime"));
        assertArrayEquals(new int[]{1, 1, 0, 0, 0, 0, 0}, edit.getIntArrayExtra("day"));

        // a new rule: refused without a day, then on the third day
        ActivityController<TimeMoschEditAcivity> add =
                NewScreens.open(rules, R.id.time_mosch_add_rules_add, TimeMoschEditAcivity.class);
        // Add with no day chosen is refused with a toast and the editor stays open.
        add.get().findViewById(R.id.btn_time_add).performClick();
        assertEquals(add.get().getString(R.string.ADD_Jake_Bufang_17), NewScreens.toast());
        assertFalse(add.get().isFinishing());
        // advantime_add3 picks day 2; the start and stop times are left untouched, and the final
        // week shows they give 01:00 to 18:00 (EARLY).
        add.get().findViewById(R.id.advantime_add3).performClick();
        add.get().findViewById(R.id.btn_time_add).performClick();
        assertTrue(add.get().isFinishing());
        // The list is resumed, as an activity returning to the front would be, then handed the
        // editor's result with the editor's launch intent as the request.
        rules.resume();
        shadowOf(rules.get()).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add.get()).getResultIntent());
        list = rules(rules.get());
        assertEquals(2, list.getAdapter().getItemCount());

        // the camera's rule is deleted
        list.getChildAt(0).findViewById(R.id.cv_Delete).performClick();
        // Row 0 was the camera's rule, so deleting it leaves only the new rule.
        assertEquals(1, list.getAdapter().getItemCount());

        // action_done puts the week in the result under "timeCode" as seven codes: days 0 and 1
        // are now empty and only day 2 holds EARLY.
        shadowOf(rules.get()).clickMenuItem(R.id.action_done);
        Intent result = shadowOf(rules.get()).getResultIntent();
        assertEquals(Arrays.asList(NONE, NONE, EARLY, NONE, NONE, NONE, NONE), result.getStringArrayListExtra("timeCode"));
    }

    @Test
    public void aStopPickedAtPm1230EndsTheRuleWithTheDay() {
        // Position -1 opens the editor for a new rule, with no list activity behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeMoschEditAcivity.class).putExtra("position", -1);
        TimeMoschEditAcivity edit = Robolectric.buildActivity(TimeMoschEditAcivity.class, intent).setup().get();
        // The stop-time row opens the time sheet, which is then the latest dialog.
        edit.findViewById(R.id.li_stoptime).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The wheels are set through their listeners rather than by scrolling: half of day, then
        // hour, then minute.
        pick(sheet, R.id.time_1, "PM");
        pick(sheet, R.id.time_2, "12");
        pick(sheet, R.id.time_3, "30");
        sheet.findViewById(R.id.re_time_ok).performClick();
        assertEquals("PM 12:30", ((TextView) edit.findViewById(R.id.tv_stoptime)).getText().toString());
        edit.findViewById(R.id.advantime_add1).performClick();
        edit.findViewById(R.id.btn_time_add).performClick();
        // With day 0 chosen (advantime_add1) and a stop of PM 12:30, the code's Ps run to the last
        // letter, matching TO_MIDNIGHT.
        assertEquals(TO_MIDNIGHT, shadowOf(edit).getResultIntent().getStringExtra("timecode"));
    }

    /** A value settled on one wheel of the time sheet, as the wheel reports it. */
    private static void pick(Dialog sheet, int wheel, String value) {
        // Reads the private field named "listener" by reflection, so this helper depends on that
        // field keeping its name in PickerView.
        PickerView.onSelectListener listener = ReflectionHelpers.getField(sheet.findViewById(wheel), "listener");
        listener.onSelect(value);
    }
}
