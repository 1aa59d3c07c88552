/*
 * Exercises the wheel and ruler views inside the stone-and-pound, time and add-weight dialogs by
 * feeding them synthetic touch drags through drag, which PickerAndMatchDialogTest also uses. Drags
 * of thousands of pixels push a wheel to its end, so the tests check limits as well as single
 * steps. The instance initializer resets the app before each test's activity is built.
 */
package com.solbevio.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.solbevio.AppTestSupport;
import com.solbevio.view.dialog.STWeightSelectDialog;
import com.solbevio.view.dialog.TimeSelectDialog;
import com.solbevio.view.dialog.WeightAddDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WheelAndRulerTest {

    /** Drags a view by (dx, dy) pixels; dragging up or left moves to higher values. */
    public static void drag(View v, float dx, float dy) {
        // All four events share down time t and are 10 ms apart, forming one gesture.
        long t = SystemClock.uptimeMillis();
        // Starting far from the origin keeps coordinates positive for large drags either way, e.g.
        // 5000 - 4000 = 1000.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        // A halfway move comes first so the view sees motion before the final point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5000 + dx / 2, 5000 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5000 + dx, 5000 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5000 + dx, 5000 + dy, 0));
    }

    // The app's singletons start fresh, whatever test ran before in this JVM.
    {
        // Initializers run in text order, so this reset precedes building the activity below.
        AppTestSupport.resetApp();
    }
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void stoneAt31LimitsThePoundWheelTo6() {
        // "10:5" is stone:pound, so the wheels open on 10 and 5.
        STWeightSelectDialog dialog = new STWeightSelectDialog(activity, "10:5", STWeightSelectDialog.MODE_DYNAMIC_ADD_WEIGHT, null);
        View st = dialog.getContentView().findViewById(R.id.height_select_wheel_view_feet);
        View lb = dialog.getContentView().findViewById(R.id.height_select_wheel_view_inch);
        assertEquals(10, dialog.getStValue());
        assertEquals(5, dialog.getLbValue());

        // the pound wheel keeps showing 5, which fits 31 st
        drag(st, 0, -4000);
        // -4000 px overshoots, leaving the stone wheel at its end, 31.
        assertEquals(31, dialog.getStValue());
        assertEquals(5, dialog.getLbValue());
        // Pounds go down to 0, then up to their end, which at 31 stones is 6.
        drag(lb, 0, 4000);
        assertEquals(0, dialog.getLbValue());
        drag(lb, 0, -4000);
        assertEquals(6, dialog.getLbValue());
        // One row down brings the stones to 30, and the pounds stay at 6.
        drag(st, 0, 40 * activity.getResources().getDisplayMetrics().density);
        assertEquals(30, dialog.getStValue());
        assertEquals(6, dialog.getLbValue());

        // each frame draws the wheel again with the rows of the last one
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        // The wheel needs a size before drawing.
        st.layout(0, 0, 200, 400);
        st.draw(canvas);
        st.draw(canvas);
    }

    @Test
    public void timeComesFromTheWheelsAndRepeatFromTheStatePopup() {
        // The parent becomes the content view so the state popup has a window to show in.
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // The state is passed with a leading space, and getValue gives it after a hyphen.
        final TimeSelectDialog dialog = new TimeSelectDialog(activity, parent, "07:30", " " + activity.getString(R.string.everyDay));
        final String[] picked = new String[1];
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked[0] = dialog.getValue();
            }
        });
        View root = dialog.getContentView();
        assertEquals("07:30-" + activity.getString(R.string.everyDay), dialog.getValue());

        // The hour is driven to its top, 23, and the minute to its bottom, 00.
        drag(root.findViewById(R.id.time_select_wheel_view_hour), 0, -4000);
        drag(root.findViewById(R.id.time_select_wheel_view_minute), 0, 4000);
        root.findViewById(R.id.item_time_state_select_button).performClick();
        PopupWindow states = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The item with id item_time_state_3 sets the repeat text that follows the hyphen.
        states.getContentView().findViewById(R.id.item_time_state_3).performClick();
        root.findViewById(R.id.height_select_button_ok).performClick();
        assertEquals("23:00-" + activity.getString(R.string.monToFri), picked[0]);
    }

    @Test
    public void rulerDragGivesTheWeightInTenths() {
        WeightAddDialog dialog = new WeightAddDialog(activity, 600, 400);
        dialog.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        // One ruler tick is 8 dp, worth 0.1 kg.
        float tick = 8 * activity.getResources().getDisplayMetrics().density;

        // no stored weight: 50.0 kg; 25 ticks to the left add 2.5
        drag(shown.findViewById(R.id.add_weight_ruler), -25.5f * tick, 0);
        shown.findViewById(R.id.add_sure).performClick();
        assertEquals(52.5f, dialog.getValue(), 0.001f);
        // getScaleValue is the same weight as text with one decimal.
        assertEquals("52.5", dialog.getScaleValue());

        // confirmed as it opens, on a phone whose language writes other digits
        Locale locale = Locale.getDefault();
        // The default locale is switched to Arabic for Egypt and restored in finally, so later
        // tests keep the original.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            WeightAddDialog arabic = new WeightAddDialog(activity, 600, 400);
            arabic.showDialog();
            ShadowDialog.getLatestDialog().findViewById(R.id.add_sure).performClick();
            // Confirming without a drag keeps the default 50 kg even under this locale.
            assertEquals(50f, arabic.getValue(), 0.001f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
