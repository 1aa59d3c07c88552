/*
 * Changes the account password after checking the input locally. initView finds the fields, gives
 * the three password inputs a bundled font and a password mask, and creates the load dialog.
 * initValue then shows the account email and sets one ApiImpl listener that handles every change
 * request. A tap on confirm validates the input, shows the dialog and calls passwordChange. On
 * success the new password is saved into the DataEngine account and the screen closes; on failure
 * the server message is shown.
 */
package com.solbevio.btcontrol.activity.setting;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.mode.AccountInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

public class PasswordSetActivity extends CommonWhiteActivity implements View.OnClickListener {
    private ViewHolder mHolder;

    private ApiImpl mApi;
    /**
     * Kept in a field so onSuccess can store the same value that was sent.
     */
    private String newPassword;
    private LoadDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.item_pwd_change_view, getString(R.string.changePwd));

        initView();
        initValue();
    }

    private void initValue() {
        mHolder.account.setText(String.format(getString(R.string.settingAccountNumber), DataEngine.getInstance(this).getAccount().getEmail()));
        mApi = new ApiImpl(this);
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object dataObj, Type dataType) {
                AccountInfo accountInfo = DataEngine.getInstance(PasswordSetActivity.this).getAccount();
                // The DataEngine account is updated only after the server accepts the change, so a
                // failed request leaves it as it was.
                accountInfo.setPassword(newPassword);
                DataEngine.getInstance(PasswordSetActivity.this).setAccount(accountInfo);
                mLoadDialog.dismiss();
                finish();
            }
            @Override
            public void onFailure(String message, int errorCode) {
                mLoadDialog.dismiss();
                showToast(message);
            }
        });
    }

    private void initView() {
        mHolder = new ViewHolder();

        mHolder.account = (CustomTextView) findViewById(R.id.change_pwd_account);
        mHolder.sure = (CustomTextView) findViewById(R.id.change_pwd_sure);

        mHolder.oldPwd = (CustomEditText) findViewById(R.id.change_pwd_old);
        mHolder.newPwd = (CustomEditText) findViewById(R.id.change_pwd_new);
        mHolder.surePwd = (CustomEditText) findViewById(R.id.change_pwd_new_sure);

        ScreenUtils.setScreenFullStyle(this, Color.WHITE);

        mHolder.oldPwd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf"));
        mHolder.oldPwd.setTransformationMethod(new PasswordTransformationMethod());
        mHolder.newPwd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf"));
        mHolder.newPwd.setTransformationMethod(new PasswordTransformationMethod());
        mHolder.surePwd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf"));
        mHolder.surePwd.setTransformationMethod(new PasswordTransformationMethod());

        mLoadDialog = LoadDialog.getShowDialog(this);
        mHolder.sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling still runs before this screen's own check.
        super.onClick(v);
        if (v == mHolder.sure) {
            String oldPwd = mHolder.oldPwd.getText().toString();
            // The checks run in a fixed order and stop at the first problem, each with its own
            // toast: empty old, empty new, empty confirmation, length, same as old, mismatch.
            if (oldPwd.equals("")) {
                showToast(R.string.settingOldPwdTip);
                return;
            }
            newPassword = mHolder.newPwd.getText().toString();
            if (newPassword.equals("")) {
                showToast(R.string.settingNewPwdTip);
                return;
            }
            String surePwd = mHolder.surePwd.getText().toString();
            if (surePwd.equals("")) {
                showToast(R.string.rlPwdInputTip);
                return;
            }
            // Only the confirmation's length is checked, but the new password must equal it, so
            // the limit applies to both. The allowed range is 6 to 18 inclusive: "abc12" (5
            // characters) is rejected, and an 18-character password passes.
            int len = surePwd.length();
            if (len > 18 || len < 6) {
                showToast(R.string.rlLengthLimitTip);
                return;
            }

            // A new password equal to the old one is rejected before the confirmation is compared.
            if (newPassword.equals(oldPwd)) {
                showToast(R.string.settingSamPwdTip);
                return;
            }

            if (!newPassword.equals(surePwd)) {
                showToast(R.string.settingDiffrentPwdTip);
                return;
            }
            // The dialog is shown before the request, and both callbacks dismiss it.
            mLoadDialog.show();
            mApi.passwordChange(oldPwd, newPassword);
        }
    }

    private class ViewHolder {
        CustomTextView account;

        CustomTextView sure;

        CustomEditText oldPwd;
        CustomEditText newPwd;
        CustomEditText surePwd;
    }
}
