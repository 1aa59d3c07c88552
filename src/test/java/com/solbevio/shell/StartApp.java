/*
 * Runs as a plain program. main drives this class through JUnit so its single start test runs with
 * Robolectric's Android. start brings up AppTestSupport.server, follows activity launches from the
 * launcher until they settle, optionally registers and logs in, then prints and saves the top
 * screen. follow keeps the controllers in open as a stack whose last entry is the screen on top,
 * and a later call resumes from what the previous one left. Login details reach the test from main
 * only through the start.login system property.
 */
package com.solbevio.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.R;
import com.solbevio.code.util.StandardUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.solbevio.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way this host runs it (not a test): the web API stand-in on this machine, the manifest's
 * launcher as Android starts it, then each activity the app starts in turn. Prints the screen's texts and saves
 * target/screen.png. With an email and a password it registers them on the stand-in (with a first member) and
 * logs in on the login page as a user would.
 *
 *     mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.solbevio.shell.StartApp [-Dexec.args="EMAIL PASSWORD"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Permission requests reach the started-activity queue as an intent with this action; follow
     * answers them instead of launching a screen.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of activities still alive, oldest first. follow pushes new ones and destroys
     * finished ones.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    public static void main(String[] args) {
        System.setProperty("start.login", String.join(",", args)); // the run below is in Robolectric's class loader
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as the pom's surefire argLine
        // An exception inside start becomes a failure whose trace is printed below, and the exit
        // code becomes 1.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] login = System.getProperty("start.login").split(",");
        AppTestSupport.server(app);
        // The launcher intent is resolved from the manifest, just as a tap on the app icon would
        // start it.
        Activity top = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (login.length == 2) {
            // The account is created on the server first so the login below has a user to match.
            register(login[0], login[1]);
            ((TextView) top.findViewById(R.id.login_phone_number)).setText(login[0]);
            ((TextView) top.findViewById(R.id.login_password)).setText(login[1]);
            top.findViewById(R.id.login).performClick();
            // Waits until the login click has queued an activity start; follow(null) then takes it
            // from that queue.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            top = follow(null);
        }
        System.out.println("Screen: " + top.getClass().getName());
        print(top.getWindow().getDecorView());
        View decor = top.getWindow().getDecorView();
        // The decor's size comes from the layout done when its activity was set up.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /** Starts the intent (if any) and every activity started after it, as Android would; returns the top one. */
    private Activity follow(Intent intent) throws Exception {
        // Ends only after 2 s pass with no new intent. Each handled intent resets the deadline,
        // while an empty round only sleeps 20 ms.
        for (long quiet = System.currentTimeMillis() + 2000; System.currentTimeMillis() < quiet; Thread.sleep(20)) {
            // Runs pending main-thread work so onCreate and posted tasks get to start their next
            // activities.
            shadowOf(Looper.getMainLooper()).idle();
            // The given intent is handled in the first round; later rounds take whatever the app
            // started next, if anything.
            if (intent == null && (intent = shadowOf(app).getNextStartedActivity()) == null) {
                continue;
            }
            Activity top = open.isEmpty() ? null : open.get(open.size() - 1).get();
            if (REQUEST_PERMISSIONS.equals(intent.getAction())) { // the system's dialog: the user grants all
                ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested
                // permission reads as granted.
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            } else {
                if (top != null) {
                    // The old top is paused and stopped before the new activity is set up, as in
                    // Android's lifecycle order.
                    open.get(open.size() - 1).pause().stop();
                }
                // The intent is resolved to a class name through the package manager. setup then
                // creates, starts and resumes the activity.
                open.add(Robolectric.buildActivity(Class.forName(intent.resolveActivity(app.getPackageManager()).getClassName())
                        .asSubclass(Activity.class), intent).setup());
            }
            // Iterates over a copy because finished controllers are removed from open inside the
            // loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(open)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    open.remove(c);
                }
            }
            intent = null;
            quiet = System.currentTimeMillis() + 2000;
        }
        // Throws if no activity remains open, e.g. when the launcher finished without starting
        // another.
        return open.get(open.size() - 1).get();
    }

    /** An existing account with its first member, on the stand-in as the app's own calls make them. */
    private void register(String email, String password) throws Exception {
        // The password is sent as its md5 hash; the returned token is taken from the "token"
        // response header and is null if the header is absent.
        String token = call("POST", "/account/regist", "{\"uid\":\"" + email + "\",\"password\":\"" + StandardUtil.md5(password)
                + "\",\"company_id\":43}", null);
        if (token != null) {
            String name = email.substring(0, email.indexOf('@'));
            call("PUT", "/role/" + name, "{\"nickname\":\"" + name + "\",\"sex\":\"" + app.getString(R.string.man)
                    + "\",\"birthday\":\"1990-01-01\",\"height\":\"170\"}", token);
        }
    }

    private String call(String method, String path, String json, String token) throws Exception {
        // The base URL is the app's own api_host resource, so these calls go where the app's calls
        // go.
        HttpURLConnection conn = (HttpURLConnection) new URL(app.getString(R.string.api_host) + path).openConnection();
        conn.setRequestMethod(method);
        // token is null on the registration call.
        conn.setRequestProperty("token", token);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setDoOutput(true);
        conn.getOutputStream().write(json.getBytes("UTF-8"));
        // Reading the response completes the request. HttpURLConnection throws an IOException for
        // error statuses, so a refused call stops the run.
        conn.getInputStream().close();
        return conn.getHeaderField("token");
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, since no child of a hidden view is shown
        // either.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
