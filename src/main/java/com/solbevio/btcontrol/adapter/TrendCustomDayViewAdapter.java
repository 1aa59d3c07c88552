/*
 * Fills each calendar cell with a custom day layout and registers the day-number text and the
 * data-tag image with the cell, so the cell can update them later.
 */
package com.solbevio.btcontrol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.intfaces.DayViewAdapter;
import com.solbevio.btcontrol.widget.CalendarCellView;

/**
 * 自定义日期view
 */
public class TrendCustomDayViewAdapter implements DayViewAdapter {

    @Override
    public void makeCellView(CalendarCellView parent) {
        // Inflated with a null root, so any layout_ attributes on the XML root are not applied;
        // the view is then added to the cell.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.trend_day_view_custom, null);
        parent.addView(layout);
        TextView dayView = (TextView) layout.findViewById(R.id.day_view);
        // 子视图跟随父视图的状态
        layout.setDuplicateParentStateEnabled(true);
        dayView.setDuplicateParentStateEnabled(true);
        parent.setDayOfMonthTextView(dayView);
        parent.setDataTagImageView((ImageView) layout.findViewById(R.id.data_tag));
    }

}
