/*
 * Lets the user set a weight on a ruler wheel in the stored unit and converts the confirmed value
 * to kilograms. The ruler works in tenths of a unit. initValue seeds it from the role's saved
 * weight or a default, onChanged mirrors each ruler move into the value text, and onClick parses
 * that text back. The confirm button fills value, scaleProperty and scaleValue before calling the
 * listener, so the getters are only meaningful after confirmation.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.R;
import com.solbevio.view.ruler.RulerWheel;
import com.solbevio.view.text.CustomTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeightAddDialog extends BaseDialog implements View.OnClickListener, RulerWheel.OnWheelScrollListener {

    private ViewHolder mViewHolder;

    private float value;

    private byte scaleProperty;

    private String scaleValue;

    public WeightAddDialog(Context context, int width, int height) {
        super(context);
        // This replaces the base dialog field with one built on dialog_style; dismiss and
        // showDialog work on this instance.
        dialog = new Dialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.item_weight_add, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        mViewHolder = new ViewHolder();
        mViewHolder.addUnit = (CustomTextView) view.findViewById(R.id.add_weight_ruler_unit);
        mViewHolder.value = (CustomTextView) view.findViewById(R.id.add_weight_ruler_value);
        mViewHolder.cancel = (ImageView) view.findViewById(R.id.add_weight_cancel);
        mViewHolder.sure = (ImageView) view.findViewById(R.id.add_sure);
        mViewHolder.rulerWheel = (RulerWheel) view.findViewById(R.id.add_weight_ruler);

        mViewHolder.cancel.setOnClickListener(this);
        mViewHolder.sure.setOnClickListener(this);
        mViewHolder.rulerWheel.setScrollingListener(this);

        initValue();
    }

    private void initValue() {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("##0.0", dfs);
        int unit = PrefsUtil.getInstance(context).getIntWeightUnit();
        int maxValue = 2000;
        float curValue;
        // Casting to int first means a saved weight below 1 counts as unset and falls back to 600
        // or 500 tenths by sex, i.e. 60.0 or 50.0.
        if ((int) (DataEngine.getInstance(context).getRoleData().getWeight()) != 0.0f) {
            // Weights are kept in tenths and truncated, e.g. 72.35 becomes 723.
            curValue = (int) (DataEngine.getInstance(context).getRoleData().getWeight() * 10);
        } else {
            if (DataEngine.getInstance(context).getCurRole().getSex().equals("男")) {
                curValue = 600.0f;
            } else {
                curValue = 500.0f;
            }
        }
        // 1402: jin, 1401: lb
        if (unit == PrefsUtil.JIN) {
            // maxValue is passed to the ruler as its second argument and grows with the unit.
            maxValue = 4000;
            // Tenths of a kilogram doubled give tenths of a jin, e.g. 723 becomes 1446, shown as
            // 144.6.
            curValue = curValue * 2;
        } else if (unit == PrefsUtil.INCH) {
            maxValue = 4500;
            // For the INCH setting the kilogram tenths are converted from KG to LB, so the ruler
            // shows pounds.
            curValue = StandardUtil.getInstance(context).getExchangeWeight(curValue, "KG", "LB");
        }

        mViewHolder.addUnit.setText(String.format(context.getString(R.string.roleDataAdd), context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit())));
        // The ruler takes whole tenths, so the value is rounded here.
        mViewHolder.rulerWheel.setValue(Math.round(curValue), maxValue);
        // Dividing by 10 turns tenths back into a decimal, shown as "60.0"; the ASCII digits and
        // '.' separator are fixed so Float.valueOf in onClick can parse it in any locale.
        mViewHolder.value.setText((decimalFormat.format(curValue / 10) + ""));
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public float getValue() {
        return value;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public String getScaleValue() {
        return scaleValue;
    }

    @Override
    public void onClick(View view) {
        if (view == mViewHolder.sure) {
            int uint = PrefsUtil.getInstance(context).getIntWeightUnit();
            // The text holds the number in the unit shown on the ruler, so e.g. "144.6" in jin is
            // read as 144.6 before conversion.
            value = Float.valueOf(mViewHolder.value.getText() == null ? "0" : mViewHolder.value.getText().toString());
            scaleProperty = (byte) 0x01;
            // scaleValue keeps the entered number in the display unit, while value below is
            // converted to kilograms; scaleProperty is 0x01 for kilograms, 0x09 for jin and 0x11
            // for the INCH setting.
            scaleValue = value + "";
            if (uint == PrefsUtil.JIN) {
                value = WeightUnitUtil.JIN2KG(value);
                scaleProperty = (byte) 0x09;
            } else if (uint == PrefsUtil.INCH) {
                value = WeightUnitUtil.LB2KG(value);
                scaleProperty = (byte) 0x11;
            }
            // The fields are set before the listener runs, so it can read the getters; any click,
            // including cancel, then dismisses.
            if (l != null) {
                l.onClick(view);
            }
        }
        dismiss();
    }

    @Override
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onChanged(RulerWheel wheel, int oldValue, int newValue) {
        // Ruler positions are tenths, e.g. 1446 shows as "144.6".
        float value = newValue / 10.0f;
        mViewHolder.value.setText(String.valueOf(value));
    }

    @Override
    public void onScrollingStarted(RulerWheel wheel) {

    }

    @Override
    public void onScrollingFinished(RulerWheel wheel) {

    }

    private class ViewHolder {
        ImageView cancel;
        ImageView sure;
        RulerWheel rulerWheel;
        CustomTextView value;
        CustomTextView addUnit;
    }
}
