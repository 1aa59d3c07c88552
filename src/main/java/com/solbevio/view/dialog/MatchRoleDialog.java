/*
 * Extends RoleGridDialog with a weight line and an optional timeout. The constructor fills the
 * grid from a copy of the roles, plus a placeholder when addable, and then shows the reading
 * converted by StandardUtil into the user's unit. setDelayAutoClose posts overTime on a Handler,
 * and the dismiss listener removes it, so a dialog closed earlier never reports a timeout.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;

import java.util.ArrayList;

/**
 * Asks whose reading a weigh-in is: the reading over a grid of roles, with an "add member" cell
 * (role id 0) at the end when addable. setDelayAutoClose closes it unanswered after a delay and
 * reports onDiaglogOverTime; the close button reports onDialogClose.
 */
public class MatchRoleDialog extends RoleGridDialog {
    private OnDialogCloselisenter closelisenter;
    /**
     * new Handler() binds to the looper of the thread that builds the dialog, and overTime runs
     * there.
     */
    private final Handler handler = new Handler();
    private final Runnable overTime = new Runnable() {
        @Override
        public void run() {
            // The isShowing check stops a late run from dismissing again or reporting a timeout
            // for a dialog that is no longer up.
            if (dialog.isShowing()) {
                dialog.dismiss();
                if (closelisenter != null) closelisenter.onDiaglogOverTime();
            }
        }
    };

    public MatchRoleDialog(Context context, ArrayList<RoleInfo> roleInfos, float weight, String scaleWeight,
                           byte scaleProperty, int width, int height, boolean addable) {
        // withAdd is static because it has to run before super; it copies the list, so the
        // caller's roleInfos is left unchanged.
        super(context, withAdd(context, roleInfos, addable), width, height);
        StandardUtil standardUtil = StandardUtil.getInstance(context);
        TextView reading = (TextView) dialog.findViewById(R.id.role_weight_value);
        // Inserts the converted value and the unit string, joined by a space, into
        // match_role_weight.
        reading.setText(context.getString(R.string.match_role_weight, standardUtil.getWeightExchangeValue(weight, scaleWeight, scaleProperty)
                + " " + context.getString(standardUtil.getWeightExchangeUnit())));
        reading.setVisibility(View.VISIBLE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal removes every pending post of overTime, so none can fire
                // afterwards.
                handler.removeCallbacks(overTime);
            }
        });
    }

    private static ArrayList<RoleInfo> withAdd(Context context, ArrayList<RoleInfo> roleInfos, boolean addable) {
        ArrayList<RoleInfo> list = new ArrayList<>(roleInfos);
        if (addable) {
            // Only the nickname is set on this placeholder.
            RoleInfo add = new RoleInfo();
            add.setNickname(context.getString(R.string.core_add_member));
            list.add(add);
        }
        return list;
    }

    public void setDialogCloselisenter(OnDialogCloselisenter closelisenter) {
        this.closelisenter = closelisenter;
    }

    public void setDelayAutoClose(long delay) {
        // Each call adds another delayed post, and a dismissal removes all of them together.
        handler.postDelayed(overTime, delay);
    }

    @Override
    public void onClick(View v) {
        // onDialogClose is reported after RoleGridDialog.onClick has handled the same view.
        super.onClick(v);
        if (closelisenter != null) closelisenter.onDialogClose();
    }
}
