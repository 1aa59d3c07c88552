/*
 * Instances come only from getShowDialog. The constructor reads the GIF asset into the
 * GifImageView once, and onStart starts playback whenever the dialog is shown.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.solbevio.view.R;
import com.solbevio.view.gif.GifImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loading indicator: assets/load.gif played while the dialog shows.
 */
public class LoadDialog extends Dialog {
    private GifImageView gif;

    public static LoadDialog getShowDialog(Context context) {
        return new LoadDialog(context);
    }

    private LoadDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.load_dialog);
        gif = (GifImageView) findViewById(R.id.load_gif);
        try (InputStream is = context.getAssets().open("load.gif")) {
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            gif.setBytes(buffer);
        } catch (IOException e) {
            // If the asset can't be opened, gif never receives bytes, so startAnimation later has
            // nothing to show.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        gif.startAnimation();
    }
}
