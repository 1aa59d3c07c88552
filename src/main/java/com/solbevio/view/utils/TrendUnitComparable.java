/*
 * Orders Unit objects from highest to lowest value by the sign of their difference.
 */
package com.solbevio.view.utils;

import java.util.Comparator;

public class TrendUnitComparable implements Comparator<Unit> {
    @Override
    public int compare(Unit lhs, Unit rhs) {
        // Subtracting lhs from rhs puts larger values first; 3 vs 5 gives 2, so 1. A NaN
        // difference fails both tests and yields 0.
        float flag=rhs.getValue()-lhs.getValue();
        return flag>0 ? 1 : flag<0 ? -1 : 0;
    }
}
