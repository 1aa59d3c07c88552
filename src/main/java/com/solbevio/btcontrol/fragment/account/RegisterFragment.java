/*
 * Handles sign-up. It validates an email and a password of 6 to 18 characters, sends a register
 * request through HttpsBusiness and shows a loading dialog until the reply arrives. A successful
 * reply of type JsonLoginInfo.getType() is handed to JsonBusiness, and the unit setup screen is
 * opened. A failure is shown as a toast. The dialog is created once in onCreateView and reused,
 * since closing it only dismisses it. Tapping the agreement row opens LiencesActivity.
 */
package com.solbevio.btcontrol.fragment.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.setting.LiencesActivity;
import com.solbevio.btcontrol.activity.setting.UnitSetActivity;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.config.Constant;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

public class RegisterFragment extends Fragment implements View.OnClickListener,
        ApiImplListener {

    private ViewHolder mViewHolder;

    private HttpsBusiness mApi;
    private LoadDialog mDialog;

    private String email;
    private String mPassword;

    @Override
    public void onSuccess(Object data, Type dataType) {
        closeLoadDailog();
        if (data != null) {
            if (dataType == JsonLoginInfo.getType()) {
                JsonBusiness.getInstance(getActivity()).onRegist(data);
                skip();
            }
        }
    }

    @Override
    public void onFailure(String msg, int code) {
        CustomToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        closeLoadDailog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container,
                false);
        mViewHolder = new ViewHolder();

        mViewHolder.phoneNumber = (EditText) view
                .findViewById(R.id.register_verification_code);
        mViewHolder.password = (EditText) view
                .findViewById(R.id.register_password);
        mViewHolder.register = (CustomTextView) view
                .findViewById(R.id.register);
        mViewHolder.llXieyi = (LinearLayout) view.findViewById(R.id.ll_xieyi);

        mViewHolder.register.setOnClickListener(this);
        mViewHolder.llXieyi.setOnClickListener(this);

        // The listener is not set here but in register(), so callbacks reach this fragment only
        // after the first register attempt.
        mApi = new HttpsBusiness(getActivity());
        mDialog = LoadDialog.getShowDialog(getActivity());

        return view;
    }

    private class ViewHolder {
        EditText phoneNumber;
        EditText password;

        CustomTextView register;
        LinearLayout llXieyi;
    }

    /**
     * Validation stops at the first problem with a toast: empty account, non-email account, empty
     * password, then length outside 6 to 18 inclusive. The values are kept in email and mPassword.
     * Unlike login, the password is passed as typed, with null as the third argument.
     */
    private void register() {
        email = mViewHolder.phoneNumber.getText().toString();
        if (email.equals("")) {
            CustomToast.showToast(getActivity(),
                    getString(R.string.rlAccountEmptyTip), Toast.LENGTH_SHORT);
            return;
        } else if (!StandardUtil.isEmail(email)) {
            CustomToast.showToast(getActivity(),
                    getString(R.string.rlPhoneNumberTip), Toast.LENGTH_SHORT);
            return;
        }
        mPassword = mViewHolder.password.getText().toString();
        if (mPassword.equals("")) {
            CustomToast.showToast(getActivity(),
                    getString(R.string.rlPwdEmptyTip), Toast.LENGTH_SHORT);
            return;
        } else {

            int length = mPassword.length();
            if (length > 18 || length < 6) {
                CustomToast.showToast(getActivity(),
                        getString(R.string.rlLengthLimitTip), Toast.LENGTH_SHORT);
                return;
            }
        }

        mApi.regist(email, mPassword, null);

        // Attached after the request is issued, and again on every attempt.
        mApi.setApiImplListener(this);

        mDialog.show();

    }

    @Override
    public void onPause() {
        super.onPause();
        closeLoadDailog();
    }

    /**
     * Dismisses the dialog without clearing the field, so register() shows the same dialog again
     * next time.
     */
    private void closeLoadDailog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mViewHolder.register) {
            register();
        } else if (v == mViewHolder.llXieyi) {
            Intent intent = new Intent(getActivity(), LiencesActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        }
    }

    /**
     * Sets Constant.isnew to 1 before starting unit setup in mode 1. The register activity is not
     * finished, so Back returns to it.
     */
    public void skip() {
        Intent intent = new Intent(getActivity(), UnitSetActivity.class);
        intent.putExtra("SET_MODE", 1);
        Constant.isnew = 1;
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }
}
