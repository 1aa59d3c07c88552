/*
 * STAND-IN for the app's web API (the real server can't be had); test side only, not part of the app.
 * A small in-memory server on the JDK's HTTP server: accounts, members, readings, scales, settings, feedback,
 * product info, the update package and the images, with the request and reply shapes that ApiImpl and its
 * callers read. Every API reply is {code, msg, data}: 200 is success, 2 a missing or expired token, the other
 * codes are the app's strings handlerNNN. The login token and its expiry (ms) go out in the reply headers
 * "token" and "token_expirytime"; calls send the token in the request header "token".
 * Verification codes are written to the console (no mail is sent).
 * Run: ApiStandIn <port>
 */
package com.solbevio.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Serves each request on one handler: logo, icon and update-package GETs return raw bytes, and
 * every other call merges a JSON body with the URL query parameters into one object, then runs
 * route under the instance lock, so the maps and counters stay consistent across server threads.
 * Calls other than login, registration, verification code, password reset, product and latest-app
 * first map the token header to an account through sessions, and throw Fail(TOKEN_OVER) when the
 * token is absent or expired. A Fail becomes its code in the JSON reply, except 404, which gives a
 * bare HTTP 404; the synchronized accessors let tests read the same state.
 */
public class ApiStandIn implements HttpHandler {
    static final int OK = 200, TOKEN_OVER = 2, NO_ACCOUNT = 101, OLD_PWD_WRONG = 102, EMAIL_USED = 103,
            CODE_WRONG = 104, PWD_WRONG = 105, EMAIL_INVALID = 107, NICKNAME_USED = 120, NO_ROLE = 123,
            SCALE_TAKEN = 131, SCALE_NOT_BOUND = 132, NO_PRODUCT = 133, NO_RECORD = 302, DATA_INVALID = 303,
            FEEDBACK_EMPTY = 311, NO_UPDATE = 313;
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    static final String LATEST_VERSION = "2.0.0", UPGRADE_TIME = "2024-06-01";
    static final Charset UTF8 = Charset.forName("UTF-8");

    static class Account {
        int id, company_id = 43, grade_id, days, weight_unit = 1400, length_unit = 1400;
        String email, last_login;
        transient String password;
        transient JsonArray remind = new JsonArray();
    }

    static class Role {
        int id, account_id, height, current_state;
        String nickname, sex, birthday, create_time, modify_time, icon_image_path;
        float weight_goal;
    }

    static class Record {
        JsonObject data;
        int roleId;
        long modified, deleted; // seconds
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { this.code = code; }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Object[]> sessions = new HashMap<>(); // token -> {account, expiry ms}
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Role> roles = new TreeMap<>();
    private final Map<Long, Record> records = new TreeMap<>();
    private final Map<String, Integer> scales = new HashMap<>(); // mac -> account id
    private final Map<Integer, Map<String, Object>> products = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>(); // "/icon/x" or "/logo/x"
    private final List<String[]> feedbacks = new ArrayList<>();
    private final byte[] updatePackage = ("update package " + LATEST_VERSION + " (stand-in)").getBytes(UTF8);
    private int lastAccountId = 1000, lastRoleId = 1000;
    private long lastRecordId = 1000;

    private ApiStandIn(int port) throws IOException {
        product(101, "Body scale", 0x3F7FBF);
        product(102, "Body fat scale", 0x3FA35F);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ApiStandIn start(int port) throws IOException {
        return new ApiStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("API stand-in listening on http://127.0.0.1:" + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent for this email (what the console shows). */
    public synchronized String vericode(String email) {
        return codes.get(email);
    }

    /** A member as the server holds it, or null (for tests). */
    public synchronized JsonObject role(int id) {
        return roles.containsKey(id) ? gson.toJsonTree(roles.get(id)).getAsJsonObject() : null;
    }

    /** An account's units and reminders as the server holds them (for tests). */
    public synchronized JsonObject account(String email) {
        JsonObject o = gson.toJsonTree(accounts.get(email)).getAsJsonObject();
        o.add("remind", accounts.get(email).remind);
        return o;
    }

    /** The feedback received, each {account email, contact, content} (for tests). */
    public synchronized List<String[]> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Whether a scale is bound to an account (for tests). */
    public synchronized boolean bound(String mac) {
        return scales.containsKey(mac);
    }

    /** The weights (kg) the server holds for this member, in the order received (for tests). */
    public synchronized List<Float> weights(int roleId) {
        List<Float> list = new ArrayList<>();
        for (Record rec : records.values()) {
            if (rec.roleId == roleId && rec.deleted == 0) list.add(rec.data.get("weight").getAsFloat());
        }
        return list;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] raw = read(ex.getRequestBody());
        if (method.equals("GET") && (path.startsWith("/icon/") || path.startsWith("/logo/"))) {
            byte[] image;
            synchronized (this) { image = images.get(path); }
            send(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            return;
        }
        if (method.equals("GET") && path.matches("/latestapp/\\d+\\.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", updatePackage);
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject p = new JsonObject();
        if (type != null && type.startsWith("application/json")) {
            p = new JsonParser().parse(new String(raw, UTF8)).getAsJsonObject();
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            p.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                data = route(ex, method + " " + path, p, type, raw);
            }
            reply.put("code", OK);
            reply.put("msg", "ok");
            reply.put("data", data);
        } catch (Fail f) {
            if (f.code == 404) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            reply.put("code", f.code);
            reply.put("msg", "error " + f.code);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF8));
    }

    private Object route(HttpExchange ex, String call, JsonObject p, String type, byte[] raw) {
        if (call.equals("POST /account/login")) {
            Account a = accounts.get(str(p, "uid"));
            if (a == null) throw new Fail(NO_ACCOUNT);
            if (!a.password.equals(str(p, "password"))) throw new Fail(PWD_WRONG);
            a.last_login = now();
            return session(ex, a);
        }
        if (call.equals("POST /vericode")) {
            String uid = str(p, "uid");
            if (!isEmail(uid)) throw new Fail(EMAIL_INVALID);
            if (num(p, "flag") == 1 && !accounts.containsKey(uid)) throw new Fail(NO_ACCOUNT);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(uid, code);
            System.out.println("[API stand-in] verification code for " + uid + ": " + code);
            return null;
        }
        if (call.equals("POST /account/regist")) {
            String uid = str(p, "uid");
            if (!isEmail(uid)) throw new Fail(EMAIL_INVALID);
            if (accounts.containsKey(uid)) throw new Fail(EMAIL_USED);
            if (p.has("vericode") && !str(p, "vericode").equals(codes.get(uid))) throw new Fail(CODE_WRONG);
            Account a = new Account();
            a.id = ++lastAccountId;
            a.email = uid;
            a.password = str(p, "password");
            a.last_login = now();
            accounts.put(uid, a);
            return session(ex, a);
        }
        if (call.equals("POST /pwdreset")) {
            Account a = accounts.get(str(p, "uid"));
            if (a == null) throw new Fail(NO_ACCOUNT);
            if (!str(p, "vericode").equals(codes.get(a.email))) throw new Fail(CODE_WRONG);
            codes.remove(a.email);
            a.password = str(p, "password");
            return null;
        }
        if (call.startsWith("GET /product/")) {
            Map<String, Object> product = products.get((int) tail(call));
            if (product == null) throw new Fail(NO_PRODUCT);
            return product;
        }
        if (call.matches("GET /latestapp/\\d+")) {
            if (compareVersions(str(p, "version"), LATEST_VERSION) >= 0) throw new Fail(NO_UPDATE);
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("version", LATEST_VERSION);
            app.put("upgrade_time", UPGRADE_TIME);
            return app;
        }

        Account a = account(ex);
        if (call.equals("POST /account/pwd/update")) {
            if (!a.password.equals(str(p, "oldpwd"))) throw new Fail(OLD_PWD_WRONG);
            a.password = str(p, "newpwd");
            return null;
        }
        if (call.startsWith("PUT /role/")) {
            for (Role r : roles(a)) {
                if (r.nickname.equals(str(p, "nickname"))) throw new Fail(NICKNAME_USED);
            }
            Role r = gson.fromJson(p, Role.class);
            r.id = ++lastRoleId;
            r.account_id = a.id;
            r.create_time = r.modify_time = now();
            roles.put(r.id, r);
            return r.id;
        }
        if (call.startsWith("POST /role/")) {
            Role r = role(a, (int) tail(call));
            Map<String, Object> changed = new LinkedHashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                r.icon_image_path = "role" + r.id + "_" + System.currentTimeMillis() + ".jpg";
                images.put("/icon/" + r.icon_image_path, part(raw, type));
                changed.put("icon_image_path", r.icon_image_path);
            } else {
                JsonObject o = gson.toJsonTree(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    o.add(e.getKey(), e.getValue());
                    changed.put(e.getKey(), e.getValue().getAsString());
                }
                Role updated = gson.fromJson(o, Role.class);
                updated.icon_image_path = r.icon_image_path;
                roles.put(r.id, r = updated);
            }
            r.modify_time = now();
            changed.put("modify_time", r.modify_time);
            return changed;
        }
        if (call.startsWith("DELETE /role/")) {
            Role r = role(a, (int) tail(call));
            roles.remove(r.id);
            for (Record rec : records.values()) {
                if (rec.roleId == r.id && rec.deleted == 0) rec.deleted = seconds();
            }
            return null;
        }
        if (call.equals("GET /roles")) {
            return roles(a);
        }
        if (call.equals("GET /mdata")) {
            long start = p.has("start") ? num(p, "start") : 0, end = p.has("end") ? num(p, "end") : Long.MAX_VALUE;
            List<JsonObject> list = new ArrayList<>();
            for (Record rec : records.values()) {
                long time = millis(rec.data.get("weight_time").getAsString());
                if (rec.deleted == 0 && roleOf(a, rec.roleId) && (!p.has("role_id") || rec.roleId == num(p, "role_id"))
                        && time >= start && time <= end) {
                    list.add(rec.data);
                }
            }
            list.sort((x, y) -> y.get("weight_time").getAsString().compareTo(x.get("weight_time").getAsString()));
            int cnt = p.has("cnt") ? (int) num(p, "cnt") : list.size();
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("role_id", p.has("role_id") ? num(p, "role_id") : 0);
            profile.put("lastsync", seconds());
            profile.put("mdata", list.subList(0, Math.min(cnt, list.size())));
            return profile;
        }
        if (call.equals("PUT /mdata")) {
            JsonArray mdata = p.getAsJsonArray("mdata");
            for (JsonElement e : mdata) {
                JsonObject d = e.getAsJsonObject();
                if (!d.has("weight_time") || !roleOf(a, d.get("role_id").getAsInt())) throw new Fail(DATA_INVALID);
            }
            List<JsonObject> saved = new ArrayList<>();
            for (JsonElement e : mdata) {
                JsonObject d = e.getAsJsonObject();
                Record rec = null;
                for (Record old : records.values()) {
                    if (old.deleted == 0 && old.roleId == d.get("role_id").getAsInt()
                            && old.data.get("weight_time").equals(d.get("weight_time"))) rec = old;
                }
                if (rec == null) {
                    rec = new Record();
                    rec.roleId = d.get("role_id").getAsInt();
                    d.addProperty("id", ++lastRecordId);
                    records.put(lastRecordId, rec);
                } else {
                    d.add("id", rec.data.get("id"));
                }
                d.addProperty("account_id", a.id);
                d.addProperty("isdelete", 0);
                rec.data = d;
                rec.modified = seconds();
                saved.add(d);
            }
            return saved;
        }
        if (call.equals("POST /mdata") && str(p, "action").equals("sync")) {
            Role r = role(a, (int) num(p, "role_id"));
            long lastsync = num(p, "lastsync");
            List<List<Object>> added = new ArrayList<>(), deleted = new ArrayList<>();
            for (Map.Entry<Long, Record> e : records.entrySet()) {
                Record rec = e.getValue();
                if (rec.roleId != r.id) continue;
                if (rec.deleted == 0 && rec.modified >= lastsync) added.add(Arrays.<Object>asList("weight", e.getKey()));
                if (rec.deleted != 0 && rec.deleted >= lastsync) deleted.add(Arrays.<Object>asList("weight", e.getKey()));
            }
            Map<String, Object> ids = new LinkedHashMap<>();
            ids.put("added", added);
            ids.put("deleted", deleted);
            ids.put("lastsync", seconds());
            return ids;
        }
        if (call.equals("POST /mdata") && str(p, "action").equals("download")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : p.getAsJsonArray("mids")) {
                Record rec = records.get(id.getAsLong());
                if (rec != null && rec.deleted == 0 && roleOf(a, rec.roleId)) list.add(rec.data);
            }
            return list;
        }
        if (call.startsWith("DELETE /mdata/weight/")) {
            List<Record> list = new ArrayList<>();
            for (String id : call.substring(call.lastIndexOf('/') + 1).split("-")) {
                Record rec = records.get(Long.parseLong(id));
                if (rec == null || rec.data.get("account_id").getAsInt() != a.id) throw new Fail(NO_RECORD);
                list.add(rec);
            }
            for (Record rec : list) {
                if (rec.deleted == 0) rec.deleted = seconds();
            }
            return null;
        }
        if (call.equals("POST /config/unit")) {
            a.length_unit = (int) num(p, "length");
            a.weight_unit = (int) num(p, "weight");
            return null;
        }
        if (call.equals("POST /config/reminder")) {
            a.remind = p.getAsJsonArray("reminders");
            for (JsonElement remind : a.remind) remind.getAsJsonObject().addProperty("account_id", a.id);
            return null;
        }
        if (call.equals("POST /feedback")) {
            if (str(p, "content").trim().isEmpty()) throw new Fail(FEEDBACK_EMPTY);
            feedbacks.add(new String[]{a.email, str(p, "contact"), str(p, "content")});
            System.out.println("[API stand-in] feedback from " + str(p, "contact") + ": " + str(p, "content"));
            return null;
        }
        if (call.equals("PUT /binding/device")) {
            Integer owner = scales.get(str(p, "mac"));
            if (owner != null && owner != a.id) throw new Fail(SCALE_TAKEN);
            scales.put(str(p, "mac"), a.id);
            return null;
        }
        if (call.equals("DELETE /binding/device")) {
            if (!Integer.valueOf(a.id).equals(scales.get(str(p, "mac")))) throw new Fail(SCALE_NOT_BOUND);
            scales.remove(str(p, "mac"));
            return null;
        }
        throw new Fail(404);
    }

    /** A new token for the account, in the reply headers; the login data as the reply. */
    private Map<String, Object> session(HttpExchange ex, Account a) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        long expiry = System.currentTimeMillis() + TOKEN_LIFE;
        sessions.put(token, new Object[]{a, expiry});
        ex.getResponseHeaders().set("token", token);
        ex.getResponseHeaders().set("token_expirytime", String.valueOf(expiry));
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("account", a);
        login.put("role", roles(a));
        login.put("remind", a.remind);
        return login;
    }

    private Account account(HttpExchange ex) {
        Object[] s = sessions.get(ex.getRequestHeaders().getFirst("token"));
        if (s == null || (Long) s[1] < System.currentTimeMillis()) throw new Fail(TOKEN_OVER);
        return (Account) s[0];
    }

    private List<Role> roles(Account a) {
        List<Role> list = new ArrayList<>();
        for (Role r : roles.values()) {
            if (r.account_id == a.id) list.add(r);
        }
        return list;
    }

    private Role role(Account a, int id) {
        Role r = roles.get(id);
        if (r == null || r.account_id != a.id) throw new Fail(NO_ROLE);
        return r;
    }

    private boolean roleOf(Account a, int roleId) {
        return roles.containsKey(roleId) && roles.get(roleId).account_id == a.id;
    }

    private void product(int id, String name, int rgb) {
        Map<String, Object> en = new LinkedHashMap<>(), zh = new LinkedHashMap<>(), product = new LinkedHashMap<>();
        en.put("name", name);
        en.put("address", "1 Scale Street, Test Town");
        en.put("phone", "+1 555 0100");
        zh.put("name", name);
        zh.put("address", "测试路 1 号");
        zh.put("phone", "+86 555 0100");
        product.put("logo_path", id + ".png");
        product.put("zh", zh);
        product.put("en", en);
        products.put(id, product);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        images.put("/logo/" + id + ".png", png.toByteArray());
    }

    /** The first part's content of a multipart/form-data body. */
    private static byte[] part(byte[] raw, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String s = new String(raw, Charset.forName("ISO-8859-1"));
        int start = s.indexOf("\r\n\r\n", s.indexOf(boundary)) + 4;
        return Arrays.copyOfRange(raw, start, s.indexOf("\r\n" + boundary, start));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String str(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    private static long num(JsonObject p, String key) {
        return p.get(key).getAsLong();
    }

    private static long tail(String call) {
        return Long.parseLong(call.substring(call.lastIndexOf('/') + 1));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new Fail(DATA_INVALID);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
