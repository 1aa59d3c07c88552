/*
 * Settings list screen. SettingAdapter supplies the rows, and onItemClick maps each row position
 * to an action. Guests who tap positions 0, 3 or 12 see a register-or-login prompt instead. Most
 * positions open another screen with a slide transition, position 13 clears the cache in place,
 * and position 16 logs out. Every other position does nothing. The activity registers with
 * ActivityUtil, so logout can close it together with the rest of the stack.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.RegisterAndLoginTipDialog;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.adapter.SettingAdapter;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.DataCleanManager;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.view.dialog.CacheCleanDialog;

/**
 * 设置
 */
public class SettingActivity extends CommonWhiteActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private ViewHolder mViewHolder;
    private SettingAdapter mSettingAdapter;
    private DataEngine mDataEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets finishAllActivity on logout close this screen as well.
        ActivityUtil.getInstance().addActivity(this);
        setContentSubView(R.layout.fragment_setting, getString(R.string.menuSetting));
        initViews();
    }

    private void initViews() {
        mDataEngine = DataEngine.getInstance(this);
        mViewHolder = new ViewHolder();
        mViewHolder.settingList = (ListView) findViewById(R.id.setting_listview);
        ScreenUtils.setScreenFullStyle(SettingActivity.this, Color.WHITE);
        mViewHolder.settingList.setOnItemClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();

        initValue();
    }

    /**
     * The adapter is created once and set again on every resume, so the list rebinds its rows each
     * time the screen returns.
     */
    private void initValue() {
        if (mSettingAdapter == null)
            mSettingAdapter = new SettingAdapter(this);
        mViewHolder.settingList.setAdapter(mSettingAdapter);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without a logged-in account, positions 0, 3 and 12 only show the login prompt and stop
        // here.
        if ((!mDataEngine.isAccountLogined()) && (position == 0 || position == 3 || position == 12)) {

            new RegisterAndLoginTipDialog(this , ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT).showDialog();
            return;
        }

        Intent intent = null;

        // Positions must match the adapter's row order. Positions 0, 5, 8, 12 and 15 have no case,
        // leave intent null and do nothing.
        switch (position) {
            case 1:// 账户信息
                intent = new Intent(this, AccountActivity.class);
                break;
            case 2:// 数据设置
                intent = new Intent(this, UnitSetActivity.class);
                // SET_MODE 0 is read by UnitSetActivity.
                intent.putExtra("SET_MODE", 0);
                break;
            case 3:// 体重提醒
                intent = new Intent(this, RemindWeightActivity.class);
                break;
            case 4: // 指标设置
                intent = new Intent(this, HealthIndicesActivity.class);
                break;
            case 6:// 联系我们
                intent = new Intent(this, FeedBackActivity.class);
                break;
            case 7:// 帮助文档
                intent = new Intent(this, HelpActivity.class);
                break;
            case 9:// 官网

                intent = new Intent(this, WebBrowerActivity.class);
                // The extra is a two-element array holding the language-specific site URL and the
                // page title.
                intent.putExtra("webUrl", new String[]{LanguageUIUtil.getInstance(this).getWebUrl(), getString(R.string.settingWebsite)});
                break;

            case 10:// 开源许可
                intent = new Intent(this, LiencesActivity.class);
                break;
            case 11:// 关于OKOK
                intent = new Intent(this, AboutOkOkActivity.class);
                break;

            case 13://清理缓存
                // Leaves intent null, so no screen is opened afterwards.
                clearChache();
                break;
            case 14://第三方应用授权
                intent = new Intent(this, GoogleFitActivity.class);
                break;
            // Clears the login state and the visitor flag, opens the login screen with type 1, and
            // then closes every activity registered with ActivityUtil, this one included. The
            // shared start below is skipped because intent stays null.
            case 16:// 退出登录
                DataEngine.getInstance(this).loginOut();
                mDataEngine.setVisitor("CUR_IS_VISTOR", "");

                Intent loginIntent = new Intent(this, LoginOrRegisterActivity.class);
                loginIntent.putExtra("type", 1);
                startActivity(loginIntent);
                ActivityUtil.getInstance().finishAllActivity();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Shows the cache dialog centred over the list, starts it, clears the cache, then notifies the
     * adapter so its rows rebind.
     */
    private void clearChache(){

        CacheCleanDialog cacheCleanDialog = new CacheCleanDialog(SettingActivity.this);
        cacheCleanDialog.showAtLocation(mViewHolder.settingList, Gravity.CENTER, 0, 0);
        cacheCleanDialog.start();
        DataCleanManager.clearAllCache(this);
        mSettingAdapter.notifyDataSetChanged();
    }

    private class ViewHolder {
        ListView settingList;
    }

}
