/*
 * Runs the account sign-in screen. It reads an email and password, checks them locally, shows a
 * loading dialog and sends a login request with the password MD5-hashed through HttpsBusiness,
 * with this fragment as the result listener. The request ends in one of two callbacks, onSuccess
 * or onFailure, and each closes the dialog. A successful login stores the account and role data,
 * then opens the main screen or the unit setup screen depending on whether a main role exists. The
 * click path and the callbacks share two pieces of state: the dialog field and the static
 * last-click time.
 */
package com.solbevio.btcontrol.fragment.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.account.ForgetPwdActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.activity.setting.UnitSetActivity;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.business.SyncBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class LoginFragment extends Fragment implements View.OnClickListener, ApiImplListener {

    private ViewHolder mViewHolder;

    private DataEngine mDataEngine;
    private HttpsBusiness mApi;
    private LoadDialog mDialog;
    private static final String TAG = "LoginFragment";
    private String password;

    @Override
    public void onSuccess(Object data, Type dataType) {
        closeLoadDialog();
        if (dataType == JsonLoginInfo.class) {
            if (data != null) {
                Gson gson = new Gson();
                String josn = gson.toJson(data);
                JsonLoginInfo loginInfo = gson.fromJson(josn,
                        JsonLoginInfo.class);
                new JsonBusiness(getActivity()).onJsonLogin(loginInfo,
                        password);
                SyncBusiness.getInstance(getActivity()).syncRoleData(
                        loginInfo.getRole());
            }

            // The role check runs even when data is null. With a main role, the login activity is
            // finished so Back does not return here. Otherwise the unit setup screen opens in mode
            // 1 and this activity stays on the stack.
            if (mDataEngine.hasMainRole()) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), UnitSetActivity.class);
                intent.putExtra("SET_MODE", 1);
                startActivity(intent);
            }

            getActivity().overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        }
    }

    /**
     * The failure message is logged with its code and shown to the user. The dialog is then closed
     * so another attempt can be made.
     */
    @Override
    public void onFailure(String msg, int code) {
        LogUtil.i(TAG, "+++++++msg+++" + msg + "+++code++" + code);
        CustomToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        closeLoadDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_login, container, false);
        mViewHolder = new ViewHolder();

        mViewHolder.phoneNumber = (EditText) view
                .findViewById(R.id.login_phone_number);
        mViewHolder.password = (EditText) view.findViewById(R.id.login_password);
        mViewHolder.login = (CustomTextView) view.findViewById(R.id.login);
        mViewHolder.forgetPasswod = (CustomTextView) view
                .findViewById(R.id.login_forget_password);
        mViewHolder.toRegister = (CustomTextView) view
                .findViewById(R.id.login_to_register);

        mViewHolder.login.setOnClickListener(this);
        mViewHolder.forgetPasswod.setOnClickListener(this);
        mViewHolder.toRegister.setOnClickListener(this);

        mDataEngine = DataEngine.getInstance(getActivity());

        mApi = new HttpsBusiness(getActivity());

        // The listener is set once here, so every login response reaches this fragment's onSuccess
        // or onFailure.
        mApi.setApiImplListener(this);

        // This first dialog is made up front. login() makes a new one whenever closeLoadDialog has
        // cleared the field.
        mDialog = LoadDialog.getShowDialog(getActivity());

        return view;
    }

    private class ViewHolder {
        EditText phoneNumber;
        EditText password;

        CustomTextView login;
        CustomTextView toRegister;
        CustomTextView forgetPasswod;
    }

    @Override
    public void onClick(View v) {
        // Login clicks are debounced, and because lastClickTime is static the 1000 ms window is
        // shared by all instances. Clicks at 5000 and 5600 ms differ by 600, so the second is
        // ignored; a click at 6000 passes.
        if (v == mViewHolder.login) {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime;
                login();
            }
        } else if (v == mViewHolder.forgetPasswod) {
            Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
            startActivity(intent);
        } else if (v == mViewHolder.toRegister) {
            ((LoginOrRegisterActivity) getActivity()).goRegister();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty account, account not
     * an email, empty password, then password length outside 6 to 18 inclusive (5 characters are
     * rejected, 18 are accepted). The password is kept in the field so onSuccess can pass it on.
     */
    private void login() {

        String email = mViewHolder.phoneNumber.getText().toString();

        // Left null; only the email and password are filled on this path.
        String qq = null;
        String sina_blog = null;
        String access_token = null;

        if (email.equals("")) {
            CustomToast.showToast(getActivity(),
                    getString(R.string.rlAccountEmptyTip), Toast.LENGTH_SHORT);
            return;
        } else if (!StandardUtil.isEmail(email)) {
            CustomToast.showToast(getActivity(),
                    getString(R.string.rlPhoneNumberTip), Toast.LENGTH_SHORT);
            return;
        }

        password = mViewHolder.password.getText().toString();

        if (password.equals("")) {
            CustomToast.showToast(getActivity(), getString(R.string.rlPwdTip),
                    Toast.LENGTH_SHORT);
            return;
        } else {
            int length = password.length() ;
            if (length > 18 || length < 6) {
                CustomToast.showToast(getActivity(),
                        getString(R.string.rlLengthLimitTip), Toast.LENGTH_SHORT);
                return;
            }
        }

        // closeLoadDialog sets the field to null, so a fresh dialog is made here for each request
        // after the first.
        if (mDialog == null) {
            mDialog = LoadDialog.getShowDialog(getActivity());
        }
        mDialog.show();

        onLogin(email, qq, sina_blog, access_token, password);
    }

    /**
     * The email is sent as the uid argument. A non-null password goes out as its MD5 hash and a
     * null one as null. Nothing is sent while mApi is null, that is, before onCreateView has run.
     */
    private void onLogin(String uid, String qq, String sina_blog,
            String access_token, String password) {
        if (mApi != null) {
            mApi.login(uid, qq, sina_blog, access_token,
                    password == null ? password : StandardUtil.md5(password), "data");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeLoadDialog();
    }

    /**
     * The field is cleared after dismissing; login() makes a new dialog for the next request.
     */
    private void closeLoadDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Minimum gap in milliseconds between two accepted login clicks.
     */
    private final static int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

}
