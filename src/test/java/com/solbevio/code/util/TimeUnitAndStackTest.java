/*
 * Checks TimeUtil's week and month ranges, day gaps and timestamp round trip, the comparator that
 * orders readings by time, PoundUtil's stone-and-pound differences, the stored weight unit, and
 * closing screens through ActivityBusiness. Each test starts from resetApp, so preferences and
 * singletons begin fresh.
 */
package com.solbevio.code.util;

import android.app.Activity;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.mode.WeightEntity;

import com.solbevio.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeUnitAndStackTest {
    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }


    @Test
    public void weekAndMonthRangesAndDayGaps() {
        // 2026-12-12 is a Saturday; weeks run Sunday to Saturday.
        assertArrayEquals(new String[]{"2026-12-06", "2026-12-12"}, TimeUtil.getWeekDateRange("2026-12-12"));
        // 2024 is a leap year, so February ends on the 29th.
        assertArrayEquals(new String[]{"2024-02-01", "2024-02-29"}, TimeUtil.getMonthDateRange("2024-02-10"));
        assertTrue(TimeUtil.isSameWeek("2026-12-06", "2026-12-12"));
        // With the later date first, 26 Feb to 1 Mar 2026 spans the 27th, the 28th and the 1st, 3
        // days, since February 2026 has 28 days.
        assertEquals(3, TimeUtil.getGapDays("2026-03-01", "2026-02-26"));
        // The round trip returning the same text means both directions use the same pattern and
        // time zone.
        assertEquals("2026-12-12 08:30:00", TimeUtil.parseTimes(TimeUtil.getTimestamp("2026-12-12 08:30:00")));
    }

    @Test
    public void readingsSortOldestFirstByTheirTime() {
        List<WeightEntity> list = new ArrayList<>();
        for (String t : Arrays.asList("2026-01-03 10:00:00", "2026-01-01 10:00:00", "2026-01-02 10:00:00")) {
            WeightEntity e = new WeightEntity();
            e.setWeight_time(t);
            list.add(e);
        }
        // Input is newest, oldest, middle; sorting must put the oldest first and the newest last.
        Collections.sort(list, new WeightTrendComparableUtilis());
        assertEquals("2026-01-01 10:00:00", list.get(0).getWeight_time());
        assertEquals("2026-01-03 10:00:00", list.get(2).getWeight_time());
    }

    @Test
    public void stoneAndPoundDifferencesKeepTheirSignInFront() {
        // The minus on the pounds moves in front of the stones even when the stones are 0.
        assertEquals("-0:3", PoundUtil.getChangeValue("0:-3"));
        assertEquals("1:3", PoundUtil.getChangeValue("1:-3"));
        assertEquals("-10:3.0", PoundUtil.getChangeValue("-10:-3.0"));
        // getChangeValue1 drops a leading plus sign.
        assertEquals("1:2", PoundUtil.getChangeValue1("+1:2", 1, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unitsAreKeptAndDefaultToMetric() {
        PrefsUtil prefs = PrefsUtil.getInstance(RuntimeEnvironment.getApplication());
        // With nothing stored yet, the unit reads as METRIC.
        assertEquals(PrefsUtil.METRIC, prefs.getIntWeightUnit());
        prefs.setIntWeightUnit(PrefsUtil.ST);
        assertEquals(PrefsUtil.ST, prefs.getIntWeightUnit());
    }

    @Test
    public void finishingAllClosesScreensAddedUnderEitherName() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Activity b = Robolectric.buildActivity(Activity.class).create().get();
        // One screen is added through each of the two registries; finishing through
        // ActivityBusiness is expected to reach both.
        ActivityBusiness.getInstance().addActivity(a);
        ActivityUtil.getInstance().addActivity(b);
        ActivityBusiness.getInstance().finishAllActivity();
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }
}
