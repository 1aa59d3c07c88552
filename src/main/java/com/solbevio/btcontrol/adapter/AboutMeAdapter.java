/*
 * Backs a six-row profile list for a ListView: head image, nickname, sex, birthday, height and
 * weight goal. Each row pairs a label resource and an icon resource with a string value copied
 * from a RoleInfo. The constructor and updata both fill the values array through upRole, and
 * getCount stays zero until that array exists. getView picks one of three row layouts by position.
 * Row 0 loads the head image and keeps its holder for setHeadImage, row 2 shows a sex toggle that
 * reports through the OnChangedListener, and the other rows show text, with height and weight
 * converted to the chosen units.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class AboutMeAdapter extends BaseAdapter{
	private OnChangedListener l;
	private Context context;
	/**
	 * Label string resources, one per row. Their order must match mDrawable and the indexes of
	 * values, since all three are read with the same position.
	 */
	private List<Integer> name;
	private RoleInfo roleInfo;
	private List<Integer> mDrawable;
	private String[] values;
	private LayoutInflater mInflater;
	private StandardUtil mStandardUtil;
	/**
	 * Holder of the row bound most recently, shared across getView calls rather than kept local.
	 */
	private ViewHolder holder;
	private ViewHolder headHolder;
	/**
	 * Sex shown by row 2 at its last bind: 1 when the man icon is visible, 0 otherwise. The click
	 * listener reads it to report the opposite choice.
	 */
	private int sexIndex;
	public AboutMeAdapter(Context context,RoleInfo roleInfo){
		this.context = context;
		this.roleInfo = roleInfo;
		mStandardUtil = StandardUtil.getInstance(context);
		mInflater = LayoutInflater.from(context);
		// init must run before upRole so that getView has labels and icons for every position that
		// values covers.
		init();
		upRole();
	}
	
	private void init(){
		name = new ArrayList<>();
		name.add(R.string.aboutHead);
		name.add(R.string.aboutNickname);
		name.add(R.string.aboutSex);
		name.add(R.string.aboutBirthday);
		name.add(R.string.aboutHeight);
		name.add(R.string.aboutWeightGoal);
		mDrawable = new ArrayList<>();
		mDrawable.add(R.mipmap.about_head);
		mDrawable.add(R.mipmap.about_nickname);
		mDrawable.add(R.mipmap.about_sex);
		mDrawable.add(R.mipmap.about_birthday);
		mDrawable.add(R.mipmap.about_height);
		mDrawable.add(R.mipmap.about_goal);
	}
	
	/**
	 * The values are only rebuilt when roleInfo is non-null: a null role keeps the values shown
	 * before, or leaves the list empty on the first call.
	 */
	private void upRole(){
		if(roleInfo==null){
			return;
		}
		values = new String[6];
		values[0] = roleInfo.getIcon_image_path();
		values[1] = roleInfo.getNickname();
		values[2] = roleInfo.getSex();
		values[3] = roleInfo.getBirthday();
		// Numbers are turned into strings here and parsed back with Float.parseFloat in getView
		// for the unit conversions of rows 4 and 5.
		values[4] = roleInfo.getHeight()+"";
		values[5] = roleInfo.getWeight_goal()+"";
	}
	
	public void updata(RoleInfo roleInfo){
		this.roleInfo = roleInfo;
		upRole();
		// Redraws the list so each visible row picks up the new values.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No rows until a role has set values, which keeps getView from indexing a null array.
		return name==null||values==null?0:name.size();
	}

	@Override
	public Object getItem(int position) {
		return name==null?null:name.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; otherwise the holder comes from the
		// view's tag. The head row's holder is kept in a field because setHeadImage writes to it.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_about_me, parent, false);
			holder.head = (ImageView)convertView.findViewById(R.id.about_head_image);
			holder.headImage = (CircleImageView)convertView.findViewById(R.id.about_head);
			holder.arrow = (ImageView)convertView.findViewById(R.id.about_arrow);
			holder.name = (CustomTextView)convertView.findViewById(R.id.about_head_name);
			holder.value = (CustomTextView)convertView.findViewById(R.id.about_head_value);
			holder.sexLl = (FrameLayout) convertView.findViewById(R.id.sex_fl);
			holder.manIv = (ImageView) convertView.findViewById(R.id.man_iv);
			holder.womanIv = (ImageView) convertView.findViewById(R.id.woman_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the visibility of the widgets it relies on, because a recycled view may
		// still carry the settings of another row.
		holder.head.setImageResource(mDrawable.get(position));
		holder.name.setText(name.get(position));
		if(position == 0){
			headHolder = holder;
			holder.sexLl.setVisibility(View.INVISIBLE);
			holder.value.setVisibility(View.INVISIBLE);
			holder.headImage.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
			// Loads the path in values[0] into the round head view, passing the default head image
			// as the fallback resource.
			new ImageBusiness(context).setIcon(holder.headImage, values[0],R.mipmap.default_head_image);
		}else if(position == 2){
			holder.arrow.setVisibility(View.INVISIBLE);
			holder.value.setVisibility(View.INVISIBLE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.sexLl.setVisibility(View.VISIBLE);
			// trim() drops surrounding spaces before the comparison; any value other than the
			// compared string shows the woman icon.
			if (values[2].trim().equals("男")){
				holder.manIv.setVisibility(View.VISIBLE);
				holder.womanIv.setVisibility(View.INVISIBLE);
				sexIndex =1;
			}else {
				holder.manIv.setVisibility(View.INVISIBLE);
				holder.womanIv.setVisibility(View.VISIBLE);
				sexIndex =0;
			}
			// The click offers the opposite of the sex shown: with sexIndex 1 it reports 0,
			// otherwise 1. The icons themselves change only when the adapter is rebound with new
			// values.
			holder.sexLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l!=null){
						if (sexIndex ==1){
							l.OnChanged(v,0);
						}else {
							l.OnChanged(v,1);
						}
					}
				}
			});
		}else{
			holder.value.setVisibility(View.VISIBLE);
			holder.sexLl.setVisibility(View.INVISIBLE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
			// Null values show as empty text. Rows 4 and 5 overwrite this with a converted string.
			String value = values[position]==null?"":values[position];
			if(position == 4){
					
					// 1401: feet/inch length unit
					if(PrefsUtil.getInstance(context).getIntLengthUnit()==PrefsUtil.INCH){
						// cs[0] and cs[1] are shown as feet and inches, so a result of {5, 7} is
						// displayed as 5'7".
						int[] cs = mStandardUtil.ExchangeUnitCmToFeetAndInch(Float.parseFloat(values[4]));
						value = cs[0]+"'"+cs[1]+"\"";
					}else{
						value=values[4]+" cm";
					}
				
			}else if(position == 5){
				// The weight goal is converted by StandardUtil and followed by a space and the
				// unit string that StandardUtil selects.
				value = mStandardUtil.getWeightExchangeValue(Float.parseFloat(values[5]), "", (byte)1)+" "+context.getString(mStandardUtil.getWeightExchangeUnit());
			}
			
			holder.value.setText(value);
		}
		return convertView;
	}
	
	/**
	 * Updates the holder the head row was bound to last.
	 */
	public void setHeadImage(Bitmap bitmap){
		if(headHolder!=null){
			headHolder.headImage.setImageBitmap(bitmap);
		}
	}
	
	private class ViewHolder{
		ImageView head,arrow;
		CircleImageView headImage;
		CustomTextView name,value;
		FrameLayout sexLl;
		ImageView manIv,womanIv;
	}

	public void setOnChangedListener(OnChangedListener l){
		this.l = l;
	}
	
}
