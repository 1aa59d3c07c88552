/*
 * Builds the rows of a settings list from two parallel lists that share index positions: string
 * resource ids for titles and mipmap ids for icons. In the title list, 0 marks a grey spacer row
 * and 1 marks a padded footer, both built in code. Every other index becomes an inflated
 * item_setting row with an icon and a title. getView picks the row kind from the title list only,
 * so both lists must keep the same length and order. onClick forwards to the listener passed to
 * setOnClickListener when one is set.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.DataCleanManager;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder viewHolder;
    /**
     * Entries are string ids or the markers 0 (spacer) and 1 (footer); getCount and getView follow
     * this list.
     */
    private List<Integer> settingName;
    /**
     * Icon ids kept at the same index as the matching title; marker rows carry 0 or 1 here too and
     * never read them.
     */
    private List<Integer> settingDrawble;
    /**
     * 改变监听器、点击监听器
     */
    private OnChangedListener changedListener;
    private View.OnClickListener clickListener;


    public SettingAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initList();
    }

    /**
     * List order is the on-screen order. Inserting or moving an entry shifts every later position,
     * including the hard-coded 13 in getView, which must stay the clear-cache row.
     */
    private void initList(){
        settingName = new ArrayList<>();
        settingName.add(0);
        settingName.add(R.string.settingAccount);
        settingName.add(R.string.settingUnit);
        settingName.add(R.string.settingWeightTip);
        settingName.add(R.string.health_indices);
        settingName.add(0);
        settingName.add(R.string.settingFeedback);
        settingName.add(R.string.use_help);
        settingName.add(0);
        settingName.add(R.string.settingOfficialWebsite);
        settingName.add(R.string.settingAgreement);
        settingName.add(R.string.settingAboutOkok);
        settingName.add(0);
        settingName.add(R.string.settingClear);
        settingName.add(R.string.settingGoogleFit);
        settingName.add(0);
        settingName.add(R.string.loginOut);
        settingName.add(1);

        settingDrawble = new ArrayList<>();
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.setting_accout);
        settingDrawble.add(R.mipmap.setting_unit);
        settingDrawble.add(R.mipmap.setting_remind);
        settingDrawble.add(R.mipmap.health_indices);
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.setting_feedback);
        settingDrawble.add(R.mipmap.set_help);
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.setting_offer);
        settingDrawble.add(R.mipmap.setting_protect);
        settingDrawble.add(R.mipmap.setting_aboutokok);
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.setting_clear);
        settingDrawble.add(R.mipmap.setting_google_fit);
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.out_login_icon);
        settingDrawble.add(1);
    }

    @Override
    public int getCount() {
        return settingName == null ? 0 : settingName.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer resource id or marker at that position; the empty string is
        // returned only while the list is null.
        return settingName == null ? "" : settingName.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Converts dp to pixels, adding 0.5 so the int cast rounds to nearest: at density 1.5, 15dp
     * gives 22.5 + 0.5 = 23.0, so 23.
     */
    public int dp2px(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (settingName.get(position) == 0) {
            View view = new View(mContext);
            // The spacer height of 40 is raw pixels, not passed through dp2px, so its on-screen
            // size varies with screen density.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
            view.setBackgroundColor(Color.rgb(240, 240, 245));
            return view;
        }
        else if (settingName.get(position) == 1) {
            // Footer row: an empty layout whose padding, converted from dp, gives it its height
            // and keeps a gap below the last item.
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            linearLayout.setPadding(dp2px(20), dp2px(30), dp2px(36), dp2px(36));
            linearLayout.setBackgroundColor(Color.rgb(240, 240, 245));
            return linearLayout;
        }
        // convertView is ignored and a fresh row is inflated on every call, so views are never
        // recycled; the viewHolder field only refers to the most recently built row.
        viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_setting, parent, false);
        viewHolder.headImage = (ImageView) convertView.findViewById(R.id.item_setting_head_image);
        viewHolder.arrow = (ImageView) convertView.findViewById(R.id.item_setting_arrow);
        viewHolder.headName = (CustomTextView) convertView.findViewById(R.id.item_setting_head_name);
        viewHolder.value = (CustomTextView) convertView.findViewById(R.id.item_setting_value);
        viewHolder.wifi = (SwitchButton) convertView.findViewById(R.id.item_setting_wifi);
        viewHolder.leftLl = (LinearLayout) convertView.findViewById(R.id.left_ll) ;
        viewHolder.rightLl = (RelativeLayout) convertView.findViewById(R.id.right_rl) ;

        // Index 13 is the settingClear entry in initList. It shows the current cache size, and if
        // that lookup throws, the stack trace is printed and the value keeps its inflated text.
        if (position == 13) {
            viewHolder.value.setVisibility(View.VISIBLE);
            try {
                viewHolder.value.setText(DataCleanManager.getTotalCacheSize(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.value.setVisibility(View.INVISIBLE);
        }

        // The logout row hides its right side and centres its content, while other rows are
        // vertically centred with the right side shown.
        if (settingName.get(position) == R.string.loginOut) {
            viewHolder.rightLl.setVisibility(View.GONE) ;
            viewHolder.leftLl.setGravity(Gravity.CENTER);
        } else {
            viewHolder.leftLl.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.rightLl.setVisibility(View.VISIBLE) ;
        }

        // The switch is hidden on every row.
        viewHolder.wifi.setVisibility(View.GONE);

        viewHolder.headImage.setImageResource(settingDrawble.get(position));
        viewHolder.headName.setText(settingName.get(position));
        return convertView;
    }

    private class ViewHolder{
        ImageView headImage;
        CustomTextView headName;
        ImageView arrow;
        SwitchButton wifi;
        CustomTextView value;
        LinearLayout leftLl ;
        RelativeLayout rightLl ;
    }

    public void setOnChangedListener(OnChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Forwards the click to the registered listener; with none set, the click does nothing.
     */
    @Override
    public void onClick(View v) {
        if(clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
