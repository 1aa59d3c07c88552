/*
 * Shows the cache_clean_dialog layout as a wrap-sized pop-up. start() only schedules its
 * dismissal, so the caller shows the pop-up separately.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solbevio.view.R;

/**
 * Pop-up shown while the cache is cleared; start() closes it after a moment.
 */
public class CacheCleanDialog extends BasePopudialog {

    public CacheCleanDialog(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.cache_clean_dialog, null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void start() {
        // The Handler binds to the calling thread's Looper, so start() must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }
}
