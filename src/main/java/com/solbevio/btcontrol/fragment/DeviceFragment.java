/*
 * Lists the scales stored in ScaleInfoDB and opens their screens. ButterKnife binds the
 * RecyclerView in onCreateView and releases it in onDestroyView. The list is reloaded from the
 * database on each resume, so scales added or removed on other screens appear on return. Clicks
 * come back from DeviceRecyclerAdapter through the DeviceCallBack methods: a scale row opens
 * DeviceActivity, and the bind action opens BoundDeviceActivity.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.btcontrol.activity.setting.DeviceActivity;
import com.solbevio.btcontrol.adapter.DeviceRecyclerAdapter;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.mode.ScaleInfo;

import java.util.List;

public class DeviceFragment extends LazyFragment implements DeviceRecyclerAdapter.DeviceCallBack {

    private static final String TAG = DeviceFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, after which recyclerView must
     * not be used.
     */
    Unbinder unbinder;

    private DeviceRecyclerAdapter adapter;
    private List<ScaleInfo> infos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_device, container, false);
        unbinder = ButterKnife.bind(this, mParentView);
        initView();
        return mParentView;
    }


    private void initView() {
        // The adapter starts empty with this fragment as its callback; rows come from loadInfos on
        // resume.
        adapter = new DeviceRecyclerAdapter(instance, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(instance));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInfos();
    }

    private void loadInfos() {
        infos = ScaleInfoDB.getInstance(instance).findALL();
        adapter.setData(infos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(ScaleInfo info) {
        Intent intent = new Intent(getActivity(), DeviceActivity.class);
        // The chosen scale goes under the key "scaleInfo" for DeviceActivity to read.
        intent.putExtra("scaleInfo", info);
        startActivity(intent);
    }

    @Override
    public void onBoundClick() {
        Intent upScaleSelectIntent = new Intent(instance, BoundDeviceActivity.class);
        startActivity(upScaleSelectIntent);
    }
}
