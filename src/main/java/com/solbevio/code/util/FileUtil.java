package com.solbevio.code.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtil {
    /** Folder (ending in "/") of the avatar, crop and share pictures: the app's external files dir. */
    public static final String PATH_PICTURE = appDir() + "/picture/";

    /**
     * Runs once when the class loads, fixing the folder for the process.
     */
    private static String appDir() {
        File dir;
        try {
            // A static path needs the application without a caller's context
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            dir = app.getExternalFilesDir(null);
            // null when external storage is unavailable; the internal files dir is used then.
            if (dir == null) dir = app.getFilesDir();
        } catch (Exception e) {
            // If the application cannot be reached, the public external storage root is used.
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getPath();
    }

    /** Opens the camera, which writes its photo to the file; the result comes to requestCode. */
    public static void startActionCapture(Activity activity, File file, int requestCode) {
        // The folder must exist before the camera writes the file.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }
}
