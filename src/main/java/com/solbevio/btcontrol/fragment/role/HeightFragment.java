/*
 * Lets the user pick a height either on one centimetre wheel or on feet and inch wheels, chosen by
 * the stored length unit when the view is built. The centimetre value lives in a static int that
 * starts at 170 and seeds both layouts; in feet mode it is converted to feet and inches to place
 * the two wheels. Selections update the static fields, which the static getters read from outside.
 * getModeMitr returns the centimetre wheel value, and getModeInch converts the feet and inch parts
 * back to centimetres.
 */
package com.solbevio.btcontrol.fragment.role;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

public class HeightFragment extends Fragment implements TosAdapterView.OnItemSelectedListener {


    private WheelViewAdapter heightAdapter, feetAdapter, inchAdapter;

    private View mParentView;
    private RoleAddActivity instance;
    private ViewHolder mHolder;
    /**
     * Static and shared across instances; feet holds a fractional value after initInchView and a
     * whole number once the feet wheel is picked.
     */
    private static float feet, inch;
    /**
     * Centimetres. Only the centimetre wheel writes it, so in feet mode it keeps the last
     * centimetre value and serves as getModeInch's reference.
     */
    private static int value = 170;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = (RoleAddActivity) getActivity();
        if (PrefsUtil.getInstance(instance).getIntLengthUnit() == PrefsUtil.INCH) {
            mParentView = inflater.inflate(R.layout.item_role_inch_select_view, container, false);
            initInchView();
        } else {
            mParentView = inflater.inflate(R.layout.item_role_height_select_view, container, false);
            initCmView();
        }
        return mParentView;
    }

    private void initInchView() {
        mHolder = new ViewHolder();
        int feetStart = 0;
        mHolder.feetView = (WheelView) mParentView.findViewById(R.id.height_select_wheel_view_feet);
        feetAdapter = new WheelViewAdapter(instance, feetStart, 10);
        feetAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Converts the current cm value to fractional feet, rounded to the nearest inch. The whole
        // part picks the feet wheel, and the remainder times 12 gives inches. For example, 5.58 ft
        // becomes 67 in = 5.583 ft, giving 5 ft and 7 in; 5.97 ft becomes 6 ft and 0 in.
        feet = Math.round(StandardUtil.getInstance(instance).getExchangeLength(value, "cm", "feet") * 12) / 12f;
        // Casting drops the fraction, so 5.583 ft selects position 5, which on a wheel starting at
        // 0 is 5 ft.
        initWheelView(mHolder.feetView, feetAdapter, feetStart + (int) feet);
        mHolder.feetView.setOnItemSelectedListener(this);
        // The float remainder can land just off a whole number, such as 6.9999 for 7, which the
        // rounding below absorbs.
        inch = (feet - (int) feet) * 12;
        int inchStart = 0;
        mHolder.inchView = (WheelView) mParentView.findViewById(R.id.height_select_wheel_view_inch);
        inchAdapter = new WheelViewAdapter(instance, inchStart, 11);
        inchAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The remainder is a whole number of inches, so it stays within the 0–11 inch wheel.
        initWheelView(mHolder.inchView, inchAdapter, inchStart + Math.round(inch));
        mHolder.inchView.setOnItemSelectedListener(this);
    }

    private void initCmView() {
        mHolder = new ViewHolder();
        int start = 50;
        mHolder.heightView = (WheelView) mParentView.findViewById(R.id.height_select_wheel_view_height);
        heightAdapter = new WheelViewAdapter(instance, start, 300);
        heightAdapter.setGravity(Gravity.CENTER);
        // The position is the offset from 50, so the default 170 selects position 120.
        initWheelView(mHolder.heightView, heightAdapter, value - start);
        mHolder.heightView.setOnItemSelectedListener(this);
    }

    private void initWheelView(WheelView wheelView, WheelViewAdapter adapter, int curItem) {
        wheelView.setBackgroundColor(0);
        wheelView.setAdapter(adapter);
        wheelView.setSelection(curItem);
        adapter.setTextColor(curItem, Color.WHITE, Color.parseColor("#A0ffffff"));
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // The stored unit is checked on each callback, and any unit other than METRIC is handled
        // as feet and inches. The picked view must be a TextView holding a whole number for
        // Integer.parseInt.
        if (PrefsUtil.getInstance(instance).getIntLengthUnit() == PrefsUtil.METRIC) {
            heightAdapter.setTextColor(position, Color.WHITE, Color.parseColor("#A0ffffff"));
            heightAdapter.setGravity(Gravity.CENTER);
            TextView textView = (TextView) view;
            value = Integer.parseInt(textView.getText().toString());
        } else {
            if (parent == mHolder.feetView) {
                feetAdapter.setTextColor(position, Color.WHITE, Color.parseColor("#A0ffffff"));
                feetAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                TextView textView = (TextView) view;
                feet = Integer.parseInt(textView.getText().toString());
            } else if (parent == mHolder.inchView) {
                inchAdapter.setTextColor(position, Color.WHITE, Color.parseColor("#A0ffffff"));
                inchAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                TextView textView = (TextView) view;
                inch = Integer.parseInt(textView.getText().toString());
            }
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

    /**
     * Returns the last picked centimetre value or the 170 default; feet and inch picks do not
     * change it.
     */
    public static int getModeMitr() {
        return value;
    }

    public static int getModeInch(Context context) {
        StandardUtil standardUtil = StandardUtil.getInstance(context);
        // Casting feet drops any fraction left from initInchView, since inch already holds that
        // part.
        float tmpFeet = standardUtil.getExchangeLength((int) feet, "feet", "cm");
        float tmpInch = standardUtil.getExchangeLength(inch, "inch", "cm");
        //因为mode计算后的值与设置前的值过多对比 后会产生误差 故此处 作特判 使其尽量一致
        int diff = ( (int) (tmpFeet + tmpInch)- value);
        LogUtil.e( "getModeInch","" + diff);
        // A sum within 1 cm of value counts as unchanged. If the parts convert to 171.4 cm and
        // value is 170, the truncated 171 gives diff 1 and 170 is returned, while 172.x would
        // return 172. Nothing here writes value.
        if(diff == 0 || diff == 1 || diff == -1){
            return value;
        }
        return (int) (tmpFeet + tmpInch);
    }

    class ViewHolder {
        WheelView heightView, feetView, inchView;
    }

}
