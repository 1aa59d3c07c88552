/*
 * Lets the user enter a weight on two wheels, ys from 0 to 31 and b from 0.0 to 13.9 in steps of
 * 0.1, and turns the pair into a saved weight record. initValue seeds both wheels from the current
 * role's last weight or a sex-based default. Each selection updates the wheel values, highlights
 * the centre item and rewrites the shown text as "ys:b". The host calls sureClick, which converts
 * that text to kilograms with WeightUnitUtil.ST2KG and adds the record through DataEngine with
 * property 25.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.adapter.WheelViewStringTextAdapter;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AddSTWeightFragment extends Fragment implements TosAdapterView.OnItemSelectedListener {

    private View mParentView;

    WheelView ysWheelView;
    WheelView bWheelview;

    private WheelViewStringTextAdapter bAdapter;

    CustomTextView weightValue;
    TextView unitText;
    CustomTextView heightTextViewFeet;
    CustomTextView heightTextViewInch;

    private WheelViewAdapter ysAdapter;
    public int ysValue;
    private float bValue;

    private List<String> bData;

    private String currWeightUnit;
    private int centerColer = Color.BLACK;
    /**
     * Text colour for items off the centre: alpha 100 with all colour bits zero, a translucent
     * black.
     */
    private int othersColor = 100 << 24;

    public float weight;
    public String scaleValue;
    public byte scaleProperty;

    private static final String TAG = AddSTWeightFragment.class.getSimpleName();
    public WeightEntity weightEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.st_hand_add_weight, container, false);
        initView();
        initValue();
        return mParentView;
    }

    private void initView() {
        weightValue = (CustomTextView) mParentView.findViewById(R.id.weightValue);
        unitText = (TextView) mParentView.findViewById(R.id.unitText);
        ysWheelView = (WheelView) mParentView.findViewById(R.id.ysWheelView);
        heightTextViewFeet = (CustomTextView) mParentView.findViewById(R.id.height_text_view_feet);
        bWheelview = (WheelView) mParentView.findViewById(R.id.bWheelview);
        heightTextViewInch = (CustomTextView) mParentView.findViewById(R.id.height_text_view_inch);
    }

    /**
     * Rejects only the pair 0 and 0.0, with a toast and a null result. The weight comes from the
     * shown text rather than from the fields, so it depends on onItemSelected keeping the text in
     * step. scaleValue records the pair, for example "12:3.5".
     */
    public WeightEntity sureClick() {
        WeightEntity weightEntity = null;
        if (ysValue == 0 && bValue == 0) {
            Toast.makeText(getActivity(), R.string.reset_target, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            scaleProperty = 25;
            scaleValue = ysValue + ":" + bValue;
            weight = WeightUnitUtil.ST2KG(weightValue.getText().toString());
            weightEntity = DataEngine.getInstance(getActivity()).onAddWeight(weight, scaleValue, scaleProperty, DataEngine.getInstance(getActivity()).getCurRole());
            this.weightEntity = weightEntity;
            return weightEntity;
        }
    }

    private void initValue() {

        WeightEntity roleData = RoleDataDBUtil.getInstance(getActivity()).findLastRoleDataByRoleId(DataEngine.getInstance(getActivity()).getCurRole());

        float ruleValue = 0f;
        if (roleData != null) {
            ruleValue = roleData.getWeight();
        }

        // Uses the same defaults as the common entry screen: 60 for the man string and 50
        // otherwise, applied when there is no record or it is zero.
        if (ruleValue == 0) {
            if (DataEngine.getInstance(getActivity()).getCurRole().getSex().equals(getString(R.string.man))) {
                ruleValue = 60;
            } else {
                ruleValue = 50;
            }
        }

        currWeightUnit = getString(StandardUtil.getInstance(getActivity()).getWeightExchangeUnit());
        unitText.setText(currWeightUnit);

        // This first text comes from the unit conversion, not from the wheels, and is replaced on
        // the first selection.
        refreshGoalText(StandardUtil.getWeightExchangeValue(getActivity(), ruleValue, "", (byte) 1));

        initWheelView(ruleValue);

    }

    public void refreshGoalText(String goal) {
        weightValue.setText(goal);
    }

    private void initWheelView(float ruleValue) {
        // The converted weight is split on ":" into the two wheel values. If the split does not
        // give exactly two parts, both keep their earlier values, which are 0 on first load.
        String[] parts = StandardUtil.getInstance(getActivity()).onWeight(getActivity(), ruleValue, "", (byte) 1).split(":");
        if (parts.length == 2) {
            ysValue = Integer.parseInt(parts[0]);
            bValue = Float.parseFloat(parts[1]);
        }
        // stone wheel: 0..31
        ysAdapter = new WheelViewAdapter(getActivity(), 0, 31);

        ysAdapter.setGravity(Gravity.CENTER);
        ysWheelView.setAdapter(ysAdapter);
        ysWheelView.setSelection(ysValue);
        ysAdapter.setTextColor(ysValue, centerColer, othersColor);
        ysWheelView.setBackgroundColor(0);
        ysWheelView.setOnItemSelectedListener(this);

        bData = getBString();
        bAdapter = new WheelViewStringTextAdapter(getActivity(), bData);
        bWheelview.setBackgroundColor(0);
        bWheelview.setAdapter(bAdapter);
        // The b wheel is found by the float's string form: 7.0f gives "7.0", which sits at index
        // 7*10+0 = 70.
        bWheelview.setSelection(bData.indexOf(bValue + ""));
        bAdapter.setTextColor(bData.indexOf(bValue + ""), centerColer, othersColor);
        bWheelview.setOnItemSelectedListener(this);
    }

    /**
     * Builds 14*10 = 140 labels from "0.0" to "13.9". Index i*10+j holds "i.j", which the indexOf
     * lookups rely on.
     */
    public List<String> getBString() {

        List<String> lists = new ArrayList<String>();
        for (int i = 0; i <= 13; i++) {
            for (int j = 0; j <= 9; j++) {
                lists.add(i + "." + j);
            }
        }
        return lists;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

        if (parent == ysWheelView) {
            ysAdapter.setTextColor(position, centerColer, othersColor);
            ysAdapter.setGravity(Gravity.CENTER);
            // The cast unboxes the adapter item, so the item must be an Integer.
            ysValue = (int) ysAdapter.getItem(position);
            if (ysValue == 31 && bValue > 7) {
                bValue = 7;
                bWheelview.setSelection(bData.indexOf(bValue + ""));
                bAdapter.setTextColor(bData.indexOf(bValue + ""), centerColer, othersColor);
            }
        } else {
            bAdapter.setTextColor(position, centerColer, othersColor);
            bAdapter.setGravity(Gravity.CENTER);
            bValue = Float.parseFloat(bAdapter.getItem(position).toString());
            if (ysValue == 31 && bValue > 7) {
                bValue = 7;
                bWheelview.setSelection(bData.indexOf(bValue + ""));
                bAdapter.setTextColor(bData.indexOf(bValue + ""), centerColer, othersColor);
            }
        }

        String goal = ysValue + ":" + bValue;
        refreshGoalText(goal);
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

}
