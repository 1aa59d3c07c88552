/*
 * Shows the detail indicators of one weight record passed in the intent. initValue reads the
 * record under the adapter's ITEM_DATA key, finds its role through the data engine and asks the
 * engine for a list of item maps. onResume builds a HistoryDataAdpter over those maps and binds it
 * to the list. Tapping a row tells the adapter which position to show, and the adapter's own click
 * callback scrolls the list to that position.
 */
package com.solbevio.btcontrol.activity.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.adapter.HistoryDataAdpter;
import com.solbevio.btcontrol.adapter.HistoryRecyclerviewAdapter;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.util.List;
import java.util.Map;

public class ReportDetailActivity extends CommonWhiteActivity implements View.OnClickListener {
    public static final String TAG = ReportDetailActivity.class.getSimpleName();
    private WeightEntity mWeightEntity;
    private List<Map<String, Object>> dataMap;
    private RoleInfo mRoleInfo;
    public DataEngine mDataEngine;
    private ViewHolder mViewHolder;
    private HistoryDataAdpter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_report_detail_new, getString(R.string.Details));
        initView();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume from data gathered once in onCreate, and it
        // starts with position 0 shown.
        dataAdapter = new HistoryDataAdpter(dataMap, this, mWeightEntity, mRoleInfo, new HistoryDataAdpter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mViewHolder.showItemList.smoothScrollToPosition(position);
            }
        });
        dataAdapter.setShow(0);    //将显示的传递给Adapter

        mViewHolder.showItemList.setAdapter(dataAdapter);
        mViewHolder.showItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i(TAG, "+++position++" + position);
                dataAdapter.setShow(position);
            }
        });
    }

    private void initValue() {

        mDataEngine = DataEngine.getInstance(this);
        mWeightEntity = getIntent().getParcelableExtra(HistoryRecyclerviewAdapter.ITEM_DATA);
        // The role is looked up by the record's role id; getDataMap checks whether it was found.
        mRoleInfo = mDataEngine.findRole(mWeightEntity.getRole_id());
        dataMap = getDataMap();
    }

    public List<Map<String, Object>> getDataMap() {

        // Returns null when the record or its role is missing; otherwise the engine builds the
        // items from both.
        if (mRoleInfo == null || mWeightEntity == null) return null;
        return mDataEngine.onRoleDateItem(mWeightEntity, mRoleInfo);

    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.showItemList = (ListView) findViewById(R.id.details_indicators_list);
        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
    }

    private class ViewHolder {
        ListView showItemList;
    }
}
