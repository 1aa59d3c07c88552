/*
 * Lets the user pick a date range on a calendar and returns it to the caller. The caller supplies
 * a title fragment ("typeName") and the list of days that hold data ("haveDatas"). The calendar
 * spans from the first entry of that list to the current moment, and it uses
 * TrendCustomDayViewAdapter for its day cells. Each tap updates a range label and the confirm
 * button's enabled state in onDateClick. The confirm click, handled in onOtherClick, returns the
 * selection as activity result extras.
 */
package com.solbevio.btcontrol.activity.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.adapter.TrendCustomDayViewAdapter;
import com.solbevio.btcontrol.widget.CalendarPickerView;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrendCalendarActivity extends CommonWhiteActivity implements CalendarPickerView.OnDateSelectedListener {
    public static final String TAG = TrendCalendarActivity.class.getSimpleName();
    private CalendarPickerView calendarView;
    private CustomTextView dateText;
    private CustomTextView sureBto;
    /**
     * Days that hold data, read from the "haveDatas" extra; its first entry becomes the calendar's
     * start.
     */
    private List<Date> dates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_trend_calendar, getString(R.string.trendDateSelect, getIntent().getStringExtra("typeName")));
        dates = (List<Date>) getIntent().getSerializableExtra("haveDatas");
        calendarView = (CalendarPickerView) findViewById(R.id.calendarView);
        dateText = (CustomTextView) findViewById(R.id.dateText);
        sureBto = (CustomTextView) findViewById(R.id.sureBto);
        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        initCalendarView();
        // The activity itself is registered as the listener; the confirm logic lives in
        // onOtherClick.
        sureBto.setOnClickListener(this);
        // The label starts with the no-selection hint, and the button's enabled state changes only
        // in onDateClick, so onOtherClick checks the selection again before returning anything.
        refreshDateText(getString(R.string.trend_not_select_date_hint));
    }

    private void initCalendarView() {
        // With an empty list the calendar is never initialised and no date listener is attached,
        // so taps never reach onDateClick.
        if (dates.size() > 0) {
            Calendar startCalendar = Calendar.getInstance();
            for (int i = 0; i < dates.size(); i++) {
                LogUtil.i(TAG, "++dates++" + dates.get(i).toString());
            }
            startCalendar.setTime(dates.get(0));
            LogUtil.i(TAG, "++startCalendar++" + startCalendar.getTime().toString());
            Calendar endCalendar = Calendar.getInstance();
            LogUtil.i(TAG, "++endCalendar++" + endCalendar.getTime().toString());
            calendarView.setCustomDayView(new TrendCustomDayViewAdapter());
            // RANGE mode lets two taps define a span; passing dates lets the picker later report
            // selected days with data (getHaveDataSelectedDates) apart from all selected days
            // (getAllSelectedDates).
            calendarView.init(startCalendar.getTime(), endCalendar.getTime(), dates, null, false).inMode(CalendarPickerView.SelectionMode.RANGE);
            //default display in the latest day
            calendarView.scrollToDate(endCalendar.getTime());
            calendarView.setOnDateSelectedListener(this);
        }
    }

    /**
     * 公用的View点击事件触发
     *
     * @param v
     */
    @Override
    protected void onOtherClick(View v) {
        super.onOtherClick(v);
        ArrayList<Date> selectDate = calendarView.getHaveDataSelectedDates();
        ArrayList<Date> allSelectDate = calendarView.getAllSelectedDates();
        // A range needs at least two selected days, because a single tap only sets its start; the
        // next branch then rejects a range in which no selected day holds data.
        if (allSelectDate.size() < 2) {
            showToast(R.string.trend_not_select_date_hint);
        } else if (allSelectDate.size() != 0 && selectDate.size() == 0) {
            showToast(R.string.trend_select_date_not_data);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Both lists are returned: "selectDate" holds only the days with data, and
            // "allSelectDate" holds every selected day.
            bundle.putSerializable("selectDate", selectDate);
            bundle.putSerializable("allSelectDate", allSelectDate);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onDateClick(Date date) {
        // Mirrors the selection in the label: no days gives the hint, one day gives "start~", and
        // two or more give "start~end" from the first and last selected dates, formatted
        // yyyy/MM/dd for a Chinese UI and MM/dd/yyyy otherwise.
        List<Date> allSelectDate = calendarView.getAllSelectedDates();
        ArrayList<Date> selectDate = calendarView.getHaveDataSelectedDates();
        if (allSelectDate.size() == 0) {
            sureBto.setEnabled(false);
            refreshDateText(getString(R.string.trend_not_select_date_hint));
        } else if (allSelectDate.size() == 1) {
            sureBto.setEnabled(false);
            refreshDateText(TimeUtil.parseTimes(allSelectDate.get(0).getTime(), LanguageUIUtil.getInstance(this).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy") + "~");
        } else {
            String str = TimeUtil.parseTimes(allSelectDate.get(0).getTime(), LanguageUIUtil.getInstance(this).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy") + "~" +
                    TimeUtil.parseTimes(allSelectDate.get(allSelectDate.size() - 1).getTime(), LanguageUIUtil.getInstance(this).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy");
            refreshDateText(str);
            // Confirm is enabled only when the range contains at least one day with data, the same
            // rule onOtherClick enforces.
            sureBto.setEnabled(selectDate.size() != 0);
        }
    }

    public void refreshDateText(String str) {
        dateText.setText(str);
    }
}
