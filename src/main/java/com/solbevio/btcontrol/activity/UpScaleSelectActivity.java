/*
 * Lets the user pick one stored scale and returns it to the caller as the "scaleInfo" extra with
 * RESULT_OK. Scales are loaded from ScaleInfoDB on creation. With none or exactly one, the screen
 * finishes at once. Otherwise a two-column grid lists them, and a tap reported through onItemClick
 * ends the screen the same way.
 */
package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.adapter.SelectScaleRecyclerAdapter;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.mode.ScaleInfo;

import java.util.List;

public class UpScaleSelectActivity extends CommonNoBarActivity implements SelectScaleRecyclerAdapter.SelectCallBack {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    SelectScaleRecyclerAdapter adapter;

    private List<ScaleInfo> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_up_scale_select);
        ButterKnife.bind(this);

        initRecyclerView();
    }

    private void initRecyclerView() {

        infos = ScaleInfoDB.getInstance(UpScaleSelectActivity.this).findALL();

        // Zero records return a null extra, so callers must handle a missing scale. A single
        // record is chosen without ever showing the grid.
        if(infos.size() == 0){
            onResultMethod(null);
        }else if(infos.size() == 1){
            onResultMethod(infos.get(0));
        }else {
            adapter = new SelectScaleRecyclerAdapter(UpScaleSelectActivity.this, infos, UpScaleSelectActivity.this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
        }
    }

    //返回
    private void onResultMethod(ScaleInfo scaleInfo) {
        Intent intent = new Intent();
        // ScaleInfo must be Parcelable or Serializable for this putExtra overload; scaleInfo is
        // null when no scale exists.
        intent.putExtra("scaleInfo", scaleInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onItemClick(ScaleInfo scaleInfo) {
        onResultMethod(scaleInfo);
    }
}
