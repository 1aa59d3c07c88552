/*
 * Lets the user enter a weight by hand and saves it as a new record for the current role. On
 * create it picks one of two entry fragments from the stored weight unit and shows it in the
 * frame. The confirm text asks that fragment to validate, reads its weight, scale value and scale
 * property fields, and passes them to the data engine. The new record is stored, its day is
 * re-parsed and the activity finishes with RESULT_OK, while the close image leaves without saving.
 */
package com.solbevio.btcontrol.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonNoBarActivity;
import com.solbevio.btcontrol.fragment.dynamic.AddCommonWeightFragment;
import com.solbevio.btcontrol.fragment.dynamic.AddSTWeightFragment;
import com.solbevio.code.business.GoogleFit;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.DataLogic;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

public class HandAddActivity extends CommonNoBarActivity implements View.OnClickListener {
    private DataEngine dataEngine;
    FrameLayout realtabcontent;
    TextView sureText;
    ImageView closeImg;
    /**
     * The entry fragment currently showing; onClick casts it to one of the two fragment types that
     * initFragemnt can add.
     */
    private Fragment curFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_add);
        initViews();
        initFragemnt();
    }
    private void initViews(){
        realtabcontent = (FrameLayout)findViewById(R.id.realtabcontent);
        sureText = (TextView)findViewById(R.id.sureText);
        closeImg = (ImageView)findViewById(R.id.closeImg);
        // Kept in a field because onAddWeight and onNewRoleData use the engine after the user
        // confirms.
        dataEngine = DataEngine.getInstance(this);

        sureText.setOnClickListener(this);
        closeImg.setOnClickListener(this);
    }

    private void initFragemnt(){
        int unitWeightIndex = PrefsUtil.getInstance(this).getIntWeightUnit();
        // 1403 is the stone weight unit
        setFragment(unitWeightIndex == 1403 ? new AddSTWeightFragment() : new AddCommonWeightFragment());
    }



    /**
     * Hides the previous fragment, then adds the new one to the frame on first use or just shows
     * it if it is already added, all in one transaction. commitAllowingStateLoss lets the commit
     * go through even after the activity state has been saved, where a plain commit would throw.
     */
    private void setFragment(Fragment showFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (curFragment != null)
            transaction.hide(curFragment);
        curFragment = showFragment;
        if (curFragment.isAdded())
            transaction.show(curFragment);
        else {
            transaction.add(R.id.realtabcontent, curFragment);
            transaction.show(curFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Close leaves through onFinish without storing anything.
        if (v == closeImg) {
            onFinish(v);
        } else if (v == sureText) {
            float weight;
            String scaleValue;
            byte scaleProperty;
            if (curFragment instanceof AddCommonWeightFragment) {
                // A null result from sureClick means the entry was not accepted, so nothing is
                // saved and the screen stays open; the fragment's weight fields are read only
                // after a non-null result.
                if (((AddCommonWeightFragment) curFragment).sureClick() == null) return;
                weight = ((AddCommonWeightFragment) curFragment).weight;
                scaleValue = ((AddCommonWeightFragment) curFragment).scaleValue;
                scaleProperty = ((AddCommonWeightFragment) curFragment).scaleProperty;
                onAddWeight(weight, scaleValue, scaleProperty);
            } else {
                if (((AddSTWeightFragment) curFragment).sureClick() == null) return;
                weight = ((AddSTWeightFragment) curFragment).weight;
                scaleValue = ((AddSTWeightFragment) curFragment).scaleValue;
                scaleProperty = ((AddSTWeightFragment) curFragment).scaleProperty;
                onAddWeight(weight, scaleValue, scaleProperty);
            }
        }
    }

    private void onAddWeight(float value, String scaleValue, byte scaleProperty) {
        // Nothing is stored unless an account is logged in, and in that case the activity simply
        // stays open. The engine builds the record for the current role, and that same role is
        // passed on.
        if (DataEngine.getInstance(this).isAccountLogined()) {
            WeightEntity weightEntity = dataEngine.onAddWeight(value, scaleValue, scaleProperty, dataEngine.getCurRole());
            onNewRoleData(weightEntity, dataEngine.getCurRole());

        }
    }

    private void onNewRoleData(WeightEntity weightEntity, RoleInfo roleInfo) {
        // Only records of the main role go to Google Fit, and only when logged in with Google Fit
        // enabled.
        if (roleInfo.getId() == dataEngine.getMainRole().getId()) {
            if (dataEngine.isAccountLogined() && GoogleFit.getInstance(this).isGoogleFitEnable()) {
                GoogleFit.getInstance(this).buildFitnessBody(weightEntity);
            }
        }
        // Body-fat values are filled in before the record becomes current and is stored, so the
        // stored copy carries them.
        StandardUtil.getInstance(this).fillFatWithImpedance(weightEntity, roleInfo);

        dataEngine.setRole(roleInfo);
        dataEngine.setRoleData(weightEntity);
        dataEngine.storeRoleData(weightEntity);
        // 重新解析该角色的数据
        ArrayList<String> times = new ArrayList<>();
        // Only the day part is kept, so a time of the form yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd
        // and just that one day of the role is parsed again.
        times.add(TimeUtil.dateFormatChange(weightEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        dataEngine.parseLocalRoleData(weightEntity.getRole_id(), times);
        DataLogic.init(HandAddActivity.this).updateRoleData(weightEntity);
        fnishActivity();
    }

    private void fnishActivity() {
        // The caller receives RESULT_OK with an empty role key extra.
        setResult(RESULT_OK, new Intent().putExtra(RoleInfo.ROLE_KEY, ""));
        finish();
    }
}
