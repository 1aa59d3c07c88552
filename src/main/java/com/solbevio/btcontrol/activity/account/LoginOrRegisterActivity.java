/*
 * Hosts login and registration on one screen. A ViewPager shows a login header page at position 0
 * and a register header page at position 1. Each page change swaps the matching form fragment into
 * the fragmnet_ll container and highlights tag1 or tag2. The activity registers itself with
 * ActivityBusiness and reports page start, page end, resume and pause to the Umeng analytics
 * agent.
 */
package com.solbevio.btcontrol.activity.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.SimpleActivity;
import com.solbevio.btcontrol.adapter.TrendViewPagerAdapter;
import com.solbevio.btcontrol.fragment.account.LoginFragment;
import com.solbevio.btcontrol.fragment.account.LoginTopFragment;
import com.solbevio.btcontrol.fragment.account.RegisterFragment;
import com.solbevio.btcontrol.fragment.account.RegisterTopFragment;
import com.solbevio.code.business.ActivityBusiness;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoginOrRegisterActivity extends SimpleActivity implements ViewPager.OnPageChangeListener {

    public ViewHolder mViewHolder;
    private LoginFragment mLoginFragment;
    private RegisterFragment mRegisterFragment;
    private TrendViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBusiness.getInstance().addActivity(this);
        setContentView(R.layout.activity_login_register);
        mViewHolder = new ViewHolder();
        mViewHolder.viewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewHolder.tag1 = findViewById(R.id.tag1);
        mViewHolder.tag2 = findViewById(R.id.tag2);

        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new LoginTopFragment());
        fragments.add(new RegisterTopFragment());

        adapter = new TrendViewPagerAdapter(getSupportFragmentManager(), fragments);

        mViewHolder.viewPager.setAdapter(adapter);

        // Both form fragments are created once and reused, so switching back and forth replaces
        // the container with the same two instances.
        mLoginFragment = new LoginFragment();
        mRegisterFragment = new RegisterFragment();
        int type = getIntent().getIntExtra("type", 0);
        // A type of 0, or a missing extra, opens page 1 (the register form); for example, type 1
        // opens page 0 (the login form).
        mViewHolder.viewPager.setCurrentItem(type == 0 ? 1 : 0);
        // Called directly because the page listener is added only below, so this setCurrentItem
        // triggers no onPageSelected.
        onFragment(type == 0 ? 1 : 0);

        mViewHolder.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        onFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 切换fragment
     */
    private void onFragment(int position) {

        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Any position other than 0 shows the register form. The selected tab's marker is fully
        // opaque and the other is at half alpha.
        if (position == 0) {
            mViewHolder.tag1.setAlpha(1f);
            mViewHolder.tag2.setAlpha(0.5f);
            // replace removes whichever form is currently in the container before adding this one.
            mTransaction.replace(R.id.fragmnet_ll, mLoginFragment).commit();
        } else {
            mViewHolder.tag1.setAlpha(0.5f);
            mViewHolder.tag2.setAlpha(1f);
            mTransaction.replace(R.id.fragmnet_ll, mRegisterFragment).commit();
        }
    }

    public void goRegister() {
        mViewHolder.viewPager.setCurrentItem(1);
        // Called directly because selecting the page that is already shown does not fire
        // onPageSelected. When the page does change, the form is replaced twice.
        onFragment(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the simple class name, and each start is paired with the end reported
        // in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private class ViewHolder {
        ViewPager viewPager;
        View tag1;
        View tag2;
    }
}
