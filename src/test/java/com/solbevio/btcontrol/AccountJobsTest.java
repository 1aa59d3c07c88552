/*
 * Runs the account screens under Robolectric against an ApiStandIn server: a forgotten password is
 * reset with the mailed code and then used to log in, and a token close to expiry makes
 * MainActivity log in again. setUp resets the app and gives each test a fresh server. Each test
 * first creates accounts through AppTestSupport and only then builds screens, because the screens
 * read the stored account. Steps that wait on the server are checked with await on a condition
 * rather than assumed to finish at once.
 */
package com.solbevio.btcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.account.ForgetPwdActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.HeadInfo;
import com.solbevio.stubs.server.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static com.solbevio.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password and the token check, through their screens with the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The Robolectric application context, shared by the screens, DataEngine, PrefsUtil and the
     * server.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Clears stored app state so accounts from an earlier test cannot leak into this one.
        AppTestSupport.resetApp();
        server = AppTestSupport.server(context);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        AppTestSupport.account(context, "forgot-other@test.example", "Bob");
        AppTestSupport.account(context, "forgot@test.example", "Ann");
        DataEngine.getInstance(context).loginOut();
        LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class,
                new Intent(context, LoginOrRegisterActivity.class).putExtra("type", 1)).setup().get();
        login.findViewById(R.id.login_forget_password).performClick();
        // Takes the intent the forgot-password link started, so the screen is built exactly as the
        // login screen asked for it.
        Intent started = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class, started).setup().get();
        TextView getCode = (TextView) screen.findViewById(R.id.register_get_verification);

        getCode.performClick();
        // Tapping "get code" with an empty email field only shows the empty-account tip and sends
        // no request.
        assertEquals(context.getString(R.string.rlAccountEmptyTip), toast());
        type(screen, R.id.register_phone_number, "forgot@test.example");
        getCode.performClick();
        await(() -> server.vericode("forgot@test.example") != null);
        // Once the code is mailed the button becomes a countdown starting at "180" and stops
        // taking taps, so a second request cannot be made during the countdown.
        await(() -> "180".equals(getCode.getText().toString()));
        assertFalse(getCode.isClickable());

        String code = server.vericode("forgot@test.example");
        type(screen, R.id.register_password, "newpass1");
        // Builds a code that can never match: if the server mailed "000000" the test types
        // "111111", otherwise "000000".
        type(screen, R.id.register_verification_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.register).performClick();
        // A wrong code gives the handler104 toast and leaves the screen open for another try.
        await(() -> context.getString(R.string.handler104).equals(toast()));
        assertFalse(screen.isFinishing());

        type(screen, R.id.register_verification_code, code);
        screen.findViewById(R.id.register).performClick();
        await(screen::isFinishing);

        type(login, R.id.login_phone_number, "forgot@test.example");
        type(login, R.id.login_password, "newpass1");
        login.findViewById(R.id.login).performClick();
        // The login with the new password only counts once a screen has been started; the next
        // assertion checks that this screen is MainActivity.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // a reset of another email leaves the stored account's password as it is
        String kept = DataEngine.getInstance(context).getAccount().getPassword();
        // Reuses the same started intent to open a second reset screen, this time for the other
        // account.
        ForgetPwdActivity other = Robolectric.buildActivity(ForgetPwdActivity.class, started).setup().get();
        type(other, R.id.register_phone_number, "forgot-other@test.example");
        other.findViewById(R.id.register_get_verification).performClick();
        await(() -> server.vericode("forgot-other@test.example") != null);
        type(other, R.id.register_password, "newpass2");
        type(other, R.id.register_verification_code, server.vericode("forgot-other@test.example"));
        other.findViewById(R.id.register).performClick();
        await(other::isFinishing);
        assertEquals("forgot@test.example", DataEngine.getInstance(context).getAccount().getEmail());
        assertEquals(kept, DataEngine.getInstance(context).getAccount().getPassword());
    }

    /** A token that expires within a week. */
    private static void tokenNearExpiry(Context context) {
        HeadInfo head = PrefsUtil.getInstance(context).getHeadInfo();
        // Sets the expiry to now plus 24 * 3600 * 1000 = 86,400,000 ms, one day ahead, which is
        // inside the one-week window.
        head.setToken_expirytime(String.valueOf(System.currentTimeMillis() + 24 * 3600 * 1000L));
        PrefsUtil.getInstance(context).setHeadInfo(head);
    }

    @Test
    public void tokenNearExpiryLogsInAgainAndAChangedPasswordAsksForLogin() throws Exception {
        AppTestSupport.account(context, "token@test.example", "Ann");
        // Stores the main role's id as a string, turned into text by the "" + concatenation.
        DataEngine.getInstance(context).setLoadFinishedAccounts("" + DataEngine.getInstance(context).getMainRole().getId());
        tokenNearExpiry(context);
        String old = PrefsUtil.getInstance(context).getHeadInfo().getToken();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Building MainActivity with the near-expiry token must log in again; the test waits until
        // the stored token differs from the old one.
        await(() -> !old.equals(PrefsUtil.getInstance(context).getHeadInfo().getToken()));
        // The renewed expiry must lie beyond now plus 7 * 24 * 3600 * 1000 = 604,800,000 ms, a
        // full week ahead.
        assertTrue(Long.parseLong(PrefsUtil.getInstance(context).getHeadInfo().getToken_expirytime())
                > System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);

        // the password is changed on another phone
        final ApiImpl api = new ApiImpl(context);
        // Changes the password straight through ApiImpl, so the password the app has stored no
        // longer matches the one on the server.
        assertEquals(200, call(api, () -> api.passwordChange("secret1", "secret2")).code);
        tokenNearExpiry(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the token is set near expiry again, the re-login fails and a tip dialog must show
        // with its confirm button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tip_sure).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), intent.getComponent().getClassName());
        // Confirming the dialog opens the login screen with the same "type" extra of 1 that the
        // first test used to open it.
        assertEquals(1, intent.getIntExtra("type", 0));
    }
}
