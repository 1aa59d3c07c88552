package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solbevio.view.R;

/**
 * Base of the app's dialogs: holds the Dialog, the context and the listener l that subclasses call
 * on their confirm button.
 */
public class BaseDialog {
    protected Dialog dialog;
    protected Context context;
    /**
     * l is only stored here; subclasses decide when it runs.
     */
    protected View.OnClickListener l;

    public BaseDialog(Context context) {
        this.context = context;
        // The dialog is built once; showDialog and dismiss reuse it.
        dialog = new Dialog(context, R.style.mydialog);
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
