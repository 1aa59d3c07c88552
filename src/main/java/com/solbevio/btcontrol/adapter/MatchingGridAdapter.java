/*
 * Grid adapter over a list of roles plus one trailing cell: a role cell shows its icon, with the
 * default head image as fallback, and its nickname, while the last cell shows an add image and the
 * add-member label.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;

/**
 * 认领数据的角色: the account's roles, then an "add" cell as the last item.
 */
public class MatchingGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RoleInfo> mRoleInfos;

    public MatchingGridAdapter(Context context, ArrayList<RoleInfo> roleInfos) {
        mContext = context;
        mRoleInfos = roleInfos;
    }

    public void update(ArrayList<RoleInfo> roleInfos) {
        // The list is kept by reference and replaces the old one; the grid refreshes at once.
        mRoleInfos = roleInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the role count for the add cell, so an empty list still shows that single
        // cell; the list must not be null.
        return mRoleInfos.size() + 1;
    }

    /** null for the "add" cell */
    @Override
    public RoleInfo getItem(int position) {
        return position < mRoleInfos.size() ? mRoleInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells get both image and text set on every call, so a cell that showed the
            // add cell can safely show a role and back.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_matching_grid, parent, false);
        }
        ImageView head = (ImageView) convertView.findViewById(R.id.matching_head);
        TextView name = (TextView) convertView.findViewById(R.id.matching_name);
        RoleInfo roleInfo = getItem(position);
        if (roleInfo == null) {
            head.setImageResource(R.drawable.shape_add);
            name.setText(R.string.core_add_member);
        } else {
            new ImageBusiness(mContext).setIcon(head, roleInfo.getIcon_image_path(), R.mipmap.default_head_image);
            name.setText(roleInfo.getNickname());
        }
        return convertView;
    }
}
