/*
 * Shows a full-screen popup offering three repeat options and cancel controls, and reports the
 * chosen option to the listener set through the base class. Each option passes its string resource
 * id rather than text, so a receiver such as TimeSelectDialog can set it directly as a label.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.view.R;

public class TimeStateSelectDialog extends BasePopudialog implements View.OnClickListener {

    private Context mContext;
    private ViewHolder mHolder;
    private View rootView;

    public TimeStateSelectDialog(Context context) {
        super(context);
        this.mContext = context;
        initRootView();
    }

    private void initRootView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_time_state_select_view, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);
        mHolder = new ViewHolder();
        mHolder.cancle = rootView.findViewById(R.id.item_time_cancle);
        mHolder.state1 = (TextView) rootView.findViewById(R.id.item_time_state_1);
        mHolder.state2 = (TextView) rootView.findViewById(R.id.item_time_state_2);
        mHolder.state3 = (TextView) rootView.findViewById(R.id.item_time_state_3);
        mHolder.timeCancle = (TextView) rootView.findViewById(R.id.item_time_state_cancle);
        mHolder.cancle.setOnClickListener(this);
        mHolder.state1.setOnClickListener(this);
        mHolder.state2.setOnClickListener(this);
        mHolder.state3.setOnClickListener(this);
        mHolder.timeCancle.setOnClickListener(this);

    }

    class ViewHolder {
        View cancle;
        TextView state1;
        TextView state2;
        TextView state3;
        TextView timeCancle;
    }

    @Override
    public void onClick(View v) {
        // Options 1, 2 and 3 map to justOne, everyDay and monToFri; the cancel views match none of
        // the branches and only fall through to dismiss.
        if (v == mHolder.state1) {
            if (onChangedListener != null) {
                onChangedListener.OnChanged(v, R.string.justOne);
            }
        } else if (v == mHolder.state2) {
            if (onChangedListener != null) {
                onChangedListener.OnChanged(v, R.string.everyDay);
            }
        } else if (v == mHolder.state3) {
            if (onChangedListener != null) {
                onChangedListener.OnChanged(v, R.string.monToFri);
            }
        }
        // This runs for every click, so choosing an option and cancelling both close the popup,
        // with the listener already called for an option.
        dismiss();
    }
}
