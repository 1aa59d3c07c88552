/*
 * Shows a list of ScaleInfo entries as rows of names in a RecyclerView and reports which entry was
 * tapped. Every row is inflated from one layout. onBindViewHolder hands the entry at each position
 * to its ItemViewHolder, which sets the name and attaches a click listener. That listener forwards
 * the entry to the SelectCallBack given to the constructor.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.mode.ScaleInfo;

import java.util.List;

public class SelectScaleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ScaleInfo> infos;
    private SelectCallBack callBack;

    public SelectScaleRecyclerAdapter(Context context, List<ScaleInfo> infos, SelectCallBack callBack) {
        this.context = context;
        this.infos = infos;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.up_scale_select_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant view type means onCreateViewHolder only ever builds ItemViewHolder, so
        // the instanceof check in onBindViewHolder always passes.
        return 1 ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tempHolder, int position) {
        if (tempHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) tempHolder;
            itemViewHolder.refreshData(infos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
        }

        /**
         * The listener is replaced on every bind, so a recycled row reports the entry it shows now
         * rather than the one it showed before.
         */
        public void refreshData(final ScaleInfo scaleInfo) {
            nameText.setText(scaleInfo.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback, taps are ignored.
                    if (callBack != null) {
                        callBack.onItemClick(scaleInfo);
                    }
                }
            });
        }
    }

    public interface SelectCallBack {
        void onItemClick(ScaleInfo info);
    }
}
