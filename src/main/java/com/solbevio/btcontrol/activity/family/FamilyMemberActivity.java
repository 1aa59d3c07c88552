/*
 * Shows and edits one family member's profile, passed in as a RoleInfo in the launching intent,
 * through a list adapter whose rows open editors by position. Popup editors (nickname, birthday,
 * height) send only a changed field to the server through HttpsBusiness. The weight editors are
 * child activities that return an updated RoleInfo to onActivityResult. Server replies arrive in
 * onSuccess or onFailure, which close the loading dialog, merge the returned fields into mCurInfo,
 * refresh the adapter and store the role through DataEngine. A new head photo, whether captured or
 * picked from the album, is written to a shared temp file, cropped in CropImageActivity, then
 * uploaded from that file's path.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.adapter.AboutMeAdapter;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeadPhotoDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.NickNameDialog;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

public class FamilyMemberActivity extends CommonActivity implements AdapterView.OnItemClickListener, ApiImplListener, OnChangedListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; FLAG_ABLUM and
     * FLAG_PHOTO both lead to the crop step, whose result comes back as FLAG_RESULT.
     */
    private static final int FLAG_ABLUM = 0;
    private static final int FLAG_PHOTO = 1;
    private static final int FLAG_RESULT = 2;
    private static final int FLAG_ROLE = 3;
    /**
     * Values sent to CropImageActivity under FLAG_PICTURE_INTENT to tell it which source the
     * picture came from.
     */
    public static final String FLAG_ABLUM_NAME = "ablum";
    public static final String FLAG_PHOTO_NAME = "photo";
    public static final String FLAG_PICTURE_INTENT = "picture";
    private static final String TAG = "FamilyMemberActivity";

    private ViewHolder mViewHolder;
    private AboutMeAdapter mAboutMeAdapter;
    private NickNameDialog mNickNameDialog;
    private HttpsBusiness mApi;
    /**
     * The role being edited; it is replaced when a child activity returns one and updated field by
     * field from server replies.
     */
    private RoleInfo mCurInfo;
    private DateSelectDialog mDateSelectDialog;
    private HeightSelectDialog mHeightSelectDialog;
    private DataEngine mDataEngine;
    private HeadPhotoDialog mHeadPhotoDialog;
    private LoadDialog mLoadDialog;

    /**
     * Temp picture file shared by the photo flow: the camera writes to it, album picks are
     * compressed into it, and the upload and the head-image refresh read it back by the same path.
     */
    private Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a RoleInfo under ROLE_KEY, because its nickname is used
        // straight away as the screen title.
        mCurInfo = getIntent().getParcelableExtra(RoleInfo.ROLE_KEY);
        setContentSubView(R.layout.activity_about_me, mCurInfo.getNickname());
        // initView must run before initValue, because initValue sets the adapter on the list view
        // found here.
        initView();
        initValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses every open popup and the loading dialog whenever the activity leaves the
        // foreground.
        cancel();
    }


    private void initValue() {
        mAboutMeAdapter = new AboutMeAdapter(this, mCurInfo);
        mViewHolder.aboutList.setAdapter(mAboutMeAdapter);
        mAboutMeAdapter.setOnChangedListener(this);
        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
        // The loading dialog is created here and shown only while a server request is pending.
        mLoadDialog = LoadDialog.getShowDialog(this);
    }

    private void initView() {
        mDataEngine = DataEngine.getInstance(this);
        mViewHolder = new ViewHolder();
        mViewHolder.aboutList = (ListView) findViewById(R.id.about_me_listview);
        mViewHolder.aboutList.setOnItemClickListener(this);
        setTouchView(mViewHolder.aboutList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the adapter's row order; position 2 has no case because its sex change
        // arrives through OnChanged instead.
        switch (position) {
            case 0:
                onHeadPhotoDialog();
                break;
            case 1:
                onNickNameDialog();
                break;
            case 3:
                onDateSelectDialog();
                break;
            case 4:
                onHeightSelectDialog();
                break;
            case 5:
                // 1403: weight shown in stones
                if (PrefsUtil.getInstance(this).getIntWeightUnit() == 1403) {
                    onSTWeightSelectDialog();
                } else {
                    onWeightGoal();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, then sends one field name and its new value for the current role's
     * id; the reply arrives in onSuccess or onFailure.
     */
    private void upLoadRole(String title, String data) {

        if (mApi != null) {
            mLoadDialog.show();
        }
        mApi.updateRole(title, data, mCurInfo.getId());
    }

    private void onSTWeightSelectDialog() {
        Intent data = new Intent(this, STWeightInitActivity.class);
        // Both weight screens get the current role, an update marker and GOAL 0, and start with
        // FLAG_ROLE so the role they return is taken in onActivityResult.
        data.putExtra("REQUST_MSG", mCurInfo).putExtra("REQUST_UPDATE", "UPDATE");
        data.putExtra("GOAL", 0);
        startActivityForResult(data, FLAG_ROLE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void onWeightGoal(){
        Intent data = new Intent(this, WeightGoalActivity.class);
        data.putExtra("REQUST_MSG", mCurInfo).putExtra("REQUST_UPDATE", "UPDATE");
        data.putExtra("GOAL",0);
        startActivityForResult(data,FLAG_ROLE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the current role and picture stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_ABLUM:
                    if (imageUri != null) {
                        // For album picks the chosen image's URI is in the result intent; the
                        // bitmap is compressed and written over the temp file, and the original is
                        // recycled before cropping starts.
                        Bitmap bitmap = getBitmapFromUri(data.getData(), getContentResolver());
                        if (bitmap != null) {
                            Bitmap comBitmap = ImageUtil.comp(bitmap);
                            ImageUtil.savePhotoToSDCard(comBitmap, FileUtil.PATH_PICTURE, "tmp_image.jpg");
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra(FLAG_PICTURE_INTENT, FLAG_ABLUM_NAME);
                            // The crop screen's OK result continues the flow as FLAG_RESULT.
                            startActivityForResult(intent, FLAG_RESULT);
                        }
                    }
                    break;
                case FLAG_PHOTO:
                    if (imageUri != null) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra(FLAG_PICTURE_INTENT, FLAG_PHOTO_NAME);
                        startActivityForResult(intent, FLAG_RESULT);
                    }
                    break;
                case FLAG_RESULT:
                    if (imageUri != null) {
                        mLoadDialog.show();
                        // Uploads the cropped temp file by its path; the icon path in the reply
                        // triggers the head-image refresh in onSuccess.
                        mApi.updateIcon(mCurInfo.getId(), FileUtil.PATH_PICTURE + "tmp_image.jpg");
                    }
                    break;
                case FLAG_ROLE:
                    // Child activities return the edited role under ROLE_KEY, and it replaces
                    // mCurInfo before being pushed to the adapter.
                    mCurInfo = data.getParcelableExtra(RoleInfo.ROLE_KEY);
                    if (mAboutMeAdapter != null) {
                        mAboutMeAdapter.updata(mCurInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null instead of throwing when the image cannot be loaded, so the caller's null check
     * skips the crop step.
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver cr) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void onHeightSelectDialog() {
        int unit = mDataEngine.getLengthUnit();
        mHeightSelectDialog = null;
        // Mode 0 is used for any length unit other than 1400.
        int mode = 0;
        // 1400: metric length unit
        if (unit == 1400) {
            mode = 1;
        }
        mHeightSelectDialog = new HeightSelectDialog(this, mCurInfo.getHeight(), mode);
        mHeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mHeightSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen height is read in whichever mode the dialog is in when confirmed.
                String data = "";
                if (mHeightSelectDialog.getMode() == 1) {
                    data = mHeightSelectDialog.getModeMitr() + "";
                } else {
                    data = mHeightSelectDialog.getModeInch() + "";
                }
                // The new height is compared as text with the stored one: with 170 stored,
                // confirming "170" sends nothing, while "171" uploads.
                if (!data.equals(mCurInfo.getHeight() + "")) {
                    upLoadRole("height", data);
                }
            }
        });
    }

    private void onDateSelectDialog() {
        mDateSelectDialog = null;
        mDateSelectDialog = new DateSelectDialog(this, mCurInfo.getBirthday());
        mDateSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mDate = mDateSelectDialog.getDate();
                // A date that TimeUtil.getDateSate reports as true is rejected with a toast and
                // not sent.
                if (TimeUtil.getDateSate(mDate)) {
                    showToast(getString(R.string.no_add_future_date));
                } else {
                    // Only a birthday string that differs from the stored one is uploaded.
                    if (!mCurInfo.getBirthday().equals(mDate)) {
                        upLoadRole("birthday", mDate);
                    }
                }
            }
        });
    }

    private void onNickNameDialog() {
        // The nickname dialog is created once at 80% of the list width and reused; its text is
        // reset to the current nickname each time it opens.
        if (mNickNameDialog == null) {
            mNickNameDialog = new NickNameDialog(this, (int) (mViewHolder.aboutList.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mNickNameDialog.setText(mCurInfo.getNickname());
        mNickNameDialog.showDialog();
        mNickNameDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Converted to a String for the comparison, so only a changed name triggers an
                // upload.
                String mNickName = mNickNameDialog.getText() + "";
                if (!mCurInfo.getNickname().equals(mNickName)) {
                    upLoadRole("nickname", mNickName);
                }
            }
        });
    }

    private void onHeadPhotoDialog() {
        // Created once and reused, sized like the nickname dialog.
        if (mHeadPhotoDialog == null) {
            mHeadPhotoDialog = new HeadPhotoDialog(this, (int) (mViewHolder.aboutList.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mHeadPhotoDialog.showDialog();
        mHeadPhotoDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mode 0: take a photo, mode 1: pick from album
                if (mHeadPhotoDialog.getMode() == 0) {
                    // Camera path: EXTRA_OUTPUT makes the capture app write to the temp file, so
                    // the FLAG_PHOTO result needs no image data and goes straight to cropping.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, FLAG_PHOTO);
                } else if (mHeadPhotoDialog.getMode() == 1) {
                    // Album path: any image type may be picked, and its URI arrives with the
                    // FLAG_ABLUM result.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_ABLUM);
                }
            }
        });
    }

    private void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onPause; each dialog is dismissed only if it was ever created.
     */
    private void cancel() {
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
        closeLoadDialog();
    }

    @Override
    public void OnChanged(View v, int Value) {
        LogUtil.e(TAG, Value + "");
        if (Value == 1) {
            upLoadRole("sex", "男");
        } else {
            upLoadRole("sex", "女");
        }
    }

    private void closeLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object returnData, Type type) {
        closeLoadDialog();
        if (mCurInfo == null && type != JsonRoleInfo.getType()) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(returnData);
        JsonRoleInfo role = gson.fromJson(json, JsonRoleInfo.class);
        mCurInfo.setModify_time(role.getModify_time());
        if (role.getBirthday() != null) {
            mCurInfo.setBirthday(role.getBirthday());
        }
        if (role.getHeight() != null) {
            // Height arrives as a string, is parsed as a float and then truncated, so "170.6"
            // becomes 170.
            mCurInfo.setHeight((int) Float.parseFloat(role.getHeight()));
        }
        if (role.getNickname() != null) {
            mCurInfo.setNickname(role.getNickname());
            this.setTitle(role.getNickname());
        }
        if (role.getWeight_goal() != null) {
            // The weight goal also arrives as a string and is kept as a float.
            mCurInfo.setWeight_goal(Float.parseFloat(role.getWeight_goal()));
        }
        if (role.getIcon_image_path() != null) {
            mCurInfo.setIcon_image_path(role.getIcon_image_path());
            // A non-null icon path means the icon upload succeeded, so the head image is decoded
            // from the local temp file instead of being downloaded, then rounded before display.
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.PATH_PICTURE + "tmp_image.jpg");
            if (bitmap != null && mAboutMeAdapter != null) {
                mAboutMeAdapter.setHeadImage(ImageUtil.toRoundBitmap(bitmap));
            }
        }
        if (role.getSex() != null) {
            mCurInfo.setSex(role.getSex());
        }
        if (mAboutMeAdapter != null) {
            mAboutMeAdapter.updata(mCurInfo);
        }

        // Stores the merged role locally after each successful reply.
        mDataEngine.updateRole(mCurInfo);
    }

    @Override
    public void onFailure(String e, int status) {
        closeLoadDialog();
        show(e);
        if (mAboutMeAdapter != null) {
            mAboutMeAdapter.updata(mCurInfo);
        }
    }

    /**
     * Holds the single list view found in initView.
     */
    private class ViewHolder {
        ListView aboutList;
    }

}
