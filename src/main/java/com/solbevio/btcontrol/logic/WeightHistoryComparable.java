package com.solbevio.btcontrol.logic;

import com.solbevio.code.util.TimeUtil;

import java.util.Comparator;

/**
 * Orders history entries by time, newest first.
 */
public class WeightHistoryComparable implements Comparator<WeightHistoryHelp> {

    @Override
    public int compare(WeightHistoryHelp holder, WeightHistoryHelp holdert) {

        long currT = TimeUtil.getTimestamp(holdert.getWeightTime());
        long oldT = TimeUtil.getTimestamp(holder.getWeightTime());

        // The difference is reduced to its sign, because casting a long difference to int could
        // overflow and flip the order.
        long result = currT - oldT;
        return result > 0 ? 1 : ((result < 0) ? -1 : 0);
    }

}
