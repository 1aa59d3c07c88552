/*
 * Sorts weight history rows newest first by turning each weightTime into a timestamp with
 * TimeUtil.getTimestamp.
 */
package com.solbevio.btcontrol.logic;

import com.solbevio.code.util.TimeUtil;

import java.util.Comparator;

public class WeightHistoryComparable implements Comparator<WeightHistoryHelp> {

    @Override
    public int compare(WeightHistoryHelp first, WeightHistoryHelp second) {

        long secondTime = TimeUtil.getTimestamp(second.getWeightTime());
        long firstTime = TimeUtil.getTimestamp(first.getWeightTime());

        long result = secondTime - firstTime;
        // Returns only the sign rather than casting the long difference, which could overflow an
        // int.
        return result > 0 ? 1 : ((result < 0) ? -1 : 0);
    }

}
