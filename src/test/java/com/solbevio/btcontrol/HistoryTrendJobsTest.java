/*
 * Drives the history list, the reading detail screen and the trend tab of MainActivity under
 * Robolectric, with AppTestSupport.server set up in each setUp and the local role-data database.
 * Each test calls loggedIn first, because it is the only place that sets the field ann, which
 * readings and onServer need. Readings are uploaded through ApiImpl and then stored locally in the
 * form the upload returned them; a few are stored only locally. The tests then work the screens
 * with clicks, synthetic touch events and main-looper idling. Helpers such as shown, detail,
 * labels and opened turn views back into strings or visibility flags for the assertions.
 */
package com.solbevio.btcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.report.ReportActivity;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.btcontrol.activity.report.TrendCalendarActivity;
import com.solbevio.btcontrol.widget.BodyroundTrendView;
import com.solbevio.btcontrol.widget.CalendarPickerView;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonAccountProfileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static com.solbevio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History and the trend tab through their screens, with the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTrendJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiImpl api = new ApiImpl(context);
    /**
     * Fetched in setUp only after AppTestSupport.resetApp, so each test uses the instance taken
     * after the reset.
     */
    private RoleDataDBUtil db;
    private DataEngine engine;
    /**
     * Null until loggedIn runs; readings, onServer and the deletion checks all read its id.
     */
    private RoleInfo ann;

    @Before
    public void setUp() throws Exception {
        // The reset runs before engine and db are fetched, so neither can be an instance from
        // before the reset.
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        db = RoleDataDBUtil.getInstance(context);
        AppTestSupport.server(context);
    }

    private ActivityController<MainActivity> loggedIn(String email, String... members) throws Exception {
        AppTestSupport.account(context, email, members);
        // Records the main role's id, as a string, as a finished account load before any activity
        // is built. HomeJobsTest's download test skips this step and instead sees InitDataDialog
        // run.
        engine.setLoadFinishedAccounts(String.valueOf(engine.getMainRole().getId()));
        // After the account exists, ann is the engine's current role, the member the readings
        // belong to.
        ann = engine.getCurRole();
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found right away.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Ann's readings (time, kg), uploaded and then stored as the download leaves them. */
    private void readings(Object... timeKg) throws Exception {
        // timeKg alternates a String time and a Number weight. An odd count makes timeKg[i + 1]
        // throw, and a value of the wrong type throws ClassCastException. For example,
        // ("2024-03-01 08:00:00", 70f) gives one 70.0 kg entity.
        final ArrayList<WeightEntity> list = new ArrayList<>();
        for (int i = 0; i < timeKg.length; i += 2) {
            WeightEntity e = new WeightEntity();
            e.setWeight_time((String) timeKg[i]);
            e.setWeight(((Number) timeKg[i + 1]).floatValue());
            // Impedance 500 and scale property 1 give fillFatWithImpedance something to compute
            // body composition from, so detail indicators such as fat rate have values.
            e.setR1(500);
            e.setScaleProperty((byte) 1);
            StandardUtil.getInstance(context).fillFatWithImpedance(e, ann);
            list.add(e);
        }
        // All readings go up in one updateRoleData call; only the untyped data of the response is
        // kept.
        Object saved = call(api, () -> api.updateRoleData(list)).data;
        // A Gson round trip turns the untyped response data into WeightEntity objects, so the
        // database stores the records as the server returned them, not the local list.
        for (WeightEntity e : new Gson().fromJson(new Gson().toJson(saved), WeightEntity[].class)) {
            db.createRoleData(e);
        }
    }

    private int onServer() throws InterruptedException {
        // Fetches Ann's records from time 0 up to now and counts them. Deleted records are
        // expected to drop out of this count.
        return JsonAccountProfileInfo.gson(call(api, () -> api.getRoleData(ann.getId(), 0, 0, System.currentTimeMillis())).data).getMdata().size();
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition only returns views that have been laid out, so the row is scrolled
        // into view and the main looper is idled first. Otherwise the lookup could return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A history row as shown: "[month change change] date weight change fat change". */
    private static String shown(RecyclerView list, int position) {
        View v = row(list, position);
        // findViewById also matches the view itself, so a footer whose root is the tv_load_status
        // TextView is read directly as its text.
        if (v.findViewById(R.id.tv_load_status) != null || v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // The bracketed month part appears only when the row's headLayout is visible, giving
        // "[2024-03 -3.5] " for the first row of a month.
        String s = v.findViewById(R.id.headLayout).getVisibility() == View.VISIBLE
                ? "[" + text(v, R.id.head_time) + " " + text(v, R.id.head_weight_reduction) + "] " : "";
        // The date field spans two lines, and the newline becomes a space, as in "03-17 08:00".
        return s + text(v, R.id.dateText).replace("\n", " ") + " " + text(v, R.id.weightText) + " " + text(v, R.id.weightCompare);
    }

    /** A long press on a history row, as a finger makes it, and the deletion confirmed. */
    private static void delete(RecyclerView list, int position) {
        // The long press goes to itemLayout, the same child that a plain click uses to open the
        // detail screen.
        View item = row(list, position).findViewById(R.id.itemLayout);
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t at (1, 1), so the view sees one still gesture.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper for one second lets the posted long-press check fire before the
        // finger lifts; the platform's default long-press timeout is shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // exitText in the dialog that the long press opened confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyShowsMonthsWithChangesPagesOpensDetailAndDeletes() throws Exception {
        ActivityController<MainActivity> controller = loggedIn("history@test.example", "Ann");
        MainActivity main = controller.get();
        // 36 slots hold 18 (time, kg) pairs: 16 March days and two February days.
        Object[] data = new Object[36];
        for (int i = 0; i < 16; i++) {
            data[2 * i] = String.format("2024-03-%02d 08:00:00", i + 1);
            // Day i + 1 weighs 70 − 0.2·i, so 03-01 is 70.0 and 03-16 (i = 15) is 67.0.
            data[2 * i + 1] = 70f - i * 0.2f;
        }
        // The two February readings fill slots 32 to 35, after the 16 March pairs.
        System.arraycopy(new Object[]{"2024-02-20 08:00:00", 72f, "2024-02-10 08:00:00", 73f}, 0, data, 32, 4);
        readings(data);
        // Built by the engine and stored only locally, never uploaded. Its time is moved to 03-17
        // so it becomes the newest row.
        WeightEntity offline = engine.onAddWeight(66.5f, "", (byte) 1, ann);
        offline.setWeight_time("2024-03-17 08:00:00");
        db.createRoleData(offline);
        // Pausing and resuming the home screen comes after the extra local row is stored and
        // before the home list is read.
        controller.pause().resume();

        RecyclerView home = (RecyclerView) main.findViewById(R.id.index_lv);
        row(home, 0).findViewById(R.id.history_tips).performClick();
        // The intent MainActivity started from the history tip builds the ReportActivity under
        // test.
        ReportActivity history = Robolectric.buildActivity(ReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        // The first page holds 17 reading rows (03-17 plus 16 March days) and a load-more footer,
        // so 18 items.
        await(() -> list.getAdapter().getItemCount() == 18);
        // The month change −3.5 is 66.5 on 03-17 minus 70.0 on 03-01. The row change −0.5 is 66.5
        // minus 67.0 on 03-16.
        assertEquals("[2024-03 -3.5] 03-17 08:00 66.5 -0.5", shown(list, 0));
        assertEquals("03-16 08:00 67.0 -0.2", shown(list, 1));
        assertEquals(context.getString(R.string.load_more), shown(list, 17));

        // a second tap while the page loads, and one after the last page, load nothing more
        View more = row(list, 17).findViewById(R.id.tv_load_status);
        more.performClick();
        more.performClick();
        // 20 items are the 19 readings and the end footer; the double tap must not add a third
        // page.
        await(() -> list.getAdapter().getItemCount() == 20);
        // Both February figures are 72.0 − 73.0 = −1.0: the month's newest minus its oldest, and
        // 02-20 against 02-10.
        assertEquals("[2024-02 -1.0] 02-20 08:00 72.0 -1.0", shown(list, 17));
        assertEquals(context.getString(R.string.loadOver), shown(list, 19));
        row(list, 19).findViewById(R.id.tv_load_status).performClick();
        // The real sleep gives any background load time to post to the main looper before the
        // count is checked again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getAdapter().getItemCount());

        // Row 1 is 03-16 at 67.0, which the detail screen's first indicator must show.
        row(list, 1).findViewById(R.id.itemLayout).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        ListView indicators = (ListView) Robolectric.buildActivity(ReportDetailActivity.class, detail).setup().get()
                .findViewById(R.id.details_indicators_list);
        @SuppressWarnings("unchecked") Map<String, Object> first = (Map<String, Object>) indicators.getAdapter().getItem(0);
        assertEquals(context.getString(R.string.detailWeight), first.get("name"));
        assertEquals("67.0", first.get("value"));
        assertTrue(indicators.getAdapter().getCount() > 5);
        // the first indicator starts open and stays so when scrolled away and back; a tap opens
        // another instead, a second tap closes it
        int last = indicators.getAdapter().getCount() - 1;
        assertEquals(View.VISIBLE, opened(indicators, 0));
        indicators.setSelection(last);
        AppTestSupport.idle();
        indicators.setSelection(0);
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, opened(indicators, 0));
        // performItemClick at position 1 opens that indicator and closes the open one. The
        // identical second call closes it again.
        indicators.performItemClick(null, 1, 1);
        AppTestSupport.idle();
        assertEquals(View.GONE, opened(indicators, 0));
        assertEquals(View.VISIBLE, opened(indicators, 1));
        indicators.performItemClick(null, 1, 1);
        AppTestSupport.idle();
        assertEquals(View.GONE, opened(indicators, 1));

        // the reading never uploaded goes at once; the uploaded one is marked and deleted on the server
        long uploaded = db.findRoleDataByRoleIdAndTime(ann.getId(), "2024-03-16 08:00:00").getId();
        // The first delete hits the local-only 03-17 reading; the null check that follows shows
        // the long press did not also open the detail screen.
        delete(list, 0);
        assertNull(shadowOf(history).getNextStartedActivity());
        assertNull(db.findRoleDataByRoleIdAndTime(ann.getId(), "2024-03-17 08:00:00"));
        // Without 03-17, the month change is 67.0 − 70.0 = −3.0.
        assertEquals("[2024-03 -3.0] 03-16 08:00 67.0 -0.2", shown(list, 0));
        delete(list, 0);
        // With 03-16 gone, 03-15 (70 − 0.2·14 = 67.2) leads, and 67.2 − 70.0 = −2.8.
        assertEquals("[2024-03 -2.8] 03-15 08:00 67.2 -0.2", shown(list, 0));
        assertEquals(1, db.findRoleDataById(uploaded).getIsdelete());
        // 18 uploaded readings minus the deleted 03-16 leave 17 on the server. The local-only
        // 03-17 was never there.
        await(() -> {
            try {
                return onServer() == 17;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Whether the indicator's explanation shows. */
    private static int opened(ListView indicators, int position) {
        // ListView children are indexed from the first visible position, so the row must be on
        // screen; otherwise getChildAt returns null and this throws.
        return indicators.getChildAt(position - indicators.getFirstVisiblePosition()).findViewById(R.id.index_bottom_ll).getVisibility();
    }

    /** A tap at x on the trend chart. */
    private static void tap(View chart, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x, 50 ms apart and with no move between, so the chart treats it
        // as a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }

    /** The detail dialog as shown: "date average". */
    private static String detail() {
        // Reads the most recent dialog, the one the last tap on the chart opened.
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return text(v, R.id.dateText) + " " + text(v, R.id.aveText);
    }

    /** The cell of this day in a month of the calendar. */
    /** The texts a chart draws, in order. */
    private static List<String> labels(View chart) {
        // The chart must already be laid out; a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        List<String> labels = new ArrayList<>();
        // Robolectric's canvas shadow records each drawText call, so the labels come back in
        // drawing order.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            labels.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return labels;
    }

    private static View day(ViewGroup month, int day) {
        // Week rows are read from child 2 to 7 of the month view. A cell counts only if it is
        // visible and its Calendar tag has that day, so the first match wins and null means no
        // such cell.
        for (int w = 2; w < 8; w++) {
            for (int i = 0; i < 7; i++) {
                View cell = ((ViewGroup) month.getChildAt(w)).getChildAt(i);
                if (cell.getVisibility() == View.VISIBLE && ((Calendar) cell.getTag()).get(Calendar.DAY_OF_MONTH) == day) return cell;
            }
        }
        return null;
    }

    @Test
    public void trendShowsDailyAveragesPerIndicatorInTheChosenRangeWithDetail() throws Exception {
        MainActivity main = loggedIn("trend@test.example", "Ann").get();
        // days in date order across years, one point a day (two readings on 03-05), newest at the right
        readings("2022-12-31 08:00:00", 71f, "2024-03-01 08:00:00", 70f, "2024-03-02 08:00:00", 69.5f, "2024-03-03 08:00:00", 69f,
                "2024-03-04 08:00:00", 68.5f, "2024-03-05 08:00:00", 68f, "2024-03-05 20:00:00", 69f, "2024-03-06 08:00:00", 67.5f,
                "2024-03-07 08:00:00", 67f, "2024-03-08 08:00:00", 66.5f, "2024-03-20 08:00:00", 66f, "2024-03-21 08:00:00", 65.5f,
                "2024-03-22 08:00:00", 65f);
        main.findViewById(R.id.find_rb).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View screen = main.getWindow().getDecorView(), chart = main.findViewById(R.id.trendView);
        // Twelve days have readings. The range shown starts at 03-06, so the six days 03-06, 07,
        // 08, 20, 21 and 22 are in view.
        assertEquals("03/06/2024- -03/22/2024", text(screen, R.id.calendar));
        // Each day's point takes a 56 dp slot, so slot k has its centre at spacing·(k + 0.5)
        // pixels from the left.
        float spacing = 56 * context.getResources().getDisplayMetrics().density;
        // Half a slot in from the right edge is the newest day, 03-22 at 65.0 kg.
        tap(chart, chart.getWidth() - spacing / 2);
        assertEquals("03/22/2024 Average:65.0 kg", detail());

        main.findViewById(R.id.calendar).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        TrendCalendarActivity calendar = Robolectric.buildActivity(TrendCalendarActivity.class, asked.intent).setup().get();
        CalendarPickerView picker = (CalendarPickerView) calendar.findViewById(R.id.calendarView);
        // The adapter view at index 15 serves as March 2024 for the day lookups below.
        ViewGroup march = (ViewGroup) picker.getAdapter().getView(15, null, picker);
        // a range with no data can't be confirmed; one with data scrolls the chart to its first day
        day(march, 12).performClick();
        day(march, 15).performClick();
        assertEquals("03/12/2024~03/15/2024", text(calendar.getWindow().getDecorView(), R.id.dateText));
        // 03-12 to 03-15 has no readings (03-08 then 03-20), so the confirm button stays disabled.
        assertFalse(calendar.findViewById(R.id.sureBto).isEnabled());
        day(march, 4).performClick();
        day(march, 6).performClick();
        calendar.findViewById(R.id.sureBto).performClick();
        assertTrue(calendar.isFinishing());
        // Hands the calendar's result to MainActivity as if the platform had returned it.
        shadowOf(main).receiveResult(asked.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals("03/04/2024- -03/06/2024", text(screen, R.id.calendar));
        // In 03-04 to 03-06 the second slot is 03-05. Its two readings, 68 and 69, average 68.5.
        tap(chart, spacing * 1.5f);
        assertEquals("03/05/2024 Average:68.5 kg", detail());
        // the chart labels each day with its average, one decimal as elsewhere
        List<String> labels = labels(chart);
        assertTrue(labels.toString(), labels.contains("68.5"));

        RecyclerView indicators = (RecyclerView) main.findViewById(R.id.nameRecyclerView);
        // The indicator at adapter position 2 is expected to be the fat-rate record, as the name
        // check that follows confirms.
        indicators.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(context.getString(R.string.trendFatRateRecord), text(screen, R.id.ctv_name_index));
        tap(chart, spacing / 2);
        assertEquals("03/06/2024 Average:26.6%", detail());
        // a member switch on the home tab reloads the indicator shown
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ROLE_CHANGE"));
        // The 200 ms of looper time lets the broadcast's reload finish before the chart is tapped
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(chart, spacing / 2);
        assertEquals("03/06/2024 Average:26.6%", detail());
        // a day's chart with no points stays empty
        new BodyroundTrendView(context).setData(new ArrayList<>(), R.color.trend_color_bg);
    }

    @Test
    public void boneDetailOfAScaleReadingShowsTheBoneNotTheWeight() throws Exception {
        MainActivity main = loggedIn("bone@test.example", "Ann").get();
        WeightEntity e = new WeightEntity();
        // Stored straight into the database with account and role set by hand, never uploaded.
        e.setAccount_id(ann.getAccount_id());
        e.setRole_id(ann.getId());
        e.setWeight_time("2024-03-05 08:00:00");
        e.setWeight(62.5f);
        e.setScaleWeight("62.5"); // the weight as the scale showed it, in kg
        e.setR1(500);
        e.setScaleProperty((byte) 1);
        StandardUtil.getInstance(context).fillFatWithImpedance(e, ann);
        db.createRoleData(e);
        main.findViewById(R.id.find_rb).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView indicators = (RecyclerView) main.findViewById(R.id.nameRecyclerView);
        // Position 6 may be off screen, and findViewHolderForAdapterPosition only finds bound
        // holders, so it is scrolled to and idled first.
        indicators.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        indicators.findViewHolderForAdapterPosition(6).itemView.performClick();
        View chart = main.findViewById(R.id.trendView);
        // 28 dp is half of one 56 dp slot, so the tap hits the only day's point.
        tap(chart, 28 * context.getResources().getDisplayMetrics().density);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View points = ShadowDialog.getLatestDialog().findViewById(R.id.trendView);
        // The dialog's own chart must draw the reading's time and its bone value to one decimal,
        // not the 62.5 weight.
        assertEquals(Arrays.asList("08:00", String.format(Locale.US, "%.1f", e.getBone())), labels(points));
    }
}
