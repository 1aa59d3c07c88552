/*
 * Lists four health indices, labelled with the protein, corpulent, body-age and thin-weight
 * strings. Each one carries the index type stored in DataEngine and is shown through
 * HealthIndicesAdapter. initViews must run before iniValue, because iniValue reads the ListView
 * and the DataEngine that initViews sets.
 */
package com.solbevio.btcontrol.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.adapter.HealthIndicesAdapter;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.mode.HealthIndicesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康指标
 */
public class HealthIndicesActivity extends CommonWhiteActivity {

    private ListView indexLv;
    private String[] names;
    private List<HealthIndicesInfo> healthIndicesInfos;
    private HealthIndicesAdapter healthIndicesAdapter;
    private DataEngine dataEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_health_indices_layout, getString(R.string.health_indices));

        initViews();
        iniValue();
    }

    private void iniValue() {
        names = new String[]{getString(R.string.detailProtein), getString(R.string.detailCorpulent), getString(R.string.reportBodyAge), getString(R.string.detailThinWeight)};
        healthIndicesInfos = new ArrayList();
        // The bound of 4 matches the names array. Position i is both the label index and the
        // DataEngine key, so the body-age label at i = 2 reads getIndex("2").
        for (int i = 0; i < 4; i++) {
            // Each entry is built from a freshly obtained Parcel before its name and type are set.
            HealthIndicesInfo healthIndicesInfo = new HealthIndicesInfo(Parcel.obtain());
            healthIndicesInfo.setIndexName(names[i]);
            healthIndicesInfo.setIndexType(dataEngine.getIndex("" + i));
            healthIndicesInfos.add(healthIndicesInfo);
        }
        healthIndicesAdapter = new HealthIndicesAdapter(healthIndicesInfos, this);
        indexLv.setAdapter(healthIndicesAdapter);
    }

    private void initViews() {
        indexLv = (ListView) findViewById(R.id.lv_index);
        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        dataEngine = DataEngine.getInstance(this);
    }
}
