/*
 * Shows the current member's latest weight record as a list under a header with avatar, name,
 * share and add buttons. The member comes from either visitor mode or the logged-in account's
 * current role. initTop sets mCurRoleInfo and the header, then getCurRoleData loads weightEntity
 * and rebuilds the adapter from both. That pair reruns on resume, locale change, role switch, row
 * changes and the local UPDATE_DATA_FNISH broadcast. That broadcast also ends a pull-to-refresh
 * started through SyncBusiness. HTTP results update the stored record's server id.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.RegisterAndLoginTipDialog;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.report.HandAddActivity;
import com.solbevio.btcontrol.activity.report.WeightMatchingActivity;
import com.solbevio.btcontrol.adapter.ReportDataAdapter;
import com.solbevio.btcontrol.fragment.LazyFragment;
import com.solbevio.btcontrol.logic.DataProcessor;
import com.solbevio.btcontrol.service.SyncService;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.business.SyncBusiness;
import com.solbevio.code.config.Constant;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.LoadDataCallback;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.adapter.DynamicWeightAdapter;
import com.solbevio.view.dialog.RoleListPop;
import com.solbevio.view.dialog.ShareDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DynamicFragment extends LazyFragment implements
		View.OnClickListener,ApiImplListener{

	private static final String TAG = DynamicFragment.class.getSimpleName();
	private static final String MAIN_ADD = "MAIN_ADD";
	private static final String ROLE_CHANGE = "ROLE_CHANGE";
	private static final int MANUAL_ADD_REQUEST = 12;
	private static final int ROLE_ADD_REQUEST = 14;
	public static final int FLAG_ADD = 1000;
	private ViewHolder mViewHolder;
	private HttpsBusiness mApi;
	private DataEngine mDataEngine;
	private RoleDataDBUtil mRoleDataDBUtil;
	private String mCurUnit;
	private StandardUtil mStandardUtil;
	private RoleInfo mCurRoleInfo;
	private DynamicWeightAdapter mAdapter;
	/**
	 * Rows built by DataEngine from weightEntity and mCurRoleInfo; null when either is missing.
	 */
	private List<Map<String, Object>> dataMap;
	private ReportDataAdapter dataAdapter;
	/**
	 * Paging window for getRoleData; initValue resets offset to 0, and count stays at 10.
	 */
	private int offset = 0;
	private int count = 10;
	private UpdataReceiver updataReceiver;
	private static final String UPDATE_DATA_FNISH = "UPDATE_DATA_FNISH";
	private Handler handler = new Handler();
	private LocalBroadcastManager localBroadcastManager;
	private LinearLayout claimLayout;
	private ImageView claimClose;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Time of the last accepted pull-to-refresh in milliseconds; 0 until the first one, so the
	 * first pull always syncs.
	 */
	long currTime;
	private RoleListPop roleListPop;
	private LinearLayout guideViewLl;

	private WeightEntity weightEntity;
	private String getHttpTime;
	private long start;

	// 语言切换后刷新顶部和数据
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				LogUtil.i(TAG, "+++ACTION_LOCALE_CHANGED+++");
				initTop();
				getCurRoleData();
			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.fragment_dynamic,
				container, false);
		// instance and mParentView are inherited fields, and both must be set before initView,
		// which reads them.
		instance = (MainActivity) getActivity();
		initView();
		LogUtil.i(TAG,"+DynamicFragment++onCreateView++");
		return mParentView;
	}
	
	//等待数据请求
	private void judgeSynch(){
		boolean accountLoaded = DataEngine.getInstance(getActivity())
				.isCurrentAccountDataLoaded();
		if (!accountLoaded) {
			if (Constant.isnew != 1) {
				DataProcessor.InitLoadData initLoadData = new DataProcessor.InitLoadData(getActivity());
				initLoadData.loadData(new LoadDataCallback() {
					@Override
					public void onSuccess(Object data) {
						LogUtil.i(TAG,"++++全量数据同步完成+++"); 
						getCurRoleData();
					}

					@Override
					public void onFailure(String msg, int code) {
						// A failed load only logs, so the list keeps whatever it showed before.
						LogUtil.i(TAG, "++onFailure++msg+++" + msg);
					}
				});
			}else {
				getCurRoleData();
			}
		}else{
			getCurRoleData();
		}
	}

	/**
	 * Requires mCurRoleInfo to be set by initTop beforehand, because the lookup, the nickname
	 * check and the adapter all use it.
	 */
	private void getCurRoleData(){
        
        	// In visitor mode a stored weight whose BMI is 0 or below counts as no data.
        	if(mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor")){
        		weightEntity = DataEngine.getInstance(getActivity()).getVisitorWeight();
        		if(weightEntity.getBmi() <= 0){
        			weightEntity = null;
        		}
        		
        	}else {
        		// When detached, weightEntity is not reloaded and keeps the previous member's
        		// value.
        		if(isAdded()){
					weightEntity = RoleDataDBUtil.getInstance(getActivity()).findLastRoleDataByRoleId(mCurRoleInfo);
        		}

        	}
        	// The guide is shown when there is no record, or when the nickname is the string "0";
        	// otherwise it is hidden.
        	if(weightEntity == null){
        		guideViewLl.setVisibility(View.VISIBLE);
        	}else{
        		if(mCurRoleInfo.getNickname().equals("0")){
            		guideViewLl.setVisibility(View.VISIBLE);
            	}else{
            		guideViewLl.setVisibility(View.GONE);
            	}
        	}
        	
        	refrshWeightView();	
	}
	
	/**
	 * Each call makes a new layout manager and adapter, so the list always reflects the current
	 * weightEntity and mCurRoleInfo.
	 */
	private void refrshWeightView(){
		dataMap = getDataMap();		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
		mViewHolder.indexLv.setLayoutManager(linearLayoutManager);
		dataAdapter = new ReportDataAdapter(getActivity(),dataMap,weightEntity,mCurRoleInfo,new OnChangedListener() {
			
			// A change reported by a row redraws both the header and the list.
			@Override
			public void OnChanged(View view, int position) {
				initTop();
				getCurRoleData();			
			}
		},new endPostion());
		mViewHolder.indexLv.setAdapter(dataAdapter);
		// The listener only logs scroll state changes.
		mViewHolder.indexLv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LogUtil.i(TAG,"++newState++"+newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}
	
	/**
	 * Returns null when either input is missing, and that null is what the adapter receives.
	 */
	public List<Map<String, Object>> getDataMap(){
		if(mCurRoleInfo == null || weightEntity == null){
			return null;
		}
		return mDataEngine.onRoleDateItem(weightEntity, mCurRoleInfo);
	}

	@Override
	public void onResume() {
		super.onResume();	
		// initTop must come first, since it sets mCurRoleInfo, which judgeSynch's data read
		// depends on.
		initTop();
		judgeSynch();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initView.
		localBroadcastManager.unregisterReceiver(updataReceiver);
	}

	/**
	 * Asks DataEngine for up to count records starting at offset.
	 */
	private List<WeightEntity> getRoleData() {
		return mDataEngine.findRoleDataWithArgs(offset, count);
	}
	
	

	/**
	 * Clears the paging position and the stored HTTP time so the next page request starts over.
	 */
	private void initValue() {
		offset = 0;
		getHttpTime = null;
	}


		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful ROLE_ADD_REQUEST is handled here; a MANUAL_ADD_REQUEST result falls
		// through, and onResume reloads on return.
		if (resultCode == Activity.RESULT_OK && requestCode == ROLE_ADD_REQUEST) {
			LogUtil.i(TAG, "++ROLE_ADD_REQUEST+++");
			roleChange();
		}
	}

	private class ViewHolder {
		CircleImageView userLogo;
		CustomTextView userName;
		ImageView shareIcon;
		ImageView addIcon;
		LinearLayout titleLl;
		LinearLayout contentLl;
		RecyclerView indexLv;
	}

	private void initView() {
		mViewHolder = new ViewHolder();
		mViewHolder.userLogo = (CircleImageView) mParentView
				.findViewById(R.id.headImg);
		mViewHolder.userName = (CustomTextView) mParentView
				.findViewById(R.id.dateText);
		
		mViewHolder.titleLl = (LinearLayout) mParentView
				.findViewById(R.id.titleLayout);
		mViewHolder.indexLv = (RecyclerView) mParentView.findViewById(R.id.index_lv);
		mViewHolder.shareIcon = (ImageView) mParentView
				.findViewById(R.id.shareIcon);
		mViewHolder.addIcon = (ImageView) mParentView
				.findViewById(R.id.addIcon);
		mViewHolder.contentLl = (LinearLayout) mParentView
				.findViewById(R.id.content_ll);
		claimLayout = (LinearLayout) mParentView
				.findViewById(R.id.claimLayout);
		claimClose = (ImageView) mParentView
				.findViewById(R.id.claimClose);
		swipeRefreshLayout = (SwipeRefreshLayout)mParentView
				.findViewById(R.id.swipe);
		guideViewLl = (LinearLayout)mParentView
				.findViewById(R.id.vis_guide_ll);
		// Top padding equals the status bar height so the title sits below it; bottom padding is 6
		// pixels.
		mViewHolder.titleLl.setPadding(0, ScreenUtils
				.getStatusBarHeight(getActivity()), 0, 6);
		mViewHolder.shareIcon.setOnClickListener(this);
		
		mViewHolder.addIcon.setOnClickListener(this);
		mViewHolder.userLogo.setOnClickListener(this);
		
		mStandardUtil = StandardUtil.getInstance(getActivity());
		mApi = new HttpsBusiness(instance);
		mApi.setApiImplListener(this);
		mDataEngine = DataEngine.getInstance(instance);
		mRoleDataDBUtil = RoleDataDBUtil.getInstance(instance);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_DATA_FNISH);
		updataReceiver= new UpdataReceiver();
		// The receiver is registered on every view creation and released in onDestroyView.
		localBroadcastManager.registerReceiver(updataReceiver, intentFilter);
		// The unit label is read once per view creation.
		mCurUnit = getString(mStandardUtil.getWeightExchangeUnit());
		initSwipeLayout();
	}
	
	private void initSwipeLayout(){
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtil.i(TAG,"++onRefresh()+++");
				long tempTime = System.currentTimeMillis();
				// Pulls within 6 seconds of the last accepted one are dropped. With currTime at
				// 10000, a pull at 14000 gives 4000/1000 = 4, which is below 6, so the spinner
				// stops without syncing. A pull at 17000 gives 7, so it syncs and currTime becomes
				// 17000; that spinner is stopped later by UpdataReceiver.
				if(((tempTime - currTime)/1000) < 6){
					swipeRefreshLayout.setRefreshing(false);				
				}else {
					currTime = tempTime;
					SyncBusiness.getInstance(getActivity()).syncRefreshRoleDatas();
				}
			}
		});
	}



	/**
	 * 更新顶部
	 */
	private void initTop() {
		// Visitor mode uses the visitor role with a fixed name and hides the add button. Otherwise
		// the account's current role supplies the avatar path and nickname.
		if (mDataEngine.getVisitor("CUR_IS_VISTOR").equals(
				"visitor")) {
			mCurRoleInfo = mDataEngine.getVisitorCurRole();
			// A visitor whose sex is "女" gets the vis_woman icon; any other value gets
			// visitor_logo.
			if(mCurRoleInfo.getSex().equals("女")){
				new ImageBusiness(getActivity()).setIcon(mViewHolder.userLogo, "",
						R.mipmap.vis_woman);
			}else{
				new ImageBusiness(getActivity()).setIcon(mViewHolder.userLogo, "",
						R.mipmap.visitor_logo);
			}
			mViewHolder.userName.setText(getString(R.string.visitor));
			mViewHolder.shareIcon.setVisibility(View.VISIBLE);
			mViewHolder.addIcon.setVisibility(View.GONE);
		} else {
			mCurRoleInfo = mDataEngine.getCurRole();
			new ImageBusiness(getActivity()).setIcon(mViewHolder.userLogo,
					mCurRoleInfo.getIcon_image_path(), R.mipmap.default_head_image);
			mViewHolder.userName.setText(mCurRoleInfo.getNickname());
			mViewHolder.shareIcon.setVisibility(View.VISIBLE);
			mViewHolder.addIcon.setVisibility(View.VISIBLE);
		}
		// The claim banner shows only when the account has pending entries in WeightTmpDB and
		// Constant.showClaimTag is true.
		claimLayout.setVisibility((WeightTmpDB.getInstance(getActivity()).getCount(mCurRoleInfo.getAccount_id()) > 0 && Constant.showClaimTag ? View.VISIBLE : View.GONE));
		claimLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the activity, not the fragment, so request 91 is delivered to the
				// activity's onActivityResult and not to this fragment's.
				getActivity().startActivityForResult(new Intent(getActivity(), WeightMatchingActivity.class), 91);
			}
		});
		claimClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				claimLayout.setVisibility(View.GONE);
				// Clearing the static flag keeps the banner hidden on later initTop calls, not
				// just until the next redraw.
				Constant.showClaimTag = false;
			}
		});
	}

	
	@Override
	public void onClick(View view) {
		// Views are told apart by identity against the holder's fields.
		if (view == mViewHolder.userLogo) {// 成员
			showRolePop();
		} else if (view == mViewHolder.shareIcon) {// 分享
			// Sharing needs a logged-in account; otherwise the register/login prompt is shown
			// instead.
			if (mDataEngine.isAccountLogined()) {
				ShareDialog dialog = new ShareDialog(instance);
				dialog.seOnChangedListener(new OnChangedListener() {

					@Override
					public void OnChanged(View view, int position) {
						mApi.onShare(instance, position, null);
					}
				});
				dialog.showAtLocation(mViewHolder.contentLl, Gravity.BOTTOM, 0, 0);
			} else {
				new RegisterAndLoginTipDialog(instance, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).showDialog();
			}
		} else if (view == mViewHolder.addIcon) {
			Intent addIntent = new Intent(getActivity(),
					HandAddActivity.class);
			// Started through the fragment, so its result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(addIntent, MANUAL_ADD_REQUEST);
		}

	}

	public void showRolePop() {
		// The popup lists every role DataEngine returns.
		roleListPop = new RoleListPop(getActivity(),mDataEngine.findRoleALL());
		roleListPop.setRoleCheckImp(new RoleListPop.RoleCheckImp() {

			@Override
			public void checkRoleResult(RoleInfo tempRole) {
				// Any choice made in the list leaves visitor mode, including the add-new path.
				mDataEngine.setVisitor("CUR_IS_VISTOR","");
				if (tempRole == null) {// 添加新成员
					RoleDBUtil roleDBUtil = RoleDBUtil.getInstance(getActivity());
					// When the account already has 8 or more roles, only a toast is shown.
					if (roleDBUtil.getRoleCount(mCurRoleInfo.getAccount_id()) >= 8) {
						CustomToast.showToast(getContext(), getString(R.string.myselfNoAdd), Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent(getActivity(),
								RoleAddActivity.class);
						intent.putExtra("REQUST", MAIN_ADD);
						// Started without a request code; the view refreshes through onResume on
						// return.
						startActivity(intent);
					}
				} else {// 选择其他成员
					// The new role is stored before roleChange, because initTop reads it back
					// through getCurRole. ROLE_CHANGE then tells other local receivers.
					mDataEngine.setRole(tempRole);
					roleChange();
					Intent intent = new Intent();
			        intent.setAction(ROLE_CHANGE);
			        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				}

			}

			@Override
			public void visitorRoleResult() {
				mDataEngine.setVisitor("CUR_IS_VISTOR", "visitor");
				// Visitor mode starts from a fresh, empty role and weight.
				mDataEngine.setVisitorRole(new RoleInfo());
				mDataEngine.setVisitorWeight(new WeightEntity());
				roleChange();			
			}
		});
		roleListPop.showPop(mViewHolder.userLogo);
	}
	
	/**
	 * 切换成员
	 */
	private void roleChange(){
		initTop();
		getCurRoleData();			
	}

	@Override
	public void onSuccess(Object data, Type dataType) {
		if(data != null){
			Gson gson = new Gson();			
			String json = gson.toJson(data);
			WeightEntity[] dataInfos = gson.fromJson(json, WeightEntity[].class);
			if(dataInfos.length > 0){
				WeightEntity dataInfo = mRoleDataDBUtil.findRoleDataByRoleIdAndTime(dataInfos[0].getRole_id(), dataInfos[0].getWeight_time());
				if(dataInfo != null){
					dataInfo.setId(dataInfos[0].getId());
					dataInfo.setRole_id(dataInfos[0].getRole_id());
					mRoleDataDBUtil.modifyRoleDataByTime(dataInfo);
				}
			}
		}
	}

	@Override
	public void onFailure(String msg, int code) {
		
	}

	/**
	 * On sync finish, the view redraws only if the account's data is loaded. The sync service is
	 * stopped while the fragment is attached, and the refresh spinner is always stopped.
	 */
	private class UpdataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATE_DATA_FNISH)) {
				if(DataEngine.getInstance(getActivity()).isCurrentAccountDataLoaded()){
					initTop();
					getCurRoleData();
				}
				
				if(getActivity()!=null){
					Intent i = new Intent(getActivity(),SyncService.class);
					getActivity().stopService(i);
				}
				swipeRefreshLayout.setRefreshing(false);
			}
     
		}

	}
	
	/**
	 * Scrolls smoothly to the clicked row, then redraws every row of the current adapter.
	 */
	public class endPostion implements ReportDataAdapter.OnItemClickListener{
		
		@Override
		public void onItemClick(int index) {
			mViewHolder.indexLv.smoothScrollToPosition(index);
			dataAdapter.notifyDataSetChanged(); 
		}
		
	}
}
