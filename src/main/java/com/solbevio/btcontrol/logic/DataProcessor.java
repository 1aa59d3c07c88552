/*
 * Runs the initial data load for every stored role: a progress dialog is shown, the roles are read
 * on a background thread, and one role-data request is issued per role. Each finished role is
 * counted on the main thread by finishOne. A successful response updates or creates the role's
 * sync record, and parsed profile data goes to JsonBusiness together with finishHandler. When the
 * count reaches the number of roles, the dialog is dismissed and the callback gets onSuccess, or
 * onFailure if any request failed. loadData must be called first, since it sets the callback,
 * dialog and engine that the later steps use.
 */
package com.solbevio.btcontrol.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solbevio.btlib.util.ThreadUtil;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.LoadDataCallback;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.view.dialog.InitDataDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataProcessor {

	public static class InitLoadData {
		private static final String TAG = "InitLoadData";
		private int totalCount = 0;
		private int finished = 0;
		private int errorCount = 0;
		private InitDataDialog mDialog;
		private Activity mActivity;
		private LoadDataCallback mCallback;
		private Handler handler;
		private DataEngine dataEngine;

		/**
		 * A message whose what is 1 counts one more role as finished.
		 */
		private Handler finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					finishOne();
				}
			}
		};

		public InitLoadData(Activity activity) {
			this.mActivity = activity;
			handler = new Handler(Looper.getMainLooper());
		}

		public void loadData(LoadDataCallback callback) {
			this.mCallback = callback;
			mDialog = new InitDataDialog(mActivity);
			mDialog.setPercent(0);
            mDialog.show();
			ThreadUtil.executeThread(new Runnable() {

				@Override
				public void run() {
					dataEngine = DataEngine
							.getInstance(mActivity);
					ArrayList<RoleInfo> mAccountRoles = dataEngine
							.findRoleALL();
					long end = System.currentTimeMillis();
					// This runs on the worker thread, so finishOne posts to the main looper before
					// it touches the dialog or the callback.
					syncRoleData(mAccountRoles, 1L, Long.valueOf(end));
				}
			});

		}

		public void syncRoleData(List<RoleInfo> data, long start, Long end) {
			// With no roles there is nothing to fetch, so the load finishes at once.
			if (data == null || data.size() == 0) {
				// With no roles, totalCount stays 0, so finishOne takes finished to 1 and goes
				// straight to the success branch.
				finishOne();
				return;
			}

			// totalCount is set before any request starts, so finishOne always compares against
			// the full number of roles.
			this.totalCount = data.size();
			for (int i = 0; i < data.size(); i++) {
				RoleInfo roleInfo = data.get(i);
				syncRoleData(roleInfo, start, end);
			}
		}

		public void syncRoleData(final RoleInfo role, final long start,
				final Long end) {
			ApiImpl api = new ApiImpl(mActivity);
			api.getRoleData(role.getId(), 0, start, end);
			api.setApiImplListener(new ApiImplListener() {

				@Override
				public void onSuccess(Object data, Type dataType) {
					SyncDataInfo info = dataEngine.getSyncDataInfo(role.getId());
					if (info == null) {
						SyncDataInfo newInfo = new SyncDataInfo();
						newInfo.setAccount_id(role.getAccount_id());
						newInfo.setRole_id(role.getId());
						newInfo.setEnd(end);
						newInfo.setStart(start);
						newInfo.setLastsync(dataEngine.getSyncLastSyncMin());
						dataEngine.storeSyncDataInfo(newInfo);
					} else {
						// The stored range is only replaced when the new start is earlier;
						// otherwise the record stays as it is.
						if (start < info.getStart()) {
							info.setEnd(end);
							info.setStart(start);
							dataEngine.moditySyncDataInfo(info);
						}
					}
					// A null payload counts the role as done at once.
					if (data == null) {
						finishOne();
					} else {
						if (dataType == JsonAccountProfileInfo.getType()) {
							JsonAccountProfileInfo datainfo = JsonAccountProfileInfo
									.gson(data);
							new JsonBusiness(mActivity).onSyncRoleDataInfo(datainfo,
									role, start, end, mActivity, finishHandler);
						}
					}

				}

				@Override
				public void onFailure(String content, int errorCode) {
					// A failure still calls finishOne, so the count can reach totalCount.
					errorCount++;
					finishOne();
				}
			});
		}

		private void finishOne() {

			handler.post(new Runnable() {

				@Override
				public void run() {
					// Once any request has failed, the dialog is dismissed and onFailure called
					// once, when the last request has completed.
					if (errorCount > 0) {
						if (++finished == totalCount) {
							mDialog.dismiss();
							mCallback.onFailure("", 0);
						}
					} else {
						finished++;
						// For example, 1 of 3 finished gives 33.33, which the cast truncates to
						// 33.
						int percent = (int) ((float) finished / totalCount * 100);
						if (finished < totalCount) {
							mDialog.setPercent(percent);
						} else {
							mDialog.setPercent(100);
							// The main role's id is stored as a string to mark its account as
							// loaded.
							long accountId = dataEngine.getMainRole().getId();
							dataEngine.setLoadFinishedAccounts("" + accountId);
							mCallback.onSuccess("Success");
							mDialog.dismiss();
						}
					}
				}
			});

		}

	}
}
