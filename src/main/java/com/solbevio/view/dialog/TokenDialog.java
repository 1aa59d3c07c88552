/*
 * Shows a modal tip with a single confirm view, sized by the caller's width and height, and
 * forwards a confirm tap to the base click listener before closing.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.view.R;
import com.solbevio.view.text.CustomTextView;

public class TokenDialog extends BaseDialog implements View.OnClickListener {

    private CustomTextView sure;

    public TokenDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_token_view, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        sure = (CustomTextView) view.findViewById(R.id.tip_sure);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == sure) {
            if(l != null){
                l.onClick(sure);
            }
        }
        // Any click on a wired view closes the dialog, after the listener call.
        dismiss();
    }
}
