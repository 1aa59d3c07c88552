/*
 * Screen helpers: display sizes, status bar coloring, and screenshots drawn from a view into a
 * bitmap saved as a JPEG under FileUtil.PATH_PICTURE.
 */
package com.solbevio.code.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 屏幕
 */
public class ScreenUtils {
    /**
     * One fixed name, so each screenshot overwrites the previous one.
     */
    private static final String SHOT_NAME = "share_image.jpg";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The dimen is looked up by name in the android package; 0 is returned when it is not
        // found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Paints the status bar in the color, with dark icons on a light color. */
    public static void setScreenFullStyle(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Weighted brightness with weights summing to 1000, tested against 186 of 255: white
            // gives 255000 and counts as light, pure red gives 76245 and does not.
            boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 186000;
            // This replaces the decor view's whole visibility value, clearing any other system UI
            // flags set earlier.
            window.getDecorView().setSystemUiVisibility(light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    /** Saves the activity's window as a picture and returns its path. */
    public static String oneKeyShoot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return save(view, view.getWidth(), view.getHeight());
    }

    /** Saves the scroll view's whole content, not only its visible part, and returns the path. */
    public static String oneKeyShoot(ScrollView scrollView) {
        int height = 0;
        // Adding the children's heights covers the full scrolled content: one 3000 px child gives
        // a 3000 px tall image from a 1000 px tall view.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        return save(scrollView, scrollView.getWidth(), height);
    }

    private static String save(View view, int width, int height) {
        // The view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so transparent areas come out white in the JPEG, which has no
        // alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        ImageUtil.savePhotoToSDCard(bitmap, FileUtil.PATH_PICTURE, SHOT_NAME);
        bitmap.recycle();
        return FileUtil.PATH_PICTURE + SHOT_NAME;
    }
}
