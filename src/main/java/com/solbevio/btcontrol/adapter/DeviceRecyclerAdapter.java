/*
 * Drives a RecyclerView of bound scales with an add button at the end, and forwards clicks to a
 * DeviceCallBack. setData replaces the ScaleInfo list. With no devices the list shows two rows, a
 * top prompt and the add button; otherwise it shows one device row per ScaleInfo followed by the
 * add button. getItemViewType chooses among the three holder types by position. onBindViewHolder
 * fills device rows from infos at the same position and sets the add button's text according to
 * whether any device exists.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.mode.ScaleInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private DeviceCallBack callBack;

	public interface DeviceCallBack{
		void onItemClick(ScaleInfo scaleInfo);
		void onBoundClick();
	}

	private int TYPE_TOP = 0;//显示  '请选择添加设备'脚印
	private int TYPE_DEVICE = 1;// 显示已经绑定的设备列表
	private int TYPE_ADD = 2;//显示 '添加设备'动作
	private Context context;
	private ArrayList<ScaleInfo> infos;
	public DeviceRecyclerAdapter(Context context,DeviceCallBack callBack) {
		this.context=context;
		infos=new ArrayList<>();
		this.callBack = callBack;
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void setData(List<ScaleInfo> list) {
		// A null list keeps the current devices but still refreshes the view.
		if (list!=null){
			infos.clear();
			infos.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType == TYPE_TOP){
			View  view = LayoutInflater.from(context).inflate(R.layout.device_recyclerview_top, parent, false);
			holder=new TopHolder(view);
		}else if(viewType==TYPE_DEVICE){
			View view=LayoutInflater.from(context).inflate(R.layout.device_recyclerview_item, parent, false);
			holder=new ItemViewHolder(view);
		}else {
			View view=LayoutInflater.from(context).inflate(R.layout.add_device_bottom_layout, parent, false);
			holder=new BottomHolder(view);
		}
		return holder;
	}

	/**
	 * 根据位置返回条目类型
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// With an empty list, position 0 is the top prompt and 1 is the add button. With three
		// devices, positions 0 to 2 are device rows and 3 is the add row.
		if(infos.size()==0){
			if(position == 0){
				return TYPE_TOP;
			}else if(position ==1){
				return TYPE_ADD;
			}
			return  TYPE_TOP;
		}else{
			if(position==getItemCount()-1){
				return TYPE_ADD;
			}else{
				return TYPE_DEVICE;
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder tempHolder, int position) {
		if(tempHolder instanceof ItemViewHolder){
			ItemViewHolder itemViewHolder= (ItemViewHolder) tempHolder;
			// Device rows share their index with infos because no top row exists while devices are
			// present.
			itemViewHolder.refreshData(infos.get(position));
		}else if(tempHolder instanceof BottomHolder){
			BottomHolder bottomHolder= (BottomHolder) tempHolder;
			bottomHolder.refreshData();
		}

	}

	@Override
	public int getItemCount() {
		// One extra row for the add button. With no devices there are two rows, the prompt and the
		// button.
		return infos.size()==0?2:infos.size()+1;
	}

	/**
	 * 显示已经绑定的设备
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder{
		TextView deviceName;
		TextView mac;
		public ItemViewHolder(View itemView) {
			super(itemView);
			deviceName= (TextView) itemView.findViewById(R.id.deviceName);
			mac=(TextView)itemView.findViewById(R.id.mac);

		}

		public void refreshData(final ScaleInfo scaleInfo){
			deviceName.setText(scaleInfo.getName());
			mac.setText(scaleInfo.getMac());
			// The listener is replaced on each bind, so a recycled row reports the ScaleInfo it
			// now shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callBack!=null){
						callBack.onItemClick(scaleInfo);
					}
				}
			});

		}
	}

	/**
	 * 显示请绑定秤的时候脚印的显示与隐藏
	 */
	class TopHolder extends RecyclerView.ViewHolder{
		public TopHolder(View itemView) {
			super(itemView);
		}

	}

	class BottomHolder extends RecyclerView.ViewHolder{
		Button addBto;
		public BottomHolder(View itemView) {
			super(itemView);
			addBto=(Button) itemView.findViewById(R.id.addBto);
			// Set once when the holder is created, since the callback needs no per-row data.
			addBto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callBack!=null){
						callBack.onBoundClick();
					}
				}
			});
		}

		public void refreshData(){
			// The button text depends only on whether the device list is empty, so it is refreshed
			// on each bind.
			addBto.setText(infos.size()==0? R.string.settingBoundOKOK:R.string.bound_scale_add_facility);
		}

	}
}
