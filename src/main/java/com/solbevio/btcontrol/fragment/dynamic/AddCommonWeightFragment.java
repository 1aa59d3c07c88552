/*
 * Lets the user enter a weight by hand on a ruler wheel in their chosen unit and turns it into a
 * saved weight record. onCreateView finds the views and seeds the ruler from the current role's
 * last weight, or from a sex-based default. Each wheel change rewrites the shown value. The host
 * calls sureClick to convert the shown value and add the record through DataEngine; the result is
 * also kept in the public fields.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.ruler.RulerWheel1;
import com.solbevio.view.text.CustomTextView;

public class AddCommonWeightFragment extends Fragment implements RulerWheel1.OnWheelScrollListener {

    private View mParentView;

    RulerWheel1 rulerWheel;
    CustomTextView weightValue;
    TextView unitText;

    private String currWeightUnit;

    public float weight;
    public String scaleValue;
    public byte scaleProperty;

    private static final String TAG = AddCommonWeightFragment.class.getSimpleName();
    public WeightEntity weightEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.common_hand_add_weight, container, false);
        initView();
        initValue();
        return mParentView;
    }

    private void initView() {
        weightValue = (CustomTextView) mParentView.findViewById(R.id.weightValue);
        unitText = (TextView) mParentView.findViewById(R.id.unitText);
        rulerWheel = (RulerWheel1) mParentView.findViewById(R.id.rulerWheel);
    }

    private void initValue() {
        currWeightUnit = getString(StandardUtil.getInstance(getActivity()).getWeightExchangeUnit());
        // The ruler's upper bound is 200 converted to the display unit and truncated to an int.
        int rulerMax = (int) StandardUtil.getWeightExchangeValue(getActivity(), 200f);

        float ruleValue = 0f;

        WeightEntity roleData = RoleDataDBUtil.getInstance(getActivity()).findLastRoleDataByRoleId(DataEngine.getInstance(getActivity()).getCurRole());

        if (roleData != null) {
            ruleValue = roleData.getWeight();
        }

        // With no record, or a zero weight, the value falls back to 60 for a role whose sex
        // matches the man string and 50 for any other. It is then converted below exactly like a
        // stored weight.
        if (ruleValue == 0) {
            if (DataEngine.getInstance(getActivity()).getCurRole().getSex().equals(getString(R.string.man))) {
                ruleValue = 60;
            } else {
                ruleValue = 50;
            }
        }
        unitText.setText(currWeightUnit);

        rulerWheel.setValue(StandardUtil.getWeightExchangeValue(getActivity(), ruleValue), rulerMax);
        weightValue.setText(StandardUtil.getWeightExchangeValue(getActivity(), ruleValue, "", (byte) 1));

        rulerWheel.setScrollingListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads the shown number: null text counts as 0, and non-numeric text makes Float.valueOf
     * throw. Zero gives a toast and returns null. scaleValue keeps the number as shown while
     * weight is converted: jin is halved (130 becomes 65, property 9), pounds go through LB to KG
     * (property 17), and any other unit stays as is with property 1.
     */
    public WeightEntity sureClick() {
        weight = Float.valueOf(weightValue.getText() == null ? "0" : weightValue.getText().toString());

        scaleProperty = 1;
        scaleValue = weight + "";

        WeightEntity weightEntity = null;
        if (weight == 0) {
            Toast.makeText(getActivity(), R.string.reset_target, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            if (currWeightUnit.equals(getString(R.string.jin))) {
                weight = weight / 2;
                scaleProperty = 9;
            } else if (currWeightUnit.equals(getString(R.string.pounds))) {
                weight = StandardUtil.getInstance(getActivity()).getExchangeWeight(weight, "LB", "KG");
                scaleProperty = 17;
            }
            weightEntity = DataEngine.getInstance(getActivity()).onAddWeight(weight, scaleValue, scaleProperty, DataEngine.getInstance(getActivity()).getCurRole());
            this.weightEntity = weightEntity;
            return weightEntity;
        }
    }

    @Override
    public void onChanged(RulerWheel1 wheel, int oldValue, int newValue) {
        float value = (float) newValue / 10;
        weightValue.setText(String.valueOf(value));
    }

    @Override
    public void onScrollingStarted(RulerWheel1 wheel) {

    }

    @Override
    public void onScrollingFinished(RulerWheel1 wheel) {

    }
}
