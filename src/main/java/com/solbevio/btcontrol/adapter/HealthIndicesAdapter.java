/*
 * Shows a list of health indices, each with a switch that flips between a closed and an open icon.
 * A click updates the index type in the shared list (0 off, 1 on), stores the new state through
 * DataEngine with the row position as a string key, and then redraws. Rows are drawn from the
 * type, so the list holds the state and the icons follow it after each notifyDataSetChanged.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.HealthIndicesInfo;
import com.solbevio.view.text.CustomTextView;

import java.util.List;

public class HealthIndicesAdapter extends BaseAdapter{
    private List<HealthIndicesInfo> healthIndicesInfos;
    private Context context;
    private LayoutInflater layoutInflater;
    private DataEngine dataEngine;
    public HealthIndicesAdapter(List<HealthIndicesInfo> healthIndicesInfos, Context context) {
        // Held by reference, so type changes made by clicks are seen by whoever owns the list; it
        // must be non-null for getCount.
        this.healthIndicesInfos = healthIndicesInfos;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dataEngine = DataEngine.getInstance(context);
    }

    @Override
    public int getCount() {
        return healthIndicesInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return healthIndicesInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if(viewHodler == null){
            convertView = layoutInflater.inflate(R.layout.health_indices_item,null);
            viewHodler = new ViewHodler();
            viewHodler.indexName = (CustomTextView) convertView.findViewById(R.id.ctv_index_name);
            viewHodler.closeIv = (ImageView) convertView.findViewById(R.id.iv_close_index);
            viewHodler.openIv = (ImageView) convertView.findViewById(R.id.iv_open_index);
            viewHodler.indexSwitch = (FrameLayout) convertView.findViewById(R.id.fl_index_switch);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.indexName.setText((healthIndicesInfos.get(position)).getIndexName());
        // Type 0 shows the closed icon; any other value shows the open one.
        if(healthIndicesInfos.get(position).getIndexType() == 0){
            viewHodler.closeIv.setVisibility(View.VISIBLE);
            viewHodler.openIv.setVisibility(View.GONE);
        }else {
            viewHodler.closeIv.setVisibility(View.GONE);
            viewHodler.openIv.setVisibility(View.VISIBLE);
        }
        // Final copy so the click listener can reach this row's icons.
        final ViewHodler finalViewHodler = viewHodler;
        viewHodler.indexSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible "closed" icon means the index is currently off
                // and the click turns it on.
                if(finalViewHodler.closeIv.getVisibility() == View.VISIBLE){
                    finalViewHodler.closeIv.setVisibility(View.GONE);
                    finalViewHodler.openIv.setVisibility(View.VISIBLE);
                    healthIndicesInfos.get(position).setIndexType(1);
                    // The key is the row position, so clicking row 3 stores "3" with 1. A stored
                    // setting matches an index only while the list order stays the same.
                    dataEngine.setIndex(position + "", 1);
                }else{
                    finalViewHodler.closeIv.setVisibility(View.VISIBLE);
                    finalViewHodler.openIv.setVisibility(View.GONE);
                    healthIndicesInfos.get(position).setIndexType(0);
                    dataEngine.setIndex(position + "", 0);
                }
                // Redraws so every row is rebuilt from the updated types.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    public static class ViewHodler{
        CustomTextView indexName;
        ImageView closeIv;
        ImageView openIv;
        FrameLayout indexSwitch;
    }
}
