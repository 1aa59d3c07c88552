/*
 * Adapts a list of roles to grid cells from the item_match_member layout, showing each role's
 * nickname and either an add icon or its avatar. Cell height and avatar size come from the
 * constructor and are applied once, when a cell is inflated.
 */
package com.solbevio.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.code.business.ImageBusiness;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;

import java.util.ArrayList;

/**
 * Grid cells of roles: avatar and nickname; a role with id 0 is the "add member" cell.
 */
public class MatchMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<RoleInfo> roleInfos;
    private int imageSize, itemHeight;

    /** check: part of the callers' signature; no cell has a checked state. */
    public MatchMemberAdapter(Context context, ArrayList<RoleInfo> roleInfos, int imageSize, int itemHeight, boolean check) {
        this.context = context;
        this.roleInfos = roleInfos;
        this.imageSize = imageSize;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return roleInfos.size();
    }

    @Override
    public RoleInfo getItem(int position) {
        return roleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_member, parent, false);
            // Sizes are set only on newly inflated cells. Recycled cells keep the sizes from their
            // first inflation, which still match because these fields never change.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            convertView.findViewById(R.id.match_member_head).getLayoutParams().width = imageSize;
            convertView.findViewById(R.id.match_member_head).getLayoutParams().height = imageSize;
        }
        RoleInfo role = roleInfos.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.match_member_head);
        ((TextView) convertView.findViewById(R.id.match_member_name)).setText(role.getNickname());
        // Id 0 marks the add-member entry, so it gets the add shape instead of an avatar. Every
        // other role passes its icon path and a default head image to ImageBusiness.
        if (role.getId() == 0) {
            head.setImageResource(R.drawable.shape_add);
        } else {
            new ImageBusiness(context).setIcon(head, role.getIcon_image_path(), R.mipmap.default_head_image);
        }
        return convertView;
    }
}
