/*
 * Shows a body-composition report as a RecyclerView list: adapter position 0 is a header with the
 * current weight on a rotating gauge, and every later position is one indicator row built from a
 * map in dataMap. The header compares the current measurement with an earlier stored record, and
 * it shows the weight goal. It can also delete the measurement through a dialog, which writes to
 * the database and then calls the OnChangedListener. The indicator rows share one expand/collapse
 * state held in adapter fields, and each tap is passed on to the OnItemClickListener. Both holder
 * kinds read the adapter's weightEntity, roleInfo and unit fields, so their state is common to all
 * rows.
 */
package com.solbevio.btcontrol.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportActivity;
import com.solbevio.btcontrol.logic.IndicatorLoader;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.BaseHolder;
import com.solbevio.view.CustomReportView;
import com.solbevio.view.dialog.AbnomalDataTipDialog;
import com.solbevio.view.text.CustomTextView;

import java.util.List;
import java.util.Map;

public class ReportDataAdapter extends RecyclerView.Adapter<BaseHolder> {
    private static final String TAG = "ReportDataAdapter";
    /**
     * View-type codes returned by getItemViewType; the header type is used only for adapter
     * position 0.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_STICKER = 2;

    /**
     * Data index (not adapter position) of the indicator row last tapped, or -1 before any tap;
     * read and written by every ViewHolder, because they are inner instances of this adapter.
     */
    private int saveOpenPosition = -1;
    private boolean isOpenFalge = false;
    private List<Map<String, Object>> dataMap;

    private Activity mContext;
    private WeightEntity weightEntity;
    private RoleInfo roleInfo;
    /**
     * Unit label text, reloaded by each header bind so the header strings follow the current unit
     * setting.
     */
    private String mCurUnit;
    private StandardUtil mStandardUtil;
    private DataEngine mDataEngine;
    private OnChangedListener mOnChangedListener;
    private ReportDataAdapter.OnItemClickListener mItemClickListener;

    /**
     * roleInfo is dereferenced without a null check whenever weightEntity is non-null, and the
     * header reads it in every branch, so callers must pass a non-null role.
     */
    public ReportDataAdapter(Activity context, List<Map<String, Object>> dataMap, WeightEntity weightEntity, RoleInfo roleInfo, OnChangedListener onChangedListener, ReportDataAdapter.OnItemClickListener mItemClickListener) {
        this.dataMap = dataMap;
        mContext = context;
        this.weightEntity = weightEntity;
        this.roleInfo = roleInfo;
        mStandardUtil = StandardUtil.getInstance(context);
        mDataEngine = DataEngine.getInstance(context);
        mOnChangedListener = onChangedListener;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Swaps in a new list and rebinds everything; saveOpenPosition and isOpenFalge are kept, so
     * the same data index stays expanded after the update.
     */
    public void update(List<Map<String, Object>> dataMap) {
        this.dataMap = dataMap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP : TYPE_STICKER;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any other type, but getItemViewType only produces the two known codes.
        return viewType == TYPE_TOP ? new HomeTopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_layout, parent, false)) : viewType == TYPE_STICKER ? new ReportDataAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_data_fragment_list_item, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof ReportDataAdapter.ViewHolder) {
            if (dataMap != null) {
                // The header takes adapter position 0, so data index = adapter position - 1; for
                // example, adapter position 3 binds dataMap.get(2).
                holder.refreshData(dataMap.get(position - 1), position - 1);
            }
        } else if (holder instanceof HomeTopHolder) {
            ((HomeTopHolder) holder).refreshData(weightEntity, position);
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per map, so three maps give 4 rows; a null list still reports 2
        // items, and onBindViewHolder leaves the second one unfilled.
        return dataMap == null ? 2 : dataMap.size() + 1;
    }

    /**
     * Indicator row; each map it binds must hold the keys name, icon, standardName, standardImage,
     * value and index_interpretation, otherwise toString throws on the missing entry.
     */
    private class ViewHolder extends BaseHolder<Map<String, Object>> {

        CustomTextView name;
        CustomTextView standard;
        CustomTextView value;
        ImageView icon;
        LinearLayout indexBottomLl;
        LinearLayout bgLayout;
        CustomTextView indexMessageCtv;
        CustomReportView customReportView;
        LinearLayout itemLl;

        public ViewHolder(View view) {
            super(view);
            name = (CustomTextView) view.findViewById(R.id.nameText);
            standard = (CustomTextView) view.findViewById(R.id.stateText);
            value = (CustomTextView) view.findViewById(R.id.valueStrText);
            icon = (ImageView) view.findViewById(R.id.iconImg);
            indexBottomLl = (LinearLayout) view.findViewById(R.id.index_bottom_ll);
            bgLayout = (LinearLayout) view.findViewById(R.id.bgLayout);
            indexMessageCtv = (CustomTextView) view.findViewById(R.id.index_message_ctv);
            customReportView = (CustomReportView) view.findViewById(R.id.index_crv);
            itemLl = (LinearLayout) view.findViewById(R.id.item_ll);

            // Visibility of the whole row content is set once, when the holder is created, not on
            // rebind: it is hidden when there is no measurement or when the role nickname is the
            // string "0".
            if (weightEntity == null) {
                itemLl.setVisibility(View.GONE);
            } else {
                if (!roleInfo.getNickname().equals("0")) {
                    itemLl.setVisibility(View.VISIBLE);
                } else {
                    itemLl.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void refreshData(Map<String, Object> data, final int position) {
            super.refreshData(data, position);

            // When the role's isSkip is 1, only the first indicator row (data index 0) shows its
            // tappable background; every other row is left without it.
            if (roleInfo.getIsSkip() == 1) {
                if (position == 0) {
                    bgLayout.setVisibility(View.VISIBLE);
                } else {
                    bgLayout.setVisibility(View.GONE);
                }
            } else {
                bgLayout.setVisibility(View.VISIBLE);
            }

            // position here is the data index handed in by onBindViewHolder, so rows read dataMap
            // directly rather than the data argument.
            name.setText(dataMap.get(position).get("name").toString());
            // The icon, standardImage and index_interpretation values are resource ids stored as
            // text, so a non-numeric value throws NumberFormatException from Integer.parseInt.
            icon.setImageResource(Integer.parseInt(dataMap.get(position).get("icon").toString()));
            standard.setText(dataMap.get(position).get("standardName").toString());
            // Pill-shaped badge: the large corner radius rounds the ends, and the fill is the
            // color resource named in standardImage.
            GradientDrawable yourDrawable = new GradientDrawable();
            yourDrawable.setCornerRadius(100);
            yourDrawable.setColor(mContext.getResources().getColor(Integer.parseInt(dataMap.get(position).get("standardImage").toString())));
            standard.setBackgroundDrawable(yourDrawable);

            // A value equal to the localized no-data string means no reading: the text shrinks
            // from 44 to 32 and the badge and chart are hidden.
            if (mContext.getString(R.string.reportNoData).equals(dataMap.get(position).get("value").toString())) {
                value.setTextSize(32);
                standard.setVisibility(View.INVISIBLE);
                customReportView.setVisibility(View.GONE);
            } else {
                value.setTextSize(44);
                standard.setVisibility(View.VISIBLE);
                customReportView.setVisibility(View.VISIBLE);
            }

            value.setText(dataMap.get(position).get("value").toString());
            indexMessageCtv.setText(mContext.getString(Integer.parseInt(dataMap.get(position).get("index_interpretation").toString())));
            // IndicatorLoader picks the chart content by the row's display name, so the name must
            // match the localized strings that loader expects.
            IndicatorLoader.setIndexView(mContext, customReportView, dataMap.get(position).get("name").toString(), weightEntity, roleInfo);

            // Body age and the thin-weight row never show a badge or chart; this runs after the
            // no-data check, so it overrides the VISIBLE set there.
            if (dataMap.get(position).get("name").toString().equals(mContext.getString(R.string.reportBodyAge))
                    || dataMap.get(position).get("name").toString().equals(mContext.getString(R.string.detailThinWeight))) {
                standard.setVisibility(View.INVISIBLE);
                customReportView.setVisibility(View.GONE);
            }
            // Expand or collapse state: saveOpenPosition is the row last tapped and isOpenFalge
            // tells whether it is open. Tapping an open row a second time collapses it, and
            // tapping another row opens that one; changePostion decides, so a rebind, as when the
            // row scrolls back into view, shows the same state.
            if (saveOpenPosition == position && isOpenFalge) {
                LogUtil.i(TAG, "+++2+++");
                indexBottomLl.setVisibility(View.VISIBLE);
            } else {
                LogUtil.i(TAG, "+++3+++");
                indexBottomLl.setVisibility(View.GONE);
            }
            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "+++position++" + position);
                    changePostion(position);
                }
            });
        }

        /**
         * Worked toggle: with row 3 open, tapping 3 gives !(true && true) = false and it
         * collapses; tapping 5 instead gives true and row 5 opens. notifyDataSetChanged rebinds
         * all rows, so the previously open row closes.
         */
        private void changePostion(int position) {
            isOpenFalge = !(isOpenFalge && saveOpenPosition == position);
            saveOpenPosition = position;
            notifyDataSetChanged();
            LogUtil.i(TAG, "+++count++" + (getItemCount() - 1));
            if (mItemClickListener != null) {
                // getItemCount() - 1 is the data size, so both branches pass position + 1, the
                // tapped row's adapter position; with 5 maps, tapping data index 4 gives 5 either
                // way.
                if (getItemCount() - 1 - position == 1) {
                    mItemClickListener.onItemClick(getItemCount() - 1);
                } else {
                    mItemClickListener.onItemClick(position + 1);
                }
            }
        }
    }
    /**
     * Receives the adapter position of a tapped indicator row, which a host can use to scroll to
     * that row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    /**
     * Header holder; its views are found in field initializers, which run after super(view) has
     * set itemView.
     */
    public class HomeTopHolder extends BaseHolder<WeightEntity> {

        CustomTextView weightValue = (CustomTextView) itemView.findViewById(R.id.weightValue);
        TextView weightUnit = (TextView) itemView.findViewById(R.id.weightUnit);
        TextView minValue = (TextView) itemView.findViewById(R.id.minValue);
        TextView maxValue = (TextView) itemView.findViewById(R.id.maxValue);
        ImageView pointerIv = (ImageView) itemView.findViewById(R.id.pointerImage);
        LinearLayout zhizhenLayout = (LinearLayout) itemView.findViewById(R.id.zhizhenLayout);
        LinearLayout compareLl = (LinearLayout) itemView.findViewById(R.id.compare_ll);

        CustomTextView lastValue = (CustomTextView) itemView.findViewById(R.id.last_value_ctv);
        CustomTextView lastUnit = (CustomTextView) itemView.findViewById(R.id.last_time_ctv);
        CustomTextView thirtyValue = (CustomTextView) itemView.findViewById(R.id.thirty_value_ctv);
        CustomTextView thirtyUnit = (CustomTextView) itemView.findViewById(R.id.thirty_time_unit_ctv);
        CustomTextView targetValue = (CustomTextView) itemView.findViewById(R.id.target_value_ctv);
        CustomTextView targetUnit = (CustomTextView) itemView.findViewById(R.id.target_unit_ctv);
        CustomTextView lastDate = (CustomTextView) itemView.findViewById(R.id.last_date_ctv);
        LinearLayout failerLl = (LinearLayout) itemView.findViewById(R.id.failer_ll);

        LinearLayout minMaxValueLl = (LinearLayout) itemView.findViewById(R.id.min_max_value_ll);
        ImageView heartIv = (ImageView) itemView.findViewById(R.id.heart_iv);
        FrameLayout historyFl = (FrameLayout) itemView.findViewById(R.id.history_fl);
        CustomTextView historyTips = (CustomTextView) itemView.findViewById(R.id.history_tips);

        public HomeTopHolder(View view) {
            super(view);
        }

        @Override
        public void refreshData(WeightEntity data, final int position) {
            super.refreshData(data, position);

            // Resolved on every bind and stored in the adapter, so the unit labels below use the
            // current unit setting.
            mCurUnit = mContext.getString(mStandardUtil.getWeightExchangeUnit());
            // No measurement: dashes replace the comparison values, and visitors also lose the
            // min/max labels and the comparison block; the gauge then resets through
            // refrshWeightNullView.
            if (weightEntity == null) {
                zhizhenLayout.setVisibility(View.INVISIBLE);
                minMaxValueLl.setVisibility(mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor") ? View.INVISIBLE : View.VISIBLE);
                compareLl.setVisibility(mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor") ? View.GONE : View.VISIBLE);
                lastValue.setText("- -");
                lastUnit.setText("- -");
                thirtyValue.setText("- -");
                thirtyUnit.setText("(" + mCurUnit + ")");
                targetValue.setText("- -");
                targetUnit.setText("(" + mCurUnit + ")");
                heartIv.setVisibility(View.INVISIBLE);
                historyFl.setVisibility(View.INVISIBLE);
                weightValue.setText(R.string.reportNoData);
                weightValue.setTextSize(46);
                refrshWeightNullView();
            } else {
                // A nickname of "0" is treated like having no data even when a measurement exists;
                // the same test hides the indicator rows in ViewHolder.
                if (roleInfo.getNickname().equals("0")) {
                    zhizhenLayout.setVisibility(View.INVISIBLE);
                    minMaxValueLl.setVisibility(mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor") ? View.INVISIBLE : View.VISIBLE);
                    compareLl.setVisibility(View.INVISIBLE);
                    heartIv.setVisibility(View.INVISIBLE);
                    historyFl.setVisibility(View.INVISIBLE);

                    weightValue.setText(R.string.reportNoData);
                    weightValue.setTextSize(46);
                    refrshWeightNullView();
                } else {
                    // Normal case: the gauge and its labels are shown, and refrshNormalWeightView
                    // animates the pointer to the band of the current weight.
                    zhizhenLayout.setVisibility(View.VISIBLE);
                    minMaxValueLl.setVisibility(View.VISIBLE);
                    heartIv.setVisibility(View.VISIBLE);
                    compareLl.setVisibility(View.VISIBLE);
                    historyFl.setVisibility(View.VISIBLE);
                    weightValue.setTextSize(92);
                    refrshNormalWeightView();

                    if (mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor")) {
                        compareLl.setVisibility(View.GONE);
                        historyTips.setVisibility(View.INVISIBLE);
                    } else {//游客不一样
                        compareLl.setVisibility(View.VISIBLE);
                        historyTips.setVisibility(View.VISIBLE);
                        // The returned record is the baseline for the change shown in lastValue;
                        // when there is none, the comparison uses weight 0 and today's date.
                        WeightEntity lastWeightEntity = RoleDataDBUtil.getInstance(mContext).findReciprocalSecondRoleDataByRoleId(roleInfo);
                        float weight;
                        String lastWeightTime;
                        if (lastWeightEntity == null) {
                            weight = 0;
                            lastWeightTime = TimeUtil.getCurDate();
                        } else {
                            weight = lastWeightEntity.getWeight();
                            lastWeightTime = lastWeightEntity.getWeight_time();
                        }
                        lastValue.setText(mStandardUtil.getCompare(weightEntity, weight));
                        // Stored dates use yyyy-MM-dd and are re-rendered as yyyy/MM/dd for
                        // Chinese UI or MM/dd/yyyy otherwise, e.g. 2020-03-05 becomes 03/05/2020.
                        lastUnit.setText("(" + TimeUtil.dateFormatChange(lastWeightTime, "yyyy-MM-dd", LanguageUIUtil.getInstance(mContext).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy") + ")");
                        // Selector for the thirty-day figure: weight 70 with goal 65 passes 1;
                        // weight 60 or exactly 65 passes 0.
                        if (weightEntity.getWeight() - roleInfo.getWeight_goal() > 0) {//超标
                            thirtyValue.setText(mStandardUtil.getThirtyDayBestWeight(1, weightEntity, roleInfo));
                        } else {
                            thirtyValue.setText(mStandardUtil.getThirtyDayBestWeight(0, weightEntity, roleInfo));
                        }
                        thirtyUnit.setText("(" + mCurUnit + ")");
                        // The goal is converted to the display unit with mode byte 1, while the
                        // gauge limits use mode 2.
                        targetValue.setText(StandardUtil.getWeightExchangeValue(mContext, roleInfo.getWeight_goal(), "", (byte) 1) + "");
                        targetUnit.setText("(" + mCurUnit + ")");
                        lastDate.setText(TimeUtil.formatTime(weightEntity.getWeight_time(), LanguageUIUtil.getInstance(mContext).isChinese() ? "yyyy-MM-dd HH:mm" : "MM/dd/yyyy HH:mm"));
                    }

                    //处理称故障单位
                    if (weightEntity.getAxunge() == -1) {
                        // An axunge value of -1 marks a failed measurement and shows the failure
                        // bar, except for a visitor on a record flagged isOKOKV15.
                        if (weightEntity.getIsOKOKV15() == 1 && mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor")) {
                            failerLl.setVisibility(View.GONE);
                        } else {
                            failerLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        failerLl.setVisibility(View.GONE);
                    }
                    // Tapping the failure bar opens a dialog whose confirm action deletes this
                    // measurement through onDelete.
                    failerLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AbnomalDataTipDialog abnomalDataTipDialog = new AbnomalDataTipDialog(mContext);
                            abnomalDataTipDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onDelete(position);
                                }
                            });
                            abnomalDataTipDialog.showDialog();
                        }
                    });
                    // The history link opens the full report screen; visitors cannot see it
                    // because historyTips is INVISIBLE for them.
                    historyTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.startActivity(new Intent(mContext, ReportActivity.class));
                        }
                    });
                }
            }

        }

        /**
         * Reloads the measurement by role id and time before deleting, and the adapter field then
         * holds the reloaded copy; if nothing is found, no change is made and no listener is
         * called.
         */
        private void onDelete(int position) {
            if (weightEntity != null) {
                weightEntity = RoleDataDBUtil.getInstance(mContext).findRoleDataByRoleIdAndTime(weightEntity.getRole_id(), weightEntity.getWeight_time());
            }
            if (weightEntity != null) {
                // An id of 0 removes the stored row outright; any other id keeps the row, sets
                // isdelete to 1 and saves it.
                if (weightEntity.getId() == 0) {
                    RoleDataDBUtil.getInstance(mContext).removeRoleData(weightEntity.getRole_id(), weightEntity.getWeight_time());
                } else {
                    weightEntity.setIsdelete(1);
                    RoleDataDBUtil.getInstance(mContext).modifyRoleDataByTime(weightEntity);
                }
                // After the database change, DataEngine handles the deletion and the listener
                // receives null with the header position so the host can refresh.
                mDataEngine.parseDeleteRoleData(weightEntity);
                if (mOnChangedListener != null) {
                    mOnChangedListener.OnChanged(null, position);
                }
            }
        }

        /**
         * The standard range comes from the height given by getCalHeight; entries 0 and 4 are its
         * outer limits, so the array must hold at least five values.
         */
        private void refrshNormalWeightView() {
            weightValue.setText(StandardUtil.getWeightExchangeValue(mContext, weightEntity.getWeight(), weightEntity.getScaleweight(), weightEntity.getScaleproperty()));
            weightUnit.setText(mContext.getString(mStandardUtil.getWeightExchangeUnit()));
            float weightStandard[] = mStandardUtil.getWeightStandardRange1(StandardUtil.getCalHeight(roleInfo, weightEntity));
            minValue.setText(StandardUtil.getWeightExchangeValue(mContext, weightStandard[0], "", (byte) 2));
            maxValue.setText(StandardUtil.getWeightExchangeValue(mContext, weightStandard[4], "", (byte) 2));
            calAnim(weightStandard);
        }

        /**
         * Each of the four bands spans 45 degrees of the gauge. For example, at level index 1 with
         * band 55 to 65 and weight 60: 1*45 + (60-55)/(65-55)*45 = 67.5 degrees.
         */
        private void calAnim(float weightStandard[]) {
            // getBmiLevelNew is expected to return 1 to 4, giving index 0 to 3;
            // weightStandard[weightLevel + 1] then reads at most index 4.
            int weightLevel = StandardUtil.getBmiLevelNew(weightEntity) - 1;
            LogUtil.i(TAG, "+calAnim++" + weightLevel);
            pointerIv.setImageResource(getPointerRes(weightLevel));
            float minValue = weightStandard[weightLevel];
            float maxValue = weightStandard[weightLevel + 1];
            LogUtil.i(TAG, "+minValue++" + minValue);
            LogUtil.i(TAG, "+maxValue++" + maxValue);
            float angle = weightLevel * 45 + (weightEntity.getWeight() - minValue) / (maxValue - minValue) * 45;
            // Weights outside the band give angles beyond the gauge, so the result is clamped to
            // the 0 to 180 range covered by the four bands.
            if (angle < 0) {
                angle = 0;
            }
            if (angle > 180) {
                angle = 180;
            }
            // Each bind animates from 0 over one second, so every rebind replays the sweep.
            ObjectAnimator animator = ObjectAnimator.ofFloat(zhizhenLayout, "rotation", 0, angle);
            animator.setDuration(1000);
            animator.start();
        }

        /**
         * Without a measurement the limits come from the role's stored height, and the pointer is
         * animated to 0, which keeps it at the start of the gauge.
         */
        private void refrshWeightNullView() {
            float weightStandard[] = mStandardUtil.getWeightStandardRange1(roleInfo.getHeight());
            minValue.setText(StandardUtil.getWeightExchangeValue(mContext, weightStandard[0], "", (byte) 2));
            maxValue.setText(StandardUtil.getWeightExchangeValue(mContext, weightStandard[4], "", (byte) 2));
            pointerIv.setImageResource(getPointerRes(0));
            ObjectAnimator animator = ObjectAnimator.ofFloat(zhizhenLayout, "rotation", 0, 0);
            animator.setDuration(1000);
            animator.start();
        }

        /**
         * Levels 0, 1 and 2 have their own pointer images; level 3 and any other value use the
         * fourth.
         */
        public int getPointerRes(int level) {
            return level == 0 ? R.mipmap.home_pointer1 : level == 1 ? R.mipmap.home_pointer2 : level == 2 ? R.mipmap.home_pointer3 : R.mipmap.home_pointer4;
        }
    }


}
