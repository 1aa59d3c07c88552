/*
 * Drives a list whose row 0 is a summary header for the first weight record and whose later rows
 * each show one swipeable record, with a head block at the start of each date and nickname run.
 * Records come in through reLoadData, which replaces them, or upData, which appends them. Each
 * record becomes a SwipeDataItem built from the role found by its role id, and mWeightEntities and
 * dataItems are kept index-aligned so row position-1 maps to the same record in both. Header
 * values such as bluetooth tip, compare values, BMI, gif and scale animation are written through
 * wHolder, the holder from the last header inflation, so those setters show nothing until getView
 * has built row 0. Deleting a row checks the stored record's age, removes it from both lists,
 * removes or flags it in the database, recomputes head flags and notifies the OnChangedListener.
 */
package com.solbevio.view.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.listener.OnswipeItemClicklisenter;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SwipeDataItem;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.R;
import com.solbevio.view.gif.GifImageView;
import com.solbevio.view.text.CustomTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态数据适配器
 */
public class DynamicWeightAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Codes passed as the second argument of OnChangedListener.OnChanged: 0 from a state tap while
     * the tip equals reportBoundTip, 1 from the add button, 2 after a deletion, 3 from the match
     * text.
     */
    public static final int CHANGE_BLUETOOTH_STATE=0;
    public static final int CHANGE_WEIGHT_ADD_STATE=1;
    public static final int CHANGE_DELETE_STATE=2;
    public static final int CHANGE_MATCH_STATE=3;

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holder of the record row being bound; onRoleData reassigns it and initValue reads it, so the
     * two must run in that order.
     */
    private ViewHolder holder;
    /**
     * Holder of the header row, replaced each time row 0 is inflated; every header setter writes
     * through it and skips or needs it non-null.
     */
    private WViewHolder wHolder;
    private List<WeightEntity> mWeightEntities;
    private List<SwipeDataItem> dataItems;
    private DecimalFormat format;
    private RoleDBUtil mRoleDBUtil;
    private StandardUtil mStandardUtil;
    private DataEngine mDataEngine;

    /**
     * Swipe layouts currently open; filled by the swipe delegate and emptied by the close methods.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private OnChangedListener onChangedListener;
    private OnswipeItemClicklisenter onswipeItemClicklisenter;
    /**
     * Record handled by the latest onDelete call, replaced by the database copy when one is found;
     * exposed through getDeleteRoleData.
     */
    private WeightEntity deleteDataInfo;
    private View emptyView;
    /**
     * Set by startAnim and cleared by lockAnim, so the scale pulse plays once on the next header
     * build.
     */
    private boolean isPlayAnim=false;

    /**
     * Last tip text and image resource id, kept so each newly inflated header can reapply them.
     */
    private String state;
    private int imageId;

    /**
     * Side length in pixels of the square gif view.
     */
    private int gifsize;

    public  DynamicWeightAdapter(Context context,List<WeightEntity> data,String tip,int id){
        this.context=context;
        mWeightEntities=new ArrayList<>();
        // The separator is fixed to '.' so a value formatted with pattern ##0.0 reads like "5.0"
        // even in locales that use a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format=new DecimalFormat("##0.0",symbols);
        mRoleDBUtil=RoleDBUtil.getInstance(context);
        mStandardUtil=StandardUtil.getInstance(context);
        mDataEngine = DataEngine.getInstance(context);
        mInflater=LayoutInflater.from(context);
        // Must run after the database helpers above are set, because toSwipeData looks up roles
        // through mRoleDBUtil.
        reLoadData(data);

        // The bitmap is decoded only for its size; the shorter side becomes the gif size, e.g. 300
        // by 280 pixels gives 280.
        Bitmap map=BitmapFactory.decodeResource(context.getResources(),R.mipmap.weight_bg);
        gifsize=Math.min(map.getHeight(),map.getWidth());

        state=tip;
        imageId=id;
    }

    public void  setEmptyVIew(View view){
        this.emptyView=view;
    }

    /**
     * Matches on the weight_time string alone and takes the first match; with no match nothing is
     * deleted.
     */
    public void delete(WeightEntity w){
        int p=-1;
        for(int i=0;i<mWeightEntities.size();i++){
            if(mWeightEntities.get(i).getWeight_time().equals(w.getWeight_time())){
                p=i;
                break;
            }
        }
        if(p!=-1) {
            onDelete(p);
        }
    }

    /**
     * A null list leaves everything unchanged, while an empty list clears the records and leaves
     * dataItems null, so getCount returns 1 and only the header shows.
     */
    public void reLoadData(List<WeightEntity> data){
        if(data!=null){
            mWeightEntities.clear();
            mWeightEntities.addAll(data);
            // onSwipeDatas may remove records from mWeightEntities here, which works on the
            // adapter's own copy.
            dataItems=onSwipeDatas(mWeightEntities);
            onSwipeDataItems(dataItems);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表
     */
    public  void upData(List<WeightEntity> data){
        // onSwipeDatas runs on the caller's list, so records without a role are removed from that
        // list before it is appended to mWeightEntities.
        List<SwipeDataItem> datas=onSwipeDatas(data);
        if(dataItems==null){
            dataItems=new ArrayList<>();
        }
        // An empty or fully filtered input appends nothing, but head flags are still recomputed
        // and the list refreshed.
        if(datas!=null &&datas.size()>0) {
            mWeightEntities.addAll(data);
            dataItems.addAll(datas);
        }
        onSwipeDataItems(dataItems);
        notifyDataSetChanged();
    }

    public List<WeightEntity> getItems(){
        return mWeightEntities;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so even with no data the count is 1.
        return dataItems==null?1:dataItems.size()+1;
    }

    @Override
    public WeightEntity getItem(int position) {
        return mWeightEntities==null?null:mWeightEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The empty view is toggled on every getView call: visible when only the header row
        // exists.
        if(emptyView!=null){
            if(getCount()==1){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }

        // Row 0 is always a fresh header with no recycling; record rows are shifted by one, e.g.
        // row 3 shows record index 2.
        return position==0?onWeightData(parent):onRoleData(position-1,convertView,parent);
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Entities whose role is not found
     * are dropped from the result and from entities too, so each row keeps its record's index.
     */
    private List<SwipeDataItem> onSwipeDatas(List<WeightEntity> entities){
        List<SwipeDataItem> datas=null;
        if(entities!=null && entities.size()!=0){
            datas= new ArrayList<>();
            for(int i=0;i<entities.size();i++){
                SwipeDataItem dataItem=toSwipeData(entities.get(i));
                if(dataItem!=null){
                    datas.add(dataItem);
                }else{
                    entities.remove(i--);
                }
            }
        }
        return datas;
    }

    /**
     * Marks which rows start a head block. For items A on day one, A on day one, B on day one, A
     * on day two, the flags become true, false, true, true: a new date or a change of nickname
     * within a date starts a block.
     */
    private void onSwipeDataItems(List<SwipeDataItem> items){
        if(items!=null && items.size()!=0){
            String time=items.get(0).getDate();
            String headName=items.get(0).getNickName();
            items.get(0).setHasHeadable(true);
            for(int i=1;i< items.size();i++){
                if(items.get(i).getDate().equals(time)){
                    if(headName.equals(items.get(i).getNickName())){
                        items.get(i).setHasHeadable(false);
                    }else{
                        headName=items.get(i).getNickName();
                        items.get(i).setHasHeadable(true);
                    }
                }else{
                    headName=items.get(i).getNickName();
                    time=items.get(i).getDate();
                    items.get(i).setHasHeadable(true);
                }
            }
        }
    }

    private SwipeDataItem toSwipeData(WeightEntity dataInfo){
        SwipeDataItem dataItem;
        // Returns null when the role is missing; onSwipeDatas then drops the record from both
        // lists, which keeps them aligned.
        RoleInfo info=mRoleDBUtil.findRoleById(dataInfo.getRole_id());
        if(info==null){
            dataItem=null;
        }else {
            dataItem=new SwipeDataItem();
            // The date is the part of "yyyy-MM-dd HH:mm:ss" before the first space, while the time
            // below keeps only HH:mm.
            dataItem.setDate(dataInfo.getWeight_time().split(" ")[0]);
            dataItem.setAxunge(dataInfo.getAxunge());
            dataItem.setWeight(dataInfo.getWeight());
            dataItem.setTime(TimeUtil.dateFormatChange(dataInfo.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            dataItem.setNickName(info.getNickname());
            dataItem.setImgeUrl(info.getIcon_image_path());
            dataItem.setScaleWeight(dataInfo.getScaleWeight());
            dataItem.setScaleProperty(dataInfo.getScaleProperty());
        }
        return dataItem;
    }

    /**
     * Builds a new header view on each call and rebinds wHolder to it, then fills it from the
     * first record or from empty defaults.
     */
    private View onWeightData(ViewGroup parent){
        View view=mInflater.inflate(R.layout.item_swipe_weight,parent,false);
        wHolder=new WViewHolder();
        wHolder.state=(CustomTextView)view.findViewById(R.id.item_swipe_weight_state);
        wHolder.weightValue=(CustomTextView)view.findViewById(R.id.item_swipe_weight_value);
        wHolder.weightUnit=(CustomTextView)view.findViewById(R.id.item_swipe_weight_unit);
        wHolder.lastWeekCompareUnit=(CustomTextView)view.findViewById(R.id.item_swipe_week_compare_unit);
        wHolder.lastWeekCompareValue=(CustomTextView)view.findViewById(R.id.item_swipe_week_compare_value);
        wHolder.bmi=(CustomTextView)view.findViewById(R.id.item_swipe_weight_bmi_value);
        wHolder.goalCompareUnit=(CustomTextView)view.findViewById(R.id.item_swipe_goal_compare_unit);
        wHolder.goalCompareValue=(CustomTextView)view.findViewById(R.id.item_swipe_goal_compare_value);
        wHolder.weightAdd=(ImageView)view.findViewById(R.id.item_swipe_weight_add);

        wHolder.stateImage=(ImageView)view.findViewById(R.id.item_swipe_weight_state_image);
        wHolder.gif=(GifImageView)view.findViewById(R.id.item_swipe_weight_gif);

        wHolder.matchText=(TextView)view.findViewById(R.id.matchText);
        wHolder.stateLayout=(LinearLayout)view.findViewById(R.id.stateLayout);

        // With no records the weight reads "0.0"; otherwise the first record's weight is converted
        // to the current unit.
        if(mWeightEntities.size()==0){
            wHolder.weightValue.setText("0.0");
        }else {
            String weight=mStandardUtil.getWeightExchangeValue(mWeightEntities.get(0).getWeight(),mWeightEntities.get(0).getScaleWeight(),mWeightEntities.get(0).getScaleProperty());
            wHolder.weightValue.setText(weight);
        }

        wHolder.weightUnit.setText(String.format(context.getString(R.string.dynamicCurWeight),context.getString(mStandardUtil.getWeightExchangeUnit())));
        wHolder.lastWeekCompareUnit.setText(Html.fromHtml(String.format(context.getString(R.string.dynamicCompareLastWeek),"<small>"+context.getString(mStandardUtil.getWeightExchangeUnit())+"</small>")));
        wHolder.goalCompareUnit.setText(Html.fromHtml(String.format(context.getString(R.string.dynamicCompareGoal),"<small>"+context.getString(mStandardUtil.getWeightExchangeUnit())+"</small>")));

        wHolder.weightAdd.setOnClickListener(this);
        wHolder.state.setOnClickListener(this);
        // An empty list compares against a new default WeightEntity, which shows a BMI of "- - ".
        setCompareData(mWeightEntities.size()==0?new WeightEntity():mWeightEntities.get(0));

        wHolder.matchText.setOnClickListener(this);


        // Reapplies the stored tip and image to the new header; this also runs initMatchText.
        onBluetoothState(state,imageId);

        // A pending animation from startAnim plays now that the header views exist.
        if(isPlayAnim){
            lockAnim();
        }

        return view;
    }

    /**
     * Shows the match text in place of the state layout only when a scale is bound, bluetooth is
     * enabled and the temporary weight table holds at least one row for the logged-in account. It
     * reads wHolder fields, so the header must already have been built.
     */
    public void initMatchText(){
        if(mDataEngine.isBluetoothBounded()
                &&CsBtEngine.getInstance(context).isBluetoothEnable()
                &&WeightTmpDB.getInstance(context).getCount(PrefsUtil.getInstance(context).getAccountInfo().getId())>0) {
            if(wHolder.matchText!=null&& wHolder.stateLayout!=null){
                wHolder.matchText.setVisibility(View.VISIBLE);
                wHolder.stateLayout.setVisibility(View.GONE);
                LogUtil.i("LIXUN","============= stateLayout GONE");
            }
        }else{
            if(wHolder.matchText!=null&& wHolder.stateLayout!=null){
                wHolder.matchText.setVisibility(View.GONE);
                wHolder.stateLayout.setVisibility(View.VISIBLE);
                LogUtil.i("LIXUN","============= stateLayout VISIBLE");
            }
        }
    }

    /**
     * Sizes the gif view as a centred gifsize square with 8 dp padding and loads the whole
     * weight.gif asset into it; needs the header to be built.
     */
    public void initGif(){
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(gifsize, gifsize);
        params.gravity=Gravity.CENTER;
        wHolder.gif.setLayoutParams(params);
        wHolder.gif.setPadding(ImageUtil.dip2px(context,8),ImageUtil.dip2px(context,8),ImageUtil.dip2px(context,8),ImageUtil.dip2px(context,8));
        InputStream is = null;
        try {
            is = context.getAssets().open("weight.gif");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            // The stream is closed here and again in finally, where the null check guards the case
            // where open failed.
            wHolder.gif.setBytes(buffer);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(is!=null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the gif once. Frames are posted to the UI thread through runOnUiThread, so context
     * must be an Activity here.
     */
    public void startGif(){
        if(wHolder.gif!=null){
            wHolder.gif.setRepeatCount(1);
            wHolder.gif.startAnimation();
            wHolder.gif.setOnFrameAvailable(new GifImageView.OnFrameAvailable() {
                @Override
                public Bitmap onFrameAvailable(final Bitmap frame) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wHolder.gif.setImageBitmap(frame);
                        }
                    });
                    return frame;
                }
            });
        }
    }


    public void setOnChangedListener(OnChangedListener listener){
        this.onChangedListener=listener;
    }

    public void setOnswipeItemClicklisenter(OnswipeItemClicklisenter onswipeItemClicklisenter) {
        this.onswipeItemClicklisenter = onswipeItemClicklisenter;
    }

    @Override
    public void onClick(View v) {
        // Clicks are only told apart by comparing against the current header's views, so nothing
        // is forwarded before a header exists.
        if(wHolder!=null) {
            if (v == wHolder.state) {
                // A state tap is forwarded only when the current tip text equals the
                // reportBoundTip string.
                if (context.getString(R.string.reportBoundTip).equals(state)&& onChangedListener != null) {
                    onChangedListener.OnChanged(v, CHANGE_BLUETOOTH_STATE);
                }
            } else if (v == wHolder.weightAdd) {
                if (onChangedListener != null) {
                    onChangedListener.OnChanged(v, CHANGE_WEIGHT_ADD_STATE);
                }
            }else if(v==wHolder.matchText){
                if(onChangedListener!=null){
                    onChangedListener.OnChanged(v,CHANGE_MATCH_STATE);
                }
            }
        }
    }

    /**
     * Writes the given text into the header weight field; BMI is updated only for a logged-in
     * account.
     */
    public void setDynamicState(String state,float bmi){
        if(wHolder!=null){
            wHolder.weightValue.setText(state);
            if(mDataEngine.isAccountLogined()) {
                wHolder.bmi.setText("" + bmi);
            }
        }
    }

    /**
     * The values are stored even without a header, so the next onWeightData applies them. A null
     * tip keeps the old text and an image id of 0 keeps the old image.
     */
    public void onBluetoothState(final String tipId, final int imageId){
        state=tipId;
        this.imageId=imageId;
        if(wHolder!=null){

            LogUtil.i("LIXUN","============= tipId:"+tipId);
            initMatchText();
            if(tipId!=null){
                wHolder.state.setText(state);
            }
            if(imageId!=0){
                wHolder.stateImage.setImageResource(this.imageId);
            }
        }
    }

    /**
     * 动态头尾对比数据
     */
    public void setCompareData(WeightEntity data){
        if(wHolder!=null){

            wHolder.goalCompareValue.setText(mDataEngine.getGoalCompare(data));
            wHolder.lastWeekCompareValue.setText(""+getCompare(data));
            if(mDataEngine.isAccountLogined()&&data.getWeight()!=0){
                wHolder.bmi.setText(""+data.getBmi());
            }else{
                wHolder.bmi.setText("- - ");
            }
        }
    }

    /**
     * Takes the first two records of the same role in list order and uses the second one's weight
     * as the previous weighing. With fewer than two, the previous weight is 0 and the gap is the
     * full weight. Example: data 70.0 and previous 71.5 give a gap of -1.5, shown as "-" plus 1.5
     * in the current unit; a zero gap gives "0.0", and a null record gives "- -".
     */
    private String getCompare(WeightEntity data){
        String sCompare;
        if(data!=null){
            List<WeightEntity> ws=null;
            float previousWeight=0;
            if(mWeightEntities.size()>0){
                ws=new ArrayList<>();
                for(WeightEntity w:mWeightEntities){
                  if (ws.size()>=2){
                      break;
                  }
                  if(w.getRole_id()==data.getRole_id()){
                      ws.add(w);
                  }
                }
            }
             if(ws!=null&&ws.size()>=2){
                previousWeight=ws.get(1).getWeight();
            }
            float gap = (data.getWeight()-previousWeight);
            if(gap<0){
                float loss=Math.abs(gap);
                // An empty scale weight is passed so the value is converted from the float gap
                // alone.
                String val=mStandardUtil.getWeightExchangeValue(loss,"",data.getScaleProperty());
                sCompare = "-"+val;
            }else{
                if(gap==0){
                    sCompare =""+gap;
                }else{
                    String val=mStandardUtil.getWeightExchangeValue(gap,"",data.getScaleProperty());
                    sCompare = "+"+val;
                }
            }
        }else{
            sCompare = "- -";
        }
        return sCompare;
    }

    /**
     * Reuses convertView only when its tag is a ViewHolder; a header view carries no tag, so it is
     * never rebound as a record row. Listeners are reset on each call because a recycled view may
     * now show a different position.
     */
    private View onRoleData(final int position,View convertView,ViewGroup parent){
        View view;
        if(convertView!=null&&convertView.getTag() instanceof ViewHolder){
            holder=(ViewHolder)convertView.getTag();
            view=convertView;
        }else{
            holder=new ViewHolder();
            view=mInflater.inflate(R.layout.item_swipe,parent,false);
            holder.swipeItemLayout=(BGASwipeItemLayout)view.findViewById(R.id.swipe_view);
            holder.headLine=(TextView)view.findViewById(R.id.head_line);
            holder.nickname=(CustomTextView)view.findViewById(R.id.item_swipe_head_name);
            holder.date=(CustomTextView)view.findViewById(R.id.item_swipe_date);
            holder.time=(CustomTextView)view.findViewById(R.id.item_swipe_time);
            holder.weightValue=(CustomTextView)view.findViewById(R.id.item_swipe_content_weight_value);
            holder.weightUnit=(CustomTextView)view.findViewById(R.id.item_swipe_content_weight_unit);
            holder.axugeValue=(CustomTextView)view.findViewById(R.id.item_swipe_content_axuge_value);
            holder.axugeUnit=(CustomTextView)view.findViewById(R.id.item_swipe_content_axuge_unit);
            holder.headImage=(CircleImageView)view.findViewById(R.id.item_swipe_head_image);
            holder.headLayout=(LinearLayout)view.findViewById(R.id.head);
            holder.deleteButton=(ImageView)view.findViewById(R.id.item_swipe_delete);
            view.setTag(holder);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenedSwipeItemLayout();
                onDelete(position);
            }
        });
        // The record index, not counting the header, is stored as the tag and read back in the
        // click listener below.
        holder.swipeItemLayout.setTag(position);
        holder.swipeItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onswipeItemClicklisenter !=null){
                    onswipeItemClicklisenter.onItemClick(Integer.valueOf(v.getTag().toString()));
                }
            }
        });
        // On start and finish of opening, already open layouts are closed first, then the newly
        // opened one is recorded.
        holder.swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {

            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });

        // initValue fills the holder set just above, so it must come after the holder is chosen.
        initValue(position);

        return view;
    }


    /**
     * 动画
     */
    public void startAnim(){
        isPlayAnim=true;
    }

    private void lockAnim(){
        if(wHolder!=null){
            // Scales the weight text through 1.0, 0.8, 1.1 and back to 1.0 on both axes together
            // over 1000 ms.
            ObjectAnimator mxScaleAnimator = ObjectAnimator.ofFloat(wHolder.weightValue, "scaleX", new float[]{1.0f,0.8f,1.1f,1.0f});
            ObjectAnimator myScaleAnimator = ObjectAnimator.ofFloat(wHolder.weightValue, "scaleY", new float[]{1.0f,0.8f,1.1f,1.0f});
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(mxScaleAnimator).with(myScaleAnimator);
            animSet.setDuration(1000);
            animSet.start();
            isPlayAnim=false;
        }
    }

    /**
     * position is a record index. The record is reloaded from the database by role id and weight
     * time; if no row is found nothing changes.
     */
    private void onDelete(int position){
        deleteDataInfo=mWeightEntities.get(position);
        if(deleteDataInfo!=null){
            deleteDataInfo=RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(deleteDataInfo.getRole_id(),deleteDataInfo.getWeight_time());
        }
        if(deleteDataInfo!=null){

            long day=TimeUtil.getGapDays(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"),deleteDataInfo.getWeight_time());
            // Records more than 7 days old, by TimeUtil.getGapDays against the current time, are
            // kept and only a toast is shown.
            if(day>7){
                Toast.makeText(context,R.string.reportUnDelete,Toast.LENGTH_SHORT).show();
            }else {
                // Both lists drop the same index so they stay aligned.
                dataItems.remove(position);
                mWeightEntities.remove(position);
                // Records with id 0 are removed from the database; others are flagged with
                // isdelete 1 and updated by time.
                if (deleteDataInfo.getId()==0) {
                    RoleDataDBUtil.getInstance(context).removeRoleData(deleteDataInfo.getRole_id(), deleteDataInfo.getWeight_time());
                } else {
                    deleteDataInfo.setIsdelete(1);
                    RoleDataDBUtil.getInstance(context).modifyRoleDataByTime(deleteDataInfo);
                }

                mDataEngine.parseDeleteRoleData(deleteDataInfo);
                // Head flags are recomputed because removing a row can make the next row start a
                // new date or nickname run.
                onSwipeDataItems(dataItems);
                notifyDataSetChanged();
                if (onChangedListener != null) {
                    onChangedListener.OnChanged(null, CHANGE_DELETE_STATE);
                }
            }
        }
    }

    public WeightEntity getDeleteRoleData(){
        return deleteDataInfo;
    }

    /**
     * 初始化数据
     */
    private void initValue(int position){

        // position is a record index; the head line is hidden for the first record row.
        SwipeDataItem dataItem= dataItems.get(position);

        if(position==0){
            holder.headLine.setVisibility(View.INVISIBLE);
        }else{
            holder.headLine.setVisibility(View.VISIBLE);
        }
        // The default image is set first and ImageBusiness then loads the role's icon, with the
        // default kept as fallback.
        if (dataItem.isHasHeadable()) {
            holder.headLayout.setVisibility(View.VISIBLE);
            if (position != 0) {
                holder.headLine.setVisibility(View.VISIBLE);
            }
            holder.headImage.setImageResource(R.mipmap.default_head_image);
            new ImageBusiness(context).setIcon(holder.headImage, dataItem.getImgeUrl(), R.mipmap.default_head_image);
        } else {
            // Rows that continue a run hide both the head block and the head line.
            holder.headLayout.setVisibility(View.GONE);
            holder.headLine.setVisibility(View.GONE);
        }
        holder.nickname.setText(dataItem.getNickName()==null?"":dataItem.getNickName());
        holder.date.setText(dataItem.getDate()==null?"":dataItem.getDate());
        holder.time.setText(dataItem.getTime()==null?"":dataItem.getTime());

        String weight=mStandardUtil.getWeightExchangeValue(dataItem.getWeight(),dataItem.getScaleWeight(),dataItem.getScaleProperty());
        // A computed "0" string is blanked.
        holder.weightValue.setText("0".equals(weight)?"":weight);
        holder.weightUnit.setText(String.format(context.getString(R.string.roleDataWeight),context.getString(mStandardUtil.getWeightExchangeUnit())));

        // Fat is shown only when positive and the account is logged in; otherwise "- -" is shown
        // and the unit hidden.
        if(dataItem.getAxunge() <= 0.0f || !mDataEngine.isAccountLogined()){
            holder.axugeValue.setText("- -");
            holder.axugeUnit.setVisibility(View.GONE);
        }else{
            holder.axugeValue.setText(""+dataItem.getAxunge());
            holder.axugeUnit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Closes every recorded open layout with animation and empties the list, so later callbacks
     * start from none open.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * Same as the animated version but closes at once; used before a delete so the row is not left
     * open.
     */
    public void closeOpenedSwipeItemLayout() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.close();
        }
        mOpenedSil.clear();
    }

    /**
     * Views of the header row, filled by onWeightData and updated by the public header setters.
     */
    private class WViewHolder{
        CustomTextView state;//蓝牙状态
        CustomTextView weightValue;//当前体重数值
        CustomTextView weightUnit;//当前体重单位
        CustomTextView lastWeekCompareUnit;//与上次称重对比单位
        CustomTextView lastWeekCompareValue;//与上次称重对比数值
        CustomTextView bmi;//Bmi数值
        TextView matchText;//匹配称重数据提示
        LinearLayout stateLayout;

        CustomTextView goalCompareUnit;//与目标体重单位
        CustomTextView goalCompareValue;//与目标体重对比数值
        ImageView weightAdd;
        ImageView stateImage;

        GifImageView gif;
    }

    /**
     * Views of one record row, stored as the row view's tag for recycling.
     */
    private class ViewHolder{
        TextView headLine;//页首竖线
        CustomTextView nickname;//角色昵称
        CustomTextView date;//称重日期
        CustomTextView time;//称重时间
        CustomTextView weightValue;//角色体重数值
        CustomTextView weightUnit;//角色体重单位
        CustomTextView axugeValue;//角色脂肪数值
        CustomTextView axugeUnit;//角色脂肪单位
        CircleImageView headImage;//角色头像
        LinearLayout headLayout;//角色信息栏
        BGASwipeItemLayout swipeItemLayout;//侧滑控件
        ImageView deleteButton;//删除按钮
    }


}
