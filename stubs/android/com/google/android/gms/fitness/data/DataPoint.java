// Stand-in for Google Fit (not served by any registry): a sample of a data type over a time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final Map<Field, Value> values = new HashMap<>();
    private long start, end;

    DataPoint(DataType dataType) {
        this.dataType = dataType;
    }

    public DataPoint setTimestamp(long time, TimeUnit unit) {
        start = end = unit.toMillis(time);
        return this;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        start = unit.toMillis(startTime);
        end = unit.toMillis(endTime);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(start, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(end, TimeUnit.MILLISECONDS);
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Any field gets a value here, even one outside this point's data type, for which Google Fit
     * throws IllegalArgumentException.
     */
    public Value getValue(Field field) {
        Value v = values.get(field);
        if (v == null) values.put(field, v = new Value());
        return v;
    }
}
