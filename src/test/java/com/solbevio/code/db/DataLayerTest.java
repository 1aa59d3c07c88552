/*
 * Exercises each local database helper on Robolectric's SQLite: members, readings, daily rows, the
 * sync log, unclaimed readings, reminders and bound scales. Every test starts from resetApp, fills
 * rows through the singleton helpers from getInstance, and reads them back through the query
 * methods the app uses. The checks pin down the keying rules: counts per account, one sync row per
 * member, replacement at an equal time for unclaimed readings, and updates in place by id.
 */
package com.solbevio.code.db;

import android.content.Context;

import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.WeightTmpEntity;

import com.solbevio.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local tables as the app fills and reads them, on Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    @Before
    public void setUp() {
        // Runs before every test; the counts below, such as two members for account 10, assume the
        // tables start empty.
        AppTestSupport.resetApp();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a member with fixed height, sex and birthday; only id, account and nickname vary.
     */
    private static RoleInfo role(int id, int account, String name) {
        RoleInfo r = new RoleInfo();
        r.setId(id);
        r.setAccount_id(account);
        r.setNickname(name);
        r.setHeight(170);
        r.setSex("男");
        r.setBirthday("1990-01-01");
        return r;
    }

    @Test
    public void rolesAreCountedPerAccountAndModifiedById() {
        RoleDBUtil db = RoleDBUtil.getInstance(context);
        db.createRole(role(1, 10, "a"));
        db.createRole(role(2, 10, "b"));
        db.createRole(role(3, 11, "c"));
        // Account 11's member is left out of account 10's count.
        assertEquals(2, db.getRoleCount(10));
        // The row with id 2 gets its nickname replaced.
        db.modifyRole(role(2, 10, "bb"));
        ArrayList<RoleInfo> found = db.findRoleByIdList(new ArrayList<>(Arrays.asList(2, 3)));
        assertEquals(2, found.size());
        // Works for either order of the two results by taking the nickname from the entry whose id
        // is 2.
        assertEquals("bb", found.get(0).getId() == 2 ? found.get(0).getNickname() : found.get(1).getNickname());
        // Removing member 1 drops account 10's count from 2 to 1.
        db.removeRole(role(1, 10, "a"));
        assertEquals(1, db.getRoleCount(10));
    }

    @Test
    public void readsUnderTheReadLockRunWhileAnotherThreadReadsAndClosesTheDatabase() throws Exception {
        final RoleDBUtil roles = RoleDBUtil.getInstance(context);
        RoleDataDBUtil readings = RoleDataDBUtil.getInstance(context);
        roles.createRole(role(1, 10, "a"));
        // A second thread runs 300 member-list reads on the same helper while the main thread
        // counts members and queries readings, so both use the database at once.
        Thread other = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                roles.findRoleAllByAccountId(10);
            }
        });
        other.start();
        for (int i = 0; i < 300; i++) {
            assertEquals(1, roles.getRoleCount(10));
            // No readings were stored, so this query returns no rows; the count and query must
            // keep working on every pass.
            assertEquals(0, readings.find(10, 1, 5, "2026-01-01 00:00:00").size());
        }
        // Waits for the other thread so its reads finish inside the test.
        other.join();
    }

    @Test
    public void dailyRowsAreListedForTheirRoleOnly() {
        RoleDataDayDBUtil db = RoleDataDayDBUtil.getInstance(context);
        // Two daily rows, one for member 1 and one for member 2, with day strings built from the
        // loop index.
        for (int role = 1; role <= 2; role++) {
            WeightEntity day = new WeightEntity();
            day.setAccount_id(10);
            day.setRole_id(role);
            day.setWeight_time("2026-01-0" + role);
            db.createRoleDataDay(day);
        }
        ArrayList<WeightEntity> found = db.findRoleDataDayAllByRoleId(2);
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getRole_id());
    }

    @Test
    public void syncLogKeepsOneRowPerRoleAndFindsTheEarliest() {
        SyncDataDBUtil db = SyncDataDBUtil.getInstance(context);
        // Two rows for member 1 collapse to one that keeps the later start, 300; the earliest
        // start over account 5 is then 300, and an account with no rows gives 0.
        db.createSyncDataInfo(sync(1, 5, 500));
        db.createSyncDataInfo(sync(1, 5, 300));
        db.createSyncDataInfo(sync(2, 5, 400));
        assertEquals(300, db.findSyncDataInfoById(5, 1).getStart());
        assertEquals(300, db.findSyncStartMinByAccountId(5));
        assertEquals(0, db.findSyncStartMinByAccountId(6));
    }

    /**
     * lastsync is set one past start, so the two fields differ in every row.
     */
    private static SyncDataInfo sync(int role, int account, long start) {
        SyncDataInfo s = new SyncDataInfo();
        s.setRole_id(role);
        s.setAccount_id(account);
        s.setStart(start);
        s.setLastsync(start + 1);
        return s;
    }

    @Test
    public void unclaimedReadingsReplaceAtTheSameTimeAndListNewestFirst() {
        WeightTmpDB db = WeightTmpDB.getInstance(context);
        // The two readings at the same time leave only the second, 61; findALL lists the rest
        // newest first, so 62 then 61.
        db.create(tmp(60f, "2026-01-01 08:00:00"));
        db.create(tmp(61f, "2026-01-01 08:00:00"));
        db.create(tmp(62f, "2026-01-02 08:00:00"));
        ArrayList<WeightTmpEntity> all = db.findALL(7);
        assertEquals(2, all.size());
        assertEquals(62f, all.get(0).getWeight(), 0);
        assertEquals(61f, all.get(1).getWeight(), 0);
        // Removing the first listed entry leaves one row for account 7.
        db.remove(new ArrayList<>(all.subList(0, 1)));
        assertEquals(1, db.getCount(7));
    }

    /**
     * Every unclaimed reading built here belongs to account 7.
     */
    private static WeightTmpEntity tmp(float w, String time) {
        WeightTmpEntity e = new WeightTmpEntity();
        e.setWeight(w);
        e.setWeight_time(time);
        e.setAccount_id(7);
        return e;
    }

    @Test
    public void remindersAreUpdatedInPlace() {
        RemindWeightDBUtil db = RemindWeightDBUtil.getInstance(context);
        RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
        info.setId(1);
        info.setAccount_id(3);
        info.setRemind_time("07:30");
        db.createWeightRemind(info);
        info.setRemind_time("21:00");
        info.setIs_open(1);
        // The update changes the row with id 1 rather than adding one, so account 3 still has one
        // reminder, now with the new time; id 2 was never stored and gives null.
        db.modifyWeightRemind(info);
        assertEquals(1, db.findWeightRemindAllByAccountId(3).size());
        assertEquals("21:00", db.findWeightRemindById(1).getRemind_time());
        assertNull(db.findWeightRemindById(2));
    }

    @Test
    public void boundScalesAreListedAndRemovedByMac() {
        ScaleInfoDB db = ScaleInfoDB.getInstance(context);
        ScaleInfo s = new ScaleInfo();
        s.setMac("AA:BB");
        s.setName("bath");
        s.setProcotalType("x");
        db.create(s);
        assertEquals("bath", db.findALL().get(0).getName());
        // Removal by the same mac leaves the list of bound scales empty.
        db.remove(s);
        assertEquals(0, db.findALL().size());
    }
}
