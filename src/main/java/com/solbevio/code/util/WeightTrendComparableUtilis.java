/*
 * Orders weight records by the timestamp TimeUtil.getTimestamp gives for each weight time,
 * earliest first.
 */
package com.solbevio.code.util;

import com.solbevio.mode.WeightEntity;

import java.util.Comparator;

public class WeightTrendComparableUtilis implements Comparator<WeightEntity> {
    @Override
    public int compare(WeightEntity lhs, WeightEntity rhs) {
        // 按称重时间升序排列
        long diff = TimeUtil.getTimestamp(rhs.getWeight_time())-TimeUtil.getTimestamp(lhs.getWeight_time());
        // Returning a fixed sign avoids casting the long difference to int.
        if(diff > 0){
            return -1;
        } else if(diff < 0) {
            return 1;
        } else{
            return 0;
        }
    }

}
