package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.solbevio.code.listener.OnChangedListener;

/**
 * Base of the pop-up pickers: a PopupWindow with a click listener l for the confirm button and an
 * OnChangedListener for pickers that report a value.
 */
public class BasePopudialog extends PopupWindow {
    protected Context mContext;
    /**
     * Both listeners are only stored here; subclasses decide when to call them.
     */
    protected View.OnClickListener l;
    protected OnChangedListener onChangedListener;

    public BasePopudialog(Context context) {
        super(context);
        mContext = context;
        // Focusable, so the pop-up takes touches and keys and a back press closes it.
        setFocusable(true);
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }

    public void seOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }
}
