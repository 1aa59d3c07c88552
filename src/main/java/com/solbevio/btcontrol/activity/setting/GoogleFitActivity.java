/*
 * Lets the user connect or disconnect Google Fit. onCreate first checks Google Play services, then
 * whether Fit is installed, and shows a tip for the first one missing. Only when both checks pass
 * is the connect button made visible and given a listener. The button text names the action a tap
 * would take, and a connect attempt shows the load dialog until a connection callback arrives.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.business.GoogleFit;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleFitActivity extends CommonWhiteActivity {
    private GoogleFit mGoogleFit;
    private CustomTextView tip;
    private CustomTextView connectView;
    private LoadDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_google_fit, getString(R.string.settingGoogleFit));
        connectView = (CustomTextView) findViewById(R.id.google_fit_connect);
        tip = (CustomTextView) findViewById(R.id.google_fit_tip);
        mLoadDialog = LoadDialog.getShowDialog(this);
        mGoogleFit = GoogleFit.getInstance(this);

        // Hidden until both checks pass, so a tap cannot reach GoogleFit without Play services or
        // the Fit app.
        connectView.setVisibility(View.INVISIBLE);

        if (!GoogleFit.isGooglePlayOK(this)) {
            tip.setText(R.string.settingGoogleFitPlayServer);
        } else if (!GoogleFit.isGoogleFitInstall(this)) {
            tip.setText(R.string.settingGoogleFitInstall);
        } else {
            connectView.setVisibility(View.VISIBLE);
            // When Fit is enabled the button shows the disconnect text; otherwise it shows the
            // connect text.
            if (mGoogleFit.isGoogleFitEnable()) {
                connectView.setText(R.string.settingGoogleFitdis);
            } else {
                connectView.setText(R.string.settingGoogleFit);
            }

            connectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again on each tap, so the toggle follows whatever
                    // GoogleFit reports at that moment.
                    if (mGoogleFit.isGoogleFitEnable()) {
                        // Disconnecting happens at once, with no dialog or callback.
                        mGoogleFit.disconnect();
                        connectView.setText(R.string.settingGoogleFit);
                    } else {
                        mLoadDialog.show();
                        mGoogleFit.connect(new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(@Nullable Bundle bundle) {
                                connectView.setText(R.string.settingGoogleFitdis);
                                showToast(R.string.settingGoogleFitSuccess);
                                closeLoadDailog();
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                showToast(R.string.settingGoogleFitFailed);
                                closeLoadDailog();
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * The null check matters because onDestroy clears mLoadDialog, and callbacks may still arrive
     * later.
     */
    private void closeLoadDailog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogleFit = null;
        // The dialog is dismissed before the reference is dropped, since Android reports a leaked
        // window for a dialog still showing when its activity is destroyed.
        closeLoadDailog();
        mLoadDialog = null;
    }
}
