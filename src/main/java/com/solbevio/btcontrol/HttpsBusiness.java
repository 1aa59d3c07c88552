/*
 * Extends ApiImpl's request handling with a login prompt for an expired token and with screenshot
 * sharing to four social platforms. The constructor builds a TokenDialog 80 percent of the screen
 * wide, and its button opens the login screen. onTokenOver shows that dialog, but only while the
 * context is an Activity that has not been destroyed. onShare captures a screenshot and sends it
 * to the chosen platform through ShareSDK, with this object as the result listener. The
 * onComplete, onError and onCancel callbacks report through toasts posted on the UI thread, so the
 * context must be an Activity whenever sharing is used.
 */
package com.solbevio.btcontrol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.twitter.Twitter;

import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.view.dialog.TokenDialog;

import java.util.HashMap;

/**
 * 网络请求
 */
public class HttpsBusiness extends ApiImpl implements PlatformActionListener {

    /**
     * Kept for starting the login screen, showing toasts and checking Activity state later; most
     * methods need it to be an Activity.
     */
    private Context context;
    private TokenDialog mTokenDialog;
    private int width;
    public HttpsBusiness(Context context) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, read once; the dialog width derives from it, for example 1080 px
        // wide gives a dialog (int)(1080 × 0.80) = 864 px wide.
        width = wm.getDefaultDisplay().getWidth();

        mTokenDialog = new TokenDialog(context,(int) (width*0.80f),ViewGroup.LayoutParams.WRAP_CONTENT);
        mTokenDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTokenDialog!=null){
                    // Type 1 is passed so LoginOrRegisterActivity opens in the same mode that
                    // RegisterAndLoginTipDialog uses for its login button.
                    Intent intent = new Intent(context, LoginOrRegisterActivity.class).putExtra("type", 1);
                    context.startActivity(intent);
                    // The slide transition only applies when the context is an Activity; any other
                    // context just starts the screen.
                    if(context instanceof Activity){
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    mTokenDialog.dismiss();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onTokenOver() {
        super.onTokenOver();
        // The dialog is rebuilt here only if the field is null; the constructor's instance is
        // reused otherwise.
        if(mTokenDialog==null){
            mTokenDialog = new TokenDialog(context,(int) (width*0.80f),ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if(context instanceof Activity){
            Activity activity = (Activity)context;
            // Skipping the dialog for a destroyed Activity means a token expiry after the screen
            // has closed shows nothing.
            if(!activity.isDestroyed()){
                mTokenDialog.showDialog();
            }
        }
    }

    /**
     * Lets callers show or hide the token prompt on their own, outside onTokenOver; both calls do
     * nothing when no dialog exists.
     */
    public void showTokenDialog(){
        if(mTokenDialog!=null){
            mTokenDialog.showDialog();
        }
    }

    public void dimssTokenDialog(){
        if(mTokenDialog!=null){
            mTokenDialog.dismiss();
        }
    }

    /**
     * 分享
     */
    public void onShare(final Activity context, int position, ScrollView scrollView) {
        // ShareSDK is initialised on every share call, before any platform lookup.
        ShareSDK.initSDK(context);
        String fileName = null;
        // With a scroll view the capture covers that view; otherwise it covers the whole activity,
        // and the resulting file path is attached as the shared image.
        if(scrollView!=null){
            fileName = ScreenUtils.oneKeyShoot(scrollView);
        }else{
            fileName = ScreenUtils.oneKeyShoot(context);
        }

        // Position values 0 to 3 select Facebook, Google+, LinkedIn and Twitter; any other value
        // still takes a screenshot but shares nothing and triggers no callback.
        if (position == 0) { //Facebook
            Platform.ShareParams sp = new Platform.ShareParams();
            /** 分享文字 */
            sp.setText(context.getString(R.string.share_text));

            sp.setImagePath(fileName);
            Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
            facebook.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            facebook.share(sp);
        } else if (1 == position) { //GooglePlus
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(context.getString(R.string.share));
            sp.setTitleUrl("http://www.scaleapp.example");
            // 文本
            sp.setText(context.getString(R.string.share_text));
            sp.setImagePath(fileName);
            Platform googleplus = ShareSDK.getPlatform(GooglePlus.NAME);
            googleplus.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            googleplus.share(sp);
        } else if (2 == position) { //LinkedIn
            Platform.ShareParams sp = new Platform.ShareParams();
            // LinkedIn gets empty text, with the share message sent as the comment and the title
            // linked to the app site.
            sp.setText("");
            /** 设置标题 */
            sp.setTitle(context.getString(R.string.share));
            /** 设置标题的网络地址 */
            sp.setTitleUrl("http://www.scaleapp.example");
            /** 设置评论文字 */
            sp.setComment(context.getString(R.string.share_text));
            sp.setImagePath(fileName);
            Platform linkedin = ShareSDK.getPlatform(LinkedIn.NAME);
            linkedin.setPlatformActionListener(this);
            linkedin.share(sp);
        } else if (3 == position) {//Twitter
            Platform.ShareParams sp = new Platform.ShareParams();
            /** 分享文字 */
            sp.setText(context.getString(R.string.share_text));
            sp.setImagePath(fileName);
            Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
            twitter.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            twitter.share(sp);
        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Each share result is reported only as a short toast; the platform and result data are
        // ignored.
        show(R.string.share_completed);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        show(R.string.share_failed);
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        show(R.string.share_canceled);
    }


    /**
     * Toasts are posted to the UI thread so they display whichever thread ShareSDK calls back on;
     * the cast requires the stored context to be an Activity.
     */
    private void show(final int text) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
