/*
 * Scale naming dialog that cannot be cancelled. findView inflates the layout into the inherited
 * dialog, wires the confirm text, and attaches a watcher that cuts the name at a weighted length
 * of 40. Confirm rejects an empty name, or one already used by a stored scale, with a toast and
 * keeps the dialog open. Otherwise it calls l with the confirm view and dismisses. getNickName
 * returns the text read at the last confirm press.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.util.CustomToast;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.view.R;

import java.util.List;

public class ScaleNickNameDialog extends BaseDialog1 implements android.view.View.OnClickListener{
	private EditText editText;
	private TextView sureBto;
	private String title;
	private String nickName;
	public ScaleNickNameDialog(Context context) {
		super(context);
		findView();
	}
	public ScaleNickNameDialog(Context context, String title) {
		super(context);
		this.title = title;
		findView();
	}
	
	private void findView() {
		View view = LayoutInflater.from(context).inflate(R.layout.scale_nickname_dialog, null);
		addView(view);
		editText = (EditText) view.findViewById(R.id.editText);
		sureBto = (TextView) view.findViewById(R.id.sureBto);
		sureBto.setOnClickListener(this);
		dialog.setCancelable(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int textLength = 0;
				Editable editable = editText.getText();
				String str = editable.toString().trim();
				int selEndIndex = Selection.getSelectionEnd(editable);
				// Over the trimmed text, characters 32 to 122 count 1 and every other character
				// counts 2. Example: twenty characters outside that range reach 40; a twenty-first
				// makes 42, so the text is cut back to those twenty.
				for (int i = 0; i < str.length(); i++) {
					char charAt = str.charAt(i);
					if (charAt >= 32 && charAt <= 122) {//判断是否是英文 数字和键盘上的符号
						textLength ++;
					} else {
						textLength +=2;
					}
					if (textLength > 40) {
						// setText re-enters this watcher, but the cut text is within 40, so the
						// nested pass cuts nothing. The cursor is then clamped to the new length.
						String newStr = str.substring(0,i);
						editText.setText(newStr);
						editable = editText.getText();
						int newLen = editable.length();
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);
						Toast.makeText(context, context.getString(R.string.device_name_lenth), Toast.LENGTH_SHORT).show();
						break;
					}
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
    public String getNickName(){
    	return nickName;
    }

	@Override
	public void onClick(View view) {
		if (view == sureBto) {
			// The text is read before the checks, so getNickName also returns a rejected name.
			nickName =editText.getText().toString();
			List<ScaleInfo> scaleInfos = ScaleInfoDB.getInstance(context).findALL();
			boolean nameTaken = false;
			for (int i = 0; i < scaleInfos.size(); i++) {
				// Names are compared exactly, case and spaces included, against every stored
				// scale.
				if (scaleInfos.get(i).getName().equals(nickName)) {
					nameTaken = true;
				}
			}
			if (TextUtils.isEmpty(nickName)) {
				CustomToast.showToast(context, R.string.scale_nickname_hint, Toast.LENGTH_LONG);
				return;
			}else if (nameTaken) {
				CustomToast.showToast(context, R.string.is_have_device, Toast.LENGTH_LONG);
				return;
			}else {
				if (l != null) l.onClick(sureBto);
			}
		}
		dismiss();


	}

}
