/*
 * Runs the visitor setup screen, where a guest picks sex, birthday and height before a temporary
 * role is stored. onCreate builds the views and then fills them with defaults (female, 1991-01-01,
 * 165 cm), mirroring each default into mRoleInfo. Taps on the sex row toggle between two icons,
 * while the birthday and height rows open bottom popups whose confirm listeners update both the
 * label and mRoleInfo. Confirm and skip both hand mRoleInfo to DataEngine.setVisitorRole and close
 * the screen with RESULT_OK, so the caller only learns that a visitor role now exists.
 */
package com.solbevio.btcontrol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.text.CustomTextView;

/**
 * 访客模式添加成员
 */
public class AddVisitorActivity extends CommonWhiteActivity {

    private ImageView logo; //LOGO图标
    private FrameLayout sexFl; //性别布局
    private CustomTextView age; //年龄
    private CustomTextView height; //身高
    private TextView sure; //确定
    private ImageView women;
    private ImageView men;
    private LinearLayout rootLl;
    private LinearLayout ageLL;
    private LinearLayout heightLl;
    private TextView skip;

    private HeightSelectDialog mHeightSelectDialog;
    private DateSelectDialog mDateSelectDialog;

    /**
     * Single working copy of the visitor's choices; every picker writes into it immediately, so
     * saveRole only has to stamp identity fields before storing it.
     */
    private RoleInfo mRoleInfo;
    private DataEngine dataEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.visitor_add_role_layout, getString(R.string.visitor));
        // initViews must run first, because initValue writes defaults into the age and height
        // views it looks up.
        initViews();
        initValue();
    }

    private void initValue() {
        dataEngine = DataEngine.getInstance(this);
        // The length unit is read once here and reused by both the height label and the height
        // popup for the rest of the screen's life.
        unit = PrefsUtil.getInstance(this).getIntLengthUnit();
        mRoleInfo = new RoleInfo();
        // The label and mRoleInfo get the same default birthday, since the date popup is later
        // seeded from this label's text.
        age.setText("1991-01-01");
        // 1401: 英尺/英寸显示
        if (unit == 1401) {
            int[] cs = StandardUtil.getInstance(this)
                    .ExchangeUnitCmToFeetAndInch(165);
            height.setText(cs[0]+"'"+cs[1]+"\"");
        } else {
            // Any unit other than 1401, including 1400, falls back to the centimetre label.
            height.setText("165 cm");
        }

        mRoleInfo.setSex("女");
        mRoleInfo.setBirthday("1991-01-01");
        mRoleInfo.setHeight(165);
    }

    private void initViews() {
        logo = (ImageView) findViewById(R.id.vis_logo_iv);
        sexFl = (FrameLayout) findViewById(R.id.sex_fl);
        age = (CustomTextView) findViewById(R.id.age_ctv);
        height = (CustomTextView) findViewById(R.id.height_ctv);
        sure = (TextView) findViewById(R.id.ok_ctv);
        skip = (TextView) findViewById(R.id.skip_tv);
        ageLL = (LinearLayout) findViewById(R.id.brithday_ll);
        heightLl = (LinearLayout) findViewById(R.id.height_ll);
        women = (ImageView) findViewById(R.id.woman_iv);
        men = (ImageView) findViewById(R.id.man_iv);
        rootLl = (LinearLayout) findViewById(R.id.vis_root_ll);

        sexTip = (CustomTextView) findViewById(R.id.ctv_vis_sex);
        brithdayTip = (CustomTextView) findViewById(R.id.ctv_vis_birithday);
        heightTip = (CustomTextView) findViewById(R.id.ctv_vis_height);
        sexTip.setText(getString(R.string.aboutSex)+": ");
        brithdayTip.setText(getString(R.string.aboutBirthday)+": ");
        heightTip.setText(getString(R.string.aboutHeight)+": ");

        ScreenUtils.setScreenFullStyle(this, Color.WHITE);

        sexFl.setOnClickListener(this);
        ageLL.setOnClickListener(this);
        heightLl.setOnClickListener(this);
        sure.setOnClickListener(this);
        skip.setOnClickListener(this);

    }

    private CustomTextView brithdayTip;
    private CustomTextView heightTip;
    private CustomTextView sexTip;
    /**
     * Stored length-unit preference: 1401 switches height labels to feet and inches, and 1400
     * opens the height popup in centimetre mode.
     */
    private int unit;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toggle reads which icon is currently visible as the current sex; a visible women
        // icon means female, so a tap switches the icon, stored sex and logo to male, and the next
        // tap switches them back.
        if (v == sexFl) { //性别的点击事件
            if (women.getVisibility() == View.VISIBLE) {
                women.setVisibility(View.GONE);
                men.setVisibility(View.VISIBLE);
                mRoleInfo.setSex("男");
                logo.setImageResource(R.mipmap.vis_man);
            } else {
                women.setVisibility(View.VISIBLE);
                men.setVisibility(View.GONE);
                mRoleInfo.setSex("女");
                logo.setImageResource(R.mipmap.vis_woman);
            }
        } else if (v == ageLL) { //出生日期点击事件
            onDateSelectDialog(); //显示日期选择对话框
        } else if (v == heightLl) { //身高点击事件
            onHeightSelectDialog(); //显示身高选择对话框
        } else if (v == sure) { //确定按钮的点击事件
            saveRole(true);
        } else if (v == skip) {
            //跳过
            saveRole(false);
        }
    }

    /**
     * 保存
     */
    private void saveRole(boolean isSave) {
        // Every save stamps the same fixed id of -1, the visitor string as nickname and the
        // current time, whether the user confirmed or skipped.
        mRoleInfo.setId(-1);
        mRoleInfo.setNickname(getString(R.string.visitor));
        mRoleInfo.setCreate_time(TimeUtil.getCurDateAndTime());
        // Only the skip path sets isSkip to 1; a confirm leaves it at whatever RoleInfo holds by
        // default.
        if (!isSave) {
            mRoleInfo.setIsSkip(1);
        }

        dataEngine.setVisitorRole(mRoleInfo);

        // The result Intent carries no extras; the caller gets only RESULT_OK and must read the
        // visitor role back through DataEngine.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 出生日期选择对话框
     */
    private void onDateSelectDialog() {
        // A new popup is built on each tap and seeded with the label's current text, so it reopens
        // on the last accepted date.
        mDateSelectDialog = null;
        String date = age.getText().toString();
        mDateSelectDialog = new DateSelectDialog(this, date);
        mDateSelectDialog.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthday = mDateSelectDialog.getDate();
                // When getDateSate flags the chosen date, the no-future-date message is shown and
                // neither the label nor mRoleInfo changes, so the previous birthday stays in
                // force.
                if (TimeUtil.getDateSate(birthday)) {
                    showToast(getString(R.string.no_add_future_date));
                } else {
                    age.setText(birthday);
                    mRoleInfo.setBirthday(birthday);
                }
            }
        });
    }

    /**
     * 身高选择对话框
     */
    private void onHeightSelectDialog() {
        mHeightSelectDialog = null;
        // Example: unit 1400 gives mode 1 (centimetres); 1401 or any other value gives mode 0.
        int mode = 0;

        // 1400: 厘米模式(1)，否则英寸模式(0)
        if (unit == 1400) {
            mode = 1;
        } else {
            mode = 0;
        }

        // The popup is seeded from the stored height, so it reopens on the last accepted value,
        // starting at 165.
        int heightValue = mRoleInfo.getHeight();
        mHeightSelectDialog = new HeightSelectDialog(this, heightValue, mode);
        mHeightSelectDialog.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
        mHeightSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's value is read back through the getter for the mode it ended in,
                // which may differ from the mode it was opened with.
                String value = "";
                if (mHeightSelectDialog.getMode() == 1) {
                    value = "" + mHeightSelectDialog.getModeMitr();
                } else {
                    value = "" + mHeightSelectDialog.getModeInch();
                }

                // Display follows the unit preference, not the popup mode: with unit 1400 a picked
                // value of 170 shows "170 cm", and with 1401 it is converted to feet and inches
                // for display.
                if (unit == 1401) {
                    int[] cs = StandardUtil.getInstance(AddVisitorActivity.this)
                            .ExchangeUnitCmToFeetAndInch(Float.valueOf(value));
                    height.setText(cs[0]+"'"+cs[1]+"\"");
                } else {
                    height.setText(value + " cm");
                }
                // The height is stored as the parsed picker value; only the label is converted.
                mRoleInfo.setHeight(Integer.valueOf(value));
            }
        });
    }
}
