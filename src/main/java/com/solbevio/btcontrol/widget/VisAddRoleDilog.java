/*
 * Modal dialog in the mydialog style for entering a visitor's sex, birthday and height. The
 * constructor inflates the visitor add-role layout, binds its views to public fields and sets it
 * as content. Callers attach click listeners and fill in the texts directly through those fields.
 */
package com.solbevio.btcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.view.text.CustomTextView;

public class VisAddRoleDilog extends Dialog {
    /**
     * Public so the creating code can wire listeners and update views; all are set once the
     * constructor returns.
     */
    public ImageView visLogo;
    public FrameLayout sexFl;
    public ImageView manIv;
    public ImageView womanIv;
    public CustomTextView  birthdayCtv;
    public CustomTextView heigthCtv;
    public TextView okTv;
    public TextView skipTv;
    public LinearLayout visRootLl;
    public LinearLayout heightLl;
    public LinearLayout birthdayLl;

    public VisAddRoleDilog(@NonNull Context context) {
        super(context, R.style.mydialog);

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.visitor_add_role_layout, null);
         // Views are looked up on the inflated root, so binding works before it becomes the
         // content view.
         initView(inflate);
        setContentView(inflate);

    }

    private void initView(View inflate) {
        visLogo = (ImageView) inflate.findViewById(R.id.vis_logo_iv);
        sexFl = (FrameLayout) inflate.findViewById(R.id.sex_fl);
        manIv = (ImageView) inflate.findViewById(R.id.man_iv);
        womanIv = (ImageView) inflate.findViewById(R.id.woman_iv);
        // Bound to the age_ctv view; its row container is brithday_ll.
        birthdayCtv = (CustomTextView) inflate.findViewById(R.id.age_ctv);
        heigthCtv = (CustomTextView) inflate.findViewById(R.id.height_ctv);
        okTv = (TextView) inflate.findViewById(R.id.ok_ctv);
        skipTv = (TextView) inflate.findViewById(R.id.skip_tv);
        visRootLl = (LinearLayout) inflate.findViewById(R.id.vis_root_ll);
        birthdayLl = (LinearLayout) inflate.findViewById(R.id.brithday_ll);
        heightLl = (LinearLayout) inflate.findViewById(R.id.height_ll);
    }
}
