/*
 * Resets an account password using an emailed verification code. The user first requests a code
 * for the entered email, then submits the email, a new password and the code. Both requests go
 * through one HttpsBusiness whose replies arrive in onSuccess and onFailure here. The email and
 * newPassword fields are written before each request, so the reset reply can update the stored
 * account with them.
 */
package com.solbevio.btcontrol.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.business.VerifyCodeBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

public class ForgetPwdActivity extends CommonWhiteActivity implements View.OnClickListener, ApiImplListener {

    /**
     * Holds this activity. It is set in onCreate before initView, which uses it as the click
     * listener and as the countdown's context.
     */
    private ForgetPwdActivity instance;
    private HttpsBusiness mApi;
    private ViewHolder mViewHolder;

    private String email;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_forget_pwd, getString(R.string.forgetPassword));

        instance = this;
        initView();
    }

    @Override
    public void onOtherClick(View v) {
        if (v == mViewHolder.getVerificationCode) {
            getVerificationCode();
        } else if (v == mViewHolder.submit) {
            submit();
        }
    }

    private void submit() {
        email = mViewHolder.phoneNumber.getText().toString();
        // Submit only checks the email for emptiness; the email-format check runs only when a code
        // is requested.
        if (email.equals("")) {
            showToast(R.string.rlAccountEmptyTip);
            return;
        }
        newPassword = mViewHolder.password.getText().toString();
        if (newPassword.equals("")) {
            showToast(R.string.rlPwdEmptyTip);
            return;
        }
        int length = newPassword.length();
        // Accepts 6 to 18 characters inclusive; for example, 5 or 19 characters show the length
        // tip and send nothing.
        if (length > 18 || length < 6) {
            showToast(R.string.rlLengthLimitTip);
            return;
        }

        String code = mViewHolder.verificationCode.getText().toString();
        if (code == null || code.equals("")) {
            showToast(R.string.rlVerificationCodeTip);
        } else {
            mApi.passwordReset(email, newPassword, code);
        }
    }

    private void getVerificationCode() {
        email = mViewHolder.phoneNumber.getText().toString();
        if (email.equals("")) {
            showToast(R.string.rlAccountEmptyTip);
        } else if (!StandardUtil.isEmail(email)){
            showToast(R.string.rlPhoneNumberTip);
        }else {
            mApi.getVericode(email,1);
        }
    }

    private class ViewHolder {
        EditText phoneNumber;
        EditText password;
        EditText verificationCode;
        CustomTextView getVerificationCode;
        CustomTextView submit;
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.phoneNumber = (EditText) findViewById(R.id.register_phone_number);
        mViewHolder.password = (EditText) findViewById(R.id.register_password);
        mViewHolder.verificationCode = (EditText) findViewById(R.id.register_verification_code);
        mViewHolder.getVerificationCode = (CustomTextView) findViewById(R.id.register_get_verification);
        mViewHolder.submit = (CustomTextView) findViewById(R.id.register);

        //设置状态栏颜色
        ScreenUtils.setScreenFullStyle(this, Color.WHITE);

        mViewHolder.getVerificationCode.setOnClickListener(instance);
        mViewHolder.submit.setOnClickListener(instance);

        //初始化网络请求
        mApi = new HttpsBusiness(this);
        // Routes the results of both the code request and the reset request to this activity.
        mApi.setApiImplListener(this);
    }

    @Override
    public void onSuccess(Object data, Type dataType) {
        // A null dataType disables the code button and starts a countdown from 180. Any other type
        // is handled as a completed reset.
        if (dataType == null) {
            mViewHolder.getVerificationCode.setClickable(false);
            mViewHolder.getVerificationCode.setText("180");
            // VerifyCodeBusiness counts down on the button text. Clicks stay blocked until it
            // re-enables the button.
            VerifyCodeBusiness busibess = new VerifyCodeBusiness(instance, mViewHolder.getVerificationCode);
            busibess.startTimer();
        } else {
            // After a reset the stored account keeps the new password when it is the account
            // that was reset, then the screen closes.
            AccountInfo accountInfo = DataEngine.getInstance(this).getAccount();
            if (accountInfo != null && email.equals(accountInfo.getEmail())) {
                accountInfo.setPassword(newPassword);
                DataEngine.getInstance(this).setAccount(accountInfo);
            }
            finish();
        }
    }

    @Override
    public void onFailure(String msg, int code) {
        // Failures from either request only show the returned message, and the screen stays open
        // for another try.
        showToast(msg);
    }
}
