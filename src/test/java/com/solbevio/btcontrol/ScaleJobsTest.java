/*
 * Robolectric tests of the weighing flows started from MainActivity, with ScaleStandIn acting as
 * the Bluetooth scale and ApiStandIn as the web server. setUp resets the app, starts the server
 * and enables the default adapter. The helpers then prepare each test: account creates server-side
 * members with local last weights, bound stores a scale record, and weighIn walks MainActivity's
 * chain of screens started for a result. waitFor and askedWith pump the main looper and sleep in
 * real time, because readings are stored on background threads. The tests cover binding a first
 * scale and matching broadcast and fat-scale readings to the nearest member or asking which
 * member. They also cover choosing between two scales, search timeout and retry, and claiming
 * unmatched readings.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.BluetoothUpScaleActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.UpScaleFirstActivity;
import com.solbevio.btcontrol.activity.UpScaleSelectActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.report.WeightMatchingActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.btcontrol.activity.setting.DeviceInfoActivity;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.ProductInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonProductInfo;
import com.solbevio.mode.json.WeightTmpEntity;
import com.solbevio.stubs.scale.ScaleStandIn;
import com.solbevio.stubs.server.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static com.solbevio.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scale jobs from MainActivity's screens, with the scale and web API stand-ins in range. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {
    /**
     * The MAC of the scale most tests weigh on; the second scale in the two-scale test uses a
     * different final byte.
     */
    private static final String MAC = "C0:FF:EE:00:00:07";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Used through call for direct server requests outside any screen.
     */
    private final ApiImpl api = new ApiImpl(context);
    private DataEngine engine;
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.server(context);
        // With the adapter on, screens go straight to searching. Tests that need it off switch it
        // with ScaleStandIn.switchBluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        engine = DataEngine.getInstance(context);
    }

    /** A logged-in account whose members (name, last weight or 0) are on the server; the first is current. */
    private int[] account(Object... members) throws Exception {
        // members alternates a name and a weight, so there are half as many names as arguments.
        // ("Ann", 61.8, "Bob", 80.0) gives names Ann and Bob and two ids.
        String[] names = new String[members.length / 2];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) members[2 * i];
        }
        // The nanoTime suffix makes each registered email unique on the server.
        int[] ids = AppTestSupport.account(context, "scale" + System.nanoTime() + "@test.example", names);
        engine.setLoadFinishedAccounts(String.valueOf(ids[0]));
        for (int i = 0; i < ids.length; i++) {
            float kg = ((Number) members[2 * i + 1]).floatValue();
            // A positive weight is stored locally only, at a fixed time, so weights() starts with
            // it. A 0 leaves the member with no history.
            if (kg > 0) {
                WeightEntity e = engine.onAddWeight(kg, "", (byte) 1, engine.findRole(ids[i]));
                e.setWeight_time("2024-01-02 08:00:00");
                RoleDataDBUtil.getInstance(context).createRoleData(e);
            }
        }
        return ids;
    }

    /** A scale bound as BoundDeviceActivity leaves it. */
    private void bound(String name, String mac, int type, int version) {
        // The scale gets product 101 and the OKOK protocol, matching the ScaleStandIn instances
        // the tests create.
        ScaleInfo scale = new ScaleInfo();
        scale.setName(name);
        scale.setMac(mac);
        scale.setType_id(type);
        scale.setVersion(version);
        scale.setProduct_id(101);
        scale.setProcotalType(Protocal_Type.OKOK.toString());
        ScaleInfoDB.getInstance(context).create(scale);
        engine.setBluetoothState(1);
    }

    /** The member's stored weights, in ascending order. */
    private List<Float> weights(int roleId) {
        List<Float> list = new ArrayList<>();
        for (WeightEntity e : RoleDataDBUtil.getInstance(context).findAllRoleDataByRoleId(roleId)) {
            list.add(e.getWeight());
        }
        // Sorting makes the assertions independent of storage order; for example, Cat's list reads
        // [62.5, 63.0].
        Collections.sort(list);
        return list;
    }

    private static float lastWeight(int roleId) {
        return RoleDataDBUtil.getInstance(RuntimeEnvironment.getApplication()).findLastRoleDataByRoleId(roleId).getWeight();
    }

    /** Runs the main looper (the scale's radio) and waits in real time for the app's writer threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper clock 100 ms and sleeping 50 ms, which is
        // about 30 s of looper time and at least 15 s of real time. The assertion fails if the
        // condition never holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The activity class is taken from the intent's component, so any started intent can be
        // built without knowing its type.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * upScaleText tapped: each screen MainActivity starts for a result runs and hands its result back
     * (AddVisitorActivity confirmed, the UpScaleSelectActivity row named pick tapped), until a screen stays open.
     */
    private Activity weighIn(MainActivity main, String pick) throws Exception {
        // After the tap, each loop takes the next intent MainActivity started for a result, builds
        // it and acts on it. A null pick matches no row, because equals(null) is false.
        main.findViewById(R.id.upScaleText).performClick();
        while (true) {
            IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            Activity screen = start(next.intent);
            if (screen instanceof AddVisitorActivity) {
                screen.findViewById(R.id.ok_ctv).performClick();
            }
            ViewGroup rows = screen instanceof UpScaleSelectActivity ? (ViewGroup) screen.findViewById(R.id.recyclerView) : null;
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i).findViewById(R.id.nameText)).getText().toString().equals(pick)) {
                    rows.getChildAt(i).performClick();
                }
            }
            // A screen started without a result, or one still open, ends the chain. Otherwise its
            // result is fed back to MainActivity, which starts the next screen.
            if (next.requestCode < 0 || !screen.isFinishing()) {
                return screen;
            }
            shadowOf(main).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    private static Dialog askedWith(int cells) throws InterruptedException {
        // This waits until a dialog is showing, then checks the number of cells in its grid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(cells, ((GridView) ask.findViewById(R.id.role_gridview)).getAdapter().getCount());
        return ask;
    }

    private static void pick(Dialog ask, int position) {
        ((GridView) ask.findViewById(R.id.role_gridview)).performItemClick(null, position, position);
    }

    @Test
    public void noScaleYetLeadsToBindingOne() throws Exception {
        // Ann has no weight and no scale is bound, so the chain ends on UpScaleFirstActivity.
        account("Ann", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity first = weighIn(main, null);
        assertEquals(UpScaleFirstActivity.class, first.getClass());
        first.findViewById(R.id.addFacility).performClick();
        // Bluetooth is off before the bind screen opens, so it shows the prompt. The scale then
        // comes into range and Bluetooth turns on.
        ScaleStandIn.switchBluetooth(context, false);
        BoundDeviceActivity bind = (BoundDeviceActivity) start(shadowOf(first).getNextStartedActivity());
        TextView prompt = (TextView) bind.findViewById(R.id.bluetooth_state);
        assertEquals(context.getString(R.string.bound_open_bluetooth), prompt.getText().toString());
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 1, 2, 101).inRange(62.5, 512);
        ScaleStandIn.switchBluetooth(context, true);

        TextView value = (TextView) bind.findViewById(R.id.bound_value);
        // The reading appears in the bind screen only once the scale is found; the prompt then
        // hides and the second state shows.
        waitFor(() -> "62.5".equals(value.getText().toString()));
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.state2Layout).getVisibility());
        // Confirming opens the nickname dialog. The stored scale takes that name, the MAC, and the
        // type 2 and product 101 the scale advertised.
        bind.findViewById(R.id.bound_device_sure).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.editText)).setText("Bathroom");
        nick.findViewById(R.id.sureBto).performClick();
        assertTrue(bind.isFinishing());
        ScaleInfo scale = ScaleInfoDB.getInstance(context).findALL().get(0);
        assertEquals(Arrays.asList("Bathroom", MAC, 2, 101, "OKOK"),
                Arrays.asList(scale.getName(), scale.getMac(), scale.getType_id(), scale.getProduct_id(), scale.getProcotalType()));
        await(() -> server.bound(MAC));
        // With a scale now bound, the same tap leads to BluetoothUpScaleActivity instead of the
        // first-bind screen.
        assertEquals(BluetoothUpScaleActivity.class, weighIn(main, null).getClass());
    }

    @Test
    public void broadcastWeighInGoesToTheMemberItFitsAndShowsOnTheHomeTab() throws Exception {
        // The reading of 79.5 is 0.5 from Bob and 17.7 from Ann, so it goes to Bob without a
        // dialog and Ann's list stays unchanged.
        int[] ids = account("Ann", 61.8, "Bob", 80.0);
        bound("Bathroom", MAC, 2, 1);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity up = weighIn(home.get(), null);
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 1, 2, 101).inRange(79.5, 512);
        waitFor(up::isFinishing);

        assertEquals(Arrays.asList(61.8f), weights(ids[0]));
        WeightEntity e = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(ids[1]);
        assertEquals(79.5f, e.getWeight(), 0.01f);
        assertTrue(e.getAxunge() > 10 && e.getMuscle() > 0 && e.getWater() > 0);
        await(() -> server.weights(ids[1]).contains(79.5f));
        // Pausing and resuming refreshes the home tab, which then shows Bob and his new weight.
        home.pause().resume();
        idle();
        assertEquals("Bob", ((TextView) home.get().findViewById(R.id.dateText)).getText().toString());
        assertEquals("79.5", ((TextView) home.get().findViewById(R.id.weightValue)).getText().toString());
        // DeviceInfoActivity shows the product of the scale that weighed
        ListView product = (ListView) Robolectric.buildActivity(DeviceInfoActivity.class).setup().get().findViewById(R.id.company_info);
        // Product 101 is known to the server, so the first row is its name.
        await(() -> product.getAdapter() != null && "Body scale".equals(product.getAdapter().getItem(0)));
        // a product the server doesn't know shows the info kept from before, which may have no logo
        ScaleInfo unknown = engine.getScale();
        unknown.setProduct_id(999);
        engine.setScale(unknown);
        JsonProductInfo kept = new JsonProductInfo();
        kept.setEn(new ProductInfo());
        kept.getEn().setName("Old scale");
        kept.setZh(kept.getEn());
        Map<String, JsonProductInfo> products = engine.getProductMap();
        products.put("999", kept);
        engine.setProductMap(products);
        ListView old = (ListView) Robolectric.buildActivity(DeviceInfoActivity.class).setup().get().findViewById(R.id.company_info);
        await(() -> old.getAdapter() != null && "Old scale".equals(old.getAdapter().getItem(0)));
    }

    @Test
    public void nearMembersAreAskedAndAWeightNoMemberFitsOffersEveryone() throws Exception {
        // Ann is at 61.8, Bob at 80.0 and Cat at 63.0. A reading of 62.5 is 0.7 from Ann and 0.5
        // from Cat, so the dialog asks, and position 1 stores it for Cat.
        int[] ids = account("Ann", 61.8, "Bob", 80.0, "Cat", 63.0);
        bound("Bathroom", MAC, 2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScaleStandIn scale = new ScaleStandIn(MAC, Protocal_Type.OKOK, 1, 2, 101);
        Activity up = weighIn(main, null);
        scale.inRange(62.5, 512);
        Dialog near = askedWith(3);
        pick(near, 1);
        assertTrue(up.isFinishing());
        assertEquals(Arrays.asList(62.5f, 63.0f), weights(ids[2]));

        Activity again = weighIn(main, null);
        // A reading of 70.0 is 8.2, 10.0 and 7.0 from the three members. The dialog then has four
        // cells, and position 1 stores it for Bob.
        scale.inRange(70.0, 500);
        // The earlier dialog may still be the latest one, so this waits for a new dialog before
        // counting its cells.
        waitFor(() -> ShadowDialog.getLatestDialog() != near);
        pick(askedWith(4), 1);
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList(70.0f, 80.0f), weights(ids[1]));
        assertEquals(Arrays.asList(61.8f), weights(ids[0]));
    }

    @Test
    public void twoScalesToChooseFromAndTheChosenOneWeighs() throws Exception {
        int[] ids = account("Ann", 61.8);
        // Both scales are in range, but only the one picked in the list (Bedroom) is used. The
        // 80.5 from the other scale must not be stored.
        bound("Bathroom", "C0:FF:EE:00:00:08", 2, 1);
        bound("Bedroom", MAC, 2, 1);
        Activity up = weighIn(Robolectric.buildActivity(MainActivity.class).setup().get(), "Bedroom");
        new ScaleStandIn("C0:FF:EE:00:00:08", Protocal_Type.OKOK, 1, 2, 101).inRange(80.5, 512);
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 1, 2, 101).inRange(62.5, 512);
        waitFor(up::isFinishing);
        assertEquals(Arrays.asList(61.8f, 62.5f), weights(ids[0]));
    }

    @Test
    public void fatScaleNamesTheMemberItWeighedAndLeavesUnknownHistoryToClaim() throws Exception {
        int[] ids = account("Ann", 61.8, "Bob", 80.0);
        // A fat scale with type 1 and version 17 holds two records: Bob's from yesterday, and one
        // two days old with member 0.
        bound("Fat", MAC, 1, 17);
        ScaleStandIn scale = new ScaleStandIn(MAC, Protocal_Type.OKOK, 17, 1, 102);
        // The time is rounded down to whole seconds, so it formats to the same second-precision
        // string used for the lookup below.
        long yesterday = System.currentTimeMillis() / 1000 * 1000 - 86400000L;
        scale.storeRecord(ids[1], 80.3, 500, yesterday);
        scale.storeRecord(0, 66.6, 470, yesterday - 86400000L);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // No unclaimed readings exist yet, so the claim row is hidden.
        assertEquals(View.GONE, home.get().findViewById(R.id.claimLayout).getVisibility());
        Activity up = weighIn(home.get(), null);
        scale.inRange(79.6, 500);
        waitFor(up::isFinishing);

        assertEquals(Arrays.asList(61.8f), weights(ids[0]));
        assertTrue(RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(ids[1]).getAxunge() > 10);
        await(() -> server.weights(ids[1]).contains(79.6f));
        // Bob ends with three weights: 80.0, the live 79.6 and yesterday's 80.3 from the scale's
        // memory.
        waitFor(() -> weights(ids[1]).size() == 3);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(yesterday));
        WeightEntity stored = RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(ids[1], time);
        assertEquals(80.3f, stored.getWeight(), 0.01f);
        assertTrue(stored.getAxunge() > 10);
        // The member-0 record becomes the account's single unclaimed reading, so the claim row
        // shows after a refresh.
        waitFor(() -> WeightTmpDB.getInstance(context).getCount(engine.getAccount().getId()) == 1);
        home.pause().resume();
        idle();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.claimLayout).getVisibility());
    }

    @Test
    public void fatScaleAsksWhichOfTwoNearMembersAndStoresTheChosenOne() throws Exception {
        // A reading of 72.8 is 0.8 from Bob and 0.7 from Cat, so two cells are offered, and
        // position 1 stores it for Cat.
        int[] ids = account("Ann", 61.8, "Bob", 72.0, "Cat", 73.5);
        bound("Fat", MAC, 1, 17);
        ScaleStandIn scale = new ScaleStandIn(MAC, Protocal_Type.OKOK, 17, 1, 102);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity up = weighIn(main, null);
        scale.inRange(72.8, 500);
        pick(askedWith(2), 1);
        waitFor(up::isFinishing);
        assertEquals(Arrays.asList(72.8f, 73.5f), weights(ids[2]));
        assertEquals(Arrays.asList(72.0f), weights(ids[1]));
        assertEquals(Arrays.asList(61.8f), weights(ids[0]));

        // a second match request comes on the Bluetooth thread; the screen handles it on its own
        Dialog first = ShadowDialog.getLatestDialog();
        Activity again = weighIn(main, null);
        scale.inRange(72.6, 500);
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        askedWith(2);
        CsFatConfirm second = new CsFatConfirm();
        second.setWeight(72.6);
        // The second request is sent from another thread while the dialog is open. The screen only
        // finishes once idle runs the main looper, so the handling is posted to the main thread.
        Thread radio = new Thread(() -> CsBtEngine.getInstance(context).matchUserMsg(second));
        radio.start();
        radio.join();
        assertFalse(again.isFinishing());
        idle();
        assertTrue(again.isFinishing());
    }

    /** The search gives up after its real 60 s countdown. */
    @Test
    public void bluetoothOffPromptsAndTheSearchTimesOutIntoRetry() throws Exception {
        int[] ids = account("Ann", 61.8);
        bound("Bathroom", MAC, 2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With Bluetooth off, the up-scale screen shows the prompt; turning it on and idling hides
        // the prompt.
        ScaleStandIn.switchBluetooth(context, false);
        Activity up = weighIn(main, null);
        TextView prompt = (TextView) up.findViewById(R.id.bluetoothState);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(context.getString(R.string.bound_open_bluetooth), prompt.getText().toString());
        ScaleStandIn.switchBluetooth(context, true);
        idle();
        assertEquals(View.GONE, prompt.getVisibility());

        View retry = up.findViewById(R.id.state3Layout);
        // Up to 900 rounds of 100 ms give about 90 s of real time, beyond the 60 s countdown, for
        // the retry state to appear.
        for (int i = 0; i < 900 && retry.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        Thread.sleep(1500); // the screen runs a countdown per refresh: let them all end before retrying
        idle();
        // The scale comes into range before the retry, so the new search finds it and stores 62.5
        // for Ann.
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 1, 2, 101).inRange(62.5, 512);
        up.findViewById(R.id.state3AgainBto).performClick();
        waitFor(up::isFinishing);
        assertEquals(62.5f, lastWeight(ids[0]), 0.01f);
    }

    @Test
    public void claimReadingsForAMemberOrANewMemberAndDeleteTheRest() throws Exception {
        int[] ids = account("Ann", 61.8, "Bob", 80.0);
        int account = engine.getAccount().getId();
        // Four unclaimed readings dated 1 to 4 March. The list shows the newest first, so the rows
        // read 55.5, 90.0, 67.0 and 66.6.
        float[] kg = {66.6f, 67.0f, 90.0f, 55.5f};
        for (int i = 0; i < kg.length; i++) {
            WeightTmpEntity t = new WeightTmpEntity();
            t.setAccount_id(account);
            t.setWeight(kg[i]);
            t.setImpedance(480);
            t.setScaleproperty((byte) 1);
            t.setWeight_time("2024-03-0" + (i + 1) + " 07:30:00");
            WeightTmpDB.getInstance(context).create(t);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.claimLayout).performClick();
        WeightMatchingActivity screen = (WeightMatchingActivity) start(shadowOf(main).getNextStartedActivityForResult().intent);
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.recyclerView);
        ViewGroup members = (ViewGroup) screen.findViewById(R.id.gridView);
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("55.5 kg", ((TextView) rows.getChildAt(0).findViewById(R.id.matching_weight)).getText().toString());

        // Rows 1 and 2 (90.0 and 67.0) are given to member cell 1, Bob, and both reach the server.
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        members.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList(67.0f, 80.0f, 90.0f), weights(ids[1]));
        assertTrue(RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(ids[1]).getAxunge() > 10);
        await(() -> server.weights(ids[1]).size() == 2);

        // Row 0 is now 55.5. Cell 2 opens RoleAddActivity, so the test creates Dan on the server
        // and returns him as that screen's result.
        rows.getChildAt(0).performClick();
        members.getChildAt(2).performClick();
        IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RoleAddActivity.class.getName(), add.intent.getComponent().getClassName());
        // The id comes back as a JSON number, so it is parsed as a float and cut to an int.
        int dan = (int) Float.parseFloat(call(api, () -> api.createRole("Dan", "男", "1980-02-02", 180)).data.toString());
        // Ann's record is reused with Dan's id and name, so only those fields differ from an
        // existing member.
        RoleInfo role = engine.findRole(ids[0]);
        role.setId(dan);
        role.setNickname("Dan");
        engine.storeRole(role);
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra(RoleInfo.ROLE_KEY, role));
        idle();
        assertEquals(Arrays.asList(55.5f), weights(dan));
        // The new member joins the grid, giving four children.
        assertEquals(4, members.getChildCount());
        await(() -> server.weights(dan).size() == 1);

        // The last reading (66.6) is deleted, leaving no rows, no unclaimed readings and Ann's
        // history untouched.
        rows.getChildAt(0).performClick();
        screen.findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(0, rows.getChildCount() + WeightTmpDB.getInstance(context).getCount(account));
        assertEquals(Arrays.asList(61.8f), weights(ids[0]));
    }
}
