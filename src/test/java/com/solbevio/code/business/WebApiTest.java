/*
 * Drives the app's web calls end to end against the server that AppTestSupport.server starts,
 * through ApiImpl, JsonBusiness and SyncBusiness. Each test resets the app and registers an
 * account. It then creates members, logs in or moves readings, and checks both the replies and
 * what landed in the local tables and preferences. Requests go through AppTestSupport.call, which
 * returns a Reply with code, msg, type and data. Background work is waited on with
 * AppTestSupport.await, which polls a condition. A LocalBroadcastManager receiver on
 * UPDATE_DATA_FNISH is the signal that a sync run has finished.
 */
package com.solbevio.code.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solbevio.btcontrol.service.SyncService;
import com.solbevio.code.R;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.mode.json.JsonRolesInfo;
import com.solbevio.AppTestSupport;
import com.solbevio.AppTestSupport.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static org.junit.Assert.assertTrue;

/** The web API as the app calls it (ApiImpl, JsonBusiness, SyncBusiness) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    /**
     * The Robolectric application; every helper builds its ApiImpl, database utilities and
     * broadcast receivers on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Looked up in setUp after resetApp, so assertions read the account and members through the
     * DataEngine that the calls under test fill.
     */
    private DataEngine engine;

    @Before
    public void setUp() throws Exception {
        // Runs before the engine lookup and the server start, so both see the app after the reset.
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        // codeAndResetSetANewPassword calls this again to read the issued verification code, so
        // that test relies on getting the server set up here.
        AppTestSupport.server(context);
    }

    /** Registers as RegisterFragment does; the account is then logged in with its token. */
    private void register(final String email, final String password) throws InterruptedException {
        final ApiImpl api = new ApiImpl(context);
        // The reply type is checked to be the login info type before its data is handed to
        // onRegist.
        Reply reply = call(api, () -> api.regist(email, password, null));
        assertEquals(JsonLoginInfo.getType(), reply.type);
        // onRegist takes the raw reply data; afterwards the test expects engine.getAccount() to
        // hold the registered email.
        JsonBusiness.getInstance(context).onRegist(reply.data);
    }

    /** Logs in as LoginFragment does. */
    private Reply login(final String email, String password) throws InterruptedException {
        final ApiImpl api = new ApiImpl(context);
        // The server gets only the MD5 of the password, while onJsonLogin below gets the plain
        // text; the first test expects the stored account password to equal this MD5.
        final String md5 = StandardUtil.md5(password);
        Reply reply = call(api, () -> api.login(email, null, null, null, md5, "data"));
        // A refused login returns without touching local state, so wrongPasswordGivesItsError can
        // read its code and msg.
        if (reply.code == 200) {
            // The reply data is a generic Gson value, so it is written back to JSON and parsed
            // into JsonLoginInfo; the same round trip turns the other typed replies below into
            // model objects.
            JsonLoginInfo info = new Gson().fromJson(new Gson().toJson(reply.data), JsonLoginInfo.class);
            new JsonBusiness(context).onJsonLogin(info, password);
        }
        return reply;
    }

    private int createRole(final String nickname) throws InterruptedException {
        final ApiImpl api = new ApiImpl(context);
        // Creates a member with fixed sex and birthday and height 175; the first test checks that
        // height after login.
        Reply reply = call(api, () -> api.createRole(nickname, "男", "1990-05-01", 175));
        assertEquals(200, reply.code);
        // The new id arrives in data as a number whose text may carry a decimal point, so it goes
        // through Float.parseFloat before the cast; for example "12.0" becomes 12.
        return (int) Float.parseFloat(reply.data.toString());
    }

    /** A flag that the data update broadcast sets. */
    private boolean[] dataUpdate() {
        // A one-element array lets the anonymous receiver set a value that the caller polls after
        // this method returns.
        final boolean[] updated = new boolean[1];
        // Each call registers a new receiver that stays registered, so any later broadcast in the
        // same test also sets this flag.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter("UPDATE_DATA_FNISH"));
        return updated;
    }

    /** Runs SyncService as MainActivity starts it, until it broadcasts the data update. */
    private void syncInBackground() throws InterruptedException {
        // The receiver is registered before the service starts, so a broadcast sent early in the
        // run is not missed.
        final boolean[] updated = dataUpdate();
        // Creates the service and delivers one start command with start id 1.
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        await(() -> updated[0]);
    }

    @Test
    public void registerThenLoginStoresAccountRolesRemindersAndToken() throws Exception {
        register("reg@test.example", "secret1");
        assertEquals("reg@test.example", engine.getAccount().getEmail());
        int roleId = createRole("Tom");
        final ApiImpl api = new ApiImpl(context);
        // One open reminder with id 1 is sent to the server; the later login is expected to bring
        // it back into the local reminder table.
        final ArrayList<RemindeWeightTimeInfo> reminders = new ArrayList<>();
        RemindeWeightTimeInfo remind = new RemindeWeightTimeInfo();
        remind.setId(1);
        remind.setRemind_time("07:30");
        remind.setIs_open(1);
        reminders.add(remind);
        assertEquals(200, call(api, () -> api.updateRemind(reminders)).code);

        // Replacing the head info with an empty one drops the token stored at registration, so the
        // token checked at the end must come from the login.
        PrefsUtil.getInstance(context).setHeadInfo(new HeadInfo());
        assertEquals(200, login("reg@test.example", "secret1").code);

        // The account id set by the login is the key for the reminder lookup below.
        int accountId = engine.getAccount().getId();
        assertEquals(StandardUtil.md5("secret1"), engine.getAccount().getPassword());
        RoleInfo role = engine.findRole(roleId);
        assertEquals("Tom", role.getNickname());
        assertEquals(175, role.getHeight());
        assertEquals(roleId, engine.getMainRole().getId());
        ArrayList<RemindeWeightTimeInfo> stored = RemindWeightDBUtil.getInstance(context).findWeightRemindAllByAccountId(accountId);
        assertEquals(1, stored.size());
        assertEquals("07:30", stored.get(0).getRemind_time());
        String token = PrefsUtil.getInstance(context).getHeadInfo().getToken();
        // The expiry is kept as text holding epoch milliseconds; it must lie more than seven days
        // ahead, 7 * 24 * 3600 * 1000 = 604800000 ms past now.
        long expiry = Long.parseLong(PrefsUtil.getInstance(context).getHeadInfo().getToken_expirytime());
        assertTrue(token.length() > 8);
        assertTrue(expiry > System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
    }

    @Test
    public void wrongPasswordGivesItsError() throws Exception {
        register("wrong@test.example", "secret1");
        Reply reply = login("wrong@test.example", "secret2");
        // The server answers this password with code 105, and the reply's msg must be the app's
        // handler105 string.
        assertEquals(105, reply.code);
        assertEquals(context.getString(R.string.handler105), reply.msg);
    }

    @Test
    public void codeAndResetSetANewPassword() throws Exception {
        register("reset@test.example", "secret1");
        final ApiImpl api = new ApiImpl(context);
        // With 1 as its second argument the request succeeds, and a success without a payload
        // carries no reply type.
        Reply reply = call(api, () -> api.getVericode("reset@test.example", 1));
        assertEquals(200, reply.code);
        assertNull(reply.type);
        // The issued code is read back from the server so the test can send both a wrong code and
        // the right one.
        final String code = AppTestSupport.server(context).vericode("reset@test.example");
        // Picks a six-digit value that differs from the issued code, so the first reset is sure to
        // be refused.
        final String wrong = code.equals("000000") ? "111111" : "000000";

        // The wrong code gives 104 and must leave the password as it was; the right code then
        // succeeds.
        assertEquals(104, call(api, () -> api.passwordReset("reset@test.example", "newpass1", wrong)).code);
        assertEquals(200, call(api, () -> api.passwordReset("reset@test.example", "newpass1", code)).code);
        // After the reset the old password is refused with 105 and only the new one logs in.
        assertEquals(105, login("reset@test.example", "secret1").code);
        assertEquals(200, login("reset@test.example", "newpass1").code);
    }

    @Test
    public void memberIsCreatedChangedGivenAnAvatarAndDeleted() throws Exception {
        register("member@test.example", "secret1");
        final int id = createRole("Ann");
        final ApiImpl api = new ApiImpl(context);

        // Changes one field by its name; the reply holds the updated member with height as text
        // and a modify time set.
        Reply changed = call(api, () -> api.updateRole("height", "168", id));
        JsonRoleInfo info = new Gson().fromJson(new Gson().toJson(changed.data), JsonRoleInfo.class);
        assertEquals("168", info.getHeight());
        assertNotNull(info.getModify_time());

        // A 20 by 20 bitmap written as PNG into the cache dir is the file the icon upload reads.
        final File photo = new File(context.getCacheDir(), "tmp_image.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Reply icon = call(api, () -> api.updateIcon(id, photo.getPath()));
        // The upload reply is parsed as a RoleInfo to get the server path of the stored avatar.
        final String path = new Gson().fromJson(new Gson().toJson(icon.data), RoleInfo.class).getIcon_image_path();
        final ImageView view = new ImageView(context);
        // Starts loading the new avatar into the view; the next call clears the same view before
        // that load can finish.
        new ImageBusiness(context).setIcon(view, path, 0);
        new ImageBusiness(context).setIcon(view, null, 0); // the row is reused for a member without an avatar
        // The memory cache key is the path with every slash removed; once it is present the first
        // load has ended, so the null drawable below shows that bitmap did not reach the reused
        // view.
        await(() -> CacheUtil.getInstance(context).getBitmapFromMemCache(path.replace("/", "")) != null);
        assertNull(view.getDrawable());
        // Asking for the same path again must end with a drawable on the view.
        new ImageBusiness(context).setIcon(view, path, 0);
        await(() -> view.getDrawable() != null);

        // The member list from the server must show both changes: height parsed back to 168 and
        // the new avatar path.
        Reply roles = call(api, api::getRoles);
        RoleInfo stored = JsonRolesInfo.gson(roles.data).getRoles().get(0);
        assertEquals(168, stored.getHeight());
        assertEquals(path, stored.getIcon_image_path());

        // Ann was the account's only member, so after the delete the list is empty.
        assertEquals(200, call(api, () -> api.deleteRole(id)).code);
        assertEquals(0, JsonRolesInfo.gson(call(api, api::getRoles).data).getRoles().size());
    }

    @Test
    public void readingsAreUploadedSyncedToASecondLoginAndDeleted() throws Exception {
        register("data@test.example", "secret1");
        final int roleId = createRole("Max");
        assertEquals(200, login("data@test.example", "secret1").code);
        // A reading one day old; the same time string is the lookup key in the local readings
        // table.
        final String time = TimeUtil.parseTimes(System.currentTimeMillis() - 24 * 3600 * 1000L);
        WeightEntity reading = new WeightEntity();
        reading.setAccount_id(engine.getAccount().getId());
        reading.setRole_id(roleId);
        reading.setWeight(71.5f);
        reading.setWeight_time(time);
        // Stored only locally; after syncInBackground uploads it, the row is expected to carry a
        // non-zero id.
        engine.storeRoleData(reading);
        final RoleDataDBUtil db = RoleDataDBUtil.getInstance(context);

        syncInBackground();
        assertTrue(db.findRoleDataByRoleIdAndTime(roleId, time).getId() != 0);
        final long id = db.findRoleDataByRoleIdAndTime(roleId, time).getId();
        final ApiImpl ranged = new ApiImpl(context);
        final long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        // With 0 and a time two days back as the last two arguments, the day-old reading falls
        // outside and the list is empty.
        assertEquals(0, JsonAccountProfileInfo.gson(call(ranged, () -> ranged.getAllData(roleId, 0, twoDaysAgo)).data).getMdata().size());

        db.removeRoleData(id); // a second phone holds none of it
        // The second login's reply lists the account's members; syncing them downloads the reading
        // back under the same id.
        Reply second = login("data@test.example", "secret1");
        JsonLoginInfo info = new Gson().fromJson(new Gson().toJson(second.data), JsonLoginInfo.class);
        SyncBusiness.getInstance(context).syncRoleData(info.getRole());
        await(() -> db.findRoleDataById(id) != null);
        assertEquals(71.5f, db.findRoleDataById(id).getWeight(), 0.001f);

        WeightEntity deleted = db.findRoleDataById(id);
        // Marking the row deleted and syncing pushes the deletion; afterwards the row is gone
        // locally and the server lists no readings for the member from 0 to now.
        deleted.setIsdelete(1);
        db.modifyRoleDataByTime(deleted);
        syncInBackground();
        assertNull(db.findRoleDataById(id));
        final ApiImpl api = new ApiImpl(context);
        Reply left = call(api, () -> api.getRoleData(roleId, 0, 0, System.currentTimeMillis()));
        assertEquals(0, JsonAccountProfileInfo.gson(left.data).getMdata().size());
    }

    @Test
    public void downloadedReadingsMoveTheSyncStartOfEachRole() throws Exception {
        register("roles@test.example", "secret1");
        int[] roles = {createRole("Ann"), createRole("Bob")};
        // Gives each member a sync log row before the download, so onSyncRoleDataInfo has a start
        // to move for each.
        for (int role : roles) {
            SyncDataInfo sync = new SyncDataInfo();
            sync.setAccount_id(engine.getAccount().getId());
            sync.setRole_id(role);
            engine.storeSyncDataInfo(sync);
        }
        ArrayList<WeightEntity> readings = new ArrayList<>(); // two of Ann's, then one of Bob's
        for (int i = 0; i < 3; i++) {
            WeightEntity reading = new WeightEntity();
            reading.setAccount_id(engine.getAccount().getId());
            // i / 2 maps i = 0 and 1 to Ann and i = 2 to Bob.
            reading.setRole_id(roles[i / 2]);
            reading.setWeight(60 + i);
            // Readings one, two and three hours back, with weights 60, 61 and 62.
            reading.setWeight_time(TimeUtil.parseTimes(System.currentTimeMillis() - (i + 1) * 3600 * 1000L));
            readings.add(reading);
        }
        JsonAccountProfileInfo profile = new JsonAccountProfileInfo();
        profile.setMdata(readings);
        // 500 is the value passed with the readings; both members' starts must become it, although
        // Bob has only one reading.
        new JsonBusiness(context).onSyncRoleDataInfo(profile, 500L);
        assertEquals(500, engine.getSyncDataInfo(roles[0]).getStart());
        assertEquals(500, engine.getSyncDataInfo(roles[1]).getStart());
        // Only completion without an exception is checked for a profile that has no reading list
        // set.
        new JsonBusiness(context).onSyncRoleDataInfo(new JsonAccountProfileInfo(), 600L); // a profile without readings
    }

    @Test
    public void aRefreshEndsWhenTheServerRefusesAMembersSync() throws Exception {
        register("gone@test.example", "secret1");
        final boolean[] updated = dataUpdate();
        RoleInfo gone = new RoleInfo(); // a member deleted on another phone
        // An id 1000 past a real member is one the server does not know, so it refuses that
        // member's sync.
        gone.setId(createRole("Ann") + 1000);
        // syncRoleDatas is private, so it is reached by reflection and given a one-member list.
        Method syncRoleDatas = SyncBusiness.class.getDeclaredMethod("syncRoleDatas", List.class);
        syncRoleDatas.setAccessible(true);
        syncRoleDatas.invoke(SyncBusiness.getInstance(context), Arrays.asList(gone));
        // The refusal must still end the refresh with the data update broadcast, or await would
        // not see the flag.
        await(() -> updated[0]);
    }

    @Test
    public void aMissingTokenCallsOnTokenOver() throws Exception {
        // Logging out first leaves the request without a token.
        engine.loginOut();
        final boolean[] over = new boolean[1];
        // Overrides onTokenOver to record that it ran.
        final ApiImpl api = new ApiImpl(context) {
            @Override
            protected void onTokenOver() {
                over[0] = true;
            }
        };
        // The request ends with code 2, and the hook must have run.
        assertEquals(2, call(api, api::getRoles).code);
        assertTrue(over[0]);
    }
}
