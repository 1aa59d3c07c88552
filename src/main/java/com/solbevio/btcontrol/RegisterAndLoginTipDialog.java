/*
 * Shows a prompt inviting the user to log in or register, built as a styled Dialog with an
 * inflated layout holding three buttons. Login opens LoginOrRegisterActivity with type 1 and
 * register opens it with no extra; both use a slide transition and record the host activity with
 * ActivityBusiness. Every tap, including the close icon, ends by dismissing the prompt. A
 * LoadDialog is fetched at construction and dismissed when the prompt is cancelled.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.dialog.LoadDialog;

public class RegisterAndLoginTipDialog extends BaseDialog implements View.OnClickListener{

    private ViewHolder mViewHolder;
    private Activity instance;

    /**
     * The width and height passed in size the inflated content view, not the dialog window.
     */
    public RegisterAndLoginTipDialog(Activity context, int width, int height) {
        super(context);
        instance = context;
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the prompt, for example with the back key, also dismisses the loading
                // dialog fetched at construction.
                clossLoadDialog();
            }
        });
        mLoadDialog = LoadDialog.getShowDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_register_login_tip_dialog, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        mViewHolder = new ViewHolder();
        mViewHolder.cancle = (ImageView) view.findViewById(R.id.item_r_l_cancle);
        mViewHolder.login = (TextView) view.findViewById(R.id.item_r_l_login);
        mViewHolder.register = (TextView) view.findViewById(R.id.item_r_l_register);
        mViewHolder.cancle.setOnClickListener(this);
        mViewHolder.login.setOnClickListener(this);
        mViewHolder.register.setOnClickListener(this);
    }


    private LoadDialog mLoadDialog;
    private void clossLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon has no branch of its own; it reaches the shared dismiss below like the
        // other two buttons.
        if(v == mViewHolder.cancle)
        {

        }else if(v == mViewHolder.login)
        {
            instance.startActivity(new Intent(context,LoginOrRegisterActivity.class).putExtra("type", 1));
            instance.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            // The host activity is recorded with ActivityBusiness after the login screen has been
            // started.
            ActivityBusiness.getInstance().addActivity(instance);

        }else if(v == mViewHolder.register)
        {
            instance.startActivity(new Intent(context,LoginOrRegisterActivity.class));
            instance.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            ActivityBusiness.getInstance().addActivity(instance);

        }

        // Reached after every branch, so the prompt always closes once any of its buttons is
        // tapped.
        dismiss();
    }



    /**
     * Holds the three button views found in the inflated layout, so onClick can identify the
     * clicked button by comparing references.
     */
    class ViewHolder
    {

        ImageView cancle;
        TextView login;
        TextView register;

    }

}
