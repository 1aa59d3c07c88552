package com.solbevio.code.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Stored times are "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd"; weeks start on Sunday.
 * Parsing reads the leading part that the pattern names, so a full time also parses as a date.
 */
public class TimeUtil {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time, String format) {
        if (time == null) return null;
        try {
            // A new format each call, as SimpleDateFormat is not safe to share between threads. An
            // unreadable time gives null.
            return new SimpleDateFormat(format, Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(String time, String format) {
        Date date = parse(time, format);
        if (date == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static String getCurrentTime(String format) {
        return format(new Date(), format);
    }

    public static String getCurDateAndTime() {
        return getCurrentTime(DATE_TIME);
    }

    public static String getCurDate() {
        return getCurrentTime(DATE);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 when it can't be read. */
    public static long getTimestamp(String time) {
        return getTimestamp(time, DATE_TIME);
    }

    public static long getTimestamp(String time, String format) {
        Date date = parse(time, format);
        return date == null ? 0 : date.getTime();
    }

    public static String parseTimes(long time) {
        return parseTimes(time, DATE_TIME);
    }

    public static String parseTimes(long time, String format) {
        return format(new Date(time), format);
    }

    /** Rewrites a time from one pattern to another; a time that doesn't parse is returned as given. */
    public static String dateFormatChange(String time, String oldFormat, String newFormat) {
        Date date = parse(time, oldFormat);
        return date == null ? time : format(date, newFormat);
    }

    public static String formatTime(String time, String format) {
        return dateFormatChange(time, DATE_TIME, format);
    }

    /** The start of the sync window: the given time one month earlier. */
    public static String getSyncMonth(String time) {
        Calendar c = calendar(time, DATE_TIME);
        // An unreadable time gives a null calendar here. The day is clamped to the last day of a
        // shorter month.
        c.add(Calendar.MONTH, -1);
        return format(c.getTime(), DATE_TIME);
    }

    /** Full years since a "yyyy-MM-dd" birthday, 0 when it can't be read. */
    public static int getAgeThroughBirthday(String birthday) {
        Calendar birth = calendar(birthday, DATE);
        if (birth == null) return 0;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The birthday is not reached yet this year.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** True when the "yyyy-MM-dd" date lies in the future (after today). */
    public static boolean getDateSate(String date) {
        Date d = parse(date, DATE);
        // A date parses to midnight, so today itself is not in the future.
        return d != null && d.getTime() > System.currentTimeMillis();
    }

    /** Number of days in the month of the date. */
    public static int getDaysWithDate(String date) {
        return calendar(date, DATE).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** {Sunday, Saturday} of the week holding the date, as "yyyy-MM-dd". */
    public static String[] getWeekDateRange(String date) {
        Calendar c = calendar(date, DATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this steps back to Sunday whatever the
        // locale's first weekday.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        String start = format(c.getTime(), DATE);
        c.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{start, format(c.getTime(), DATE)};
    }

    /** {first day, last day} of the month holding the date, as "yyyy-MM-dd". */
    public static String[] getMonthDateRange(String date) {
        Calendar c = calendar(date, DATE);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String start = format(c.getTime(), DATE);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{start, format(c.getTime(), DATE)};
    }

    public static boolean isSameWeek(String date1, String date2) {
        return getWeekDateRange(date1)[0].equals(getWeekDateRange(date2)[0]);
    }

    /** Week slot of the date in its quarter (the week holding the quarter's first day is 0), -1 when unreadable. */
    public static int getQuarterWeekIndex(String date) {
        Calendar c = calendar(date, DATE);
        if (c == null) return -1;
        Calendar start = (Calendar) c.clone();
        start.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        start.set(Calendar.DAY_OF_MONTH, 1);
        // The quarter start is in the same year, so day-of-year numbers subtract directly.
        int days = c.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
        // Offset by the start's weekday, so the partial first week is slot 0. For a quarter
        // starting on a Wednesday: its Saturday (days 3) gives 0, Sunday (days 4) gives 1.
        return (days + start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) / 7;
    }

    /** Calendar days from time2 to time1 (positive when time2 is earlier), 0 when unreadable. */
    public static long getGapDays(String time1, String time2) {
        Date d1 = parse(time1, DATE), d2 = parse(time2, DATE);
        if (d1 == null || d2 == null) return 0;
        // Rounding absorbs the one-hour daylight-saving shift between two midnights.
        return Math.round((d1.getTime() - d2.getTime()) / 86400000.0);
    }
}
