package com.solbevio.code.business;

import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method only starts a request and returns at once; results reach the caller later through
 * the listener set on the implementation, never through a return value.
 */
public interface Api {

    /**
     * Paths are relative to the service root. Constants ending in "/" expect an id or name to be
     * appended directly, e.g. ACTION_ROLE + 7 gives "/role/7".
     */
    public final static String ACTION_BIND_DEVICE = "/binding/device";
    public final static String ACTION_BROADCAST_LIST = "/broadcastlist/";
    public final static String ACTION_CONFIG_REMINDER = "/config/reminder";
    public final static String ACTION_DBCATEGORIES = "/public/bdcategories";
    public final static String ACTION_FEEDBACK = "/feedback";
    public final static String ACTION_LATEESTAPP = "/latestapp/";
    public final static String ACTION_LOGIN = "/account/login";
    public final static String ACTION_PRODUCT = "/product/";
    public final static String ACTION_PWD_RESET = "/pwdreset";
    public final static String ACTION_PWD_UPDATE = "/account/pwd/update";
    public final static String ACTION_REGIST = "/account/regist";
    public final static String ACTION_ROLE = "/role/";
    /**
     * This one path serves several operations: a query-string GET for listing, a PUT for upload, a
     * POST whose "action" field picks download or sync, and a DELETE under "/mdata/weight/".
     */
    public final static String ACTION_ROLEDATA = "/mdata";
    public final static String ACTION_ROLES = "/roles";
    public final static String ACTION_ROLE_DATA_STATS = "/mdata/stats";
    public final static String ACTION_THIRD = "/third/";
    public final static String ACTION_UNIT = "/config/unit";
    public final static String ACTION_VERICODE = "/vericode";

    /**
     * The verb is passed through unchanged, and the same path means different operations per verb.
     * For example, "/role/{id}" updates with POST and removes with DELETE.
     */
    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";
    public final static String METHOD_PUT = "PUT";
    public final static String METHOD_DELETE = "DELETE";


    /**
     * A local code used when no response object comes back at all. It falls through to the default
     * branch of resolveCode, so the user sees the generic err404 text.
     */
    public static final int ERROR = 404;


    /**
     * 用户登录
     */
    public void login(String uid, String qq, String sina_blog, String access_token, String password, String wdata);

    /**
     * 获取验证码
     */
    public void getVericode(String uid, int flag);

    /**
     * 注册
     */
    public void regist(String uid, String password, String vericode);

    /**
     * 第三方绑定
     *
     * @param type     sina_blog | qq
     * @param password （选）
     * @param value    access_token | uid
     */
    public void accountBound(String type, String vericode, String password, String value, String access_token);

    /**
     * 第三方解绑
     *
     * @param type sina_blog | qq
     */
    public void accountUnbound(String type);

    /**
     * 重置密码
     *
     * @param uid      用户名
     * @param password 新密码
     * @param vericode 验证码
     */
    public void passwordReset(String uid, String password, String vericode);

    /**
     * 修改密码
     */
    public void passwordChange(String oldpwd, String newpwd);

    /**
     * 更新用户角色
     *
     * @param roleId 角色ID
     */
    public void updateRole(String key, String value, int roleId);

    /**
     * 更新用户头像
     */
    public void updateIcon(int role_id, String path);

    /**
     * 创建角色
     *
     * @param nickname 角色昵称
     * @param sex      角色性别
     * @param birthday 角色生日
     * @param height   角色身高
     */
    public void createRole(String nickname, String sex, String birthday, int height);

    /**
     * 删除角色
     */
    public void deleteRole(int role_id);

    /**
     * 获取用户角色
     */
    public void getRoles();

    /**
     * @param cnt     分页显示的时候,每页的记录数
     * @param start   开始时间
     * @param end     结束时间
     */
    public void getRoleData(int role_id, int cnt, long start, long end);

    /**
     * 全量角色数据下载
     *
     * @param role_id 角色id
     * @param start   开始时间
     * @param end     结束时间
     */
    public void getAllData(long role_id, long start, long end);

    /**
     * 删除角色数据
     *
     * @param mids 多个id中间使用'-' 号分割
     */
    public void deleteRoleData(long[] mids);

    /**
     * 更新角色信息
     *
     * @param nickname 角色昵称
     * @param sex      角色性别
     * @param birthday 角色生日
     * @param height   角色身高
     * @param role_id  角色ID
     */
    public void updateRole(String nickname, String sex, String birthday, int height, int role_id);

    /**
     * 更新/覆盖角色数据
     *
     * @param mdata 同步的数据
     */
    public void updateRoleData(ArrayList<WeightEntity> mdata);

    /**
     * 下载客户后台数据
     *
     * @param mids id标示
     */
    public void downloadRoleData(List<Long> mids);

    /**
     * @param role_id 用户角色
     * @param period  统计周期(day|week)
     * @param start   开始时间
     * @param end     结束时间
     * @param offset  时区偏移
     */
    public void getProfile(long role_id, String period, String start, String end, int offset);


    /**
     * 与服务器比对数据差异
     *
     * @param role_id  用户角色
     * @param start    开始时间
     * @param end      结束时间
     * @param lastsync 上次同步时间
     */
    public void syncRoleData(long role_id, long start, long end, long lastsync);


    /**
     * 检查应用更新包
     *
     * @param region 区域
     * @param sdk    sdk
     */
    public void softUpdateCheck(String platform, String version, String region, String sdk);


    /**
     * 获取产品信息
     */
    public void getProductInfo(int productid, String region);

    /**
     * 同步单位
     *
     * @param length 长度单位
     * @param weight 重量单位
     */
    public void updateUnit(int length, int weight);

    /**
     * 设备绑定操作
     */
    public void bindDevice(String mac, int type, int productId);

    /**
     * 设备解绑定操作
     */
    public void unbindDevice(String mac);

    /**
     * 意见反馈
     *
     * @param feedback_content 反馈内容
     * @param email            反馈者的联系方式
     */
    public void feedback(String feedback_content, String email);

    /**
     * A plain GET on ACTION_DBCATEGORIES with no query parameters; the result is typed as
     * JsonCategoryInfo.
     */
    public void getBdcategories();

    /**
     * @param end        时间线
     * @param categories 种类
     * @param companyid  企业ID，为0时使用默认企业ID
     * @param sex        性别
     * @param cnt        每页的显示数目
     */
    public void getBroadcastlist(long end, ArrayList<String> categories, int companyid, String sex, int cnt);

    /**
     * 更新称重提醒
     *
     * @param reminders 提醒列表
     */
    public void updateRemind(ArrayList<RemindeWeightTimeInfo> reminders);

}
