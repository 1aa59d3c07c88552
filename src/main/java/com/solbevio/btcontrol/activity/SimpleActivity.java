/*
 * Shared base for the app's screens, giving a back action with its slide animation and short
 * toasts from a text or a string resource.
 */
package com.solbevio.btcontrol.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.solbevio.btcontrol.R;

/**
 * 所有界面的基类
 */
public class SimpleActivity extends FragmentActivity {

    /**
     * 返回: closes the screen, sliding back the way screens open.
     */
    public void onFinish(View v) {
        finish();
        // The transition is set after finish so it applies to this closing.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }
}
