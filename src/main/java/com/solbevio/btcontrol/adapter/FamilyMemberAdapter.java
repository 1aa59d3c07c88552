/*
 * Lists family roles as a head image plus nickname, each with a delete icon whose visibility
 * follows one shared delete-mode flag. The list given to the constructor or to updata is held by
 * reference and read by position in getView. updata also turns delete mode off. setDeleleable
 * stores the flag and redraws, so toggling it shows or hides every delete icon at once.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class FamilyMemberAdapter extends BaseAdapter {

	private ArrayList<RoleInfo> mRoleInfos;
	private boolean isDeleteable;
	private Context mContext;
	private RoleInfo addRole;
 	public FamilyMemberAdapter(Context cxt, ArrayList<RoleInfo> roleInfos) {
 		mContext = cxt;
 		mRoleInfos = roleInfos;
	}
	
	/**
	 * Appends addRole to the caller's list as an extra last item when one is set; it is never
	 * assigned in this class, so the list is shown as given.
	 */
	public void updata(ArrayList<RoleInfo> roleInfos){
		mRoleInfos = roleInfos;
		if (addRole != null) {
			mRoleInfos.add(addRole);
		}
		// Switching delete mode off also triggers the redraw for the new list.
		setDeleleable(false);
	}

	/**
	 * 为true可以删除角色，为false不可删除角色
	 */
	public boolean isDeleteable() {
		return isDeleteable;
	}

	public void setDeleleable(boolean isdeleteable) {
		this.isDeleteable = isdeleteable;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows when no list is set.
		return mRoleInfos == null ? 0 : mRoleInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoleInfos == null ? null : mRoleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_family_member_view, null);
			holder.head = (CircleImageView) convertView
					.findViewById(R.id.member_head_image);
			holder.name = (CustomTextView) convertView
					.findViewById(R.id.member_name);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.member_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mRoleInfos.get(position).getNickname());
		// Each bind loads the role's icon path, falling back to the default head image resource.
		new ImageBusiness(mContext).setIcon(holder.head, mRoleInfos.get(position).getIcon_image_path(),
				R.mipmap.default_head_image);
		// Both branches set visibility, so a recycled row never keeps a delete icon from the
		// earlier mode.
		if (isDeleteable) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.INVISIBLE);
		}
		return convertView;	
		
	}

	private class ViewHolder {
		CircleImageView head;
		CustomTextView name;
		ImageView delete;
	}

}
