/*
 * Decodes the temp picture, cuts the largest centred square from it and shows it; the confirm
 * button writes that square back under the same name and closes the screen.
 */
package com.solbevio.btcontrol.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageUtil;

/**
 * Crops the avatar's temp image (camera or album, extra "picture") to its centred square; OK writes
 * it back in place and returns RESULT_OK.
 */
public class CropImageActivity extends CommonNoBarActivity {
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_crop_image);
        // decodeFile gives null for a missing or unreadable file, so no crop is kept and
        // confirming closes without RESULT_OK.
        Bitmap source = BitmapFactory.decodeFile(FileUtil.PATH_PICTURE + "tmp_image.jpg");
        if (source != null) {
            // The side is the shorter edge and the offsets split the spare length evenly: a
            // 400x300 image gives size 300, x 50, y 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            mBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
        }
        findViewById(R.id.crop_sure).setOnClickListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        // RESULT_OK is set only when there is a crop and the save reports success; otherwise the
        // caller gets the default RESULT_CANCELED, since the screen closes either way.
        if (mBitmap != null && ImageUtil.savePhotoToSDCard(mBitmap, FileUtil.PATH_PICTURE, "tmp_image.jpg")) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
