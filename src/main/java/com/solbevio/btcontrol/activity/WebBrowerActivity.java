/*
 * Shows a web page whose URL and title arrive together as a string-array extra under
 * WEB_INTENT_FLAG, with element 0 the URL and element 1 the title. onCreate sets the layout, then
 * initView looks up the views, configures the WebView and starts loading. A WebViewClient keeps
 * link navigation inside the WebView. It shows a second WebView playing an animated asset while a
 * page loads and hides it when loading finishes. On errors it swaps in a tappable failure image,
 * and a tap reloads the original URL.
 */
package com.solbevio.btcontrol.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.NetWorkUtil;

public class WebBrowerActivity extends CommonWhiteActivity {

    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private static final String TAG = "WebBrowerActivity";
    public static final String WEB_INTENT_FLAG = "webUrl";

    private String webUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] web = getIntent().getStringArrayExtra(WEB_INTENT_FLAG);
        // Without the extra, the activity stays open with no content view and mViewHolder stays
        // null. The null checks in the client callbacks and onOtherClick rely on this.
        if(web == null){
            return;
        }
        // The array needs at least two elements; a shorter one throws
        // ArrayIndexOutOfBoundsException here.
        setContentSubView(R.layout.activity_web_brower,web[1]);
        webUrl = web[0];
        initView();
    }

    private ViewHolder mViewHolder;
    private class ViewHolder{
        /**
         * Despite its name, this is a WebView that renders the loading animation from inline HTML
         * in setProgressBar.
         */
        WebView progressBar;
        WebView webView;
        ImageView loadFailedView;
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.webView = (WebView) findViewById(R.id.webView);
        mViewHolder.progressBar = (WebView) findViewById(R.id.web_progressbar);
        // A transparent background means only the animated image shows, not a white WebView box.
        mViewHolder.progressBar.setBackgroundColor(Color.TRANSPARENT);
        mViewHolder.progressBar.getBackground().setAlpha(0);
        mViewHolder.loadFailedView = (ImageView) findViewById(R.id.web_failed);
        mViewHolder.loadFailedView.setOnClickListener(this);

        initWebView();
        loadUrl(webUrl);
        mViewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads a clicked link in this same WebView rather than handing it to another app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(mViewHolder != null){
                    mViewHolder.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(mViewHolder != null) {
                    setProgressBar();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the page and the animation and shows the failure image; setProgressBar
                // reverses all three when the next load starts.
                if(mViewHolder != null) {
                    mViewHolder.webView.setVisibility(View.GONE);
                    mViewHolder.progressBar.setVisibility(View.GONE);
                    mViewHolder.loadFailedView.setVisibility(View.VISIBLE);
                    mViewHolder.loadFailedView.setImageResource(R.mipmap.web_refresh);
                }
            }
        });
    }

    protected void loadUrl(String mUrl) {
        LogUtil.i(TAG,"URL: "+mUrl);
        mViewHolder.webView.loadUrl(mUrl);
    }

    private void setProgressBar(){
        mViewHolder.progressBar.setVisibility(View.VISIBLE);
        mViewHolder.progressBar.loadDataWithBaseURL(null,
                "<HTML><body style='background-color: transparent'><div style='background-color: transparent' align=center><IMG style='background-color: transparent' src='file:///android_asset/load.gif'/></div></body></html>",
                "text/html", "UTF-8", null);
        mViewHolder.webView.setVisibility(View.VISIBLE);
        mViewHolder.loadFailedView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        mViewHolder.webView.getSettings().setDefaultTextEncodingName("utf-8");
        // When offline, cached content is used even if expired, with the network as fallback; when
        // online, the default cache mode stays.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            mViewHolder.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mViewHolder.webView.getSettings().setDomStorageEnabled(true);

        mViewHolder.webView.getSettings().setDatabaseEnabled(true);

        // App cache files go under the app's private files directory, in the webcache subfolder.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
        mViewHolder.webView.getSettings().setAppCachePath(cacheDirPath);
        mViewHolder.webView.getSettings().setAppCacheEnabled(true);
    }

    @Override
    protected void onOtherClick(View v) {
        // The guard is needed because mViewHolder is still null when onCreate returned early for a
        // missing extra.
        if(mViewHolder != null){
            loadUrl(webUrl);
        }
    }
}
