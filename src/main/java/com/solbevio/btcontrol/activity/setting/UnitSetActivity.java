/*
 * Shows the stored units as checked radio buttons, reads the checked buttons' tags on confirm and
 * sends them to the server. Only after the server accepts are they saved locally and a unit change
 * broadcast, so TrendFragment's listeners redraw. The chosen values wait in fields between the
 * click and the callback. A failure only shows the server's message and leaves the screen open
 * with the old units stored.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.fragment.TrendFragment;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;

import java.lang.reflect.Type;

/**
 * 单位设置: weight unit (kg, lb, jin, st) and length unit (cm, ft/in), sent to the server, then stored.
 * SET_MODE 0 comes from the settings and closes; 1 comes after login or register and goes on to create the
 * main member.
 */
public class UnitSetActivity extends CommonWhiteActivity implements ApiImplListener {

    private RadioGroup weightGroup, lengthGroup;
    private TextView sure;
    private int mode, weightUnit, lengthUnit;
    private DataEngine mDataEngine;
    private HttpsBusiness mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_unit_set, getString(R.string.settingUnit));
        mode = getIntent().getIntExtra("SET_MODE", 0);
        if (mode == 1) {
            ActivityBusiness.getInstance().addActivity(this);
        }
        mDataEngine = DataEngine.getInstance(this);
        weightGroup = (RadioGroup) findViewById(R.id.unit_weight_rg);
        lengthGroup = (RadioGroup) findViewById(R.id.unit_length_rg);
        sure = (TextView) findViewById(R.id.unit_sure);
        // The button reads "next" on the onboarding path and "sure" from the settings.
        sure.setText(mode == 1 ? R.string.core_next : R.string.sure);
        sure.setOnClickListener(this);
        check(weightGroup, mDataEngine.getWeightUnit());
        check(lengthGroup, mDataEngine.getLengthUnit());
        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
    }

    /**
     * Each radio button's tag is its unit number as a string; if no button carries the stored
     * unit, the first child is checked instead, e.g. a stored 9 with no button tagged "9" selects
     * the group's first button.
     */
    private static void check(RadioGroup group, int unit) {
        View button = group.findViewWithTag(String.valueOf(unit));
        group.check((button != null ? button : group.getChildAt(0)).getId());
    }

    private static int unitOf(RadioGroup group) {
        // Needs a checked button with a numeric tag; the check calls in onCreate make sure one is
        // always checked.
        return Integer.parseInt((String) group.findViewById(group.getCheckedRadioButtonId()).getTag());
    }

    @Override
    protected void onOtherClick(View v) {
        if (v == sure) {
            weightUnit = unitOf(weightGroup);
            lengthUnit = unitOf(lengthGroup);
            // Nothing is stored yet; the units wait in fields for onSuccess. The API takes length
            // before weight.
            mApi.updateUnit(lengthUnit, weightUnit);
        }
    }

    @Override
    public void onSuccess(Object data, Type dataType) {
        // Storage and broadcast follow the server's acceptance, so a failed request never changes
        // the local units.
        mDataEngine.setWeightUnit(weightUnit);
        mDataEngine.setLengthUnit(lengthUnit);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(TrendFragment.UNIT_CHANGE));
        if (mode == 1) {
            // The main member comes next; its goal screen ends in MainActivity.
            startActivity(new Intent(this, RoleAddActivity.class).putExtra("REQUST", "MAIN_ADD"));
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            onFinish(sure);
        }
    }

    @Override
    public void onFailure(String msg, int code) {
        showToast(msg);
    }
}
