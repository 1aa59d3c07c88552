/*
 * Full-screen share popup with four network icons and a cancel view. Each icon click reports a
 * fixed index to onChangedListener: facebook 0, google 1, linkin 2 and twitter 3. Every click,
 * cancel included, then dismisses the popup.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.view.R;

public class ShareDialog extends BasePopudialog implements View.OnClickListener {
    private ViewHolder mHolder;
    private View rootView;

    public ShareDialog(Context context) {
        super(context);
        initRootView();
    }

    private void initRootView() {
        // Uses mContext from BasePopudialog, so the superclass constructor must have set it before
        // initRootView runs.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_share_dialog_view, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);

        mHolder = new ViewHolder();
        mHolder.cancle = rootView.findViewById(R.id.item_share_cancle);
        mHolder.facebook = (ImageView) rootView.findViewById(R.id.item_share_facebook);
        mHolder.google = (ImageView) rootView.findViewById(R.id.item_share_google);
        mHolder.linkin = (ImageView) rootView.findViewById(R.id.item_share_linkin);
        mHolder.twitter = (ImageView) rootView.findViewById(R.id.item_share_twitter);
        mHolder.buttomView = (LinearLayout) rootView.findViewById(R.id.item_share_buttom_view);

        mHolder.cancle.setOnClickListener(this);
        mHolder.facebook.setOnClickListener(this);
        mHolder.google.setOnClickListener(this);
        mHolder.linkin.setOnClickListener(this);
        mHolder.twitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Besides the view itself, the index is how a listener tells the networks apart. With no
        // listener set, a click just closes the popup.
        if (v == mHolder.facebook) {
            if (onChangedListener != null)
                onChangedListener.OnChanged(v, 0);
        } else if (v == mHolder.google) {
            if (onChangedListener != null)
                onChangedListener.OnChanged(v, 1);
        } else if (v == mHolder.linkin) {
            if (onChangedListener != null)
                onChangedListener.OnChanged(v, 2);
        } else if (v == mHolder.twitter) {
            if (onChangedListener != null)
                onChangedListener.OnChanged(v, 3);
        }


        dismiss();
    }

    /**
     * Holds the views looked up in initRootView.
     */
    class ViewHolder {
        ImageView facebook;
        ImageView google;
        ImageView linkin;
        ImageView twitter;
        View cancle;
        LinearLayout buttomView;
    }
}
