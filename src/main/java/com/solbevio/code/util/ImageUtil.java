package com.solbevio.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final int MAX_SIDE = 800;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, giving 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Scales a picture down so its longer side is at most 800 px; a smaller one is returned as is. */
    public static Bitmap comp(Bitmap image) {
        // 1600×1200 gives scale 0.5 and 800×600.
        float scale = (float) MAX_SIDE / Math.max(image.getWidth(), image.getHeight());
        // A picture within 800 px is returned itself, not a copy.
        if (scale >= 1f) return image;
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
    }

    /** Writes the bitmap as a JPEG to path + name, creating the folder; returns false on failure. */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path, String name) {
        File dir = new File(path);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
            return false;
        }
    }

    /** The centred square of the bitmap, cut to a circle. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask; SRC_IN then keeps the bitmap only inside it.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the longer side: 300×200 gives size 200, drawn at x = -50.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }
}
