/*
 * Persists the app's current account, scale, roles, weight readings, request header, category and
 * product data and several state flags in one private SharedPreferences file named by SP_NAME.
 * Entity setters write each field under its own string key through setValue, turning numbers into
 * text, and the matching getters read them back through getValue and parse them, mostly falling
 * back to "0" for missing keys. JSON-shaped data goes through Gson instead. Integer and boolean
 * flags use their own typed keys with putInt and putBoolean. The preferences and editor are static
 * fields filled by the constructor, so every instance reads and writes through the ones the newest
 * constructor created.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Reached through getInstance or built directly; all instances share the static preferences and
 * editor below, while getUser_agent and getVersionName use the context kept by the instance.
 */
public class PrefsUtil {
    public static final String TAG = "PrefsUtil";
    /**
     * Created lazily by getInstance and kept in a static field, so the context passed on the first
     * call is the one it holds.
     */
    private static PrefsUtil instance;
    /**
     * 新用户
     */
    public static final int STATE_DEFAULT = 0;//NEW
    /**
     * 第一次点击应用，进行闪屏页
     */
    public static final int STATE_OPEN_APP_FIRST = 1;//进行闪屏页
    /**
     * 第一次点击应用，进行登录页
     */
    public static final int STATE_LOGIN_APP_FIRST = 2;//进行登录页

    /**
     * 蓝牙未绑定
     */
    public static final int STATE_BLUETOOTH_UNBOUND = 0;
    /**
     * 蓝牙已绑定
     */
    public static final int STATE_BLUETOOTH_BOUND = 1;

    /**
     * 当前默认接入方式，默认为移动网络
     */
    public static final int STATE_NETWORK_DEFAULT = 0;
    /**
     * 当前默认为WiFi接入方式
     */
    public static final int STATE_NETWORK_WIFI = 1;
    /**
     * 当前推送为新消息状态
     */
    public static final int STATE_PUSH_NEW = 0;
    /**
     * 当前推送为已读消息取消状态
     */
    public static final int STATE_PUSH_OPENED = 1;

    /**
     * 公制
     */
    public static final int METRIC = 1400;
    /**
     * 斤
     */
    public static final int JIN = 1402;
    /**
     * 英制
     */
    public static final int INCH = 1401;
    /**
     * 英石
     */
    public static final int ST = 1403;

    /**
     * File name for every value this class reads or writes; opened with MODE_PRIVATE in the
     * constructor.
     */
    public static final String SP_NAME = "solbevio";
    /**
     * Holds a colon-joined list of activity names; see setIsGuided and isGuided.
     */
    private static final String KEY_GUIDE_ACTIVITY = "cur_guide_view";
    /**
     * The flag keys here are written with putInt or putBoolean, so they must not be read through
     * getValue, whose getString call throws ClassCastException when a key holds a non-string
     * value.
     */
    private static final String KEY_APP_STATE = "cur_app_state";
    private static final String KEY_BLUETOOTH_STATE = "cur_bluetooth_state";
    private static final String KEY_NETWORK_STATE = "cur_network_state";
    private static final String KEY_PUSH_STATE = "cur_push_state";
    private static final String KEY_LENGTH_UNIT = "cur_length_int_set_unit";
    private static final String KEY_WEIGHT_UNIT = "cur_weight_int_set_unit";
    private static final String KEY_TOKEN_STATE = "cur_token_state";


    /**
     * Used only by getUser_agent and getVersionName to reach the package name and PackageManager.
     */
    private Context context;
    /**
     * Besides keeping the context, this reassigns the static preferences and editor, so
     * constructing any instance changes what every existing instance reads and writes through.
     */
    public PrefsUtil(Context context) {
        this.context = context;
        sprefer = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // One editor is reused for every write; each setter puts its value and commits at once.
        sp_edit = sprefer.edit();

    }

    /**
     * Static, so they stay null until the first PrefsUtil is constructed; every accessor checks
     * for null and then returns its default or skips the write.
     */
    private static SharedPreferences sprefer = null;
    private static SharedPreferences.Editor sp_edit = null;

    /**
     * The first call creates the instance with its context; later calls return that same instance
     * and ignore the context they pass.
     */
    public static PrefsUtil getInstance(Context context) {
        if(instance == null) {
            instance = new PrefsUtil(context);
        }
        return instance;
    }

    /**
     * 通用设置存储区
     */
    public void setAccountInfo(AccountInfo entity) {
        // Numbers are stored as strings, so getAccountInfo must parse them back; a key that holds
        // text that is not a number makes Integer.parseInt throw NumberFormatException. The
        // password is kept only as the MD5 that the login message sends, never in plain text.
        setValue("cur_account_id", "" + entity.getId());
        // A numeric field becomes its decimal text, e.g. a company id of 12 is stored as "12" and
        // parsed back by getAccountInfo.
        setValue("cur_account_company_id", "" + entity.getCompany_id());
        setValue("cur_account_email", entity.getEmail());
        // A null password is passed on as null, and the Android editor treats putString with null
        // like remove, so getAccountInfo then reads the default "0".
        setValue("cur_account_password", entity.getPassword() == null ? null : StandardUtil.md5(entity.getPassword()));
        setValue("cur_account_qq", entity.getQq());
        setValue("cur_account_sina_blog", entity.getSina_blog());
        setValue("cur_account_phone", entity.getPhone());
        setValue("cur_account_grade_id", "" + entity.getGrade_id());
        setValue("cur_account_day", "" + entity.getDays());
        setValue("cur_account_last_login", entity.getLast_login());
    }

    /**
     * When nothing has been saved, every field reads the default "0", so text fields such as email
     * come back as the string "0" and not as null or empty. The password comes back as the MD5
     * that setAccountInfo stored.
     */
    public AccountInfo getAccountInfo() {
        // Builds a fresh AccountInfo on each call, so changing the returned object does not touch
        // what is stored until setAccountInfo is called with it.
        AccountInfo entity = new AccountInfo();
        entity.setId(Integer.parseInt(getValue("cur_account_id", "0")));
        entity.setCompany_id(Integer.parseInt(getValue("cur_account_company_id", "0")));
        entity.setEmail(getValue("cur_account_email", "0"));
        entity.setPassword(getValue("cur_account_password","0"));
        entity.setPhone(getValue("cur_account_phone","0"));
        entity.setQq(getValue("cur_account_qq","0"));
        entity.setSina_blog(getValue("cur_account_sina_blog", "0"));
        entity.setGrade_id(Integer.parseInt(getValue("cur_account_grade_id","0")));
        entity.setLast_login(getValue("cur_account_last_login","0"));
        entity.setDays(Integer.parseInt(getValue("cur_account_day", "0")));
        return entity;
    }

    /**
     * 通用设置存储区
     */
    public void setScale(ScaleInfo entity) {
        // Writes nine keys prefixed cur_scale_, one commit each; getScale reads the same nine,
        // parsing id, type, product, account and version as ints.
        setValue("cur_scale_id", "" + entity.getId());
        setValue("cur_scale_account_id", "" + entity.getAccount_id());
        setValue("cur_scale_name", entity.getName());
        setValue("cur_scale_mac", "" + entity.getMac());
        setValue("cur_scale_type_id", "" + entity.getType_id());
        setValue("cur_scale_last_time", "" + entity.getLast_time());
        setValue("cur_scale_product_id", "" + entity.getProduct_id());
        setValue("cur_scale_version", "" + entity.getVersion());
        setValue("cur_scale_procotalType", ""+entity.getProcotalType());
    }

    /**
     * Without a saved scale, ids and version read as 0, and name, MAC, last time and protocol type
     * read as the string "0".
     */
    public ScaleInfo getScale() {
        ScaleInfo entity = new ScaleInfo();
        entity.setId(Integer.parseInt(getValue("cur_scale_id","0")));
        entity.setName(getValue("cur_scale_name","0"));
        entity.setMac(getValue("cur_scale_mac","0"));
        entity.setType_id(Integer.parseInt(getValue("cur_scale_type_id","0")));
        entity.setProduct_id(Integer.parseInt(getValue("cur_scale_product_id","0")));
        entity.setLast_time(getValue("cur_scale_last_time","0"));
        entity.setAccount_id(Integer.parseInt(getValue("cur_scale_account_id","0")));
        entity.setVersion(Integer.parseInt(getValue("cur_scale_version","0")));
        entity.setProcotalType(getValue("cur_scale_procotalType","0"));
        return entity;
    }

/**
     * 通用设置存储区
     *
     */
    public void setIndex(String indexName, int indexType) {
        // Stores any int under a key the caller picks, as decimal text, e.g. setIndex("tab", 3)
        // saves "3".
        setValue(indexName, "" + indexType);
    }

    /**
     * Returns 0 when the key was never set; a key holding non-numeric text throws
     * NumberFormatException.
     */
    public int getIndex(String indexName) {
        return Integer.parseInt(getValue(indexName,"0"));
    }

    /**
     * 设置当前角色信息
     *
     */
    public void setRoleInfo(RoleInfo entity) {
        // Keys prefixed cur_role_ hold the current role; setMainRoleInfo and setVisitorRoleInfo
        // keep separate copies under cur_main_role_ and vis_role_, so writing one leaves the
        // others unchanged.
        setValue("cur_role_id", "" + entity.getId());
        setValue("cur_role_account_id", "" + entity.getAccount_id());
        setValue("cur_role_nickname", entity.getNickname());
        setValue("cur_role_height", "" + entity.getHeight());
        setValue("cur_role_sex", "" + entity.getSex());
        setValue("cur_role_birthday", "" + entity.getBirthday());
        setValue("cur_role_create_time", "" + entity.getCreate_time());
        setValue("cur_role_modify_time", entity.getModify_time());
        setValue("cur_role_current_state", "" + entity.getCurrent_state());
        setValue("cur_role_period_time", "" + entity.getPeriod_time());
        setValue("cur_role_icon_image_path", "" + entity.getIcon_image_path());
        setValue("cur_role_icon_image_create_time", "" + entity.getIcon_image_create_time());
        setValue("cur_role_sync_time", "" + entity.getSync_time());
        setValue("cur_role_weight_goal", "" + entity.getWeight_goal());
    }

    /**
     * Height and current state are parsed as ints and the weight goal as a float; the other fields
     * come back as the stored text or "0".
     */
    public RoleInfo getRoleInfo() {
        RoleInfo entity = new RoleInfo();
        entity.setId(Integer.parseInt(getValue("cur_role_id", "0")));
        entity.setAccount_id(Integer.parseInt(getValue("cur_role_account_id", "0")));
        entity.setNickname(getValue("cur_role_nickname", "0"));
        entity.setHeight(Integer.parseInt(getValue("cur_role_height", "0")));
        entity.setSex(getValue("cur_role_sex", "0"));
        entity.setBirthday(getValue("cur_role_birthday", "0"));
        entity.setCreate_time(getValue("cur_role_create_time", "0"));
        entity.setModify_time(getValue("cur_role_modify_time", "0"));
        entity.setCurrent_state(Integer.parseInt(getValue("cur_role_current_state", "0")));
        entity.setPeriod_time(getValue("cur_role_period_time", "0"));
        entity.setIcon_image_path(getValue("cur_role_icon_image_path", "0"));
        entity.setIcon_image_create_time(getValue("cur_role_icon_image_create_time", "0"));
        entity.setSync_time(getValue("cur_role_sync_time", "0"));
        // A goal saved as "55.5" parses back to 55.5; a missing key gives 0.0.
        entity.setWeight_goal(Float.parseFloat(getValue("cur_role_weight_goal", "0")));
        return entity;
    }

    /**
     * 获取游客的角色信息
     */
    public RoleInfo getVisitorRoleInfo() {
        // Mirrors getRoleInfo over the vis_role_ keys and also restores the skip flag, which only
        // the visitor copy keeps.
        RoleInfo entity = new RoleInfo();
        entity.setId(Integer.parseInt(getValue("vis_role_id", "0")));
        entity.setAccount_id(Integer.parseInt(getValue("vis_role_account_id", "0")));
        entity.setNickname(getValue("vis_role_nickname", "0"));
        entity.setHeight(Integer.parseInt(getValue("vis_role_height", "0")));
        entity.setSex(getValue("vis_role_sex", "0"));
        entity.setBirthday(getValue("vis_role_birthday", "0"));
        entity.setCreate_time(getValue("vis_role_create_time", "0"));
        entity.setModify_time(getValue("vis_role_modify_time", "0"));
        entity.setCurrent_state(Integer.parseInt(getValue("vis_role_current_state", "0")));
        entity.setPeriod_time(getValue("vis_role_period_time", "0"));
        entity.setIcon_image_path(getValue("vis_role_icon_image_path", "0"));
        entity.setIcon_image_create_time(getValue("vis_role_icon_image_create_time", "0"));
        entity.setSync_time(getValue("vis_role_sync_time", "0"));
        entity.setWeight_goal(Float.parseFloat(getValue("vis_role_weight_goal", "0")));
        // The skip flag reads 0 when setVisitorRoleInfo has never run.
        entity.setIsSkip(Integer.parseInt(getValue("vis_role_isskip", "0")));
        return entity;
    }

    /***
     * 保存游客绑定成员的信息
     */
    public void setVisitorRoleInfo(RoleInfo entity) {
        // Writes fifteen keys, one commit per key, matching the fifteen that getVisitorRoleInfo
        // reads.
        setValue("vis_role_id", "" + entity.getId());
        setValue("vis_role_account_id", "" + entity.getAccount_id());
        setValue("vis_role_nickname", entity.getNickname());
        setValue("vis_role_height", "" + entity.getHeight());
        setValue("vis_role_sex", "" + entity.getSex());
        setValue("vis_role_birthday", "" + entity.getBirthday());
        setValue("vis_role_create_time", "" + entity.getCreate_time());
        setValue("vis_role_modify_time", entity.getModify_time());
        setValue("vis_role_current_state", "" + entity.getCurrent_state());
        setValue("vis_role_period_time", "" + entity.getPeriod_time());
        setValue("vis_role_icon_image_path", "" + entity.getIcon_image_path());
        setValue("vis_role_icon_image_create_time", "" + entity.getIcon_image_create_time());
        setValue("vis_role_sync_time", "" + entity.getSync_time());
        setValue("vis_role_weight_goal", "" + entity.getWeight_goal());
        setValue("vis_role_isskip", "" + entity.getIsSkip());
    }

    /**
     * 保存游客的称重数据
     */
    public void setVisitorWeight(WeightEntity entity) {
        // Writes eighteen keys prefixed cur_visitor_; besides the fourteen fields setRoleData
        // keeps, it stores age, the isOKOKV15 flag, the scale weight text and the scale property.
        setValue("cur_visitor_data_id", ""+entity.getId());
        setValue("cur_visitor_data_weight", ""+entity.getWeight());
        setValue("cur_visitor_data_data_time", ""+entity.getWeight_time());
        setValue("cur_visitor_data_bmi", ""+entity.getBmi());
        setValue("cur_visitor_data_axunge", ""+entity.getAxunge());
        setValue("cur_visitor_data_bone", ""+entity.getBone());
        setValue("cur_visitor_data_muscle", ""+entity.getMuscle());
        setValue("cur_visitor_data_water", ""+entity.getWater());
        setValue("cur_visitor_data_metabolism", ""+entity.getMetabolism());
        setValue("cur_visitor_data_body_age", ""+entity.getBody_age());
        setValue("cur_visitor_data_viscera", ""+entity.getViscera());
        setValue("cur_visitor_data_account_id", ""+entity.getAccount_id());
        setValue("cur_visitor_data_role_id", ""+entity.getRole_id());
        setValue("cur_visitor_data_sync_time", ""+entity.getSync_time());
        setValue("cur_visitor_data_age", "" + entity.getAge());
        setValue("cur_visitor_isOKOKV15", "" + entity.getIsOKOKV15());
        // Passed as given rather than through "" +, so a null scale weight removes the key and
        // getVisitorWeight then returns the empty-string default.
        setValue("cur_visitor_data_scaleweight", entity.getScaleWeight());
        // Stored as decimal text and read back with Byte.parseByte, which accepts only -128 to
        // 127.
        setValue("cur_visitor_data_scaleproperty", "" + entity.getScaleProperty());
    }

    /**
     * 获取游客的称重数据
     */
    public WeightEntity getVisitorWeight() {
        // Float fields parse from their stored text, e.g. a weight saved as "62.3" comes back as
        // 62.3f; with nothing saved, numbers read 0 and most text fields read "0".
        WeightEntity entity = new WeightEntity();
        entity.setSync_time(getValue("cur_visitor_data_sync_time", "0"));
        entity.setId(Integer.parseInt(getValue("cur_visitor_data_id", "0")));
        entity.setAccount_id(Integer.parseInt(getValue("cur_visitor_data_account_id", "0")));
        entity.setRole_id(Integer.parseInt(getValue("cur_visitor_data_role_id", "0")));
        entity.setWeight(Float.parseFloat(getValue("cur_visitor_data_weight", "0")));
        entity.setBmi(Float.parseFloat(getValue("cur_visitor_data_bmi", "0")));
        entity.setAxunge(Float.parseFloat(getValue("cur_visitor_data_axunge", "0")));
        entity.setBone(Float.parseFloat(getValue("cur_visitor_data_bone", "0")));
        entity.setMuscle(Float.parseFloat(getValue("cur_visitor_data_muscle", "0")));
        entity.setWater(Float.parseFloat(getValue("cur_visitor_data_water", "0")));
        entity.setMetabolism(Float.parseFloat(getValue("cur_visitor_data_metabolism", "0")));
        entity.setBody_age(Float.parseFloat(getValue("cur_visitor_data_body_age", "0")));
        entity.setViscera(Float.parseFloat(getValue("cur_visitor_data_viscera", "0")));
        entity.setWeight_time(getValue("cur_visitor_data_data_time", "0"));
        entity.setAge(Integer.parseInt(getValue("cur_visitor_data_age", "0")));
        entity.setIsOKOKV15(Integer.parseInt(getValue("cur_visitor_isOKOKV15", "0")));
        // Unlike the other fields, the default here is the empty string.
        entity.setScaleWeight(getValue("cur_visitor_data_scaleweight", ""));
        entity.setScaleProperty(Byte.parseByte(getValue("cur_visitor_data_scaleproperty", "0")));
        return entity;
    }

    /**
     * 设置主角色信息
     *
     */
    public void setMainRoleInfo(RoleInfo entity) {
        // Same fourteen fields as setRoleInfo, under cur_main_role_ keys.
        setValue("cur_main_role_id", "" + entity.getId());
        setValue("cur_main_role_account_id", "" + entity.getAccount_id());
        setValue("cur_main_role_nickname", entity.getNickname());
        setValue("cur_main_role_height", "" + entity.getHeight());
        setValue("cur_main_role_sex", "" + entity.getSex());
        setValue("cur_main_role_birthday", "" + entity.getBirthday());
        setValue("cur_main_role_create_time", "" + entity.getCreate_time());
        setValue("cur_main_role_modify_time", entity.getModify_time());
        setValue("cur_main_role_current_state", "" + entity.getCurrent_state());
        setValue("cur_main_role_period_time", "" + entity.getPeriod_time());
        setValue("cur_main_role_icon_image_path", "" + entity.getIcon_image_path());
        setValue("cur_main_role_icon_image_create_time", "" + entity.getIcon_image_create_time());
        setValue("cur_main_role_sync_time", "" + entity.getSync_time());
        setValue("cur_main_role_weight_goal", "" + entity.getWeight_goal());
    }

    /**
     * Reads back what setMainRoleInfo stored, with the same parsing and "0" defaults as
     * getRoleInfo.
     */
    public RoleInfo getMainRoleInfo() {
        RoleInfo entity = new RoleInfo();
        entity.setId(Integer.parseInt(getValue("cur_main_role_id", "0")));
        entity.setAccount_id(Integer.parseInt(getValue("cur_main_role_account_id", "0")));
        entity.setNickname(getValue("cur_main_role_nickname", "0"));
        entity.setHeight(Integer.parseInt(getValue("cur_main_role_height", "0")));
        entity.setSex(getValue("cur_main_role_sex", "0"));
        entity.setBirthday(getValue("cur_main_role_birthday", "0"));
        entity.setCreate_time(getValue("cur_main_role_create_time", "0"));
        entity.setModify_time(getValue("cur_main_role_modify_time", "0"));
        entity.setCurrent_state(Integer.parseInt(getValue("cur_main_role_current_state", "0")));
        entity.setPeriod_time(getValue("cur_main_role_period_time", "0"));
        entity.setIcon_image_path(getValue("cur_main_role_icon_image_path", "0"));
        entity.setIcon_image_create_time(getValue("cur_main_role_icon_image_create_time", "0"));
        entity.setSync_time(getValue("cur_main_role_sync_time", "0"));
        entity.setWeight_goal(Float.parseFloat(getValue("cur_main_role_weight_goal", "0")));
        return entity;
    }

    /**
     * 设置当前角色的一笔称重数据
     *
     */
    public void setRoleData(WeightEntity entity) {
        // Keeps a single weight record for the current role; each call overwrites all fourteen
        // cur_role_data_ keys.
        setValue("cur_role_data_id", ""+entity.getId());
        setValue("cur_role_data_weight", ""+entity.getWeight());
        setValue("cur_role_data_data_time", ""+entity.getWeight_time());
        setValue("cur_role_data_bmi", ""+entity.getBmi());
        setValue("cur_role_data_axunge", ""+entity.getAxunge());
        setValue("cur_role_data_bone", ""+entity.getBone());
        setValue("cur_role_data_muscle", ""+entity.getMuscle());
        setValue("cur_role_data_water", ""+entity.getWater());
        setValue("cur_role_data_metabolism", ""+entity.getMetabolism());
        setValue("cur_role_data_body_age", ""+entity.getBody_age());
        setValue("cur_role_data_viscera", ""+entity.getViscera());
        setValue("cur_role_data_account_id", ""+entity.getAccount_id());
        setValue("cur_role_data_role_id", ""+entity.getRole_id());
        setValue("cur_role_data_sync_time", ""+entity.getSync_time());
    }

    /**
     * Sync time and weight time come back as text, the id, account id and role id as ints, and the
     * body measurements as floats.
     */
    public WeightEntity getRoleData() {
        WeightEntity entity = new WeightEntity();
        entity.setSync_time(getValue("cur_role_data_sync_time", "0"));
        entity.setId(Integer.parseInt(getValue("cur_role_data_id", "0")));
        entity.setAccount_id(Integer.parseInt(getValue("cur_role_data_account_id", "0")));
        entity.setRole_id(Integer.parseInt(getValue("cur_role_data_role_id", "0")));
        entity.setWeight(Float.parseFloat(getValue("cur_role_data_weight", "0")));
        entity.setBmi(Float.parseFloat(getValue("cur_role_data_bmi", "0")));
        entity.setAxunge(Float.parseFloat(getValue("cur_role_data_axunge", "0")));
        entity.setBone(Float.parseFloat(getValue("cur_role_data_bone", "0")));
        entity.setMuscle(Float.parseFloat(getValue("cur_role_data_muscle", "0")));
        entity.setWater(Float.parseFloat(getValue("cur_role_data_water", "0")));
        entity.setMetabolism(Float.parseFloat(getValue("cur_role_data_metabolism", "0")));
        entity.setBody_age(Float.parseFloat(getValue("cur_role_data_body_age", "0")));
        entity.setViscera(Float.parseFloat(getValue("cur_role_data_viscera", "0")));
        entity.setWeight_time(getValue("cur_role_data_data_time", "0"));
        return entity;
    }


    /**
     * 接口返回的token_Head 存入本地
     *
     * @param headInfo 请求头信息
     */
    public void setHeadInfo(HeadInfo headInfo) {
        // Token, expiry time, device id and user agent go under cur_head_ keys; the last three are
        // stored as given, so a null one removes its key.
        setValue("cur_head_token", "" + headInfo.getToken());
        setValue("cur_head_token_expirytime", headInfo.getToken_expirytime());
        setValue("cur_head_device_id", headInfo.getDevice_id());
        setValue("cur_head_user_agent", headInfo.getUser_agent());
    }

    /**
     * 获取存储在本地的token_Head
     */
    public HeadInfo getHeadInfo() {
        // Missing header values read as empty strings rather than "0", unlike the entity getters
        // above.
        HeadInfo headInfo = new HeadInfo();
        headInfo.setToken(getValue("cur_head_token", ""));
        headInfo.setToken_expirytime(getValue("cur_head_token_expirytime", ""));
        headInfo.setDevice_id(getValue("cur_head_device_id", ""));
        headInfo.setUser_agent(getValue("cur_head_user_agent", ""));
        return headInfo;
    }

    /**
     * 当前分类信息
     *
     * @param categoryInfo 分类信息
     */
    public void setCategoryInfo(JsonCategoryInfo categoryInfo) {
        // The whole category object becomes one JSON string under cur_categoryInfo, replacing any
        // earlier value.
        Gson gson = new Gson();
        String info = gson.toJson(categoryInfo);
        setValue("cur_categoryInfo", info);
    }

    /**
     * 分类
     */
    public JsonCategoryInfo getCategoryInfo() {
        Gson gson = new Gson();
        // Default null: if nothing was saved, Gson.fromJson receives null and returns null, so
        // callers must handle a null category.
        String info = getValue("cur_categoryInfo", null);
        JsonCategoryInfo categoryInfo = gson.fromJson(info, JsonCategoryInfo.class);
        return categoryInfo;
    }

    public void setProductMap(Map<String, JsonProductInfo> map){
        Gson gson = new Gson();
        // Serializes the whole map to one JSON string; each call replaces the previously saved map
        // entirely.
        String info = gson.toJson(map, new TypeToken<Map<String,JsonProductInfo>>(){}.getType());
        setValue("cur_fproduct_info_map", info);
    }

    public Map<String, JsonProductInfo> getProductMap(){
        Gson gson = new Gson();
        // The "{}" default makes a never-saved map come back empty rather than null.
        String json = getValue("cur_fproduct_info_map", "{}");
        // The TypeToken carries the generic type so Gson builds JsonProductInfo values for each
        // entry instead of plain maps.
        Map<String, JsonProductInfo> map = gson.fromJson(json, new TypeToken<Map<String, JsonProductInfo>>(){}.getType());
        return map;
    }

    /**
     * 获取当前设备的user-agent+apk版本
     */
    public String getUser_agent() throws Exception{
        // Builds packageName/versionName (Android;model;release); for package a.b, version 2.1,
        // model M1 and release 12 the result is a.b/2.1 (Android;M1;12).
        String userAgent = context.getPackageName() + "/";
        // Any exception from getVersionName passes straight to the caller.
        String version = getVersionName();
        String model = " (Android;" + Build.MODEL;
        String osVersion = ";" + Build.VERSION.RELEASE + ")";
        return userAgent + version + model + osVersion;
    }

    /**
     * 获取应用版本名
     * @throws Exception
     */
    public String getVersionName() throws Exception {
        PackageManager pm = context.getPackageManager();
        // getPackageInfo throws NameNotFoundException when the package is not found, which this
        // method passes on through throws Exception.
        PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 判别是否为推送新消息
     */
    public int getPushstate() {
        if (sprefer != null) {
            // With no value saved, the push state reads as STATE_PUSH_OPENED, not STATE_PUSH_NEW.
            return sprefer.getInt(KEY_PUSH_STATE, STATE_PUSH_OPENED);
        }
        return STATE_PUSH_OPENED;
    }

    public void setPushstate(final int pushstate) {
        if (sp_edit != null) {
            sp_edit.putInt(KEY_PUSH_STATE, pushstate);
            // commit writes to storage before returning; every flag setter below follows the same
            // put-then-commit pattern.
            sp_edit.commit();
        }
    }

    /**
     * 更新当前使用的公英制信息
     * @param unit 长度单位
     */
    public void setIntLengthUnit(final int unit) {
        // Meant to be one of METRIC, INCH, JIN or ST; any int is stored without checking.
        if (sp_edit != null) {
            sp_edit.putInt(KEY_LENGTH_UNIT, unit);
            sp_edit.commit();
        }
    }

    /**
     * 判断当前使用的公英制信息
     */
    public int getIntLengthUnit() {
        if (sprefer != null) {
            // Defaults to METRIC (1400) until a unit is saved.
            return sprefer.getInt(KEY_LENGTH_UNIT, METRIC);
        }
        return METRIC;
    }

    /**
     * Uses its own key, so the weight unit can differ from the length unit; any int is stored as
     * given.
     */
    public void setIntWeightUnit(final int unit) {
        if (sp_edit != null) {
            sp_edit.putInt(KEY_WEIGHT_UNIT, unit);
            sp_edit.commit();
        }
    }

    public int getIntWeightUnit() {
        if (sprefer != null) {
            // Also defaults to METRIC, the same constant used for length.
            return sprefer.getInt(KEY_WEIGHT_UNIT, METRIC);
        }
        return METRIC;
    }

    /**
     * 判别新用户_首次进行应用
     */
    public int getAppstate() {
        // Values 0, 1 and 2 match STATE_DEFAULT, STATE_OPEN_APP_FIRST and STATE_LOGIN_APP_FIRST; 0
        // is returned when nothing is saved.
        if (sprefer != null) {
            return sprefer.getInt(KEY_APP_STATE, STATE_DEFAULT);
        }
        return STATE_DEFAULT;
    }

    public void setAppstate(final int stateNew) {
        if (sp_edit != null) {
            sp_edit.putInt(KEY_APP_STATE, stateNew);
            sp_edit.commit();
        }
    }


    /**
     * 判断 TOKEN 是否超时
     */
    public boolean isTokenOver() {
        // Reads false until setTokenOver(true) has been called.
        if (sprefer != null) {
            return sprefer.getBoolean(KEY_TOKEN_STATE, false);
        }
        return false;
    }

    /**
     * 更新 TOKEN 超时状态
     * @param isTokenOver 是否超时
     */
    public void setTokenOver(final boolean isTokenOver) {
        if (sp_edit != null) {
            sp_edit.putBoolean(KEY_TOKEN_STATE, isTokenOver);
            sp_edit.commit();
        }
    }

    /**
     * 判断当前界面是否显示过导读界面
     * @param className 当前 activity 名称
     * @return 是否曾经导读过
     */
    public boolean isGuided(String className) {
        boolean guided = false;
        if (className != null && !"".equalsIgnoreCase(className)) {
            // setIsGuided always adds a leading colon, so split turns ":A:B" into "", "A" and "B";
            // the empty element never matches because blank names are rejected above.
            String[] classNames = getValue(KEY_GUIDE_ACTIVITY, "").split(":");
            for (String name : classNames) {
                // Matching ignores case, so "MainActivity" and "mainactivity" count as the same
                // screen.
                if (className.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        // Reached only for null, empty or unlisted names.
        return guided;
    }

    /**
     * 记录 activity 已进行过 Guide 导读
     * @param className 当前 activity 名称
     */
    public void setIsGuided(String className) {
        if (className != null && !"".equalsIgnoreCase(className)) {
            String classNames = getValue(KEY_GUIDE_ACTIVITY, "");
            // Appends without checking for an existing entry, so marking the same name twice
            // stores it twice and isGuided still finds it; starting from "", marking A then B
            // leaves ":A:B".
            setValue(KEY_GUIDE_ACTIVITY, classNames + ":" + className);
        }
    }

    /**
     * 判别当前蓝牙绑定状态
     */
    public int getBluetoothState() {
        // Defaults to STATE_BLUETOOTH_UNBOUND (0) when nothing is saved.
        if(sprefer != null) {
            return sprefer.getInt(KEY_BLUETOOTH_STATE, STATE_BLUETOOTH_UNBOUND);
        }
        return STATE_BLUETOOTH_UNBOUND;
    }

    public void setBluetoothState(final int statusNew) {
       if(sp_edit != null) {
           sp_edit.putInt(KEY_BLUETOOTH_STATE, statusNew);
           sp_edit.commit();
       }
    }

    /**
     * Defaults to STATE_NETWORK_DEFAULT (0), the mobile-network setting, when nothing is saved.
     */
    public int getNetworkState() {
        if(sprefer != null) {
            return sprefer.getInt(KEY_NETWORK_STATE, STATE_NETWORK_DEFAULT);
        }
        return STATE_NETWORK_DEFAULT;
    }

    public void setNetworkState(final int statusNew) {
        if(sp_edit != null) {
            sp_edit.putInt(KEY_NETWORK_STATE, statusNew);
            sp_edit.commit();
        }
    }

    /**
     * Every string-keyed getter above reads through here; if the preferences were never opened,
     * the default comes back without a lookup.
     */
    public String getValue(String key, String def_value) {
        String value;
        if (sprefer != null) {
            value = sprefer.getString(key, def_value);
        } else {
            value = def_value;
        }
        return value;
    }

	/**
	 * Commits once per call, so an entity setter that writes fourteen fields performs fourteen
	 * separate writes, and keys written before an exception stay saved.
	 */
	public void setValue(String key, String value) {
        if (sp_edit != null) {
            sp_edit.putString(key, value);
            sp_edit.commit();
        }
    }
}
