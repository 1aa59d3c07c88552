/*
 * Web screen for pushed links: a new intent carrying a webUrl array loads its first entry in this
 * same activity, and back closes the screen.
 */
package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.view.KeyEvent;

public class PushWebBrowerActivity extends WebBrowerActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String[] webUrls = intent.getStringArrayExtra("webUrl");
        if(webUrls!=null){
            loadUrl(webUrls[0]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean deal = false;
        // A first back press (repeat count 0) finishes and consumes the event; held-down repeats
        // and other keys go to the parent.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            deal = true;
        }else deal = super.onKeyDown(keyCode, event);
        return deal;
    }
}
