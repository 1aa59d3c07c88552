package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.WebBrowerActivity;

/**
 * 帮助文档: the help page the app ships in its assets, under the settings title.
 */
public class HelpActivity extends WebBrowerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEB_INTENT_FLAG, new String[]{"file:///android_asset/help.html", getString(R.string.use_help)});
        super.onCreate(savedInstanceState);
    }
}
