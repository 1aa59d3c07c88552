/*
 * Builds report rows from maps whose values are read as text under the keys name, icon,
 * standardName, standardImage, value and index_interpretation. One row at a time can expand to
 * show its explanation and a report chart. The open row is held in saveOpenPosition, and
 * isOpenFalge says whether it is shown; getView compares each position with these two fields.
 * setShow toggles a row, redraws, and tells the OnItemClickListener which row comes next. The
 * WeightEntity and RoleInfo given at construction are passed to IndicatorLoader for every row's
 * chart.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.logic.IndicatorLoader;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CustomReportView;
import com.solbevio.view.text.CustomTextView;

import java.util.List;
import java.util.Map;

public class HistoryDataAdpter extends BaseAdapter {

    private List<Map<String, Object>> dataMap;
    private Context context;

    private LayoutInflater layoutInflater;
    private WeightEntity mWeightEntity;
    private RoleInfo mRoleInfo;
    /**
     * Row last chosen by setShow, or -1 before any row is chosen.
     */
    private int saveOpenPosition = -1;
    /**
     * Whether the row in saveOpenPosition is expanded; false hides every bottom part.
     */
    private boolean isOpenFalge = false;
    /**
     * Set by the first getView so the default open row is chosen only once.
     */
    private boolean isFrist = false;
    private  OnItemClickListener mItemClickListener;
    private static final String TAG = "HistoryDataAdpter";

    public HistoryDataAdpter(List<Map<String, Object>> dataMap, Context context, WeightEntity weightEntity, RoleInfo roleInfo, OnItemClickListener itemClickListener) {
        this.dataMap = dataMap;
        this.context = context;
        this.mWeightEntity = weightEntity;
        this.mRoleInfo = roleInfo;
        layoutInflater = LayoutInflater.from(context);
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return dataMap.size();
    }

    @Override
    public Object getItem(int position) {
        return dataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == viewHolder) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.report_data_fragment_list_item, null);

            viewHolder.name = (CustomTextView) convertView
                    .findViewById(R.id.nameText);

            viewHolder.standard = (CustomTextView) convertView
                    .findViewById(R.id.stateText);
            viewHolder.value = (CustomTextView) convertView
                    .findViewById(R.id.valueStrText);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.iconImg);
            viewHolder.indexBottomLl = (LinearLayout) convertView.findViewById(R.id.index_bottom_ll);
            viewHolder.bgLayout = (LinearLayout) convertView.findViewById(R.id.bgLayout);
              viewHolder.indexMessageCtv= (CustomTextView) convertView.findViewById(R.id.index_message_ctv);
            viewHolder.customReportView= (CustomReportView) convertView.findViewById(R.id.index_crv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each map needs all six keys with non-null values. icon, standardImage and
        // index_interpretation must hold integer resource ids as text for the parseInt calls
        // below.
        viewHolder.name.setText(dataMap.get(position).get("name").toString());
        viewHolder.icon.setImageResource(Integer.parseInt(dataMap.get(position)
                .get("icon").toString()));
        viewHolder.standard.setText(dataMap.get(position).get("standardName")
                .toString());
        // A new pill-shaped background on each bind: the large radius rounds the label's ends, and
        // its color is the resource named by standardImage.
        GradientDrawable myGrad = new GradientDrawable();

        myGrad.setCornerRadius(100.0f);
        myGrad.setColor(context.getResources().getColor(
                Integer.parseInt(dataMap.get(position).get("standardImage")
                        .toString())));
        viewHolder.standard.setBackgroundDrawable(myGrad);

        // Rows whose value equals the no-data string get smaller text and hide the standard label
        // and chart; other rows use larger text and show both.
        if (context.getString(R.string.reportNoData).equals(
                dataMap.get(position).get("value").toString())) {
            viewHolder.value.setTextSize(32);
            viewHolder.standard.setVisibility(View.INVISIBLE);
            viewHolder.customReportView.setVisibility(View.GONE);
        } else {
            viewHolder.value.setTextSize(44);
            viewHolder.standard.setVisibility(View.VISIBLE);
            viewHolder.customReportView.setVisibility(View.VISIBLE);
        }
        viewHolder.value.setText(dataMap.get(position).get("value").toString());
        viewHolder.indexMessageCtv.setText(context.getString(Integer.parseInt(dataMap.get(position).get("index_interpretation").toString())));
        // The chart is set up from the row name, the entity and the role, even when it is hidden.
        IndicatorLoader.setIndexView(context,viewHolder.customReportView,dataMap.get(position).get("name").toString(),mWeightEntity, mRoleInfo);
        // Body age and the second compared name never show a standard label or chart, overriding
        // the choice made above.
        if (dataMap.get(position).get("name").toString().equals(context.getString(R.string.reportBodyAge))||dataMap.get(position).get("name").toString().equals(context.getString(R.string.detailThinWeight))){
            viewHolder.standard.setVisibility(View.INVISIBLE);
            viewHolder.customReportView.setVisibility(View.GONE);
        }
        // Only the first getView call of the adapter's lifetime opens row 0, when no row has been
        // selected yet. Later rebinds rely on saveOpenPosition.
        if (!isFrist){
            if (saveOpenPosition == -1){
                saveOpenPosition = 0;
                isOpenFalge = true;
            }
            isFrist=true;
        }
        // The selected row shows its bottom part while it is open; setShow opens or closes it, so
        // any number of rebinds show the same state.
        if (saveOpenPosition == position && isOpenFalge) {
            LogUtil.i(TAG,"+++2+++");
            viewHolder.indexBottomLl.setVisibility(View.VISIBLE);
        }else {
            LogUtil.i(TAG,"+++3+++");

            viewHolder.indexBottomLl.setVisibility(View.GONE);
        }


        return convertView;
    }
    public class ViewHolder {
        CustomTextView name, standard, value;
        ImageView icon;
        LinearLayout indexBottomLl,bgLayout;
        CustomTextView indexMessageCtv;
        CustomReportView customReportView;
    }
    /**
     * Toggles a row: the open row closes, any other row opens and is remembered. Then reports the
     * following row to the listener, or the row itself if it is the last. The second refresh runs
     * only when a listener is set.
     */
    public void setShow(int postion){
        // Examples: with row 2 open, setShow(2) closes it and setShow(4) opens row 4; with every
        // row closed, setShow(2) opens row 2.
        isOpenFalge = !(isOpenFalge && saveOpenPosition == postion);
        saveOpenPosition = postion;
        notifyDataSetChanged();
        LogUtil.i(TAG,"+++count++"+(getCount()-1));

        if(mItemClickListener!=null){
            // With 5 rows, setShow(4) reports 4 and setShow(1) reports 2.
            if ((getCount()-1)==postion){
                mItemClickListener.onItemClick(getCount()-1);
            }else {
                mItemClickListener.onItemClick(postion+1);
            }
            notifyDataSetChanged();

        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
}
