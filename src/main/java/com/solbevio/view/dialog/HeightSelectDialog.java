/*
 * Builds a full-screen popup with one or two WheelViews fed by WheelViewAdapter and opens it on
 * the given height. Wheel callbacks reach onItemSelected, which keeps value (cm mode) or feet and
 * inch current. The OK button passes the click to listener l, which reads the result from
 * getModeMitr or getModeInch. Every button, the cancel area included, dismisses the popup.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

/**
 * Height picker opened on a height in cm: mode 1 shows a cm wheel (getModeMitr), any other mode
 * feet and inch wheels (getModeInch, converted back to whole cm).
 */
public class HeightSelectDialog extends BasePopudialog implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {
    /**
     * The cm wheel gets START_CM as its first argument and is opened at value - START_CM, so 170
     * cm opens at position 120.
     */
    private static final int START_CM = 50;
    /**
     * value starts as the height passed in and, in cm mode, follows each pick; in feet mode it
     * never changes and is the reference getModeInch compares against.
     */
    private int mode, value, feet, inch;
    private View ok;
    private WheelView feetView;

    public HeightSelectDialog(Context context, int height, int mode) {
        super(context);
        this.mode = mode;
        value = height;
        View rootView = LayoutInflater.from(context).inflate(
                mode == 1 ? R.layout.item_height_select_view : R.layout.item_inch_select_view, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);
        ok = rootView.findViewById(R.id.height_select_button_ok);
        ok.setOnClickListener(this);
        rootView.findViewById(R.id.height_select_button_no).setOnClickListener(this);
        rootView.findViewById(R.id.height_cancleView).setOnClickListener(this);
        if (mode == 1) {
            initWheel(rootView, R.id.height_select_wheel_view_height, new WheelViewAdapter(context, START_CM, 300), value - START_CM);
        } else {
            ((TextView) rootView.findViewById(R.id.height_text_view_feet)).setText(R.string.unit_feet);
            ((TextView) rootView.findViewById(R.id.height_text_view_inch)).setText(R.string.unit_inch);
            // Rounds to whole inches before splitting, so 170 cm is 66.93 in, which rounds to 67
            // and gives 5 ft 7 in.
            int inches = Math.round(value / 2.54f);
            feet = inches / 12;
            inch = inches % 12;
            // feetView is kept so onItemSelected can tell the two wheels apart; any other wheel
            // counts as the inch wheel.
            feetView = initWheel(rootView, R.id.height_select_wheel_view_feet, new WheelViewAdapter(context, 0, 10), feet);
            initWheel(rootView, R.id.height_select_wheel_view_inch, new WheelViewAdapter(context, 0, 11), inch);
        }
    }

    /**
     * Selects and colours the starting row before the listener is attached; WheelView.setSelection
     * never calls the listener, so the fields change only when the user drags.
     */
    private WheelView initWheel(View rootView, int id, WheelViewAdapter adapter, int cur) {
        WheelView wheelView = (WheelView) rootView.findViewById(id);
        wheelView.setAdapter(adapter);
        wheelView.setSelection(cur);
        adapter.setTextColor(cur, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
        wheelView.setOnItemSelectedListener(this);
        return wheelView;
    }

    public int getMode() {
        return mode;
    }

    public int getModeMitr() {
        return value;
    }

    /**
     * Feet and inches in whole cm; within 1 cm of the height the dialog opened on, that height is
     * kept, so confirming an unchanged pick doesn't drift (155 cm shows 5'1", which is 154.9 cm).
     */
    public int getModeInch() {
        // The cast truncates rather than rounds: 5 ft 7 in is 152.4 + 17.78 = 170.18, which gives
        // 170.
        int cm = (int) (feet * 30.48f + inch * 2.54f);
        return Math.abs(cm - value) <= 1 ? value : cm;
    }

    @Override
    public void onClick(View v) {
        // Only OK notifies l; the no button and the cancel area just dismiss.
        if (v == ok && l != null) {
            l.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        ((WheelViewAdapter) parent.getAdapter()).setTextColor(position, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
        // The number comes from the row view's text, not from position, so each row view must be a
        // TextView holding a plain integer; otherwise the cast or parseInt throws.
        int number = Integer.parseInt(((TextView) view).getText().toString());
        if (mode == 1) {
            value = number;
        } else if (parent == feetView) {
            feet = number;
        } else {
            inch = number;
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
