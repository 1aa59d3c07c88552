/*
 * A dialog in dialog_style that shows the same progress value both as a bar and as a percent
 * label.
 */
package com.solbevio.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * Progress of the first data download after login, in percent.
 */
public class InitDataDialog extends Dialog {
    private ProgressBar progress;
    private TextView percent;

    public InitDataDialog(Activity activity) {
        super(activity, R.style.dialog_style);
        setContentView(R.layout.init_data_dialog);
        progress = (ProgressBar) findViewById(R.id.init_data_progress);
        percent = (TextView) findViewById(R.id.init_data_percent);
    }

    /**
     * The same value goes to the bar and into the label text unchanged, so 45 sets the bar to 45
     * and reads 45%.
     */
    public void setPercent(int value) {
        progress.setProgress(value);
        percent.setText(value + "%");
    }
}
