/*
 * Checks how readings are built, filled with body composition, stored and turned into report rows,
 * using the DataEngine and StandardUtil singletons on Robolectric's SQLite. setUp clears app state
 * before each test and stores one account with two roles, role 1 at 175 cm and role 2 at 163 cm,
 * both born 1990-01-01. Readings enter as typed weights through handAdd or as scale frames through
 * weighIn. Both helpers then read back the newest stored row for the role, so assertions see what
 * the database kept rather than the entity built in memory.
 */
package com.solbevio.code.engine;

import android.content.Context;

import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.code.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonCategoryInfo;

import com.solbevio.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Readings as the app makes, fills, stores and reports them, on Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DataEngine engine;
    private StandardUtil standard;
    private RoleInfo man, woman;

    @Before
    public void setUp() throws Exception {
        // Comes before the getInstance calls so the engine and standard fetched below are fresh,
        // not those left by an earlier test.
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        standard = StandardUtil.getInstance(context);
        AccountInfo account = new AccountInfo();
        // Both roles below carry account_id 7 to belong to this account.
        account.setId(7);
        engine.setAccount(account);
        man = role(1, "男", 175);
        woman = role(2, "女", 163);
        engine.storeRole(man);
        engine.storeRole(woman);
    }

    /**
     * The birthday is fixed, so the role's age, and with it body age and the age-based levels,
     * follows today's date.
     */
    private static RoleInfo role(int id, String sex, int height) {
        RoleInfo r = new RoleInfo();
        r.setId(id);
        r.setAccount_id(7);
        r.setNickname("r" + id);
        r.setSex(sex);
        r.setHeight(height);
        r.setBirthday("1990-01-01");
        return r;
    }

    /** HandAddActivity: a weight typed in, filled for the role, stored and its day rebuilt. */
    private WeightEntity handAdd(float kg, RoleInfo role) {
        // The weight goes in twice, as a float and as its text, so 75f also becomes "75".
        WeightEntity e = engine.onAddWeight(kg, "" + kg, (byte) 1, role);
        // Filling runs before storing so the stored row already carries fat, water and the other
        // measures.
        standard.fillFatWithImpedance(e, role);
        engine.storeRoleData(e);
        // The day passed is the first ten characters of weight_time, e.g. 2026-12-12. This
        // rebuilds that day's row, which the first test reads back for role 1.
        engine.parseLocalRoleData(role.getId(), new ArrayList<>(Arrays.asList(e.getWeight_time().substring(0, 10))));
        // Returns the stored copy, the newest row for the role, not e itself.
        return RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(role.getId());
    }

    /** BluetoothUpScaleActivity: a locked frame with impedance, filled for the role and stored. */
    private WeightEntity weighIn(float kg, float impedance, RoleInfo role) {
        CsFatScale frame = new CsFatScale();
        frame.setLockFlag((byte) 1);
        frame.setWeight(kg);
        frame.setImpedance(impedance);
        WeightEntity e = standard.csDeviceDataToRoleDataInfo(frame);
        standard.fillFatWithImpedance(e, role);
        engine.storeRoleData(e);
        // Unlike handAdd, this does not rebuild the day row.
        return RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(role.getId());
    }

    private static void assertBetween(float lo, float hi, float value) {
        assertTrue(value + " not in [" + lo + ", " + hi + "]", value >= lo && value <= hi);
    }

    /**
     * Only fat and water bounds differ between the man and woman cases; muscle, bone, metabolism,
     * viscera, score and a body age within ten years of the real age are shared.
     */
    private static void assertPlausible(WeightEntity e, float fatLo, float fatHi, float waterLo, float waterHi) {
        assertBetween(fatLo, fatHi, e.getAxunge());
        assertBetween(waterLo, waterHi, e.getWater());
        assertBetween(55, 85, e.getMuscle());
        assertBetween(1.8f, 5, e.getBone());
        assertBetween(1100, 2000, e.getMetabolism());
        assertBetween(1, 14, e.getViscera());
        assertBetween(e.getAge() - 10, e.getAge() + 10, e.getBody_age());
        assertBetween(50, 100, e.getScore());
    }

    @Test
    public void handMadeAndImpedanceReadingsGivePlausibleBodyComposition() {
        WeightEntity handMan = handAdd(75, man);
        WeightEntity handWoman = handAdd(60, woman);
        // 75 / (1.75 × 1.75) = 75 / 3.0625 ≈ 24.49, which is 0.0102 from 24.5 and so outside the
        // 0.01 tolerance. The assertion therefore only holds if the stored BMI is rounded to one
        // decimal.
        assertEquals(24.5f, handMan.getBmi(), 0.01f);
        assertPlausible(handMan, 12, 28, 50, 65);
        assertPlausible(handWoman, 22, 38, 42, 58);
        // The day row for role 1 today has the same fat as the reading only because handAdd
        // rebuilt today's row.
        assertEquals(handMan.getAxunge(), RoleDataDayDBUtil.getInstance(context)
                .findRoleDataDayBetweenTime(1, TimeUtil.getCurDate(), TimeUtil.getCurDate()).get(0).getAxunge(), 0.01f);

        WeightEntity scaleMan = weighIn(75, 500, man);
        WeightEntity scaleWoman = weighIn(60, 600, woman);
        // R1 keeps the impedance the frame carried.
        assertEquals(500, scaleMan.getR1(), 0);
        assertPlausible(scaleMan, 12, 28, 50, 65);
        assertPlausible(scaleWoman, 22, 38, 42, 58);
        // The woman at 60 kg and 600 has more fat than the man at 75 kg and 500.
        assertTrue(scaleWoman.getAxunge() > scaleMan.getAxunge());
        // Same man and weight with impedance 650 instead of 500 gives more fat; this also stores a
        // third reading.
        assertTrue(weighIn(75, 650, man).getAxunge() > scaleMan.getAxunge());
        // a lean member's fat-free mass from the impedance stays below the weight
        CsAlgoBuilder lean = new CsAlgoBuilder(170, 47.5f, (byte) 0, 39, 490);
        assertTrue(lean.getBFR() >= 5 && lean.getSLM() < 100);
    }

    /**
     * Collects each row's "name" in row order so whole sequences can be compared at once.
     */
    private List<String> names(List<Map<String, Object>> rows) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : rows) names.add((String) row.get("name"));
        return names;
    }

    @Test
    public void reportRowsGiveValueLevelAndExplanation() {
        WeightEntity e = weighIn(75, 500, man);
        ArrayList<Map<String, Object>> rows = engine.onRoleDateItem(e, man);
        // Eight rows in this fixed order when fat is present and no health index is on.
        assertEquals(Arrays.asList(context.getString(R.string.weight), context.getString(R.string.detailBmi),
                context.getString(R.string.trendFatRateRecord), context.getString(R.string.detailMuscle),
                context.getString(R.string.detailWater), context.getString(R.string.detailViscera),
                context.getString(R.string.detailBone), context.getString(R.string.detailMetabolism)), names(rows));
        for (Map<String, Object> row : rows) {
            assertNotNull(row.get("name") + " value", row.get("value"));
            assertNotNull(row.get("name") + " level", row.get("standardName"));
            assertNotNull(row.get("name") + " explanation", row.get("index_interpretation"));
        }
        // The weight value is text with one decimal, while the fat value below is a Float.
        assertEquals("75.0", rows.get(0).get("value"));
        assertEquals(context.getString(R.string.reportStandard), rows.get(0).get("standardName"));
        // 21.8 % fat at 36 is over the healthy 8-19 % of men aged 20-39
        assertEquals(e.getAxunge(), (Float) rows.get(2).get("value"), 0.01f);
        assertEquals(context.getString(R.string.reportExtraBaggage), rows.get(2).get("standardName"));

        // The same man at 80 kg instead of 75 moves the weight row, index 0, from the standard
        // level to the over level.
        assertEquals(context.getString(R.string.reportExtraBaggage), engine.onRoleDateItem(weighIn(80, 500, man), man).get(0).get("standardName"));

        // a fat scale's reading without fat keeps only weight and BMI
        WeightEntity noFat = engine.onAddWeight(75, "75.0", (byte) 1, man);
        // Fat of -1 is set before filling; the report then shrinks to two rows.
        noFat.setAxunge(-1);
        standard.fillFatWithImpedance(noFat, man);
        assertEquals(2, engine.onRoleDateItem(noFat, man).size());
    }

    @Test
    public void storedCategoryInfoWithoutAListGivesNoCategories() {
        // An info object whose list was never set still yields empty lists rather than failing.
        engine.setJsonCategoryInfo(new JsonCategoryInfo());
        assertEquals(0, engine.getCategories().size());
        assertEquals(0, engine.onCategoryInfo().size());
    }

    @Test
    public void healthIndexSwitchesAddTheirRows() {
        WeightEntity e = weighIn(60, 600, woman);
        // Switches indexes "0" to "3" on with value 1. Their rows follow the eight base rows, at
        // positions 8 to 11.
        for (int i = 0; i < 4; i++) engine.setIndex("" + i, 1);
        ArrayList<Map<String, Object>> rows = engine.onRoleDateItem(e, woman);
        assertEquals(Arrays.asList(context.getString(R.string.detailProtein), context.getString(R.string.detailCorpulent),
                context.getString(R.string.reportBodyAge), context.getString(R.string.detailThinWeight)), names(rows).subList(8, 12));
        for (Map<String, Object> row : rows.subList(8, 12)) {
            assertNotNull(row.get("name") + " level", row.get("standardName"));
            // The value is turned into text first because a row may hold a Float or a String.
            assertTrue(row.get("name") + " value", Float.parseFloat("" + row.get("value")) > 0);
        }
        assertEquals(context.getString(R.string.reportStandard), rows.get(8).get("standardName"));
        assertEquals(context.getString(R.string.corState2), rows.get(9).get("standardName"));
    }

    @Test
    public void matchRolePicksTheRoleWhoseLastWeightIsWithinThreeKilograms() {
        // Last weights become 70 kg for role 1 and 52 kg for role 2.
        handAdd(70, man);
        handAdd(52, woman);
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(1, 2));
        // 71.5 is 1.5 from 70 and 19.5 from 52, so role 1 matches. 50 is 2 from 52, so role 2
        // matches. 61 is 9 from both, so no role matches and 0 comes back.
        assertEquals(1, engine.matchRole(71.5f, ids));
        assertEquals(2, engine.matchRole(50f, ids));
        assertEquals(0, engine.matchRole(61f, ids));
        // The list form keeps only roles in range: 53 is 1 from 52 but 17 from 70.
        assertEquals(2, engine.matchRole(53f).get(0).getId());
        assertEquals(1, engine.matchRole(53f).size());
    }

    @Test
    public void weightShowsInEachUnit() {
        // Codes are paired by index with the expected text and unit name. 70 kg is about 154.32
        // lb, which gives 154.3, and in stone:pound form 11 st plus 0.3 lb.
        int[] units = {1400, 1401, 1402, 1403};
        String[] values = {"70.0", "154.3", "140.0", "11:0.3"};
        String[] names = {"kg", "lb", "市斤", "st"};
        for (int i = 0; i < units.length; i++) {
            engine.setWeightUnit(units[i]);
            assertEquals(values[i], engine.getWeightExchangeValue(70f, "", (byte) 1));
            assertEquals(names[i], context.getString(engine.getWeightExchangeUnit()));
        }
        // the scale's own reading is shown in its unit; other units are converted from kg
        engine.setWeightUnit(1401);
        assertEquals("154.4", engine.getWeightExchangeValue(70f, "154.4", (byte) 0x11));
        engine.setWeightUnit(1400);
        assertEquals("70.0", engine.getWeightExchangeValue(70f, "154.4", (byte) 0x11));
        // The float overload returns the kilograms as a number while the unit is kg.
        assertEquals(70f, engine.getWeightExchangeValue(70f), 0);
    }
}
