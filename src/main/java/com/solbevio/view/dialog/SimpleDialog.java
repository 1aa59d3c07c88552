/*
 * Two-button confirm dialog that findView builds into the inherited dialog, with an optional title
 * and button texts given as strings or resource ids. Either button reports to l: exitText for
 * confirm, cancelText for anything else. The dialog then dismisses.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solbevio.view.R;

public class SimpleDialog extends BaseDialog1 implements View.OnClickListener {
	private TextView cancelText;
	private TextView exitText;
	private TextView titleText;

	public SimpleDialog(Context context) {
		super(context);
		findView();
	}

	public SimpleDialog(Context context, String title) {
		super(context);
		// findView must run before any text is set, since it assigns the TextView fields.
		findView();
		titleText.setText(title);
	}

	public SimpleDialog(Context context, int title, int sureStr,
			int cancle) {
		super(context);
		findView();
		titleText.setText(title);
		exitText.setText(sureStr);
		cancelText.setText(cancle);
	}

	public SimpleDialog(Context context, String title, int sureStr, int cancle) {
		super(context);
		findView();
		titleText.setText(title);
		exitText.setText(sureStr);
		cancelText.setText(cancle);
	}

	private void findView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.base_dialog_layout, null);
		addView(view);
		titleText = (TextView) view.findViewById(R.id.titleText);
		cancelText = (TextView) view.findViewById(R.id.cancelText);
		exitText = (TextView) view.findViewById(R.id.exitText);
		cancelText.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == exitText) {
			if (l != null)
				l.onClick(exitText);
		} else {
			if (l != null)
				l.onClick(cancelText);
		}
		dismiss();
	}

}
