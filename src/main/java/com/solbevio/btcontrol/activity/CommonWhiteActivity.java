/*
 * Base screen with a white title bar: a back image, a title and an optional right-hand text sit
 * above a container that subclasses fill. Views are looked up in initView during onCreate, so
 * subclasses call setContentSubView after super.onCreate. Clicks go to onFinish for back,
 * onRightTextClick for the right text, and onOtherClick for anything else using this listener.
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

public class CommonWhiteActivity extends SimpleActivity implements View.OnClickListener {
    ImageView backImg;
    TextView titleText,rightText;
    LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_white);
        initView();
    }

    /**
     * Both back and right text use this activity as listener, so onClick receives them even while
     * the right text is hidden.
     */
    private void initView(){
        backImg =(ImageView) findViewById(R.id.backImg);
        titleText = (TextView) findViewById(R.id.titleText);
        rightText = (TextView) findViewById(R.id.rightText);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        backImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    public void setTitleText(String titleString){
        titleText.setText(titleString);
    }

    public ImageView getBackImg() {
        return backImg;
    }

    @Override
    public void onClick(View v) {
        if (v == backImg){
            onFinish(v);
        }else if (v == rightText){
            onRightTextClick();
        }else onOtherClick(v);
    }
    protected void onOtherClick(View v){

    }

    protected void setContentSubView(int layoutId,String titleString){
        // Passing 0 as the resource id leaves the right text as the layout defines it.
        setContentSubView(layoutId,titleString,0);
    }

    protected void setContentSubView(int layoutId,String titleString,int rightTextId){
        View subView = LayoutInflater.from(this).inflate(layoutId,contentLayout,false);
        contentLayout.addView(subView);
        // A null or empty title keeps whatever title is already shown, for example one set earlier
        // through setTitleText.
        if (!TextUtils.isEmpty(titleString)){
            titleText.setText(titleString);
        }
        // rightTextId is a string resource id: 0 means none, and any other value makes the text
        // visible and loads that string.
        if (rightTextId != 0){
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(rightTextId);
        }
    }

    public boolean judgeNetWork(){
        return NetworkHintUtil.judgeNetWork(this);
    }

    protected void onRightTextClick(){

    }
}
