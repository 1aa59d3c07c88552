/*
 * Shows the weight history as a month-grouped list that grows as the user scrolls down or taps
 * load more. Each page is fetched on a background AsyncTask ending at the time of the last shown
 * row and merged into monthMap by the yyyy-MM prefix of its weight time. iteratorMap then rebuilds
 * historyHelps from the whole map, with one header per month carrying a first-to-last change and
 * one row per record carrying its change against the next record; the rows are sorted and handed
 * to the adapter. The adapter calls back here to delete a record, collapse or expand a month, or
 * ask for the next page, and loadingMore and noMoreData gate the scroll and tap requests.
 */
package com.solbevio.btcontrol.activity.report;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.adapter.HistoryRecyclerviewAdapter;
import com.solbevio.btcontrol.logic.DataLogic;
import com.solbevio.btcontrol.logic.WeightHistoryComparable;
import com.solbevio.btcontrol.logic.WeightHistoryHelp;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.DecimalFormatUtils;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PoundUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.dialog.SimpleDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportActivity extends CommonWhiteActivity implements HistoryRecyclerviewAdapter.ItemListener {
    public static final String TAG = "HistoryActivity";
    RecyclerView recyclerView;
    /**
     * Records keyed by the first seven characters of their weight time, the year and month; it
     * accumulates across pages, and each rebuild reads all of it.
     */
    HashMap<String,List<WeightEntity>> monthMap;
    HistoryRecyclerviewAdapter adapter;
    DataLogic dataLogic;
    private DataEngine dataEngine;
    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<WeightHistoryHelp>historyHelps;
    private View rootView;
    private TextView weightType;
    private StandardUtil mStandardUtil;
    private LinearLayout emptyLayout;
    private TextView emptyTipText;
    private ApiImpl api;
    /**
     * True while a page task runs, so scrolling or tapping does not start a second one.
     */
    private boolean loadingMore = false;
    /**
     * Set once a page comes back short; after that scrolling and tapping request no further page.
     */
    private boolean noMoreData = false;
    private LoadMoreTask loadMoreTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_report, getString(R.string.History));
        initView();
        initValue();
    }
    private void initValue() {
        dataLogic = DataLogic.init(this);
        monthMap = new HashMap<String, List<WeightEntity>>();

        historyHelps = new ArrayList<>();

        weightType.setText(getString(R.string.reportWeight, getString(mStandardUtil.getWeightExchangeUnit())));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HistoryRecyclerviewAdapter(this, historyHelps);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.i(TAG, "+++上拉加载更多+++");
                dealWithLoadMore(dy, linearLayoutManager);
            }
        });
        // The first page ends at the current date and time, so it starts from now.
        executeLoadMore(TimeUtil.getCurDateAndTime());
        adapter.setItemListener(this);
    }

    private void initView() {
        weightType = (TextView) findViewById(R.id.weightType);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
        emptyTipText = (TextView)findViewById(R.id.emptyTipText);
        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        mStandardUtil = StandardUtil.getInstance(this);
        dataEngine = DataEngine.getInstance(this);
    }

    private void dealWithLoadMore(int dy, LinearLayoutManager linearLayoutManager) {
        // Only downward scrolls, where dy is above zero, can trigger a page.
        if (dy > 0) {
            /**
             * 加载更多
             */
            int totalItemCount = linearLayoutManager.getItemCount();
            // First visible plus the visible child count reaching the total means the end of the
            // list is on screen.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            //加载更多功能的代码
            int visibleItemCount =  linearLayoutManager.getChildCount();
            if (!loadingMore && !noMoreData) {
                // For example, with 12 rows loaded, first visible position 5 and 7 children on
                // screen, 5 + 7 = 12 reaches the total and the next page is requested.
                if (firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                    loadingMore = true;
                    // The next page ends at the last row's weight time; for a collapsed month that
                    // row is its header, which iteratorMap gives the time of the month's last
                    // record.
                    executeLoadMore(historyHelps.get(historyHelps.size() - 1).getWeightTime());
                }
            }
        }
    }

    private void executeLoadMore(String endtime) {
        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute(endtime);
    }
    /**
     * The query runs off the main thread, and onPostExecute runs on the main thread, where the
     * map, the rows and the adapter are updated.
     */
    private class LoadMoreTask extends AsyncTask<String, Object, List<WeightEntity>>{

        @Override
        protected List<WeightEntity> doInBackground(String... strings) {
            String endTime = strings[0];
            return loadData(endTime,100);
        }

        @Override
        protected void onPostExecute(List<WeightEntity> weightEntities) {
            super.onPostExecute(weightEntities);
            tidyMap(weightEntities);
            // A page of fewer than 15 records is taken as the last one: 9 records set noMoreData
            // and tell the adapter, while 15 or more keep paging open.
            if (weightEntities.size() < 15){
                noMoreData = true;
                adapter.setNoMoreData(true);
            }
            // Cleared only after the page has been merged and the rows rebuilt.
            loadingMore = false;
        }
    }

    /**
     * Sleeps period milliseconds (100 from the task) before querying; an interrupt only prints its
     * trace, and the query still runs.
     */
    public List<WeightEntity> loadData(String endTime, long period){
        try {
            Thread.sleep(period);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return (List<WeightEntity>) dataLogic.findHistoryWeightByEndTime(endTime);
    }
    /**
     * Month headers in yyyy-MM form that the user has collapsed; hideMonth toggles entries and
     * iteratorMap reads them.
     */
    public List<String> closeMonth = new ArrayList<>();
    public void tidyMap(List<WeightEntity>tempEntities){

        for (WeightEntity weightEntity : tempEntities){
            // Within a month, records keep the order in which they arrived across pages.
            String month = weightEntity.getWeight_time().substring(0,7);
            if (monthMap.containsKey(month)){
                monthMap.get(month).add(weightEntity);
            }else {
                List<WeightEntity>weightEntities = new ArrayList<>();
                weightEntities.add(weightEntity);
                monthMap.put(month,weightEntities);
            }
        }
        iteratorMap();
    }
    public void iteratorMap(){
        // The row list is rebuilt from scratch on each call, so it reflects all of monthMap and
        // closeMonth at that moment.
        historyHelps.clear();
        Iterator<Map.Entry<String, List<WeightEntity>>> iterator = monthMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, List<WeightEntity>> entry = iterator.next();
            List<WeightEntity>monthWeightEntities = entry.getValue();
            for (int i = 0 ; i < monthWeightEntities.size() ; i++ ){
                WeightEntity weightEntity = monthWeightEntities.get(i);
                WeightHistoryHelp historyHelp = new WeightHistoryHelp();
                // The header of a month is built alongside its first record.
                if (i == 0){
                    String headDate = TimeUtil.dateFormatChange(weightEntity.getWeight_time(),"yyyy-MM-dd HH:mm","yyyy-MM");
                    String headCompre;
                    if (monthWeightEntities.size() == 1){
                        //这个月的第一条数据，且本月仅又一条数据
                        headCompre = "- -/- -";
                    }else {
                        //这个月的第一条数据，但是本月有多条数据，则最旧的数据为这个月最后一条数据
                        WeightEntity lastWeight = monthWeightEntities.get(monthWeightEntities.size() - 1);
                        // For example, first 70.0 and last 72.5 give -2.5, which is formatted from
                        // its absolute value and prefixed with '-'; a zero change also gets '-'
                        // here because the test is <= 0.
                        float compreWeight = weightEntity.getWeight() - lastWeight.getWeight();
                        String compreWeightStr = mStandardUtil.getWeightExchangeValue(this,Math.abs(compreWeight),"", (byte) 1);
                        compreWeightStr = (compreWeight <= 0) ? "-" + compreWeightStr : "+" + compreWeightStr;
                        String compreAxungeStr = "- -";
                        // The fat change is shown only when both records have a fat value above
                        // zero; otherwise it stays "- -".
                        if (weightEntity.getAxunge() > 0f && lastWeight.getAxunge() > 0f){
                            float changeAxunge = weightEntity.getAxunge() - lastWeight.getAxunge();
                            compreAxungeStr = changeAxunge <= 0 ? "-" + DecimalFormatUtils.getOne(Math.abs(changeAxunge)) : "+" + DecimalFormatUtils.getOne(Math.abs(changeAxunge));
                        }
                        headCompre = compreWeightStr + "/" + compreAxungeStr;
                    }
                    WeightHistoryHelp.HeadEntity headEnty = new WeightHistoryHelp.HeadEntity(headDate,headCompre);
                    historyHelp.setHeadEntity(headEnty);
                    // A collapsed month contributes only its header row, marked with a bottom view
                    // and given the month's last record time, and the loop over that month stops.
                    if (closeMonth.contains(headDate)){
                        LogUtil.i(TAG,"++关闭这个月的回调++" + headDate);
                        historyHelp.setHaveBottomView(true);
                        historyHelp.setWeightTime(monthWeightEntities.get(monthWeightEntities.size() - 1).getWeight_time());
                        historyHelps.add(historyHelp);
                        break;
                    }
                }
                // The last record of each month closes the group with a bottom view.
                if (i == monthWeightEntities.size() - 1){
                    historyHelp.setHaveBottomView(true);
                }
                WeightEntity upWeightEntity = null;
                // Each row compares against the following record in the month list; the last row
                // has none and gets the "- - " placeholders.
                if (i + 1 < monthWeightEntities.size()){
                    upWeightEntity = monthWeightEntities.get(i + 1);
                }
                historyHelp.setWeightTime(weightEntity.getWeight_time());
                historyHelp.setWeightEntity(weightEntity);
                historyHelp.setWeight(mStandardUtil.getWeightExchangeValue(this,weightEntity.getWeight(),weightEntity.getScaleWeight(), weightEntity.getScaleproperty()));
                // Fat is shown as stored, or as "- -" when it is zero or negative.
                historyHelp.setAxunge(weightEntity.getAxunge() <= 0 ? "- -" : weightEntity.getAxunge() + "");
                if (upWeightEntity != null){
                    float compreWeight = weightEntity.getWeight() - upWeightEntity.getWeight();
                    String compreWeightStr = mStandardUtil.getWeightExchangeValue(this,compreWeight,"", (byte) 1);
                    // Here the signed value is formatted, so a negative change may already carry
                    // its '-', which is added only if missing; a zero change gets '+'. For
                    // example, 70.0 against 70.4 gives -0.4.
                    if (compreWeight >= 0) {
                        compreWeightStr = "+" + compreWeightStr;
                    } else if (!compreWeightStr.contains("-")) {
                        compreWeightStr = "-" + compreWeightStr;
                    }
                    compreWeightStr = PoundUtil.getChangeValue(compreWeightStr);
                    String compreAxungeStr = "- -";
                    if (weightEntity.getAxunge() > 0f && upWeightEntity.getAxunge() > 0f){
                        float calValue = weightEntity.getAxunge() - upWeightEntity.getAxunge();
                        // Zero is handled with the negatives and gets a leading '-' unless the
                        // formatter already added one.
                        if (calValue > 0){
                            compreAxungeStr = "+" + DecimalFormatUtils.getOne(calValue);
                        }else {
                            compreAxungeStr = DecimalFormatUtils.getOne(calValue);
                            if (!compreAxungeStr.contains("-")){
                                compreAxungeStr = "-" + compreAxungeStr;
                            }
                        }
                    }
                    historyHelp.setCompareWeight(compreWeightStr);
                    historyHelp.setCompareAxunge(compreAxungeStr);
                }else {
                    //该月份的最后一条数据
                    historyHelp.setCompareWeight("- - ");
                    historyHelp.setCompareAxunge("- - ");
                }

                historyHelps.add(historyHelp);
            }
        }
        // HashMap iteration order is arbitrary, so the rows are ordered by WeightHistoryComparable
        // before the adapter is told to redraw.
        Collections.sort(historyHelps, new WeightHistoryComparable());
        adapter.notifyDataSetChanged();
        // With no rows at all, the list is hidden and the empty tip with its image is shown.
        if (historyHelps.size() == 0){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTipText.setText(R.string.share_no_weight_data_tip);
            emptyTipText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.data_empty, 0, 0);
        }
    }

    @Override
    public void deleteWeight(final WeightEntity weightEntity) {
        SimpleDialog deleteDialog = new SimpleDialog(this, R.string.reportDeleteTip
                , R.string.delete, R.string.cancle);
        deleteDialog.showDialog();
        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId()== R.id.exitText){
                    monthMap.get(weightEntity.getWeight_time().substring(0,7)).remove(weightEntity);
                    iteratorMap();
                    onDelete(weightEntity);
                }
            }
        });
    }
    private void onDelete(WeightEntity weightEntity){
        // Looks the stored record up again by role id and weight time; if none is found nothing
        // more is done.
        WeightEntity deleteEntity = RoleDataDBUtil.getInstance(this).findRoleDataByRoleIdAndTime(weightEntity.getRole_id(), weightEntity.getWeight_time());
        if (deleteEntity == null){
            return;
        }
        // An id of 0 means the record exists only locally and is removed outright, with no
        // request. Otherwise it is marked deleted locally and a delete request is sent with its
        // id. The listener is set after the request call.
        if (deleteEntity.getId() == 0){
            RoleDataDBUtil.getInstance(this).removeRoleData(deleteEntity.getRole_id(),deleteEntity.getWeight_time());
            return;
        }else {
            deleteEntity.setIsdelete(1);
            RoleDataDBUtil.getInstance(this).modifyRoleDataByTime(deleteEntity);
        }
        api = new ApiImpl(this);
        // deleteRoleData takes an array of ids; here it holds the single id of this record.
        long[]id = new long[1];
        id[0] = deleteEntity.getId();
        api.deleteRoleData(id);
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                LogUtil.i(TAG,"++onSuccess+++");
            }

            @Override
            public void onFailure(String error_msg, int error_code) {
                LogUtil.i(TAG,"++onFailure+++"+error_msg+"+code++"+error_code);
            }
        });
    }

    @Override
    public void hideMonth(String month) {
        if (closeMonth.contains(month)){
            closeMonth.remove(month);
        }else {
            closeMonth.add(month);
        }
        iteratorMap();
    }

    @Override
    public void clickMore() {
        LogUtil.i(TAG,"+++点击加载更多++");
        // Like scrolling, a tap loads nothing while a page is loading or after the last one.
        if (historyHelps.size() > 0 && !loadingMore && !noMoreData){
            loadingMore = true;
            // The size check above keeps this index from being -1 on an empty list.
            executeLoadMore(historyHelps.get(historyHelps.size() - 1).getWeightTime());
        }
    }
}
