/*
 * Converts kilograms to and from pounds, jin and stone strings through a single pound factor,
 * rounding pounds to 0.1 and kilograms to 0.01 with float Math.round.
 */
package com.solbevio.btlib.util;

import java.util.Locale;

/**
 * Weight conversions between kilograms and the scale's other units (1 lb = 0.45359237 kg,
 * 1 st = 14 lb, 1 jin = 0.5 kg). Stone is written "st:lb", e.g. "10:3.5".
 */
public class WeightUnitUtil {
    private static final float KG_PER_LB = 0.45359237f;

    public static float KG2LB(float kg) {
        return round1(kg / KG_PER_LB);
    }

    public static float LB2KG(float lb) {
        return round2(lb * KG_PER_LB);
    }

    public static float JIN2KG(float jin) {
        return round2(jin / 2);
    }

    public static String KG2ST(float kg) {
        // Stone goes through whole tenths of a pound, so the stones and the remainder come from
        // integer math: 70 kg is 1543 tenths, which gives 11 st and 3 tenths, written "11:0.3".
        int tenthsLb = Math.round(kg / KG_PER_LB * 10);
        return (tenthsLb / 140) + ":" + String.format(Locale.US, "%.1f", (tenthsLb % 140) / 10f);
    }

    public static float ST2KG(String st) {
        String[] parts = st.split(":");
        float lb = Float.parseFloat(parts[0]) * 14 + (parts.length > 1 ? Float.parseFloat(parts[1]) : 0);
        return round2(lb * KG_PER_LB);
    }

    private static float round1(float v) {
        return Math.round(v * 10) / 10f;
    }

    private static float round2(float v) {
        return Math.round(v * 100) / 100f;
    }
}
