/*
 * Shows every family member role from DataEngine in a vertical RecyclerView. The list view is
 * found in onCreateView. On each resume the roles are read again and a new layout manager and
 * PersonalCenterAdapter are installed, so edits made on other screens show on return.
 */
package com.solbevio.btcontrol.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.adapter.PersonalCenterAdapter;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;

/**
 * 家庭成员列表Fragment
 */
public class FamilyMemberFragment extends LazyFragment {

    private static final String TAG = FamilyMemberFragment.class.getSimpleName();
    private ArrayList<RoleInfo> mRoleInfos;
    private PersonalCenterAdapter personalCenterAdapter;
    private RecyclerView personalRv;
    private DataEngine dataEngine;
    private int width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_family_member, container, false);
        initView();
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    private void initValue() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A third of the screen width minus 8 px is passed to the adapter, e.g. 1080 px gives 360
        // − 8 = 352.
        width = dm.widthPixels / 3 - 8;
        dataEngine = DataEngine.getInstance(getActivity());
        //获取所有家庭成员信息
        mRoleInfos = dataEngine.findRoles();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        personalRv.setLayoutManager(linearLayoutManager);
        personalCenterAdapter = new PersonalCenterAdapter(getActivity(), mRoleInfos, width, getActivity());
        personalRv.setAdapter(personalCenterAdapter);
    }

    private void initView() {
        // Must run before onResume, since initValue attaches the layout manager and adapter to
        // personalRv.
        personalRv = (RecyclerView) mParentView.findViewById(R.id.family_rv);
    }


}
