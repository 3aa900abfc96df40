/*
 * Screen that edits one time-window entry: seven day toggles plus a start and a stop time, shown
 * as text such as "AM 01:00". The launch extras carry a position. Any value other than -1 preloads
 * the days, both times and a time code; -1 starts from fixed default times. Tapping a time row
 * resets the shared period, hour and minute fields and opens a bottom picker dialog whose
 * listeners write those fields; its OK button writes the time back only if a DateUtils comparison
 * against the opposite bound allows it. Saving needs at least one day, then turns the two texts
 * into a 48-slot half-hour code and returns everything to the caller.
 */
package com.torlerix.iotliving.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.utils.DateUtils;
import com.torlerix.iotliving.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public class TimeMoschEditAcivity extends BaseActivity implements View.OnClickListener {
    /**
     * Day toggle views; advantime_add1 through advantime_add7 correspond, in order, to day[0]
     * through day[6].
     */
    TextView advantime_add1, advantime_add2, advantime_add3, advantime_add4, advantime_add5, advantime_add6, advantime_add7;
    Button btn_time_add;
    TextView tv_starttime, tv_stoptime;
    private Toolbar toolbar;
    /**
     * Read from the launch extras. -1 means no existing data is loaded; whatever value arrived is
     * returned unchanged in the result bundle.
     */
    private int position;
    LinearLayout li_starttime, li_stoptime;
    /**
     * period, hour and minute hold the picker's current choice while a dialog is open, and onClick
     * seeds them with AM, 00 and 00 before each dialog. startTime and stopTime only carry the
     * preloaded texts into initDay.
     */
    private String period, hour, minute, startTime, stopTime;
    /**
     * One flag per day, 1 for selected and 0 for not. In edit mode this default array is replaced
     * by the one from the extras, which must have at least seven entries because initDay and
     * onClick index 0 to 6.
     */
    private int[] day = {0, 0, 0, 0, 0, 0, 0};
    private int[] id = new int[]{R.id.advantime_add1, R.id.advantime_add2, R.id.advantime_add3, R.id.advantime_add4, R.id.advantime_add5, R.id.advantime_add6, R.id.advantime_add7};
    /**
     * Time code received from the launch extras; getTimeCode overwrites it on save, and it is
     * returned under the same key.
     */
    private String timecode;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_time_mosch_edit_acivity);
        toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.ADD_Jake_Bufang_05));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // initView must run before the branch below, since both paths write to tv_starttime and
        // tv_stoptime.
        initView();
        // getExtras must not return null here. Bundle.getInt returns 0 for a missing key, so a
        // missing position is treated as edit mode and day, starttime and stoptime are then
        // required.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        if (position != -1) {
            day = bundle.getIntArray("day");
            startTime = bundle.getString("starttime");
            stopTime = bundle.getString("stoptime");
            timecode = bundle.getString("timecode");
            initDay();
        } else {
            // Defaults for a new entry, in the same "AP HH:MM" layout that showTime and
            // getTimeCode parse by fixed character positions. With these values getTimeCode marks
            // slots 2 to 35.
            tv_starttime.setText("AM 01:00");
            tv_stoptime.setText("PM 06:00");
        }

    }

    /**
     * Binds every view and routes all their clicks to onClick; must run before initDay or any
     * click, since both use the bound fields.
     */
    private void initView() {
        advantime_add1 = findViewById(R.id.advantime_add1);
        advantime_add2 = findViewById(R.id.advantime_add2);
        advantime_add3 = findViewById(R.id.advantime_add3);
        advantime_add4 = findViewById(R.id.advantime_add4);
        advantime_add5 = findViewById(R.id.advantime_add5);
        advantime_add6 = findViewById(R.id.advantime_add6);
        advantime_add7 = findViewById(R.id.advantime_add7);
        tv_starttime = findViewById(R.id.tv_starttime);
        tv_stoptime = findViewById(R.id.tv_stoptime);
        btn_time_add = findViewById(R.id.btn_time_add);
        li_starttime = findViewById(R.id.li_starttime);
        li_stoptime = findViewById(R.id.li_stoptime);
        advantime_add1.setOnClickListener(this);
        advantime_add2.setOnClickListener(this);
        advantime_add3.setOnClickListener(this);
        advantime_add4.setOnClickListener(this);
        advantime_add5.setOnClickListener(this);
        advantime_add6.setOnClickListener(this);
        advantime_add7.setOnClickListener(this);
        btn_time_add.setOnClickListener(this);
        li_starttime.setOnClickListener(this);
        li_stoptime.setOnClickListener(this);

    }

    /**
     * The toolbar up arrow leaves through quit(0), so no result is set and Android reports
     * RESULT_CANCELED to the caller.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            quit(0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Paints only the selected days; unselected views keep their layout styling. It then shows the
     * preloaded texts, which must follow the "AP HH:MM" layout so that later parsing works.
     */
    private void initDay() {
        if (day[0] == 1) {
            advantime_add1.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add1.setTextColor(Color.WHITE);
        }
        if (day[1] == 1) {
            advantime_add2.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add2.setTextColor(Color.WHITE);
        }
        if (day[2] == 1) {
            advantime_add3.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add3.setTextColor(Color.WHITE);
        }
        if (day[3] == 1) {
            advantime_add4.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add4.setTextColor(Color.WHITE);
        }
        if (day[4] == 1) {
            advantime_add5.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add5.setTextColor(Color.WHITE);
        }
        if (day[5] == 1) {
            advantime_add6.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add6.setTextColor(Color.WHITE);
        }
        if (day[6] == 1) {
            advantime_add7.setBackgroundResource(R.drawable.advantime_shape_selected);
            advantime_add7.setTextColor(Color.WHITE);
        }
        tv_starttime.setText(startTime);
        tv_stoptime.setText(stopTime);
    }

    /**
     * An i of 0 closes without a result. Any other value returns RESULT_OK with both time texts,
     * the day array, the original position and the time code, so timecode must be set before
     * quit(1) is called.
     */
    private void quit(int i) {
        if (i == 0) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("starttime", tv_starttime.getText().toString());
            bundle.putString("stoptime", tv_stoptime.getText().toString());
            bundle.putIntArray("day", day);
            bundle.putInt("position", position);
            bundle.putString("timecode", timecode);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // setResult must come before finish for the caller to receive this intent.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * type 0 edits the start time and type 1 the stop time; time is the opposite bound's text,
     * used for the ordering check on OK. period, hour and minute must already be set, since OK
     * reads them even if no picker was moved.
     */
    private void showTime(int type, String title, String time) {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_circle, null);
        bottomDialog.setContentView(contentView);
        PickerView periodView = contentView.findViewById(R.id.time_1);
        PickerView hourView = contentView.findViewById(R.id.time_2);
        PickerView minuteView = contentView.findViewById(R.id.time_3);
        List<String> timeList = new ArrayList<>();
        List<String> hourlist = new ArrayList();
        List<String> minutelist = new ArrayList<>();
        timeList.add("PM");
        timeList.add("AM");
        // This loop and the next both add 00 to 12, so the hour list holds 26 entries with each
        // value twice. Only the selected text is used, so either copy yields the same hour.
        for (int i = 0; i < 13; i++) {
            if (i < 10) {
                hourlist.add("0" + i);
            } else {
                hourlist.add("" + i);
            }
        }
        for (int i = 0; i < 13; i++) {
            if (i < 10) {
                hourlist.add("0" + i);
            } else {
                hourlist.add("" + i);
            }
        }

        // Minutes are only 00 and 30, each listed twice, matching the half-hour slots used by
        // getTimeCode.
        minutelist.add("00");
        minutelist.add("30");
        minutelist.add("00");
        minutelist.add("30");
        periodView.setData(timeList);
        hourView.setData(hourlist);
        minuteView.setData(minutelist);

        // Stretches the sheet to the full screen width and docks it at the bottom with the
        // BottomDialog animation.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        TextView tv_time_title = contentView.findViewById(R.id.tv_time_title);
        tv_time_title.setText(title);
        RelativeLayout re_time_cancel = contentView.findViewById(R.id.re_time_cancel);
        re_time_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without touching either time text.
                bottomDialog.dismiss();
            }
        });
        RelativeLayout re_time_ok = contentView.findViewById(R.id.re_time_ok);
        re_time_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Splits the opposite bound by fixed positions: characters 0-1 are the period, 3-4
                // the hour, 6 onward the minutes. PM adds 12, so "PM 06:00" becomes 18; "PM 00"
                // gives 12 and "PM 12" gives 24.
                String ap = time.substring(0, 2);
                String tempstarthour = time.substring(3, 5);
                String tempstartminute = time.substring(6);
                if (ap.equals("PM")) {

                    tempstarthour = String.valueOf(Integer.parseInt(tempstarthour) + 12);
                }
                // The picked hour gets the same PM shift; if PM, 05 and 30 are picked, the second
                // argument below is "17:30".
                String tempstartHour = hour;
                if (TimeMoschEditAcivity.this.period.equals("PM")) {
                    tempstartHour = String.valueOf(Integer.parseInt(TimeMoschEditAcivity.this.hour) + 12);
                }
                // For the start time, OK takes effect only when isDateOneBigger(opposite, picked)
                // returns true. Otherwise the dialog stays open and nothing changes.
                if (type == 0) {

                    if (DateUtils.isDateOneBigger((tempstarthour + ":" + tempstartminute), (tempstartHour + ":" + minute))) {
                        tv_starttime.setText(TimeMoschEditAcivity.this.period + " " + hour + ":" + minute);
                        bottomDialog.dismiss();
                    }
                } else {

                    // For the stop time the test is inverted: the text is written and the dialog
                    // closed only when isDateOneBigger(start, picked) returns false.
                    if (!DateUtils.isDateOneBigger((tempstarthour + ":" + tempstartminute), (tempstartHour + ":" + minute))) {
                        tv_stoptime.setText(TimeMoschEditAcivity.this.period + " " + hour + ":" + minute);
                        bottomDialog.dismiss();
                    }
                }
            }
        });
        // Each picker listener copies its selection into the shared activity field that OK reads;
        // these fields outlive the dialog and are reset by the next time-row click.
        periodView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                TimeMoschEditAcivity.this.period = text;

            }
        });
        hourView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                TimeMoschEditAcivity.this.hour = text;

            }
        });
        minuteView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                TimeMoschEditAcivity.this.minute = text;

            }
        });
        bottomDialog.show();
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the id field of the same name.
        int id = v.getId();
        // Every view except the save button goes through this switch; the save logic is in the
        // else branch at the end.
        if (id != R.id.btn_time_add) {
            switch (id) {
                case R.id.advantime_add1:
                    // Each day case flips the same way: 0 becomes 1 with the selected background
                    // and white text, and 1 becomes 0 with the plain background and theme-blue
                    // text.
                    if (day[0] == 0) {
                        advantime_add1.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add1.setTextColor(Color.WHITE);
                        day[0] = 1;
                    } else {
                        advantime_add1.setBackgroundResource(R.drawable.advantime_shape);
                        advantime_add1.setTextColor(getResources().getColor(R.color.theme_blue));
                        day[0] = 0;
                    }
                    break;
                case R.id.advantime_add2:
                    if (day[1] == 0) {
                        advantime_add2.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add2.setTextColor(Color.WHITE);
                        day[1] = 1;
                    } else {
                        advantime_add2.setBackgroundResource(R.drawable.advantime_shape);
                        day[1] = 0;
                        advantime_add2.setTextColor(getResources().getColor(R.color.theme_blue));
                    }
                    break;
                case R.id.advantime_add3:
                    if (day[2] == 0) {
                        advantime_add3.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add3.setTextColor(Color.WHITE);
                        day[2] = 1;
                    } else {
                        advantime_add3.setBackgroundResource(R.drawable.advantime_shape);
                        day[2] = 0;
                        advantime_add3.setTextColor(getResources().getColor(R.color.theme_blue));
                    }
                    break;
                case R.id.advantime_add4:
                    if (day[3] == 0) {
                        advantime_add4.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add4.setTextColor(Color.WHITE);
                        day[3] = 1;
                    } else {
                        advantime_add4.setBackgroundResource(R.drawable.advantime_shape);
                        day[3] = 0;
                        advantime_add4.setTextColor(getResources().getColor(R.color.theme_blue));
                    }
                    break;
                case R.id.advantime_add5:
                    if (day[4] == 0) {
                        advantime_add5.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add5.setTextColor(Color.WHITE);
                        day[4] = 1;
                    } else {
                        advantime_add5.setBackgroundResource(R.drawable.advantime_shape);
                        day[4] = 0;
                        advantime_add5.setTextColor(getResources().getColor(R.color.theme_blue));
                    }
                    break;
                case R.id.advantime_add6:
                    if (day[5] == 0) {
                        advantime_add6.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add6.setTextColor(Color.WHITE);
                        day[5] = 1;
                    } else {
                        advantime_add6.setBackgroundResource(R.drawable.advantime_shape);
                        day[5] = 0;
                        advantime_add6.setTextColor(getResources().getColor(R.color.theme_blue));
                    }
                    break;
                case R.id.advantime_add7:
                    if (day[6] == 0) {
                        advantime_add7.setBackgroundResource(R.drawable.advantime_shape_selected);
                        advantime_add7.setTextColor(Color.WHITE);
                        day[6] = 1;
                    } else {
                        advantime_add7.setBackgroundResource(R.drawable.advantime_shape);
                        day[6] = 0;
                        advantime_add7.setTextColor(getResources().getColor(R.color.theme_blue));
                    }
                    break;
                default:
                    switch (id) {
                        case R.id.li_starttime:
                            // Resetting to AM 00:00 before opening means OK without scrolling uses
                            // these values and not ones left by an earlier dialog. The stop text
                            // is passed as the bound the new start is checked against.
                            period = "AM";
                            hour = "00";
                            minute = "00";
                            showTime(0, getResources().getString(R.string.ADD_Jake_Bufang_10), tv_stoptime.getText().toString());
                            break;
                        case R.id.li_stoptime:
                            // Same reset for the stop dialog, which is checked against the current
                            // start text.
                            period = "AM";
                            hour = "00";
                            minute = "00";
                            showTime(1, getResources().getString(R.string.ADD_Jake_Bufang_11), tv_starttime.getText().toString());
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } else
            //保存
            if (day[0] + day[1] + day[2] + day[3] + day[4] + day[5] + day[6] == 0) {
                // Save is refused with a toast while all seven day flags are 0.
                Toast.makeText(TimeMoschEditAcivity.this, getString(R.string.ADD_Jake_Bufang_17), Toast.LENGTH_SHORT).show();
            } else {
                // The code is built from the texts as displayed, then quit(1) returns it together
                // with the rest of the entry.
                timecode = getTimeCode(tv_starttime.getText().toString(), tv_stoptime.getText().toString());
                quit(1);
            }
    }

    /**
     * Builds 48 characters, one per half hour from midnight. Slots from start up to but not
     * including stop become P and the rest stay N. Both texts must use the "AP HH:MM" layout.
     */
    public String getTimeCode(String start, String end) {
        StringBuilder sb = new StringBuilder("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
        int startSlot;
        String start_P = start.substring(0, 2);
        String start_T = start.substring(3, 5);
        String start_minute = start.substring(6);
        if (start_P.equals("PM")) {
            // PM adds 12 to the hour, and each hour then counts as two slots. Only minute "30"
            // adds one; any other minute counts as :00. "AM 01:00" gives slot 2, and "PM 06:30"
            // gives 18*2+1 = 37.
            startSlot = Integer.parseInt(start_T) + 12;
        } else {
            startSlot = Integer.parseInt(start_T);
        }
        if (start_minute.equals("30")) {
            startSlot = startSlot * 2 + 1;

        } else {
            startSlot = startSlot * 2;
        }
        int stopSlot;
        String stop_P = end.substring(0, 2);
        String stop_T = end.substring(3, 5);
        String stop_minute = end.substring(6);
        if (stop_P.equals("PM")) {
            stopSlot = Integer.parseInt(stop_T) + 12;
        } else {
            stopSlot = Integer.parseInt(stop_T);
        }
        if (stop_minute.equals("30")) {
            stopSlot = stopSlot * 2 + 1;
        } else {
            stopSlot = stopSlot * 2;
        }
        // The picker offers PM 12:30, past the end of the day (slot 48): the day ends there.
        stopSlot = Math.min(stopSlot, 48);
        // Example: start slot 2 and stop slot 36 give 34 P characters at indexes 2 to 35. When
        // start equals stop, all 48 stay N. StringBuilder.replace throws if startSlot is greater
        // than stopSlot or greater than 48.
        String replace = "";
        for (int i = startSlot; i < stopSlot; i++) {
            replace = replace + "P";
        }
        sb.replace(startSlot, stopSlot, replace);
        return sb.toString();
    }
}
