// Stand-in for Google Fit (not served by any registry): a data set replacing the points of an interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {
    public DataSet dataSet;
    public long start, end;

    public static final class Builder {
        private final DataUpdateRequest request = new DataUpdateRequest();

        public Builder setDataSet(DataSet dataSet) {
            request.dataSet = dataSet;
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            request.start = unit.toMillis(start);
            request.end = unit.toMillis(end);
            return this;
        }

        public DataUpdateRequest build() {
            return request;
        }
    }
}
