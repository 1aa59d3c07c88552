/*
 * Shows a horizontal strip of eight body-measurement tabs above a SuitLines trend chart for the
 * current role. Picking a tab stores its index in mCurPosition, redraws the old and new tabs, and
 * reloads data: DataLogic supplies every trend entry, WeightTrendTypeUtils filters them by a type
 * string and turns them into chart points and their dates, and the chart is fed along with a goal
 * line. Chart callbacks report the visible index range, shown as dates on the calendar label, and
 * tapped points, which open a detail dialog. The calendar label opens TrendCalendarActivity, and
 * its result narrows the chart to the chosen dates. Local ROLE_CHANGE and UNIT_CHANGE broadcasts
 * reload the stored type; the receiver is registered in initValue and unregistered in
 * onDestroyView.
 */
package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.report.TrendCalendarActivity;
import com.solbevio.btcontrol.logic.DataLogic;
import com.solbevio.btcontrol.widget.TrendDetalisDialog;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.code.util.ViewUtil;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.chartview.SuitLines;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.utils.Unit;
import com.solbevio.view.utils.WeightTrendTypeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chart calls back into this class through the three SuitLines interfaces. Positions 0 to 7
 * map to the same measurement order in onClick, checkIndex and NameViewHolder.onClick, so these
 * chains must be kept in step.
 */
public class TrendFragment extends LazyFragment implements
        SuitLines.GetEdgeImp, View.OnClickListener, SuitLines.CheckPointImp, SuitLines.YScrollLenster {

    /**
     * Both action strings are matched by RoleChangeReceiver over LocalBroadcastManager, so senders
     * must use exactly these values.
     */
    private static final String ROLE_CHANGE = "ROLE_CHANGE";
    public static final String UNIT_CHANGE = "UNIT_CHANGE";

    private static final String TAG = TrendFragment.class.getSimpleName();

    private DataEngine dataEngine;
    private DataLogic dataLogic;
    private StandardUtil standardUtil;
    private TrendDetalisDialog detalisDialog;

    /**
     * The size of nameIdList sets the tab count and the last-tab test in ItemDivider, and
     * iconIdList gives the icon for each position, so both lists must keep the same length and
     * order.
     */
    private List<Integer> nameIdList;
    private List<Integer> iconIdList;

    private RecyclerView nameRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyRecyclerViewAdapter mAdapter;
    /**
     * Index of the selected tab. It starts at 0, the weight tab, and controls highlighting, labels
     * and the type string.
     */
    private int mCurPosition;
    /**
     * Created with the field so that scrollRecyclerViewToProperPosition can read
     * firstVisibleItemPosition, which stays 0 until the first onScrolled call.
     */
    private MyOnScrollListener mOnScrollListener = new MyOnScrollListener();

    private LinearLayout titleLl;

    /**
     * Set to true after a calendar result so that the next requestLeftEdge call leaves the label
     * from the calendar in place. That call resets it to false.
     */
    private boolean weightCalendarTag = false;

    /**
     * Chart points for the current type. Indices reported by the chart in checkIndex are positions
     * in this list.
     */
    private List<Unit> weightUnit;

    /**
     * Dates derived from weightUnit, so each index matches a chart point. requestLeftEdge and
     * setDateSection work with these indices.
     */
    private ArrayList<Date> weightHaveDates;

    /**
     * Every trend entry from DataLogic. It is replaced on each load and filtered per type in
     * notifyTrendView.
     */
    private List<WeightEntity> entities;
    private int[] weightLineColor;
    /**
     * Last selected type string. RoleChangeReceiver reads it to reload the same measurement.
     */
    private String type = "weight";

    private RoleChangeReceiver mRoleChangeReceiver;

    private LocalBroadcastManager localBroadcastManager;
    private CustomTextView indexName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initValue, because initValue uses nameRecyclerView and the
        // delayed load needs the lists and singletons that initView creates.
        instance = (MainActivity) getActivity();
        mParentView = inflater.inflate(R.layout.fragment_trend, container, false);
        initView();
        initValue();
        return mParentView;
    }

    private void initValue() {
        nameIdList = new ArrayList<>();
        iconIdList = new ArrayList<>();
        nameIdList.add(R.string.detailWeight);
        nameIdList.add(R.string.detailBmi);
        nameIdList.add(R.string.trendFatRateRecord);
        nameIdList.add(R.string.detailMuscle);
        nameIdList.add(R.string.detailWater);
        nameIdList.add(R.string.detailViscera);
        nameIdList.add(R.string.detailBone);
        nameIdList.add(R.string.detailMetabolism);

        iconIdList.add(R.drawable.report_corpulent_icon);
        iconIdList.add(R.drawable.report_bmi);
        iconIdList.add(R.drawable.report_axunge_icon);
        iconIdList.add(R.drawable.report_gu_muscle_icon);
        iconIdList.add(R.drawable.report_water_icon);
        iconIdList.add(R.drawable.visceral_fat);
        iconIdList.add(R.drawable.report_bone_icon);
        iconIdList.add(R.drawable.report_metabolism_icon);

        // jumps so that item mCurPosition + 1 sits at the start, then smooth-scrolls back toward
        // mCurPosition. With the initial 0 that means item 1, then item 0.
        nameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        nameRecyclerView.setLayoutManager(linearLayoutManager);
        nameRecyclerView.addItemDecoration(new ItemDivider());
        nameRecyclerView.addOnScrollListener(mOnScrollListener);
        mAdapter = new MyRecyclerViewAdapter();
        nameRecyclerView.setAdapter(mAdapter);
        linearLayoutManager.scrollToPositionWithOffset(mCurPosition + 1, 0);
        nameRecyclerView.smoothScrollToPosition(mCurPosition);
        // Posting defers the centring until after layout, when the tab child views exist.
        nameRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollRecyclerViewToProperPosition();
            }
        });

        // The Handler is made on the main thread, so the first weight load runs there 100 ms
        // later. "weight" matches the initial position 0 and the initial value of the type field.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadWeightData("weight");
            }
        }, 100);

        // Registration happens on each view creation and pairs with the unregister in
        // onDestroyView.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ROLE_CHANGE);
        intentFilter.addAction(UNIT_CHANGE);
        mRoleChangeReceiver = new RoleChangeReceiver();
        localBroadcastManager.registerReceiver(mRoleChangeReceiver, intentFilter);
    }

    private void initView() {
        nameRecyclerView = (RecyclerView) mParentView.findViewById(R.id.nameRecyclerView);
        titleLl = (LinearLayout) mParentView.findViewById(R.id.top_ll);
        indexName = (CustomTextView) mParentView.findViewById(R.id.ctv_name_index);
        indexName.setText(getString(R.string.detailWeight));
        // The padding values are raw pixels: status bar height plus 10 on top, and 6 below.
        titleLl.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()) + 10, 0, 6);

        // The lists are created empty here, before any load, and are then only cleared and
        // refilled, never replaced.
        entities = new ArrayList<>();
        weightUnit = new ArrayList<>();
        weightHaveDates = new ArrayList<>();
        dataEngine = DataEngine.getInstance(getActivity());
        standardUtil = StandardUtil.getInstance(getActivity());
        dataLogic = DataLogic.init(getActivity());
        // Both entries use the same color, so the chart line gets a single color.
        weightLineColor = new int[]{getActivity().getResources().getColor(R.color.trend_color_bg),
                getActivity().getResources().getColor(R.color.trend_color_bg)};
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载各个类型的数据
     */
    private void loadWeightData(String type) {
        // Clearing before addAll replaces the entries instead of appending to the previous load.
        entities.clear();
        entities.addAll(dataLogic.getTrendWeightData());
        if (entities != null) {
            notifyTrendView(type);
        }
    }

    /**
     * Rebuilds the chart for one type. Entries are filtered by type, converted to Unit points, and
     * dates are taken from those points, so weightUnit and weightHaveDates stay index-aligned.
     * Both are cleared first so that no points from the previous type remain.
     */
    public void notifyTrendView(String type) {

        weightUnit.clear();
        weightHaveDates.clear();
        List<WeightEntity> tempWeightEntities = WeightTrendTypeUtils.getWeightFormType(type, entities);
        weightUnit.addAll(WeightTrendTypeUtils.getTrendEnityByWeightEntity(getActivity(), type, tempWeightEntities));
        weightHaveDates.addAll(WeightTrendTypeUtils.getHaveDates(weightUnit));

        // The goal line always uses the current role's weight goal, whichever type is shown.
        // getCurRole() must return a role here.
        float goal = dataEngine.getCurRole().getWeight_goal();
        String weightExchangeValue = StandardUtil.getWeightExchangeValue(getActivity(), goal, "", (byte) 1);
        Unit goalUnit = new Unit(goal, "", weightExchangeValue);

        initTypeView(weightLineColor, goalUnit, weightUnit, type);

    }

    /**
     * Looks the views up again on each call and re-attaches this fragment as the calendar click
     * listener and as the chart's edge, point and Y-scroll listener before feeding the new points.
     */
    public void initTypeView(int[] typeColor, Unit goalUnit, List<Unit> typeUnit, String currType) {
        TextView calendar = (TextView) mParentView.findViewById(R.id.calendar);
        SuitLines trendView = (SuitLines) mParentView.findViewById(R.id.trendView);
        TextView notData = (TextView) mParentView.findViewById(R.id.notData);
        trendView.setDefaultOneLineColor(typeColor);
        calendar.setOnClickListener(this);
        trendView.setEdgeImp(this);
        trendView.setPointImp(this);
        trendView.setGoalUnit(goalUnit);
        trendView.feedWithAnim(typeUnit, currType);
        trendView.setyScrollLenster(this);
        // An empty point list switches to the no-data state.
        setNotDataView(typeUnit.size() == 0, trendView, notData, calendar);
    }

    /**
     * Switches by alpha rather than visibility, so the chart stays in the layout. In the data case
     * the calendar text is not set here; requestLeftEdge sets it.
     */
    public void setNotDataView(boolean notaData, SuitLines axungeTrendView, TextView notaText, TextView timeText) {
        if (notaData) {
            axungeTrendView.setAlpha(0.0f);
            notaText.setAlpha(1.0f);
            timeText.setText("- -");
        } else {
            axungeTrendView.setAlpha(1.0f);
            notaText.setAlpha(0.0f);
        }
    }

    @Override
    public void onClick(View v) {
        // The calendar label is the only view given this listener. It opens the calendar only when
        // dates exist and ViewUtil.isFastClick() returns true.
        if (weightHaveDates != null && weightHaveDates.size() > 0 && ViewUtil.isFastClick()) {
            Intent intent = new Intent(getActivity(), TrendCalendarActivity.class);

            Bundle bundle = new Bundle();
            // The calendar gets the dates that have data under the key "haveDatas". Its result is
            // matched by request code 100 in onActivityResult.
            bundle.putSerializable("haveDatas", weightHaveDates);
            intent.putExtras(bundle);

            // The title chain follows the same position order as nameIdList.
            if (mCurPosition == 0) {
                intent.putExtra("typeName", getString(R.string.detailWeight));

            } else if (mCurPosition == 1) {
                intent.putExtra("typeName", getString(R.string.detailBmi));

            } else if (mCurPosition == 2) {
                intent.putExtra("typeName", getString(R.string.trendFatRateRecord));

            } else if (mCurPosition == 3) {
                intent.putExtra("typeName", getString(R.string.detailMuscle));

            } else if (mCurPosition == 4) {
                intent.putExtra("typeName", getString(R.string.detailWater));

            } else if (mCurPosition == 5) {
                intent.putExtra("typeName", getString(R.string.detailViscera));

            } else if (mCurPosition == 6) {
                intent.putExtra("typeName", getString(R.string.detailBone));

            } else if (mCurPosition == 7) {
                intent.putExtra("typeName", getString(R.string.detailMetabolism));
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Vertical scroll offsets from the chart are ignored.
     */
    @Override
    public void scrrolYOffset(float deltaY) {
    }

    /**
     * suitEdge[0] and suitEdge[1] are indices into weightHaveDates for the first and last visible
     * points, and the label shows that date range. With no dates the label falls back to "- -".
     */
    @Override
    public void requestLeftEdge(SuitLines suitLines, int[] suitEdge) {
        if (weightCalendarTag) {
            weightCalendarTag = !weightCalendarTag;
        } else {
            if (weightHaveDates.size() >= 1) {
                refreshTimeView(mParentView, weightHaveDates.get(suitEdge[0]), weightHaveDates.get(suitEdge[1]));
            } else {
                TextView hideTimeTv = (TextView) mParentView.findViewById(R.id.calendar);
                hideTimeTv.setText("- -");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must carry non-empty "selectDate" and "allSelectDate" lists. The flag is set
        // first so that the next edge callback keeps the label written here.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            weightCalendarTag = true;
            ArrayList<Date> selectDates = (ArrayList<Date>) data.getSerializableExtra("selectDate");//单选的日期
            ArrayList<Date> allSelectDate = (ArrayList<Date>) data.getSerializableExtra("allSelectDate");
            refreshTimeView(mParentView, allSelectDate.get(0), allSelectDate.get(allSelectDate.size() - 1));
            // The chart section is found by looking up the first and last selected dates in
            // weightHaveDates, so those dates must come from the list sent as "haveDatas".
            getTypeTrendView(mParentView).setDateSection(weightHaveDates.indexOf(selectDates.get(0)), weightHaveDates.indexOf(selectDates.get(selectDates.size() - 1)));
        }
    }

    /**
     * Equal dates give a single formatted date. Otherwise the result is start, "- -", end, for
     * example MM/dd/yyyy- -MM/dd/yyyy outside Chinese, or yyyy/MM/dd- -yyyy/MM/dd in Chinese.
     */
    public void refreshTimeView(View typeView, Date startDate, Date endDate) {
        TextView calendarText = (TextView) typeView.findViewById(R.id.calendar);
        calendarText.setText(startDate.equals(endDate) ? TimeUtil.parseTimes(startDate.getTime(), LanguageUIUtil.getInstance(getActivity()).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy") :
                TimeUtil.parseTimes(startDate.getTime(), LanguageUIUtil.getInstance(getActivity()).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy") + "- -" + TimeUtil.parseTimes(endDate.getTime(), LanguageUIUtil.getInstance(getActivity()).isChinese() ? "yyyy/MM/dd" : "MM/dd/yyyy"));
    }

    @Override
    public void checkIndex(SuitLines suitLines, int index) {
        LogUtil.i(TAG, "+++mCurPosition+++" + mCurPosition + "++++index++" + index);
        if (mCurPosition == 0) {
            showDeatlisDialog(weightUnit.get(index), "weight");
        } else if (mCurPosition == 1) {
            showDeatlisDialog(weightUnit.get(index), "bmi");
        } else if (mCurPosition == 2) {
            showDeatlisDialog(weightUnit.get(index), "fat");
        } else if (mCurPosition == 3) {
            showDeatlisDialog(weightUnit.get(index), "muscle");
        } else if (mCurPosition == 4) {
            showDeatlisDialog(weightUnit.get(index), "water");
        } else if (mCurPosition == 5) {
            showDeatlisDialog(weightUnit.get(index), "viscera");
        } else if (mCurPosition == 6) {
            showDeatlisDialog(weightUnit.get(index), "bone");
        } else if (mCurPosition == 7) {
            showDeatlisDialog(weightUnit.get(index), "metabolism");
        }
    }

    public void showDeatlisDialog(Unit point, String currWeightType) {
        // Any dialog still showing is dismissed first, so at most one detail dialog is open.
        if (detalisDialog != null && detalisDialog.isShowing())
            detalisDialog.dismiss();
        detalisDialog = new TrendDetalisDialog(getActivity(), point, currWeightType);
        detalisDialog.show();
    }

    public SuitLines getTypeTrendView(View view) {
        return (SuitLines) view.findViewById(R.id.trendView);
    }

    /**
     * Moves the selected tab toward the middle when it lies right of the centre of the visible
     * children. Example: first visible 0, five children, mCurPosition 4 gives 4 - 0 - 2 = 2 > 0,
     * so the list scrolls by left(child 4) - left(child 2). With mCurPosition 0 the test is
     * negative and nothing happens. Any exception is printed and the scroll is skipped.
     */
    private void scrollRecyclerViewToProperPosition() {
        try {
            RecyclerView.LayoutManager layoutManager = nameRecyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            if (mCurPosition - mOnScrollListener.firstVisibleItemPosition - visibleItemCount / 2 > 0) {
                int mCurLeft = nameRecyclerView.getChildAt(mCurPosition - mOnScrollListener.firstVisibleItemPosition).getLeft();
                int mHalfLeft = nameRecyclerView.getChildAt(visibleItemCount / 2).getLeft();
                nameRecyclerView.scrollBy(mCurLeft - mHalfLeft, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the first visible adapter position on each scroll so the centring maths can turn
     * adapter positions into child indices.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        private int firstVisibleItemPosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                //获取第一个可见view的位置
                firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            }
        }

        /**
         * Scroll state changes need no handling here.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }

    /**
     * Holds one tab. The whole item view takes the click, not only the radio button.
     */
    private class NameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RadioButton radioButton;
        ImageView threadIndexIv;

        NameViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb);
            radioButton.setBackgroundResource(R.drawable.thred_index_bg);
            threadIndexIv = (ImageView) itemView.findViewById(R.id.trend_index_iv);
            // The font is loaded from assets again each time a holder is created.
            radioButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf"));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "++onClick+++");
            // A click on the already-checked tab does nothing. The checked state comes from
            // onBindViewHolder.
            if (!radioButton.isChecked()) {

                int position = getAdapterPosition();
                int lastPosition = mCurPosition;
                mCurPosition = position;
                // Both the old and the new positions are rebound, so the highlight moves without
                // redrawing every tab.
                mAdapter.notifyItemChanged(lastPosition);
                mAdapter.notifyItemChanged(mCurPosition);
                // loadWeightData uses its own argument, so the type field set afterwards only
                // matters to later broadcast reloads.
                if (mCurPosition == 0) {
                    indexName.setText(getString(R.string.detailWeight));
                    loadWeightData("weight");
                    type = "weight";
                } else if (mCurPosition == 1) {
                    indexName.setText(getString(R.string.detailBmi));
                    loadWeightData("bmi");
                    type = "bmi";
                } else if (mCurPosition == 2) {
                    indexName.setText(getString(R.string.trendFatRateRecord));
                    loadWeightData("fat");
                    type = "fat";
                } else if (mCurPosition == 3) {
                    indexName.setText(getString(R.string.detailMuscle));
                    loadWeightData("muscle");
                    type = "muscle";
                } else if (mCurPosition == 4) {
                    indexName.setText(getString(R.string.detailWater));
                    loadWeightData("water");
                    type = "water";
                } else if (mCurPosition == 5) {
                    indexName.setText(getString(R.string.detailViscera));
                    loadWeightData("viscera");
                    type = "viscera";
                } else if (mCurPosition == 6) {
                    indexName.setText(getString(R.string.detailBone));
                    loadWeightData("bone");
                    type = "bone";
                } else if (mCurPosition == 7) {
                    indexName.setText(getString(R.string.detailMetabolism));
                    loadWeightData("metabolism");
                    type = "metabolism";
                }
            }
        }
    }

    /**
     * Sets horizontal spacing around tabs without changing their layouts.
     */
    private class ItemDivider extends RecyclerView.ItemDecoration {
        private int dp15;
        private int dp20;

        ItemDivider() {
            // The outer edges get 20dp, and the gaps between tabs get 15dp.
            dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            // applyDimension returns pixels and the cast truncates, e.g. 15dp at density 1.5 gives
            // 22.5, stored as 22.
            dp20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With eight tabs, position 0 gets left 20dp, positions 1 to 6 get left 15dp, and
            // position 7 gets left 15dp and right 20dp. A position of -1 (no adapter position)
            // falls into the last branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(dp20, 0, 0, 0);
            } else if (position == nameIdList.size() - 1) {
                outRect.set(dp15, 0, dp20, 0);
            } else {
                outRect.set(dp15, 0, 0, 0);
            }

        }
    }

    /**
     * A single view type; every item is a NameViewHolder.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NameViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.radiobutton_unit, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            NameViewHolder nameViewHolder = (NameViewHolder) holder;
            // The icon is drawn above the radio button's text, taken from iconIdList at the same
            // position.
            nameViewHolder.radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(iconIdList.get(position)), null, null);
            // Both branches set the checked state, background and indicator, so recycled holders
            // never keep another tab's highlight. INVISIBLE keeps the indicator's space in the
            // layout.
            if (mCurPosition == position) {
                nameViewHolder.radioButton.setChecked(true);
                nameViewHolder.radioButton.setBackgroundResource(R.drawable.thred_index_have_bg);
                nameViewHolder.threadIndexIv.setVisibility(View.VISIBLE);
            } else {
                nameViewHolder.radioButton.setChecked(false);
                nameViewHolder.radioButton.setBackgroundResource(R.drawable.thred_index_bg);
                nameViewHolder.threadIndexIv.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // The count is 0 while the list is null.
            return nameIdList == null ? 0 : nameIdList.size();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard skips unregistering when no receiver was ever registered.
        if (mRoleChangeReceiver != null) {
            localBroadcastManager.unregisterReceiver(mRoleChangeReceiver);
        }
    }

    /**
     * Reloads the stored type through loadWeightData, which rebuilds the points and the goal text.
     */
    public class RoleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A role change reloads the data of the selected type after a delay. The tab selection
            // and the type field are left as they are.
            if (intent.getAction().equals(ROLE_CHANGE)) {
                // LocalBroadcastManager delivers on the main thread, so this Handler posts the
                // delayed reload to the main looper.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadWeightData(type);
                    }
                }, 100);
            } else if (intent.getAction().equals(UNIT_CHANGE)) {
                // A unit change reloads at once, with no delay.
                loadWeightData(type);
            }
        }
    }

}
