/*
 * Screen without a title bar whose only action, the addFacility view, opens BoundDeviceActivity
 * and closes this screen.
 */
package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;

public class UpScaleFirstActivity extends CommonNoBarActivity {

    @BindView(R.id.addFacility)
    TextView addFacility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_up_scale_firest);
        // Binding must come after setContentSubView, because addFacility lives in the added layout
        // and is not in the view tree before that call.
        ButterKnife.bind(this);
        // Uses the parent's onClick, which sends this view to onOtherClick because it is not the
        // close icon.
        addFacility.setOnClickListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        super.onOtherClick(v);
        // Closes itself after starting BoundDeviceActivity, so going back from there skips this
        // screen.
        Intent intent = new Intent(this,BoundDeviceActivity.class);
        startActivity(intent);
        finish();
    }
}
