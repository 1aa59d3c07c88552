/*
 * Inflates a three-button layout into the dialog that BaseDialog holds and records which source
 * button was pressed before passing the click on to the listener l. Cancel only closes the dialog,
 * so mode keeps its previous value.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.view.R;

/**
 * Asks where a new avatar comes from; getMode tells the listener: 0 camera, 1 album.
 */
public class HeadPhotoDialog extends BaseDialog implements View.OnClickListener {
    private View camera, album;
    /**
     * Stays -1 until camera or album is tapped, and a later cancel does not reset it.
     */
    private int mode = -1;

    public HeadPhotoDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.head_photo_dialog, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        camera = view.findViewById(R.id.head_photo_camera);
        album = view.findViewById(R.id.head_photo_album);
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        view.findViewById(R.id.head_photo_cancel).setOnClickListener(this);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onClick(View v) {
        // mode is set before l.onClick so that the listener can already read it through getMode;
        // every button, cancel included, then dismisses.
        if (v == camera || v == album) {
            mode = v == camera ? 0 : 1;
            if (l != null) l.onClick(v);
        }
        dismiss();
    }
}
