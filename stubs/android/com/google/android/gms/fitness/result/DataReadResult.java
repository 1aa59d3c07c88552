// Stand-in for Google Fit (not served by any registry): what a read found, as one data set.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataReadResult {
    private final DataSet dataSet;

    public DataReadResult(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public List<Bucket> getBuckets() {
        return new ArrayList<>();
    }

    public List<DataSet> getDataSets() {
        return Collections.singletonList(dataSet);
    }
}
