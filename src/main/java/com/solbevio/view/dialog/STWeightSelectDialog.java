/*
 * Stone-and-pound weight picker shown as a full-screen popup. The constructor takes a
 * "stone:pound" string, or derives one from the stored weight, and parses it into stValue and
 * lbValue. Only after that does it build the view with two wheels. Scrolling the wheels updates
 * the two values through onItemSelected, keeping pounds within 0–6 at 31 stone and 0–13 otherwise.
 * Pressing ok calls l before dismissing, so a listener can read the choice with getStValue and
 * getLbValue. In edit mode the popup also shows the role's standard weight range.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

/**
 * 英制-体重选择器
 */
public class STWeightSelectDialog extends BasePopudialog implements
        View.OnClickListener, TosAdapterView.OnItemSelectedListener {
    private ViewHolder mHolder;
    private WheelViewAdapter stAdapter, lbAdapter;
    private Context mContext;
    /**
     * Current wheel values. lbValue holds whole pounds, since the parsed float is truncated.
     */
    private int stValue, lbValue;
    private RoleInfo mCurInfo;

    public int getStValue() {
        return stValue;
    }

    public int getLbValue() {
        return lbValue;
    }

    public static int MODE_EDIT_TARGET_WEIGHT = 0;// 编辑模式 默认
    public static int MODE_DYNAMIC_ADD_WEIGHT = 1; // 增量模式
    /**
     * Picks the layout and whether the standard range is shown; any value other than
     * MODE_DYNAMIC_ADD_WEIGHT behaves as edit mode.
     */
    private int mShowMode = MODE_EDIT_TARGET_WEIGHT;

    /**
     * Builds no content view; only the other constructor parses a value and inflates the wheels.
     */
    public STWeightSelectDialog(Context context) {
        super(context);
    }

    public STWeightSelectDialog(Context context, String Value, int mode, RoleInfo curRole) {
        super(context);
        mContext = context;
        mShowMode = mode;
        mCurInfo = curRole;

        // An empty string falls back to initValue. Example: "10:7.5" gives stValue 10, and lbValue
        // 7 after the float cast.
        if (Value.length() == 0) {
            Value = initValue();
        }

        String[] values = Value.split(":");

        // Input that does not split into exactly two parts skips initRootView, leaving the popup
        // without content.
        if (values.length == 2) {
            stValue = Integer.parseInt(values[0]);
            lbValue = (int) Float.parseFloat(values[1]);
            initRootView(context);
        }

    }

    /**
     * The stored weight is truncated to whole kilograms and capped at 199 before KG2ST converts
     * it. With no stored weight, 60 kg is used when the current role's sex is "男" and 50 kg
     * otherwise.
     */
    private String initValue() {
        if (((int) DataEngine.getInstance(mContext).getRoleData().getWeight()) != 0) {
            float ruleValue = (int) DataEngine.getInstance(mContext).getRoleData().getWeight();
            if (ruleValue >= 200) {
                ruleValue = 199;
            }
            return WeightUnitUtil.KG2ST(ruleValue);
        } else {
            float ruleValue;
            if (DataEngine.getInstance(mContext).getCurRole().getSex().equals("男")) {
                ruleValue = 60;
            } else {
                ruleValue = 50;
            }
            return WeightUnitUtil.KG2ST(ruleValue);
        }
    }

    private void initRootView(Context context) {
        View rootView = null;
        if (mShowMode == MODE_DYNAMIC_ADD_WEIGHT) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.item_inch_select_view, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.item_stweight_select_view, null);
        }

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);

        mHolder = new ViewHolder();
        mHolder.no = (ImageView) rootView
                .findViewById(R.id.height_select_button_no);
        mHolder.ok = (ImageView) rootView
                .findViewById(R.id.height_select_button_ok);
        mHolder.cancle = rootView.findViewById(R.id.height_cancleView);

        mHolder.no.setOnClickListener(this);
        mHolder.ok.setOnClickListener(this);
        mHolder.cancle.setOnClickListener(this);

        TextView txtFeet = (TextView) rootView
                .findViewById(R.id.height_text_view_feet);
        txtFeet.setText(mContext.getString(R.string.stalias));
        TextView txtInch = (TextView) rootView
                .findViewById(R.id.height_text_view_inch);
        txtInch.setText(mContext.getString(R.string.pounds));

        mHolder.stView = (WheelView) rootView
                .findViewById(R.id.height_select_wheel_view_feet);
        // The stone wheel is built with bounds 0 and 31 and aligned right, toward its unit label.
        stAdapter = new WheelViewAdapter(mContext, 0, 31);
        stAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        initWheelView(mHolder.stView, stAdapter, stValue);
        mHolder.stView.setOnItemSelectedListener(this);

        mHolder.lbView = (WheelView) rootView
                .findViewById(R.id.height_select_wheel_view_inch);
        // The pound wheel's upper bound depends on the starting stone: 6 at 31 stone, 13
        // otherwise. A stone is 14 pounds, so 0–13 covers every remainder.
        if (stValue == 31) {
            lbAdapter = new WheelViewAdapter(mContext, 0, 6);
        } else {
            lbAdapter = new WheelViewAdapter(mContext, 0, 13);
        }

        lbAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        initWheelView(mHolder.lbView, lbAdapter, lbValue);
        mHolder.lbView.setOnItemSelectedListener(this);

        // The increment layout has no standard-range views, so they are looked up and filled only
        // in edit mode.
        if (mShowMode != MODE_DYNAMIC_ADD_WEIGHT) {
            mHolder.standarWeighttValue = (CustomTextView) rootView.findViewById(R.id.st_stander_weight_value);
            mHolder.standarUnit = (CustomTextView) rootView.findViewById(R.id.st_stander_weight_unit);

            initStandardValue();
        }

    }

    private void initStandardValue() {
        //如果没有传进来的数据 就使用默认数据
        if (mCurInfo == null) {
            mCurInfo = DataEngine.getInstance(mContext).getCurRole();
        }
        // Standard bounds come from the role's height. Elements 0 and 1 are each formatted by
        // getWeightExchangeValue and joined as "low-high", and the unit label comes from
        // getWeightExchangeUnit.
        float[] standards = StandardUtil.getInstance(mContext).getWeightStandard(mCurInfo.getHeight());
        String standerValue = StandardUtil.getInstance(mContext).getWeightExchangeValue(standards[0], "", (byte) 1)
                + "-" + StandardUtil.getInstance(mContext).getWeightExchangeValue(standards[1], "", (byte) 1);
        mHolder.standarWeighttValue.setText(standerValue);

        mHolder.standarUnit.setText(mContext.getString(StandardUtil.getInstance(mContext).getWeightExchangeUnit()));
    }

    private void initWheelView(WheelView view, WheelViewAdapter adapter,
                               int cur) {
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setAdapter(adapter);
        view.setSelection(cur);
        // Passes the starting index with black and dark grey to the adapter, so the selected item
        // is coloured apart from the rest.
        adapter.setTextColor(cur, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees stValue and lbValue. The no button
        // and the cancel view only dismiss.
        if (v == mHolder.ok) {
            if (l != null) {
                l.onClick(mHolder.ok);
            }
        }
        dismiss();
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view,
                               int position, long id) {
        if (parent == mHolder.stView) {
            // Each selection recolours around the new position and reapplies the alignment.
            stAdapter.setTextColor(position, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
            stAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            TextView textView = (TextView) view;
            // The value is parsed from the selected row's label text, not taken from the position.
            stValue = Integer.parseInt(textView.getText().toString());
            // Changing the stone value resets the pound range; lbValue keeps what the pound wheel
            // shows, which the wheel cuts to the top of the new range.
            if (stValue == 31) {
                lbAdapter.setDateRanger(6);
                lbValue = Math.min(lbValue, 6);
            } else {
                lbAdapter.setDateRanger(13);
                lbValue = Math.min(lbValue, 13);
            }

        } else if (parent == mHolder.lbView) {
            lbAdapter.setTextColor(position, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
            lbAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            TextView textView = (TextView) view;
            lbValue = Integer.parseInt(textView.getText().toString());
            // A pound pick above 6 while at 31 stone is held at 6, so the pair never exceeds 31:6.
            if (stValue == 31 && lbValue > 6) {
                lbValue = 6;
            }
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

    /**
     * Holds the views looked up in initRootView; the two standard-range fields stay null in
     * increment mode.
     */
    class ViewHolder {
        ImageView no;
        ImageView ok;
        View cancle;
        WheelView stView;
        WheelView lbView;
        CustomTextView standarWeighttValue;
        CustomTextView standarUnit;
    }

}
