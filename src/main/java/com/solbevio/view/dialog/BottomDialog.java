package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.view.R;

/**
 * Dialog across the bottom of the screen; subclasses give it their content with addView.
 */
public class BottomDialog extends Dialog {
    protected Context context;

    public BottomDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
        // Anchors the window to the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void addView(View view) {
        setContentView(view);
        // Set with each new content view: full width, and the height fitted to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
