/*
 * Lets the user set a goal weight on a ruler wheel in the current display unit and saves it as
 * weight_goal for the role passed in the launching intent. initValue reads the role and mode
 * string, draws the healthy-range bar, places the ruler and colors the health badge. Each ruler
 * change divides the tick value by ten, shows the result and recolors the badge. The confirm
 * button converts the shown number back from jin or pounds before uploading it. onSuccess copies
 * the server's answer into the role, updates DataEngine, broadcasts UNIT_CHANGE and leaves
 * according to the mode string.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.CustomReportViewForGoalWegiht;
import com.solbevio.view.ruler.RulerWheel1;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WeightGoalActivity extends CommonWhiteActivity implements RulerWheel1.OnWheelScrollListener, ApiImplListener {

    private static final String TAG = "WeightGoalActivity";

    /**
     * Intent extra keys: REQUST_MSG carries the RoleInfo parcelable and REQUST_UPDATE carries the
     * mode, which onSuccess compares with UPDATE and ADD.
     */
    public static final String REQUST_MSG = "REQUST_MSG";

    public static final String REQUST_UPDATE = "REQUST_UPDATE";

    public static final String UPDATE = "UPDATE";

    public static final String ADD = "ADD";

    /**
     * Result code sent back together with the updated role in UPDATE mode.
     */
    public static final int RESULT_CODE = 0;

    private ViewHolder mViewHolder;
    private HttpsBusiness mApi;
    private String currWeightUnit;
    private String type;
    private ArrayList<Integer> colors;
    private StandardUtil mStandardUtil;
    private RoleInfo mRoleInfo;
    /**
     * Standard bounds in the display unit with the unit suffix removed; changeWeightSate parses
     * them with Float.valueOf.
     */
    private String leve1, leve2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActivityBusiness so that finishAllActivity in onSuccess can close this
        // screen.
        ActivityBusiness.getInstance().addActivity(this);
        setContentSubView(R.layout.activity_goal, getString(R.string.reportGoalWeight));
        mStandardUtil = StandardUtil.getInstance(this);
        // initView runs first because initValue fills the views held by mViewHolder.
        initView();
        initValue();
    }


    private void initValue() {
        mRoleInfo = getIntent().getParcelableExtra(REQUST_MSG);
        type = getIntent().getStringExtra(REQUST_UPDATE);
        float standardWeights[] = StandardUtil.getInstance(this).getWeightStandard(mRoleInfo.getHeight());
        currWeightUnit = getString(mStandardUtil.getWeightExchangeUnit());
        String levStr1 = StandardUtil.getWeightExchangeValue(this, standardWeights[0], "", (byte) 1) + currWeightUnit;
        String levStr2 = StandardUtil.getWeightExchangeValue(this, standardWeights[1], "", (byte) 1) + currWeightUnit;
        // 200 is converted to the display unit and truncated to an int, which becomes the ruler's
        // upper limit.
        int maxExpectRulerValue = (int) StandardUtil.getWeightExchangeValue(this, 200);

        float rulerValue = mRoleInfo.getWeight_goal();
        // A stored goal of 0 means no goal is set; the ruler then starts at 60 when the sex equals
        // R.string.man, otherwise at 50.
        if (rulerValue == 0) {
            if (mRoleInfo.getSex().equals(getString(R.string.man))) {
                rulerValue = 60;
            } else {
                rulerValue = 50;
            }
        }

        colors = new ArrayList<>();
        colors.add(R.color.corState2);
        colors.add(R.color.corState3);
        colors.add(R.color.corState6);

        String[] health = new String[]{"", "", ""};
        String bottoms[] = new String[]{levStr1, levStr2};
        mViewHolder.reportView.setColors(colors);
        mViewHolder.reportView.setBottomMiddleStr(bottoms);
        mViewHolder.reportView.setContent(null, health, null, 0, -1);
        mViewHolder.goalUnit.setText(currWeightUnit);

        // The ruler is positioned in the display unit, not in the stored unit.
        mViewHolder.rulerWheel.setValue(StandardUtil.getWeightExchangeValue(this, rulerValue), maxExpectRulerValue);
        mViewHolder.goalValue.setText(StandardUtil.getWeightExchangeValue(this, rulerValue, "", (byte) 1));

        // Drops the unit suffix. The remainder must parse as a float in changeWeightSate.
        leve1 = levStr1.substring(0, levStr1.length() - currWeightUnit.length());
        leve2 = levStr2.substring(0, levStr2.length() - currWeightUnit.length());
        LogUtil.i(TAG, "++leve1++" + leve1 + "++leve2++" + leve2);

        // The standard bounds are in the display unit, so the kilogram goal is converted to match.
        if (currWeightUnit.equals(getString(com.solbevio.code.R.string.pounds))) {
            changeWeightSate(WeightUnitUtil.KG2LB(rulerValue), colors);
        } else {
            changeWeightSate(StandardUtil.getWeightExchangeValue(this, rulerValue), colors);
        }
    }

    @Override
    public void onChanged(RulerWheel1 wheel, int oldValue, int newValue) {
        // The ruler reports tenths: a newValue of 655 shows as 65.5 and is compared, like the
        // bounds, in the display unit.
        float weightValue = (float) newValue / 10;
        mViewHolder.goalValue.setText(String.valueOf(weightValue));
        changeWeightSate(weightValue, colors);
    }

    @Override
    public void onScrollingStarted(RulerWheel1 wheel) {
    }

    @Override
    public void onScrollingFinished(RulerWheel1 wheel) {
    }

    private void changeWeightSate(float cur, ArrayList<Integer> colors) {
        // getHealthStatus returns a label string resource at index 0 and a badge color resource at
        // index 1.
        List<Integer> list = mStandardUtil.getHealthStatus(Float.valueOf(leve1), Float.valueOf(leve2), cur, colors);
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadius(100);
        myGrad.setColor(getResources().getColor(list.get(1)));
        mViewHolder.weightSateLl.setBackgroundDrawable(myGrad);
        mViewHolder.weightSate.setText(list.get(0));
    }

    private void initView() {

        mViewHolder = new ViewHolder();
        mViewHolder.reportView = (CustomReportViewForGoalWegiht) findViewById(R.id.reportView);
        mViewHolder.goalValue = (CustomTextView) findViewById(R.id.goal_weight_ruler_value);
        mViewHolder.goalUnit = (TextView) findViewById(R.id.goal_weight_ruler_unit);
        mViewHolder.rulerWheel = (RulerWheel1) findViewById(R.id.goal_weight_ruler);
        mViewHolder.sure = findViewById(R.id.goal_sure);
        mViewHolder.weightSate = (TextView) findViewById(R.id.weight_state);
        mViewHolder.weightSateLl = (LinearLayout) findViewById(R.id.weight_state_ll);

        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        mViewHolder.sure.setOnClickListener(this);
        // Registers for onChanged so that every ruler move updates the text and the badge.
        mViewHolder.rulerWheel.setScrollingListener(this);

        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        if (v == mViewHolder.sure) {
            // A null text counts as "0", which leads to the reset toast below.
            float weight = Float.valueOf(mViewHolder.goalValue.getText() == null ? "0" : mViewHolder.goalValue.getText().toString());
            // Converts the value back from the display unit: a jin value is halved (130 becomes
            // 65.0), a pound value goes through getExchangeWeight, and any other unit is uploaded
            // as shown.
            if (currWeightUnit.equals(getString(R.string.jin))) {
                weight = weight / 2;
            } else if (currWeightUnit.equals(getString(R.string.pounds))) {
                weight = mStandardUtil.getExchangeWeight(weight, "LB", "KG");
            }
            if (weight == 0) {
                showToast(getString(R.string.reset_target));
            } else {
                upLoadRole("weight_goal", weight + "");
            }
        } else {
            finish();
        }
    }

    private void upLoadRole(String param, String value) {
        if (mApi != null) {
            mApi.updateRole(param, value, mRoleInfo.getId());
        }
    }

    @Override
    public void onSuccess(Object obj, Type type) {
        DataEngine engine = DataEngine.getInstance(this);
        // A null response returns early unless the type is JsonRoleInfo's.
        if (obj == null && type != JsonRoleInfo.getType()) {

            return;
        }

        // The response is serialized and parsed again with Gson so that it can be read as
        // JsonRoleInfo.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj);
        JsonRoleInfo jsonRoleInfo = gson.fromJson(jsonStr, JsonRoleInfo.class);

        mRoleInfo.setModify_time(jsonRoleInfo.getModify_time());
        if (jsonRoleInfo.getWeight_goal() != null) {
            mRoleInfo.setWeight_goal(Float.parseFloat(jsonRoleInfo.getWeight_goal()));
        }
        // The engine holds the new goal before the UNIT_CHANGE broadcast goes out.
        engine.updateRole(mRoleInfo);
        if (engine.isMainRole(mRoleInfo)) {
            engine.setMainRole(mRoleInfo);
        }
        engine.setRole(mRoleInfo);
        Intent intent = new Intent();
        intent.setAction("UNIT_CHANGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // UPDATE returns the role with RESULT_CODE, ADD just closes, and any other mode restarts
        // MainActivity and closes all registered activities.
        if (this.type.equals(UPDATE)) {
            setResult(RESULT_CODE, new Intent().putExtra(
                    RoleInfo.ROLE_KEY, mRoleInfo));
            finish();
        } else if (this.type.equals(ADD)) {
            finish();
        } else {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            ActivityBusiness.getInstance().finishAllActivity();
        }
    }

    @Override
    public void onFailure(String error, int statusCode) {
        // Server errors appear as a toast and the screen stays open for another try.
        showToast(error);
    }


    private class ViewHolder {
        CustomReportViewForGoalWegiht reportView;
        CustomTextView goalValue;
        TextView goalUnit;
        RulerWheel1 rulerWheel;
        /**
         * The confirm view is held as a plain View because only its click listener is used.
         */
        View sure;
        TextView weightSate;
        LinearLayout weightSateLl;
    }
}
