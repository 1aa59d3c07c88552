/*
 * Collects a new role's nickname, sex, birthday, height and an optional avatar, then creates the
 * role on the server and moves on to a weight page. Taps go through onClick to small popup
 * dialogs, whose confirm listeners write into the shared mRoleInfo and the matching fields on
 * screen. The next button is enabled only once both a birthday and a height have been confirmed.
 * Avatar picking runs through onActivityResult, which leaves the cropped picture in a fixed temp
 * file and sets isSelectLogo. Pressing next sends createRole; onSuccess, steered by isLogo, then
 * either uploads the icon for the new role id or goes straight to toActivity, which stores the
 * role and finishes with it as the result.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeadPhotoDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.NickNameDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 功能：创建角色信息
 */

public class RoleAddActivity extends CommonWhiteActivity implements View.OnClickListener, ApiImplListener {
    public static final String INTENT_FLAG = "RoleAddActivity";  //意图标志
    public static final int FLAG_ROLE_ADD_WITH_DATA = 0x02;
    public static final String GOAL = "GOAL"; //目标值
    private static final String TAG = "RoleAddActivity"; //标签

    /**
     * False while the createRole call is pending and set true once it succeeds, so the next
     * onSuccess or onFailure is read as the answer to the icon upload.
     */
    private boolean isLogo = false;  //头像是否创建好
    /**
     * True only after a cropped avatar has been decoded and shown; it decides whether an icon
     * upload follows role creation.
     */
    private boolean isSelectLogo = false;  //头像是否有选择
    private DataEngine dataEngine;
    private HttpsBusiness mApi;
    private LoadDialog mLoadDialog;
    private StandardUtil mStandardUtil;
    private RoleInfo mRoleInfo;
    private ViewHolder mHolder;
    private HeightSelectDialog mHeightSelectDialog;
    private HeadPhotoDialog mHeadPhotoDialog;
    private NickNameDialog mNickNameDialog;
    private DateSelectDialog mDateSelectDialog;
    /**
     * birthday holds the last date read from the date dialog; value holds the last height from the
     * height dialog, as text.
     */
    private String birthday = "";
    private String value = "";
    /**
     * Both flags must be true for chnageNextBtn to enable next; they are set only in the date and
     * height dialog listeners and are never cleared in this class.
     */
    private boolean isBirthdaySeelct = false;
    private boolean isValueSeelct = false;
    /**
     * Points at the same temp file that the camera writes into and that the crop result is read
     * from.
     */
    private Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));
    /**
     * unit is the length unit from prefs, read once in initView; initHeight is the height the
     * height dialog opens at, and it stays 170 in this class.
     */
    private int initHeight, unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBusiness.getInstance().addActivity(this);
        setContentSubView(R.layout.activity_role_add, getString(R.string.user_message));
        initView();
    }

    @Override
    protected void onPause() {
        // Every dialog and the load dialog are dismissed on pause, so none stays up while another
        // screen, such as the camera or the crop activity, is in front.
        super.onPause();
        cancel();
        closeLoadDailog();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up all views into one holder, fills defaults into both the screen and mRoleInfo,
        // and builds the API client with this activity as its listener, so onSuccess and onFailure
        // get its answers.
        mHolder = new ViewHolder();
        //通用控件
        mHolder.logo = (CircleImageView) findViewById(R.id.logo_have_civ);  //角色头像
        mHolder.noLogoFl = (FrameLayout) findViewById(R.id.logo_fl);
        mHolder.sexFl = (FrameLayout) findViewById(R.id.sex_fl);
        mHolder.nikeName = (CustomTextView) findViewById(R.id.nike_name_ctv);
        mHolder.age = (CustomTextView) findViewById(R.id.age_ctv);
        mHolder.height = (CustomTextView) findViewById(R.id.height_ctv);
        mHolder.next = (CustomTextView) findViewById(R.id.next_ctv);
        mHolder.womanIv = (ImageView) findViewById(R.id.woman_iv); //低性别
        mHolder.manIv = (ImageView) findViewById(R.id.man_iv);//高性别
        mHolder.nikeNameLl = (LinearLayout) findViewById(R.id.nike_name_ll);
        mHolder.brithdayLl = (LinearLayout) findViewById(R.id.brithday_ll);
        mHolder.heightLl = (LinearLayout) findViewById(R.id.height_ll);
        mHolder.rootViewLl = (LinearLayout) findViewById(R.id.root_view_ll);  //根布局
        mHolder.nikeNameTip = (CustomTextView) findViewById(R.id.ctv_nikename);
        mHolder.sexTip = (CustomTextView) findViewById(R.id.ctv_sex);
        mHolder.brithdayTip = (CustomTextView) findViewById(R.id.ctv_birithday);
        mHolder.heightTip = (CustomTextView) findViewById(R.id.ctv_height);
        mHolder.nikeNameTip.setText(getString(R.string.aboutNickname) + ": ");
        mHolder.sexTip.setText(getString(R.string.aboutSex) + ": ");
        mHolder.brithdayTip.setText(getString(R.string.aboutBirthday) + ": ");
        mHolder.heightTip.setText(getString(R.string.aboutHeight) + ": ");
        mHolder.age.setTextColor(getResources().getColor(R.color.gray_1));
        mHolder.height.setTextColor(getResources().getColor(R.color.gray_1));
        ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        //设置控件
        mHolder.logo.setOnClickListener(this);
        mHolder.noLogoFl.setOnClickListener(this);
        mHolder.sexFl.setOnClickListener(this);
        mHolder.next.setOnClickListener(this);
        mHolder.nikeNameLl.setOnClickListener(this);
        mHolder.brithdayLl.setOnClickListener(this);
        mHolder.heightLl.setOnClickListener(this);
        // The back arrow only finishes, so no result is set and no role is created.
        getBackImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //角色信息
        mRoleInfo = new RoleInfo();
        //网络请求
        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
        //loaddialog
        mLoadDialog = LoadDialog.getShowDialog(this);
        //小数点保留
        mStandardUtil = StandardUtil.getInstance(this);
        //获取Dataengine
        dataEngine = DataEngine.getInstance(this);
        //默认值
        mHolder.age.setText("1987-09-20");
        unit = PrefsUtil.getInstance(this).getIntLengthUnit();
        initHeight = 170;
        // With unit 1401 the centimetres are turned into a feet and inches pair and shown as feet,
        // an apostrophe, inches and a double quote; any other unit shows the number followed by "
        // cm".
        if (unit == 1401) {
            int[] cs = mStandardUtil.ExchangeUnitCmToFeetAndInch(initHeight);
            String value = cs[0] + "'" + cs[1] + "\"";
            mHolder.height.setText(value);
        } else {
            mHolder.height.setText(initHeight + " cm");
        }
        mRoleInfo.setBirthday("1987-09-20");
        mRoleInfo.setHeight(initHeight);
        mRoleInfo.setSex("男");
        // next starts disabled even though every field has a default; chnageNextBtn turns it on
        // only after both birthday and height have been confirmed.
        mHolder.next.setEnabled(false);
        mHolder.next.setBackgroundResource(R.mipmap.login_bto_false_bg);

    }

    @Override
    public void onClick(View v) {
        if (v == mHolder.logo) {  //设置头像
            // isSelectLogo is set only once a picked avatar is shown (see onActivityResult), so a
            // dialog closed without a choice uploads nothing.
            onHeadPhotoDialog();
        } else if (v == mHolder.next) {  //开始下一步
            // The check uses the shown nickname text, which only the nickname dialog sets after
            // its own checks, so empty text means no name has been confirmed yet.
            if (!mHolder.nikeName.getText().toString().equals("")) {
                mLoadDialog.show();
                // The load dialog stays up until onSuccess or onFailure closes it; the answer
                // arrives with isLogo still false.
                mApi.createRole(mRoleInfo.getNickname(), mRoleInfo.getSex(), mRoleInfo.getBirthday(), mRoleInfo.getHeight());
            } else {  //报错
                CustomToast.showToast(this, getString(R.string.empty_data), Toast.LENGTH_SHORT);
            }
        } else if (v == mHolder.nikeNameLl) {  //选择昵称
            onNickNameDialog();
        } else if (v == mHolder.brithdayLl) {  //选择生日
            onDateSelectDialog();
        } else if (v == mHolder.heightLl) {  //选择身高
            onHeightSelectDialog();
        } else if (v == mHolder.sexFl) {  //选择性别（高性别为男，低性别为女）
            // The sex row toggles: whichever icon is showing decides the next state, and mRoleInfo
            // gets "男" with the man icon or "女" with the woman icon.
            if (mHolder.womanIv.getVisibility() == View.VISIBLE) {
                mHolder.womanIv.setVisibility(View.GONE);
                mHolder.manIv.setVisibility(View.VISIBLE);
                mRoleInfo.setSex("男");
            } else {
                mHolder.womanIv.setVisibility(View.VISIBLE);
                mHolder.manIv.setVisibility(View.GONE);
                mRoleInfo.setSex("女");
            }
        }
    }

    /**
     * 创建选择身高dialog
     */
    private void onHeightSelectDialog() {
        // A new dialog is built on each open, so it always starts at initHeight rather than at the
        // last pick.
        mHeightSelectDialog = null;
        int mode = 0;
        // Unit 1400 gives dialog mode 1; any other unit gives mode 0.
        if (unit == 1400) {
            mode = 1;
        } else {
            mode = 0;
        }
        mHeightSelectDialog = new HeightSelectDialog(RoleAddActivity.this, initHeight, mode);
        mHeightSelectDialog.showAtLocation(mHolder.rootViewLl, Gravity.BOTTOM, 0, 0);
        mHeightSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isValueSeelct = true;
                mHolder.height.setTextColor(getResources().getColor(R.color.text_color_black2));
                // The height is read according to the dialog's own mode: mode 1 uses getModeMitr
                // and any other mode uses getModeInch, and the number is kept as text in value.
                if (mHeightSelectDialog.getMode() == 1) {
                    value = mHeightSelectDialog.getModeMitr() + "";
                } else {
                    value = mHeightSelectDialog.getModeInch() + "";
                }
                // The stored height is parsed from that text, and the label is redrawn in the
                // user's unit the same way as in initView.
                mRoleInfo.setHeight(Integer.valueOf(value));
                if (unit == 1401) {
                    int[] cs = mStandardUtil.ExchangeUnitCmToFeetAndInch(Float.valueOf(value));
                    mHolder.height.setText(cs[0] + "'" + cs[1] + "\"");
                } else {
                    mHolder.height.setText(value + " cm");
                }
                // After each confirm the next button state is checked again.
                chnageNextBtn();
            }
        });
    }

    /**
     * 创建选择日期
     */
    private void onDateSelectDialog() {
        // The dialog opens at the date currently shown, so reopening it starts from the last
        // accepted birthday or from the default.
        mDateSelectDialog = null;
        String date = mHolder.age.getText().toString();
        mDateSelectDialog = new DateSelectDialog(RoleAddActivity.this, date);
        mDateSelectDialog.showAtLocation(mHolder.rootViewLl, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBirthdaySeelct = true;
                mHolder.age.setTextColor(getResources().getColor(R.color.text_color_black2));
                birthday = mDateSelectDialog.getDate();

                // When TimeUtil.getDateSate returns true, the no_add_future_date toast is shown
                // and neither mRoleInfo nor the label changes.
                if (TimeUtil.getDateSate(birthday)) {
                    showToast(getString(R.string.no_add_future_date));
                } else {
                    mRoleInfo.setBirthday(birthday);
                    mHolder.age.setText(birthday);
                    // An empty date is shown grey like the untouched default; any other date is
                    // shown black.
                    if (birthday.equals("")) {
                        mHolder.age.setTextColor(getResources().getColor(R.color.gray_1));
                    } else {
                        mHolder.age.setTextColor(getResources().getColor(R.color.text_color_black2));
                    }
                    chnageNextBtn();
                }


            }
        });
    }

    /**
     * 判断按键
     */
    private void chnageNextBtn() {
        // Unless both the birthday and height flags are set, next stays disabled with the grey
        // background.
        if (isBirthdaySeelct && isValueSeelct) {
            mHolder.next.setEnabled(true);
            mHolder.next.setBackgroundResource(R.mipmap.login_bto_bg);
        } else {
            mHolder.next.setEnabled(false);
            mHolder.next.setBackgroundResource(R.mipmap.login_bto_false_bg);
        }
    }

    /**
     * 创建选择名字dialog
     */
    private void onNickNameDialog() {
        if (mNickNameDialog == null) {
            // The dialog is created once with 80% of the row width. If it is built before layout,
            // the width may be 0.
            mNickNameDialog = new NickNameDialog(RoleAddActivity.this, (int) (mHolder.nikeNameLl.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each open refills the title and the current nickname and sets a new confirm listener on
        // the reused dialog.
        mNickNameDialog.setTitle(getString(R.string.aboutNickname));
        mNickNameDialog.setText(mHolder.nikeName.getText().toString());
        mNickNameDialog.showDialog();
        mNickNameDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNickNameDialog.getText() + "";

                // A name that is blank after trimming is refused, and so is one that
                // isTextLengthLimitOver reports as over 16; only then is the untrimmed name stored
                // and shown.
                if (name.trim().equals("")) {
                    showToast(R.string.nameReinput);
                } else if (!name.trim().equals("") && StandardUtil.isTextLengthLimitOver(name, 16)) {
                    showToast(R.string.nameLengthOver);
                } else {
                    mRoleInfo.setNickname(name);
                    mHolder.nikeName.setText(name);
                }
            }
        });
    }

    /**
     * Dialog注销
     */
    private void cancel() {
        // A dialog that was never opened is still null, so each one is checked before dismiss.
        if (mHeadPhotoDialog != null) {
            mHeadPhotoDialog.dismiss();
        }
        if (mNickNameDialog != null) {
            mNickNameDialog.dismiss();
        }
        if (mDateSelectDialog != null) {
            mDateSelectDialog.dismiss();
        }
        if (mHeightSelectDialog != null) {
            mHeightSelectDialog.dismiss();
        }
    }

    /**
     * 设置头像dialog
     */
    private void onHeadPhotoDialog() {
        // Built once and reused, sized like the nickname dialog from the nickname row's width.
        if (mHeadPhotoDialog == null) {
            mHeadPhotoDialog = new HeadPhotoDialog(RoleAddActivity.this, (int) (mHolder.nikeNameLl.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mHeadPhotoDialog.showDialog();
        mHeadPhotoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 starts the camera writing into the temp file under PATH_PICTURE; mode 1
                // opens an image picker whose answer comes back with FLAG_ABLUM.
                if (mHeadPhotoDialog.getMode() == 0) {  //拍照
                    FileUtil.startActionCapture(RoleAddActivity.this, new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"), FLAG_PHOTO);
                } else if (mHeadPhotoDialog.getMode() == 1) {  //相册
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_ABLUM);
                }
            }
        });
    }

    //拍照 FLAG_PHOTO
    //相册 FLAG_ABLUM
    //结果 FLAG_RESULT
    //角色信息 FLAG_ROLE
    private static final int FLAG_ABLUM = 0x00;
    /**
     * Request codes that onActivityResult tells apart to know which step has returned.
     */
    private static final int FLAG_PHOTO = 0x01;
    private static final int FLAG_RESULT = 0x02;
    private static final int FLAG_ROLE = 0x03;

    /**
     * Extra key and values put on the crop intent to say whether the picture came from the album
     * or the camera.
     */
    public static final String FLAG_PICTURE_INTENT = "picture";
    public static final String FLAG_ABLUM_NAME = "ablum";
    public static final String FLAG_PHOTO_NAME = "photo";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results come in this order: album or camera, then crop (FLAG_RESULT), and the crop
        // result is loaded as the avatar, which sets isSelectLogo. Any result that is not OK, at
        // any step, clears isSelectLogo so no icon upload follows role creation.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picked image is loaded from the returned uri, compressed by ImageUtil.comp
                // and saved over the temp file, so the crop step reads the same path it reads
                // after the camera.
                case FLAG_ABLUM:
                    if (imageUri != null) {
                        Bitmap bitmap = getBitmapFromUri(data.getData(), getContentResolver());
                        if (bitmap != null) {
                            Bitmap comBitmap = ImageUtil.comp(bitmap);
                            ImageUtil.savePhotoToSDCard(comBitmap, FileUtil.PATH_PICTURE, "tmp_image.jpg");
                            // The original bitmap is recycled once the compressed copy is saved,
                            // freeing its pixels before the crop activity starts.
                            if (bitmap != null && bitmap.isRecycled() == false) {
                                bitmap.recycle();
                            }
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra(FLAG_PICTURE_INTENT, FLAG_ABLUM_NAME);
                            startActivityForResult(intent, FLAG_RESULT);
                        }
                    }
                    break;
                // The camera has already written the picture into the temp file, so cropping
                // starts straight away.
                case FLAG_PHOTO:
                    if (imageUri != null) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra(FLAG_PICTURE_INTENT, FLAG_PHOTO_NAME);
                        startActivityForResult(intent, FLAG_RESULT);
                    }
                    break;
                // The cropped temp file is decoded and shown rounded; if decoding gives null, the
                // avatar and isSelectLogo are left as they were.
                case FLAG_RESULT:
                    if (imageUri != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.PATH_PICTURE + "tmp_image.jpg");
                        if (bitmap != null) {
                            mHolder.logo.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
                            isSelectLogo = true;
                        }
                    }
                    break;
            }
        } else {
            isSelectLogo = false;
        }
    }

    /**
     * Loads a full bitmap through the content resolver; any exception is printed and null is
     * returned, and the album branch then skips the crop step.
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver contentResolver) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * 关闭Load对话框
     */
    private void closeLoadDailog() {
        // mLoadDialog is null until initView has run.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object data, Type dataType) {
        // With isLogo true this is the upload answer: the data is turned into JSON and read back
        // as a RoleInfo, so its icon path and modify time can be copied into mRoleInfo before the
        // role is stored.
        if (isLogo) {
            closeLoadDailog();
            if (data != null) {
                Gson gson = new Gson();
                String jsonStr = gson.toJson(data);
                RoleInfo role = gson.fromJson(jsonStr, RoleInfo.class);
                mRoleInfo.setIcon_image_path(role.getIcon_image_path());
                mRoleInfo.setModify_time(role.getModify_time());
                toActivity(role);
            }
        } else {  //角色创建
            // With isLogo false this is the answer to createRole, and its data is the new role id.
            if (data != null) {
                mRoleInfo.setAccount_id(dataEngine.getAccount().getId());
                // Parsing as a float and then casting accepts a decimal form of the id; for
                // example "15.0" gives 15.
                mRoleInfo.setId((int) Float.parseFloat(data.toString()));
                mRoleInfo.setCreate_time(TimeUtil.getCurDateAndTime());

                // With an avatar, the load dialog stays up for the upload that follows; without
                // one, the flow ends here.
                if (isSelectLogo) {  //更新头像
                    mApi.updateIcon(mRoleInfo.getId(), FileUtil.PATH_PICTURE + "tmp_image.jpg");
                } else {  //创建完成
                    closeLoadDailog();
                    toActivity(null);
                }
                // Set after either branch, so the callback that follows is handled as the upload
                // answer.
                isLogo = true;

            }
        }

    }

    /**
     * 转入到下一个页面
     */
    private void toActivity(RoleInfo info) {
        /**
         * 存储角色，父关联到Account中。并且通知改变角色
         */
        dataEngine.storeRole(mRoleInfo);
        // Stores the role and makes it current; it becomes the main role only if DataEngine
        // reports none yet.
        dataEngine.setRole(mRoleInfo);
        //设置主角色
        if (dataEngine.hasMainRole() == false) {
            dataEngine.setMainRole(mRoleInfo);
        }
        Intent intent = null;
        // Weight unit 1403 leads to STWeightInitActivity and any other unit to WeightGoalActivity;
        // both get the "REQUST" extra this activity was started with, passed on as REQUST_UPDATE,
        // and the role as REQUST_MSG.
        if (PrefsUtil.getInstance(this).getIntWeightUnit() == 1403) {
            intent = new Intent(this, STWeightInitActivity.class);
        } else {
            intent = new Intent(this, WeightGoalActivity.class);
        }

        intent.putExtra("REQUST_UPDATE", getIntent().getStringExtra("REQUST"));
        intent.putExtra("REQUST_MSG", mRoleInfo);
        startActivity(intent);
        // The calling screen also gets the role back under RoleInfo.ROLE_KEY with RESULT_OK.
        Intent intent1 = new Intent();
        intent1.putExtra(RoleInfo.ROLE_KEY, mRoleInfo);
        setResult(RESULT_OK, intent1);
        finish();
        // The transition is overridden after finish so that the slide animation applies to leaving
        // this screen.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);


    }

    @Override
    public void onFailure(String msg, int code) {
        // The server message is shown whichever step failed.
        showToast(msg);
        closeLoadDailog();
        // A failed icon upload comes after the role was created on the server, so the role is
        // still stored and the next page opens, without the avatar.
        if (isLogo) {
            toActivity(null);
        }
        // Cleared so that a later tap on next is handled as role creation again.
        isLogo = false;
    }


    /**
     * 功能：具体界面控件封装类
     */
    private class ViewHolder {
        //通用控件
        CircleImageView logo;
        FrameLayout noLogoFl;
        FrameLayout sexFl;
        CustomTextView nikeName;
        CustomTextView age;
        CustomTextView height;
        CustomTextView next;
        ImageView womanIv;
        ImageView manIv;
        /**
         * This row is clicked to open the nickname dialog, and its width also sizes both the
         * nickname and head photo dialogs.
         */
        LinearLayout nikeNameLl;
        LinearLayout brithdayLl;
        LinearLayout heightLl;
        /**
         * Used as the anchor for the height and date popups shown at the bottom of the screen.
         */
        LinearLayout rootViewLl;
        CustomTextView nikeNameTip;
        CustomTextView sexTip;
        CustomTextView brithdayTip;
        CustomTextView heightTip;
    }
}
