package com.solbevio.btcontrol.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One day of CalendarPickerView; a DayViewAdapter fills it with its views.
 */
public class CalendarCellView extends FrameLayout {
    private TextView dayOfMonthTextView;
    private ImageView dataTagImageView;

    public CalendarCellView(Context context) {
        super(context);
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    public ImageView getDataTagImageView() {
        return dataTagImageView;
    }

    /** 有数据的日期显示的标记 */
    public void setDataTagImageView(ImageView imageView) {
        dataTagImageView = imageView;
    }

    /** The ends of a range show selected, the days between them activated. */
    public void setRangeState(RangeState state) {
        setSelected(state == RangeState.FIRST || state == RangeState.LAST);
        setActivated(state == RangeState.MIDDLE);
    }
}
