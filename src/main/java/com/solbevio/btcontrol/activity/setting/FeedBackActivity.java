/*
 * Sends the user's typed text as feedback along with the account email, and closes the screen on
 * success. The send button is disabled while a tap is handled and re-enabled on every path that
 * keeps the screen open.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ButtonUtils;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class FeedBackActivity extends CommonWhiteActivity {

	private ViewHolder mViewHolder;
	private HttpsBusiness api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSubView(R.layout.activity_feed_back, getString(R.string.settingFeedback));
		initView();
	}
	
	private void initView(){
		mViewHolder=new ViewHolder();
		
		mViewHolder.editText=(CustomEditText)findViewById(R.id.feed_back_content);
		
		mViewHolder.button = (CustomTextView)findViewById(R.id.feed_back_send);
		
		mViewHolder.button.setOnClickListener(this);
		
		api=new HttpsBusiness(this);
	}

	
	@Override
	public void onOtherClick(View v) {
		
		mViewHolder.button.setEnabled(false);

		String sFeedback = "";

		// Converts the text to bytes with the platform charset and decodes them as UTF-8. The
		// result is used only for the empty check; the request sends the field's text itself.
		try {
			byte[] bStr = mViewHolder.editText.getText().toString().getBytes();
			sFeedback = new String(bStr,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only zero length counts as empty, so whitespace-only text is still sent.
		if(sFeedback.length() == 0){
			mViewHolder.button.setEnabled(true);
			showToast(R.string.settingFeedBackTip);
		} else {
			// ButtonUtils.isFastDoubleClick, keyed by the send button's id, decides whether a tap
			// is a repeat; a repeat re-enables the button and sends nothing.
			if (ButtonUtils.isFastDoubleClick(R.id.feed_back_send)) {
				mViewHolder.button.setEnabled(true);
				return;
			}
			api.feedback(mViewHolder.editText.getText().toString(), DataEngine.getInstance(this).getAccount().getEmail());
			api.setApiImplListener(new ApiImplListener() {
				@Override
				public void onSuccess(Object dataObj, Type dataType) {
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				@Override
				public void onFailure(String message,int errorCode){
					// Re-enabled so the user can try again after reading the server message.
					mViewHolder.button.setEnabled(true);
					showToast(message);
				}
			});
		}

	}

	
	class ViewHolder{
		CustomEditText editText;
		CustomTextView button;
	}
	
}
