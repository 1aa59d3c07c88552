/*
 * Base screen with no title bar. It inflates a shell holding a close icon and an empty container;
 * subclasses add their own layout to that container and get every click except the close icon's
 * through onOtherClick.
 */
package com.solbevio.btcontrol.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.NetworkHintUtil;

/**
 * Activity without a title bar, only a close icon
 */

public class CommonNoBarActivity extends SimpleActivity implements View.OnClickListener    {
    ImageView closeIcon;
    LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_no_bar);
        initView();
    }

    /**
     * Runs right after setContentView in onCreate, so subclasses can use closeIcon and
     * contentLayout only once super.onCreate has returned.
     */
    private void initView(){
        closeIcon =(ImageView) findViewById(R.id.closeIcon);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        closeIcon.setOnClickListener(this);
    }

    protected void setCloseVisibity(int visibity){
        closeIcon.setVisibility(visibity);
    }

    @Override
    public void onClick(View v) {
        // The close icon finishes through onFinish; any other view using this activity as its
        // listener goes to onOtherClick.
        if (v == closeIcon){
            onFinish(v);
        }else onOtherClick(v);
    }
    protected void onOtherClick(View v){

    }

    protected void setContentSubView(int layoutId){
        // Inflating with the parent but attachToRoot false applies the container's layout params
        // before addView attaches the view; each call appends another view after any earlier ones.
        View subView = LayoutInflater.from(this).inflate(layoutId,contentLayout,false);
        contentLayout.addView(subView);
    }

    public boolean judgeNetWork(){
        return NetworkHintUtil.judgeNetWork(this);
    }
}
