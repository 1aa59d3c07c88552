/*
 * Adapter for a list of weight records with a selection kept as a set beside the list. Binding
 * shows each record's time, its weight converted to the user's unit and whether it is in the set.
 * Row taps toggle membership; callers read the checked records with getSelected, check or clear
 * all with checkAll and remove the checked ones with deleteNotify. setData starts over with
 * nothing checked.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.json.WeightTmpEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 未认领的称重数据, each with a check box; a tap on a row toggles it and calls ChangeDeleteCallBack.
 */
public class MatchingRecyclerAdapter extends RecyclerView.Adapter<MatchingRecyclerAdapter.ViewHolder> {

    public interface ChangeDeleteCallBack {
        void change();
    }

    private Context mContext;
    private ChangeDeleteCallBack mCallBack;
    private ArrayList<WeightTmpEntity> mDatas = new ArrayList<>();
    /**
     * Selection holds the records themselves, not positions, so it stays right when rows shift;
     * lookups use the records' equals and hashCode.
     */
    private Set<WeightTmpEntity> mSelected = new HashSet<>();

    public MatchingRecyclerAdapter(Context context, ChangeDeleteCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /** The list is kept by reference, so deleteNotify also removes from the caller's list. */
    public void setData(ArrayList<WeightTmpEntity> datas) {
        mDatas = datas;
        mSelected.clear();
        notifyDataSetChanged();
    }

    /** A new list of the checked records, in list order. */
    public ArrayList<WeightTmpEntity> getSelected() {
        ArrayList<WeightTmpEntity> selected = new ArrayList<>();
        // Walking the list rather than the set gives list order and leaves out any set entry no
        // longer in the list.
        for (WeightTmpEntity entity : mDatas) {
            if (mSelected.contains(entity)) selected.add(entity);
        }
        return selected;
    }

    public void checkAll(boolean check) {
        mSelected.clear();
        // Checking all adds every current record; unchecking just empties the set.
        if (check) mSelected.addAll(mDatas);
        notifyDataSetChanged();
    }

    /** Removes the checked records from the list. */
    public void deleteNotify() {
        // removeAll drops every list entry equal to a checked record, so duplicates of it go too.
        mDatas.removeAll(mSelected);
        mSelected.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_matching_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeightTmpEntity entity = mDatas.get(position);
        // The box is set from the set on every bind because holders are reused across rows.
        holder.check.setChecked(mSelected.contains(entity));
        holder.time.setText(entity.getWeight_time());
        // The weight is converted from the record's own values, then a space and the unit name for
        // the current setting are added.
        holder.weight.setText(StandardUtil.getWeightExchangeValue(mContext, entity.getWeight(), entity.getScaleweight(), entity.getScaleproperty())
                + " " + mContext.getString(StandardUtil.getInstance(mContext).getWeightExchangeUnit()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox check;
        TextView time, weight;

        ViewHolder(View itemView) {
            super(itemView);
            check = (CheckBox) itemView.findViewById(R.id.matching_check);
            time = (TextView) itemView.findViewById(R.id.matching_time);
            weight = (TextView) itemView.findViewById(R.id.matching_weight);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place even after earlier removals; remove
            // returning false means the record was not checked, so it is added.
            WeightTmpEntity entity = mDatas.get(getAdapterPosition());
            if (!mSelected.remove(entity)) mSelected.add(entity);
            check.setChecked(mSelected.contains(entity));
            // The callback carries nothing; the host reads the new state through getSelected.
            mCallBack.change();
        }
    }
}
