/*
 * Shows the installed app version and checks a server for a newer release when the check row is
 * tapped. Tapping shows a loading dialog and calls softUpdateCheck on the HttpsBusiness instance,
 * whose listener was set in onCreate. On success the reply is turned into a JsonAppUpdateInfo and
 * shown in a tip dialog; tapping that dialog starts UpdataServer with the info. On failure the
 * message is toasted. The loading dialog is closed in both callbacks and again in onDestroy.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.service.UpdataServer;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.mode.json.JsonAppUpdateInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.TipDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class AboutOkOkActivity extends CommonWhiteActivity {


    private CustomTextView version;
    private CustomTextView check;

    /**
     * Made once in onCreate, shown by checkVersion, and dismissed by either API callback or by
     * onDestroy.
     */
    private LoadDialog mLoadDialog;
    private HttpsBusiness api;
    private TipDialog mTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_about_okok, getString(R.string.settingAboutOkok));

        mLoadDialog = LoadDialog.getShowDialog(this);

        api = new HttpsBusiness(this);
        // The listener is attached before the check row gets its click handler, so it is in place
        // for every softUpdateCheck reply.
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type type) {
                closeLoadDialog();

                // The reply arrives as an untyped Object. Writing it back to JSON and parsing it
                // again converts whatever structure it holds into the typed JsonAppUpdateInfo.
                Gson gson = new Gson();
                String json = gson.toJson(data);
                final JsonAppUpdateInfo appInfo =  gson.fromJson(json,JsonAppUpdateInfo.class);
                // Builds two lines: the "has update" label followed by the version, then the time
                // label followed by the upgrade time.
                String message = getString(R.string.settingAppUpdateTestHas)+appInfo.getVersion()+"\n"+
                        getString(R.string.settingAppUpdateTime)+appInfo.getUpgrade_time();
                // The tip dialog is built only on the first success; later results reuse that
                // dialog with their own message.
                if(mTipDialog == null) {
                    mTipDialog = new TipDialog(AboutOkOkActivity.this, (int) (ScreenUtils.getScreenWidth(AboutOkOkActivity.this) * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                mTipDialog.setText(message);
                mTipDialog.showDialog();
                // The listener is replaced on each success, so a tap always hands the service the
                // most recent appInfo.
                mTipDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AboutOkOkActivity.this, UpdataServer.class);
                        intent.putExtra("titleId", R.string.app_name);
                        // Passing the object through putExtra requires JsonAppUpdateInfo to be
                        // Serializable or Parcelable.
                        intent.putExtra("JsonAppUpdateInfo", appInfo);
                        startService(intent);
                    }
                });
            }

            @Override
            public void onFailure(String msg, int code) {
                closeLoadDialog();
                showToast(msg);
            }
        });

        version = (CustomTextView) findViewById(R.id.about_okok_version);
        version.setText(getString(R.string.settingVersion) + DataEngine.getInstance(this).getVersionName());

        check = (CustomTextView) findViewById(R.id.about_check_update);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
    }


    private void checkVersion() {
        mLoadDialog.show();
        // Sends the platform "android", the current version name, null as the third argument, and
        // the SDK level as a string such as "28".
        api.softUpdateCheck("android", DataEngine.getInstance(this).getVersionName(), null, String.valueOf(android.os.Build.VERSION.SDK_INT));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a loading dialog still open when the activity dies does not stay
        // attached to a destroyed window.
        closeLoadDialog();
    }

    private void closeLoadDialog(){
        if(mLoadDialog != null)
            mLoadDialog.dismiss();
    }
}
