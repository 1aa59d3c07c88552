package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * BaseDialog whose content is set with addView.
 */
public class BaseDialog1 extends BaseDialog {

    public BaseDialog1(Context context) {
        super(context);
    }

    public void addView(View view) {
        // Replaces any earlier content rather than adding to it.
        dialog.setContentView(view);
    }
}
