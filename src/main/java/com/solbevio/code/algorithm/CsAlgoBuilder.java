package com.solbevio.code.algorithm;

/**
 * Body-composition estimates from height (cm), weight (kg), sex (1 man, 0 woman), age (years) and
 * the impedance r1 (ohm). Without an impedance the body fat is estimated from the BMI.
 */
public class CsAlgoBuilder {
    /** Mineral share of the fat-free mass (Brozek J et al., Ann N Y Acad Sci 1963;110:113-40). */
    private static final float MINERAL = 0.068f;

    private final float height, weight;
    private final byte sex;
    private final int age;
    /**
     * Every result except getOD is derived from ffm or tbw.
     */
    private final float ffm, tbw; // fat-free mass and total body water, kg

    public CsAlgoBuilder(float height, float weight, byte sex, int age, float r1) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        if (r1 > 0) {
            // Sun SS et al., Am J Clin Nutr 2003;77:331-40 (NHANES III): FFM and TBW from height²/R
            float hr = height * height / r1;
            // with at least 5 % body fat: the fat-free mass is at most 0.95 of the weight
            ffm = Math.min(0.95f * weight, sex == 1 ? -10.68f + 0.65f * hr + 0.26f * weight + 0.02f * r1 : -9.53f + 0.69f * hr + 0.17f * weight + 0.02f * r1);
            tbw = sex == 1 ? 1.2f + 0.45f * hr + 0.18f * weight : 3.75f + 0.45f * hr + 0.11f * weight;
        } else {
            // Deurenberg P et al., Br J Nutr 1991;65:105-14: body fat % from BMI, age and sex
            float bmi = weight / (height * height / 10000f);
            // The second form is for those under 16. sex is 1 or 0, so only men lose the 10.8
            // points. Example: BMI 24, age 30, man: 28.8 + 6.9 - 10.8 - 5.4 = 19.5 %.
            float fat = age >= 16 ? 1.2f * bmi + 0.23f * age - 10.8f * sex - 5.4f : 1.51f * bmi - 0.70f * age - 3.6f * sex + 1.4f;
            ffm = calLBM(weight, fat);
            // Pace N, Rathbun EN, J Biol Chem 1945;158:685-91: the fat-free mass is 73.2 % water
            tbw = 0.732f * ffm;
        }
    }

    /** Body fat, % of weight. */
    public float getBFR() { return round1((weight - ffm) / weight * 100); }

    /** Body water, % of weight. */
    public float getTBW() { return round1(tbw / weight * 100); }

    /** Bone (body mineral), kg. */
    public float getBMC() { return round1(MINERAL * ffm); }

    /** Muscle: fat-free mass without its mineral, % of weight. */
    public float getSLM() { return round1((1 - MINERAL) * ffm / weight * 100); }

    /** Basal metabolism, kcal/day (Katch-McArdle: 370 + 21.6 FFM). */
    public float getBMR() { return Math.round(370 + 21.6f * ffm); }

    /** Visceral fat level 1-30: the app's rating, rising with body fat and age, lower for women. */
    public float getVFAL() {
        float v = sex == 1 ? 0.5f * getBFR() + 0.1f * age - 6 : 0.4f * getBFR() + 0.1f * age - 8;
        // The level is clamped to 1-30, so very low or high body fat still gives a level in range.
        return Math.max(1, Math.min(30, Math.round(v)));
    }

    public float getOD() { return calOD(height, weight, sex, age); }

    public int getBodyAge() { return bodyAge(height, weight, sex, age, getBMR()); }

    /** Mifflin MD, St Jeor ST et al., Am J Clin Nutr 1990;51:241-7: expected basal metabolism. */
    public static float calBMR(float height, float weight, byte sex, int age) {
        return 10 * weight + 6.25f * height - 5 * age + (sex == 1 ? 5 : -161);
    }

    /**
     * Obesity degree, %: the weight over the standard weight at BMI 22 (Tokunaga K et al., Int J
     * Obes 1991;15:1-5).
     */
    public static float calOD(float height, float weight, byte sex, int age) {
        float standard = 22 * height * height / 10000f;
        // Example: 175 cm gives a standard weight of 67.375 kg, so 74 kg is about 9.8 %.
        return (weight - standard) / standard * 100;
    }

    /** Lean (fat-free) body mass, kg. */
    public static float calLBM(float weight, float axunge) {
        // axunge is body fat in %: 70 kg at 20 gives 56 kg.
        return weight * (1 - axunge / 100);
    }

    public static int calBodyAge(float height, float weight, byte sex, int age, float axunge) {
        // This is the same metabolism as getBMR, from a body fat % instead of an impedance.
        return bodyAge(height, weight, sex, age, 370 + 21.6f * calLBM(weight, axunge));
    }

    /** Protein, % of weight: what the fat-free mass holds besides water and mineral. */
    public static float calPM(float weight, byte sex, float axunge, float water) {
        // axunge and water are both % of weight; weight and sex are not used. Example: 20 % fat
        // and 55 % water give 80 x 0.932 - 55 = 19.56.
        return (100 - axunge) * (1 - MINERAL) - water;
    }

    /**
     * Body score 0-100, the app's rule: points off for the BMI away from 22, the body fat away from
     * the middle of its healthy range, muscle below that of the standard body and visceral fat
     * above 9.
     */
    public static float calScore(float height, float weight, byte sex, int age, float axunge, float muscleKg, float viscera) {
        float fatMid = sex == 1 ? 14 : 27;
        // The standard muscle is the weight at BMI 22 with the middle body fat, less its mineral.
        float standardMuscle = (1 - MINERAL) * calLBM(22 * height * height / 10000f, fatMid);
        float score = 100 - 2 * Math.abs(weight / (height * height / 10000f) - 22) - Math.abs(axunge - fatMid)
                - Math.max(0, standardMuscle - muscleKg) - Math.max(0, viscera - 9);
        return Math.max(0, Math.min(100, Math.round(score)));
    }

    /** Metabolic age: the age whose expected metabolism (calBMR) equals the measured one, within 10 years of the real age. */
    private static int bodyAge(float height, float weight, byte sex, int age, float bmr) {
        // calBMR falls 5 kcal per year of age. So the expected value at age 0, minus the measured
        // one, divided by 5, is the age with the same expectation.
        int metabolicAge = Math.round((calBMR(height, weight, sex, 0) - bmr) / 5);
        return Math.max(age - 10, Math.min(age + 10, metabolicAge));
    }

    private static float round1(float v) {
        return Math.round(v * 10) / 10f;
    }
}
