package com.solbevio.view.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * Tells that a reading is abnormal (the scale could not measure the body fat) and offers to delete
 * it; the listener runs on delete.
 */
public class AbnomalDataTipDialog extends TipDialog {

    public AbnomalDataTipDialog(Context context) {
        // 80% of the screen width, with the height fitted to the content.
        super(context, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The exit button is relabelled as delete.
        setText(R.string.abnomal_data_tip);
        ((TextView) dialog.findViewById(R.id.exitText)).setText(R.string.common_delete);
    }
}
