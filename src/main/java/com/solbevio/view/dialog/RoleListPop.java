/*
 * Builds a popup with one row per role, inflated from item_role_pop and tagged with its RoleInfo,
 * followed by fixed add and visitor views. A tap first dismisses the popup and then, if a
 * RoleCheckImp is set, reports the visitor view through visitorRoleResult and every other view
 * through checkRoleResult. showPop places the popup below an anchor view.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;

import java.util.ArrayList;

/**
 * Drop-down of the account's roles, then "add member" and "visitor"; the pick goes to RoleCheckImp.
 */
public class RoleListPop extends BasePopudialog implements View.OnClickListener {

    public interface RoleCheckImp {
        /** A role, or null for "add member". */
        void checkRoleResult(RoleInfo role);

        void visitorRoleResult();
    }

    private RoleCheckImp roleCheckImp;
    private View add, visitor;

    public RoleListPop(Context context, ArrayList<RoleInfo> roleInfos) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.role_list_pop, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.role_pop_list);
        for (RoleInfo role : roleInfos) {
            // Inflated with list as parent but not attached, so the row gets its layout params;
            // addView attaches it afterwards.
            TextView row = (TextView) inflater.inflate(R.layout.item_role_pop, list, false);
            row.setText(role.getNickname());
            // The tag is how onClick maps a tapped row back to its role.
            row.setTag(role);
            row.setOnClickListener(this);
            list.addView(row);
        }
        add = rootView.findViewById(R.id.role_pop_add);
        visitor = rootView.findViewById(R.id.role_pop_visitor);
        add.setOnClickListener(this);
        visitor.setOnClickListener(this);
    }

    public void setRoleCheckImp(RoleCheckImp roleCheckImp) {
        this.roleCheckImp = roleCheckImp;
    }

    public void showPop(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener check, so the popup closes even when no RoleCheckImp
        // is set.
        dismiss();
        if (roleCheckImp == null) return;
        if (v == visitor) {
            roleCheckImp.visitorRoleResult();
        } else {
            // Rows are the only other views wired to this listener, so any view that isn't add or
            // visitor is a role row with a RoleInfo tag.
            roleCheckImp.checkRoleResult(v == add ? null : (RoleInfo) v.getTag());
        }
    }
}
