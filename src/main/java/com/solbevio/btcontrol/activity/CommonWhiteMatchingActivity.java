/*
 * Same shell as the white title bar screen, but the right-hand control is a delete image instead
 * of text. Clicks on it reach onRightTextClick, the back image reaches onFinish, and other views
 * go to onOtherClick. Views are found during onCreate, so subclasses add content only after
 * super.onCreate.
 */
package com.solbevio.btcontrol.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.NetworkHintUtil;

/**
 * ActionBar 的activity
 */

public class CommonWhiteMatchingActivity extends SimpleActivity implements View.OnClickListener {
    ImageView backImg;
    TextView titleText;
    ImageView rightIv;
    LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_white_matching);
        initView();
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.backImg);
        titleText = (TextView) findViewById(R.id.titleText);
        // The right control is the iv_delete view; getDeleteImg exposes it so subclasses can
        // change its look or visibility.
        rightIv = (ImageView) findViewById(R.id.iv_delete);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        backImg.setOnClickListener(this);
        rightIv.setOnClickListener(this);
    }

    public void setTitleText(String titleString) {
        titleText.setText(titleString);
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public ImageView getDeleteImg() {
        return rightIv;
    }

    @Override
    public void onClick(View v) {
        if (v == backImg) {
            onFinish(v);
        } else if (v == rightIv) {
            onRightTextClick();
        } else onOtherClick(v);
    }

    protected void onOtherClick(View v) {

    }

   protected void setContentSubView(int layoutId, String titleString) {
        // Delegates with 0 as the last argument; the three-argument form inflates the content and
        // sets the title.
        setContentSubView(layoutId, titleString, 0);
    }

    protected void setContentSubView(int layoutId, String titleString, int rightTextId) {
        // attachToRoot is false so the container's layout params apply before addView; repeated
        // calls stack views in the container.
        View subView = LayoutInflater.from(this).inflate(layoutId, contentLayout, false);
        contentLayout.addView(subView);
        // A null or empty title leaves the current title untouched.
        if (!TextUtils.isEmpty(titleString)) {
            titleText.setText(titleString);
        }
    }

    public boolean judgeNetWork() {
        return NetworkHintUtil.judgeNetWork(this);
    }

    protected void onRightTextClick() {

    }
}
