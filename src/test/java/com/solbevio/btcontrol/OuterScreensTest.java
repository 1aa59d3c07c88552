/*
 * Robolectric tests that open each secondary screen and fragment with the extras its callers pass,
 * then check that each does its job. The jobs checked are loading pages, listing bound scales,
 * showing the account, cropping a saved image to a square, storing a hand-entered weight, adding a
 * health index row to the report, syncing weights to Google Fit and changing the password on the
 * server. setUp resets the app and stores one logged-in account with a single member set as both
 * current and main member, and every test relies on that. open drives an activity through its
 * setup lifecycle, while handAdd and reading produce stored weights for that member. Screens post
 * work to loopers and background threads, so tests call idle or await before checking results.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.activity.PushWebBrowerActivity;
import com.solbevio.btcontrol.activity.UpScaleSelectActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.btcontrol.activity.report.HandAddActivity;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.btcontrol.activity.setting.AccountActivity;
import com.solbevio.btcontrol.activity.setting.GoogleFitActivity;
import com.solbevio.btcontrol.activity.setting.HealthIndicesActivity;
import com.solbevio.btcontrol.activity.setting.HelpActivity;
import com.solbevio.btcontrol.activity.setting.LiencesActivity;
import com.solbevio.btcontrol.activity.setting.PasswordSetActivity;
import com.solbevio.btcontrol.activity.setting.RemindTipActivity;
import com.solbevio.btcontrol.activity.setting.RemindWeightDialog;
import com.solbevio.btcontrol.adapter.HistoryRecyclerviewAdapter;
import com.solbevio.btcontrol.fragment.account.LoginTopFragment;
import com.solbevio.btcontrol.fragment.account.RegisterTopFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailFragment;
import com.solbevio.btcontrol.fragment.role.SexFragment;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.business.GoogleFit;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;

import com.solbevio.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static com.solbevio.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens outside the core: each opens with its callers' extras, and does its job. */
@RunWith(RobolectricTestRunner.class)
public class OuterScreensTest {
    /**
     * The Robolectric application context, shared by every singleton the tests fetch.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DataEngine engine;
    private RoleInfo role;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the engine is fetched and filled, so each test sees only the
        // account and member stored below.
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        AccountInfo account = new AccountInfo();
        // The account id 7 is repeated as the member's account_id, so the member belongs to the
        // logged-in account.
        account.setId(7);
        account.setEmail("ann@test.example");
        engine.setAccount(account);
        role = new RoleInfo();
        role.setId(1);
        role.setAccount_id(7);
        role.setNickname("Ann");
        role.setSex("女");
        role.setHeight(165);
        role.setBirthday("1990-01-01");
        // The member is stored, then made the current member and the main member; the Google Fit
        // tests depend on the main member being this one.
        engine.storeRole(role);
        engine.setRole(role);
        engine.setMainRole(role);
    }

    /**
     * With a null intent a plain explicit intent is built; otherwise the caller's intent is
     * retargeted with setClass, so its extras reach the screen. setup runs create, start and
     * resume before the activity is returned.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(context, cls) : intent.setClass(context, cls)).setup().get();
    }

    /** Adds a weight on HandAddActivity as the user does: the ruler's value, then OK. */
    private HandAddActivity handAdd(String shown) {
        HandAddActivity screen = open(HandAddActivity.class, null);
        ((TextView) screen.findViewById(R.id.weightValue)).setText(shown);
        // The click only queues the save, so idle runs the main looper before the caller checks
        // the toast, the finish or the database.
        screen.findViewById(R.id.sureText).performClick();
        idle();
        return screen;
    }

    private WeightEntity reading() {
        // This builds a 60 kg entry for the member, fills its fat figures from impedance and
        // stores it. The entry is then read back, so the extra carries the row as the database
        // holds it.
        WeightEntity e = engine.onAddWeight(60, "60.0", (byte) 1, role);
        StandardUtil.getInstance(context).fillFatWithImpedance(e, role);
        engine.storeRoleData(e);
        return RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(role.getId());
    }

    @Test
    public void eachScreenOpensWithItsCallersExtras() throws Exception {
        // The names differ in length (4 and 5 letters), so the MACs end in 4 and 5 and the two
        // scales stay distinct. UpScaleSelectActivity then has exactly two rows.
        for (String name : new String[]{"Home", "Study"}) {
            ScaleInfo scale = new ScaleInfo();
            scale.setName(name);
            scale.setMac("00:11:22:33:44:5" + name.length());
            scale.setProcotalType("broadcast");
            ScaleInfoDB.getInstance(context).create(scale);
        }
        RemindeWeightTimeInfo remind = new RemindeWeightTimeInfo();
        // An open reminder is passed to RemindWeightDialog together with the alarm extra its
        // caller sets.
        remind.setId(1);
        remind.setIs_open(1);
        // Both browser screens read "webUrl" as an array holding the address and then the title.
        String[] web = {"http://www.company-site.example/", "Website"};
        // Each row pairs a screen with its caller's intent; null means the screen is started
        // without extras.
        Object[][] screens = {
                {AddVisitorActivity.class, new Intent()},
                {WebBrowerActivity.class, new Intent().putExtra("webUrl", web)},
                {PushWebBrowerActivity.class, new Intent().putExtra("webUrl", web)},
                {HelpActivity.class, null},
                {LiencesActivity.class, null},
                {CropImageActivity.class, new Intent().putExtra("picture", "photo")},
                {UpScaleSelectActivity.class, null},
                {HandAddActivity.class, null},
                {ReportDetailActivity.class, new Intent().putExtra(HistoryRecyclerviewAdapter.ITEM_DATA, reading())},
                {AccountActivity.class, null},
                {PasswordSetActivity.class, null},
                {GoogleFitActivity.class, null},
                {HealthIndicesActivity.class, null},
                {RemindTipActivity.class, null},
                {RemindWeightDialog.class, new Intent().putExtra(RemindWeightDialog.NOW_REMIND, remind).putExtra("alarm_okok", "alarm_okok")},
        };
        for (Object[] s : screens) {
            // A screen that rejected or missed its extras could finish at once, so each one must
            // still be open after setup.
            @SuppressWarnings("unchecked") Activity a = open((Class<Activity>) s[0], (Intent) s[1]);
            assertFalse(a.getClass().getSimpleName(), a.isFinishing());
        }
        // The help screen loads its page from the app assets, the scale list shows both stored
        // scales, and the account screen shows the logged-in email.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) open(HelpActivity.class, null).findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(2, ((RecyclerView) open(UpScaleSelectActivity.class, null).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("ann@test.example", ((TextView) open(AccountActivity.class, null).findViewById(R.id.account_value)).getText().toString());

        // singleTop: a new page reloads the open one
        ActivityController<PushWebBrowerActivity> push = Robolectric.buildActivity(PushWebBrowerActivity.class,
                new Intent(context, PushWebBrowerActivity.class).putExtra("webUrl", web)).setup();
        // newIntent goes to the same activity instance, so the second address must be loaded into
        // the existing WebView.
        push.newIntent(new Intent().putExtra("webUrl", new String[]{"http://www.company-site.example/news", "News"}));
        assertEquals("http://www.company-site.example/news", shadowOf((WebView) push.get().findViewById(R.id.webView)).getLastLoadedUrl());

        // the stone unit gets the stone wheels
        PrefsUtil.getInstance(context).setIntWeightUnit(1403);
        // The unit is set before the screen is created, so the wheel layout is chosen from it at
        // creation time.
        assertNotNull(open(HandAddActivity.class, null).findViewById(R.id.ysWheelView));

        // A plain FragmentActivity hosts each fragment. commitNow attaches it synchronously, so
        // getView can be checked straight after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (Fragment f : new Fragment[]{new DetailFragment(), new SexFragment(), new RegisterTopFragment(), new LoginTopFragment()}) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            assertNotNull(f.getClass().getSimpleName(), f.getView());
        }
    }

    @Test
    public void cropCutsTheTempImageSquareInPlace() {
        // A 40 x 20 bitmap is saved under the name the crop screen reads for the album source.
        ImageUtil.savePhotoToSDCard(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), FileUtil.PATH_PICTURE, "tmp_image.jpg");
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent(context, CropImageActivity.class).putExtra("picture", "ablum")).setup();
        // The square side is the shorter edge, so 40 x 20 becomes 20 x 20 and is written back over
        // the same file.
        crop.get().findViewById(R.id.crop_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg").getPath());
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void handAddedWeightIsStoredForTheCurrentMemberAndZeroIsRefused() {
        // A zero weight shows the reset_target toast, keeps the screen open and stores no row.
        HandAddActivity zero = handAdd("0");
        assertEquals(context.getString(R.string.reset_target), ShadowToast.getTextOfLatestToast());
        assertFalse(zero.isFinishing());
        assertEquals(null, RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(role.getId()));

        // A valid weight finishes the screen with RESULT_OK and stores 62.5 with a positive fat
        // value, computed from the member's profile.
        HandAddActivity added = handAdd("62.5");
        assertTrue(added.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());
        WeightEntity stored = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(role.getId());
        assertEquals(62.5f, stored.getWeight(), 0.001f);
        assertTrue(stored.getAxunge() > 0);
    }

    @Test
    public void healthIndexSwitchAddsItsRowToTheReport() {
        // The same report intent is opened before and after the switch, so any change in row count
        // comes only from the index setting.
        Intent detail = new Intent().putExtra(HistoryRecyclerviewAdapter.ITEM_DATA, reading());
        ListView before = (ListView) open(ReportDetailActivity.class, detail).findViewById(R.id.details_indicators_list);

        ListView indices = (ListView) open(HealthIndicesActivity.class, null).findViewById(R.id.lv_index);
        // A row is built from the adapter with no view to recycle. Position 0 is the protein
        // index, as the final assertion confirms.
        View protein = indices.getAdapter().getView(0, null, indices);
        protein.findViewById(R.id.fl_index_switch).performClick();
        assertEquals(View.VISIBLE, protein.findViewById(R.id.iv_open_index).getVisibility());

        // The newly enabled index is appended, giving one more row, and the last row's map names
        // protein.
        ListView after = (ListView) open(ReportDetailActivity.class, detail).findViewById(R.id.details_indicators_list);
        assertEquals(before.getAdapter().getCount() + 1, after.getAdapter().getCount());
        @SuppressWarnings("unchecked") java.util.Map<String, Object> last =
                (java.util.Map<String, Object>) after.getAdapter().getItem(after.getAdapter().getCount() - 1);
        assertEquals(context.getString(R.string.detailProtein), last.get("name"));
    }

    @Test
    public void googleFitConnectsAndTakesTheMainMembersWeighIns() throws Exception {
        // Installing the Google Fit package makes the app present on the device, so the connect
        // button can proceed.
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(context.getPackageManager()).installPackage(fit);
        GoogleFitActivity screen = open(GoogleFitActivity.class, null);
        TextView connect = (TextView) screen.findViewById(R.id.google_fit_connect);
        connect.performClick();
        idle();
        // Once connected, the button shows the disconnect label.
        assertEquals(context.getString(R.string.settingGoogleFitdis), connect.getText().toString());

        // The hand-added weight belongs to the main member, so it must be pushed to Fit. A
        // separate client reads it back with the app's own weekly query.
        handAdd("62.5");
        final GoogleApiClient reader = new GoogleApiClient.Builder(context).build();
        reader.connect();
        final DataReadRequest week = GoogleFit.getInstance(screen).queryFitnessData();
        await(() -> Fitness.HistoryApi.readData(reader, week).await(1, TimeUnit.MINUTES).getDataSets().get(0).getDataPoints().size() == 1);
        DataPoint point = Fitness.HistoryApi.readData(reader, week).await(1, TimeUnit.MINUTES).getDataSets().get(0).getDataPoints().get(0);
        assertEquals("62.5", point.getValue(Field.FIELD_WEIGHT).toString());
    }

    @Test
    public void googleFitWritesAWeighInOnceAndConnectsAgainAfterClose() throws Exception {
        GoogleFit fit = GoogleFit.getInstance(open(GoogleFitActivity.class, null));
        final GoogleApiClient reader = new GoogleApiClient.Builder(context).build();
        reader.connect();
        // The window is one day long: 24 * 3600 * 1000 = 86,400,000 ms from local midnight.
        final long day = TimeUtil.getTimestamp("2001-01-01 00:00:00");
        final DataReadRequest thatDay = new DataReadRequest.Builder().read(DataType.TYPE_WEIGHT)
                .setTimeRange(day, day + 24 * 3600 * 1000L, TimeUnit.MILLISECONDS).build();
        // Readings of 71, 72 and 73 kg are written at 1, 2 and 3 hours past midnight. The second
        // is written after a disconnect and the third after close, and each must land exactly
        // once.
        for (int i = 1; i <= 3; i++) {
            WeightEntity reading = new WeightEntity();
            reading.setWeight(70 + i);
            reading.setWeight_time(TimeUtil.parseTimes(day + i * 3600 * 1000L));
            if (i == 2) {
                fit.disconnect(); // the reading comes while the client is disconnected
            } else if (i == 3) {
                fit.close();
            }
            fit.buildFitnessBody(reading);
            final int points = i;
            // First wait for at least i points. Then pause and idle so a duplicate write would
            // also land before the exact count is checked.
            await(() -> Fitness.HistoryApi.readData(reader, thatDay).await(1, TimeUnit.MINUTES).getDataSets().get(0).getDataPoints().size() >= points);
            Thread.sleep(200);
            idle();
            assertEquals(i, Fitness.HistoryApi.readData(reader, thatDay).await(1, TimeUnit.MINUTES).getDataSets().get(0).getDataPoints().size());
        }
    }


    @Test
    public void passwordChangeReachesTheServer() throws Exception {
        // The server is started and an account is registered on it; onRegist stores the returned
        // data as the app's account.
        AppTestSupport.server(context);
        final ApiImpl api = new ApiImpl(context);
        JsonBusiness.getInstance(context).onRegist(call(api, () -> api.regist("pwd@test.example", "secret1", null)).data);

        final PasswordSetActivity screen = open(PasswordSetActivity.class, null);
        ((TextView) screen.findViewById(R.id.change_pwd_old)).setText("secret1");
        ((TextView) screen.findViewById(R.id.change_pwd_new)).setText("secret2");
        ((TextView) screen.findViewById(R.id.change_pwd_new_sure)).setText("secret2");
        // After the change, the local account holds the MD5 of the new password.
        screen.findViewById(R.id.change_pwd_sure).performClick();
        await(screen::isFinishing);
        assertEquals(StandardUtil.md5("secret2"), engine.getAccount().getPassword());

        final String md5 = StandardUtil.md5("secret2");
        // A login with that MD5 returning 200 shows the server also took the new password.
        assertEquals(200, call(api, () -> api.login("pwd@test.example", null, null, null, md5, "data")).code);
    }
}
