package com.solbevio.btlib.protocal;

/**
 * One user record as a multi-user scale keeps it: id, sex (1 male, 0 female), age in years,
 * height in cm and the last weight in tenths of a kilogram (0 when none).
 */
public class RoleInfo {
    public int roleId;
    public byte sex;
    public byte age;
    public byte height;
    public short weight;

    @Override
    public String toString() {
        // height is printed unsigned, so heights above 127 cm do not show as negative.
        return "roleId=" + roleId + ",sex=" + sex + ",age=" + age + ",height=" + (height & 0xff) + ",weight=" + weight;
    }
}
