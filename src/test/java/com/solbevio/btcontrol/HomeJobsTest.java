/*
 * Works the home tab of MainActivity under Robolectric, with AppTestSupport.server set up and the
 * app reset before each test. The covered jobs are the first download with InitDataDialog,
 * pull-to-refresh while SyncService runs, switching members, a visitor weigh-in from ScaleStandIn,
 * a weight entered by hand, sharing, background upload of new readings and deletions, and
 * DynamicWeightAdapter's delete. Readings reach the server through upload or go straight into
 * RoleDataDBUtil. open and answer pass intents and results between MainActivity and the screens it
 * starts. pull and startSync stand in for a finger's swipe and for the platform starting the
 * service.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.BluetoothUpScaleActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.UpScaleSelectActivity;
import com.solbevio.btcontrol.activity.report.HandAddActivity;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.btcontrol.service.SyncService;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.stubs.scale.ScaleStandIn;
import com.solbevio.view.WheelAndRulerTest;
import com.solbevio.view.adapter.DynamicWeightAdapter;
import com.solbevio.view.dialog.InitDataDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static com.solbevio.AppTestSupport.idle;
import static com.solbevio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's jobs through MainActivity, with the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiImpl api = new ApiImpl(context);
    /**
     * Fetched in setUp after the reset; shared by upload, startSync and the assertions on the
     * current role.
     */
    private DataEngine engine;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        AppTestSupport.server(context);
    }

    /** A reading with body composition, uploaded from another phone. */
    private void upload(int roleId, int minutesAgo, float kg) throws Exception {
        // Impedance 500 and scale property 1 let fillFatWithImpedance fill body composition for
        // the role, which must already exist locally for findRole.
        WeightEntity e = new WeightEntity();
        e.setWeight(kg);
        e.setR1(500);
        e.setScaleProperty((byte) 1);
        // The long literal makes the product long, so 300 minutes becomes 18,000,000 ms before the
        // subtraction, with no int overflow.
        e.setWeight_time(TimeUtil.parseTimes(System.currentTimeMillis() - minutesAgo * 60_000L));
        StandardUtil.getInstance(context).fillFatWithImpedance(e, engine.findRole(roleId));
        final ArrayList<WeightEntity> list = new ArrayList<>();
        list.add(e);
        // Fails at once unless the server answers 200, so later waits don't hang on a reading that
        // never arrived.
        assertEquals(200, call(api, () -> api.updateRoleData(list)).code);
    }

    private static View homeRow(MainActivity main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.index_lv);
        // Scrolling and idling first lay the row out; findViewByPosition returns null for rows
        // never bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A pull on the home list; Robolectric runs no view animation, so the listener the pull ends in is called. */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
        // Reads SwipeRefreshLayout's private listener field by name; getDeclaredField throws
        // NoSuchFieldException if the support library has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the later wait for isRefreshing to turn false checks
        // that the app's handler ends the refresh.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The background sync MainActivity started; with members, returns once its refresh has set the member list. */
    private void startSync(Intent service, boolean members) throws InterruptedException {
        // Creates SyncService from the intent MainActivity started and delivers a single start
        // with flags 0 and start id 1.
        Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
        if (!members) return;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, or sleeps 5 ms when the looper is idle, until the
        // engine has a member list. After 10 s of wall time it returns without failing.
        for (long end = System.currentTimeMillis() + 10_000; engine.getRoloes() == null && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
    }

    @Test
    public void homeTabDownloadsRefreshesAndSwitchesMember() throws Exception {
        // The returned ids follow the member order, so ids[0] is Ann and ids[1] is Bob.
        int[] ids = AppTestSupport.account(context, "home@test.example", "Ann", "Bob");
        upload(ids[0], 300, 61.5f);
        upload(ids[1], 200, 80.5f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof InitDataDialog);
        // setLoadFinishedAccounts is never called here, so the first download runs behind
        // InitDataDialog, and the test waits for it to close.
        await(() -> !progress.isShowing());
        assertTrue(shadowOf(progress).hasBeenDismissed());
        assertEquals("100%", text(progress.getWindow().getDecorView(), R.id.init_data_percent));
        assertEquals("Ann", text(main.getWindow().getDecorView(), R.id.dateText));
        assertEquals("61.5", text(homeRow(main, 0), R.id.weightValue));
        View row = homeRow(main, 1);
        assertEquals(context.getString(R.string.detailWeight), text(row, R.id.nameText));
        assertEquals("61.5", text(row, R.id.valueStrText));
        assertEquals(context.getString(R.string.reportStandard), text(row, R.id.stateText));
        // bgLayout opens the weight indicator's explanation. The row is then looked up again
        // before its visibility is checked.
        row.findViewById(R.id.bgLayout).performClick();
        row = homeRow(main, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.index_bottom_ll).getVisibility());
        assertEquals(context.getString(R.string.reportIndex_explanation_weight), text(row, R.id.index_message_ctv));
        // it stays open when scrolled row by row to the end and back
        for (int p = 2; p < ((RecyclerView) main.findViewById(R.id.index_lv)).getAdapter().getItemCount(); p++) {
            homeRow(main, p);
        }
        assertEquals(View.VISIBLE, homeRow(main, 1).findViewById(R.id.index_bottom_ll).getVisibility());

        // readings from another phone; pulls while the sync MainActivity started runs, before and after it asks for the members
        // (6 s apart, as the home tab allows; Bob has nothing new)
        Intent service = shadowOf(main).getNextStartedService();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
        // 100 minutes ago is newer than the 300-minute reading, so 61.0 must replace 61.5 at the
        // top.
        upload(ids[0], 100, 61.0f);
        // This start doesn't wait for members, so the first pull runs before the sync has set the
        // member list.
        startSync(service, false);
        pull(main);
        await(() -> "61.0".equals(text(homeRow(main, 0), R.id.weightValue)));
        await(() -> !swipe.isRefreshing());
        // Real time passes here; the looper is not advanced.
        Thread.sleep(6000);
        upload(ids[0], 50, 60.5f);
        // This time the sync's member list is in place before the second pull.
        startSync(service, true);
        pull(main);
        await(() -> "60.5".equals(text(homeRow(main, 0), R.id.weightValue)));
        await(() -> !swipe.isRefreshing());

        main.findViewById(R.id.headImg).performClick();
        // The member popup; child 0 is Ann and child 1 is Bob, as the name check that follows
        // shows.
        PopupWindow members = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) members.getContentView().findViewById(R.id.role_pop_list);
        assertEquals("Bob", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        assertFalse(members.isShowing());
        assertEquals("Bob", text(main.getWindow().getDecorView(), R.id.dateText));
        assertEquals(ids[1], engine.getCurRole().getId());
        // Bob's only reading, 80.5, heads the list once he is the current role.
        assertEquals("80.5", text(homeRow(main, 0), R.id.weightValue));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A screen other than the expected one fails here, before a wrong activity is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The started screen's answer goes back to MainActivity. */
    private static void answer(MainActivity main, ShadowActivity.IntentForResult asked, Activity screen) {
        // Passes the started screen's result code and data to MainActivity, as the platform would
        // on finish.
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void loggedIn(String email, String... members) throws Exception {
        AppTestSupport.account(context, email, members);
        engine.setLoadFinishedAccounts(String.valueOf(engine.getMainRole().getId()));
    }

    @Test
    public void visitorWeighsInWithoutStoringAndCantOpenTheTrendTab() throws Exception {
        // The scale is stored under this MAC, and ScaleStandIn below must announce the same one.
        String mac = "C0:FF:EE:00:00:10";
        loggedIn("visitor@test.example", "Ann");
        ScaleInfo scale = new ScaleInfo();
        scale.setName("Bathroom");
        scale.setMac(mac);
        // Type 2, product 101 and the OKOK protocol match the arguments given to ScaleStandIn
        // later, which the weigh-in relies on.
        scale.setType_id(2);
        scale.setVersion(1);
        scale.setProduct_id(101);
        scale.setProcotalType(Protocal_Type.OKOK.toString());
        ScaleInfoDB.getInstance(context).create(scale);
        // The engine's Bluetooth state and the shadow adapter are both set as on before
        // MainActivity is built.
        engine.setBluetoothState(1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.headImg).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.role_pop_visitor).performClick();
        assertEquals(context.getString(R.string.visitor), text(main.getWindow().getDecorView(), R.id.dateText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vis_guide_ll).getVisibility());

        main.findViewById(R.id.find_rb).performClick();
        assertEquals(context.getString(R.string.reportVisitorNo), ShadowToast.getTextOfLatestToast());
        // The tab click is refused: the radio button stays unchecked, and the trend view is never
        // inflated, so it is not found.
        assertFalse(((RadioButton) main.findViewById(R.id.find_rb)).isChecked());
        assertEquals(null, main.findViewById(R.id.trendView));

        main.findViewById(R.id.upScaleText).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The visitor profile screen comes first; sex_fl and then ok_ctv confirm it before the
        // result goes back.
        AddVisitorActivity profile = open(AddVisitorActivity.class, asked.intent);
        profile.findViewById(R.id.sex_fl).performClick();
        profile.findViewById(R.id.ok_ctv).performClick();
        answer(main, asked, profile);
        asked = shadowOf(main).getNextStartedActivityForResult();
        // The scale picker's result is answered unchanged; MainActivity then starts the weighing
        // screen without asking for a result.
        answer(main, asked, open(UpScaleSelectActivity.class, asked.intent));
        Activity up = open(BluetoothUpScaleActivity.class, shadowOf(main).getNextStartedActivity());
        // The scale reports 70.2 kg with impedance 500, enough for a fat value to be computed.
        new ScaleStandIn(mac, Protocal_Type.OKOK, 1, 2, 101).inRange(70.2, 500);
        // Up to 300 steps of 100 ms of looper time (30 s) for the weighing screen to finish.
        for (int i = 0; i < 300 && !up.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(up.isFinishing());
        assertEquals(70.2f, engine.getVisitorWeight().getWeight(), 0.01f);
        assertTrue(engine.getVisitorWeight().getAxunge() > 0);
        // The visitor's reading must stay out of the database: none of the account's first 10
        // records exist.
        assertEquals(0, RoleDataDBUtil.getInstance(context).findRoleDataAllByAccountId(engine.getAccount().getId(), 0, 10).size());
        home.pause().resume();
        // Pausing and resuming make the home list show the visitor's weight, which the engine
        // holds instead of the database.
        assertEquals("70.2", text(homeRow(main, 0), R.id.weightValue));
        assertEquals(View.GONE, main.findViewById(R.id.vis_guide_ll).getVisibility());
    }

    @Test
    public void weightAddedByHandInStoneIsStoredAveragedUploadedAndShown() throws Exception {
        loggedIn("stone@test.example", "Ann");
        // With the unit preference set to 1403, the wheel value and the stored scale weight read
        // as "10:3.5".
        PrefsUtil.getInstance(context).setIntWeightUnit(1403);
        int roleId = engine.getCurRole().getId();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.addIcon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        HandAddActivity add = open(HandAddActivity.class, asked.intent);
        // 40 dp in pixels, the row height the drags below are counted in.
        int row = (int) (40 * context.getResources().getDisplayMetrics().density);
        // Each wheel is dragged far one way and then back by a set number of rows; together they
        // land on "10:3.5".
        WheelAndRulerTest.drag(add.findViewById(R.id.ysWheelView), 0, 100 * row);
        WheelAndRulerTest.drag(add.findViewById(R.id.ysWheelView), 0, -10 * row);
        WheelAndRulerTest.drag(add.findViewById(R.id.bWheelview), 0, 200 * row);
        WheelAndRulerTest.drag(add.findViewById(R.id.bWheelview), 0, -35 * row);
        assertEquals("10:3.5", text(add.getWindow().getDecorView(), R.id.weightValue));
        add.findViewById(R.id.sureText).performClick();
        assertTrue(add.isFinishing());

        WeightEntity stored = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(roleId);
        // The stored weight is the kilogram value ST2KG gives for "10:3.5", while the scale weight
        // keeps the text as entered.
        assertEquals(WeightUnitUtil.ST2KG("10:3.5"), stored.getWeight(), 0.001f);
        assertEquals("10:3.5", stored.getScaleWeight());
        String day = stored.getWeight_time().substring(0, 10);
        // With one reading that day, the daily average equals that reading's weight.
        assertEquals(stored.getWeight(), RoleDataDayDBUtil.getInstance(context).findRoleDataDay(day, roleId).getWeight(), 0.01f);
        // A non-zero id on the latest stored row is taken as the upload having finished, so the
        // server is only read after that.
        await(() -> RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(roleId).getId() != 0);
        WeightEntity sent = JsonAccountProfileInfo.gson(call(api, () -> api.getRoleData(roleId, 0, 0, System.currentTimeMillis())).data).getMdata().get(0);
        assertEquals("10:3.5", sent.getScaleWeight());
        assertEquals(stored.getWeight_time(), sent.getWeight_time());

        // The hand-entry screen's result is answered before the home screen is paused and resumed
        // to show the new row.
        answer(main, asked, add);
        home.pause().resume();
        assertEquals("10:3.5", text(homeRow(main, 0), R.id.weightValue));
    }

    @Test
    public void shareSendsTheHomeScreenshotAndAsksVisitorsToLogIn() throws Exception {
        loggedIn("share@test.example", "Ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shareIcon).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the Facebook item is tried. Idling lets the share finish, so the popup is closed
        // and the toast shown.
        share.getContentView().findViewById(R.id.item_share_facebook).performClick();
        idle();
        assertFalse(share.isShowing());
        assertEquals(context.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
        // The home screenshot must be written as a non-empty file under FileUtil.PATH_PICTURE.
        assertTrue(new File(FileUtil.PATH_PICTURE, "share_image.jpg").length() > 0);

        // After logging out and creating a visitor account, a fresh MainActivity must ask for a
        // login instead of sharing.
        engine.loginOut();
        engine.creatVisitorAccount();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shareIcon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.item_r_l_login) != null);
    }

    @Test
    public void backgroundSyncUploadsNewReadingsAndSendsDeletions() throws Exception {
        loggedIn("sync@test.example", "Ann");
        RoleInfo ann = engine.getCurRole();
        final int roleId = ann.getId();
        RoleDataDBUtil db = RoleDataDBUtil.getInstance(context);
        upload(roleId, 600, 62.0f);
        call(api, () -> api.getRoleData(roleId, 0, 0, System.currentTimeMillis()));
        // The server's copy is stored locally with its delete mark set, so the sync must send the
        // deletion.
        WeightEntity gone = JsonAccountProfileInfo.gson(call(api, () -> api.getRoleData(roleId, 0, 0, System.currentTimeMillis())).data).getMdata().get(0);
        gone.setIsdelete(1);
        db.createRoleData(gone);
        // Stored only locally; the sync must upload it.
        WeightEntity offline = engine.onAddWeight(61.2f, "", (byte) 1, ann);
        db.createRoleData(offline);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(SyncService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
        // Waits until the marked row is gone locally and the new reading has a non-zero id, then
        // reads the server.
        await(() -> db.findRoleDataById(gone.getId()) == null && db.findLastRoleDataByRoleId(roleId).getId() != 0);
        List<WeightEntity> left = JsonAccountProfileInfo.gson(call(api, () -> api.getRoleData(roleId, 0, 0, System.currentTimeMillis())).data).getMdata();
        // Only 61.2 remains: the 62.0 reading was deleted on the server and the local one added.
        assertEquals(1, left.size());
        assertEquals(61.2f, left.get(0).getWeight(), 0.01f);
        // The sync must stop itself when done; MainActivity's stopped-service record shows it.
        assertEquals(SyncService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void weightListDeletesTheRowTappedWhenAnotherRecordsMemberIsGone() throws Exception {
        int[] ids = AppTestSupport.account(context, "list@test.example", "Ann");
        RoleDataDBUtil db = RoleDataDBUtil.getInstance(context);
        List<WeightEntity> records = new ArrayList<>();
        // Role ids[0] + 100 was never created. Record 0 uses it and is the newest; record 1 is
        // Ann's.
        for (int role : new int[]{ids[0] + 100, ids[0]}) { // the newest record's member no longer exists
            WeightEntity e = new WeightEntity();
            e.setRole_id(role);
            e.setWeight(60f);
            // records.size() is 0 and then 1, so record 0 is timed now and record 1 one minute
            // earlier.
            e.setWeight_time(TimeUtil.parseTimes(System.currentTimeMillis() - records.size() * 60_000L));
            db.createRoleData(e);
            records.add(e);
        }
        // An adapter built over the two records with null and 0 as its last arguments.
        DynamicWeightAdapter list = new DynamicWeightAdapter(context, records, null, 0);
        FrameLayout parent = new FrameLayout(context);
        // a tap on the state line before any Bluetooth tip is set does nothing
        list.getView(0, null, parent).findViewById(R.id.item_swipe_weight_state).performClick();
        // The count is unchanged, so the tap on row 0's state line removed nothing.
        assertEquals(2, list.getCount());
        list.getView(1, null, parent).findViewById(R.id.item_swipe_delete).performClick();
        // The delete on row 1 removes only Ann's record. The record of the missing member stays in
        // the database.
        assertEquals(null, db.findRoleDataByRoleIdAndTime(ids[0], records.get(1).getWeight_time()));
        assertTrue(db.findRoleDataByRoleIdAndTime(ids[0] + 100, records.get(0).getWeight_time()) != null);
    }
}
