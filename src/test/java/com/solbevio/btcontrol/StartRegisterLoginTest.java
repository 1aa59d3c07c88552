/*
 * Walks the first run of the app under Robolectric against the ApiStandIn server: one test
 * registers a new account and goes on through the units, the first member and the weight goal to
 * the main screen; the other starts from StartActivity, reaches the login page and logs in to an
 * account that already exists. Each screen is reached with next and filled in through its real
 * views, and the result is checked both in DataEngine and in the server's records.
 */
package com.solbevio.btcontrol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.InitActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.family.WeightGoalActivity;
import com.solbevio.btcontrol.activity.setting.UnitSetActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.shell.StartActivity;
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
import static com.solbevio.AppTestSupport.next;
import static com.solbevio.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, register and log in, through the real screens with the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartRegisterLoginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The nano-time in the address gives each test instance its own email, so registration never
     * meets an existing account.
     */
    private final String email = "u" + System.nanoTime() + "@test.example";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.server(context);
    }

    /**
     * Clicks straight on the view, without the waiting that AppTestSupport.tap may add.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void registerGoesThroughUnitsFirstMemberAndGoalToTheMainScreen() throws Exception {
        LoginOrRegisterActivity account = Robolectric.buildActivity(LoginOrRegisterActivity.class,
                new Intent(context, LoginOrRegisterActivity.class).putExtra("type", 1)).setup().get();
        // Switching to the register form is posted to the looper, so the looper is idled before
        // its fields are filled.
        click(account, R.id.login_to_register);
        shadowOf(Looper.getMainLooper()).idle();
        type(account, R.id.register_verification_code, email);
        type(account, R.id.register_password, "secret1");
        click(account, R.id.register);

        UnitSetActivity units = next(UnitSetActivity.class);
        // The units chosen are jin and feet-and-inches; the goal screen later shows jin.
        click(units, R.id.unit_jin);
        click(units, R.id.unit_ft_in);
        click(units, R.id.unit_sure);

        RoleAddActivity member = next(RoleAddActivity.class);
        click(member, R.id.nike_name_ll);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_nickname)).setText("Bo");
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_sure).performClick();
        // The birthday and height popups are each confirmed without changes, keeping the values
        // they offer.
        for (int row : new int[]{R.id.brithday_ll, R.id.height_ll}) {
            click(member, row);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.height_select_button_ok).performClick();
        }
        click(member, R.id.next_ctv);

        WeightGoalActivity goal = next(WeightGoalActivity.class);
        // The goal ruler reads 120.0 in jin, which is 60 kg at 2 jin per kg, matching the 60
        // checked on the server and in the engine.
        assertEquals("120.0", ((TextView) goal.findViewById(R.id.goal_weight_ruler_value)).getText().toString());
        click(goal, R.id.goal_sure);
        next(MainActivity.class);

        DataEngine engine = DataEngine.getInstance(context);
        assertEquals(email, engine.getAccount().getEmail());
        assertEquals(PrefsUtil.JIN, server.account(email).get("weight_unit").getAsInt());
        assertEquals(PrefsUtil.JIN, engine.getWeightUnit());
        assertEquals(1401, engine.getLengthUnit());
        assertEquals("Bo", engine.getMainRole().getNickname());
        assertEquals(60f, server.role(engine.getMainRole().getId()).get("weight_goal").getAsFloat(), 0.01f);
        assertEquals(60f, engine.getMainRole().getWeight_goal(), 0.01f);
        // Both the unit screen and the login page have finished once the main screen is reached.
        assertTrue(units.isFinishing() && account.isFinishing());
    }

    @Test
    public void startOpensTheLoginPageWhichLogsInToAnExistingAccount() throws Exception {
        AppTestSupport.account(context, email, "Cy");
        // The account is logged out so the app starts without a current account.
        DataEngine.getInstance(context).loginOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The start screen leads through InitActivity to the login page, each reached in turn with
        // next.
        Robolectric.buildActivity(StartActivity.class).setup();
        next(InitActivity.class);
        LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);

        type(login, R.id.login_phone_number, email);
        type(login, R.id.login_password, "wrong12");
        click(login, R.id.login);
        // The wrong password is refused with the handler105 toast, which arrives after the server
        // replies.
        await(() -> context.getString(R.string.handler105).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000); // the login button takes one click a second
        type(login, R.id.login_password, "secret1");
        click(login, R.id.login);
        // The right password opens the main screen and finishes the login page, with Cy as the
        // main role.
        next(MainActivity.class);

        assertEquals(email, DataEngine.getInstance(context).getAccount().getEmail());
        assertEquals("Cy", DataEngine.getInstance(context).getMainRole().getNickname());
        assertTrue(login.isFinishing());
    }
}
