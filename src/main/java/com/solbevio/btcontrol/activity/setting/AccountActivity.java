/*
 * Shows the signed-in account's email and opens PasswordSetActivity when the change-password row
 * is tapped. initView reads the account from DataEngine once, when the screen is created.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.AccountInfo;
import com.solbevio.view.text.CustomTextView;

public class AccountActivity extends CommonWhiteActivity{

	private static final String TAG = AccountActivity.class.getSimpleName();
	private DataEngine mDataEngine;
	private ViewHolder mViewHolder;
	private AccountInfo mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSubView(R.layout.activity_account, getString(R.string.settingAccount));
		initView();
	}

	private void initView() {
		mDataEngine = DataEngine.getInstance(this);
		mViewHolder = new ViewHolder();
		mViewHolder.account = (CustomTextView) findViewById(R.id.account_value);
		mViewHolder.changePwdButotn = (LinearLayout) findViewById(R.id.account_pw_button);
		// The activity itself is the listener; the override below reacts only when the clicked
		// view is this same row object.
		mViewHolder.changePwdButotn.setOnClickListener(this);

		mAccount = mDataEngine.getAccount();
		// The email is read once, so a change made elsewhere shows only after the screen is
		// recreated.
		mViewHolder.account.setText(mAccount.getEmail());
	}

	@Override
	protected void onOtherClick(View v) {
		if (v == mViewHolder.changePwdButotn) {
			Intent intent = new Intent(AccountActivity.this, PasswordSetActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Holds the two views that initView looks up, so onOtherClick can compare the clicked view
	 * against the row.
	 */
	private class ViewHolder {
		CustomTextView account;
		LinearLayout changePwdButotn;
	}

}
