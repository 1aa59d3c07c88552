/*
 * Sizes the SimpleDialog window and routes clicks: exitText goes through SimpleDialog's own click
 * handling, and any other view only dismisses.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * A message with cancel and confirm; only confirm reaches the listener.
 */
public class TipDialog extends SimpleDialog {

    public TipDialog(Context context, int width, int height) {
        super(context);
        // Sets the window size after super has built the dialog, which replaces its default layout
        // size.
        dialog.getWindow().setLayout(width, height);
    }

    public void setText(String text) {
        ((TextView) dialog.findViewById(R.id.titleText)).setText(text);
    }

    public void setText(int resId) {
        setText(context.getString(resId));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exitText) {
            super.onClick(view);
        } else {
            dismiss();
        }
    }
}
