/*
 * Shows a weight history list in which each WeightHistoryHelp row may carry a month header, a
 * weight record, or both, and one load-more footer is always added after the last row.
 * onBindViewHolder fills each part and hides whichever part the row lacks. Taps on the row or its
 * detail icon open ReportDetailActivity with the row's weight entity. A tap on the header, a long
 * press and a tap on the footer are passed to the optional ItemListener. The footer text follows
 * the noMoreData flag set through setNoMoreData.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.btcontrol.logic.WeightHistoryHelp;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.text.CustomTextView;

import java.util.List;

/**
 * Recyclerview的Adapter
 */
public class HistoryRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HistoryRecyclerviewAdapter";
    /**
     * Intent extra key under which toReportDetail stores the row's WeightEntity for
     * ReportDetailActivity.
     */
    public static String ITEM_DATA = "itemWeightEntity";
    /**
     * View type of the footer row. Every other position uses the adapter's default type, so the
     * two can never collide.
     */
    public static final int LOAD_MORE_VIEW_TYPE = 100;
    private Context context;
    private List<WeightHistoryHelp> historyHelps;
    /**
     * noMoreData picks the footer text: false shows load_more and true shows loadOver.
     */
    private boolean
            noMoreData = false,
            showAndHide = false;

    /**
     * May stay null. Every call into it below checks for null first, so events are simply dropped
     * when no listener is set.
     */
    public ItemListener itemListener;

    public HistoryRecyclerviewAdapter(Context context, List<WeightHistoryHelp> recyclerViewModels) {
        this.context = context;
        this.historyHelps = recyclerViewModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            View loadMoreView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_load_more, parent, false);
            holder = new LoadMoreViewHolder(loadMoreView);
        } else {
            View recyclerItemView = LayoutInflater.from(context)
                    .inflate(R.layout.history_item_content, parent, false);
            holder = new RecyclerViewHolder(recyclerItemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            // Only positions before the footer reach this branch, so position is always a valid
            // index into historyHelps.
            final WeightHistoryHelp historyHelp = historyHelps.get(position);

            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a reused view would still show the header of an earlier row.
            if (historyHelp.getHeadEntity() != null) {
                recyclerViewHolder.headLayout.setVisibility(View.VISIBLE);
                recyclerViewHolder.headTime.setText(historyHelp.getHeadEntity().getDate());
                // getCompreStr must hold at least one slash, with the weight value before it and
                // the fat value after it. "a/b" gives strs[0] "a" and strs[1] "b". Without a
                // slash, strs has length 1 and reading strs[1] throws.
                String[] strs = historyHelp.getHeadEntity().getCompreStr().split("/");
                recyclerViewHolder.headWeightReduction.setText(strs[0]);
                recyclerViewHolder.headFatReduction.setText(strs[1]);
                recyclerViewHolder.firstTipsMargin.setVisibility(View.VISIBLE);
            } else {
                recyclerViewHolder.headLayout.setVisibility(View.GONE);
                recyclerViewHolder.firstTipsMargin.setVisibility(View.GONE);
            }

            if (historyHelp.getWeightEntity() != null) {
                recyclerViewHolder.itemContentLl.setVisibility(View.VISIBLE);
                recyclerViewHolder.itemView.setTag(historyHelp);
                // The time string needs at least 16 characters. Characters 5–9 and 11–15 are shown
                // on two lines, which for a "yyyy-MM-dd HH:mm" stamp gives "MM-dd" above "HH:mm".
                recyclerViewHolder.dateText.setText(historyHelp.getWeightTime().substring(5,10) + "\n" +historyHelp.getWeightTime().substring(11,16));
                recyclerViewHolder.weightText.setText(historyHelp.getWeight());
                recyclerViewHolder.axungeText.setText(historyHelp.getAxunge());

                setCompareColor(historyHelp.getCompareWeight(), recyclerViewHolder.weightCompare);
                setCompareColor(historyHelp.getCompareAxunge(), recyclerViewHolder.axungeCompare);
            } else {
                recyclerViewHolder.itemContentLl.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind with a ClickImp for the current row, so a
            // recycled view never opens the row it showed before.
            recyclerViewHolder.itemLayout.setOnClickListener(new ClickImp(historyHelp));
            recyclerViewHolder.headLayout.setOnClickListener(new ClickImp(historyHelp));
            recyclerViewHolder.toHistoryDetails.setOnClickListener(new ClickImp(historyHelp));
            // On a header-only row, getWeightEntity is null, and that null is what deleteWeight
            // receives.
            recyclerViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemListener != null){
                        itemListener.deleteWeight(historyHelp.getWeightEntity());
                    }
                    // Returning true consumes the long press, so its release is not also a click.
                    return true;
                }
            });
        }else if(holder instanceof LoadMoreViewHolder){
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The footer is rebound whenever it scrolls into view, so the flag is read at bind
            // time.
            if(noMoreData){
                loadMoreViewHolder.tvLoadStatus.setText(context.getString(R.string.loadOver));
            }else{
                loadMoreViewHolder.tvLoadStatus.setText(context.getString(R.string.load_more));
            }

            // The footer only signals the request; loading data, calling setNoMoreData and
            // notifying the adapter are left to the listener.
            loadMoreViewHolder.tvLoadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener != null){
                        itemListener.clickMore();
                    }
                }
            });
        }
    }

    /**
     * 对比颜色，增重与减重使用不同颜色
     */
    public void setCompareColor(String compareValue, TextView textView) {
        // There are three cases. The exact text "- -" means no comparison and is shown gray and
        // unchanged. Any "+" anywhere selects the gain color. Anything else selects the reduction
        // color. In the last two cases the first character is replaced by the sign, so "+0.5"
        // stays "+0.5" and "x0.3" becomes "-0.3".
        if (compareValue.equals("- -")) {
            textView.setTextColor(context.getResources().getColor(R.color.text_gray));
            textView.setText(compareValue);
        } else if (compareValue.contains("+")) {
            textView.setTextColor(context.getResources().getColor(R.color.weight_gain));
            textView.setText("+" + compareValue.substring(1, compareValue.length()));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.weight_reduction));
            textView.setText("-" + compareValue.substring(1, compareValue.length()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With an empty or null list the count is 1, so
        // position 0 is the footer.
        if(position == getItemCount() - 1){
            return LOAD_MORE_VIEW_TYPE;
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so only the footer is shown.
        if(historyHelps == null){
            return 1;
        }
        return historyHelps.size() + 1;
    }

    /**
     * Only stores the flag. The caller must notify the adapter before an already bound footer
     * changes its text.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * One listener class is shared by the row, the header and the detail icon, and it routes the
     * click by the clicked view's id.
     */
    public class ClickImp implements View.OnClickListener {
        WeightHistoryHelp historyHelp;

        public ClickImp(WeightHistoryHelp historyHelp) {
            this.historyHelp = historyHelp;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.itemLayout) {
                toReportDetail();
            }
            if (v.getId() == R.id.headLayout) {
                // The header is visible only when getHeadEntity is non-null, so this read is
                // reached only for rows that have a header.
                String headDate = historyHelp.getHeadEntity().getDate();
                if(itemListener!= null){
                    itemListener.hideMonth(headDate);
                }

            }
            if (v.getId() == R.id.to_history_details) {
                toReportDetail();
            }
        }

        private void toReportDetail(){
            // Starts the detail screen from the adapter's context with the row's weight entity as
            // the ITEM_DATA extra.
            Intent intent = new Intent(HistoryRecyclerviewAdapter.this.context, ReportDetailActivity.class);
            intent.putExtra(ITEM_DATA, historyHelp.getWeightEntity());
            HistoryRecyclerviewAdapter.this.context.startActivity(intent);
        }
    }


    /**
     * Looks up all child views once per holder, so binding only sets text, visibility and
     * listeners.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout headLayout;
        CustomTextView headTime;
        CustomTextView headWeightReduction;
        CustomTextView headFatReduction;
        CustomTextView dateText;
        CustomTextView weightText;
        CustomTextView weightCompare;
        CustomTextView axungeText;
        CustomTextView axungeCompare;
        View firstTipsMargin;
        LinearLayout itemLayout;
        View timeline;
        LinearLayout itemContentLl;
        ImageView toHistoryDetails;
        public RecyclerViewHolder(View itemView) {
            super(itemView);

            headLayout = (LinearLayout) itemView.findViewById(R.id.headLayout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            headTime = (CustomTextView) itemView.findViewById(R.id.head_time);
            headWeightReduction = (CustomTextView) itemView.findViewById(R.id.head_weight_reduction);
            headFatReduction = (CustomTextView) itemView.findViewById(R.id.head_fat_reduction);
            dateText = (CustomTextView) itemView.findViewById(R.id.dateText);
            weightText = (CustomTextView) itemView.findViewById(R.id.weightText);
            weightCompare = (CustomTextView) itemView.findViewById(R.id.weightCompare);
            axungeText = (CustomTextView) itemView.findViewById(R.id.axungeText);
            axungeCompare = (CustomTextView) itemView.findViewById(R.id.axungeCompare);
            firstTipsMargin = itemView.findViewById(R.id.first_tips_margin);
            timeline = itemView.findViewById(R.id.timeline);
            itemContentLl = (LinearLayout) itemView.findViewById(R.id.item_content_ll);
            toHistoryDetails = (ImageView) itemView.findViewById(R.id.to_history_details);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLoadStatus;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            tvLoadStatus = (TextView) itemView.findViewById(R.id.tv_load_status);
        }
    }

    /**
     * hideMonth receives the header's getDate string, even though its parameter is named year.
     */
    public interface ItemListener{
        void clickMore();
        void deleteWeight(WeightEntity weightEntity);
        void hideMonth(String year);
    }

}
