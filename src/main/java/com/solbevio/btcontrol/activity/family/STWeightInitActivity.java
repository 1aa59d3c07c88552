/*
 * Lets the user pick a goal weight on two wheels, a whole-number wheel and a decimal wheel, and
 * saves it to the server for the role passed in the launching intent. onCreate binds the views,
 * then initValue reads the role and mode string, draws the healthy-range bar and seeds both
 * wheels. Each wheel selection rebuilds an "a:b" string, shows it and recolors the health badge
 * from its ST2KG value. The confirm button converts the shown text with ST2KG and uploads it as
 * weight_goal. onSuccess copies the server's answer into the role, pushes it into DataEngine,
 * broadcasts UNIT_CHANGE and then leaves the screen according to the mode string.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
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
import com.solbevio.code.util.ViewUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.CustomReportViewForGoalWegiht;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.adapter.WheelViewStringTextAdapter;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class STWeightInitActivity extends CommonWhiteActivity implements
        ApiImplListener, TosAdapterView.OnItemSelectedListener {

    private static final String TAG = "STWeightInitActivity";

    /**
     * Intent extra keys: REQUST_MSG carries the RoleInfo parcelable and REQUST_UPDATE carries the
     * mode string that initValue and onSuccess compare against UPDATE and "ADD".
     */
    public static final String REQUST_MSG = "REQUST_MSG";
    public static final String REQUST_UPDATE = "REQUST_UPDATE";
    public static final String UPDATE = "UPDATE";

    private ViewHolder mViewHolder;
    private HttpsBusiness mApi;
    private String currWeightUnit;
    private String type;
    private ArrayList<Integer> colors;
    private StandardUtil mStandardUtil;
    private RoleInfo mRoleInfo;
    /**
     * Lower and upper standard bounds as text, trimmed of their last character; changeWeightSate
     * passes both through ST2KG on every call.
     */
    private String leve1, leve2;

    private WheelViewStringTextAdapter bAdapter;
    private List<String> bData;
    private WheelViewAdapter ysAdapter;
    /**
     * Current selections of the two wheels; onItemSelected keeps them in step with the wheels and
     * joins them as ysValue + ":" + bValue.
     */
    private int ysValue;
    private float bValue;
    /**
     * The selected wheel row is drawn in black and the other rows in black with 0x64 alpha.
     */
    private int centerColer = Color.BLACK;
    private int othersColor = 0x64000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActivityBusiness so that the finishAllActivity call in onSuccess can
        // close this screen along with the others.
        ActivityBusiness.getInstance().addActivity(this);
        setContentSubView(R.layout.activity_goal_st, getString(R.string.reportGoalWeight));
        mStandardUtil = StandardUtil.getInstance(this);
        // initView must run first, because initValue writes into the views held by mViewHolder.
        initView();
        initValue();
    }


    private void initValue() {
        mRoleInfo = getIntent().getParcelableExtra(REQUST_MSG);
        type = getIntent().getStringExtra(REQUST_UPDATE);
        // Both the role extra and the mode extra are dereferenced here, so each must be present;
        // the two standard bounds come from the role's height.
        float standardWeights[] = StandardUtil.getInstance(this).getWeightStandard(mRoleInfo.getHeight());
        currWeightUnit = getString(mStandardUtil.getWeightExchangeUnit());
        String levStr1 = StandardUtil.getWeightExchangeValue(this, standardWeights[0], "", (byte) 1) + currWeightUnit;
        String levStr2 = StandardUtil.getWeightExchangeValue(this, standardWeights[1], "", (byte) 1) + currWeightUnit;

        float rulerValue = mRoleInfo.getWeight_goal();
        // In ADD mode the stored goal is ignored and the wheels start at 60 when the role's sex
        // equals the literal, otherwise at 50.
        if (type.equals("ADD")) {
            if (mRoleInfo.getSex().equals("男")) {
                rulerValue = 60;
            } else {
                rulerValue = 50;
            }
        }

        // The same three-color list goes to the report bar and to getHealthStatus, so the bar and
        // the badge use matching colors.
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

        // Keeps the canleStr result minus its final character; this trimmed text is what
        // changeWeightSate later hands to ST2KG.
        leve1 = ViewUtil.canleStr(bottoms[0]).substring(0, ViewUtil.canleStr(bottoms[0]).length() - 1);
        leve2 = ViewUtil.canleStr(bottoms[1]).substring(0, ViewUtil.canleStr(bottoms[1]).length() - 1);
        LogUtil.i(TAG, "++leve1++" + leve1 + "++leve2++" + leve2);

        String goalWeight = StandardUtil.getWeightExchangeValue(this, rulerValue, "", (byte) 1);
        refreshGoalText(goalWeight, rulerValue);
        initWheelView(rulerValue);
    }

    /**
     * Shows the text and recolors the badge from the number; the two are passed separately, so
     * callers must keep them consistent.
     */
    public void refreshGoalText(String goalWeight, float goalValue) {
        mViewHolder.goalValue.setText(goalWeight);
        changeWeightSate(goalValue, colors);
    }

    private void changeWeightSate(float cur, ArrayList<Integer> colors) {
        // getHealthStatus returns a string resource at index 0 for the label and a color resource
        // at index 1 for the badge. The bounds and the value are all ST2KG results or the stored
        // goal, so they are compared in one unit.
        List<Integer> list = mStandardUtil.getHealthStatus(WeightUnitUtil.ST2KG(leve1), WeightUnitUtil.ST2KG(leve2), cur, colors);
        GradientDrawable myGrad = new GradientDrawable();
        // A corner radius of 100 turns the badge background into a rounded pill.
        myGrad.setCornerRadius(100);
        myGrad.setColor(getResources().getColor(list.get(1)));
        mViewHolder.weightSateLl.setBackgroundDrawable(myGrad);
        mViewHolder.weightSate.setText(list.get(0));
    }

    private void initWheelView(float rulerValue) {
        // onWeight formats the goal as "whole:decimal". Only a two-part result updates the wheels;
        // otherwise ysValue and bValue keep their earlier values, which are 0 and 0.0 on the first
        // run.
        String parts[] = mStandardUtil.onWeight(this, rulerValue, "", (byte) 1).split(":");
        if (parts.length == 2) {
            ysValue = Integer.parseInt(parts[0]);
            bValue = Float.parseFloat(parts[1]);
        }
        // The first wheel gets the range arguments 0 and 31; 31 is also the value at which
        // onItemSelected caps the decimal wheel.
        ysAdapter = new WheelViewAdapter(this, 0, 31);
        ysAdapter.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        mViewHolder.ysWheelView.setAdapter(ysAdapter);
        mViewHolder.ysWheelView.setSelection(ysValue);
        ysAdapter.setTextColor(ysValue, centerColer, othersColor);
        mViewHolder.ysWheelView.setBackgroundColor(Color.TRANSPARENT);
        mViewHolder.ysWheelView.setOnItemSelectedListener(this);

        bData = getBString();
        bAdapter = new WheelViewStringTextAdapter(this, bData);
        mViewHolder.bWheelview.setBackgroundColor(Color.TRANSPARENT);
        mViewHolder.bWheelview.setAdapter(bAdapter);
        // The float is located by its string form: a bValue of 7 becomes "7.0", which getBString
        // places at index 70. A value not in the list gives indexOf -1.
        mViewHolder.bWheelview.setSelection(bData.indexOf("" + bValue));
        bAdapter.setTextColor(bData.indexOf("" + bValue), centerColer, othersColor);
        mViewHolder.bWheelview.setOnItemSelectedListener(this);
    }

    /**
     * Builds the 140 labels "0.0" through "13.9" in order, so the label "i.j" sits at index i * 10
     * + j.
     */
    public List<String> getBString() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 13; i++) {
            for (int j = 0; j <= 9; j++) {
                list.add(i + "." + j);
            }
        }
        return list;
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // Both wheels report here; any parent other than ysWheelView is treated as the decimal
        // wheel.
        if (parent == mViewHolder.ysWheelView) {
            ysAdapter.setTextColor(position, centerColer, othersColor);
            ysAdapter.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
            // The adapter item is cast to int, so the first wheel's items must be integers.
            ysValue = (int) ysAdapter.getItem(position);
            // at 31 the second wheel is capped at 7
            if (ysValue == 31 && bValue > 7) {
                bValue = 7;
                mViewHolder.bWheelview.setSelection(bData.indexOf("" + bValue));
                bAdapter.setTextColor(bData.indexOf("" + bValue), centerColer, othersColor);
            }
        } else {
            bAdapter.setTextColor(position, centerColer, othersColor);
            bAdapter.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
            bValue = Float.parseFloat(bAdapter.getItem(position).toString());
            // The same cap applies when the decimal wheel moves while the first wheel reads 31:
            // choosing "9.5" snaps the wheel back to "7.0".
            if (ysValue == 31 && bValue > 7) {
                bValue = 7;
                mViewHolder.bWheelview.setSelection(bData.indexOf("" + bValue));
                bAdapter.setTextColor(bData.indexOf("" + bValue), centerColer, othersColor);
            }
        }
        // Example: a ysValue of 10 and a bValue of 5.5 give the text "10:5.5", which is shown as
        // is and converted by ST2KG for the badge.
        String ysBStr = ysValue + ":" + bValue;
        refreshGoalText(ysBStr, WeightUnitUtil.ST2KG(ysValue +":"+ bValue));
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }


    private void initView() {


        // The views are cached once in mViewHolder; every later method reads them from there.
        mViewHolder = new ViewHolder();
        mViewHolder.reportView = (CustomReportViewForGoalWegiht) findViewById(R.id.reportView);
        mViewHolder.goalValue = (CustomTextView) findViewById(R.id.goal_weight_ruler_value);
        mViewHolder.goalUnit = (TextView) findViewById(R.id.goal_weight_ruler_unit);
        mViewHolder.ysWheelView = (WheelView) findViewById(R.id.ysWheelView);
        mViewHolder.bWheelview = (WheelView) findViewById(R.id.bWheelview);
        mViewHolder.sure = (TextView) findViewById(R.id.goal_sure);
        mViewHolder.weightSate = (TextView) findViewById(R.id.weight_state);
        mViewHolder.weightSateLl = (LinearLayout) findViewById(R.id.weight_state_ll);

        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        // The activity itself is registered as the click listener, through its base class.
        mViewHolder.sure.setOnClickListener(this);
        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
    }


    @Override
    public void onOtherClick(View v) {
        if (v == mViewHolder.sure) {
            LogUtil.i(TAG, "+++++"+mViewHolder.goalValue.getText().toString());
            // The shown "a:b" text is converted with ST2KG. A result of 0 asks the user to reset
            // the goal instead of uploading.
            float weight = WeightUnitUtil.ST2KG(mViewHolder.goalValue.getText().toString());
            LogUtil.i(TAG, "+++++"+weight);
            if (weight == 0) {
                showToast(getString(R.string.reset_target));
            } else {
                upLoadRole("weight_goal", weight + "");
            }
        } else {
            // Clicks on any view other than the confirm button close the screen.
            finish();
        }
    }

    private void upLoadRole(String param, String value) {
        if (mApi != null) {
            // The outcome arrives asynchronously in onSuccess or onFailure, because this activity
            // is the listener set on mApi.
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

        // The response object is serialized and parsed again with Gson, so it is read as
        // JsonRoleInfo whatever object type the API layer returned.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj);
        JsonRoleInfo jsonRoleInfo = gson.fromJson(jsonStr, JsonRoleInfo.class);

        mRoleInfo.setModify_time(jsonRoleInfo.getModify_time());
        if (jsonRoleInfo.getWeight_goal() != null) {
            LogUtil.i(TAG, "+++++" + jsonRoleInfo.getWeight_goal());
            // weight_goal comes back as a string and is parsed to a float before it is stored on
            // the role.
            mRoleInfo.setWeight_goal(Float.parseFloat(jsonRoleInfo.getWeight_goal()));
        }
        // The engine is updated before the UNIT_CHANGE broadcast, so any receiver that reads
        // DataEngine sees the new goal.
        engine.updateRole(mRoleInfo);
        LogUtil.i(TAG, "++更新数据库后++" + engine.getCurRole().getWeight_goal());
        if (engine.isMainRole(mRoleInfo)) {
            engine.setMainRole(mRoleInfo);
            LogUtil.i(TAG, "++更新数据库后++" + engine.getMainRole().getWeight_goal());
        }
        engine.setRole(mRoleInfo);

        Intent intent = new Intent();
        intent.setAction("UNIT_CHANGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // UPDATE returns the updated role to the caller with result 0; ADD simply closes the
        // screen.
        if (this.type.equals(UPDATE)) {
            setResult(0, new Intent().putExtra(
                    RoleInfo.ROLE_KEY, mRoleInfo));
            finish();
        } else if (this.type.equals("ADD")) {
            finish();
        } else {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            // Any other mode opens MainActivity and closes every activity registered with
            // ActivityBusiness.
            ActivityBusiness.getInstance().finishAllActivity();
        }
    }

    @Override
    public void onFailure(String error, int statusCode) {
        // Server errors are shown to the user as a toast; the screen stays open so the user can
        // retry.
        showToast(error);
    }


    private class ViewHolder {
        CustomReportViewForGoalWegiht reportView;
        CustomTextView goalValue;
        TextView goalUnit;
        TextView sure;
        TextView weightSate;
        LinearLayout weightSateLl;


        WheelView bWheelview;
        WheelView ysWheelView;
    }

}
