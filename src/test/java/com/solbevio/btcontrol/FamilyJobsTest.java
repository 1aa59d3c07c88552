/*
 * Runs the family tab, the member add and edit screens, the goal screens and the device tab of
 * MainActivity under Robolectric, and checks what they show against what the ApiStandIn server and
 * DataEngine store. familyTab creates the account, builds MainActivity and must run before family,
 * back and popup-driven steps, since those use the main controller it sets. The helpers nickname,
 * avatar, added and result chain dialogs, popup windows and started screens in the order the UI
 * needs. The camera path of avatar needs MediaStandIn registered first. Wheel and ruler drags are
 * given in multiples of row.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solbevio.AppTestSupport;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.FamilyMemberActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.family.RoleUpdateActivity;
import com.solbevio.btcontrol.activity.family.STWeightInitActivity;
import com.solbevio.btcontrol.activity.family.WeightGoalActivity;
import com.solbevio.btcontrol.activity.setting.DeviceActivity;
import com.solbevio.btcontrol.activity.setting.RemindTipActivity;
import com.solbevio.btcontrol.adapter.AboutMeAdapter;
import com.solbevio.btcontrol.adapter.FamilyMemberAdapter;
import com.solbevio.btcontrol.fragment.AboutMeFragment;
import com.solbevio.btcontrol.fragment.role.BirthdayFragment;
import com.solbevio.btcontrol.fragment.role.HeightFragment;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.btcontrol.widget.VisAddRoleDilog;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.stubs.server.ApiStandIn;
import com.solbevio.view.CustomBarChart;
import com.solbevio.view.WheelAndRulerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.solbevio.AppTestSupport.await;
import static com.solbevio.AppTestSupport.call;
import static com.solbevio.AppTestSupport.next;
import static com.solbevio.AppTestSupport.tap;
import static com.solbevio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family tab (members, goals) and the device tab, as a user runs them, with the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Forty density-independent pixels turned into pixels (40 px at density 1.0); every wheel and
     * ruler drag is a multiple or a fraction of it.
     */
    private final float row = 40 * context.getResources().getDisplayMetrics().density;
    private DataEngine engine;
    private ApiStandIn server;
    /**
     * Set by familyTab; back, family and the device test all use this controller, so familyTab has
     * to be called first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        engine = DataEngine.getInstance(context);
        server = AppTestSupport.server(context);
    }

    /** The main screen of a new account with these members, on the family tab. */
    private MainActivity familyTab(String email, String... members) throws Exception {
        AppTestSupport.account(context, email, members);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.me_rb).performClick();
        // Runs the work that the tab click posted to the main looper, so the family RecyclerView
        // has its rows when family() reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Comes back to the main screen, whose tabs reload. */
    private void back() {
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the family tab: 0 the main member, 1 the goal, 2 the members. */
    private View family(int position) {
        // Reads the row's view holder, so the RecyclerView must already be laid out, which
        // familyTab and back make sure of by idling the looper.
        return ((RecyclerView) main.get().findViewById(R.id.family_rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View popup(int id) {
        // Looks inside the latest popup window the application showed, which is where the birthday
        // and height pickers place their wheels and OK button.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void nickname(Activity screen, String name) {
        tap(screen, R.id.nike_name_ll);
        Dialog names = ShadowDialog.getLatestDialog();
        ((TextView) names.findViewById(R.id.edit_nickname)).setText(name);
        // Confirming leaves the dialog open when the name is refused, which lets the first test
        // type a shorter name into the same dialog.
        names.findViewById(R.id.edit_sure).performClick();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void result(Activity to, Activity finished) {
        // Passes the finished screen's own intent as the request, because Robolectric matches a
        // result to the startActivityForResult call that used that intent.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks the avatar in the head photo dialog (camera or album), then crops it. */
    private void avatar(Activity screen, boolean camera) throws Exception {
        tap(screen, R.id.logo_have_civ);
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.head_photo_camera : R.id.head_photo_album).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Removes the same start from the plain started-activity list as well, so next() meets the
        // crop screen and not this camera or album request.
        shadowOf(screen).getNextStartedActivity();
        if (camera) {
            // the camera writes its photo to the file it was given
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes a 30×50 JPEG to the path in EXTRA_OUTPUT, as a camera app would, before
            // reporting RESULT_OK with no data.
            try (FileOutputStream file = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
            }
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
            Uri photo = Uri.parse("content://media/external/images/media/7");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Serves the 60×40 PNG bytes for the content URI, so the app can read the album pick
            // through its ContentResolver.
            shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        }
        CropImageActivity crop = next(CropImageActivity.class);
        tap(crop, R.id.crop_sure);
        // The crop screen's result goes back to the screen that asked for the avatar, which then
        // takes the cropped image.
        result(screen, crop);
    }

    /** The media store's scan call, which Android makes when a camera is asked to write to a file. */
    public static class MediaStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers every call with a file URI built from the path in arg, under EXTRA_STREAM;
            // the other overrides return null or 0.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addedMemberGetsTheAlbumAvatarAndTheGoalFromTheRuler() throws Exception {
        familyTab("family-add@test.example", "Ann");
        assertEquals("Ann", ((TextView) family(0).findViewById(R.id.ctv_user_nikename)).getText().toString());
        family(2).findViewById(R.id.ctv_family_user_to_add).performClick();
        RoleAddActivity add = next(RoleAddActivity.class);
        avatar(add, false);

        nickname(add, "Bartholomew the 3rd");
        // A name as long as "Bartholomew the 3rd" is refused with the nameLengthOver toast.
        assertEquals(context.getString(R.string.nameLengthOver), ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_nickname)).setText("Bart");
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_sure).performClick();
        tap(add, R.id.brithday_ll);
        // Confirms the birthday picker without moving it, so the default date is kept.
        popup(R.id.height_select_button_ok).performClick();
        tap(add, R.id.height_ll);
        // Three rows up on the height wheel from its default, which gives the 173 cm checked
        // below.
        WheelAndRulerTest.drag(popup(R.id.height_select_wheel_view_height), 0, -3 * row);
        popup(R.id.height_select_button_ok).performClick();
        tap(add, R.id.sex_fl);
        tap(add, R.id.next_ctv);

        // a new member's goal starts at 50 kg for a woman; ten ticks to the left add 1.0
        WeightGoalActivity goal = next(WeightGoalActivity.class);
        assertEquals("50.0", text(goal, R.id.goal_weight_ruler_value));
        // One tick is 8 * row / 40 = row / 5; dragging 10.5 ticks left settles on 10 ticks, so the
        // goal goes from 50.0 to 51.0, as asserted at the server.
        WheelAndRulerTest.drag(goal.findViewById(R.id.goal_weight_ruler), -10.5f * 8 * row / 40, 0);
        tap(goal, R.id.goal_sure);
        await(goal::isFinishing);

        // With only the main member before, the newly added member is the first entry of
        // findRoles.
        RoleInfo bart = engine.findRoles().get(0);
        JsonObject stored = server.role(bart.getId());
        assertEquals("Bart", stored.get("nickname").getAsString());
        assertEquals("女", stored.get("sex").getAsString());
        assertEquals(173, stored.get("height").getAsInt());
        assertEquals(51f, stored.get("weight_goal").getAsFloat(), 0.01f);
        // The icon path the app keeps must be the same path the server stored after the upload.
        assertEquals(stored.get("icon_image_path").getAsString(), bart.getIcon_image_path());

        // back on the family tab the new member shows with the avatar from the server
        back();
        GridView members = (GridView) family(2).findViewById(R.id.family_gridview);
        View cell = members.getChildAt(0);
        assertEquals("Bart", ((TextView) cell.findViewById(R.id.member_name)).getText().toString());
        ImageView head = (ImageView) cell.findViewById(R.id.member_head_image);
        // The avatar counts as loaded only when the cell shows the very Bitmap held in the memory
        // cache under the member's icon path.
        await(() -> ((BitmapDrawable) head.getDrawable()).getBitmap() == CacheUtil.getInstance(context).getBitmapFromMemCache(bart.getIcon_image_path()));

        // a new member list shows as given
        ArrayList<RoleInfo> roles = engine.findRoles();
        ((FamilyMemberAdapter) members.getAdapter()).updata(roles);
        // Passing the list to updata sets the adapter's count to the list size, and its last view
        // shows the last member's name.
        assertEquals(roles.size(), members.getAdapter().getCount());
        assertEquals(roles.get(roles.size() - 1).getNickname(), ((TextView) members.getAdapter().getView(roles.size() - 1, null, members).findViewById(R.id.member_name)).getText().toString());

        // the avatar dialog closed without a choice uploads no icon
        family(2).findViewById(R.id.ctv_family_user_to_add).performClick();
        RoleAddActivity plain = next(RoleAddActivity.class);
        tap(plain, R.id.logo_have_civ);
        ShadowDialog.getLatestDialog().findViewById(R.id.head_photo_cancel).performClick();
        added(plain, "Cid");
        // With the dialog cancelled no icon is uploaded, so the server's role has no
        // icon_image_path field at all.
        assertNull(server.role(engine.getCurRole().getId()).get("icon_image_path"));
        // a failed icon upload still stores the member the server made
        family(2).findViewById(R.id.ctv_family_user_to_add).performClick();
        RoleAddActivity failing = next(RoleAddActivity.class);
        avatar(failing, false);
        // Deleting the cropped temp file makes the icon upload fail after the member is created on
        // the server.
        new File(FileUtil.PATH_PICTURE + "tmp_image.jpg").delete();
        added(failing, "Dot");
        assertEquals("Dot", engine.findRole(engine.getCurRole().getId()).getNickname());
    }

    /** Names the new member, picks the birthday and height, taps next and waits for the goal screen. */
    private void added(RoleAddActivity add, String name) throws Exception {
        nickname(add, name);
        tap(add, R.id.brithday_ll);
        popup(R.id.height_select_button_ok).performClick();
        tap(add, R.id.height_ll);
        popup(R.id.height_select_button_ok).performClick();
        tap(add, R.id.next_ctv);
        // Waiting for the goal screen means the member was made; the goal screen itself is left
        // open.
        next(WeightGoalActivity.class);
    }

    @Test
    public void memberIsEditedFieldByFieldThenDeleted() throws Exception {
        familyTab("family-edit@test.example", "Ann", "Bob");
        final int bob = engine.findRoles().get(0).getId();
        ((GridView) family(2).findViewById(R.id.family_gridview)).performItemClick(null, 0, 0);
        RoleUpdateActivity edit = next(RoleUpdateActivity.class);
        assertEquals("Bob", text(edit, R.id.nike_name_ctv));

        nickname(edit, "Rob");
        // Each field is saved on its own as soon as it is confirmed, so every change is awaited in
        // DataEngine before the next one is made.
        await(() -> "Rob".equals(engine.findRole(bob).getNickname()));
        tap(edit, R.id.sex_fl);
        await(() -> "男".equals(engine.findRole(bob).getSex()));
        tap(edit, R.id.brithday_ll);
        // One row up on the month wheel, then OK, gives the birthday 1990-06-01 checked next.
        WheelAndRulerTest.drag(popup(R.id.date_select_wheel_view_month), 0, -row);
        popup(R.id.height_select_button_ok).performClick();
        await(() -> "1990-06-01".equals(engine.findRole(bob).getBirthday()));
        tap(edit, R.id.height_ll);
        WheelAndRulerTest.drag(popup(R.id.height_select_wheel_view_height), 0, -2 * row);
        popup(R.id.height_select_button_ok).performClick();
        await(() -> engine.findRole(bob).getHeight() == 167);
        assertEquals("167 cm", text(edit, R.id.height_ctv));

        // Registers MediaStandIn under the "media" authority, so the scan call that the camera
        // path makes gets an answer.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        avatar(edit, true);
        await(() -> engine.findRole(bob).getIcon_image_path() != null);

        tap(edit, R.id.target_weight_ll);
        WeightGoalActivity goal = next(WeightGoalActivity.class);
        tap(goal, R.id.goal_sure);
        await(goal::isFinishing);
        result(edit, goal);
        // The goal screen is confirmed without moving the ruler, so the 60.0 kg goal the server
        // stores comes back unchanged.
        assertEquals("60.0 kg", text(edit, R.id.target_weight_ctv));

        JsonObject stored = server.role(bob);
        assertEquals("Rob", stored.get("nickname").getAsString());
        assertEquals("男", stored.get("sex").getAsString());
        assertEquals("1990-06-01", stored.get("birthday").getAsString());
        assertEquals(167, stored.get("height").getAsInt());
        assertEquals(60f, stored.get("weight_goal").getAsFloat(), 0.01f);
        assertEquals(stored.get("icon_image_path").getAsString(), engine.findRole(bob).getIcon_image_path());

        tap(edit, R.id.next_ctv);
        assertEquals(context.getString(R.string.memberDeleteTip), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString());
        // Confirming the delete dialog removes Bob from both the server and DataEngine before the
        // edit screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitText).performClick();
        await(edit::isFinishing);
        assertNull(server.role(bob));
        assertNull(engine.findRole(bob));
    }

    @Test
    public void goalInJinIsRatedInJinAndStoneGoalComesFromTheWheels() throws Exception {
        familyTab("family-goal@test.example", "Ann");
        RoleInfo ann = engine.getMainRole();
        ann.setWeight_goal(60);
        // A 60 kg goal in jin is 120.0, since a jin is half a kilogram.
        engine.setMainRole(ann);

        engine.setWeightUnit(PrefsUtil.JIN);
        family(1).findViewById(R.id.ctv_main_user_to_editer).performClick();
        WeightGoalActivity jin = next(WeightGoalActivity.class);
        assertEquals("120.0", text(jin, R.id.goal_weight_ruler_value));
        assertEquals(context.getString(R.string.jin), text(jin, R.id.goal_weight_ruler_unit));
        assertEquals(context.getString(R.string.reportStandard), text(jin, R.id.weight_state));
        // Twenty ticks at row / 5 each (the extra half tick settles back) add 2.0 jin, that is 1
        // kg, so the stored goal becomes 61 kg.
        WheelAndRulerTest.drag(jin.findViewById(R.id.goal_weight_ruler), -20.5f * 8 * row / 40, 0);
        tap(jin, R.id.goal_sure);
        await(jin::isFinishing);
        assertEquals(61f, server.role(ann.getId()).get("weight_goal").getAsFloat(), 0.01f);
        assertEquals(61f, engine.getMainRole().getWeight_goal(), 0.01f);

        engine.setWeightUnit(PrefsUtil.ST);
        // back() reloads the family tab, so the stone unit set just before takes effect and the
        // goal row opens STWeightInitActivity.
        back();
        family(1).findViewById(R.id.ctv_main_user_to_editer).performClick();
        STWeightInitActivity st = next(STWeightInitActivity.class);
        // 61 kg is about 134.48 lb, or 9 st 8.48 lb, shown as stone and pounds "9:8.5".
        assertEquals("9:8.5", text(st, R.id.goal_weight_ruler_value));
        // One row on the stone wheel gives 10 st 8.5 lb, 148.5 lb, which at 0.45359237 kg per
        // pound is the 67.36 kg stored below.
        WheelAndRulerTest.drag(st.findViewById(R.id.ysWheelView), 0, -row);
        assertEquals("10:8.5", text(st, R.id.goal_weight_ruler_value));
        tap(st, R.id.goal_sure);
        await(st::isFinishing);
        assertEquals(67.36f, server.role(ann.getId()).get("weight_goal").getAsFloat(), 0.01f);
    }

    private void bound(String mac) throws Exception {
        final ApiImpl api = new ApiImpl(context);
        call(api, () -> api.bindDevice(mac, 1, 102));
        ScaleInfo scale = new ScaleInfo();
        // Index 16 of the 17-character address is its last character, so "...:01" is named "Scale
        // 1".
        scale.setName("Scale " + mac.substring(16));
        scale.setMac(mac);
        scale.setType_id(1);
        scale.setProduct_id(102);
        scale.setProcotalType("broadcast");
        // The scale is bound on the server and also written to ScaleInfoDB, the local list the
        // device tab shows.
        ScaleInfoDB.getInstance(context).create(scale);
    }

    @Test
    public void deviceDetailsShowTheProductAndUnbindingTheLastScaleLeavesTheBindButton() throws Exception {
        familyTab("device@test.example", "Ann");
        bound("C0:00:00:00:00:01");
        bound("C0:00:00:00:00:02");
        main.get().findViewById(R.id.shopping_rb).performClick();
        // back() reloads the device tab after the scales were added, so both scales appear.
        back();
        RecyclerView devices = (RecyclerView) main.get().findViewById(R.id.recycler_view);
        for (int left = 1; left >= 0; left--) {
            // Two scales give 3 rows and one scale gives 2; position 0 is always the scale that is
            // left, first "Scale 1", then "Scale 2".
            assertEquals(left + 2, devices.getAdapter().getItemCount());
            devices.findViewHolderForAdapterPosition(0).itemView.performClick();
            DeviceActivity device = next(DeviceActivity.class);
            ImageView logo = (ImageView) device.findViewById(R.id.scaleImg);
            // Waits for the product image, which is 64 px wide once it has loaded.
            await(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
            assertEquals("Body fat scale", text(device, R.id.companyName));
            assertEquals("+1 555 0100", text(device, R.id.companyPhone));
            String mac = "C0:00:00:00:00:0" + (2 - left);
            assertEquals("Scale " + (2 - left), text(device, R.id.deviceName));

            tap(device, R.id.unBound);
            ShadowDialog.getLatestDialog().findViewById(R.id.exitText).performClick();
            // The screen finishes right after the confirm, while the server unbind is awaited
            // afterwards.
            assertTrue(device.isFinishing());
            await(() -> !server.bound(mac));
            back();
        }
        // With no scale left there are still two rows, and row 1 shows the bind button text.
        assertEquals(2, devices.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.settingBoundOKOK),
                ((TextView) devices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addBto)).getText().toString());
    }

    @Test
    public void screensNothingStartsOpenAndWork() throws Exception {
        familyTab("unused@test.example", "Ann", "Bob");
        // FamilyMemberActivity edits the member it is given
        RoleInfo bob = engine.findRoles().get(0);
        FamilyMemberActivity member = Robolectric.buildActivity(FamilyMemberActivity.class,
                new Intent(context, FamilyMemberActivity.class).putExtra(RoleInfo.ROLE_KEY, bob)).setup().get();
        ListView rows = (ListView) member.findViewById(R.id.about_me_listview);
        // Row 1 of the list opens the nickname dialog; row 5 opens the goal screen with the role
        // under "REQUST_MSG".
        rows.performItemClick(null, 1, 1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_nickname)).setText("Bobby");
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_sure).performClick();
        await(() -> "Bobby".equals(engine.findRole(bob.getId()).getNickname()));
        assertEquals("Bobby", server.role(bob.getId()).get("nickname").getAsString());
        rows.performItemClick(null, 5, 5);
        assertEquals(bob.getId(), ((RoleInfo) next(WeightGoalActivity.class).getIntent().getParcelableExtra("REQUST_MSG")).getId());

        // AboutMeFragment lists the main member on the main screen
        AboutMeFragment about = new AboutMeFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, about).commitNow();
        ListView aboutRows = (ListView) about.getView().findViewById(R.id.about_me_listview);
        aboutRows.performItemClick(null, 5, 5);
        assertEquals("Ann", ((RoleInfo) next(WeightGoalActivity.class).getIntent().getParcelableExtra("REQUST_MSG")).getNickname());
        // a new head picture goes to the head row, whichever row was drawn last
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ((AboutMeAdapter) aboutRows.getAdapter()).setHeadImage(head);
        // Row 0 of the list is the head row that setHeadImage updates.
        assertEquals(head, ((BitmapDrawable) ((ImageView) aboutRows.getChildAt(0).findViewById(R.id.about_head)).getDrawable()).getBitmap());

        // the role wheels sit on the add member screen
        RoleAddActivity add = Robolectric.buildActivity(RoleAddActivity.class).setup().get();
        PrefsUtil.getInstance(context).setIntLengthUnit(1400);
        Fragment[] wheels = {new BirthdayFragment(), new HeightFragment()};
        for (Fragment f : wheels) {
            add.getSupportFragmentManager().beginTransaction().add(R.id.root_view_ll, f).commitNow();
        }
        assertEquals("2000-06-07", BirthdayFragment.getDate());
        // the day wheel shows the day given; a shorter month lowers day 30 to its last day
        WheelAndRulerTest.drag(wheels[0].getView().findViewById(R.id.birthday_day), 0, -row);
        // One row down the day wheel gives day 8, written without a leading zero.
        assertEquals("2000-06-8", BirthdayFragment.getDate());
        WheelAndRulerTest.drag(wheels[0].getView().findViewById(R.id.birthday_day), 0, -40 * row);
        WheelAndRulerTest.drag(wheels[0].getView().findViewById(R.id.birthday_month), 0, 4 * row);
        // Forty rows up goes past day 30, the day the comment speaks of; four rows down the month
        // wheel reach February, and since 2000 is a leap year day 30 drops to 29.
        assertEquals("2000-02-29", BirthdayFragment.getDate());
        // 182 cm is 5' 11.65": the feet and inch wheels show 6' 0", and one inch up is 6' 1"
        View cm = wheels[1].getView().findViewById(R.id.height_select_wheel_view_height);
        WheelAndRulerTest.drag(cm, 0, 300 * row);
        // Dragging 300 rows first pins the wheel at its end; 132 rows back up from there land on
        // 182.
        WheelAndRulerTest.drag(cm, 0, -132 * row);
        assertEquals(182, HeightFragment.getModeMitr());
        PrefsUtil.getInstance(context).setIntLengthUnit(1401);
        Fragment inches = new HeightFragment();
        add.getSupportFragmentManager().beginTransaction().add(R.id.root_view_ll, inches).commitNow();
        WheelAndRulerTest.drag(inches.getView().findViewById(R.id.height_select_wheel_view_inch), 0, -row);
        // 182 cm is 71.65 in, shown as 6' 0" (72 in); one inch up is 73 in, 185.42 cm, which
        // getModeInch gives as 185.
        assertEquals(185, HeightFragment.getModeInch(context));

        RemindTipActivity tip = Robolectric.buildActivity(RemindTipActivity.class).setup().get();
        tap(tip, R.id.items_dialog_ok);
        // OK on the remind tip stops MusicService.
        assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        VisAddRoleDilog visitor = new VisAddRoleDilog(add);
        visitor.show();
        // Once shown, the visitor dialog has its okTv and heigthCtv views set.
        assertTrue(visitor.isShowing() && visitor.okTv != null && visitor.heigthCtv != null);

        CustomBarChart chart = new CustomBarChart(add);
        chart.setItemData(new float[]{60, 0, 62}, new ArrayList<>(Arrays.asList("1", "2", "3")));
        // Only non-zero values count: 2 of the 3 are valid, and their average is (60 + 62) / 2 =
        // 61.
        assertEquals("2 / 3", chart.valid());
        assertEquals(61f, chart.getAverage(), 0.01f);
        chart.setLastItemData(new float[]{0, 62, 60});
        // The zero is ignored again: the minimum is 60, the maximum 62 and the average 61.
        assertEquals(Arrays.asList(60f, 62f, 61f), Arrays.asList(chart.getLastYMMin(), chart.getLastYMMax(), chart.getLasAverage()));
        assertFalse(add.isFinishing());
    }
}
