package com.solbevio.btcontrol.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.widget.CalendarCellView;
import com.solbevio.btcontrol.widget.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trend tab's range picker, opened as TrendFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrendCalendarActivityTest {

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    private final ArrayList<Date> haveDatas = new ArrayList<>(Arrays.asList(daysAgo(40), daysAgo(20), daysAgo(10)));

    private TrendCalendarActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("haveDatas", haveDatas);
        intent.putExtras(bundle);
        intent.putExtra("typeName", "Weight");
        return Robolectric.buildActivity(TrendCalendarActivity.class, intent).setup().get();
    }

    /** Taps the day's cell in the month list. */
    private static void tap(TrendCalendarActivity activity, Date day) {
        CalendarPickerView calendar = (CalendarPickerView) activity.findViewById(R.id.calendarView);
        ListAdapter months = calendar.getAdapter();
        for (int p = 0; p < months.getCount(); p++) {
            ViewGroup month = (ViewGroup) months.getView(p, null, calendar);
            for (int w = 2; w < month.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) month.getChildAt(w);
                for (int i = 0; i < week.getChildCount(); i++) {
                    CalendarCellView cell = (CalendarCellView) week.getChildAt(i);
                    if (cell.getTag() != null && ((Calendar) cell.getTag()).getTime().equals(day)) {
                        cell.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    @Test
    public void pickedRangeComesBackWithItsDataDays() {
        TrendCalendarActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.titleText);
        TextView sure = (TextView) activity.findViewById(R.id.sureBto);
        assertEquals(activity.getString(R.string.trendDateSelect, "Weight"), title.getText().toString());
        tap(activity, daysAgo(25));
        assertFalse(sure.isEnabled());
        tap(activity, daysAgo(5));
        assertTrue(sure.isEnabled());
        sure.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<Date> all = (ArrayList<Date>) result.getSerializableExtra("allSelectDate");
        ArrayList<Date> withData = (ArrayList<Date>) result.getSerializableExtra("selectDate");
        assertEquals(21, all.size());
        assertEquals(daysAgo(25), all.get(0));
        assertEquals(daysAgo(5), all.get(20));
        // TrendFragment finds these in its own list by indexOf
        assertEquals(1, haveDatas.indexOf(withData.get(0)));
        assertEquals(2, haveDatas.indexOf(withData.get(withData.size() - 1)));
    }
}
