/*
 * Lets the user pick a birth date on three linked wheels for year, month and day, and keeps the
 * picked parts in static strings so getDate can build a year-month-day text from outside, without
 * a fragment instance. Building the view resets the parts to a default date and selects the
 * matching wheel positions. Each wheel's selection callback stores the shown text for its part. A
 * year or month change also resizes the day wheel to that month's length and lowers the stored day
 * into it.
 */
package com.solbevio.btcontrol.fragment.role;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

public class BirthdayFragment extends Fragment implements TosAdapterView.OnItemSelectedListener {

    private WheelViewAdapter yearAdapter, monthAdapter, dateAdapter;
    private ViewHolder mViewHolder;
    /**
     * Static, so the parts outlive a fragment and are shared by all instances; they stay null
     * until initRootView first runs.
     */
    private static String year, month, day;

    private View mParentView;

    private RoleAddActivity instance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_birthday, container, false);
        // The host must be RoleAddActivity, or this cast throws ClassCastException.
        instance = (RoleAddActivity) getActivity();
        initRootView();
        return mParentView;
    }

    /**
     * The month is padded by its number, so "3" gives "03" and "06" stays "06"; for example 2000,
     * "3" and "7" give "2000-03-7". Before any view has been created, month is null and
     * Integer.valueOf throws NumberFormatException.
     */
    public static String getDate() {
        return year + "-" + (Integer.valueOf(month) < 10 ? "0" + Integer.parseInt(month) : month) + "-" + day;
    }

    /**
     * The defaults are set first because the day adapter's range is computed from the stored year
     * and month.
     */
    private void initRootView() {
        year = "2000";
        month = "06";
        day = "07";
        mViewHolder = new ViewHolder();
        mViewHolder.yearView = (WheelView) mParentView.findViewById(R.id.birthday_year);
        yearAdapter = new WheelViewAdapter(instance, 1900, 2100);
        yearAdapter.setGravity(Gravity.RIGHT);
        // Position 100 on a wheel starting at 1900 shows 2000, matching the default year.
        initWheelView(mViewHolder.yearView, yearAdapter, 100);
        mViewHolder.yearView.setOnItemSelectedListener(this);

        mViewHolder.monthView = (WheelView) mParentView.findViewById(R.id.birthday_month);
        monthAdapter = new WheelViewAdapter(instance, 1, 12);
        monthAdapter.setGravity(Gravity.CENTER_HORIZONTAL);
        // Position 5 on a wheel starting at 1 shows month 6, matching the default month.
        initWheelView(mViewHolder.monthView, monthAdapter, 5);
        mViewHolder.monthView.setOnItemSelectedListener(this);

        mViewHolder.dateView = (WheelView) mParentView.findViewById(R.id.birthday_day);
        dateAdapter = new WheelViewAdapter(instance, 1, TimeUtil.getDaysWithDate(year + "-" + (Integer.parseInt(month) < 10 ? "0" + month : month) + "-" + "01"));
        dateAdapter.setGravity(Gravity.LEFT);
        // Position 6 on a wheel starting at 1 shows day 7, matching the default day.
        initWheelView(mViewHolder.dateView, dateAdapter, 6);
        mViewHolder.dateView.setOnItemSelectedListener(this);
    }

    /**
     * A wheel missing from the layout is skipped. Otherwise its background is cleared, the adapter
     * is attached, curItem is selected, and curItem is passed to the adapter with white and a
     * translucent white.
     */
    private void initWheelView(WheelView wheelView, WheelViewAdapter adapter, int curItem) {
        if (wheelView != null) {
            wheelView.setBackgroundColor(0);
            wheelView.setAdapter(adapter);
            wheelView.setSelection(curItem);
            adapter.setTextColor(curItem, Color.WHITE, Color.parseColor("#A0ffffff"));
        }
    }


    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        if (parent == mViewHolder.yearView) {
            yearAdapter.setTextColor(position, Color.WHITE, Color.parseColor("#A0ffffff"));
            yearAdapter.setGravity(Gravity.RIGHT);
            TextView textView = (TextView) view;
            year = textView.getText().toString();
            // A new year can change February's length, so the day range is rebuilt from the
            // current month and the day kept within it.
            dateAdapter.setDateRanger(TimeUtil.getDaysWithDate(year + "-" + (Integer.parseInt(month) < 10 ? "0" + month : month) + "-" + "01"));
            if (Integer.parseInt(day) > dateAdapter.getCount()) {
                day = String.valueOf(dateAdapter.getCount());
            }
        } else if (parent == mViewHolder.monthView) {
            monthAdapter.setTextColor(position, Color.WHITE, Color.parseColor("#A0ffffff"));
            monthAdapter.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView textView = (TextView) view;
            month = textView.getText().toString();
            // Month text from the wheel may be one digit, for example "3", which is padded here to
            // "03" before looking up the day count. A day past the new range is lowered to its
            // last day, where the wheel stops too.
            dateAdapter.setDateRanger(TimeUtil.getDaysWithDate(year + "-" + (Integer.parseInt(month) < 10 ? "0" + month : month) + "-" + "01"));
            if (Integer.parseInt(day) > dateAdapter.getCount()) {
                day = String.valueOf(dateAdapter.getCount());
            }
        } else if (parent == mViewHolder.dateView) {
            dateAdapter.setTextColor(position, Color.WHITE, Color.parseColor("#A0ffffff"));
            dateAdapter.setGravity(Gravity.LEFT);
            TextView textView = (TextView) view;
            // The day is taken as shown, so it may be one digit; a later, shorter month lowers it
            // to that month's last day.
            day = textView.getText().toString();
        }
    }

    /**
     * Nothing is cleared here, so getDate keeps returning the last picked parts.
     */
    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

    private class ViewHolder {
        WheelView yearView, monthView, dateView;
    }

}
