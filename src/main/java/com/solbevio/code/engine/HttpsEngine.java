/*
 * Sends each API call through request, which opens a connection carrying the saved token, writes
 * an optional body, stores any renewed token and parses the reply. getHandle, postHandle and
 * formHandle differ only in the body and content type they build, and getBitmap reuses the same
 * connection setup. iniHead must run first to set host and prefs; before that, each request fails
 * and returns null.
 */
package com.solbevio.code.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbevio.code.R;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.json.JsonCommonInfo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 网络请求: calls the web API at the address in the string resource api_host. Replies are the
 * envelope {code, msg, data}; a failed connection gives null. The login token and its expiry (ms)
 * come back in the reply headers "token" and "token_expirytime", are kept through PrefsUtil and
 * sent with each call.
 */
public class HttpsEngine {
    private static final String BOUNDARY = "----HttpsEngineFormBoundary";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static HttpsEngine instance;
    private final Gson gson = new Gson();
    private PrefsUtil prefs;
    private String host;
    private HeadInfo head = new HeadInfo();
    /**
     * getBitmap resets this to 0 first; request only overwrites it once a status arrives, so after
     * a failed request it can still hold an earlier call's code.
     */
    private int responseCode;

    public static synchronized HttpsEngine getInstance() {
        if (instance == null) {
            instance = new HttpsEngine();
        }
        return instance;
    }

    /**
     * 读取服务器地址和本地保存的 token
     */
    public void iniHead(Context context) {
        host = context.getString(R.string.api_host);
        prefs = PrefsUtil.getInstance(context);
        head = prefs.getHeadInfo();
    }

    /**
     * GET / DELETE: the params are already in the action's query
     */
    public JsonCommonInfo getHandle(String action, String method) {
        return request(action, method, null, null);
    }

    /**
     * POST / PUT: the params go as a JSON body
     */
    public JsonCommonInfo postHandle(String action, Map<String, Object> params, String method) {
        // Gson writes a null map as the text null; an entry weight=60.5 is sent as
        // {"weight":60.5}.
        return request(action, method, "application/json; charset=utf-8", gson.toJson(params).getBytes(UTF8));
    }

    /**
     * 上传文件 (multipart/form-data, one file under the given field)
     */
    public JsonCommonInfo formHandle(String action, String field, File file, String mimeType) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Body order is boundary line, part headers, raw file bytes, closing boundary with
            // trailing --; field avatar and file a.png give name="avatar"; filename="a.png".
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes(UTF8));
            // The whole file is read into memory before sending; an unreadable file lands in the
            // catch and gives null.
            InputStream in = new FileInputStream(file);
            out.write(read(in));
            in.close();
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(UTF8));
            return request(action, "POST", "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 下载图片; withHost: the path is on the API's address, else it is a whole URL
     */
    public Bitmap getBitmap(String path, boolean withHost) {
        // Cleared first so a failure before the status is read leaves 0 rather than an older
        // call's code.
        responseCode = 0;
        try {
            HttpURLConnection conn = open(withHost ? host + path : path);
            responseCode = conn.getResponseCode();
            InputStream in = conn.getInputStream();
            // decodeStream gives null for bytes that are not an image; an error status makes
            // getInputStream throw, which also ends in null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    private JsonCommonInfo request(String action, String method, String contentType, byte[] body) {
        try {
            HttpURLConnection conn = open(host + action);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            responseCode = conn.getResponseCode();
            // Headers are read before getInputStream, which throws for status 400 and above, so a
            // renewed token is kept even on an error reply.
            String token = conn.getHeaderField("token");
            if (token != null) {
                head.setToken(token);
                head.setToken_expirytime(conn.getHeaderField("token_expirytime"));
                prefs.setHeadInfo(head);
            }
            InputStream in = conn.getInputStream();
            String reply = new String(read(in), UTF8);
            in.close();
            return gson.fromJson(reply, JsonCommonInfo.class);
        } catch (Exception e) {
            // Any failure, including a reply that is not valid JSON for JsonCommonInfo, gives
            // null; getResponseCode still shows an HTTP error status once one was read.
            return null;
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // Every connection, API or image, carries the current token, so a token renewed by one
        // reply goes out from the next call on.
        conn.setRequestProperty("token", head.getToken());
        return conn;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads 8 KB at a time until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
