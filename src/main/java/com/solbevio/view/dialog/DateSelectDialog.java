/*
 * Parses the starting date into year, month and day fields and sets three wheels to it, then keeps
 * those fields updated as the wheels turn, so getDate formats the current pick. Year runs from
 * 1900 to the current year, month from 1 to 12, and day from 1 to the chosen month's length.
 * Confirm calls the listener l before closing; the other two buttons just close.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.code.util.TimeUtil;
import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Pop-up with year, month and day wheels, opened on a "yyyy-MM-dd" date; getDate gives the pick in
 * the same form. The day wheel follows the length of the chosen month.
 */
public class DateSelectDialog extends BasePopudialog implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {
    private static final int START_YEAR = 1900;
    private View ok;
    private WheelView yearView, monthView, dayView;
    private WheelViewAdapter dayAdapter;
    private int year, month, day;

    public DateSelectDialog(Context context, String date) {
        super(context);
        // The date must have three numeric parts separated by hyphens; anything else throws here,
        // before any view is built.
        String[] ymd = date.split("-");
        year = Integer.parseInt(ymd[0]);
        month = Integer.parseInt(ymd[1]);
        day = Integer.parseInt(ymd[2]);
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_date_select_view, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);
        ok = rootView.findViewById(R.id.height_select_button_ok);
        ok.setOnClickListener(this);
        rootView.findViewById(R.id.height_select_button_no).setOnClickListener(this);
        rootView.findViewById(R.id.height_cancleView).setOnClickListener(this);
        // Wheel positions are offsets from each adapter's minimum, so a year is placed at year -
        // 1900, and month and day at value - 1.
        yearView = initWheel(rootView, R.id.date_select_wheel_view_year,
                new WheelViewAdapter(context, START_YEAR, Calendar.getInstance().get(Calendar.YEAR)), year - START_YEAR);
        monthView = initWheel(rootView, R.id.date_select_wheel_view_month, new WheelViewAdapter(context, 1, 12), month - 1);
        dayAdapter = new WheelViewAdapter(context, 1, daysOfMonth());
        dayView = initWheel(rootView, R.id.date_select_wheel_view_day, dayAdapter, day - 1);
    }

    private WheelView initWheel(View rootView, int id, WheelViewAdapter adapter, int cur) {
        WheelView wheelView = (WheelView) rootView.findViewById(id);
        wheelView.setAdapter(adapter);
        wheelView.setSelection(cur);
        // Highlights the starting row, since the adapter otherwise colours no row as selected.
        adapter.setTextColor(cur, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
        wheelView.setOnItemSelectedListener(this);
        return wheelView;
    }

    private int daysOfMonth() {
        // Builds the first day of the chosen month so that TimeUtil can give that month's day
        // count.
        return TimeUtil.getDaysWithDate(String.format(Locale.US, "%04d-%02d-01", year, month));
    }

    public String getDate() {
        // Locale.US keeps the digits ASCII, and the fields are zero-padded to four, two and two
        // digits.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public void onClick(View v) {
        // All three buttons dismiss; only the confirm button reaches the listener, which can then
        // read getDate.
        if (v == ok && l != null) {
            l.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        ((WheelViewAdapter) parent.getAdapter()).setTextColor(position, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
        // Reads the value from the row's text, which WheelViewAdapter writes as min + position.
        int value = Integer.parseInt(((TextView) view).getText().toString());
        if (parent == dayView) {
            day = value;
            // A new day cannot change the month's length, so the range check below is skipped.
            return;
        }
        if (parent == yearView) {
            year = value;
        } else if (parent == monthView) {
            month = value;
        }
        // A shorter month pulls the day back to its last day, e.g. 31 March to 30 April.
        int max = daysOfMonth();
        dayAdapter.setDateRanger(max);
        if (day > max) {
            day = max;
            dayView.setSelection(max - 1);
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
