/*
 * Opens the web page screen on the user agreement for the app's language, titled with the
 * agreement string; the URL and title pair goes on the intent before super.onCreate runs.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.code.util.LanguageUIUtil;

/**
 * 用户协议: the agreement page for the current language.
 */
public class LiencesActivity extends WebBrowerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEB_INTENT_FLAG, new String[]{LanguageUIUtil.getInstance(this).getHtml(), getString(R.string.settingAgreement)});
        super.onCreate(savedInstanceState);
    }
}
