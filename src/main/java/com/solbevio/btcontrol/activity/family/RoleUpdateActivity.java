/*
 * Shows one family member's profile, taken from the launching intent under "REQUST_MSG", and lets
 * the user edit its icon, nickname, sex, birthday and height, or change the goal weight or delete
 * the member. Each field edit goes through a dialog and sends one key/value pair via
 * HttpsBusiness.updateRole. An icon change goes from camera or gallery through CropImageActivity
 * and then to updateIcon. Replies arrive in onSuccess, which copies the non-null fields of the
 * reply into mRoleInfo, refreshes the matching views and stores the role through DataEngine.
 * mRoleInfo is the state that all dialogs share: each one reads its starting value from it and
 * compares against it to skip uploads that change nothing.
 */
package com.solbevio.btcontrol.activity.family;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.business.ImageBusiness;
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
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeadPhotoDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.NickNameDialog;
import com.solbevio.view.dialog.TipDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Serves as the click listener for every editable row and as the ApiImplListener of mApi, so field
 * and icon updates all report back through onSuccess and onFailure here. Deletion uses its own
 * listener instead.
 */
public class RoleUpdateActivity extends CommonWhiteActivity implements OnClickListener, ApiImplListener
{
    /**
     * Created in initView and used for every field update and icon upload. Its replies come back
     * to this activity's onSuccess and onFailure.
     */
    private HttpsBusiness mApi;
    /**
     * Value of the FLAG_PICTURE_INTENT extra that tells CropImageActivity the temp image came from
     * the camera. FLAG_ABLUM_NAME marks a gallery pick in the same way.
     */
    public static final String FLAG_PHOTO_NAME = "photo";
    public static final String FLAG_ABLUM_NAME = "ablum";
    public static final String FLAG_PICTURE_INTENT = "picture";
    /**
     * Request codes for startActivityForResult. The goal-weight screen is started with the literal
     * code 4, and its reply is read in the RESULT_CANCELED branch of onActivityResult.
     */
    private static final int FLAG_ABLUM = 0;
    private static final int FLAG_PHOTO = 1;
    private static final int FLAG_RESULT = 2;
    private DataEngine mDataEngine;
    private ViewHolder mHolder;
    private HeadPhotoDialog mHeadPhotoDialog;
    private NickNameDialog mNickNameDialog;
    private DateSelectDialog mDateSelectDialog;
    private HeightSelectDialog mHeightSelectDialog;
    private TipDialog mDeleteDialog;
    private RoleInfo mRoleInfo;
    private LoadDialog mLoadDialog;
    /**
     * Length unit preference, read once in initView. The value 1401 makes heights display through
     * ExchangeUnitCmToFeetAndInch, and the value 1400 opens the height dialog in mode 1.
     */
    private int unit;
    private StandardUtil mStandardUtil;

    /**
     * Points at the same temp file path that the camera capture, the gallery save and the icon
     * upload all use. onActivityResult only checks that it is non-null.
     */
    private Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityBusiness.getInstance().addActivity(this);
        mDataEngine = DataEngine.getInstance(this);
        mStandardUtil = StandardUtil.getInstance(this);
        // Every later step dereferences mRoleInfo without a null check, so the launching intent
        // must carry this parcelable.
        mRoleInfo = getIntent().getParcelableExtra("REQUST_MSG");


        String title = "";
        // The main role gets a fixed title string, and any other member is titled with its
        // nickname.
        if (mDataEngine.isMainRole(mRoleInfo))
        {
            title = getString(R.string.menuAboutMe);
        }
        else
        {
            title = mRoleInfo.getNickname();
        }

        setContentSubView(R.layout.activity_role_add, title);
        initView();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dismisses every dialog and the loading dialog so that none of them remains showing while
        // the activity is paused.
        cancel();
        closeLoadDailog();
    }

    private void initView()
    {
        mHolder = new ViewHolder();
        mHolder.logo = (CircleImageView) findViewById(R.id.logo_have_civ);
        mHolder.noLogoFl = (FrameLayout) findViewById(R.id.logo_fl);
        mHolder.sexFl = (FrameLayout) findViewById(R.id.sex_fl);

        mHolder.nikeName = (CustomTextView) findViewById(R.id.nike_name_ctv);
        mHolder.age = (CustomTextView) findViewById(R.id.age_ctv);
        mHolder.height = (CustomTextView) findViewById(R.id.height_ctv);
        mHolder.next = (CustomTextView) findViewById(R.id.next_ctv);

        mHolder.womanIv = (ImageView) findViewById(R.id.woman_iv);
        mHolder.manIv = (ImageView) findViewById(R.id.man_iv);

        mHolder.nikeNameLl = (LinearLayout) findViewById(R.id.nike_name_ll);
        mHolder.brithdayLl = (LinearLayout) findViewById(R.id.brithday_ll);
        mHolder.heightLl = (LinearLayout) findViewById(R.id.height_ll);

        mHolder.rootViewLl = (LinearLayout) findViewById(R.id.root_view_ll);
        mHolder.targetWeightLl = (LinearLayout) findViewById(R.id.target_weight_ll);
        mHolder.targetWeight = (CustomTextView) findViewById(R.id.target_weight_ctv);

        mHolder.nikeNameTip = (CustomTextView) findViewById(R.id.ctv_nikename);
        mHolder.sexTip = (CustomTextView) findViewById(R.id.ctv_sex);
        mHolder.brithdayTip = (CustomTextView) findViewById(R.id.ctv_birithday);
        mHolder.heightTip = (CustomTextView) findViewById(R.id.ctv_height);
        mHolder.goalweightTip = (CustomTextView) findViewById(R.id.ctv_goal_weight);

        mHolder.nikeNameTip.setText(getString(R.string.aboutNickname) + ": ");
        mHolder.sexTip.setText(getString(R.string.aboutSex) + ": ");
        mHolder.brithdayTip.setText(getString(R.string.aboutBirthday) + ": ");
        mHolder.heightTip.setText(getString(R.string.aboutHeight) + ": ");
        mHolder.goalweightTip.setText(getString(R.string.reportGoalWeight) + ": ");

        ScreenUtils.setScreenFullStyle(this, Color.WHITE);

        // The main role hides the goal-weight row and the bottom button. Other members show their
        // goal weight and use the bottom button for deletion.
        if (mDataEngine.isMainRole(mRoleInfo))
        {
            mHolder.targetWeightLl.setVisibility(View.GONE);
            mHolder.next.setText(getString(R.string.sure));
            mHolder.next.setVisibility(View.GONE);
        }
        else
        {
            mHolder.targetWeightLl.setVisibility(View.VISIBLE);
            // Converts the stored goal weight with getWeightExchangeValue (format argument byte 1)
            // and appends the unit label for the user's weight unit. onActivityResult repeats the
            // same formatting.
            mHolder.targetWeight.setText(
                    StandardUtil.getWeightExchangeValue(this, mRoleInfo.getWeight_goal(), "", (byte) 1) + " " + getString(mStandardUtil.getWeightExchangeUnit()));
            mHolder.next.setText(getString(R.string.delete));
            mHolder.next.setVisibility(View.VISIBLE);
        }

        mHolder.logo.setOnClickListener(this);
        mHolder.sexFl.setOnClickListener(this);
        mHolder.next.setOnClickListener(this);
        mHolder.nikeNameLl.setOnClickListener(this);
        mHolder.brithdayLl.setOnClickListener(this);
        mHolder.heightLl.setOnClickListener(this);
        mHolder.targetWeightLl.setOnClickListener(this);

        getBackImg().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
        mLoadDialog = LoadDialog.getShowDialog(this);

        // Loads the icon from the stored path, with default_head_image as the fallback.
        new ImageBusiness(this).setIcon(mHolder.logo, mRoleInfo.getIcon_image_path(), R.mipmap.default_head_image);

        mHolder.nikeName.setText(mRoleInfo.getNickname());
        mHolder.age.setText(mRoleInfo.getBirthday());
        unit = PrefsUtil.getInstance(this).getIntLengthUnit();
        // With unit 1401, the result {5, 9} from the converter is shown as 5'9". Otherwise the
        // stored height is shown as centimetres, for example "170 cm".
        if (unit == 1401)
        {
            int[] cs = mStandardUtil.ExchangeUnitCmToFeetAndInch(mRoleInfo.getHeight());
            String value = cs[0] + "\'" + cs[1] + "\"";
            mHolder.height.setText(value);
        }
        else
        {
            mHolder.height.setText(mRoleInfo.getHeight() + " cm");
        }

        // Only an exact match with this literal shows the woman icon. Any other sex value,
        // including an unexpected one, shows the man icon.
        if (mRoleInfo.getSex().equals("\u5973"))
        {
            mHolder.womanIv.setVisibility(View.VISIBLE);
            mHolder.manIv.setVisibility(View.GONE);
        }
        else
        {
            mHolder.womanIv.setVisibility(View.GONE);
            mHolder.manIv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v)
    {
        // Clicks are dispatched by comparing view identity against the cached holder fields.
        if (v == mHolder.logo)
        {
            onHeadPhotoDialog();
        }
        else if (v == mHolder.next)
        {
            // For the main role the bottom button is hidden, so this finish branch only runs if
            // the button is made visible again.
            if (mDataEngine.isMainRole(mRoleInfo))
            {
                finish();
            }
            else
            {
                onDeleteDialog(mRoleInfo);
            }
        }
        else if (v == mHolder.nikeNameLl)
        {
            onNickNameDialog();
        }
        else if (v == mHolder.brithdayLl)
        {
            onDateSelectDialog();
        }
        else if (v == mHolder.heightLl)
        {
            onHeightSelectDialog();
        }
        else if (v == mHolder.sexFl)
        {
            // The icons are flipped at once, before the server answers, and the literal for the
            // newly shown icon is uploaded. onSuccess sets the icons again from the value in the
            // reply.
            if (mHolder.womanIv.getVisibility() == View.VISIBLE)
            {
                mHolder.womanIv.setVisibility(View.GONE);
                mHolder.manIv.setVisibility(View.VISIBLE);
                upLoadRole("sex", "\u7537");
            }
            else
            {
                mHolder.womanIv.setVisibility(View.VISIBLE);
                mHolder.manIv.setVisibility(View.GONE);
                upLoadRole("sex", "\u5973");
            }
        }
        else if (v == mHolder.targetWeightLl)
        {
            Intent intent;
            // A weight unit of 1403 opens STWeightInitActivity and any other value opens
            // WeightGoalActivity. Both receive the "UPDATE" marker and the current role.
            int weightUnit = PrefsUtil.getInstance(this).getIntWeightUnit();
            if (weightUnit == 1403)
            {
                intent = new Intent(this, STWeightInitActivity.class);
            }
            else
            {
                intent = new Intent(this, WeightGoalActivity.class);
            }
            intent.putExtra("REQUST_UPDATE", "UPDATE");
            intent.putExtra("REQUST_MSG", mRoleInfo);
            startActivityForResult(intent, 4);
        }
    }


    private void onDeleteDialog(final RoleInfo mRoleInfo)
    {

        // The confirmation dialog is built once, at 80% of the root width, and reused. The click
        // handler is attached again every time it is shown.
        if (mDeleteDialog == null)
        {
            mDeleteDialog = new TipDialog(this, (int) (mHolder.rootViewLl.getWidth() * 0.8F),
                                          LinearLayout.LayoutParams.WRAP_CONTENT);
            mDeleteDialog.setText(R.string.memberDeleteTip);
        }
        mDeleteDialog.showDialog();
        mDeleteDialog.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A separate HttpsBusiness with its own listener keeps the delete reply away from
                // the activity's onSuccess, which handles field updates.
                HttpsBusiness mApi = new HttpsBusiness(RoleUpdateActivity.this);
                mApi.deleteRole(mRoleInfo.getId());
                mLoadDialog.show();
                mApi.setApiImplListener(new ApiImplListener()
                {

                    @Override
                    public void onSuccess(Object data, Type dataType)
                    {
                        closeLoadDailog();
                        // On success, the role is marked with state 1 and its local data is
                        // cleared through DataEngine, then the screen closes. On failure, the
                        // server message is shown and the screen stays open.
                        mRoleInfo.setCurrent_state(1);
                        mDataEngine.clearRoleAndRoleData(mRoleInfo);
                        finish();
                    }


                    @Override
                    public void onFailure(String msg, int code)
                    {
                        CustomToast.showToast(RoleUpdateActivity.this, msg, Toast.LENGTH_SHORT);
                        closeLoadDailog();
                    }
                });
            }
        });
    }


    private void onHeightSelectDialog()
    {
        // The height dialog is rebuilt on every open, so it always starts from the current
        // mRoleInfo height. Mode 1 is used only when unit is 1400, and mode 0 otherwise.
        mHeightSelectDialog = null;
        int mode = 0;
        if (unit == 1400)
        {
            mode = 1;
        }
        mHeightSelectDialog = new HeightSelectDialog(this, mRoleInfo.getHeight(), mode);
        mHeightSelectDialog.showAtLocation(mHolder.rootViewLl, Gravity.BOTTOM, 0, 0);

        mHeightSelectDialog.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String value = "";
                // Mode 1 reads getModeMitr and mode 0 reads getModeInch. The value is compared as
                // text with the stored height, so a height of 170 with a result of "170" uploads
                // nothing.
                if (mHeightSelectDialog.getMode() == 1)
                {
                    value = "" + mHeightSelectDialog.getModeMitr();
                }
                else
                {
                    value = "" + mHeightSelectDialog.getModeInch();
                }

                if (!value.equals("" + mRoleInfo.getHeight()))
                {
                    upLoadRole("height", value);
                }
            }
        });
    }


    private void onDateSelectDialog()
    {
        mDateSelectDialog = null;
        // The date dialog starts from the birthday text that is currently shown, not from
        // mRoleInfo directly. The two match after each successful update.
        String date = mHolder.age.getText().toString();
        mDateSelectDialog = new DateSelectDialog(this, date);
        mDateSelectDialog.showAtLocation(mHolder.rootViewLl, Gravity.BOTTOM, 0, 0);

        mDateSelectDialog.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                String birthday = mDateSelectDialog.getDate();
                // When TimeUtil.getDateSate returns true, the no_add_future_date toast is shown
                // and nothing is sent. Otherwise the date is uploaded only if it differs from the
                // stored birthday.
                if (TimeUtil.getDateSate(birthday))
                {
                    showToast(getString(R.string.no_add_future_date));
                }
                else
                {
                    if (!mRoleInfo.getBirthday().equals(birthday))
                    {
                        upLoadRole("birthday", birthday);
                    }
                }
            }
        });
    }


    private void onNickNameDialog()
    {
        // The nickname dialog is created once, and its text is reset to the nickname shown each
        // time it opens.
        if (mNickNameDialog == null)
        {
            mNickNameDialog = new NickNameDialog(this, (int) (mHolder.nikeNameLl.getWidth() * 0.8F),
                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        mNickNameDialog.setTitle(getString(R.string.changNickname));
        mNickNameDialog.setText(mHolder.nikeName.getText().toString());
        mNickNameDialog.showDialog();
        mNickNameDialog.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Concatenating with "" turns the dialog's text into a String, which is then
                // compared with the stored nickname so that an unchanged name is not sent.
                String name = "" + mNickNameDialog.getText();
                if (!mRoleInfo.getNickname().equals(name))
                {
                    upLoadRole("nickname", name);
                }
            }
        });
    }


    /**
     * Shows the loading dialog and sends a single field. onSuccess or onFailure closes the dialog
     * again, and only onSuccess changes mRoleInfo.
     */
    private void upLoadRole(String key, String value)
    {
        if (mApi != null)
        {
            mLoadDialog.show();
        }
        mApi.updateRole(key, value, mRoleInfo.getId());
    }


    /**
     * Each dialog field may still be null if its dialog was never opened, hence the separate
     * checks.
     */
    private void cancel()
    {
        if (mHeadPhotoDialog != null)
        {
            mHeadPhotoDialog.dismiss();
        }
        if (mNickNameDialog != null)
        {
            mNickNameDialog.dismiss();
        }
        if (mDateSelectDialog != null)
        {
            mDateSelectDialog.dismiss();
        }
        if (mHeightSelectDialog != null)
        {
            mHeightSelectDialog.dismiss();
        }
        if (mDeleteDialog != null)
        {
            mDeleteDialog.dismiss();
        }
    }


    private void onHeadPhotoDialog()
    {
        if (mHeadPhotoDialog == null)
        {
            mHeadPhotoDialog = new HeadPhotoDialog(this, (int) (mHolder.nikeNameLl.getWidth() * 0.8F),
                                                   LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        mHeadPhotoDialog.showDialog();
        mHeadPhotoDialog.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (mHeadPhotoDialog.getMode() == 0)
                {
                    FileUtil.startActionCapture(RoleUpdateActivity.this, new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"), FLAG_PHOTO);
                }
                else if (mHeadPhotoDialog.getMode() == 1)
                {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                                               null);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_ABLUM);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result carrying data comes from the goal-weight screen, which returns the
        // role under RoleInfo.ROLE_KEY. Only the goal-weight label is refreshed, and mRoleInfo is
        // not replaced.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            if (data != null)
            {
                RoleInfo roleInfo = data.getParcelableExtra(RoleInfo.ROLE_KEY);
                if (null != roleInfo)
                {
                    mHolder.targetWeight.setText(
                            StandardUtil.getWeightExchangeValue(this, roleInfo.getWeight_goal(), "", (byte) 1)+ " " + getString(mStandardUtil.getWeightExchangeUnit()));
                }
            }
        }
        else if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // A gallery pick is decoded from the returned URI, compressed with ImageUtil.comp
                // and written to the temp file. The original bitmap is then recycled and the crop
                // screen opens. If decoding fails, the flow stops here and no crop starts.
                case FLAG_ABLUM:
                    if (imageUri != null)
                    {
                        Bitmap bitmap = getBitmapFromUri(data.getData(), getContentResolver());
                        if (null != bitmap)
                        {
                            Bitmap comBitmap = ImageUtil.comp(bitmap);
                            ImageUtil.savePhotoToSDCard(comBitmap, FileUtil.PATH_PICTURE, "tmp_image.jpg");
                            if (bitmap != null && !bitmap.isRecycled())
                            {
                                bitmap.recycle();
                            }
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra(FLAG_PICTURE_INTENT, FLAG_ABLUM_NAME);
                            startActivityForResult(intent, FLAG_RESULT);
                        }
                    }
                    break;
                // The camera has already written the temp file, so the flow goes straight to
                // cropping, with the camera marker.
                case FLAG_PHOTO:
                    if (imageUri != null)
                    {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra(FLAG_PICTURE_INTENT, FLAG_PHOTO_NAME);
                        startActivityForResult(intent, FLAG_RESULT);
                    }
                    break;
                // FLAG_RESULT is the crop result. The cropped temp file is uploaded as the role
                // icon, and the reply comes back through onSuccess.
                case FLAG_RESULT:
                    if (imageUri != null)
                    {
                        mLoadDialog.show();
                        mApi.updateIcon(mRoleInfo.getId(), FileUtil.PATH_PICTURE + "tmp_image.jpg");
                    }
                    break;
            }
        }

    }

    /**
     * Returns null when MediaStore cannot decode the URI for any reason, because every exception
     * is caught here. Callers must check for null.
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver contentResolver)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Caches the views looked up once in initView, so that click dispatch and reply handling can
     * compare and update them directly.
     */
    private class ViewHolder
    {
        CircleImageView logo;
        FrameLayout noLogoFl;
        FrameLayout sexFl;
        CustomTextView nikeName;
        CustomTextView age;
        CustomTextView height;
        CustomTextView next;
        ImageView womanIv;
        ImageView manIv;
        LinearLayout nikeNameLl;
        LinearLayout brithdayLl;
        LinearLayout heightLl;
        LinearLayout rootViewLl;
        LinearLayout targetWeightLl;
        CustomTextView targetWeight;

        CustomTextView nikeNameTip;
        CustomTextView sexTip;
        CustomTextView brithdayTip;
        CustomTextView heightTip;
        CustomTextView goalweightTip;
    }


    /**
     * The null check allows this to be called from any point in the lifecycle.
     */
    private void closeLoadDailog()
    {
        if (mLoadDialog != null)
        {
            mLoadDialog.dismiss();
        }
    }


    @Override
    public void onSuccess(Object data, Type dataType)
    {
        closeLoadDailog();
        // The reply object is turned into JSON and parsed back as JsonRoleInfo, whatever its
        // runtime type. Only non-null fields are applied, so the reply to a single-field update
        // changes just that field, while the modify time is always copied.
        if (mRoleInfo != null || dataType == JsonRoleInfo.getType())
        {
            Gson gson = new Gson();

            String json = gson.toJson(data);
            JsonRoleInfo jsonRoleInfo = gson.fromJson(json, JsonRoleInfo.class);

            mRoleInfo.setModify_time(jsonRoleInfo.getModify_time());
            /*************生日*******************/
            if (jsonRoleInfo.getBirthday() != null)
            {
                mRoleInfo.setBirthday(jsonRoleInfo.getBirthday());
                mHolder.age.setText(jsonRoleInfo.getBirthday());
            }
            /*************身高*******************/
            if (jsonRoleInfo.getHeight() != null)
            {
                // The height arrives as text and is parsed as a float, then truncated: "170.6"
                // becomes 170. It is then shown in the same way as in initView.
                mRoleInfo.setHeight((int) Float.parseFloat(jsonRoleInfo.getHeight()));
                if (unit == 1401)
                {
                    int[] is = mStandardUtil.ExchangeUnitCmToFeetAndInch(mRoleInfo.getHeight());
                    String value = is[0] + "\'" + is[1] + "\"";
                    mHolder.height.setText(value);
                }
                else
                {
                    mHolder.height.setText(mRoleInfo.getHeight() + " cm");
                }
            }

            /*************昵称*******************/
            if (jsonRoleInfo.getNickname() != null)
            {
                mRoleInfo.setNickname(jsonRoleInfo.getNickname());
                mHolder.nikeName.setText(jsonRoleInfo.getNickname());
            }
            /*************头像*******************/
            if (jsonRoleInfo.getIcon_image_path() != null)
            {
                mRoleInfo.setIcon_image_path(jsonRoleInfo.getIcon_image_path());
                new ImageBusiness(this).setIcon(mHolder.logo, mRoleInfo.getIcon_image_path(), R.mipmap.default_head_image);
            }
            /***********性别*************************/
            if (jsonRoleInfo.getSex() != null)
            {
                mRoleInfo.setSex(jsonRoleInfo.getSex());
                // A reply equal to the literal that the toggle sends when switching to the man
                // icon shows the man icon. Every other value shows the woman icon.
                if (jsonRoleInfo.getSex().equals("\u7537"))
                {
                    mHolder.womanIv.setVisibility(View.GONE);
                    mHolder.manIv.setVisibility(View.VISIBLE);
                }
                else
                {
                    mHolder.womanIv.setVisibility(View.VISIBLE);
                    mHolder.manIv.setVisibility(View.GONE);
                }
            }

            // The edited role is persisted first. If it is the main role, it also replaces the
            // main role, and if its id matches the current role, it also replaces the current
            // role, so other screens see the change.
            mDataEngine.updateRole(mRoleInfo);
            if (mDataEngine.isMainRole(mRoleInfo))
            {
                mDataEngine.setMainRole(mRoleInfo);
            }
            if (mDataEngine.getCurRole().getId() == mRoleInfo.getId())
            {
                mDataEngine.setRole(mRoleInfo);
            }
        }
    }


    @Override
    public void onFailure(String msg, int code)
    {
        // The server message is shown as a toast. mRoleInfo and the stored role stay as they were.
        showToast(msg);
        closeLoadDailog();
    }
}
