/*
 * Shows a full-screen popup with two wheels for an hour (0–23) and a minute (0–59), plus a label
 * for how often the time repeats, and reports all three as one string. The constructor parses the
 * given "HH:mm" time and the state label to preset the wheels and the label. Scrolling a wheel
 * then keeps the hour and minute fields in step through onItemSelected. Tapping the state button
 * opens a TimeStateSelectDialog whose choice rewrites the label. The ok button calls the base
 * listener before dismissing, so that listener can read getValue while the fields still hold the
 * final choice.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

public class TimeSelectDialog extends BasePopudialog implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {

    private Context mContext;
    private TimeStateSelectDialog mTimeStateSelectDialog;
    private ViewHolder mHolder;
    private View rootView;

    private WheelViewAdapter hourAdapter;
    private WheelViewAdapter minuteAdapter;
    private ViewGroup parent;

    /**
     * These hold the wheel texts, not numbers; initRootView overwrites the defaults from the time
     * string, and onItemSelected overwrites them from the picked item.
     */
    private String hour = "00", minute = "00";

    private String time;
    private String state;

    /**
     * parent is kept only as the anchor for the state popup; state must not be null, because
     * initRootView calls endsWith on it.
     */
    public TimeSelectDialog(Context context, ViewGroup parent, String time, String state) {
        super(context);
        this.mContext = context;
        this.time = time;
        this.state = state;
        this.parent = parent;
        initRootView(context);
    }

    private void initRootView(Context context) {
        // With no time given, the wheels start at the current clock time; the string must contain
        // a colon, because the second part of the split is read.
        if (time == null) {
            time = TimeUtil.getCurrentTime("HH:mm");
        }
        String[] times = time.split(":");
        hour = times[0];
        minute = times[1];
        rootView = LayoutInflater.from(context).inflate(R.layout.item_time_select_view, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);
        mHolder = new ViewHolder();
        mHolder.no = (ImageView) rootView.findViewById(R.id.height_select_button_no);
        mHolder.ok = (ImageView) rootView.findViewById(R.id.height_select_button_ok);
        mHolder.stateButton = (RelativeLayout) rootView.findViewById(R.id.item_time_state_select_button);
        mHolder.timeState = (TextView) rootView.findViewById(R.id.item_time_state);
        mHolder.no.setOnClickListener(this);
        mHolder.ok.setOnClickListener(this);
        mHolder.stateButton.setOnClickListener(this);
        // The label is chosen by which of the three resource strings the state ends with, so text
        // before the label still matches; if none match, the layout's own text stays.
        if (state.endsWith(context.getString(R.string.justOne))) {
            mHolder.timeState.setText(R.string.justOne);
        } else if (state.endsWith(context.getString(R.string.everyDay))) {
            mHolder.timeState.setText(R.string.everyDay);
        } else if (state.endsWith(context.getString(R.string.monToFri))) {
            mHolder.timeState.setText(R.string.monToFri);
        }

        mHolder.hourView = (WheelView) rootView.findViewById(R.id.time_select_wheel_view_hour);
        hourAdapter = new WheelViewAdapter(mContext, 0, 23);
        hourAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The adapter range starts at 0, so the parsed number is also the wheel position, e.g.
        // "07" selects position 7.
        initWheelView(mHolder.hourView, hourAdapter, Integer.parseInt(hour) + 0);
        mHolder.hourView.setOnItemSelectedListener(this);

        mHolder.minuteView = (WheelView) rootView.findViewById(R.id.time_select_wheel_view_minute);
        minuteAdapter = new WheelViewAdapter(mContext, 0, 59);
        minuteAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        initWheelView(mHolder.minuteView, minuteAdapter, Integer.parseInt(minute) + 0);
        mHolder.minuteView.setOnItemSelectedListener(this);
    }

    private void initWheelView(WheelView wheelView, WheelViewAdapter adapter, int cur) {
        wheelView.setBackgroundColor(Color.TRANSPARENT);
        wheelView.setAdapter(adapter);
        wheelView.setSelection(cur);
        adapter.setTextColor(cur, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
    }

    public String getValue() {
        // Single digits are padded again because the hour and minute come from the wheel text;
        // e.g. hour "7", minute "5" and the every-day label give "07:05-" followed by that label,
        // while "07" parses to 7 and comes out the same.
        return (Integer.parseInt(hour) < 10 ? "0" + Integer.parseInt(hour) : hour) + ":" + (Integer.parseInt(minute) < 10 ? "0" + Integer.parseInt(minute) : minute) + "-" + mHolder.timeState.getText();
    }

    class ViewHolder {
        WheelView hourView;
        WheelView minuteView;
        ImageView no;
        ImageView ok;
        RelativeLayout stateButton;
        TextView timeState;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still read getValue; the no button closes
        // without notifying anyone.
        if (v == mHolder.ok) {
            if (l != null) {
                l.onClick(v);
            }
            dismiss();
        } else if (v == mHolder.no) {
            dismiss();
        } else if (v == mHolder.stateButton) {
            showTimeSateSelectDialog();
        }
    }

    private void closeTimeSateSelectDialog() {
        if (mTimeStateSelectDialog != null) {
            mTimeStateSelectDialog.dismiss();
            mTimeStateSelectDialog = null;
        }
    }

    private void showTimeSateSelectDialog() {
        // Closing any earlier instance first keeps at most one state popup referenced here.
        closeTimeSateSelectDialog();
        mTimeStateSelectDialog = new TimeStateSelectDialog(mContext);
        mTimeStateSelectDialog.seOnChangedListener(new OnChangedListener() {

            @Override
            public void OnChanged(View view, int value) {
                // value is a string resource id from the state popup, so setText(int) shows the
                // matching label, and getValue then returns that text.
                mHolder.timeState.setText(value);
            }
        });
        mTimeStateSelectDialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // Both wheels share this listener, so the source wheel decides which field is updated; the
        // adapter is recolored around the new position, as initWheelView did at start.
        if (parent == mHolder.hourView) {
            hourAdapter.setTextColor(position, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
            hourAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            TextView textView = (TextView) view;
            hour = textView.getText().toString();
        } else if (parent == mHolder.minuteView) {
            minuteAdapter.setTextColor(position, Color.BLACK, mContext.getResources().getColor(R.color.darkGrey));
            minuteAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextView textView = (TextView) view;
            minute = textView.getText().toString();
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }
}
