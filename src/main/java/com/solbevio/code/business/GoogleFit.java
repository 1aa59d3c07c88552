package com.solbevio.code.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.WeightEntity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a single shared Google Fit History API client used to write weight readings. The client is
 * static, so every instance sees the same connection, and the enabled flag lives in preferences so
 * it survives restarts.
 */
public class GoogleFit {
    private static GoogleFit instance;
    private final String TAG = getClass().getSimpleName();
    private FragmentActivity context;
    private PrefsUtil mPrefsUtil;
    private static GoogleApiClient mClient = null;
    private GoogleApiClient.ConnectionCallbacks googleFitCallbacks;

    public GoogleFit(FragmentActivity context) {
        this.context = context;
        mPrefsUtil = PrefsUtil.getInstance(context);
    }

    /**
     * Lazily creates the shared instance on first call. A call from another activity, such as the
     * one recreated after a rotation, gets a new instance that holds the new activity, so clients
     * built later use it; the shared client, if any, is kept.
     */
    public static GoogleFit getInstance(FragmentActivity context) {
        if (instance == null || instance.context != context) {
            instance = new GoogleFit(context);
        }
        return instance;
    }

    /**
     * The listener given here receives connection results only when the connect was not started to
     * upload a reading.
     */
    public void connect(GoogleApiClient.ConnectionCallbacks googleFitCallbacks) {
        this.googleFitCallbacks = googleFitCallbacks;
        if (mClient != null) {
            // An existing client is reused, and a fresh callback with no reading is registered on
            // it. Each call adds another callback, so repeated connects can notify the listener
            // more than once.
            mClient.reconnect();
            mClient.registerConnectionCallbacks(new ConnectCallback(null));
        } else {
            buildFitnessBody(null);
        }

    }

    /**
     * The flag is stored as the text "true" or "false". A missing key reads as "false", so the
     * feature starts off disabled.
     */
    public boolean isGoogleFitEnable() {
        return Boolean.parseBoolean(mPrefsUtil.getValue("cur_google_fit", "false"));
    }

    public void setGoogleFitEnable(boolean enable) {
        mPrefsUtil.setValue("cur_google_fit", enable + "");
    }

    /**
     * Turns the feature off but keeps the client object, so a later connect() can reconnect it.
     * Use close() to drop the client.
     */
    public void disconnect() {
        setGoogleFitEnable(false);
        if (mClient != null) {
            mClient.disconnect();
        }
    }

    public boolean isConnected() {
        return mClient != null ? mClient.isConnected() : false;
    }


    /**
     * Drops the client entirely, and its auto-management by the activity, so the next
     * buildFitnessBody() builds a new one with its scope.
     */
    public void close() {
        if (mClient != null) {
            mClient.stopAutoManage(context);
            mClient.disconnect();
            mClient = null;
        }
    }

    public static boolean isGooglePlayOK(Context context) {
        // Zero is ConnectionResult.SUCCESS, so this is true only when Play services is present and
        // usable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
    }

    /**
     * Scans the list of installed packages for the Fit app by its package name and stops at the
     * first match. A null list counts as not installed.
     */
    public static boolean isGoogleFitInstall(Context context) {
        boolean isyes = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.google.android.apps.fitness")) {
                    isyes = true;
                    break;
                }
            }
        }
        return isyes;
    }

    /**
     * Uploads a reading, connecting or building the client first if needed. With a null reading it
     * only connects, and the outer listener is told. Nothing happens when Play services is
     * unavailable.
     */
    public void buildFitnessBody(WeightEntity dataInfo) {
        if (isGooglePlayOK(context)) {
            if (mClient != null) {
                if (mClient.isConnected()) {
                    insertBodyData(dataInfo);
                } else {
                    // Stores the reading in a callback so the insert runs once onConnected fires.
                    mClient.registerConnectionCallbacks(new ConnectCallback(dataInfo));
                    mClient.connect();
                }
            } else {
                buildFitnessClient(
                        "https://www.googleapis.com/auth/fitness.body.write",
                        new ConnectCallback(dataInfo));
            }
        }
    }


    /**
     * Replaces the shared client. Auto-manage ties the connection to the activity's lifecycle and
     * uses client id 0, so only one auto-managed client may exist per activity.
     */
    public void buildFitnessClient(String scopeUri, GoogleApiClient.ConnectionCallbacks callbacks) {
        // Create the Google API Client
        mClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope(scopeUri))
                .addConnectionCallbacks(callbacks)
                .enableAutoManage(context, 0,
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                // Clearing the client, and its auto-management, makes the next
                                // buildFitnessBody() build a fresh one instead of retrying a
                                // failed one. The failure is passed to the outer listener as a
                                // suspension carrying the error code.
                                close();
                                setGoogleFitEnable(false);
                                if (googleFitCallbacks != null) {
                                    googleFitCallbacks.onConnectionSuspended(result.getErrorCode());
                                }
                                LogUtil.i(TAG, "Google Play services connection failed. Cause: " + result.toString());
                            }
                        }
                )
                .build();
    }

    private void insertBodyData(final WeightEntity dataInfo) {
        // The data set is built on the calling thread. The insert itself runs in the background,
        // because await() blocks and must not run on the main thread.
        new InsertAndVerifyDataTask(insertFitnessData(dataInfo)).execute();
    }

    /**
     * Create and return a {@link DataSet} of weight data for insertion using the History API.
     */
    private DataSet insertFitnessData(WeightEntity dataInfo) {
        LogUtil.i(TAG, "Creating a new data insert request.");

        // Create a data source
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_WEIGHT)
                .setStreamName(TAG + " - weight")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet dataSet = DataSet.create(dataSource);

        // A weight is an instantaneous sample, so the point gets a single timestamp rather than an
        // interval.
        DataPoint dataPoint =
                dataSet.createDataPoint().setTimestamp(TimeUtil.getTimestamp(dataInfo.getWeight_time()), TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(dataInfo.getWeight());
        dataSet.add(dataPoint);


        return dataSet;
    }

    /**
     * Reads at most one weight point from the past week, ending at the moment of the call, for
     * example from 7 days ago up to now.
     */
    public DataReadRequest queryFitnessData() {
        // Setting a start and end date using a range of 1 week before this moment.
        Calendar cal = Calendar.getInstance();
        java.util.Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // Subtracting a week also handles crossing a month or year boundary correctly.
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();

        java.text.DateFormat dateFormat = DateFormat.getDateInstance();
        LogUtil.i(TAG, "Range Start: " + dateFormat.format(startTime));
        LogUtil.i(TAG, "Range End: " + dateFormat.format(endTime));

        DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setLimit(1)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        return readRequest;
    }

    /**
     * Only logs the result. A non-empty set of buckets takes precedence over plain data sets.
     */
    public void printData(DataReadResult dataReadResult) {
        // If the DataReadRequest object specified aggregated data, dataReadResult will be returned
        // as buckets containing DataSets, instead of just DataSets.
        if (dataReadResult.getBuckets().size() > 0) {
            LogUtil.i(TAG, "Number of returned buckets of DataSets is: "
                    + dataReadResult.getBuckets().size());
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    dumpDataSet(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            LogUtil.i(TAG, "Number of returned DataSets is: "
                    + dataReadResult.getDataSets().size());
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                dumpDataSet(dataSet);
            }
        }
    }

    /**
     * Blocking update followed by a read-back. It must run off the main thread because of await().
     */
    public class UpdateAndVerifyDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Create a new dataset and update request.
            DataSet dataSet = updateFitnessData();

            long startTime = 0;
            long endTime = 0;
            // Take the start and end time of the data points as the window for the update.
            for(DataPoint dataPoint : dataSet.getDataPoints()) {
                startTime = dataPoint.getStartTime(TimeUnit.MILLISECONDS);
                endTime = dataPoint.getEndTime(TimeUnit.MILLISECONDS);
            }

            LogUtil.i(TAG, "Updating the dataset in the History API.");

            DataUpdateRequest request = new DataUpdateRequest.Builder()
                    .setDataSet(dataSet)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();

            com.google.android.gms.common.api.Status updateStatus =
                    Fitness.HistoryApi.updateData(mClient, request)
                            .await(1, TimeUnit.MINUTES);

            LogUtil.i(TAG, "updateStatus:" + updateStatus.toString());
            // The read-back runs only after a successful update, and it uses the same one-week
            // query as the insert path.
            if (!updateStatus.isSuccess()) {
                LogUtil.i(TAG, "There was a problem updating the dataset.");
            } else {
                LogUtil.i(TAG, "Data update was successful.");

                // Build a new data read request and verify the inserted value.
                DataReadRequest readRequest = queryFitnessData();

                // Invoke the History API to fetch the data with the specified query and await the
                // result of the read request.
                DataReadResult dataReadResult =
                        Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

                printData(dataReadResult);
            }
            return null;
        }
    }

    /**
     * Blocking insert followed by a read-back. The client is checked here because it may have been
     * cleared by a connection failure after the task was queued.
     */
    private class InsertAndVerifyDataTask extends AsyncTask<Void, Void, Void> {
        DataSet dataSet;

        public InsertAndVerifyDataTask(DataSet dataSet) {
            this.dataSet = dataSet;
        }

        protected Void doInBackground(Void... params) {
            LogUtil.i(TAG, "Inserting the dataset in the History API.");
            GoogleApiClient client = mClient;
            if (client != null) {
                com.google.android.gms.common.api.Status insertStatus =
                        Fitness.HistoryApi.insertData(client, dataSet).await(1, TimeUnit.MINUTES);

                /* Before querying the data, check to see if the insertion succeeded. */
                if (!insertStatus.isSuccess()) {
                    LogUtil.i(TAG, "There was a problem inserting the dataset.");
                } else {

                    /* At this point, the data has been inserted and can be read. */
                    LogUtil.i(TAG, "Data insert was successful!");

                    // Begin by creating the query.
                    DataReadRequest readRequest = queryFitnessData();

                    // Invoke the History API to fetch the data with the query and await the result of
                    // the read request.
                    DataReadResult dataReadResult =
                            Fitness.HistoryApi.readData(client, readRequest).await(1, TimeUnit.MINUTES);

                    printData(dataReadResult);
                }
            }
            return null;
        }
    }

    /**
     * Builds a data set holding one point of the fixed value 1000 as a weight. The point's
     * interval runs from 50 minutes ago until now.
     */
    private DataSet updateFitnessData() {
        LogUtil.i(TAG, "Creating a new data update request.");

        // Set a start and end time for our data, using a start time of 50 minutes before this moment.
        Calendar cal = Calendar.getInstance();
        java.util.Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE, 0-50);
        long startTime = cal.getTimeInMillis();

        // Create a data source
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_WEIGHT)
                .setStreamName(TAG + " - weight")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet dataSet = DataSet.create(dataSource);

        float weight = 1000f;
        DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);
        dataSet.add(dataPoint);

        return dataSet;
    }

    /**
     * Times are printed with the default time-only format, so the date part is not shown.
     */
    private void dumpDataSet(DataSet dataSet) {
        LogUtil.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        java.text.DateFormat dateFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            LogUtil.i(TAG, "Data point:");
            LogUtil.i(TAG, "\tType: " + dp.getDataType().getName());
            LogUtil.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            LogUtil.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for(Field field : dp.getDataType().getFields()) {
                LogUtil.i(TAG, "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));
            }
        }
    }

     /**
      * Carries an optional pending reading. If a reading is present, connecting uploads it. If
      * not, the outer listener is told that the connection succeeded.
      */
     class ConnectCallback implements GoogleApiClient.ConnectionCallbacks {
         private WeightEntity dataInfo;

        public ConnectCallback(WeightEntity dataInfo) {
            this.dataInfo = dataInfo;
        }

        @Override
        public void onConnected(Bundle bundle) {
            LogUtil.i(TAG, "Connected!!!");
            // A successful connection switches the feature on, whichever path started it.
            setGoogleFitEnable(true);
            if (dataInfo != null) {
                // The reading is inserted once; later connections of the client leave it alone.
                if (mClient != null) {
                    mClient.unregisterConnectionCallbacks(this);
                }
                insertBodyData(dataInfo);
            } else {
                if (googleFitCallbacks != null) {
                    googleFitCallbacks.onConnected(bundle);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                LogUtil.i(TAG, "Connection lost.  Cause: Network Lost.");
            } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                LogUtil.i(TAG, "Connection lost.  Reason: Service Disconnected");
            }
            // Any suspension disables the feature, even those with causes other than the two that
            // are logged.
            setGoogleFitEnable(false);
            if (googleFitCallbacks != null) {
                googleFitCallbacks.onConnectionSuspended(i);
            }
        }
    }
}
