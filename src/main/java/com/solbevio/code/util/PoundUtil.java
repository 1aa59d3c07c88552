/*
 * Reformats weight-difference strings, which are either a plain value or an "a:b" pair.
 * getChangeValue moves or drops a minus sign in the second part of a pair and returns any other
 * input unchanged. getChangeValue1 strips signs and, unless poundType is 1, prefixes a localized
 * gain or loss string chosen by whether the whole string contains "+". Input must be non-null. A
 * pair needs a non-empty second part: "5:" splits to one element, so reading part 1 throws.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.R;

public class PoundUtil {

    /**
     * @param compreWeightStr 原始比较体重字符串
     * @return 绝对值后处理的比较体重字符串
     * 比较体重单位，判断是否为英制，是，判断是否有负号，有，去除负号
     */
    public static String getChangeValue(String compreWeightStr) {
        // For "a:b" values, a minus in b is moved to the front when a is 0; for example "0:-3"
        // becomes "-0:3", while "-10:-3" becomes "-10:3".
        String endpoundCompre;
        // Only pairs whose second part holds a minus are changed; "10:3" and "7" come back
        // untouched.
        if (compreWeightStr.contains(":")) {
            String[] poundCompre = compreWeightStr.split(":");
            if (poundCompre[1].contains("-")) {
                // The comparison is exact, so "00" or "-0" takes the else branch.
                if (poundCompre[0].equals("0")) {
                    endpoundCompre = poundCompre[1].replace("-", "");
                    compreWeightStr = "-" + poundCompre[0] + ":" + endpoundCompre;
                } else {
                    endpoundCompre = poundCompre[1].replace("-", "");
                    compreWeightStr = poundCompre[0] + ":" + endpoundCompre;
                }
            }
        }
        return compreWeightStr;
    }

    /**
     * @param compreWeightStr 原始比较体重字符串
     * @return 英制比较体重字符串
     * 比较体重单位，判断是否为英制，是，判断是否有+或者-号，有，去除+或-号
     */
    public static String getChangeValue1(String compreWeightStr, int poundType, Context context) {
        String endpoundCompre1 = null;
        String endpoundCompre2 = null;
        if (compreWeightStr.contains(":")) {
            // The "+" test covers the whole string, so a mixed pair takes this branch. For
            // example, "-1:+2" with poundType 1 gives "-1:2", because part 0 has no "+" and keeps
            // its minus.
            if (compreWeightStr.contains("+")) {
                String[] poundCompre = compreWeightStr.split(":");
                if (poundCompre[0].contains("+")) {
                    endpoundCompre1 = poundCompre[0].replace("+", "");
                } else {
                    endpoundCompre1 = poundCompre[0];
                }
                if (poundCompre[1].contains("+")) {
                    endpoundCompre2 = poundCompre[1].replace("+", "");
                } else {
                    endpoundCompre2 = poundCompre[1];
                }
                // Context is read only when poundType is not 1.
                if (poundType == 1) {
                    compreWeightStr = endpoundCompre1 + ":" + endpoundCompre2;
                } else {
                    compreWeightStr = context.getResources().getString(R.string.food_add_weight) + endpoundCompre1 + ":" + endpoundCompre2;
                }
            } else {
                // Any pair without "+" is treated as a loss, even if it is unsigned: "1:2" with
                // poundType 0 gives the food_reduce_weight text followed by "1:2".
                String[] poundCompre = compreWeightStr.split(":");
                if (poundCompre[0].contains("-")) {
                    endpoundCompre1 = poundCompre[0].replace("-", "");
                } else {
                    endpoundCompre1 = poundCompre[0];
                }
                if (poundCompre[1].contains("-")) {
                    endpoundCompre2 = poundCompre[1].replace("-", "");
                } else {
                    endpoundCompre2 = poundCompre[1];
                }
                if (poundType == 1) {
                    compreWeightStr = endpoundCompre1 + ":" + endpoundCompre2;
                } else {
                    compreWeightStr = context.getResources().getString(R.string.food_reduce_weight) + endpoundCompre1 + ":" + endpoundCompre2;
                }
            }
        } else {

            // For example, "+1.5" with poundType 1 gives "1.5", while "-1.5" with poundType 2
            // gives the food_reduce_weight text followed by "1.5".
            if (compreWeightStr.contains("+")) {
                if (poundType == 1) {
                    compreWeightStr = compreWeightStr.replace("+", "");
                } else {
                    compreWeightStr = context.getResources().getString(R.string.food_add_weight) + compreWeightStr.replace("+", "");
                }

            } else {
                // An unsigned value such as "0" also lands here and, when poundType is not 1, gets
                // the loss prefix.
                if (poundType == 1) {
                    compreWeightStr = compreWeightStr.replace("-", "");
                } else {
                    compreWeightStr = context.getResources().getString(R.string.food_reduce_weight) + compreWeightStr.replace("-", "");
                }
            }

        }


        return compreWeightStr;
    }
}
