// Stand-in for Google Fit (not served by any registry): aggregated data sets (the stand-in makes none).
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class Bucket {
    public List<DataSet> getDataSets() {
        return new ArrayList<>();
    }
}
