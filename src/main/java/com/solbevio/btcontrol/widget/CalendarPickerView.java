/*
 * ListView whose rows are whole months. init normalises the bounds to midnight, builds one
 * Calendar per month and a set of data-day timestamps; the inner adapter then draws each month as
 * a six-week grid of cells made by the DayViewAdapter. Taps go through the adapter to onDayClick,
 * which in RANGE mode moves the range start and end and redraws. The getters read the range back
 * as every day or only the data days in it. setCustomDayView must be called before the list first
 * draws, since every cell is made through it.
 */
package com.solbevio.btcontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.intfaces.DayViewAdapter;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A list of months from minDate to maxDate; in RANGE mode two taps pick a span of days, and days
 * that have data carry the cell's data tag.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        /** 第一次点击为开始日期，第二次为结束日期 */
        RANGE
    }

    public interface OnDateSelectedListener {
        void onDateClick(Date date);
    }

    /**
     * One Calendar per list row, each at midnight on the first day of its month.
     */
    private final List<Calendar> months = new ArrayList<>();
    /**
     * Midnight timestamps of the data days, so a cell tests membership with one lookup whatever
     * the time of the reading.
     */
    private final Set<Long> dataDays = new HashSet<>();
    private List<Date> haveDataDates = new ArrayList<>();
    private Locale locale;
    /**
     * All four are midnight values from dayStart, which lets before, after and compareTo compare
     * whole days.
     */
    private Calendar minCal, maxCal, rangeStart, rangeEnd;
    private boolean displayOnly;
    private SelectionMode selectionMode;
    private DayViewAdapter dayViewAdapter;
    private OnDateSelectedListener listener;
    private final MonthAdapter monthAdapter = new MonthAdapter();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    /**
     * @param haveDataDates days that have data, as the caller keeps them (getHaveDataSelectedDates returns these)
     * @param locale        week start, weekday and month names; null for the default
     * @param displayOnly   true: taps select nothing
     */
    public CalendarPickerView init(Date minDate, Date maxDate, List<Date> haveDataDates, Locale locale, boolean displayOnly) {
        // locale is set first because dayStart uses it for every Calendar built below.
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.haveDataDates = haveDataDates;
        this.displayOnly = displayOnly;
        minCal = dayStart(minDate);
        maxCal = dayStart(maxDate);
        // A new init drops the selection and the mode, so inMode must be called again afterwards.
        rangeStart = rangeEnd = null;
        selectionMode = null;
        dataDays.clear();
        for (Date date : haveDataDates) {
            dataDays.add(dayStart(date).getTimeInMillis());
        }
        months.clear();
        // Months run from the first of minDate's month while that first is not after maxCal, e.g.
        // min on 15 March and max on 2 May give March, April and May.
        Calendar month = dayStart(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(maxCal)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        setAdapter(monthAdapter);
        return this;
    }

    public void inMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public void setCustomDayView(DayViewAdapter adapter) {
        dayViewAdapter = adapter;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void scrollToDate(Date date) {
        Calendar day = dayStart(date);
        Calendar first = months.get(0);
        // The row is the month distance from the first row, e.g. a first row in November and a
        // date in February of the next year give 1*12 + 1 - 10 = 3.
        setSelection((day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - first.get(Calendar.MONTH));
    }

    /** Every day from the range's start to its end (only the start while the end is not tapped yet). */
    public ArrayList<Date> getAllSelectedDates() {
        ArrayList<Date> dates = new ArrayList<>();
        if (rangeStart != null) {
            // A copy is walked so rangeStart itself never moves.
            Calendar day = (Calendar) rangeStart.clone();
            // With only a start tapped, the span is that one day.
            Calendar last = rangeEnd == null ? rangeStart : rangeEnd;
            while (!day.after(last)) {
                dates.add(day.getTime());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return dates;
    }

    /** The days with data inside the selection, the same Date objects init was given. */
    public ArrayList<Date> getHaveDataSelectedDates() {
        ArrayList<Date> dates = new ArrayList<>();
        if (rangeStart != null) {
            Calendar last = rangeEnd == null ? rangeStart : rangeEnd;
            for (Date date : haveDataDates) {
                // Each data date is compared as its midnight, so a reading late on the end day
                // still counts.
                Calendar day = dayStart(date);
                if (!day.before(rangeStart) && !day.after(last)) {
                    dates.add(date);
                }
            }
        }
        return dates;
    }

    /**
     * Clears the time of day in a calendar for the view's locale; every day comparison in this
     * class relies on it.
     */
    private Calendar dayStart(Date date) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void onDayClick(Calendar day) {
        // Nothing is selected unless RANGE mode was set with inMode and the view is not
        // display-only.
        if (displayOnly || selectionMode != SelectionMode.RANGE) return;
        // a later day closes an open range; any other tap starts a new one
        if (rangeStart != null && rangeEnd == null && day.after(rangeStart)) {
            rangeEnd = day;
        } else {
            // A tap on the start day or an earlier day, or any tap after a finished range, starts
            // over, e.g. start on the 10th then a tap on the 8th gives start 8th and no end.
            rangeStart = day;
            rangeEnd = null;
        }
        // The whole list redraws so cells in other months pick up their new range state.
        monthAdapter.notifyDataSetChanged();
        // The listener hears every accepted tap, start and end alike.
        if (listener != null) listener.onDateClick(day.getTime());
    }

    private RangeState rangeState(Calendar day) {
        // Days before the start, after the end, or any day but the start while no end is set are
        // NONE; a range from the 3rd to the 5th gives FIRST, MIDDLE, LAST.
        if (rangeStart == null || day.before(rangeStart)) return RangeState.NONE;
        if (day.compareTo(rangeStart) == 0) return RangeState.FIRST;
        if (rangeEnd == null || day.after(rangeEnd)) return RangeState.NONE;
        return day.compareTo(rangeEnd) == 0 ? RangeState.LAST : RangeState.MIDDLE;
    }

    private class MonthAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onClick(View v) {
            // The tag is the cell's own day, set in getView.
            onDayClick((Calendar) v.getTag());
        }

        /** Children: month title, weekday names, then six weeks of seven cells. */
        private LinearLayout createMonthView(ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 24, 0, 24);
            title.setTextColor(context.getResources().getColor(R.color.text_dark));
            title.setTextSize(16);
            monthView.addView(title);
            String[] weekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
            // Short weekday names are indexed by Calendar constants 1 (Sunday) to 7; the formula
            // rotates from the locale's first day, e.g. firstDay 2 (Monday) gives indexes 2 to 7,
            // then 1.
            int firstDay = Calendar.getInstance(locale).getFirstDayOfWeek();
            LinearLayout header = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                TextView weekday = new TextView(context);
                weekday.setGravity(Gravity.CENTER);
                weekday.setTextColor(context.getResources().getColor(R.color.text_gray));
                weekday.setText(weekdays[(firstDay - 1 + i) % 7 + 1]);
                header.addView(weekday, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            monthView.addView(header);
            // Six rows fit any month: a 31-day month starting on the week's last day spans six
            // weeks; empty rows are hidden in getView.
            for (int w = 0; w < 6; w++) {
                LinearLayout week = new LinearLayout(context);
                for (int i = 0; i < 7; i++) {
                    CalendarCellView cell = new CalendarCellView(context);
                    // getView later sets the day text and data tag on each cell, so makeCellView
                    // has to supply both views.
                    dayViewAdapter.makeCellView(cell);
                    cell.setOnClickListener(this);
                    week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                monthView.addView(week);
            }
            return monthView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused month view keeps its rows and cells, so only texts, states and visibility
            // are reset below.
            LinearLayout monthView = convertView == null ? createMonthView(parent) : (LinearLayout) convertView;
            Calendar month = months.get(position);
            ((TextView) monthView.getChildAt(0)).setText(new SimpleDateFormat(
                    android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyyMMMM"), locale).format(month.getTime()));
            Calendar day = (Calendar) month.clone();
            // Steps back to the start of the first week, e.g. a 1st on Wednesday (4) with weeks
            // starting Sunday (1) goes back (4 - 1 + 7) % 7 = 3 days.
            day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
            for (int w = 0; w < 6; w++) {
                LinearLayout week = (LinearLayout) monthView.getChildAt(2 + w);
                boolean inMonthWeek = false;
                // day advances through all 42 cells, those of other months too, so every row lines
                // up with the weekday header.
                for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                    CalendarCellView cell = (CalendarCellView) week.getChildAt(i);
                    boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                    inMonthWeek |= inMonth;
                    cell.setVisibility(inMonth ? VISIBLE : INVISIBLE);
                    if (!inMonth) continue;
                    // A clone is stored because day keeps moving in this loop.
                    Calendar cellDay = (Calendar) day.clone();
                    cell.setTag(cellDay);
                    cell.getDayOfMonthTextView().setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    // Days outside the min and max dates are disabled, and a disabled view
                    // performs no clicks, so they never reach onDayClick.
                    cell.setEnabled(!day.before(minCal) && !day.after(maxCal));
                    cell.setRangeState(rangeState(cellDay));
                    // day is midnight here, matching the keys built in init.
                    cell.getDataTagImageView().setVisibility(dataDays.contains(day.getTimeInMillis()) ? VISIBLE : INVISIBLE);
                }
                // A week with no day of this month, such as an unused sixth row, is GONE so it
                // takes no height.
                week.setVisibility(inMonthWeek ? VISIBLE : GONE);
            }
            return monthView;
        }
    }
}
