/*
 * Turns calls on the Api interface into HTTP requests on the shared HttpsEngine and reports each
 * result to one ApiImplListener. Each public method builds a parameter map or a query string and
 * hands it to syncGet or syncPost. updateIcon instead uploads a file through the engine's form
 * call. Each request runs in its own AsyncTask: the network call happens in doInBackground, and
 * the outcome is delivered in onPostExecute on the main thread. A response with code 200 goes to
 * onSuccess together with the Type the caller chose for parsing. Any other code, or no response at
 * all, goes through resolveCode to onFailure with a localized message.
 */
package com.solbevio.code.business;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.solbevio.code.R;
import com.solbevio.code.engine.HttpsEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonAppUpdateInfo;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonCommonInfo;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.solbevio.mode.json.JsonPushInfo;
import com.solbevio.mode.json.JsonRoleDataDayInfo;
import com.solbevio.mode.json.JsonRoleDataIdInfo;
import com.solbevio.mode.json.JsonRoleDataInfo;
import com.solbevio.mode.json.JsonRoleDataWeekInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.mode.json.JsonRolesInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiImpl implements Api {


    /**
     * Used for string resources in failure messages and passed to iniHead before every request.
     */
    private Context context;


    /**
     * Read only when a response arrives in onPostExecute, so whichever listener is set at that
     * moment gets the result. While it is null, results are dropped silently.
     */
    private ApiImplListener listener;


    /**
     * Singleton shared with every other user of HttpsEngine; this class never creates its own
     * engine.
     */
    private HttpsEngine httpsEngine;

    /**
     * 构造
     */
    public ApiImpl(Context context) {
        super();
        this.context = context;
        httpsEngine = HttpsEngine.getInstance();

    }

    /**
     * 设置监听
     */
    public void setApiImplListener(ApiImplListener listener) {
        this.listener = listener;
    }

    /**
     * Puts all login fields into the body, even null ones, except password, which is left out when
     * null. The password is sent as given; regist and the password methods pass theirs through
     * StandardUtil.md5 first. A fixed company_id of 43 is always added.
     */
    @Override
    public void login(String uid, String qq, String sina_blog, String access_token, String password, String wdata) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        paraMap.put("qq", qq);
        paraMap.put("sina_blog", sina_blog);
        paraMap.put("access_token", access_token);
        if (password != null) {
            paraMap.put("password", password);
        }
        paraMap.put("company_id", 43);
        paraMap.put("wdata", wdata);
        syncPost(ACTION_LOGIN, paraMap, JsonLoginInfo.getType(), METHOD_POST);

    }

    @Override
    public void getVericode(String uid, int flag) {
        // flag is forwarded unchanged. With a null Type, a success reaches the listener with a
        // null type.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        paraMap.put("flag", flag);
        paraMap.put("company_id", 43);
        syncPost(ACTION_VERICODE, paraMap, null, METHOD_POST);
    }

    @Override
    public void regist(String uid, String password, String vericode) {
        // vericode is optional and left out when null. The password is always hashed, so it must
        // not be null.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        if (vericode != null) {
            paraMap.put("vericode", vericode);
        }
        paraMap.put("password", StandardUtil.md5(password));
        paraMap.put("company_id", 43);
        syncPost(ACTION_REGIST, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    @Override
    public void accountBound(String type, String vericode, String password, String value, String access_token) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("vericode", vericode);
        if (password != null) {
            paraMap.put("password", StandardUtil.md5(password));
        }
        paraMap.put("access_token", access_token);
        syncPost(ACTION_THIRD + type + "/" + value, paraMap, JsonLoginInfo.getType(), METHOD_PUT);
    }

    @Override
    public void accountUnbound(String type) {
        // No body is sent; the type is the last path segment of a DELETE, and the null Type means
        // success carries no parse type.
        syncGet(ACTION_THIRD + type, null, METHOD_DELETE);
    }


    @Override
    public void passwordReset(String uid, String password, String vericode) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        paraMap.put("vericode", vericode);
        paraMap.put("password", StandardUtil.md5(password));
        paraMap.put("company_id", 43);
        syncPost(ACTION_PWD_RESET, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    @Override
    public void passwordChange(String oldpwd, String newpwd) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("oldpwd", StandardUtil.md5(oldpwd));
        paraMap.put("newpwd", StandardUtil.md5(newpwd));
        syncPost(ACTION_PWD_UPDATE, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    @Override
    public void updateRole(String key, String value, int roleId) {
        // Sends exactly one field, named by the caller, so a single attribute can be changed
        // without resending the whole role.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put(key, value);
        syncPost(ACTION_ROLE + roleId, paraMap, JsonRoleInfo.getType(), METHOD_POST);
    }

    @Override
    public void updateIcon(final int rolId, String path) {
        // The singleton is fetched again here and held in a final local so the anonymous task can
        // use it. It is the same instance as the field.
        final HttpsEngine httpsEngine = HttpsEngine.getInstance();
        httpsEngine.iniHead(context);
        final File file = new File(path);
        //根据后缀名 获取类型
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The MIME type is derived from the path's extension only. For an extension Android does
        // not know, type is null and is passed on as null.
        final String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        new AsyncTask<Void, Void, JsonCommonInfo>() {

            @Override
            protected JsonCommonInfo doInBackground(Void... params) {

                // Sends the file as the "icon" form part to "/role/<id>". Result handling below
                // matches syncPost, with the role type fixed to JsonRoleInfo.
                return httpsEngine.formHandle(ACTION_ROLE + rolId
                        , "icon"
                        , file
                        , type
                );
            }

            @Override
            protected void onPostExecute(JsonCommonInfo jsonCommonInfo) {
                if (jsonCommonInfo != null && jsonCommonInfo.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(jsonCommonInfo.getData(), JsonRoleInfo.getType());
                    }
                } else {
                    if (jsonCommonInfo == null) {
                        jsonCommonInfo = new JsonCommonInfo();
                        jsonCommonInfo.setCode(Api.ERROR);
                        jsonCommonInfo.setMsg(context.getString(R.string.err404));
                    }

                    if (listener != null) {
                        listener.onFailure(resolveCode(jsonCommonInfo.getCode()), jsonCommonInfo.getCode());
                    }
                }
            }
        }.execute();
    }

    @Override
    public void createRole(String nickname, String sex, String birthday, int height) {

        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("nickname", nickname);
        // height is sent as a string, so 170 becomes "170".
        paraMap.put("height", height + "");
        paraMap.put("birthday", birthday);
        paraMap.put("sex", sex);

        try {
            // The nickname appears twice: URL-encoded as the path segment of a PUT to
            // "/role/<encoded>", and unencoded in the body. UTF-8 is a charset Java always
            // supports, so the catch branch is not reached in practice. A null nickname makes
            // encode throw before any request is made.
            syncPost(ACTION_ROLE + URLEncoder.encode(nickname, "utf-8"), paraMap, JsonRoleInfo.getType(), METHOD_PUT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteRole(int role_id) {
        // Sent as a DELETE without a body; the response is still parsed as JsonRoleInfo.
        syncGet(ACTION_ROLE + role_id, JsonRoleInfo.getType(), METHOD_DELETE);
    }

    @Override
    public void getRoles() {
        syncGet(ACTION_ROLES, JsonRolesInfo.getType(), METHOD_GET);
    }

    @Override
    public void getRoleData(int role_id, int cnt, long start, long end) {
        // role_id, cnt and start are left out when zero, but end is always sent. For example, role
        // 5, cnt 0, start 0 and end 1000 gives a query holding only role_id=5 and end=1000, in
        // HashMap order.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        if (role_id != 0) {
            paraMap.put("role_id", role_id);
        }
        if (cnt != 0) {
            paraMap.put("cnt", cnt);
        }
        if (start != 0) {
            paraMap.put("start", start);
        }
        paraMap.put("end", end);
        syncGet(ACTION_ROLEDATA + "?" + joinParams(paraMap), JsonAccountProfileInfo.getType(), METHOD_GET);
    }

    @Override
    public void getAllData(long role_id, long start, long end) {
        // Unlike getRoleData, all three values are sent even when zero, and no cnt is set.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("role_id", role_id);
        paraMap.put("start", start);
        paraMap.put("end", end);
        syncGet(ACTION_ROLEDATA + "?" + joinParams(paraMap), JsonAccountProfileInfo.getType(), METHOD_GET);
    }

    @Override
    public void deleteRoleData(long[] mids) {
        // Joins the ids with '-' after a leading slash. {3, 7, 9} gives "/mdata/weight/3-7-9", and
        // an empty array gives "/mdata/weight/".
        StringBuilder builder = new StringBuilder();
        builder.append("/");
        for (int i = 0; i < mids.length; i++) {
            builder.append(mids[i]);
            if (i != mids.length - 1) {
                builder.append("-");
            }
        }
        syncGet(ACTION_ROLEDATA + "/weight" + builder.toString(), null, METHOD_DELETE);
    }


    @Override
    public void updateRole(String nickname, String sex, String birthday, int height, int role_id) {

        // Same body as createRole, but sent as POST to the numeric role path instead of PUT to the
        // nickname path.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("nickname", nickname);
        paraMap.put("height", height + "");
        paraMap.put("birthday", birthday);
        paraMap.put("sex", sex);

        syncPost(ACTION_ROLE + role_id, paraMap, JsonRoleInfo.getType(), METHOD_POST);
    }

    @Override
    public void updateRoleData(ArrayList<WeightEntity> mdata) {

        Map<String, Object> paraMap = new HashMap<String, Object>();
        // The list object itself is placed in the map; how it is serialized is up to postHandle.
        paraMap.put("mdata", mdata);

        syncPost(ACTION_ROLEDATA, paraMap, JsonRoleInfo.getType(), METHOD_PUT);
    }

    @Override
    public void downloadRoleData(List<Long> mids) {

        Map<String, Object> paraMap = new HashMap<String, Object>();
        // Shares the /mdata POST endpoint with syncRoleData; the "action" value tells the two
        // requests apart.
        paraMap.put("action", "download");
        paraMap.put("mids", mids);
        syncPost(ACTION_ROLEDATA, paraMap, JsonRoleDataInfo.getType(), METHOD_POST);
    }

    @Override
    public void getProfile(long role_id, String period, String start,
                           String end, int offset) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // start and end are passed on as the caller's strings, not as epoch numbers.
        paraMap.put("offset", offset);
        paraMap.put("start", start);
        paraMap.put("end", end);
        paraMap.put("role_id", role_id);
        paraMap.put("period", period);
        // Only "day" and "week" select a parse type; any other period leaves it null. period must
        // not be null, since equals is called on it.
        Type type = null;
        if (period.equals("day")) {
            type = JsonRoleDataDayInfo.getType();
        } else if (period.equals("week")) {
            type = JsonRoleDataWeekInfo.getType();
        }
        syncGet(ACTION_ROLE_DATA_STATS + "?" + joinParams(paraMap), type, METHOD_GET);
    }

    @Override
    public void syncRoleData(long role_id, long start, long end, long lastsync) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // Asks the server to compare data for the role in [start, end] against lastsync. The
        // answer is parsed as JsonRoleDataIdInfo.
        paraMap.put("action", "sync");
        paraMap.put("role_id", role_id);
        paraMap.put("start", start);
        paraMap.put("end", end);
        paraMap.put("lastsync", lastsync);
        syncPost(ACTION_ROLEDATA, paraMap, JsonRoleDataIdInfo.getType(), METHOD_POST);
    }

    /**
     * 检查更新，区域固定为 global
     */
    @Override
    public void softUpdateCheck(String platform, String version, String region, String sdk) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("platform", platform);
        paraMap.put("version", version);
        paraMap.put("region", "global");
        paraMap.put("sdk", sdk);
        // The fixed id 43 becomes a path segment, for example
        // "/latestapp/43?platform=...&sdk=...". platform, version and sdk go in the query.
        syncGet(ACTION_LATEESTAPP + 43 + "?" + joinParams(paraMap), JsonAppUpdateInfo.getType(), METHOD_GET);
    }

    @Override
    public void getProductInfo(int productid, String region) {
        // Only productid reaches the request; it forms the path "/product/<id>".
        syncGet(ACTION_PRODUCT + productid, JsonProductInfo.getType(), METHOD_GET);
    }

    @Override
    public void updateUnit(int length, int weight) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // Both unit codes are forwarded as ints, without checking them against a range.
        paraMap.put("length", length);
        paraMap.put("weight", weight);
        syncPost(ACTION_UNIT, paraMap, null, METHOD_POST);
    }

    @Override
    public void bindDevice(String mac, int type, int productId) {
        // product_id and type are sent as ints, and the request is sent as PUT.
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        map.put("type", type);
        map.put("product_id", productId);
        syncPost(ACTION_BIND_DEVICE, map, null, METHOD_PUT);
    }

    @Override
    public void unbindDevice(String mac) {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        // The mac goes into the query of a DELETE, for example "/binding/device?mac=AA". It is not
        // URL-encoded by joinParams.
        syncGet(ACTION_BIND_DEVICE + "?" + joinParams(map), null, METHOD_DELETE);
    }

    @Override
    public void feedback(String feedback_content, String email) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("content", feedback_content);
        paraMap.put("contact", email);
        syncPost(ACTION_FEEDBACK, paraMap, null, METHOD_POST);
    }

    @Override
    public void getBdcategories() {
        syncGet(ACTION_DBCATEGORIES, JsonCategoryInfo.getType(), METHOD_GET);
    }

    @Override
    public void getBroadcastlist(long end, ArrayList<String> categories, int companyid, String sex, int cnt) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("end", end);
        try {
            paraMap.put("sex", URLEncoder.encode(sex, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paraMap.put("cnt", cnt);
        StringBuilder builder = new StringBuilder();
        // Each category adds "&categories%5B%5D=<value>", with "[]" encoded and the value appended
        // as is. ["a","b"] therefore adds two such pairs after the joined query. A null list
        // throws before any request.
        if (categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                try {
                    builder.append("&categories" + URLEncoder.encode("[]", "utf-8") + "=");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append("" + categories.get(i));
            }
        }
        // A companyid of 0 is replaced by 43 in the path, so the path becomes
        // "/broadcastlist/43?...".
        syncGet(ACTION_BROADCAST_LIST + (companyid == 0 ? 43 : companyid) + "?" + joinParams(paraMap) + builder.toString(), JsonPushInfo.getType(), METHOD_GET);
    }

    @Override
    public void updateRemind(ArrayList<RemindeWeightTimeInfo> reminders) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("reminders", reminders);
        syncPost(ACTION_CONFIG_REMINDER, paraMap, null, METHOD_POST);
    }


    /**
     * 异步Get方式
     *
     * @param type   Get返回数据
     */
    private void syncGet(final String action, final Type type, final String method) {
        // iniHead runs on the calling thread before the task is queued.
        httpsEngine.iniHead(context);
        new AsyncTask<Void, Void, JsonCommonInfo>() {

            @Override
            protected JsonCommonInfo doInBackground(Void... params) {
                // Runs off the main thread. Query parameters, if any, are already part of the
                // action string.
                return httpsEngine.getHandle(action, method);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo jsonCommonInfo) {
                // Only code 200 counts as success; the raw data is passed on together with the
                // caller's Type, and the listener parses it.
                if (jsonCommonInfo != null && jsonCommonInfo.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(jsonCommonInfo.getData(), type);
                    }
                } else {
                    // A null result is turned into a code 404 (Api.ERROR) response. resolveCode
                    // maps 404 through its default branch to the err404 text, so the listener gets
                    // that text and code 404.
                    if (jsonCommonInfo == null) {
                        jsonCommonInfo = new JsonCommonInfo();
                        jsonCommonInfo.setCode(Api.ERROR);
                        jsonCommonInfo.setMsg(context.getString(R.string.err404));
                    }

                    if (listener != null) {
                        listener.onFailure(resolveCode(jsonCommonInfo.getCode()), jsonCommonInfo.getCode());
                    }
                }
            }
        }.execute();
    }

    /**
     * 异步Post方式
     *
     * @param type Post返回数据
     */
    private void syncPost(final String action, final Map<String, Object> paraMap, final Type type, final String method) {
        // The map is captured by the task and read later in the background, so callers must not
        // reuse or change it after this call.
        httpsEngine.iniHead(context);

        new AsyncTask<Void, Void, JsonCommonInfo>() {

            @Override
            protected JsonCommonInfo doInBackground(Void... params) {
                return httpsEngine.postHandle(action, paraMap, method);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo jsonCommonInfo) {
                if (jsonCommonInfo != null && jsonCommonInfo.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(jsonCommonInfo.getData(), type);
                    }
                } else {
                    if (jsonCommonInfo == null) {
                        jsonCommonInfo = new JsonCommonInfo();
                        jsonCommonInfo.setCode(Api.ERROR);
                        jsonCommonInfo.setMsg(context.getString(R.string.err404));
                    }

                    if (listener != null) {
                        listener.onFailure(resolveCode(jsonCommonInfo.getCode()), jsonCommonInfo.getCode());
                    }
                }
            }
        }.execute();
    }

    /**
     * Maps a server failure code to a localized message from string resources. Listed codes get
     * their own string, and 303, 304, 305, 310 and 314 share one string. Unlisted codes, such as
     * 113 or 404, fall through to err404. Code 2 returns an empty string after calling
     * onTokenOver. Because it runs in onPostExecute, any hook work happens on the main thread
     * before onFailure is called.
     */
    private String resolveCode(int code) {
        String res = "";
        int resId = 0;
        switch (code) {
            case 101:
                resId = R.string.handler101;
                break;
            case 102:
                resId = R.string.handler102;
                break;
            case 103:
                resId = R.string.handler103;
                break;
            case 104:
                resId = R.string.handler104;
                break;
            case 105:
                resId = R.string.handler105;
                break;
            case 106:
                resId = R.string.handler106;
                break;
            case 107:
                resId = R.string.handler107;
                break;
            case 108:
                resId = R.string.handler108;
                break;
            case 109:
                resId = R.string.handler109;
                break;
            case 110:
                resId = R.string.handler110;
                break;
            case 111:
            resId = R.string.handler111;
                break;
            case 112:
            resId = R.string.handler112;
                break;

            case 117:
                resId = R.string.handler117;
                break;
            case 118:
                resId = R.string.handler118;
                break;
            case 119:
                resId = R.string.handler119;
                break;
            case 120:
                resId = R.string.handler120;
                break;
            case 121:
                resId = R.string.handler121;
                break;
            case 122:
                resId = R.string.handler122;
                break;
            case 123:
                resId = R.string.handler123;
                break;

            case 131:
                resId = R.string.handler131;
                break;
            case 132:
                resId = R.string.handler132;
                break;
            case 133:
                resId = R.string.handler133;
                break;
            case 134:
                resId = R.string.handler134;
                break;
            case 135:
                resId = R.string.handler135;
                break;

            case 302:
                resId = R.string.handler302;
                break;
            case 303:
            case 304:
            case 305:
            case 310:
            case 314:
                resId = R.string.handler303_304_305_310_314;
                break;
            case 306:
                resId = R.string.handler306;
                break;

            case 307:
                resId = R.string.handler307;
                break;
            case 308:
                resId = R.string.handler308;
                break;
            case 309:
                resId = R.string.handler309;
                break;

            case 311:
                resId = R.string.handler311;
                break;
            case 312:
                resId = R.string.handler312;
                break;
            case 313:
                resId = R.string.handler313;
                break;
            case 315:
                resId = R.string.handler315;
                break;

            //token 失效
            case 2:
                // resId 0 skips the getString lookup, so the failure is reported with "" and code
                // 2.
                resId = 0;
                onTokenOver();
                break;

            default:
                resId = R.string.err404;
        }
        // 0 is used as "no message", since the default branch always assigns a real resource.
        if (resId != 0) {
            res = context.getString(resId);
        }
        return res;
    }

    //token 失效时回调，子类可重写
    protected void onTokenOver(){}



    /**
     * 参数拼接，忽略值为 null 的参数
     */
    private String joinParams(Map<String, Object> paramsMap) {
        // Keys come out in HashMap iteration order, not insertion order. Values are written with
        // toString() and no URL encoding, and any key with a null value is skipped.
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : paramsMap.keySet()) {
            if (paramsMap.get(key) != null) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(paramsMap.get(key).toString());
                stringBuilder.append("&");
            }
        }
        // An empty map, or one where every value is null, yields "", so callers end up with a bare
        // trailing '?'.
        if (stringBuilder.length() == 0) {
            return "";
        }
        // Drops the trailing '&': {mac=AA, id=5} becomes "mac=AA&id=5" (order may vary).
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }


}
