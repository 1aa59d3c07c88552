/*
 * Runs the Bluetooth flows of CsBtEngine under Robolectric with a ScaleStandIn in range and the
 * adapter shadowed as enabled. The flows are scanning, connecting to a bound fat scale, sending
 * the current or visitor member, reading history and the two-member confirmation. Each test resets
 * the app, sets account 5, registers the engine's receiver and routes its callbacks into a
 * Recorder, then creates members, binds a scale and calls the engine. Scale replies arrive on the
 * main looper and the engine writes from other threads. waitFor therefore idles the looper in 100
 * ms steps until the Recorder shows the awaited callback, giving up after ten seconds. Assertions
 * then read the Recorder, the local tables or the bytes last written to the GATT.
 */
package com.solbevio.code.engine;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.protocal.syncSolbevioInstruction;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.WeightTmpEntity;
import com.solbevio.stubs.scale.ScaleStandIn;

import com.solbevio.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth jobs through CsBtEngine as the screens use it, with the scale stand-in in range. */
@RunWith(RobolectricTestRunner.class)
public class CsBtEngineTest {
    /**
     * The one scale address; the ScaleStandIn, bindFatScale and connectDevice all use it.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects every engine callback; a new one is made with each test instance, so lists and
     * flags start empty.
     */
    private final Recorder screen = new Recorder();
    private CsBtEngine engine;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AccountInfo account = new AccountInfo();
        account.setId(5);
        // Account 5 owns every member, reading and unclaimed reading the tests create.
        DataEngine.getInstance(context).setAccount(account);
        engine = CsBtEngine.getInstance(context);
        // The receiver and the listener are both in place before any test scans or connects.
        engine.registerReceiver(context);
        engine.setOnCsBtBusinessListerner(screen);
    }

    private RoleInfo role(int id, String sex, int height) {
        RoleInfo r = new RoleInfo();
        r.setId(id);
        r.setAccount_id(5);
        r.setNickname("m" + id);
        r.setSex(sex);
        r.setHeight(height);
        r.setBirthday("1985-06-15");
        // Each member is also written to the local member table, not only returned.
        RoleDBUtil.getInstance(context).createRole(r);
        return r;
    }

    private void bindFatScale(int version) {
        ScaleInfo scale = new ScaleInfo();
        scale.setMac(MAC);
        // Binds the scale as the current one with type 1, the given version and the OKOK protocol
        // name.
        scale.setType_id(1);
        scale.setVersion(version);
        scale.setProcotalType(Protocal_Type.OKOK.toString());
        DataEngine.getInstance(context).setScale(scale);
    }

    /** Lets the scale's replies (main looper) and the engine's writer threads run until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second limit; past it the loop ends without an error, and the test's own assertions
        // report what is missing.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Advances the main looper by 100 ms to run queued scale replies, then sleeps 20 ms so
            // writer threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void scanReportsTheScalesFramesAndALockedWeight() throws Exception {
        // 62.5 and 512 reappear below as the locked frame's weight and r1, and 2 and 7 as its
        // device type and product id.
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 1, 2, 7).inRange(62.5, 512);
        // Stopping first makes the scan start from a stopped state.
        engine.stopSearch();
        engine.startSearch();
        waitFor(() -> screen.lockedFrame() != null);

        solbevioBroadcastFrame locked = screen.lockedFrame();
        // The first frame is unlocked, cmdId 0, with a weight still below the final 62.5; the
        // locked frame has cmdId 1.
        assertTrue(screen.frames.get(0).cmdId == 0 && screen.frames.get(0).weight < 62.5);
        assertEquals(MAC, locked.mac);
        assertEquals(62.5, locked.weight, 0.001);
        assertEquals(512, locked.r1, 0.1);
        assertEquals(2, locked.deviceType);
        assertEquals(7, locked.productId);
        assertEquals(Protocal_Type.OKOK.toString(), locked.procotalType);
        assertEquals("62.5", locked.scaleWeight);
    }

    @Test
    public void fatScaleGetsTheCurrentUserAndMeasuresWithBodyComposition() throws Exception {
        RoleInfo me = role(41, "女", 165);
        // Member 41 is the current member, so the locked measurement must carry role id 41.
        DataEngine.getInstance(context).setRole(me);
        bindFatScale(16);
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 16, 1, 9).inRange(58.4, 520);

        engine.connectDevice(MAC, Protocal_Type.OKOK.toString(), 9);
        waitFor(() -> screen.locked() != null);

        CsFatScale fat = screen.locked();
        assertEquals(41, fat.getRoleId());
        assertEquals(58.4, fat.getWeight(), 0.001);
        // The locked measurement becomes a reading whose body composition is filled from impedance
        // and the member's data; fat, water and muscle are checked as ranges, not exact values.
        WeightEntity reading = StandardUtil.getInstance(context).csDeviceDataToRoleDataInfo(fat);
        StandardUtil.getInstance(context).fillFatWithImpedance(reading, me);
        assertEquals(58.4f, reading.getWeight(), 0.01f);
        assertTrue(reading.getAxunge() > 10 && reading.getAxunge() < 50);
        assertTrue(reading.getWater() > 0 && reading.getMuscle() > 0);
    }

    @Test
    public void aVisitorIsSentToAnOlderScaleWithTheVisitorsOwnBirthday() throws Exception {
        DataEngine.getInstance(context).setRole(role(41, "女", 165));
        RoleInfo visitor = new RoleInfo();
        visitor.setId(-1);
        visitor.setSex("男");
        visitor.setHeight(180);
        visitor.setBirthday("2001-03-04");
        // A visitor with id -1 is set and the visitor flag is switched on, so the member sent to
        // the scale is the visitor rather than member 41.
        DataEngine.getInstance(context).setVisitorRole(visitor);
        DataEngine.getInstance(context).setVisitor("CUR_IS_VISTOR", "visitor");
        bindFatScale(16);
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 16, 1, 9).inRange(80.0, 500);

        engine.connectDevice(MAC, Protocal_Type.OKOK.toString(), 9);
        waitFor(() -> screen.locked() != null);
        assertEquals(-1, screen.locked().getRoleId());
        // Gives the writer thread time to send before the last written bytes are read.
        Thread.sleep(800);
        // Reads the bytes last written on the first GATT opened to the scale's device.
        byte[] sent = shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0))
                .getLatestWrittenBytes();
        // Byte 1 holds the command; read(sent, 9, 2) reads two bytes starting at offset 9.
        assertEquals(syncSolbevioInstruction.CMD_ROLE_V10, sent[1]);
        assertEquals(2001, syncSolbevioInstruction.read(sent, 9, 2)); // the birth year
    }

    @Test
    public void historyGoesToTheKnownMemberOrToTheUnclaimedReadings() throws Exception {
        role(51, "男", 178);
        DataEngine.getInstance(context).setRole(role(52, "女", 160));
        bindFatScale(17);
        ScaleStandIn scale = new ScaleStandIn(MAC, Protocal_Type.OKOK, 17, 1, 9);
        // One record belongs to member 51, one day old; the other has member 0, which matches no
        // member, and is two days old.
        scale.storeRecord(51, 80.3, 500, System.currentTimeMillis() - 86400000L);
        scale.storeRecord(0, 66.6, 470, System.currentTimeMillis() - 2 * 86400000L);
        scale.inRange(50.0, 530);

        engine.connectDevice(MAC, Protocal_Type.OKOK.toString(), 9);
        waitFor(() -> screen.locked() != null);
        // History is requested only after the lock, once the connection is up.
        engine.syncWriteHistory();
        waitFor(() -> screen.historyEnded);

        // The record for 51 lands in the readings table; the member-0 record becomes the only
        // unclaimed reading, keeping its weight and impedance, and the history count is 1.
        WeightEntity known = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(51);
        assertEquals(80.3f, known.getWeight(), 0.01f);
        ArrayList<WeightTmpEntity> unclaimed = WeightTmpDB.getInstance(context).findALL(5);
        assertEquals(1, unclaimed.size());
        assertEquals(66.6f, unclaimed.get(0).getWeight(), 0.01f);
        assertEquals(470f, unclaimed.get(0).getImpedance(), 0.1f);
        assertEquals(1, engine.getRoleDataHistoryCount());
    }

    @Test
    public void scaleAsksWhichOfTwoNearMembersAndTakesTheChosenOne() throws Exception {
        // Members 61 and 62 last weighed 72.0 and 73.5 and the scale reads 72.8; the scale is
        // expected to ask about both and leave out the current member 63.
        lastWeight(role(61, "男", 175), 72.0f);
        lastWeight(role(62, "男", 180), 73.5f);
        DataEngine.getInstance(context).setRole(role(63, "女", 160));
        bindFatScale(17);
        new ScaleStandIn(MAC, Protocal_Type.OKOK, 17, 1, 9).inRange(72.8, 500);

        engine.connectDevice(MAC, Protocal_Type.OKOK.toString(), 9);
        waitFor(() -> screen.confirm != null);
        assertEquals(Arrays.asList(61, 62), screen.confirm.getMatchedRoleList());
        assertEquals(72.8, screen.confirm.getWeight(), 0.001);
        // Answering with member 62 lets the scale finish and lock on that member.
        engine.syncSelectedUserId(62);
        waitFor(() -> screen.locked() != null);

        assertEquals(62, screen.locked().getRoleId());
    }

    private void lastWeight(RoleInfo role, float kg) {
        WeightEntity reading = new WeightEntity();
        reading.setAccount_id(5);
        reading.setRole_id(role.getId());
        reading.setWeight(kg);
        reading.setWeight_time("2024-01-02 08:00:00");
        RoleDataDBUtil.getInstance(context).createRoleData(reading);
    }

    @Test
    public void bluetoothTurnedOffIsReported() throws Exception {
        // The adapter is switched off and the looper drained so the state broadcast reaches the
        // engine's receiver.
        ScaleStandIn.switchBluetooth(context, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.turnedOff);
        assertFalse(engine.isBluetoothEnable());
    }

    private static class Recorder implements CsBtEngine.OnCsBtBusinessListerner {
        final List<solbevioBroadcastFrame> frames = new ArrayList<solbevioBroadcastFrame>();
        final List<CsFatScale> measurements = new ArrayList<CsFatScale>();
        /**
         * volatile because the test thread polls these fields while callbacks may run on other
         * threads.
         */
        volatile CsFatConfirm confirm;
        volatile boolean historyEnded;
        volatile boolean turnedOff;

        /**
         * Returns the first locked frame, cmdId 1, or null while none has arrived.
         */
        solbevioBroadcastFrame lockedFrame() {
            for (solbevioBroadcastFrame f : frames) {
                if (f.cmdId == 1) {
                    return f;
                }
            }
            return null;
        }

        /**
         * Synchronized together with specialFatScaleInfo so the list is not scanned while a
         * measurement is added; returns the first with lock flag 1.
         */
        synchronized CsFatScale locked() {
            for (CsFatScale f : measurements) {
                if (f.getLockFlag() == 1) {
                    return f;
                }
            }
            return null;
        }

        public void BluetoothTurnOn() {
        }

        public void BluetoothTurnOff() {
            turnedOff = true;
        }

        public void bluetoothStateChange(int state) {
        }

        public void broadcastSolbevioData(solbevioBroadcastFrame frame) {
            frames.add(frame);
        }

        public void matchUserMsg(CsFatConfirm fatConfirm) {
            confirm = fatConfirm;
        }

        public synchronized void specialFatScaleInfo(CsFatScale fatScale) {
            measurements.add(fatScale);
        }

        public void syncHistoryEnd() {
            historyEnded = true;
        }
    }
}
