/*
 * Role picker shown as a four-column grid. The constructor builds a styled Dialog, fills the grid
 * from the given RoleInfo list through MatchMemberAdapter, and wires both grid taps and the cancel
 * image. A tap forwards the tapped RoleInfo and its position to the listener set with
 * setOnGridItemClicklisenter, then closes the dialog; cancel just closes it. Call showDialog to
 * display it.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;
import com.solbevio.view.adapter.MatchMemberAdapter;

import java.util.ArrayList;

public class RoleGridDialog extends BaseDialog implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ArrayList<RoleInfo> roleInfos;
    private OnGridItemClicklisenter itemClicklisenter;

    public RoleGridDialog(Context context,
                          ArrayList<RoleInfo> roleInfos, int width, int height) {
        super(context);
        this.roleInfos = roleInfos;
        // Replaces the dialog created by BaseDialog with one using dialog_style; the content below
        // is added to this new instance.
        dialog = new Dialog(context, R.style.dialog_style);
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.item_role_gridview, null);
        dialog.addContentView(inflate, new LinearLayout.LayoutParams(width, height));
        GridView gridView = (GridView) inflate.findViewById(R.id.role_gridview);
        ImageView cancel = (ImageView) inflate.findViewById(R.id.role_cancel);
        MatchMemberAdapter adapter = new MatchMemberAdapter(context, roleInfos,
                ImageUtil.dip2px(context, 50), ImageUtil.dip2px(context, 90), false);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(10);
        gridView.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onClick(View v) {
        dialog.dismiss();
    }

    public void onItemClick(AdapterView<?> parent, View view, int postion,
                            long id) {
        if (itemClicklisenter != null) {
            // The position indexes roleInfos directly; this works because the same list backs the
            // adapter.
            itemClicklisenter.onItemClick(roleInfos.get(postion), postion);
        }
        // Dismisses whether or not a listener is set.
        dialog.dismiss();
    }

    public void setOnGridItemClicklisenter(
            OnGridItemClicklisenter itemClicklisenter) {
        this.itemClicklisenter = itemClicklisenter;
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
