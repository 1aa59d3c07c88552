/*
 * Drives the date, height, member-matching and scale-name dialogs through drags and clicks on a
 * bare Robolectric activity and checks what each reports. Wheels are moved with
 * WheelAndRulerTest.drag by multiples of row, and the expected values treat one row as one step.
 * Listener callbacks are appended to calls, so a test can check both what happened and in what
 * order.
 */
package com.solbevio.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solbevio.AppTestSupport;
import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.dialog.MatchRoleDialog;
import com.solbevio.view.dialog.ScaleNickNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerAndMatchDialogTest {
    // The app's singletons start fresh, whatever test ran before in this JVM.
    {
        // Instance initializers run in text order, so for each test this reset happens before the
        // activity field below is built.
        AppTestSupport.resetApp();
    }
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * 40 dp in pixels; dragging a wheel by this much moves it one value, as the expected results
     * show.
     */
    private final float row = 40 * activity.getResources().getDisplayMetrics().density;
    private final List<String> calls = new ArrayList<>();

    @Test
    public void dateWheelsGiveTheDateAndKeepTheDayInTheMonth() {
        final DateSelectDialog dialog = new DateSelectDialog(activity, "2000-03-31");
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(dialog.getDate());
            }
        });
        View root = dialog.getContentView();
        // Month up one, March to April; April has no 31st, so the day drops to 30.
        WheelAndRulerTest.drag(root.findViewById(R.id.date_select_wheel_view_month), 0, -row);
        root.findViewById(R.id.height_select_button_ok).performClick();
        assertEquals(Arrays.asList("2000-04-30"), calls);
    }

    @Test
    public void heightPickerGivesWholeCmFromFeetAndInchesOrCm() {
        HeightSelectDialog inch = new HeightSelectDialog(activity, 155, 0);
        // 155 cm opens on 5'1" (154.9 cm): left unchanged it stays 155
        assertEquals(155, inch.getModeInch());
        // Feet up one from 5'1" gives 6'1", 73 in × 2.54 = 185.42 cm, reported as 185.
        WheelAndRulerTest.drag(inch.getContentView().findViewById(R.id.height_select_wheel_view_feet), 0, -row);
        assertEquals(185, inch.getModeInch());

        HeightSelectDialog cm = new HeightSelectDialog(activity, 170, 1);
        // Five rows up from 170 cm gives 175.
        WheelAndRulerTest.drag(cm.getContentView().findViewById(R.id.height_select_wheel_view_height), 0, -5 * row);
        assertEquals(175, cm.getModeMitr());
    }

    private MatchRoleDialog showMatch(ArrayList<RoleInfo> roles, boolean addable) {
        MatchRoleDialog dialog = new MatchRoleDialog(activity, roles, 62.5f, "", (byte) 1, 600, -2, addable);
        dialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
            @Override
            public void onItemClick(RoleInfo roleInfo, int position) {
                calls.add("pick " + roleInfo.getId());
            }
        });
        dialog.setDialogCloselisenter(new OnDialogCloselisenter() {
            @Override
            public void onDialogClose() {
                calls.add("close");
            }

            @Override
            public void onDiaglogOverTime() {
                calls.add("over time");
            }
        });
        dialog.showDialog();
        return dialog;
    }

    private static RoleInfo role(int id) {
        RoleInfo role = new RoleInfo();
        role.setId(id);
        role.setNickname("r" + id);
        return role;
    }

    @Test
    public void matchRoleDialogPicksARoleOrTheAddCell() {
        ArrayList<RoleInfo> roles = new ArrayList<>(Arrays.asList(role(3), role(5)));
        showMatch(roles, true);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) shown.findViewById(R.id.role_weight_value)).getText().toString().contains("62.5"));
        GridView grid = (GridView) shown.findViewById(R.id.role_gridview);
        // Two roles plus the add cell, since the dialog is addable.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is role 5; picking it closes the dialog.
        grid.performItemClick(null, 1, 1);
        assertFalse(shown.isShowing());

        showMatch(roles, true);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.role_gridview)).performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("pick 5", "pick 0"), calls);
        assertEquals(2, roles.size());
    }

    @Test
    public void matchRoleDialogClosesItselfAfterTheDelayUnlessPicked() {
        ArrayList<RoleInfo> roles = new ArrayList<>(Arrays.asList(role(3)));
        // Not addable, so the grid has only the role; the dialog closes itself after 10 s.
        showMatch(roles, false).setDelayAutoClose(10000);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(1, ((GridView) shown.findViewById(R.id.role_gridview)).getAdapter().getCount());
        // At 9 s it is still open. One more second reaches the delay, closes it and logs "over
        // time".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(shown.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown.isShowing());

        showMatch(roles, false).setDelayAutoClose(10000);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.role_gridview)).performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("over time", "pick 3"), calls);
    }

    @Test
    public void scaleNameIsCutToFortyCharactersWithOneWarning() {
        new ScaleNickNameDialog(activity, "").showDialog();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        // 42 characters are typed, two over the 40 limit; the text kept ends with the space after
        // "to".
        name.setText("The bathroom scale by the door, next to it");
        assertEquals("The bathroom scale by the door, next to ", name.getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
