/*
 * Sits between callers and the preference store plus the role, weight, day, week, reminder, push
 * and sync tables, so most methods forward to one helper keyed by the current account id read from
 * preferences. New readings reach the raw weight table through parseRoleData or storeRoleData, and
 * parseLocalRoleData rebuilds per-day averages from raw rows and per-week averages from those day
 * rows, then broadcasts UPDATE_DATA_FNISH. Report screens get lists of row maps from
 * onRoleDateItem, whose levels and labels come from StandardUtil and CsAlgoBuilder. Trend charts
 * get fixed-slot float arrays from findRoleDataWithArgs. An engine must be constructed before any
 * method that reads the static context, such as string lookups and broadcasts.
 */
package com.solbevio.code.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solbevio.code.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.db.DBUtil;
import com.solbevio.code.db.PushDataDBUtil;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.db.SyncDataDBUtil;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.DecimalFormatUtils;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.CategoryInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.PushInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonProductInfo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataEngine {


    /**
     * Created on the first getInstance call and returned by every later one, so it keeps the
     * helpers and context from that first call.
     */
    private static DataEngine instance;

    private static final String TAG = DataEngine.class.getSimpleName();
    /**
     * Action string of the local broadcast sent by parseLocalRoleData and notifyDataChange;
     * receivers must register for exactly this value to hear about rebuilt weight data.
     */
    private static final String UPDATE_DATA_FNISH = "UPDATE_DATA_FNISH";

    /**
     * Static, so every engine shares it; each constructor call replaces it, while getInstance only
     * constructs once.
     */
    private static Context context;
    private PrefsUtil mPrefsUtil;
    private RoleDataDBUtil mRoleDataDBUtil;
    private RoleDataDayDBUtil mRoledataDayDBUtil;
    private RoleDataWeekDBUtil mRoleDataWeekDBUtil;
    private RoleDBUtil mRoleDBUtil;
    private StandardUtil mStandardUtil;
    private CacheUtil mCacheUtil;
    private RemindWeightDBUtil mRemindWeightDBUtil;
    private PushDataDBUtil mPushDataDBUtil;
    private SyncDataDBUtil mSyncDataDBUtil;
    /**
     * Held only in memory by this class: getScale returns null until setScale runs in this
     * process, and isFatScale, isDeviceBounded and the five-argument csWeightRoleDataInfo
     * dereference it.
     */
    private ScaleInfo scaleInfo;
    /**
     * Works with roloes as the state of a multi-role download: parseRoleData with isNotify false
     * broadcasts only when this index equals the last position of roloes, then resets it to 0 and
     * roloes to null.
     */
    private int roloeIndex;


    public int getRoloeIndex() {
        return roloeIndex;
    }

    public void setRoloeIndex(int roloeIndex) {
        this.roloeIndex = roloeIndex;
    }

    private List<RoleInfo> roloes;

    public List<RoleInfo> getRoloes() {
        return roloes;
    }

    public void setRoloes(List<RoleInfo> roloes) {
        this.roloes = roloes;
    }

    /**
     * Public, so calling it directly builds a second engine and also replaces the static context
     * the singleton uses.
     */
    public DataEngine(Context context) {
        DataEngine.context = context;
        mPrefsUtil = PrefsUtil.getInstance(context);
        mRoleDataDBUtil = RoleDataDBUtil.getInstance(context);
        mRoledataDayDBUtil = RoleDataDayDBUtil.getInstance(context);
        mRoleDataWeekDBUtil = RoleDataWeekDBUtil.getInstance(context);
        mRoleDBUtil = RoleDBUtil.getInstance(context);
        mStandardUtil = StandardUtil.getInstance(context);
        mCacheUtil = CacheUtil.getInstance(context);
        mRemindWeightDBUtil = RemindWeightDBUtil.getInstance(context);
        mPushDataDBUtil = PushDataDBUtil.getInstance(context);
        mSyncDataDBUtil = SyncDataDBUtil.getInstance(context);
    }


    /**
     * Later calls ignore their context argument and return the engine built on the first call.
     */
    public static DataEngine getInstance(Context context) {
        if (instance == null) {
            instance = new DataEngine(context);
        }
        return instance;
    }

    public boolean isChinese() {
        // Both sides are display names rendered in the default locale, so any locale whose
        // language shows as Chinese, a regional variant included, counts as Chinese.
        String localLan = context.getResources().getConfiguration().locale.getDisplayLanguage();
        return localLan.equals(Locale.CHINESE.getDisplayLanguage()) ? true : false;
    }

    public long getSyncStartMin() {
        // Both sync lookups use the account id from preferences, so an account object must be
        // stored before they are called.
        return mSyncDataDBUtil.findSyncStartMinByAccountId(getAccount().getId());
    }

    public long getSyncLastSyncMin() {
        return mSyncDataDBUtil.findSyncLastSyncMinByAccountId(getAccount().getId());
    }

    public void storeSyncDataInfo(SyncDataInfo dataInfo) {
        mSyncDataDBUtil.createSyncDataInfo(dataInfo);
    }

    public SyncDataInfo getSyncDataInfo(long rid) {
        return mSyncDataDBUtil.findSyncDataInfoById(getAccount().getId(), rid);
    }

    public void moditySyncDataInfo(SyncDataInfo dataInfo) {
        mSyncDataDBUtil.modifySyncDataInfoById(dataInfo);
    }

    public void storePushInfo(PushInfo mPushInfo) {
        mPushDataDBUtil.createPushInfo(mPushInfo);
    }

    /**
     * Both arguments pass unchanged to findPushInfoWithCount, which decides how they page the
     * stored push messages.
     */
    public ArrayList<PushInfo> getPushInfo(int star, int count) {
        return mPushDataDBUtil.findPushInfoWithCount(star, count);
    }

    public void setJsonCategoryInfo(JsonCategoryInfo categoryInfo) {
        mPrefsUtil.setCategoryInfo(categoryInfo);
    }

    public JsonCategoryInfo getJsonCategoryInfo() {
        return mPrefsUtil.getCategoryInfo();
    }

    /**
     * Returns category ids as strings in stored order; missing category info or a missing list
     * gives an empty list, never null.
     */
    public ArrayList<String> getCategories() {
        JsonCategoryInfo categoryInfo = getJsonCategoryInfo();
        ArrayList<String> categoryList = new ArrayList<String>();
        if (categoryInfo != null) {
            ArrayList<CategoryInfo> cateInfo = categoryInfo.getCate();
            if (cateInfo != null) {
                for (int i = 0; i < cateInfo.size(); i++) {
                    // Index i always equals the list's current size here, so this call appends.
                    categoryList.add(i, "" + cateInfo.get(i).getId());
                }
            }
        }
        return categoryList;
    }

    /**
     * Returns null when no category info is stored. Otherwise it maps each id string to its
     * colour, an unchecked flag and a title chosen by locale; stored info without a category list
     * gives an empty map. A duplicate id keeps the later entry.
     */
    public Map<String, Map<String, Object>> onCategoryInfo() {
        JsonCategoryInfo categoryInfo = getJsonCategoryInfo();
        Map<String, Map<String, Object>> categoryMap;
        if (categoryInfo == null) {
            categoryMap = null;
        } else {
            ArrayList<CategoryInfo> cateInfo = categoryInfo.getCate();
            categoryMap = new HashMap<String, Map<String, Object>>();
            for (int i = 0; cateInfo != null && i < cateInfo.size(); i++) {
                Map<String, Object> cateItemMap = new HashMap<String, Object>();
                CategoryInfo categoryinfo = cateInfo.get(i);
                cateItemMap.put("color", categoryinfo.getBgcolor());
                cateItemMap.put("checked", false);
                // The locale check runs again for each category; every locale not counted as
                // Chinese gets title_en.
                if (isChinese()){
                    cateItemMap.put("title", categoryinfo.getTitle());
                }else {
                    cateItemMap.put("title", categoryinfo.getTitle_en());
                }
                categoryMap.put("" + categoryinfo.getId(), cateItemMap);
            }
        }
        return categoryMap;
    }

    public void setNetworkState(int state) {
        mPrefsUtil.setNetworkState(state);
    }

    public int getNetworkState() {
        return mPrefsUtil.getNetworkState();
    }

    public void setProductMap(Map<String, JsonProductInfo> productInfoMap) {
        mPrefsUtil.setProductMap(productInfoMap);
    }

    public Map<String, JsonProductInfo> getProductMap() {
        return mPrefsUtil.getProductMap();
    }

    /**
     * Given a null or empty list, seeds three reminders for account id with ids 1, 2 and 3 at
     * 08:00, 12:00 and 18:00, all with is_open 0; a non-empty list is stored entry by entry as
     * given, without its account ids being set here.
     */
    public void storeRemindWeightTime(ArrayList<RemindeWeightTimeInfo> arrList, int id) {
        if (arrList == null || arrList.size() == 0) {
            arrList = new ArrayList<RemindeWeightTimeInfo>();
            RemindeWeightTimeInfo remindeWeightTimeInfo = new RemindeWeightTimeInfo();
            remindeWeightTimeInfo.setIs_open(0);
            remindeWeightTimeInfo.setAccount_id(id);
            remindeWeightTimeInfo.setId(1);
            remindeWeightTimeInfo.setRemind_time("08:00");
            arrList.add(remindeWeightTimeInfo);
            remindeWeightTimeInfo = new RemindeWeightTimeInfo();
            remindeWeightTimeInfo.setIs_open(0);
            remindeWeightTimeInfo.setAccount_id(id);
            remindeWeightTimeInfo.setId(2);
            remindeWeightTimeInfo.setRemind_time("12:00");
            arrList.add(remindeWeightTimeInfo);
            remindeWeightTimeInfo = new RemindeWeightTimeInfo();
            remindeWeightTimeInfo.setIs_open(0);
            remindeWeightTimeInfo.setAccount_id(id);
            remindeWeightTimeInfo.setId(3);
            remindeWeightTimeInfo.setRemind_time("18:00");
            arrList.add(remindeWeightTimeInfo);
        }
        for (int i = 0; i < arrList.size(); i++) {
            mRemindWeightDBUtil.createWeightRemind(arrList.get(i));
        }
    }

    public void setWeightUnit(int unit) {
        mPrefsUtil.setIntWeightUnit(unit);
    }

    public int getWeightUnit() {
        return mPrefsUtil.getIntWeightUnit();
    }

    public void setLengthUnit(int unit) {
        mPrefsUtil.setIntLengthUnit(unit);
    }

    public int getLengthUnit() {
        return mPrefsUtil.getIntLengthUnit();
    }


    public void setBluetoothState(int state) {
        mPrefsUtil.setBluetoothState(state);
    }

    public boolean isBluetoothBounded() {
        // True only for the exact STATE_BLUETOOTH_BOUND value written through setBluetoothState;
        // every other stored state reads as unbound.
        return mPrefsUtil.getBluetoothState() == PrefsUtil.STATE_BLUETOOTH_BOUND;
    }

    /**
     * 判断应用本地是否是首次启动
     */
    public boolean isOpenAppFirst() {
        // Shares one app-state preference with isLoginFirst: setAppOpened writes
        // STATE_OPEN_APP_FIRST and setAppLogined writes STATE_LOGIN_APP_FIRST, so this is true
        // only until either setter runs.
        return mPrefsUtil.getAppstate() == PrefsUtil.STATE_DEFAULT;
    }

    /**
     * 设置应用启动记录
     */
    public void setAppOpened() {
        mPrefsUtil.setAppstate(PrefsUtil.STATE_OPEN_APP_FIRST);
    }

    /**
     * 判断是否进行过用户登录
     */
    public boolean isLoginFirst() {
        // True in every app state except the one setAppLogined writes, so it stays true after
        // setAppOpened alone.
        return mPrefsUtil.getAppstate() != PrefsUtil.STATE_LOGIN_APP_FIRST;
    }
    
    /**
     * Preference key holding the comma-joined ids that setLoadFinishedAccounts appends and
     * isCurrentAccountDataLoaded scans.
     */
    public static final String KEY_ACCOUNT_LOAD_DATA_FINISHED = "KEY_ACCOUNT_LOAD_DATA_FINISHED";
    /**
     * 当完成一个账户的数据加载后，把当前账户摘录到一个字符串然后用"，"分开，
     * 后面查询当前账户是否已经加载过数据时只需查询当前账户名在不在该字符串里就行
     */
    public void setLoadFinishedAccounts(String account){
    	// No duplicate check is made, so recording 7 twice stores "7,7"; the lookup still matches
    	// it.
    	String accounts = mPrefsUtil.getValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, "").trim();
		if(TextUtils.isEmpty(accounts)){
			mPrefsUtil.setValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, account);
		}else{
			mPrefsUtil.setValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, accounts + "," + account);
		}
    }
    
    public String getLoadFinishedAccounts(){
    	String accounts = mPrefsUtil.getValue(KEY_ACCOUNT_LOAD_DATA_FINISHED, "").trim();
    	return accounts ;
    }
    /**
     * 判断是否加载过当前账户
     */
    public boolean isCurrentAccountDataLoaded(){
    	// Compares against the main role's id, so the strings recorded by setLoadFinishedAccounts
    	// must be integer role ids. For a stored "3,5" and main role 5 the loop returns true on
    	// the second entry. An empty store splits into one empty entry, whose parse throws and is
    	// caught, giving false; any entry that is not an integer likewise ends the scan at that
    	// point with false.
    	int roleid = getMainRole().getId();
    	String loadFinishedAccounts = getLoadFinishedAccounts();
    	try {
			String[] strs = loadFinishedAccounts.split(",");
			for (String s : strs) {
				int ia = Integer.parseInt(s);
				if (roleid == ia){
					return true;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	return false;
    }

    /**
     * 设置应用登录记录
     */
    public void setAppLogined() {
        mPrefsUtil.setAppstate(PrefsUtil.STATE_LOGIN_APP_FIRST);
    }

    /**
     * 为当前的account设置当前用户信息
     */
    public void setRole(RoleInfo role) {
        mPrefsUtil.setRoleInfo(role);
    }

    /**
     * forResistanceData reads keys "0" to "3" through getIndex and adds the protein, obesity,
     * body-age or lean-weight row only when the stored value is exactly 1.
     */
    public void setIndex(String indexName,int index ) {
        mPrefsUtil.setIndex(indexName,index);
    }

    public int getIndex(String indexName) {
       return mPrefsUtil.getIndex(indexName);
    }

    /**
     * 获取为当前用户信息
     */
    public RoleInfo getCurRole() {
        return mPrefsUtil.getRoleInfo();
    }

    /**
     * 设置游客信息
     */
    public void setVisitorRole(RoleInfo role) {
        mPrefsUtil.setVisitorRoleInfo(role);
    }

    public void setVisitorWeight(WeightEntity weight) {
        mPrefsUtil.setVisitorWeight(weight);
    }

    public WeightEntity getVisitorWeight() {
       return mPrefsUtil.getVisitorWeight();
    }

    /**
     * 获取游客信息
     */
    public RoleInfo getVisitorCurRole() {
        return mPrefsUtil.getVisitorRoleInfo();
    }

    /**
     * 设置主用户信息
     */
    public void setMainRole(RoleInfo role) {
        mPrefsUtil.setMainRoleInfo(role);
    }

    /**
     * 获取主用户信息
     */
    public RoleInfo getMainRole() {
        return mPrefsUtil.getMainRoleInfo();
    }

    /**
     * 获取游客相关信息
     */
    public String getVisitor(String key) {
        // Reads any preference string with an empty default; setVisitor writes any key, so both
        // share one namespace with the other prefs values.
        return mPrefsUtil.getValue(key, "");
    }

    /**
     * 设置游客相关信息
     */
    public void setVisitor(String key, String value) {
        mPrefsUtil.setValue(key, value);
    }

    /**
     * 判断当前是否有主用户数据 true 有主用户数据
     */
    public boolean hasMainRole() {
        // Id 0 counts as no main role; the visitor role from creatVisitorAccount has id -1, so a
        // visitor counts as having a main role, and isVisitor tells the two apart.
        return getMainRole().getId() == 0 ? false : true;
    }

    /**
     * 判断当前用户是否为游客 true 游客
     */
    public boolean isVisitor() {
        return getMainRole().getId() == -1 ? true : false;
    }

    /**
     * 判断当前用户是否为主用户 true 是主用户
     */
    public boolean isMainRole(RoleInfo role) {
        // role must be non-null; comparison is by id only, so a stale copy of the main role still
        // matches.
        return getMainRole().getId() == role.getId() ? true : false;
    }

    public RoleInfo findRole(int id) {
        return mRoleDBUtil.findRoleById(id);
    }

    public void storeRole(RoleInfo info) {
        mRoleDBUtil.createRole(info);
    }

    public void updateRole(RoleInfo info) {
        mRoleDBUtil.modifyRole(info);
    }

    /**
     * Reconciles stored roles with list: stored roles whose id is missing from list are removed
     * with all their raw, day and week data, then each listed role is inserted or updated by id.
     * While scanning, a listed role carrying the main role's id replaces the main role in
     * preferences; this sits inside the loop over stored roles, so it only happens when at least
     * one role is stored. A null or empty list returns at once, so it never removes every role.
     */
    public void updateRoles(List<RoleInfo> list) {
        if (list == null || list.size() == 0) return;

        ArrayList<RoleInfo> arrayList = findRoleALL();
        ArrayList<RoleInfo> deleteList = new ArrayList<RoleInfo>();
        boolean isHas;
        for (int j = 0; j < arrayList.size(); j++) {
            isHas = false;
            RoleInfo roleInfo = arrayList.get(j);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == getMainRole().getId()){
                    setMainRole(list.get(i));

                }
                if (roleInfo.getId() == list.get(i).getId()) {
                    isHas = true;
                }
            }
            if (!isHas) {
                deleteList.add(roleInfo);
            }
        }
        // Removal runs after the main role in preferences has been refreshed, so
        // clearRoleAndRoleData falls back to the updated main role when it removes the current
        // one.
        if (deleteList.size() > 0) {
            for (RoleInfo role : deleteList) {
                clearRoleAndRoleData(role);
            }
        }


        for (RoleInfo role : list){
            if (findRole(role.getId()) == null) {
                storeRole(role);
            } else {
                updateRole(role);
            }
        }

    }

    /*
    *查找其他用户信息（不包括主用户）
    */
    public ArrayList<RoleInfo> findRoles() {
        // Drops the first row returned by findRoleALL, treated by the comment above as the main
        // role, so the result depends on RoleDBUtil's ordering. An empty or null result becomes
        // null, so callers must test for null rather than for emptiness.
        ArrayList<RoleInfo> roleInfos = findRoleALL();
        if (roleInfos != null && roleInfos.size() > 0) {
            roleInfos.remove(0);
        } else {
            roleInfos = null;
        }
        return roleInfos;
    }

    public ArrayList<RoleInfo> findRoleALL() {
        // Scoped by the account id in preferences, so after loginOut or creatVisitorAccount it
        // queries with that new account's id.
        return mRoleDBUtil.findRoleAllByAccountId(getAccount().getId());
    }

    public ArrayList<RoleInfo> findRoleByListId(ArrayList<Integer> idList) {
        return mRoleDBUtil.findRoleByIdList(idList);
    }

    public void clearRole() {
        mRoleDBUtil.clearRole();
    }

    /**
     * 删除对应角色信息及该角色下所有的体重数据
     */
    public void clearRoleAndRoleData(RoleInfo info) {
        // The role row goes first, then raw, day and week rows are removed by role id, so trend
        // charts built from day and week rows lose the role as well as the report list.
        mRoleDBUtil.removeRole(info);
        //如果删除的是当前角色，把当前角色重置为主角色
        if(info.getId() == mPrefsUtil.getRoleInfo().getId()){
            mPrefsUtil.setRoleInfo(mPrefsUtil.getMainRoleInfo());
        }
        mRoleDataDBUtil.removeRoleDataByRoleId(info.getId());
        mRoledataDayDBUtil.removeRoleDataDay(info.getId());
        mRoleDataWeekDBUtil.removeRoleDataWeekByRoleId(info.getId());
    }
    /**
     * Builds but does not store a record for curRoleInfo with the current time and a fixed product
     * id of 101; BMI uses the role's height, and any value above 40 is stored as 40, so 45.2
     * becomes 40.
     */
    public WeightEntity onAddWeight(float weight,String wSWeight ,byte wSunit,RoleInfo curRoleInfo) {
        WeightEntity mNewRoleDataInfo = new WeightEntity();

        mNewRoleDataInfo.setAccount_id(getAccount().getId());
        mNewRoleDataInfo.setWeight(weight);
        mNewRoleDataInfo.setScaleWeight(wSWeight);
        mNewRoleDataInfo.setScaleProperty(wSunit);
        mNewRoleDataInfo.setProductid(101L);
        mNewRoleDataInfo.setWeight_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        mNewRoleDataInfo.setRole_id(curRoleInfo.getId());

        float bmi = mStandardUtil.getBMI(curRoleInfo.getHeight(), mNewRoleDataInfo.getWeight());
        if (bmi>40){
            bmi = 40;
        }
        mNewRoleDataInfo.setBmi(bmi);
        return mNewRoleDataInfo;

    }

    public ArrayList<WeightEntity> findUnSyncRoleDatasByRoleId(int roleId) {
        return mRoleDataDBUtil.findUnSyncRoleDatasByRoleId(roleId);
    }

    public ArrayList<Long> findDeleteRoleDatasByRoleId(int roleId) {
        return mRoleDataDBUtil.findDeleteRoleDatasByRoleId(roleId);
    }

    /**
     * A single weight record kept in preferences rather than the tables; creatVisitorAccount
     * resets it to a fresh WeightEntity.
     */
    public WeightEntity getRoleData() {

        return mPrefsUtil.getRoleData();
    }

    public void setRoleData(WeightEntity weightEntity) {
        mPrefsUtil.setRoleData(weightEntity);
    }

    public List<WeightEntity> findRoleDataWithArgs(int index, int limit) {
        // Pages raw records of the whole current account across all of its roles, with index and
        // limit passed through to the query.
        return mRoleDataDBUtil.findRoleDataAllByAccountId(getAccount().getId(), index, limit);
    }

    /**
     * Reads aggregated rows for one role between two dates and files chart slots in dataMap under
     * beginDate: type 0 reads day rows into 7 weekday slots, type 1 reads day rows into one slot
     * per day of beginDate's month, type 2 reads week rows into 13 slots. An empty result still
     * puts beginDate with a null value, so the key exists for empty periods. Any other type leaves
     * dataMap untouched and returns null.
     */
    public List<WeightEntity> findRoleDataWithArgs(Map<String,List<float[]>> dataMap,int type,int roleId, String beginDate, String endDate) {

        List<WeightEntity> roleDataInfos = null;

        if (type == 0) {

            roleDataInfos = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleId,beginDate, endDate);
            if(roleDataInfos.size() > 0){

                dataMap.put(beginDate,onTrendRoleDataItem(roleDataInfos,7,type));

            }else {

                dataMap.put(beginDate,null);
            }
        } else if (type == 1) {

            roleDataInfos = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleId, beginDate, endDate);
            if(roleDataInfos.size() > 0){

                dataMap.put(beginDate,onTrendRoleDataItem(roleDataInfos,TimeUtil.getDaysWithDate(beginDate),type));

            }else {

                dataMap.put(beginDate,null);
            }
        } else if (type == 2) {

            roleDataInfos = mRoleDataWeekDBUtil.findRoleDataWeekBetweenTime(roleId, beginDate, endDate);
            if(roleDataInfos.size() > 0){

                dataMap.put(beginDate,onTrendRoleDataItem(roleDataInfos,13,type));

            }else {

                dataMap.put(beginDate,null);
            }
        }
        return roleDataInfos;


    }

    /**
     * Same slotting as the query form but for rows already loaded: the map key is the first
     * element of the week range (type 0) or month range (types 1 and 2) that TimeUtil returns for
     * the first row's time. An empty list adds nothing.
     */
    public void findRoleDataWithArgs(Map<String,List<float[]>> dataMap,int type, ArrayList<WeightEntity> roleDataInfos) {

        if (type == 0) {

            if(roleDataInfos.size() > 0){
                String dateInfos[] = TimeUtil.getWeekDateRange(roleDataInfos.get(0).getWeight_time());
                dataMap.put(dateInfos[0],onTrendRoleDataItem(roleDataInfos,7,type));

            }
        } else if (type == 1) {

            if(roleDataInfos.size() > 0){
                String dateInfos[] = TimeUtil.getMonthDateRange(roleDataInfos.get(0).getWeight_time());
                dataMap.put(dateInfos[0],onTrendRoleDataItem(roleDataInfos,TimeUtil.getDaysWithDate(dateInfos[0]),type));
            }
        } else if (type == 2) {

            if(roleDataInfos.size() > 0){
                String dateInfos[] = TimeUtil.getMonthDateRange(roleDataInfos.get(0).getWeight_time());
                dataMap.put(dateInfos[0],onTrendRoleDataItem(roleDataInfos,13,type));
            }
        }


    }

    /**
     * Spreads rows into fixed positions so a chart can plot by index: each row's date picks a
     * slot, a later row in the same slot overwrites an earlier one, and slots with no row stay 0.
     * Slot numbers past the end clamp to the last slot, negative ones skip the row. The result
     * always holds eight arrays in the order weight, BMI, axunge, viscera, muscle, bone, water,
     * metabolism; the second array is named bodyfatItem but is filled from getBmi.
     */
    private List<float[]> onTrendRoleDataItem(List<WeightEntity> roleDataInfos, int count,int flage){

        float weightItem[] = new float[count];
        float bodyfatItem[] = new float[count];
        float axungeItem[] = new float[count];
        float muscleItem[] = new float[count];
        float boneItem[] = new float[count];
        float visceraItem[] = new float[count];
        float waterItem[] = new float[count];
        float metabolismItem[] = new float[count];
        int index = 0;
        for (int i = 0; i < roleDataInfos.size(); i++) {
            WeightEntity entity = roleDataInfos.get(i);
            if (flage == 0) {
                // Timestamp.valueOf needs the full date-time form, so the day string is
                // reformatted first; getDay numbers weekdays from Sunday as 0, so a Wednesday row
                // lands in slot 3.
                Timestamp timeStamp = Timestamp.valueOf(TimeUtil.dateFormatChange(entity.getWeight_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                index = timeStamp.getDay();
            } else if (flage == 1) {
                Timestamp timeStamp = Timestamp.valueOf(TimeUtil.dateFormatChange(entity.getWeight_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                // getDate is the day of the month from 1, so day 1 goes to slot 0 and day 31 to
                // slot 30.
                index = timeStamp.getDate() - 1;
            } else if (flage == 2) {
                index = TimeUtil.getQuarterWeekIndex(entity.getWeight_time());
            }
            if (index >= 0) {
                // Clamping keeps a row whose slot exceeds count, such as a late quarter week, in
                // the last slot instead of overflowing the array.
                if(index >= count){
                    index=count-1;
                }
                weightItem[index] = entity.getWeight();
                axungeItem[index] = entity.getAxunge();
                muscleItem[index] = entity.getMuscle();
                boneItem[index] = entity.getBone();
                visceraItem[index] = entity.getViscera();
                waterItem[index] = entity.getWater();
                metabolismItem[index] = entity.getMetabolism();
                bodyfatItem[index] = entity.getBmi();

            }

        }

        List<float[]> result = new ArrayList<float[]>();
        result.add(weightItem);
        result.add(bodyfatItem);
        result.add(axungeItem);
        result.add(visceraItem);
        result.add(muscleItem);
        result.add(boneItem);
        result.add(waterItem);
        result.add(metabolismItem);
        return result;

    }

    public void storeRoleData(WeightEntity weightEntity) {
        mRoleDataDBUtil.createRoleData(weightEntity);
    }

    public ArrayList<Map<String, Object>> onRoleDateItem(WeightEntity mRoleDataInfo,RoleInfo role) {

            // A record whose axunge is 0 or below, including the -1 that csWeightRoleDataInfo may
            // set, gets only the weight and BMI rows; any positive axunge gets the full
            // body-composition list for role.
            return (mRoleDataInfo.getAxunge()<=0) ? forWeightDate(mRoleDataInfo) : forResistanceData(mRoleDataInfo,role);

    }

    public static boolean judgeRlAndBw(WeightEntity mRoleDataInfo) {
        // True only for a positive r1; zero or negative gives false.
        if (mRoleDataInfo.getR1()>0){

            return true;
        }
            return false;
    }

    /**
     * Builds report rows in a fixed order: weight, BMI, body fat, muscle, water, viscera, bone,
     * metabolism, then up to four extra rows enabled by the index flags. Weight and BMI both use
     * the BMI level. Each row is a map filled by one of the onStandard helpers with keys such as
     * name, value, icon, index_interpretation, standardName and standardImage.
     */
    private ArrayList<Map<String, Object>> forResistanceData(WeightEntity mRoleDataInfo,RoleInfo role) {
        ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        String weight = context.getString(R.string.weight);
        String bmi = context.getString(R.string.detailBmi);
        String axunge = context.getString(R.string.trendFatRateRecord);
        String muscle = context.getString(R.string.detailMuscle);
        String water = context.getString(R.string.detailWater);
        String viscera = context.getString(R.string.detailViscera);
        String bone = context.getString(R.string.detailBone);
        String metabolism = context.getString(R.string.detailMetabolism);

        int bmiLevel = StandardUtil.getBmiLevel(mRoleDataInfo);
        listItem.add(onStandard4forWeight(weight, mStandardUtil.getWeightExchangeValue(mRoleDataInfo.getWeight(), mRoleDataInfo.getScaleWeight(), mRoleDataInfo.getScaleProperty()), bmiLevel));
        listItem.add(onStandard4(bmi, mRoleDataInfo.getBmi(), bmiLevel));
        listItem.add(onStandard4(axunge, mRoleDataInfo.getAxunge(),StandardUtil.getAxungeLevel(role,mRoleDataInfo)));
        listItem.add(onStandard5(muscle,mRoleDataInfo.getMuscle(),StandardUtil.getMuscleLevel(role,mRoleDataInfo)));
        listItem.add(onStandard5(water,mRoleDataInfo.getWater(),StandardUtil.getWaterLevel(role,mRoleDataInfo)));
        listItem.add(onStandard4(viscera,mRoleDataInfo.getViscera(),StandardUtil.getVisceraLevel(mRoleDataInfo)));
        // Bone is turned into a display string through getWeightExchangeValue with no scale string
        // and unit byte 0x05, the same call the lean-weight row uses below.
        listItem.add(onStandard3forWeight(bone,mStandardUtil.getWeightExchangeValue(mRoleDataInfo.getBone(), "", (byte) 0x05),StandardUtil.getBoneLevel(role,mRoleDataInfo)));
        listItem.add(onStandard3(metabolism,mRoleDataInfo.getMetabolism(),StandardUtil.getMetabolismLevel(role,mRoleDataInfo)));

        //根据标志位显示真实的数据
        int proteinFlage = getIndex("0");
        int obesityFlage = getIndex("1");
        int bodyAgeFlage = getIndex("2");
        int thinWeightFlage = getIndex("3");

        if (proteinFlage == 1) {
            String protein = context.getString(R.string.detailProtein);
            int proteinLevel = StandardUtil.getProteinLevel(getProtein(mRoleDataInfo, role));
            // getProtein runs once for the level and again for the shown value; both calls get the
            // same inputs.
            listItem.add(onStandard3(protein, getProtein(mRoleDataInfo, role),proteinLevel));
        }
        if (obesityFlage == 1) {
            String obesity = context.getString(R.string.detailCorpulent);
            int obesityLevel = StandardUtil.getCorpulentLevel(getOd(mRoleDataInfo,role));
            listItem.add(onStandardCorpulent5(obesity, getOd(mRoleDataInfo, role),obesityLevel));
        }
        if (bodyAgeFlage == 1) {
            String bodyAge = context.getString(R.string.reportBodyAge);
            // Body age always passes level 0, so its row always takes the first state label and
            // first BODYAGE colour.
            listItem.add(onStandardThin4(bodyAge, "" + getBodyAge(mRoleDataInfo,role),0));
        }

        if (thinWeightFlage == 1) {
            String thinWeight = context.getString(R.string.detailThinWeight);
            // getThinLevel's result is lowered by one before use, so a level of 1 from it selects
            // case 0 in onStandardThin4.
            int thinWeightLevel = StandardUtil.getThinLevel(getThinWeight(mRoleDataInfo,role),role,mRoleDataInfo) -1;
            LogUtil.i(TAG,"+thinWeightFlage+thinLevel+++"+thinWeightLevel);
            listItem.add(onStandardThin4(thinWeight,mStandardUtil.getWeightExchangeValue(getThinWeight(mRoleDataInfo,role),"", (byte) 0x05),(thinWeightLevel)));

        }


        return listItem;
    }

    /**
     * Weight and BMI share bmiLevel, so both rows show the same label and colour slot.
     */
    private ArrayList<Map<String, Object>> forWeightDate(WeightEntity mRoleDataInfo) {


        int bmiLevel = StandardUtil.getBmiLevel(mRoleDataInfo);

        ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        listItem.add(onStandard4forWeight(context.getString(R.string.weight), mStandardUtil.getWeightExchangeValue(mRoleDataInfo.getWeight(), mRoleDataInfo.getScaleWeight(), mRoleDataInfo.getScaleProperty()), bmiLevel));
        listItem.add(onStandard4(context.getString(R.string.detailBmi), mRoleDataInfo.getBmi(), bmiLevel));
        return listItem;
    }

    /**
     * With r1 equal to 0 and a positive axunge, OD comes from the static CsAlgoBuilder.calOD on
     * height, weight, sex and age; otherwise a CsAlgoBuilder is built around r1. Sex is 1 only
     * when getCalSex returns the literal the inline note maps to 1. Either way the value passes
     * through DecimalFormatUtils.getTwo before being parsed back to a float.
     */
    public  static float getOd(WeightEntity roleDataInfo,RoleInfo role) {

        byte sex = StandardUtil.getCalSex(role, roleDataInfo).equals("男")?(byte)1:(byte)0; // 0 女   1 男
        float height = StandardUtil.getCalHeight(role,roleDataInfo);
        int age = StandardUtil.getCalAge(role, roleDataInfo);

        float od ;
        if (roleDataInfo.getR1()==0 && roleDataInfo.getAxunge()>0){
            //没有r1 ，走下面这个方法
            od = Float.valueOf(DecimalFormatUtils.getTwo(CsAlgoBuilder.calOD(height, roleDataInfo.getWeight(), sex, age)));
        }else {
            //得到od
            CsAlgoBuilder csAlgoBuilder = new CsAlgoBuilder(height, roleDataInfo.getWeight(), sex, age, roleDataInfo.getR1());
            float tmpod =  csAlgoBuilder.getOD();
            if (tmpod < 0) {
                // A negative value has its leading minus cut from its text form, the magnitude
                // goes through getTwo, and the sign is put back, so -3.456 is formatted as 3.456
                // and then negated.
                od = -Float.valueOf(DecimalFormatUtils.getTwo(Float.valueOf(String.valueOf(tmpod).substring(1))));
            } else {
                od = Float.valueOf(DecimalFormatUtils.getTwo(tmpod));
            }
        }
        return od;
    }

    /**
     * Lean mass from CsAlgoBuilder.calLBM on weight and axunge only, passed through getTwo; role
     * is not used.
     */
    public static float getThinWeight(WeightEntity roleDataInfo,RoleInfo role){
        float thinWeight = Float.valueOf(DecimalFormatUtils.getTwo(CsAlgoBuilder.calLBM(roleDataInfo.getWeight(),
                roleDataInfo.getAxunge())));
        return thinWeight;

    }

    public static float getWaterWeight(WeightEntity roleDataInfo) {

        // Water is taken as a percentage of weight: weight 60 with water 55 gives 33.
        float waterWeight = (roleDataInfo.getWeight() * roleDataInfo.getWater() / 100);

        return waterWeight;
    }

    /**
     * Takes the same two paths as getOd: the static calBodyAge, which also uses axunge, when r1 is
     * 0 and axunge is positive, otherwise a CsAlgoBuilder built around r1.
     */
    public  static int getBodyAge(WeightEntity roleDataInfo,RoleInfo role) {
        int body_age;

        byte sex = StandardUtil.getCalSex(role, roleDataInfo).equals("男")?(byte)1:(byte)0; // 0 女   1 男
        float height = StandardUtil.getCalHeight(role,roleDataInfo);
        int age = StandardUtil.getCalAge(role, roleDataInfo);

        if (roleDataInfo.getR1()==0 && roleDataInfo.getAxunge()>0){
            //没有r1，走下面这个方法
            body_age = CsAlgoBuilder.calBodyAge(height,roleDataInfo.getWeight(), sex, age, roleDataInfo.getAxunge());
        }else {
            CsAlgoBuilder csAlgoBuilder = new CsAlgoBuilder(height,roleDataInfo.getWeight(), sex, age, roleDataInfo.getR1());
            body_age = csAlgoBuilder.getBodyAge();
        }

        return body_age;

    }

    /*
    *计算蛋白质
     */
    public  static float getProtein(WeightEntity roleDataInfo, RoleInfo role) {

        float protein = 0;

        if (roleDataInfo.getR1() == 0 && roleDataInfo.getAxunge() > 0) {

            byte sex = StandardUtil.getCalSex(role, roleDataInfo).equals("男") ? (byte) 1 : (byte) 0; // 0 女   1 男
            protein = Float.parseFloat(DecimalFormatUtils.getTwo(CsAlgoBuilder.calPM(roleDataInfo.getWeight(), sex,
                    roleDataInfo.getAxunge(), roleDataInfo.getWater())));
        } else {
            if (roleDataInfo.getAge() > 17) {
                float tmpPrecent = roleDataInfo.getMuscle() - roleDataInfo.getWater();
                protein = Float.parseFloat(DecimalFormatUtils.getTwo(tmpPrecent));
            }
        }

        return protein;
    }

    /*
    * 计算全身水份标准区间
    */
    public static float[] getWaterContainStandardRange(WeightEntity roleDataInfo,String sex,int age) {

        float[] rangWater;
        if (sex.equals("男")){
            if (age<=30){

                float waterContain0 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 37.8f / 100.0));
                float waterContain1 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 53.6 / 100.0));
                float waterContain2 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 57.0f / 100.0));
                float waterContain3 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 66.0f / 100.0));
                rangWater = new float[]{waterContain0,waterContain1,waterContain2,waterContain3};
            }else {
                float waterContain0 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 37.8f / 100.0));
                float waterContain1 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 52.3f / 100.0));
                float waterContain2 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 55.6f / 100.0));
                float waterContain3 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 66.0f / 100.0));
                rangWater = new float[]{waterContain0,waterContain1,waterContain2,waterContain3};
            }
        }else {
            if (age <= 30){

                float waterContain0 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 37.8f / 100.0));
                float waterContain1 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 49.5f / 100.0));
                float waterContain2 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 52.9f / 100.0));
                float waterContain3 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 66.0f / 100.0));
                rangWater = new float[]{waterContain0,waterContain1,waterContain2,waterContain3};
            }else {
                float waterContain0 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 37.8f / 100.0));
                float waterContain1 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 48.1f / 100.0));
                float waterContain2 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 51.5f / 100.0));
                float waterContain3 = Float.parseFloat(DecimalFormatUtils.getOne(roleDataInfo.getWeight() * 66.0f / 100.0));
                rangWater = new float[]{waterContain0,waterContain1,waterContain2,waterContain3};
            }
        }

        return rangWater;

    }

    /**
     * Row for a four-level measure; the icon and tip are set only when type equals the localized
     * BMI, body-fat or viscera title, so any other name gets no icon key. A value of 0 or below
     * shows the no-data string, anything else is formatted by getOneFloat. Levels 1 to 4 take
     * their label and colour from the BMI colour set whatever the measure; any other level leaves
     * standardName null and standardImage 0.
     */
    private Map<String, Object> onStandard4(String type,float value,int level) {
        String standardName = null;
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", type);

        if (type.equals(context.getString(R.string.detailBmi))){
            item.put("icon",R.mipmap.report_bmi);
            item.put("index_interpretation",R.string.reportBMITip);

        }else if (type.equals(context.getString(R.string.trendFatRateRecord))){

            item.put("icon",R.mipmap.report_axunge_icon);
            item.put("index_interpretation",R.string.reportAxungeTip);
        }
        else if (type.equals(context.getString(R.string.detailViscera))){

            item.put("icon",R.mipmap.report_viscera_icon);
            item.put("index_interpretation",R.string.reportVisceraTip);
        }


        item.put("value", value<=0 ? context.getString(R.string.reportNoData) : com.solbevio.mode.utls.DecimalFormatUtils.getOneFloat(value));

        switch (level) {
            
            case 1:
                standardName =context.getString(R.string.reportSlim);
                standardImageid = StandardUtil.StandardSet.BMI.getColor()[0];
                break;
            case 2:
                standardName =context.getString(R.string.reportStandard);
                standardImageid = StandardUtil.StandardSet.BMI.getColor()[1];
                break;
            case 3:
                standardName =context.getString(R.string.reportExtraBaggage);
                standardImageid = StandardUtil.StandardSet.BMI.getColor()[2];
                break;
            case 4:
                standardName =context.getString(R.string.reportObesity);
                standardImageid = StandardUtil.StandardSet.BMI.getColor()[3];
                break;

        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);

        return item;
    }

    /**
     * Unlike the other helpers, the value is formatted even when it is 0 or negative. Levels 1 to
     * 5 map to the five CORPULENT labels and colours; any other level leaves standardName null and
     * standardImage 0.
     */
    private Map<String, Object> onStandardCorpulent5(String type,float value,int level) {
        String standardName = null;
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", type);
        item.put("icon",R.mipmap.obesity_icon);
        item.put("value", com.solbevio.mode.utls.DecimalFormatUtils.getOneFloat(value));

        switch (level) {
            case 1:
                standardName = context.getString(R.string.corState1);
                standardImageid = StandardUtil.StandardSet.CORPULENT.getColor()[0];
                break;
            case 2:
                standardName = context.getString(R.string.corState2);
                standardImageid = StandardUtil.StandardSet.CORPULENT.getColor()[1];
                break;
            case 3:
                standardName = context.getString(R.string.corState3);
                standardImageid = StandardUtil.StandardSet.CORPULENT.getColor()[2];
                break;
            case 4:
                standardName = context.getString(R.string.corState4);
                standardImageid = StandardUtil.StandardSet.CORPULENT.getColor()[3];
                break;
            case 5:
                standardName = context.getString(R.string.corState5);
                standardImageid = StandardUtil.StandardSet.CORPULENT.getColor()[4];
                break;

        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);
        item.put("index_interpretation",R.string.reportCorpulentTip);

        return item;
    }


    //身体年龄、去脂体重的四级标准
    private Map<String, Object> onStandardThin4(String type, String value, int level) {
        // Starts from the thinState1 label and image 0, so a level outside 0 to 3 keeps that label
        // with no colour. Body age at 0 or below shows the no-data string; lean weight is shown as
        // passed in. Levels 2 and 3 share the thinState3 label but take different colours.
        String standardName = context.getString(R.string.thinState1);
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", type);
        if (type.equals(context.getString(R.string.reportBodyAge))){

            item.put("icon",R.mipmap.report_bodyage_icon);
            item.put("index_interpretation",R.string.ReportIndexExplanation_body_age);
            item.put("value",Float.valueOf(value)<=0 ? context.getString(R.string.reportNoData) : value);
        }else if (type.equals(context.getString(R.string.detailThinWeight))){

            item.put("icon",R.mipmap.report_thin_weight_icon);
            item.put("index_interpretation",R.string.reportThinWeightTip);
            item.put("value", value);
        }

        switch (level) {
            case 0:
                standardName = context.getString(R.string.thinState1);
                standardImageid = StandardUtil.StandardSet.BODYAGE.getColor()[0];
                break;
            case 1:
                standardName = context.getString(R.string.thinState2);
                standardImageid = StandardUtil.StandardSet.BODYAGE.getColor()[1];
                break;
            case 2:
                standardName = context.getString(R.string.thinState3);
                standardImageid = StandardUtil.StandardSet.BODYAGE.getColor()[2];
                break;
            case 3:
                standardName = context.getString(R.string.thinState3);
                standardImageid = StandardUtil.StandardSet.BODYAGE.getColor()[3];
                break;
        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);

        return item;
    }

    /**
     * 体重的四级标准
     */
    private Map<String, Object> onStandard4forWeight(String type,String value, int level) {
        String standardName = null;
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("icon", R.mipmap.report_corpulent_icon);

        item.put("name", type);
        item.put("value", value);
        switch (level) {

            case 1:
                standardName = context.getString(R.string.reportSlim);
                standardImageid = StandardUtil.StandardSet.WEIGHT.getColor()[0];
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);
                standardImageid = StandardUtil.StandardSet.WEIGHT.getColor()[1];
                break;
            case 3:
                standardName = context.getString(R.string.reportExtraBaggage);
                standardImageid = StandardUtil.StandardSet.WEIGHT.getColor()[2];
                break;
            case 4:
                standardName = context.getString(R.string.reportObesity);
                standardImageid = StandardUtil.StandardSet.WEIGHT.getColor()[3];
                break;
        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);
        item.put("index_interpretation",R.string.reportIndex_explanation_weight);
        return item;
    }


    /*骨量的三级标准
     * */
    private Map<String, Object> onStandard3forWeight(String type,String value,int level){
        String standardName = null;
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();

        item.put("name", type);
        item.put("icon",R.mipmap.report_bone_icon);
        item.put("index_interpretation",R.string.reportBoneTip);
        item.put("value", value);

        LogUtil.i(TAG,"++level++"+level);
        switch (level) {
            case 0:
                standardName = context.getString(R.string.reportLow);
                standardImageid = StandardUtil.StandardSet.BONE.getColor()[0];
                break;
            case 1:
                standardName = context.getString(R.string.reportStandard);
                standardImageid = StandardUtil.StandardSet.BONE.getColor()[1];
                break;
            case 2:
                standardName = context.getString(R.string.reportExcellent);
                standardImageid = StandardUtil.StandardSet.BONE.getColor()[2];
                break;
        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);
        return item;
    }

    /**
     * Handles three levels, 1 to 3, labelled low, standard and excellent with GUMUSCLE1 colours;
     * forResistanceData sends muscle and water here. A value of 0 or below shows the no-data
     * string.
     */
    private Map<String, Object> onStandard5(String type,float value,int level) {
        String standardName = null;
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", type);

        if (type.equals(context.getString(R.string.detailMuscle))){
            item.put("icon",R.mipmap.report_gu_muscle_icon);
            item.put("index_interpretation",R.string.reportMuscleTip);
        }else if (type.equals(context.getString(R.string.detailWater))){

            item.put("icon",R.mipmap.report_water_icon);
            item.put("index_interpretation",R.string.reportWaterTip);
        }

        item.put("value", value<=0 ? context.getString(R.string.reportNoData) : com.solbevio.mode.utls.DecimalFormatUtils.getOneFloat(value));

        switch (level) {

            case 1:
                standardName = context.getString(R.string.reportLow);
                standardImageid = StandardUtil.StandardSet.GUMUSCLE1.getColor()[0];
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);
                standardImageid = StandardUtil.StandardSet.GUMUSCLE1.getColor()[1];
                break;
            case 3:
                standardName = context.getString(R.string.reportExcellent);
                standardImageid = StandardUtil.StandardSet.GUMUSCLE1.getColor()[2];
                break;

        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);
        return item;
    }

    /**
     * Same three-level layout as onStandard5 but labelled low, standard and high with GUMUSCLE
     * colours; forResistanceData sends metabolism and protein here, and the muscle and water
     * branches set their icons if those titles are passed.
     */
    private Map<String, Object> onStandard3(String type,float value,int level) {
        String standardName = null;
        int standardImageid = 0;
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", type);

        if (type.equals(context.getString(R.string.detailMuscle))){
            item.put("icon",R.mipmap.report_gu_muscle_icon);
            item.put("index_interpretation",R.string.reportMuscleTip);
        }else if (type.equals(context.getString(R.string.detailWater))){

            item.put("icon",R.mipmap.report_water_icon);
            item.put("index_interpretation",R.string.reportWaterTip);
        }else if (type.equals(context.getString(R.string.detailMetabolism))){


            item.put("icon",R.mipmap.report_metabolism_icon);
            item.put("index_interpretation",R.string.reportMetabolismTip);
        }else if (type.equals(context.getString(R.string.detailProtein))){


            item.put("icon",R.mipmap.report_protein_icon);
            item.put("index_interpretation",R.string.reportProteinTip);
        }

        item.put("value", value<=0 ? context.getString(R.string.reportNoData) : com.solbevio.mode.utls.DecimalFormatUtils.getOneFloat(value));

        switch (level) {
            case 1:
                standardName = context.getString(R.string.reportLow);
                standardImageid = StandardUtil.StandardSet.GUMUSCLE.getColor()[0];
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);
                standardImageid = StandardUtil.StandardSet.GUMUSCLE.getColor()[1];
                break;
            case 3:
                standardName = context.getString(R.string.reportHigh);
                standardImageid = StandardUtil.StandardSet.GUMUSCLE.getColor()[2];
                break;

        }
        item.put("standardName", standardName);
        item.put("standardImage", standardImageid);
        return item;
    }

    /**
     * Muscle is turned from a percentage into mass before scoring, so 40 at weight 70 passes 28.
     * The last argument is fixed at 0, and the int cast drops the fraction, so a score of 86.9
     * becomes 86.
     */
    public int calculateScore(WeightEntity mNewInfo,RoleInfo role) {

        String sex = StandardUtil.getCalSex(role, mNewInfo);
        float height = StandardUtil.getCalHeight(role, mNewInfo);
        int age = StandardUtil.getCalAge(role, mNewInfo);

        int calSex = sex.equals("男")?1:0;
        int score = (int) CsAlgoBuilder.calScore(
                height, mNewInfo.getWeight(), (byte)calSex, age,
                mNewInfo.getAxunge(),
                mNewInfo.getMuscle()*mNewInfo.getWeight()*0.01f,0
        );

        return score;

    }


    /**
     * Builds an unsaved record with role id 0 and BMI from the current role's height, capped at
     * 40; unlike the five-argument form it sets no product id or scale fields and takes its time
     * from getCurDateAndTime.
     */
    public WeightEntity csWeightRoleDataInfo(float weight) {

        WeightEntity mRoleDataInfo = new WeightEntity();
        mRoleDataInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        mRoleDataInfo.setRole_id(0);
        mRoleDataInfo.setWeight(weight);
        float bmi = mStandardUtil.getBMI(mPrefsUtil.getRoleInfo().getHeight(), weight);
        if (bmi>40){
            bmi = 40;
        }
        mRoleDataInfo.setBmi(bmi);
        mRoleDataInfo.setWeight_time(TimeUtil.getCurDateAndTime());
        mRoleDataInfo.setSync_time("0000-00-00 00:00:00");
        return mRoleDataInfo;
    }

    /**
     * Adds scale text, unit byte and the product id from getScale, so setScale must have run in
     * this process. axunge is -1 only when r1 is 0 and deviceType is 2, otherwise 0;
     * onRoleDateItem treats both as having no body-fat reading while axunge keeps that value.
     */
    public WeightEntity csWeightRoleDataInfo(float weight, String scaleWeight, byte wUnit, float r1, int deviceType) {

        WeightEntity mRoleDataInfo = new WeightEntity();
        mRoleDataInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        mRoleDataInfo.setRole_id(0);
        mRoleDataInfo.setWeight(weight);
        mRoleDataInfo.setScaleWeight(scaleWeight);
        mRoleDataInfo.setScaleProperty(wUnit);
        mRoleDataInfo.setProductid(getScale().getProduct_id());
        float bmi = mStandardUtil.getBMI(mPrefsUtil.getRoleInfo().getHeight(), weight);
        if (bmi>40){
            bmi = 40;
        }
        mRoleDataInfo.setBmi(bmi);
        mRoleDataInfo.setWeight_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        mRoleDataInfo.setSync_time("0000-00-00 00:00:00");
        if (r1 == 0 && deviceType == 2) {
            mRoleDataInfo.setAxunge(-1);
        } else {
            mRoleDataInfo.setAxunge(0);
        }
        mRoleDataInfo.setR1(r1);

        return mRoleDataInfo;
    }


    /*
    *kg,斤，磅之间的转换
     */

    public float getWeightExchangeValue(float weight) {
        return mStandardUtil.getWeightExchangeValue(weight);
    }
    public String getWeightExchangeValue(float weight,String inWeight,byte inWeightUnit) {
        return mStandardUtil.getWeightExchangeValue(weight,inWeight,inWeightUnit);
    }

    public int getWeightExchangeUnit() {
        return mStandardUtil.getWeightExchangeUnit();
    }

    /**
     * Each of the three login checks treats its account field as bound unless it is null, blank,
     * or "0" after trimming.
     */
    public boolean isUIDLogin() {
        String uid = getAccount().getPhone();
        if (uid == null || uid.trim().equals("0") || uid.trim().equals("")) {
            return false;
        }
        return true;
    }

    public boolean isQQLogin() {
        String uid = getAccount().getQq();
        if (uid == null || uid.trim().equals("0") || uid.trim().equals("")) {
            return false;
        }
        return true;
    }

    public boolean isSinaLogin() {
        String uid = getAccount().getSina_blog();
        if (uid == null || uid.trim().equals("0") || uid.trim().equals("")) {
            return false;
        }
        return true;
    }

    public void setAccount(AccountInfo accountInfo) {
        mPrefsUtil.setAccountInfo(accountInfo);
    }

    public AccountInfo getAccount() {
        return mPrefsUtil.getAccountInfo();
    }

    public boolean isAccountLogined() {
        // Account id 0 counts as logged out; creatVisitorAccount and loginOut both store a fresh
        // AccountInfo object.
        return mPrefsUtil.getAccountInfo().getId() == 0 ? false : true;
    }

    /**
     * Replaces the account and the stored weight record with fresh objects, then builds a role
     * with id -1, which isVisitor tests for, plus default nickname, sex, height 160 and birthday.
     * The row is inserted only when the stored main role id is 0; that check must run before
     * setMainRole below, which would otherwise make hasMainRole true. The role then becomes both
     * current and main.
     */
    public void creatVisitorAccount() {
        setAccount(new AccountInfo());
        setRoleData(new WeightEntity());
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setId(-1);
        roleInfo.setNickname(context.getString(R.string.visitor));
        roleInfo.setSex(context.getString(R.string.man));
        roleInfo.setHeight(160);
        roleInfo.setBirthday("1990-01-01");
        roleInfo.setCreate_time(TimeUtil.getCurDateAndTime());
        if (!hasMainRole()) {
            mRoleDBUtil.createRole(roleInfo);
        }
        setRole(roleInfo);
        setMainRole(roleInfo);
    }

    /**
     * Resets the main role, current role, account and head info in preferences, sets both units
     * back to metric and empties the role table; weight tables and the in-memory scale are left as
     * they are.
     */
    public void loginOut() {
        mPrefsUtil.setMainRoleInfo(new RoleInfo());
        mPrefsUtil.setRoleInfo(new RoleInfo());
        mPrefsUtil.setAccountInfo(new AccountInfo());
        mPrefsUtil.setHeadInfo(new HeadInfo());
        mPrefsUtil.setIntWeightUnit(PrefsUtil.METRIC);
        mPrefsUtil.setIntLengthUnit(PrefsUtil.METRIC);
        mRoleDBUtil.clearRole();
    }

    public boolean isFatScale() {
        // Both scale checks dereference getScale, so setScale must have run first; type id 1
        // counts as fat scale and a MAC of "0" as no bound device.
        return getScale().getType_id() == 1;
    }

    public boolean isDeviceBounded() {
        return getScale().getMac().equals("0") ? false : true;
    }

    public ScaleInfo getScale() {
        return this.scaleInfo;
    }

    public void setScale(ScaleInfo scale) {
        // Updates the copy getScale returns and also writes it to preferences.
        this.scaleInfo = scale;
        mPrefsUtil.setScale(scale);
    }

    public void clearTables() {
        // Scoped to the account id in preferences at call time.
        DBUtil.getInstance(context).clearTables(getAccount().getId());
    }

    /**
     * 与目标体重比较
     */
    public String getGoalCompare(WeightEntity mWeightEntity) {

        String value;
        if (mWeightEntity != null ) {

            RoleInfo role = findRole(mWeightEntity.getRole_id());
            if (isAccountLogined() && role != null) {

                if (role.getWeight_goal() != 0) {
                    float floatValue = mWeightEntity.getWeight() - role.getWeight_goal();

                    // BigDecimal is built from the float's exact binary value, so half-up rounding
                    // is decided on that value rather than on the decimal text.
                    BigDecimal b = new BigDecimal(floatValue);
                    floatValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                    if (floatValue < 0) {
                        floatValue = Math.abs(floatValue);
                        String exchange = mStandardUtil.getWeightExchangeValue(floatValue,"",mWeightEntity.getScaleProperty());
                        value = "-" + exchange;
                    } else {

                        if (floatValue == 0){
                            String exchange = mStandardUtil.getWeightExchangeValue(floatValue,"",mWeightEntity.getScaleProperty());
                            value = "" + exchange;
                        }else {
                            String exchange = mStandardUtil.getWeightExchangeValue(floatValue,"",mWeightEntity.getScaleProperty());
                            value = "+" + exchange;
                        }

                    }
                } else {
                    value = "- -";
                }
            } else {
                value = "- -";
            }
        } else {
            value = "- -";
        }
        return value;
    }

    /**
     * Produces "package/version (Android;model;release)"; if getVersionName returns null, the text
     * "null" appears in the version spot.
     */
    public String getUser_agent() {
        String appversion = "";
        String ua = "";
        ua += context.getPackageName() + "/";
        appversion = getVersionName();
        ua += appversion;
        // 加入android本尊
        ua += " (Android;" + Build.MODEL;
        ua += ";" + Build.VERSION.RELEASE + ")";
        return ua;
    }

    /**
     * Returns null when the package manager cannot find this package.
     */
    public String getVersionName() {
        String verName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 通过体重找到最近一次体重与其相差3以内的用户，没有则返回全部用户
     */

    public ArrayList<RoleInfo> matchRole(float weight) {
        // Keeps roles whose latest stored weight lies within 3 of the reading, both ends included,
        // so a latest weight of 60 matches readings from 57 to 63. Roles with no records never
        // match. When none match, the full role list is returned instead, so the result is empty
        // only when the account has no roles.
        ArrayList<RoleInfo> tmpArrData = new ArrayList<RoleInfo>();
        ArrayList<RoleInfo> arrData = mRoleDBUtil.findRoleAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        for (int i = 0; i < arrData.size(); i++) {
            WeightEntity mWeightEntity = mRoleDataDBUtil.findLastRoleDataByRoleId(arrData.get(i).getId());
            if (mWeightEntity != null) {
                float diff = mWeightEntity.getWeight() - weight;
                if (diff >= -3 && diff <= 3) {
                    tmpArrData.add(arrData.get(i));
                }
            }
        }
        if (tmpArrData.size() != 0) {
            arrData = tmpArrData;
        }
        return arrData;
    }

    /**
     * 在最近一次体重与该体重相差3以内的用户中，找到与该体重最接近的用户
     */

    public RoleInfo matchPreciseRole(float weight) {
        // Starts from a limit of 3 and uses <=, so a role exactly 3 away can still match and on a
        // tie the later role in list order wins: latest weights 60 and 62 with reading 61 pick the
        // second. Returns null when no role is within 3.
        RoleInfo mRoleInfo = null;
        float minDiff = 3f;

        ArrayList<RoleInfo> arrData = mRoleDBUtil.findRoleAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        for (int i = 0; i < arrData.size(); i++) {
            WeightEntity mWeightEntity = mRoleDataDBUtil.findLastRoleDataByRoleId(arrData.get(i).getId());
            if (mWeightEntity != null) {
                float diff = Math.abs(mWeightEntity.getWeight() - weight);
                if (diff <= minDiff) {
                    mRoleInfo = arrData.get(i);
                    minDiff = diff;
                }
            }
        }
        return mRoleInfo;
    }

    /**
     *
     * 根据离线体重来匹配最近的用户
     *
     * @param offWeight  离线体重
     * @param matchRoleIdList  参与匹配的角色id列表
     * @return 与离线体重最相近用户的id，没有则为0
     */

    public int matchRole(float offWeight, ArrayList<Integer> matchRoleIdList){
        // Uses a strict <, so a role exactly 3 away is never picked and on a tie the earlier role
        // stays; ids not found by findRoleByIdList are simply absent from the scan.
        int roleId = 0;
        float minDiff = 3f ;

        ArrayList<RoleInfo> roles = mRoleDBUtil.findRoleByIdList(matchRoleIdList);

        for (int i = 0; i < roles.size(); i++) {

            WeightEntity weightInfo = mRoleDataDBUtil.findLastRoleDataByRoleId(roles.get(i).getId());

            if (weightInfo!=null){
                float diff = Math.abs(weightInfo.getWeight()-offWeight);
                if (diff < minDiff) {
                    minDiff = diff;
                    roleId = roles.get(i).getId();
                }
            }
        }
        return roleId;
    }




    /**
     * Rebuilds the day and week aggregates for the day of the deleted record; the record must
     * already be gone from the raw table, since the day rebuild reads whatever raw rows remain for
     * that date.
     */
    public void parseDeleteRoleData(WeightEntity weightEntity) {
        ArrayList<String> newDateList = new ArrayList<String>();
        String newDate = TimeUtil.dateFormatChange(weightEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        newDateList.add(newDate);
        parseLocalRoleData(weightEntity.getRole_id(), newDateList);

    }

    /**
     * Collects distinct dates in first-seen order and rebuilds them for the first entity's role
     * only, so all entities are expected to share that role; the list must be non-empty because
     * get(0) is read first.
     */
    public void parseDeleteRoleData(List<WeightEntity> weightEntities) {
        ArrayList<String> newDateList = new ArrayList<String>();
        String tmpDate = TimeUtil.dateFormatChange(weightEntities.get(0).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        newDateList.add(tmpDate);
        for (int i = 0; i < weightEntities.size(); i++) {

            String newDate = TimeUtil.dateFormatChange(weightEntities.get(i).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (!newDateList.contains(newDate)) {
                newDateList.add(newDate);
            }

        }
        parseLocalRoleData(weightEntities.get(0).getRole_id(), newDateList);
    }


    /**
     * Inserts or updates each record matched by role id and weight time; it does not rebuild day
     * or week aggregates. With isNotify true it always broadcasts. With false it broadcasts only
     * for a non-empty batch when roloeIndex points at the last entry of roloes, then clears that
     * batch state, so intermediate roles of a multi-role download stay silent.
     */
    public void parseRoleData(List<WeightEntity> weightEntities, boolean isNotify) {
        for (int i = 0; i < weightEntities.size(); i++) {
            WeightEntity tmp = mRoleDataDBUtil.findRoleDataByRoleIdAndTime(weightEntities.get(i).getRole_id(), weightEntities.get(i).getWeight_time());
            if (tmp == null) {
                mRoleDataDBUtil.createRoleData(weightEntities.get(i));
            } else {
                mRoleDataDBUtil.modifyRoleDataByTime(weightEntities.get(i));
            }

        }

        if (!isNotify) {
            if (weightEntities.size() > 0 && getRoloes() != null && getRoloeIndex() == (getRoloes().size() - 1)) {

                notifyDataChange();
                setRoloeIndex(0);
                setRoloes(null);
            }
        } else {
            notifyDataChange();
        }


    }


    /**
     * Reverses the caller's list in place, so the caller sees it reversed afterwards. Each date
     * gets its day row rebuilt, and a date joins the week list when it falls outside the previous
     * date's week, so dates in weeks A, A, B yield two week rebuilds. Day rows are rebuilt before
     * weeks because each week row averages day rows. Nothing is rebuilt or broadcast for an empty
     * list.
     */
    public void parseLocalRoleData(int roleId, ArrayList<String> newDateList) {

        String tmpDate = "";
        if (!newDateList.isEmpty()) {
            Collections.reverse(newDateList);
            ArrayList<String> newWeekList = new ArrayList<String>();
            newWeekList.add(newDateList.get(0));

            tmpDate = newDateList.get(0);
            for (int i = 0; i < newDateList.size(); i++) {
                parseLocalRoleDataDay(roleId, newDateList.get(i));
                if (!TimeUtil.isSameWeek(tmpDate, newDateList.get(i))) {
                    newWeekList.add(newDateList.get(i));
                }
                tmpDate = newDateList.get(i);
            }

            for (int j = 0; j < newWeekList.size(); j++) {
                parseLocalRoleDataWeek(roleId, newWeekList.get(j));
            }

            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mLocalBroadcastManager.sendBroadcast(new Intent(UPDATE_DATA_FNISH));
        }
    }


    public void notifyDataChange() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process with
        // UPDATE_DATA_FNISH get it.
        LocalBroadcastManager m = LocalBroadcastManager.getInstance(context);
        m.sendBroadcast(new Intent(UPDATE_DATA_FNISH));
    }

    /**
     * Averages the day rows of the week containing date; the second element of TimeUtil's range is
     * both the week row's time and its lookup key. A week with no day rows left has its row
     * removed. A week value is thus a mean of daily means: a day with three readings weighs the
     * same as a day with one.
     */
    public void parseLocalRoleDataWeek(int roleId, String date) {

        String dateInfos[] = TimeUtil.getWeekDateRange(date);
        ArrayList<WeightEntity> weekLocaList = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleId, dateInfos[0], dateInfos[1]);
        WeightEntity weekDataInfo;
        if (!weekLocaList.isEmpty()) {
            weekDataInfo = compute(new ArrayList<WeightEntity>(), weekLocaList, date, roleId);
            weekDataInfo.setWeight_time(dateInfos[1]);
            if (weekDataInfo != null) {
                boolean isNew = mRoleDataWeekDBUtil.findRoleDataWeekByTimeAndRoleId(dateInfos[1], roleId) == null;
                if (isNew) {
                    mRoleDataWeekDBUtil.createRoleDataWeek(weekDataInfo);
                } else {
                    mRoleDataWeekDBUtil.modifyRoleDataWeek(weekDataInfo);

                }
            }
        } else {
            mRoleDataWeekDBUtil.removeRoleDataWeekByTimeAndRoleId(dateInfos[1], roleId);
        }

    }

    /**
     * Averages every raw reading of the role on date into one day row keyed by date, inserting it
     * if new and updating it otherwise; a date with no raw readings left has its day row removed.
     */
    public void parseLocalRoleDataDay(int roleId, String date) {
        ArrayList<WeightEntity> dayLocaList = mRoleDataDBUtil.findDayRoleDataAllByRoleIdAndTime(roleId, date);
        WeightEntity weightEntity;
        if (!dayLocaList.isEmpty()) {
            weightEntity = compute(new ArrayList<WeightEntity>(), dayLocaList, date, roleId);
            if (weightEntity != null) {
                boolean isNew = mRoledataDayDBUtil.findRoleDataDay(date, roleId) == null;

                if (isNew) {
                    mRoledataDayDBUtil.createRoleDataDay(weightEntity);
                } else {
                    mRoledataDayDBUtil.modifyRoleDataDay(weightEntity);
                }
            }
        } else {

            mRoledataDayDBUtil.removeRoleDataDayByTimeAndRoleId(date, roleId);
        }


    }


    /**
     * Averages each measure separately over tmpList and locaList, skipping exact zeros so a
     * reading lacking a measure does not drag its mean down: weights 60, 0 and 62 give 61.
     * Negative values such as an axunge of -1 are not zero and are averaged in. A measure with no
     * non-zero value stays 0. The result carries newDate, the account id from preferences and
     * roleId, with other fields left at their defaults.
     */
    private WeightEntity compute(ArrayList<WeightEntity> tmpList, ArrayList<WeightEntity> locaList, String newDate, int roleId) {
        ArrayList<Float> weightList = new ArrayList<Float>();
        ArrayList<Float> bmiList = new ArrayList<Float>();
        ArrayList<Float> axungeList = new ArrayList<Float>();
        ArrayList<Float> boneList = new ArrayList<Float>();
        ArrayList<Float> muscleList = new ArrayList<Float>();
        ArrayList<Float> waterList = new ArrayList<Float>();
        ArrayList<Float> metabolismList = new ArrayList<Float>();
        ArrayList<Float> body_ageList = new ArrayList<Float>();
        ArrayList<Float> visceraList = new ArrayList<Float>();

        int count;
        // Both callers pass a new empty list, so in this class only locaList contributes; tmpList
        // rows count only when its first row's id is non-zero, and a zero id with an empty
        // locaList returns null.
        if (!tmpList.isEmpty()) {

            if (tmpList.get(0).getId() == 0) {
                if (locaList.size() == 0) {
                    return null;
                }
            } else {
                count = tmpList.size();
                for (int i = 0; i < count; i++) {
                    if (Float.compare(tmpList.get(i).getWeight(), 0) != 0) {
                        weightList.add(tmpList.get(i).getWeight());
                    }

                    if (Float.compare(tmpList.get(i).getBmi(), 0) != 0) {
                        bmiList.add(tmpList.get(i).getBmi());
                    }
                    if (Float.compare(tmpList.get(i).getAxunge(), 0) != 0) {
                        axungeList.add(tmpList.get(i).getAxunge());
                    }
                    if (Float.compare(tmpList.get(i).getBone(), 0) != 0) {
                        boneList.add(tmpList.get(i).getBone());
                    }
                    if (Float.compare(tmpList.get(i).getMuscle(), 0) != 0) {
                        muscleList.add(tmpList.get(i).getMuscle());
                    }
                    if (Float.compare(tmpList.get(i).getWater(), 0) != 0) {
                        waterList.add(tmpList.get(i).getWater());
                    }
                    if (Float.compare(tmpList.get(i).getMetabolism(), 0) != 0) {
                        metabolismList.add(tmpList.get(i).getMetabolism());
                    }
                    if (Float.compare(tmpList.get(i).getBody_age(), 0) != 0) {
                        body_ageList.add(tmpList.get(i).getBody_age());
                    }

                    if (Float.compare(tmpList.get(i).getViscera(), 0) != 0) {
                        visceraList.add(tmpList.get(i).getViscera());
                    }

                }
            }
        }

        if (!locaList.isEmpty()) {
            count = locaList.size();
            for (int i = 0; i < count; i++) {
                if (Float.compare(locaList.get(i).getWeight(), 0) != 0) {
                    weightList.add(locaList.get(i).getWeight());
                }

                if (Float.compare(locaList.get(i).getBmi(), 0) != 0) {
                    bmiList.add(locaList.get(i).getBmi());
                }
                if (Float.compare(locaList.get(i).getAxunge(), 0) != 0) {
                    axungeList.add(locaList.get(i).getAxunge());
                }
                if (Float.compare(locaList.get(i).getBone(), 0) != 0) {
                    boneList.add(locaList.get(i).getBone());
                }
                if (Float.compare(locaList.get(i).getMuscle(), 0) != 0) {
                    muscleList.add(locaList.get(i).getMuscle());
                }
                if (Float.compare(locaList.get(i).getWater(), 0) != 0) {
                    waterList.add(locaList.get(i).getWater());
                }
                if (Float.compare(locaList.get(i).getMetabolism(), 0) != 0) {
                    metabolismList.add(locaList.get(i).getMetabolism());
                }
                if (Float.compare(locaList.get(i).getBody_age(), 0) != 0) {
                    body_ageList.add(locaList.get(i).getBody_age());
                }
                if (Float.compare(locaList.get(i).getViscera(), 0) != 0) {
                    visceraList.add(locaList.get(i).getViscera());
                }
            }
        }

        float weightSum = 0;
        float bmiSum = 0;
        float bodyFatSum = 0;
        float boneSum = 0;
        float muscleSum = 0;
        float waterSum = 0;
        float metabolismSum = 0;
        float bodyAgeSum = 0;
        float visceraSum = 0;


        WeightEntity dayDataInfo = new WeightEntity();

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Forcing '.' keeps the formatted mean parseable by Float.parseFloat under locales whose
        // decimal separator is a comma.
        dfs.setDecimalSeparator('.');
        // DecimalFormat rounds with its default half-even mode, so each mean is cut to two
        // decimals before being parsed back to a float.
        DecimalFormat format = new DecimalFormat("##0.00",dfs);

        if (!weightList.isEmpty()) {
            for (int i = 0; i < weightList.size(); i++) {
                weightSum += weightList.get(i);
            }
            dayDataInfo.setWeight(Float.parseFloat(format.format(weightSum / weightList.size())));
        } else {
            dayDataInfo.setWeight(0);
        }
        if (!bmiList.isEmpty()) {
            for (int i = 0; i < bmiList.size(); i++) {
                bmiSum += bmiList.get(i);
            }
            dayDataInfo.setBmi((Float.parseFloat(format.format(bmiSum / bmiList.size()))));
        } else {
            dayDataInfo.setBmi(0);
        }

        if (!axungeList.isEmpty()) {
            for (int i = 0; i < axungeList.size(); i++) {
                bodyFatSum += axungeList.get(i);
            }
            dayDataInfo.setAxunge((Float.parseFloat(format.format(bodyFatSum / axungeList.size()))));
        } else {
            dayDataInfo.setAxunge(0);
        }

        if (!boneList.isEmpty()) {
            for (int i = 0; i < boneList.size(); i++) {
                boneSum += boneList.get(i);
            }
            dayDataInfo.setBone((Float.parseFloat(format.format(boneSum / boneList.size()))));
        } else {
            dayDataInfo.setBone(0);
        }

        if (!muscleList.isEmpty()) {
            for (int i = 0; i < muscleList.size(); i++) {
                muscleSum += muscleList.get(i);
            }
            dayDataInfo.setMuscle((Float.parseFloat(format.format(muscleSum / muscleList.size()))));
        } else {
            dayDataInfo.setMuscle(0);
        }
        if (!waterList.isEmpty()) {
            for (int i = 0; i < waterList.size(); i++) {
                waterSum += waterList.get(i);
            }
            dayDataInfo.setWater((Float.parseFloat(format.format(waterSum / waterList.size()))));
        } else {
            dayDataInfo.setWater(0);
        }
        if (!metabolismList.isEmpty()) {
            for (int i = 0; i < metabolismList.size(); i++) {
                metabolismSum += metabolismList.get(i);
            }
            dayDataInfo.setMetabolism((Float.parseFloat(format.format(metabolismSum / metabolismList.size()))));
        } else {
            dayDataInfo.setMetabolism(0);
        }

        if (!body_ageList.isEmpty()) {
            for (int i = 0; i < body_ageList.size(); i++) {
                bodyAgeSum += body_ageList.get(i);
            }
            dayDataInfo.setBody_age((Float.parseFloat(format.format(bodyAgeSum / body_ageList.size()))));
        } else {
            dayDataInfo.setBody_age(0);
        }


        if (!visceraList.isEmpty()) {
            for (int i = 0; i < visceraList.size(); i++) {
                visceraSum += visceraList.get(i);
            }
            dayDataInfo.setViscera((Float.parseFloat(format.format(visceraSum / visceraList.size()))));
        } else {
            dayDataInfo.setViscera(0);
        }


        dayDataInfo.setWeight_time(newDate);
        dayDataInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        dayDataInfo.setRole_id(roleId);
        // Day and week rows get the same sync time literal that csWeightRoleDataInfo gives new raw
        // records.
        dayDataInfo.setSync_time("0000-00-00 00:00:00");

        return dayDataInfo;
    }

}
