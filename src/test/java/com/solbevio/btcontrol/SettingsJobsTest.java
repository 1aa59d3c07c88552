/*
 * Drives the settings screens under Robolectric. Each test sets up an account through
 * AppTestSupport.account, opens SettingActivity and taps a list row by position through row(). It
 * then checks the screen that row starts, the DataEngine and database state, and what the
 * ApiStandIn server received. Rows that start an activity return it from row(); rows that only
 * show a dialog or popup return null, and the settings screen stays in the settings field for
 * later checks. Uploads, downloads and logins are waited for with await, and scheduled alarms and
 * notifications are read back from the shadows and fired by hand.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.activity.family.RoleUpdateActivity;
import com.solbevio.btcontrol.activity.setting.AboutOkOkActivity;
import com.solbevio.btcontrol.activity.setting.AccountActivity;
import com.solbevio.btcontrol.activity.setting.FeedBackActivity;
import com.solbevio.btcontrol.activity.setting.GoogleFitActivity;
import com.solbevio.btcontrol.activity.setting.HealthIndicesActivity;
import com.solbevio.btcontrol.activity.setting.HelpActivity;
import com.solbevio.btcontrol.activity.setting.LiencesActivity;
import com.solbevio.btcontrol.activity.setting.PasswordSetActivity;
import com.solbevio.btcontrol.activity.setting.RemindWeightActivity;
import com.solbevio.btcontrol.activity.setting.RemindWeightDialog;
import com.solbevio.btcontrol.activity.setting.SettingActivity;
import com.solbevio.btcontrol.activity.setting.UnitSetActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.btcontrol.service.UpdataServer;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.DBUtil;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.stubs.server.ApiStandIn;
import com.solbevio.view.WheelAndRulerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.next;
import static com.solbevio.AppTestSupport.tap;
import static com.solbevio.AppTestSupport.text;
import static com.solbevio.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, each reached from its row in the settings list, with the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application, used to pick up started activities and services and the latest
     * popup window.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private DataEngine engine;
    private ApiStandIn server;
    /**
     * Set by every row() call, so a test can still reach the settings list, or check that it
     * finished, after the tapped row has opened something else.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // Resets the app before each test so accounts, reminders and alarms from an earlier test
        // do not leak into this one.
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        server = AppTestSupport.server(context);
    }

    /** Taps a row of the settings list, which the family tab's gear opens; the screen it starts, if any. */
    private Activity row(int position) throws Exception {
        // A fresh settings screen is built for each tap, so calling row() twice in one test gives
        // two separate SettingActivity instances.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent started = app.peekNextStartedActivity();
        // When the row starts nothing, as with the visitor's reminder row or the cache row, null
        // is returned; otherwise the started intent's class name is resolved to an Activity
        // subclass and passed to next.
        return started == null ? null : next(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndAVisitorIsAskedToLogIn() throws Exception {
        AppTestSupport.account(context, "rows@test.example", "Ann");
        // Each entry is list position, expected screen class, and the URL its WebView must have
        // loaded, or null where no page is checked.
        Object[][] rows = {{1, AccountActivity.class, null}, {4, HealthIndicesActivity.class, null},
                {7, HelpActivity.class, "file:///android_asset/help.html"},
                {9, WebBrowerActivity.class, LanguageUIUtil.getInstance(context).getWebUrl()},
                {10, LiencesActivity.class, LanguageUIUtil.getInstance(context).getHtml()},
                {11, AboutOkOkActivity.class, null}, {14, GoogleFitActivity.class, null}};
        for (Object[] r : rows) {
            Activity screen = row((Integer) r[0]);
            assertEquals(r[1], screen.getClass());
            // Only the help, web and licence screens have a URL to compare, read from the shadow
            // WebView's last loaded URL.
            if (r[2] != null) {
                assertEquals(r[2], shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }

        // The account is replaced by a visitor so that the reminder row at position 3 behaves
        // differently from the logged-in case.
        engine.loginOut();
        engine.creatVisitorAccount();
        engine.setVisitor("CUR_IS_VISTOR", "visitor");
        // For a visitor the reminder row starts no activity; a dialog asking the user to log in is
        // shown instead.
        assertNull(row(3));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.item_r_l_login).performClick();
        // The dialog's login choice opens the login page with the type extra set to 1, the same
        // value the logout flow passes.
        assertEquals(1, next(LoginOrRegisterActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void passwordChangeRefusesAShortOrRepeatedPasswordAndShowsTheServersError() throws Exception {
        AppTestSupport.account(context, "pwd-branch@test.example", "Ann");
        AccountActivity account = (AccountActivity) row(1);
        assertEquals("pwd-branch@test.example", text(account, R.id.account_value));
        tap(account, R.id.account_pw_button);
        PasswordSetActivity change = next(PasswordSetActivity.class);
        // Each try is old password, new password, confirmation, and the toast expected: a
        // five-character password is too short, a new password equal to the old one is refused,
        // and a wrong old password brings back the server's error.
        String[][] tries = {{"secret1", "12345", "12345", context.getString(R.string.rlLengthLimitTip)},
                {"secret1", "secret1", "secret1", context.getString(R.string.settingSamPwdTip)},
                {"wrong12", "secret2", "secret2", context.getString(R.string.handler102)}};
        for (String[] t : tries) {
            ((TextView) change.findViewById(R.id.change_pwd_old)).setText(t[0]);
            ((TextView) change.findViewById(R.id.change_pwd_new)).setText(t[1]);
            ((TextView) change.findViewById(R.id.change_pwd_new_sure)).setText(t[2]);
            tap(change, R.id.change_pwd_sure);
            // The server's reply arrives asynchronously, so the test waits for the toast text
            // instead of reading it at once.
            await(() -> t[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No try succeeds, so the change screen stays open and the stored password is still the
        // MD5 of the first one.
        assertFalse(change.isFinishing());
        assertEquals(com.solbevio.code.util.StandardUtil.md5("secret1"), engine.getAccount().getPassword());
    }

    @Test
    public void newUnitsReachTheServerAndShowOnTheFamilyTabAndTheMemberScreen() throws Exception {
        AppTestSupport.account(context, "units@test.example", "Ann");
        RoleInfo ann = engine.getMainRole();
        // A goal of 60 is saved before the unit change so the family tab can show it converted: 60
        // kg times about 2.2046 gives 132.3 lb.
        ann.setWeight_goal(60);
        engine.setMainRole(ann);
        UnitSetActivity units = (UnitSetActivity) row(2);
        tap(units, R.id.unit_lb);
        tap(units, R.id.unit_ft_in);
        tap(units, R.id.unit_sure);
        // Saving the units finishes the screen only after the work it starts, so the test waits
        // for that before reading the server.
        await(units::isFinishing);
        JsonObject account = server.account("units@test.example");
        // The server's account record holds the PrefsUtil.INCH value in both unit fields after the
        // pounds and feet-and-inches choice.
        assertEquals(PrefsUtil.INCH, account.get("weight_unit").getAsInt());
        assertEquals(PrefsUtil.INCH, account.get("length_unit").getAsInt());
        assertEquals(PrefsUtil.INCH, engine.getWeightUnit());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.me_rb);
        // Idling the main looper lets the family RecyclerView lay out its items; without it the
        // view holder at position 1 would not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        View goal = ((RecyclerView) main.findViewById(R.id.family_rv)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("132.3", ((TextView) goal.findViewById(R.id.ctv_main_user_target_value)).getText().toString());
        assertEquals("lb", ((TextView) goal.findViewById(R.id.ctv_main_user_target_unit)).getText().toString());
        RoleUpdateActivity member = Robolectric.buildActivity(RoleUpdateActivity.class,
                new Intent(context, RoleUpdateActivity.class).putExtra("REQUST_MSG", ann)).setup().get();
        assertEquals("5'5\"", text(member, R.id.height_ctv));
    }

    @Test
    public void reminderSwitchAndTimeSetAlarmsWhoseNotificationOpensTheDialogWithTheSound() throws Exception {
        AppTestSupport.account(context, "remind@test.example", "Ann");
        // an account with no reminder rows gets the three default ones, whose switches work
        DBUtil.getInstance(context).deleteWithAccoutId("cs_weight_remind", engine.getAccount().getId());
        // For a logged-in account the reminder row opens RemindWeightActivity, which creates the
        // default rows when none exist.
        RemindWeightActivity empty = (RemindWeightActivity) row(3);
        tap(empty, R.id.remind_weight_switch_3);
        assertEquals(1, RemindWeightDBUtil.getInstance(context).findWeightRemindById(3).getIs_open());
        tap(empty, R.id.remind_weight_switch_3);
        // Switching reminder 3 on and off again adds no rows; the account still has exactly the
        // three defaults.
        assertEquals(3, RemindWeightDBUtil.getInstance(context).findWeightRemindAllByAccountId(engine.getAccount().getId()).size());

        // The screen is opened anew so it reads the rows and times as they now stand in the
        // database.
        RemindWeightActivity remind = (RemindWeightActivity) row(3);
        assertEquals("08:00", text(remind, R.id.remind_weight_time_1));
        tap(remind, R.id.remind_weight_switch_1);
        tap(remind, R.id.remind_weight_item_2);
        PopupWindow time = app.getLatestPopupWindow();
        // Dragging the hour wheel upward by 40 dp moves it to a later hour; confirming must then
        // show 13:00 on the second reminder.
        WheelAndRulerTest.drag(time.getContentView().findViewById(R.id.time_select_wheel_view_hour), 0, -40 * context.getResources().getDisplayMetrics().density);
        time.getContentView().findViewById(R.id.height_select_button_ok).performClick();
        assertEquals("13:00", text(remind, R.id.remind_weight_time_2));

        // the first reminder repeats daily, the second rings once; both at their time in the phone's zone
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly two alarms exist, one for reminder 1 switched on and one for reminder 2 after
        // its time was set.
        assertEquals(2, alarms.size());
        // The one-off alarm is the one with interval 0; the other must repeat every 24 × 3600 ×
        // 1000 = 86,400,000 ms.
        ShadowAlarmManager.ScheduledAlarm once = alarms.get(0).interval == 0 ? alarms.get(0) : alarms.get(1);
        assertEquals(24 * 3600 * 1000L, (alarms.get(0) == once ? alarms.get(1) : alarms.get(0)).interval);
        java.util.Calendar at = java.util.Calendar.getInstance(TimeZone.getDefault());
        at.setTimeInMillis(once.triggerAtTime);
        assertEquals(13, at.get(java.util.Calendar.HOUR_OF_DAY));
        // The reminders reach the server asynchronously, so the test waits until its JSON contains
        // the new time.
        await(() -> server.account("remind@test.example").get("remind").toString().contains("13:00"));
        JsonArray sent = server.account("remind@test.example").getAsJsonArray("remind");
        // The first uploaded reminder is switched on as a repeating one, the second as a one-off
        // through once_open.
        assertEquals(1, sent.get(0).getAsJsonObject().get("is_open").getAsInt());
        assertEquals(1, sent.get(1).getAsJsonObject().get("once_open").getAsInt());

        // it rings: a notification, the sound, and the one-off reminder is switched off
        once.operation.send();
        // Firing the PendingIntent only queues the broadcast; idling the looper runs the receiver
        // that plays the sound and posts the notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // After ringing, the one-off reminder 2 is stored as switched off.
        assertEquals(0, RemindWeightDBUtil.getInstance(context).findWeightRemindById(2).getIs_open());
        Notification note = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's content intent is rebuilt as an activity so the dialog opens exactly
        // as a tap on the notification would open it.
        RemindWeightDialog dialog = Robolectric.buildActivity(RemindWeightDialog.class, shadowOf(note.contentIntent).getSavedIntent()).setup().get();
        tap(dialog, R.id.items_dialog_ok);
        // Confirming the dialog stops the sound service and closes the dialog.
        assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        // made Monday to Friday, the daily one rings on weekdays only (the phone's real day)
        RemindeWeightTimeInfo weekdays = RemindWeightDBUtil.getInstance(context).findWeightRemindById(1);
        // Reminder 1 is limited to Monday through Friday in the database before its repeating
        // alarm is fired.
        weekdays.setMon_open(1);
        weekdays.setTue_open(1);
        weekdays.setWed_open(1);
        weekdays.setThu_open(1);
        weekdays.setFri_open(1);
        RemindWeightDBUtil.getInstance(context).modifyWeightRemind(weekdays);
        (alarms.get(0) == once ? alarms.get(1) : alarms.get(0)).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
        // The test runs on the phone's real day: on Saturday or Sunday no service may start, on a
        // weekday the sound service must.
        assertEquals(day == java.util.Calendar.SATURDAY || day == java.util.Calendar.SUNDAY, app.getNextStartedService() == null);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        AppTestSupport.account(context, "feedback@test.example", "Ann");
        FeedBackActivity feedback = (FeedBackActivity) row(6);
        // Sending with an empty text field is refused with a toast and nothing is sent.
        tap(feedback, R.id.feed_back_send);
        assertEquals(context.getString(R.string.settingFeedBackTip), ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.feed_back_content)).setText("The scale is great");
        tap(feedback, R.id.feed_back_send);
        await(feedback::isFinishing);
        // The last stored feedback is read; index 1 holds the sender's email and index 2 the text.
        String[] last = server.feedbacks().get(server.feedbacks().size() - 1);
        assertEquals("feedback@test.example", last[1]);
        assertEquals("The scale is great", last[2]);
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        AppTestSupport.account(context, "update@test.example", "Ann");
        AboutOkOkActivity about = (AboutOkOkActivity) row(11);
        // The about screen shows the installed version, which must end in 1.0.0 so the server's
        // 2.0.0 counts as newer.
        assertTrue(text(about, R.id.about_okok_version).endsWith("1.0.0"));
        tap(about, R.id.about_check_update);
        // The update offer arrives asynchronously; its dialog is recognised by having an exitText
        // view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitText) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.titleText)).getText().toString().contains("2.0.0"));
        // Clicking exitText on the offer starts the download service.
        offer.findViewById(R.id.exitText).performClick();

        Intent download = app.getNextStartedService();
        assertEquals(UpdataServer.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is created and
        // given the start command by hand.
        Robolectric.buildService(UpdataServer.class, download).create().startCommand(0, 1);
        // The download runs asynchronously and ends by starting an install activity, which the
        // test waits for.
        await(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("update package 2.0.0 (stand-in)", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        Notification note = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.update_install), shadowOf(note).getContentText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        AppTestSupport.account(context, "cache@test.example", "Ann");
        File junk = new File(context.getCacheDir(), "junk.bin");
        // A 5120-byte file gives the cache something to clear.
        Files.write(junk.toPath(), new byte[5120]);
        // The cache row starts no activity, and the file is already gone when the tap returns.
        assertNull(row(13));
        assertFalse(junk.exists());
        PopupWindow cleaning = app.getLatestPopupWindow();
        assertTrue(cleaning.isShowing());
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        // A new row view is built because the list does not refresh on its own; it shows the size
        // after clearing as 0B.
        View cacheRow = list.getAdapter().getView(13, null, list);
        assertEquals("0B", text(cacheRow, R.id.item_setting_value));
        // in a 320 px wide window the size and the arrow stand at the row's right end
        cacheRow.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring with an exact width of 320 and laying out the row gives its children real
        // positions to compare.
        cacheRow.layout(0, 0, 320, cacheRow.getMeasuredHeight());
        View right = cacheRow.findViewById(R.id.right_rl), arrow = cacheRow.findViewById(R.id.item_setting_arrow);
        View value = cacheRow.findViewById(R.id.item_setting_value);
        assertEquals(320 - cacheRow.getPaddingRight(), right.getRight());
        // A child's right edge is measured within its parent, so an arrow at the far end of
        // right_rl has a right equal to right_rl's width.
        assertEquals(right.getWidth(), arrow.getRight());
        assertTrue(value.getWidth() > 0 && value.getRight() <= arrow.getLeft());
        // Advancing the looper clock by one second lets the cleaning popup's delayed dismissal
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(cleaning.isShowing());
    }

    /** Logs in on the login page; the main screen it opens. */
    private ActivityController<MainActivity> logIn(LoginOrRegisterActivity login, String email) throws Exception {
        // Fills in the email and password on the login page; every account in these tests uses
        // secret1.
        type(login, R.id.login_phone_number, email);
        type(login, R.id.login_password, "secret1");
        Thread.sleep(1000); // the login button takes one click a second
        tap(login, R.id.login);
        // Login waits for the server, so the test polls until an activity has been started.
        await(() -> app.peekNextStartedActivity() != null);
        // The main screen is built from the intent that login started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
        // Returning before the account's data is loaded would leave later checks reading empty
        // state.
        await(() -> engine.isCurrentAccountDataLoaded());
        return main;
    }

    @Test
    public void logOutReturnsToTheLoginPageAndClearsTheAccount() throws Exception {
        // A second account is created and logged out so it exists on the server for the later
        // login as Cy.
        AppTestSupport.account(context, "other@test.example", "Cy");
        engine.loginOut();
        // The returned ids belong to the account's members, with the first used as Ann's role.
        int[] ids = AppTestSupport.account(context, "logout@test.example", "Ann", "Bob");
        final ApiImpl api = new ApiImpl(context);
        final ArrayList<WeightEntity> reading = new ArrayList<>();
        reading.add(engine.onAddWeight(61.5f, "", (byte) 1, engine.findRole(ids[0])));
        // The reading of 61.5 is uploaded through ApiImpl so that it comes back from the server
        // after logging in again.
        AppTestSupport.call(api, () -> api.updateRoleData(reading));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Row 16 logs out and opens the login page.
        LoginOrRegisterActivity login = (LoginOrRegisterActivity) row(16);
        assertEquals(1, login.getIntent().getIntExtra("type", 0));
        assertTrue(main.get().isFinishing() && settings.isFinishing());
        // After logout both the account and the main role read id 0, and no roles remain.
        assertEquals(0, engine.getAccount().getId());
        assertEquals(0, engine.getMainRole().getId());
        assertTrue(engine.findRoleALL().isEmpty());

        // another account logs in and out, then the first again; Android destroys each finished main screen
        main.pause().stop().destroy();
        // The main screen left over from the previous account is destroyed before logging in as
        // Cy.
        main = logIn(login, "other@test.example");
        assertEquals("Cy", engine.getMainRole().getNickname());
        login = (LoginOrRegisterActivity) row(16);
        main.pause().stop().destroy();
        main = logIn(login, "logout@test.example");
        // Logging back in restores the first account's main role, both of its members and the
        // uploaded weight on the main screen.
        assertEquals(ids[0], engine.getMainRole().getId());
        assertEquals(2, engine.findRoleALL().size());
        assertEquals("Ann", text(main.get(), R.id.dateText));
        assertEquals("61.5", text(main.get(), R.id.weightValue));
    }
}
