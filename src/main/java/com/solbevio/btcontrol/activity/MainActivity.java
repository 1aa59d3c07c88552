/*
 * Hosts the four bottom tabs and the button that starts connecting a scale. A RadioGroup picks
 * which of four fragments setFragment shows, and visitor users are kept off the second tab. The
 * scale button opens either a visitor screen or a scale selection screen, and that screen's result
 * decides the next activity. On creation the activity starts SyncService and, for an account whose
 * token expires within a week, logs in again. A static flag in Constant switches back to the first
 * tab on resume, and back must be pressed twice within two seconds to exit.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solbevio.btcontrol.AddVisitorActivity;
import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.fragment.DeviceFragment;
import com.solbevio.btcontrol.fragment.FamilyMemberFragment;
import com.solbevio.btcontrol.fragment.TrendFragment;
import com.solbevio.btcontrol.fragment.dynamic.DynamicFragment;
import com.solbevio.btcontrol.service.SyncService;
import com.solbevio.code.config.Constant;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Main Tab Activity
 */
public class MainActivity extends SimpleActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * 一个星期时间长度
     */
    private static final long TOKEN_OVER_MIN_TIME = 7 * 24 * 3600 * 1000;
    /**
     * Key passed to DataEngine.getVisitor; when the stored value equals "visitor", the user is
     * treated as a visitor.
     */
    public static final String CUR_IS_VISTOR = "CUR_IS_VISTOR";

    /**
     * Request codes for the scale selection and visitor screens; onActivityResult tells the two
     * results apart by these values.
     */
    public static final int SELECT_CODE = 5;
    public static final int VISITOR_CODE = 6;

    private RadioGroup mTabRg;
    private List<Fragment> mFragments;
    private Typeface tf;
    private Fragment curFragment;
    private CustomTextView upScaleText;
    private DataEngine dataEngine;
    /**
     * Tab picked by the last check change, 0 to 3 in the order of mFragments; it stays -1 until a
     * tab is checked.
     */
    private int showTabIndex = -1;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Each radio button id maps to its position in mFragments.
        if (id == R.id.dynamic_rb) {
            showTabIndex = 0;
        } else if (id == R.id.find_rb) {
            showTabIndex = 1;
        } else if (id == R.id.shopping_rb) {
            showTabIndex = 2;
        } else if (id == R.id.me_rb) {
            showTabIndex = 3;
        }
        if (showTabIndex == 1) {
            // Visitors may not open tab 1: they get a toast and the button is unchecked, so the
            // fragment shown before stays visible.
            if (dataEngine.getVisitor(CUR_IS_VISTOR).equals("visitor")) {
                CustomToast.showToast(this, getString(R.string.reportVisitorNo), Toast.LENGTH_SHORT);
                RadioButton findRb = (RadioButton) findViewById(R.id.find_rb);
                findRb.setChecked(false);
            } else {
                setFragment(showTabIndex);
            }
        } else {
            setFragment(showTabIndex);
        }
    }

    @Override
    public void onClick(View view) {
       // Visitors first go through AddVisitorActivity; a RESULT_OK from it leads on to the same
       // selection screen that other users open directly.
       if (view == upScaleText){
           if (dataEngine.getVisitor(CUR_IS_VISTOR).equals("visitor")) {
               Intent intent = new Intent(this,AddVisitorActivity.class);
               startActivityForResult(intent, VISITOR_CODE);
           }else {
               Intent intent = new Intent(this,UpScaleSelectActivity.class);
               startActivityForResult(intent,SELECT_CODE);
           }
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this activity with the shared ActivityUtil instance, the same one whose
        // AppExit runs on a double back press.
        ActivityUtil.getInstance().addActivity(this);
        initView();
        tokenCheck();
        // SyncService is started on every creation of this activity, including re-creation after a
        // configuration change.
        Intent mIntent = new Intent(this, SyncService.class);
        startService(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking dynamic_rb runs onCheckedChanged, which shows fragment 0; the flag is then
        // cleared so the switch happens once each time it is set.
        if (Constant.upScaleSuccess){
            mTabRg.check(R.id.dynamic_rb);
            Constant.upScaleSuccess = false;
        }
    }

    private void initView() {
        tf = Typeface.createFromAsset(getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf");
        mTabRg = (RadioGroup) findViewById(R.id.main_tab);
        RadioButton homerb = (RadioButton) findViewById(R.id.dynamic_rb);
        RadioButton trendrb = (RadioButton) findViewById(R.id.find_rb);
        RadioButton devicerb = (RadioButton) findViewById(R.id.shopping_rb);
        RadioButton merb = (RadioButton) findViewById(R.id.me_rb);

        upScaleText = (CustomTextView) findViewById(R.id.upScaleText);

        homerb.setTypeface(tf);
        trendrb.setTypeface(tf);
        devicerb.setTypeface(tf);
        merb.setTypeface(tf);
        /**
         * init fragment
         */
        mFragments = new ArrayList<Fragment>();
        // List order defines the tab indexes: 0 dynamic, 1 trend, 2 device, 3 family members.
        mFragments.add(new DynamicFragment());
        mFragments.add(new TrendFragment());
        mFragments.add(new DeviceFragment());
        mFragments.add(new FamilyMemberFragment());

        // Shows the first tab before the listener is attached, so this first selection does not
        // pass through onCheckedChanged.
        setFragment(0);
        mTabRg.setOnCheckedChangeListener(this);
        upScaleText.setOnClickListener(this);

        dataEngine = DataEngine.getInstance(this);
    }

    private void setFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The previous fragment is only hidden, not removed, so fragments already added keep their
        // state and are shown again later.
        if (curFragment != null) {
            ft.hide(curFragment);
        }
        curFragment = mFragments.get(index);
        // A fragment is added to realtabcontent the first time its tab is chosen; after that it is
        // only shown.
        if (curFragment.isAdded()) {
            ft.show(curFragment);
        } else {
            ft.add(R.id.realtabcontent, curFragment);
            ft.show(curFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, though the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press while the flag is still true exits through ActivityUtil and then runs the
        // default back handling.
        if (doubleBackToExitPressedOnce) {
            ActivityUtil.getInstance().AppExit(this);
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        // Clears the flag 2000 ms later, so two presses more than two seconds apart only show the
        // toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
        CustomToast.showToast(this, getString(R.string.keyback), Toast.LENGTH_SHORT);
        return;
    }

    /**
     * Token时间验证 一周的时间，大于一个星期。也会出现loginDialog
     */
    private void tokenCheck() {
        PrefsUtil prefs = PrefsUtil.getInstance(this);
        // An account id of 0 skips the token check.
        if (prefs.getAccountInfo().getId() == 0) {
            return;
        }
        long curtime = System.currentTimeMillis();
        String time = prefs.getHeadInfo().getToken_expirytime();
        // A missing or blank expiry time also skips the check.
        if (time == null || time.trim().equals("")) {
            return;
        }
        // The expiry is compared directly with currentTimeMillis, so it is treated as milliseconds
        // since the epoch.
        Long tokentime = Long.parseLong(time);
        // Returns only when the token expires more than a week (604,800,000 ms) from now. For
        // example, an expiry 10 days ahead returns here, while one 3 days ahead or already past
        // falls through to a fresh login.
        if (tokentime - curtime > TOKEN_OVER_MIN_TIME && curtime < tokentime) {//可用
            return;
        }
        AccountInfo info = prefs.getAccountInfo();
        final HttpsBusiness business = new HttpsBusiness(this);
        // Logs in again with the stored email and password; the other arguments are null or empty.
        business.login(info.getEmail(), null,
                null, null, info.getPassword(), "");
        business.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                business.dimssTokenDialog();
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                // Only error code 105 shows the token dialog; any other failure leaves the screen
                // as it is.
                if (errorCode == 105) {
                    business.showTokenDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the selection screen without a scaleInfo extra sends the user to
        // UpScaleFirstActivity; with one, the chosen scale is passed on to
        // BluetoothUpScaleActivity.
        if (requestCode == SELECT_CODE && resultCode == Activity.RESULT_OK){
            ScaleInfo scaleInfo = (ScaleInfo) data.getSerializableExtra("scaleInfo");
            if (scaleInfo ==null){
                Intent intent1 = new Intent(this,UpScaleFirstActivity.class);
                startActivity(intent1);
            }else {
                Intent intent2 = new Intent(this,BluetoothUpScaleActivity.class);
                intent2.putExtra("scaleInfo",scaleInfo);
                startActivity(intent2);
            }
        }else if (requestCode == VISITOR_CODE && resultCode == Activity.RESULT_OK){
            // After a visitor is added, the flow goes on to the selection screen under
            // SELECT_CODE, so its result comes back through the branch above.
            Intent intent = new Intent(this,UpScaleSelectActivity.class);
            startActivityForResult(intent,SELECT_CODE);
        }
    }
}
