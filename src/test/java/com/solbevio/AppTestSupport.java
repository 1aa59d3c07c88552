package com.solbevio;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.R;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.config.Constant;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.stubs.server.ApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every Robolectric test of the app shares. The app's singletons keep the first context they get, while
 * Robolectric gives each test a fresh application: {@link #resetApp()} drops them, so each test starts on a new
 * database and prefs. The web API stand-in runs once per test JVM, at the app's own api_host.
 */
public final class AppTestSupport {
    /**
     * Names are relative to com.solbevio; each class's static object fields are cleared.
     */
    private static final String[] SINGLETONS = {"code.engine.DataEngine", "code.engine.CsBtEngine", "code.engine.HttpsEngine",
            "code.util.StandardUtil", "code.util.PrefsUtil", "code.util.CacheUtil", "code.util.ActivityUtil",
            "code.util.LanguageUIUtil", "code.util.DataLogic", "code.db.DBUtil", "code.db.RoleDBUtil", "code.db.RoleDataDBUtil",
            "code.db.RoleDataDayDBUtil", "code.db.RoleDataWeekDBUtil", "code.db.RoleDataMonthDBUtil", "code.db.SyncDataDBUtil",
            "code.db.RemindWeightDBUtil", "code.db.PushDataDBUtil", "code.business.JsonBusiness", "code.business.SyncBusiness",
            "code.business.GoogleFit", "btcontrol.logic.DataLogic"};
    private static ApiStandIn server;

    private AppTestSupport() {
    }

    public static void resetApp() {
        try {
            for (String name : SINGLETONS) {
                Class<?> c = Class.forName("com.solbevio." + name);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Only static, non-final fields of com.* or android.* types are cleared;
                    // primitives, Strings and java.util collections keep their values.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                            && f.getType().getName().matches("(com|android)\\..*")) {
                        // Needed for private fields.
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or removed class fails here, instead of a singleton carrying over between
            // tests.
            throw new IllegalStateException(e);
        }
        // The app's static flags, as a new process has them.
        Constant.showClaimTag = true;
        Constant.upScaleSuccess = false;
        Constant.isnew = 0;
    }

    /** The web API stand-in on this machine, at the port of the app's api_host. */
    public static ApiStandIn server(Context context) throws Exception {
        if (server == null) {
            // Started once per JVM, on the port taken from the app's api_host.
            server = ApiStandIn.start(Uri.parse(context.getString(R.string.api_host)).getPort());
        }
        return server;
    }

    /** Runs the main looper and waits in real time until done holds (background threads, HTTP calls). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 tries 10 ms apart, about 10 s, before the assert fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Runs main-looper tasks, so callbacks posted back from background threads run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the app starts an activity of this class, then creates and resumes it as Android would. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // An activity of another class is popped by getNextStartedActivity, so the wait moves on
        // to the next one.
        await(() -> app.peekNextStartedActivity() != null && (type.getName().equals(app.peekNextStartedActivity()
                .getComponent().getClassName()) || app.getNextStartedActivity() == null));
        return Robolectric.buildActivity(type, app.getNextStartedActivity()).setup().get();
    }

    /** What ApiImpl hands its listener. */
    public static class Reply implements ApiImplListener {
        public Object data;
        public Type type;
        public String msg;
        public int code;

        public void onSuccess(Object data, Type type) {
            this.data = data;
            this.type = type;
            // Success is recorded as 200, which ends call()'s wait.
            code = 200;
        }

        public void onFailure(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }
    }

    /** An account (password "secret1") with these members on the server, logged in as LoginFragment does; the members' ids. */
    public static int[] account(Context context, final String email, String... members) throws Exception {
        final ApiImpl api = new ApiImpl(context);
        // Registers first, so the members below are created under this account.
        com.solbevio.code.business.JsonBusiness.getInstance(context).onRegist(call(api, () -> api.regist(email, "secret1", null)).data);
        int[] ids = new int[members.length];
        for (int i = 0; i < members.length; i++) {
            final String name = members[i];
            // Parsed through Float so that a reply printed as "12.0" still gives 12.
            ids[i] = (int) Float.parseFloat(call(api, () -> api.createRole(name, "女", "1990-05-01", 165)).data.toString());
        }
        final String md5 = com.solbevio.code.util.StandardUtil.md5("secret1");
        Object login = call(api, () -> api.login(email, null, null, null, md5, "data")).data;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The login reply arrives as a generic object, so it is re-serialised and parsed into
        // JsonLoginInfo.
        new com.solbevio.code.business.JsonBusiness(context).onJsonLogin(
                gson.fromJson(gson.toJson(login), com.solbevio.mode.json.JsonLoginInfo.class), "secret1");
        return ids;
    }

    /** Makes one ApiImpl call as a screen does and waits for its reply. */
    public static Reply call(ApiImpl api, Runnable request) throws InterruptedException {
        final Reply reply = new Reply();
        // The listener is set before the request, so a fast reply isn't missed; each call takes
        // over the api's single listener.
        api.setApiImplListener(reply);
        request.run();
        await(() -> reply.code != 0);
        return reply;
    }
}
