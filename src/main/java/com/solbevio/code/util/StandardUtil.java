package com.solbevio.code.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's health standards (level boundaries of each indicator) and its unit rules. A standard
 * range holds the axis ends around the level boundaries: {min, boundaries..., max}.
 */
public class StandardUtil {

    public static final String MAN = "男";
    private static final String WOMAN = "女";
    private static final float KG_PER_LB = 0.45359237f;

    /**
     * COLORS and FACES are read in parallel: the face at an index belongs to the colour at the
     * same index. Add or remove entries in both together.
     */
    private static final int[] COLORS = {R.color.std_low, R.color.std_normal, R.color.std_over, R.color.std_high, R.color.std_severe, R.color.std_excellent};
    private static final int[] FACES = {R.mipmap.std_face_low, R.mipmap.std_face_normal, R.mipmap.std_face_over, R.mipmap.std_face_high, R.mipmap.std_face_severe, R.mipmap.std_face_excellent};

    /** Colours, level names and faces of each indicator's bands, lowest band first. */
    public enum StandardSet {
        WEIGHT(new int[]{R.color.std_low, R.color.std_normal, R.color.std_over, R.color.std_high},
                new int[]{R.string.reportSlim, R.string.reportStandard, R.string.reportExtraBaggage, R.string.reportObesity}),
        /**
         * The shared arrays come from constants declared above. A constant that borrows must come
         * after its source, because a later constant is still null here. The sets hold the same
         * array objects, so changing one set's array changes the other's.
         */
        BMI(WEIGHT.color, WEIGHT.standards),
        CORPULENT(new int[]{R.color.std_low, R.color.std_normal, R.color.std_over, R.color.std_high, R.color.std_severe},
                new int[]{R.string.corState1, R.string.corState2, R.string.corState3, R.string.corState4, R.string.corState5}),
        BODYAGE(new int[]{R.color.std_low, R.color.std_normal, R.color.std_excellent, R.color.std_excellent},
                new int[]{R.string.thinState1, R.string.thinState2, R.string.thinState3, R.string.thinState3}),
        BONE(new int[]{R.color.std_low, R.color.std_normal, R.color.std_excellent},
                new int[]{R.string.reportLow, R.string.reportStandard, R.string.reportExcellent}),
        GUMUSCLE(BONE.color, new int[]{R.string.reportLow, R.string.reportStandard, R.string.reportHigh}),
        GUMUSCLE1(BONE.color, BONE.standards),
        VISCERA(new int[]{R.color.std_low, R.color.std_normal, R.color.std_over, R.color.std_high},
                new int[]{R.string.reportLow, R.string.reportStandard, R.string.reportHigh, R.string.reportObesity}),
        METABOLISM(new int[]{R.color.std_low, R.color.std_normal, R.color.std_over}, GUMUSCLE.standards),
        PROTEIN(BONE.color, GUMUSCLE.standards);

        private final int[] color, standards, face;

        StandardSet(int[] color, int[] standards) {
            this.color = color;
            this.standards = standards;
            // A colour missing from COLORS gets face -1.
            face = new int[color.length];
            for (int i = 0; i < color.length; i++) {
                face[i] = faceOf(color[i]);
            }
        }

        public int[] getColor() { return color; }
        public int[] getStandards() { return standards; }
        public int[] getFace() { return face; }
    }

    private static StandardUtil instance;
    private static RoleInfo sRoleInfo;
    private Context context;
    /** Colour of a band to the face drawn for it. */
    public Map<Integer, Integer> mColorBiaoQingMap = new HashMap<Integer, Integer>();

    private StandardUtil(Context context) {
        // Only the application context is kept, so the singleton holds no Activity alive.
        this.context = context.getApplicationContext();
        for (int color : COLORS) {
            mColorBiaoQingMap.put(color, faceOf(color));
        }
    }

    public static StandardUtil getInstance(Context context) {
        // The first caller's context is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new StandardUtil(context);
        }
        return instance;
    }

    private static int faceOf(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) return FACES[i];
        }
        // No face for this colour.
        return -1;
    }

    /** 1 + the number of boundaries the value reaches. */
    private static int level(float value, float... bounds) {
        // Bounds must ascend, and a value equal to a bound counts as reaching it. With bounds
        // 18.5, 25, 30: 22 gives 2, 25 gives 3. No bounds gives 1.
        int level = 1;
        for (float bound : bounds) {
            if (value < bound) break;
            level++;
        }
        return level;
    }

    private static float[] inner(float[] range) {
        // Drops the two axis ends, so the range needs at least two entries. {10, 18.5, 25, 30, 40}
        // gives {18.5, 25, 30}.
        float[] bounds = new float[range.length - 2];
        System.arraycopy(range, 1, bounds, 0, bounds.length);
        return bounds;
    }

    private static float round1(double v) {
        // Rounds half up to one decimal: 22.46 gives 22.5.
        return Math.round(v * 10) / 10f;
    }

    // ---- text rules ----

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Hashes the UTF-8 bytes; the result is 32 lowercase hex digits.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, so callers need no try.
            throw new RuntimeException(e);
        }
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Letters of any script, digits, '_' and spaces. */
    public static boolean isNameOk(String name) {
        // An empty name fails, since at least one character is required.
        return name.matches("[\\p{L}\\p{N}_ ]+");
    }

    public static boolean isTextLengthLimitOver(String text, int limit) {
        return text.length() > limit;
    }

    // ---- role of a reading ----

    public static void setRoleInfo(RoleInfo role) {
        sRoleInfo = role;
    }

    public static RoleInfo getRoleInfo() {
        return sRoleInfo;
    }

    /** A reading filled for a role (height > 0) carries that role's sex, height and age; else the role's are used. */
    public static String getCalSex(RoleInfo role, WeightEntity entity) {
        // Sex 1 is read as MAN; any other value as WOMAN.
        return entity.getHeight() > 0 ? (entity.getSex() == 1 ? MAN : WOMAN) : role.getSex();
    }

    public static float getCalHeight(RoleInfo role, WeightEntity entity) {
        return entity.getHeight() > 0 ? entity.getHeight() : role.getHeight();
    }

    public static int getCalAge(RoleInfo role, WeightEntity entity) {
        return entity.getAge() > 0 ? entity.getAge() : ageAt(role.getBirthday(), entity.getWeight_time());
    }

    /** Full years from the birthday (yyyy-MM-dd) to the time of the reading (now when it has none). */
    private static int ageAt(String birthday, String time) {
        // Only the leading "yyyy-MM-dd" is read, so a full date-time works too.
        if (time == null) {
            time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        }
        int age = Integer.parseInt(time.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
        // Month and day are zero-padded, so comparing them as text orders them. Born 1990-06-15,
        // read on 2020-06-14: 30 - 1 = 29.
        return time.substring(5, 10).compareTo(birthday.substring(5, 10)) < 0 ? age - 1 : age;
    }

    private static byte sexCode(String sex) {
        return (byte) (MAN.equals(sex) ? 1 : 0);
    }

    // ---- BMI and weight (WHO BMI classes: 18.5, 25, 30) ----

    public float getBMI(float height, float weight) {
        // Height in cm. 160 cm and 64 kg: 64 / 2.56 = 25.0. A height of 0 gives 0, with no
        // division.
        return height > 0 ? round1(weight / (height * height / 10000f)) : 0;
    }

    /** Standard weight: BMI 22. */
    public static float getBW(byte sex, int height) {
        // 160 cm: 22 * 2.56 = 56.32, giving 56.3.
        return round1(22 * height * height / 10000f);
    }

    public static float[] getBMIStandardRange1() {
        // A new array each call, because getWeightStandardRange1 writes into it.
        return new float[]{10, 18.5f, 25, 30, 40};
    }

    public static float[] getWeightStandardRange1(float height) {
        float[] range = getBMIStandardRange1();
        for (int i = 0; i < range.length; i++) {
            // Each BMI point becomes a weight. For 160 cm: {25.6, 47.4, 64, 76.8, 102.4}.
            range[i] = round1(range[i] * height * height / 10000f);
        }
        return range;
    }

    /** The normal weight range of a height: BMI 18.5 to 25. */
    public static float[] getWeightStandard(float height) {
        float[] range = getWeightStandardRange1(height);
        return new float[]{range[1], range[2]};
    }

    public static int getBmiLevel(WeightEntity entity) {
        return level(entity.getBmi(), inner(getBMIStandardRange1()));
    }

    /** The band of the weight in the weight range of the reading's height. */
    public static int getBmiLevelNew(WeightEntity entity) {
        // Without a height, the stored BMI is banded instead.
        if (entity.getHeight() <= 0) return getBmiLevel(entity);
        return level(entity.getWeight(), inner(getWeightStandardRange1(entity.getHeight())));
    }

    /** [level name, colour] of a goal weight against the normal range [low, high]. */
    public List<Integer> getHealthStatus(float low, float high, float cur, List<Integer> colors) {
        // Both ends count as standard: cur == low and cur == high give 1.
        int i = cur < low ? 0 : cur <= high ? 1 : 2;
        List<Integer> status = new ArrayList<Integer>();
        status.add(new int[]{R.string.reportSlim, R.string.reportStandard, R.string.reportExtraBaggage}[i]);
        // colors needs at least three entries.
        status.add(colors.get(i));
        return status;
    }

    // ---- body composition standards ----

    /** Gallagher D et al., Am J Clin Nutr 2000;72:694-701: healthy, overweight and obese body fat by sex and age. */
    public static float[] getAxungeStandardRange(String sex, int age) {
        float[][] bounds = {{8, 20, 25}, {11, 22, 28}, {13, 25, 30}, {21, 33, 39}, {23, 34, 40}, {24, 36, 42}};
        // Rows 0-2 are men, 3-5 women; any sex other than MAN uses the women's rows. The column is
        // age under 40, 40-59, 60 and over. A woman of 45 gets {0, 23, 34, 40, 50}.
        float[] b = bounds[(MAN.equals(sex) ? 0 : 3) + (age < 40 ? 0 : age < 60 ? 1 : 2)];
        return new float[]{0, b[0], b[1], b[2], 50};
    }

    /** Muscle of a body whose fat is at the upper and at the middle of the healthy range (20-39 years). */
    public static float[] getGuMuscleStandardRange(String sex) {
        return MAN.equals(sex) ? new float[]{60, 74.6f, 80.2f, 90} : new float[]{50, 62.4f, 68f, 85};
    }

    public static float[] getWaterStandardRange(String sex, int age) {
        if (MAN.equals(sex)) {
            return age <= 30 ? new float[]{37.8f, 53.6f, 57f, 66f} : new float[]{37.8f, 52.3f, 55.6f, 66f};
        }
        return age <= 30 ? new float[]{37.8f, 49.5f, 52.9f, 66f} : new float[]{37.8f, 48.1f, 51.5f, 66f};
    }

    /** Body mineral of a normal fat-free mass (men 50-62 kg, women 38-47 kg). */
    public static float[] getBoneStandardRange(String sex, int age) {
        return MAN.equals(sex) ? new float[]{2f, 3.4f, 4.2f, 6f} : new float[]{1.5f, 2.6f, 3.2f, 4.5f};
    }

    /** 90 %, 100 % and 110 % of the expected basal metabolism (CsAlgoBuilder.calBMR). */
    public static float[] getMetabolismStandardRange(RoleInfo role, WeightEntity entity) {
        // Uses the reading's own weight, with the role's data where the reading has none.
        float bmr = CsAlgoBuilder.calBMR(getCalHeight(role, entity), entity.getWeight(), sexCode(getCalSex(role, entity)), getCalAge(role, entity));
        // BMR 1500 gives {1350, 1500, 1650}.
        return new float[]{Math.round(bmr * 0.9f), Math.round(bmr), Math.round(bmr * 1.1f)};
    }

    public float[] getCORLevelNums() {
        return new float[]{-10, 10, 20, 50};
    }

    public static int getAxungeLevel(RoleInfo role, WeightEntity entity) {
        return level(entity.getAxunge(), inner(getAxungeStandardRange(getCalSex(role, entity), getCalAge(role, entity))));
    }

    public static int getMuscleLevel(RoleInfo role, WeightEntity entity) {
        return level(entity.getMuscle(), inner(getGuMuscleStandardRange(getCalSex(role, entity))));
    }

    public static int getWaterLevel(RoleInfo role, WeightEntity entity) {
        return level(entity.getWater(), inner(getWaterStandardRange(getCalSex(role, entity), getCalAge(role, entity))));
    }

    /** 0 low, 1 standard, 2 excellent. */
    public static int getBoneLevel(RoleInfo role, WeightEntity entity) {
        // Minus 1 makes this level 0-based, unlike the others; BONE has three bands.
        return level(entity.getBone(), inner(getBoneStandardRange(getCalSex(role, entity), getCalAge(role, entity)))) - 1;
    }

    public static int getMetabolismLevel(RoleInfo role, WeightEntity entity) {
        float[] range = getMetabolismStandardRange(role, entity);
        // Only the 90 % and 110 % values are bounds: 1 below, 2 within, 3 above.
        return level(entity.getMetabolism(), range[0], range[2]);
    }

    public static int getVisceraLevel(WeightEntity entity) {
        return level(entity.getViscera(), 1, 9, 14);
    }

    public static int getProteinLevel(float protein) {
        return level(protein, 16, 20);
    }

    public static int getCorpulentLevel(float od) {
        // Same bounds as getCORLevelNums; keep the two in step.
        return level(od, -10, 10, 20, 50);
    }

    /** Against the lean mass of the standard weight with body fat at the ends of its healthy range. */
    public static int getThinLevel(float thinWeight, RoleInfo role, WeightEntity entity) {
        String sex = getCalSex(role, entity);
        float[] fat = getAxungeStandardRange(sex, getCalAge(role, entity));
        // Height is cut to whole cm.
        float standard = getBW(sexCode(sex), (int) getCalHeight(role, entity));
        float high = CsAlgoBuilder.calLBM(standard, fat[1]);
        // Bounds are the lean mass at fat[2], then at fat[1], then 10 % over that. level() needs
        // them ascending.
        return level(thinWeight, CsAlgoBuilder.calLBM(standard, fat[2]), high, high * 1.1f);
    }

    public float getProtein(WeightEntity entity, RoleInfo role) {
        return DataEngine.getProtein(entity, role);
    }

    public float getOD(WeightEntity entity) {
        // Uses the role stored in prefs, not one passed in.
        RoleInfo role = PrefsUtil.getInstance(context).getRoleInfo();
        return CsAlgoBuilder.calOD(getCalHeight(role, entity), entity.getWeight(), sexCode(getCalSex(role, entity)), getCalAge(role, entity));
    }

    // ---- readings ----

    public WeightEntity csDeviceDataToRoleDataInfo(CsFatScale fatScale) {
        WeightEntity entity = new WeightEntity();
        entity.setAccount_id(PrefsUtil.getInstance(context).getAccountInfo().getId());
        entity.setRole_id(fatScale.getRoleId());
        entity.setWeight((float) fatScale.getWeight());
        entity.setScaleWeight(fatScale.getScaleWeight());
        entity.setScaleProperty(fatScale.getScaleProperty());
        entity.setR1(fatScale.getImpedance());
        entity.setWeight_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(fatScale.getWeighingDate()));
        entity.setSync_time("0000-00-00 00:00:00");
        // A stored record of a known member gets its body composition as a live reading does.
        RoleInfo role = fatScale.isHistoryData() ? DataEngine.getInstance(context).findRole(fatScale.getRoleId()) : null;
        if (role != null) {
            fillFatWithImpedance(entity, role);
        }
        return entity;
    }

    /**
     * Gives the reading to the role and fills its BMI and, from the impedance r1 (or from the BMI
     * when a reading without r1 has no fat value yet), its body composition and score. A fat value
     * below 0 marks a reading measured without fat: it keeps only weight and BMI.
     */
    public void fillFatWithImpedance(WeightEntity entity, RoleInfo role) {
        byte sex = sexCode(role.getSex());
        int age = ageAt(role.getBirthday(), entity.getWeight_time());
        entity.setRole_id(role.getId());
        entity.setHeight(role.getHeight());
        entity.setSex(sex);
        entity.setAge(age);
        // BMI is capped at 40, the top of the BMI axis.
        entity.setBmi(Math.min(getBMI(role.getHeight(), entity.getWeight()), 40));
        entity.setBw(getBW(sex, role.getHeight()));
        // The role fields and BMI are set before this return, so even a fat-less reading carries
        // them. A reading without r1 whose fat is 0 still runs the builder.
        if (entity.getR1() <= 0 && entity.getAxunge() != 0) return;
        CsAlgoBuilder builder = new CsAlgoBuilder(role.getHeight(), entity.getWeight(), sex, age, entity.getR1());
        entity.setAxunge(builder.getBFR());
        entity.setWater(builder.getTBW());
        entity.setMuscle(builder.getSLM());
        entity.setBone(builder.getBMC());
        entity.setMetabolism(builder.getBMR());
        entity.setViscera(builder.getVFAL());
        entity.setBody_age(builder.getBodyAge());
        // Scored last, because the score reads the fields filled above.
        entity.setScore(DataEngine.getInstance(context).calculateScore(entity, role));
    }

    public void fillFatWithImpedance(List<WeightEntity> entities, RoleInfo role) {
        for (WeightEntity entity : entities) {
            fillFatWithImpedance(entity, role);
        }
    }

    // ---- units: kg 1400, lb 1401, jin 1402, st 1403 ----

    /** Unit code of a scale property: bits 3-4 name the unit the scale showed (0 kg, 1 jin, 2 lb, 3 st). */
    private static final int[] SCALE_UNITS = {PrefsUtil.METRIC, PrefsUtil.JIN, PrefsUtil.INCH, PrefsUtil.ST};

    private static int weightUnit(Context context) {
        return PrefsUtil.getInstance(context).getIntWeightUnit();
    }

    private static double toUnit(int unit, float kg) {
        switch (unit) {
            // 70 kg is 154.3 lb, 140 jin or 11.02 st. PrefsUtil.INCH is the pound code here.
            case PrefsUtil.INCH: return kg / KG_PER_LB;
            case PrefsUtil.JIN: return kg * 2;
            case PrefsUtil.ST: return kg / KG_PER_LB / 14;
            default: return kg;
        }
    }

    /** The weight as a number in the chosen unit, one decimal (stones for st). */
    public static float getWeightExchangeValue(Context context, float weight) {
        return round1(toUnit(weightUnit(context), weight));
    }

    public float getWeightExchangeValue(float weight) {
        return getWeightExchangeValue(context, weight);
    }

    /**
     * The weight as text in the chosen unit, "st:lb" for st. The scale's own reading is shown when
     * the scale weighed in the chosen unit; else the kilograms are converted, with as many
     * decimals as bits 0-1 of the property give (one when they give none).
     */
    public static String getWeightExchangeValue(Context context, float weight, String scaleWeight, byte scaleProperty) {
        int unit = weightUnit(context);
        // The mask keeps the index within SCALE_UNITS (0-3). An empty or null scaleWeight always
        // falls through to conversion.
        if (!TextUtils.isEmpty(scaleWeight) && SCALE_UNITS[(scaleProperty >> 3) & 3] == unit) {
            return scaleWeight;
        }
        if (unit == PrefsUtil.ST) {
            return WeightUnitUtil.KG2ST(weight);
        }
        // Locale.US keeps '.' as the decimal sign. Property bits 0-1 = 2 give "%.2f"; 0 gives one
        // decimal.
        return String.format(Locale.US, "%." + Math.max(1, scaleProperty & 3) + "f", toUnit(unit, weight));
    }

    public String getWeightExchangeValue(float weight, String scaleWeight, byte scaleProperty) {
        return getWeightExchangeValue(context, weight, scaleWeight, scaleProperty);
    }

    /** The weight as "st:lb" whatever the chosen unit. */
    public String onWeight(Context context, float weight, String scaleWeight, byte scaleProperty) {
        // Does not depend on the chosen unit.
        boolean stone = !TextUtils.isEmpty(scaleWeight) && SCALE_UNITS[(scaleProperty >> 3) & 3] == PrefsUtil.ST;
        return stone ? scaleWeight : WeightUnitUtil.KG2ST(weight);
    }

    public int getWeightExchangeUnit() {
        switch (weightUnit(context)) {
            case PrefsUtil.INCH: return R.string.pounds;
            case PrefsUtil.JIN: return R.string.jin;
            case PrefsUtil.ST: return R.string.stalias;
            default: return R.string.kg;
        }
    }

    /** Converts between "KG", "LB", "JIN" and "ST", two decimals. */
    public float getExchangeWeight(float value, String from, String to) {
        // Unknown names count as kg. 10 LB to KG: 4.5359, giving 4.54.
        return Math.round(value * kgPer(from) / kgPer(to) * 100) / 100f;
    }

    private static float kgPer(String unit) {
        return "LB".equalsIgnoreCase(unit) ? KG_PER_LB : "JIN".equalsIgnoreCase(unit) ? 0.5f : "ST".equalsIgnoreCase(unit) ? KG_PER_LB * 14 : 1;
    }

    /** Converts between "cm", "feet" and "inch". */
    public float getExchangeLength(float value, String from, String to) {
        return value * cmPer(from) / cmPer(to);
    }

    private static float cmPer(String unit) {
        // Unknown names count as cm.
        return "feet".equalsIgnoreCase(unit) ? 30.48f : "inch".equalsIgnoreCase(unit) ? 2.54f : 1;
    }

    /** {feet, inches} of a height in cm, to the nearest inch. */
    public int[] ExchangeUnitCmToFeetAndInch(float cm) {
        // 170 cm is 66.9, rounded to 67 inches: {5, 7}.
        int inches = Math.round(cm / 2.54f);
        return new int[]{inches / 12, inches % 12};
    }

    /** The change from the previous weight, signed, in the chosen unit. */
    public String getCompare(WeightEntity entity, float lastWeight) {
        float diff = round1(entity.getWeight() - lastWeight);
        // The sign is added here because the absolute value is converted. A change under 0.05 kg
        // rounds to 0 and gets no sign. Property 1 with an empty scale weight gives one decimal.
        return (diff > 0 ? "+" : diff < 0 ? "-" : "") + getWeightExchangeValue(context, Math.abs(diff), "", (byte) 1);
    }

    /**
     * The best weight in thirty days: above the goal (mode 1) losing 0.5 kg a week, a safe pace,
     * but not below the goal; at or below it (mode 0) the weight kept.
     */
    public String getThirtyDayBestWeight(int mode, WeightEntity entity, RoleInfo role) {
        // 0.5 * 30 / 7 is about 2.14 kg. Any mode other than 1 keeps the current weight.
        float weight = mode == 1 ? Math.max(role.getWeight_goal(), entity.getWeight() - 0.5f * 30 / 7) : entity.getWeight();
        return getWeightExchangeValue(context, weight, "", (byte) 1);
    }
}
