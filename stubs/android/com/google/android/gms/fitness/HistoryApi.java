// Stand-in for Google Fit's History API (not served by any registry): keeps the data points a
// connected client inserts, and reads them back by type and time range.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Points are kept only in this process's memory and each call does its work before returning,
 * whereas Google Fit stores them in the user's history and completes calls asynchronously.
 */
public class HistoryApi {
    private final List<DataPoint> store = Collections.synchronizedList(new ArrayList<DataPoint>());

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (!client.isConnected()) return new PendingResult<>(new Status(false));
        store.addAll(dataSet.getDataPoints());
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
        if (!client.isConnected()) return new PendingResult<>(new Status(false));
        synchronized (store) {
            for (Iterator<DataPoint> it = store.iterator(); it.hasNext(); ) {
                DataPoint p = it.next();
                if (p.getDataType() == request.dataSet.getDataType() && p.getStartTime(TimeUnit.MILLISECONDS) >= request.start
                        && p.getEndTime(TimeUnit.MILLISECONDS) <= request.end) it.remove();
            }
        }
        store.addAll(request.dataSet.getDataPoints());
        return new PendingResult<>(new Status(true));
    }

    /** The newest points of the type within the range, at most the request's limit. */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        DataSet found = DataSet.create(new DataSource.Builder().setDataType(request.dataType).build());
        if (client.isConnected()) {
            List<DataPoint> points = new ArrayList<>();
            synchronized (store) {
                for (DataPoint p : store) {
                    long t = p.getEndTime(TimeUnit.MILLISECONDS);
                    if (p.getDataType() == request.dataType && t >= request.start && t <= request.end) points.add(p);
                }
            }
            for (int i = points.size() - 1; i >= 0 && (request.limit <= 0 || found.getDataPoints().size() < request.limit); i--) {
                found.add(points.get(i));
            }
        }
        return new PendingResult<>(new DataReadResult(found));
    }
}
