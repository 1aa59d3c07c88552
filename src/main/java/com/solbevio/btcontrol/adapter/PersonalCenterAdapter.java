/*
 * Shows a personal center screen with exactly three rows. Row 0 shows the main role's avatar and
 * nickname, with links to settings and to role editing. Row 1 shows the main role's weight goal
 * converted to the chosen unit, with an edit button. Row 2 holds a grid of the family roles passed
 * in, with add and edit actions. The main role is read from DataEngine once in the constructor and
 * given to every holder's refreshData. Role and goal screens are started through the given
 * Activity with startActivityForResult and REQUST_CODE, so results come back to that Activity.
 */
package com.solbevio.btcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.family.RoleUpdateActivity;
import com.solbevio.btcontrol.activity.family.STWeightInitActivity;
import com.solbevio.btcontrol.activity.family.WeightGoalActivity;
import com.solbevio.btcontrol.activity.setting.SettingActivity;
import com.solbevio.btcontrol.widget.MyGridView;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.BaseHolder;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

/**
 * 个人中心适配器
 */
public class PersonalCenterAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * Request code 4 is shared by every startActivityForResult call here. The string constants are
     * extra keys and values: REQUST_UPDATE carries UPDATE for goal editing, REQUST_MSG carries a
     * RoleInfo, and REQUST carries ADD.
     */
    public static final int REQUST_CODE = 4;
    public static final String REQUST_UPDATE="REQUST_UPDATE";
    public static final String REQUST_MSG="REQUST_MSG";
    public static final String UPDATE="UPDATE";
    public static final String ADD="ADD";
    public static final String REQUST="REQUST";


    /**
     * These types map to positions 0, 1 and every later position; with three items, the last type
     * is position 2 only.
     */
    private static final int TYPE_TOP = 1;//用户信息
    private static final int TYPE_CENTER = 2;//用户指标信息
    private static final int TYPE_BOTTOM = 3;//用户家庭成员


    private Context mContext;
    private RoleInfo mMainRoleInfo;
    private ArrayList<RoleInfo> mRoleInfos;
    private int mWidth;
    private DataEngine dataEngine;
    private StandardUtil mStandardUtil;
    private Activity mActivity;

    public PersonalCenterAdapter(Context context, ArrayList<RoleInfo> listDatas, int width,Activity activity) {
        mContext = context;
        dataEngine = DataEngine.getInstance(mContext);
        // Read once here for binding. The click handlers further down fetch the main role from
        // DataEngine again at click time instead of using this field.
        mMainRoleInfo = dataEngine.getMainRole();
        mStandardUtil = StandardUtil.getInstance(mContext);
        // The list is stored as passed. The member grid and its item clicks both index this same
        // list.
        mRoleInfos = listDatas;
        mWidth = width;
        mActivity = activity;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            return new FamilyMainUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_center_top_layout, parent, false));
        } else if (viewType == TYPE_CENTER) {
            return new FamilyMainUserTargetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_center_target_layout, parent, false));
        }
        return new FamilyMemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_center_family_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Each branch passes the main role. The member row still receives it, but it builds its
        // grid from mRoleInfos.
        if (holder instanceof FamilyMainUserHolder) {
            ((FamilyMainUserHolder) holder).refreshData(mMainRoleInfo, position);
        } else if (holder instanceof FamilyMainUserTargetHolder) {
            ((FamilyMainUserTargetHolder) holder).refreshData(mMainRoleInfo, position);
        } else {
            holder.refreshData(mMainRoleInfo, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == 1) {
            return TYPE_CENTER;
        }
        return TYPE_BOTTOM;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three. The number of family members only changes the contents
        // of the grid in row 2.
        return 3;
    }


    /**
     * 主用户目标指标
     */
    public class FamilyMainUserTargetHolder extends BaseHolder<RoleInfo> {
        CustomTextView targetValue;
        CustomTextView targetUnit;
        CustomTextView editerTarget;

        public FamilyMainUserTargetHolder(View view) {
            super(view);
            editerTarget = (CustomTextView) view.findViewById(R.id.ctv_main_user_to_editer);
            targetValue = (CustomTextView) view.findViewById(R.id.ctv_main_user_target_value);
            targetUnit = (CustomTextView) view.findViewById(R.id.ctv_main_user_target_unit);
        }

        @Override
        public void refreshData(RoleInfo data, int position) {
            super.refreshData(data, position);
            // The stored goal is converted for display by StandardUtil, and the unit label comes
            // from the same utility, so value and label follow the current unit setting.
            targetValue.setText(StandardUtil.getWeightExchangeValue(mContext, data.getWeight_goal(), "", (byte) 1));
            targetUnit.setText(mContext.getString(mStandardUtil.getWeightExchangeUnit()));

            editerTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the ST unit, the STWeightInitActivity screen opens; any other unit
                    // opens WeightGoalActivity. Both receive the UPDATE flag and the current main
                    // role.
                    int unit = PrefsUtil.getInstance(mContext).getIntWeightUnit();
                    Intent intent;
                    if(unit == PrefsUtil.ST){
                        intent = new Intent(mContext,STWeightInitActivity.class);
                    }else {
                        intent = new Intent(mContext,WeightGoalActivity.class);
                    }
                    intent.putExtra(REQUST_UPDATE,UPDATE);
                    intent.putExtra(REQUST_MSG, DataEngine.getInstance(mContext).getMainRole());
                    mActivity.startActivityForResult(intent,REQUST_CODE);
                }
            });
        }
    }


    /**
     * 成员
     */
    public class FamilyMemberHolder extends BaseHolder<RoleInfo> {

        MyGridView familyMemberItem;
        CustomTextView toAdd;
        FamilyMemberAdapter familyMemberAdapter;

        public FamilyMemberHolder(View view) {
            super(view);
            familyMemberItem = (MyGridView) view.findViewById(R.id.family_gridview);
            toAdd = (CustomTextView) view.findViewById(R.id.ctv_family_user_to_add);
        }

        @Override
        public void refreshData(RoleInfo data, int position) {
            super.refreshData(data, position);
            // A new FamilyMemberAdapter is built on every bind over the shared mRoleInfos, so
            // rebinding this row shows the list as it is now.
            familyMemberAdapter = new FamilyMemberAdapter(mContext, mRoleInfos);
            familyMemberItem.setAdapter(familyMemberAdapter);
            toAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count comes from the database for the current role's account. At 8 or
                    // more a toast is shown and nothing opens; at 7 RoleAddActivity starts with
                    // the ADD flag.
                    int count = RoleDBUtil.getInstance(mContext).getRoleCount(dataEngine.getCurRole().getAccount_id());
                    if(count>=8){
                        CustomToast.showToast(mContext,mContext.getString(R.string.myselfNoAdd), Toast.LENGTH_SHORT);
                    }else {
                        Intent intent = new Intent(mContext, RoleAddActivity.class);
                        intent.putExtra(REQUST,ADD);
                        mActivity.startActivityForResult(intent, REQUST_CODE);
                    }
                }
            });
            familyMemberItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, RoleUpdateActivity.class);
                    // The grid position is used directly as the index into mRoleInfos, the same
                    // list handed to FamilyMemberAdapter.
                    intent.putExtra(REQUST_MSG, mRoleInfos.get(position));
                    mActivity.startActivityForResult(intent, REQUST_CODE);
                }
            });
        }
    }


    /**
     * 主用户信息
     */
    public class FamilyMainUserHolder extends BaseHolder<RoleInfo> {
        CircleImageView mainUserLogo;
        CustomTextView mainUserNikename;
        ImageButton toSet;
        FrameLayout mainUserFl;
        LinearLayout mianUserLl;

        public FamilyMainUserHolder(View view) {
            super(view);
            mainUserLogo = (CircleImageView) view.findViewById(R.id.civ_user_logo);
            mainUserNikename = (CustomTextView) view.findViewById(R.id.ctv_user_nikename);
            toSet = (ImageButton) view.findViewById(R.id.ib_to_set);
            mainUserFl = (FrameLayout) view.findViewById(R.id.fl_main_user);
            mianUserLl = (LinearLayout) view.findViewById(R.id.ll_main_user_message);
            // Top padding is the status bar height plus 10 pixels, so the header sits below the
            // status bar. It is set once per holder, not on each bind.
            mainUserFl.setPadding(0, ScreenUtils.getStatusBarHeight(mContext)+10,0,6);
        }

        @Override
        public void refreshData(RoleInfo data, int position) {
            super.refreshData(data, position);
            // Loads the avatar from the role's icon path, passing default_head_image as the
            // default resource.
            new ImageBusiness(mContext).setIcon(mainUserLogo, data.getIcon_image_path(), R.mipmap.default_head_image);
            mainUserNikename.setText(data.getNickname());
            toSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings opens with plain startActivity, so no result comes back with
                    // REQUST_CODE.
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    mContext.startActivity(intent);
                }
            });
            mianUserLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,RoleUpdateActivity.class);
                    // Fetches the main role again at click time rather than using the data bound
                    // to this holder.
                    intent.putExtra(REQUST_MSG, DataEngine.getInstance(mContext).getMainRole());
                    mActivity.startActivityForResult(intent,REQUST_CODE);
                }
            });
        }
    }

}
