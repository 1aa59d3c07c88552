/*
 * Lets the user edit the main family role's profile from a list. Tapping a row opens a picker for
 * photo source, nickname, birthday, height or goal weight, except that goal weight in non-stone
 * units opens a separate activity. Each confirmed change goes through upLoadRole to
 * HttpsBusiness.updateRole as one key/value pair, and onSuccess merges the server reply into
 * roleInfo, pushes it to the adapter and saves it through DataEngine. Head photos pass through one
 * file, tmp_image.jpg under FileUtil.PATH_PICTURE, going from camera or gallery to
 * CropImageActivity to updateIcon, with request codes in onActivityResult linking the steps.
 */
package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.WeightGoalActivity;
import com.solbevio.btcontrol.adapter.AboutMeAdapter;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeadPhotoDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.NickNameDialog;
import com.solbevio.view.dialog.STWeightSelectDialog;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 我的信息Fragment
 */
public class AboutMeFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ApiImplListener, OnChangedListener {

    private static final String TAG = AboutMeFragment.class.getSimpleName();

    /**
     * Holds the list and back button found once in initView; the dialogs are anchored to the list,
     * and the nickname and photo dialogs take their width from it.
     */
    private ViewHolder mViewHolder;

    /**
     * 头像本地地址Uri
     */
    private Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to send a
     * gallery or camera result to cropping (FLAG_RESULT) and then to the upload.
     */
    private static final int FLAG_ABLUM = 0;
    private static final int FLAG_PHOTO = 1;
    private static final int FLAG_RESULT = 2;

    private DateSelectDialog mDateSelectDialog;
    private HeightSelectDialog mHeightSelectDialog;
    private HeadPhotoDialog mHeadPhotoDialog;
    private NickNameDialog mNickNameDialog;
    private AboutMeAdapter mAboutMeAdapter;
    private STWeightSelectDialog mStWeightSelectDialog;

    /**
     * Values put under FLAG_PICTURE_INTENT so CropImageActivity is told whether the picture came
     * from the gallery or the camera.
     */
    public static final String FLAG_ABLUM_NAME = "ablum";
    public static final String FLAG_PHOTO_NAME = "photo";
    public static final String FLAG_PICTURE_INTENT = "picture";

    /**
     * Main role as read from DataEngine; it is replaced on every resume and updated in place by
     * onSuccess, and its id is the target of every upload.
     */
    private RoleInfo roleInfo;
    /**
     * Progress dialog shown while a request runs; onSuccess, onFailure, onActivityResult and
     * onPause close it.
     */
    private LoadDialog mLoadDialog;
    private HttpsBusiness mApi;
    private DataEngine mDataEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_about_me, container, false);
        // Kept for the dialogs and intents built later; the cast requires the host to be
        // MainActivity.
        instance = (MainActivity) getActivity();
        initView();
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on every resume picks up role changes made on other screens, such as
        // WeightGoalActivity.
        initValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the loading dialog and the popups so they do not stay up after the fragment
        // leaves the screen.
        cancel();
    }

    /**
     * Rebuilds the adapter and the API client from the current main role; each new HttpsBusiness
     * gets this fragment as its listener, so replies land in onSuccess or onFailure.
     */
    private void initValue() {
        roleInfo = mDataEngine.getMainRole();
        mAboutMeAdapter = new AboutMeAdapter(instance, roleInfo);
        mViewHolder.aboutList.setAdapter(mAboutMeAdapter);
        mAboutMeAdapter.setOnChangedListener(this);
        mApi = new HttpsBusiness(instance);
        mApi.setApiImplListener(this);
    }

    private void initView() {
        // Fetched here rather than in initValue because initValue reads the main role from it on
        // the first resume, which comes after onCreateView.
        mDataEngine = DataEngine.getInstance(instance);
        mViewHolder = new ViewHolder();
        mViewHolder.aboutList = (ListView) mParentView.findViewById(R.id.about_me_listview);
        mViewHolder.backButton = (ImageView) mParentView.findViewById(R.id.about_me_back);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.aboutList.setOnItemClickListener(this);
        mLoadDialog = LoadDialog.getShowDialog(instance);
    }

    @Override
    public void onClick(View v) {
        if (instance == null) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by position: 0 photo, 1 nickname, 3 birthday, 4 height, 5 goal weight;
        // position 2 and positions past 5 do nothing here, and sex changes arrive through
        // OnChanged instead.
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
                // Only the stone unit gets the inline picker; for every other weight unit the goal
                // is edited in WeightGoalActivity.
                if (PrefsUtil.getInstance(instance).getIntWeightUnit() == PrefsUtil.ST) {
                    onSTWeightSelectDialog();
                } else {
                    onWeightGoal();
                }
                break;
            default:
                break;
        }
    }

    private void onWeightGoal() {
        Intent data = new Intent(instance, WeightGoalActivity.class);
        // Passes the role and an "UPDATE" marker under the keys WeightGoalActivity receives.
        data.putExtra("REQUST_MSG", roleInfo).putExtra("REQUST_UPDATE", "UPDATE");
        instance.startActivity(data);
        instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void onSTWeightSelectDialog() {
        // Converts the stored goal weight into a stone string to preset the picker.
        String stValue = StandardUtil.getInstance(instance).getWeightExchangeValue(roleInfo.getWeight_goal(), "", (byte) 1);
        mStWeightSelectDialog = new STWeightSelectDialog(instance, stValue, STWeightSelectDialog.MODE_EDIT_TARGET_WEIGHT, roleInfo);
        mStWeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mStWeightSelectDialog.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Joins whole stones and pounds as "stones:pounds", for example 10 and 4 become
                // "10:4.0", which ST2KG turns into the kilogram value that is uploaded.
                String stValue = mStWeightSelectDialog.getStValue() + ":" + (float) mStWeightSelectDialog.getLbValue();
                float weight = WeightUnitUtil.ST2KG(stValue);
                upLoadRole("weight_goal", "" + weight); // 体重单位目前都是公制的
            }
        });
    }

    private void onHeightSelectDialog() {
        // Metric length opens the picker in mode 1 and any other unit in mode 0; the confirm
        // handler reads the height back in the matching unit.
        int unit = mDataEngine.getLengthUnit();
        mHeightSelectDialog = null;
        int mode = 0;
        if (unit == PrefsUtil.METRIC) {
            mode = 1;
        } else {
            mode = 0;
        }
        mHeightSelectDialog = new HeightSelectDialog(instance, roleInfo.getHeight(), mode);
        mHeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mHeightSelectDialog.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                String value;
                // Mode 1 reads the metric value, otherwise the inch value.
                if (mHeightSelectDialog.getMode() == 1) {
                    value = "" + mHeightSelectDialog.getModeMitr();
                } else {
                    value = "" + mHeightSelectDialog.getModeInch();
                }
                // Comparing as text against the stored height means re-confirming an unchanged
                // value sends nothing.
                if (!value.equals("" + roleInfo.getHeight()))
                    upLoadRole("height", value);
            }
        });
    }

    private void onDateSelectDialog() {


        mDateSelectDialog = null;
        mDateSelectDialog = new DateSelectDialog(instance, roleInfo.getBirthday());
        mDateSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                String birthday = mDateSelectDialog.getDate();
                // A true result from getDateSate marks a future date; it is rejected with a toast
                // and nothing is sent.
                if (TimeUtil.getDateSate(birthday)) {
                    showToast(getString(R.string.no_add_future_date));
                    return;
                }

                // Only a birthday that differs from the stored one is uploaded.
                if (!birthday.equals(roleInfo.getBirthday()))
                    upLoadRole("birthday", mDateSelectDialog.getDate());
            }
        });
    }

    private void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    private void onNickNameDialog() {
        // The dialog is built once at 80% of the list's width on first use, e.g. a 1000 px list
        // gives 800 px, and later taps reuse it.
        if (mNickNameDialog == null) {
            int width = (int) (mViewHolder.aboutList.getWidth() * 0.8F);
            mNickNameDialog = new NickNameDialog(instance, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mNickNameDialog.setText(roleInfo.getNickname());
        mNickNameDialog.showDialog();
        // The listener is set again on each open and compares with the nickname at that moment, so
        // an unchanged name is not uploaded.
        mNickNameDialog.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                String name = "" + mNickNameDialog.getText();
                if (!name.equals(roleInfo.getNickname()))
                    upLoadRole("nickname", name);
            }
        });
    }

    /**
     * Sends one field of the main role by its id; the loading dialog shown here is closed by
     * onSuccess or onFailure.
     */
    private void upLoadRole(String key, String value) {
        mLoadDialog.show();
        if (mApi == null || roleInfo == null) {
            return;
        }
        mApi.updateRole(key, value, roleInfo.getId());
    }

    private void onHeadPhotoDialog() {
        if (mHeadPhotoDialog == null) {
            int width = (int) (mViewHolder.aboutList.getWidth() * 0.8F);
            mHeadPhotoDialog = new HeadPhotoDialog(instance, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mHeadPhotoDialog.showDialog();
        mHeadPhotoDialog.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Mode 0 asks a camera app to write straight into tmp_image.jpg; mode 1 opens a
                // picker for any image, whose URI comes back in the result intent.
                if (mHeadPhotoDialog.getMode() == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, FLAG_PHOTO);
                } else if (mHeadPhotoDialog.getMode() == 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_ABLUM);
                }
            }
        });
    }

    private void show(String text) {
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }

    private void show(int textId) {
        Toast.makeText(instance, textId, Toast.LENGTH_SHORT).show();
    }

    private void cancel() {
        closeLoadDailog();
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

    private class ViewHolder {
        ImageView backButton;
        ListView aboutList;
    }

    /**
     * Called by the adapter when the sex choice changes: position 1 uploads "男" (male) and any
     * other position uploads "女" (female).
     */
    @Override
    public void OnChanged(View view, int position) {
        LogUtil.e(TAG, "" + position);
        if (position == 1) {
            upLoadRole("sex", "男");
        } else {
            upLoadRole("sex", "女");
        }
    }

    private void closeLoadDailog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object data, Type dataType) {
        closeLoadDailog();
        // The reply arrives as a plain Object, so it is turned into JSON and back to get a
        // JsonRoleInfo; only replies whose type matches the role type are merged.
        if (data != null && dataType == JsonRoleInfo.getType()) {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            JsonRoleInfo info = gson.fromJson(json, JsonRoleInfo.class);
            // Fields are copied only when present, so a reply may carry just the field that
            // changed; height arrives as text and is cut to a whole number, for example "170.6"
            // becomes 170.
            roleInfo.setModify_time(info.getModify_time());
            if (info.getBirthday() != null) {
                roleInfo.setBirthday(info.getBirthday());
            }
            if (info.getHeight() != null) {
                roleInfo.setHeight((int) Float.parseFloat(info.getHeight()));
            }
            if (info.getNickname() != null) {
                roleInfo.setNickname(info.getNickname());
            }
            if (info.getWeight_goal() != null) {
                roleInfo.setWeight_goal(Float.parseFloat(info.getWeight_goal()));
            }
            if (info.getIcon_image_path() != null) {
                roleInfo.setIcon_image_path(info.getIcon_image_path());
            }
            if (info.getSex() != null) {
                roleInfo.setSex(info.getSex());
            }
            // The adapter is refreshed, then the role is stored as main role and written through
            // DataEngine so the next resume and other screens see it.
            if (mAboutMeAdapter != null)
                mAboutMeAdapter.updata(roleInfo);
            mDataEngine.setMainRole(roleInfo);
            mDataEngine.updateRole(roleInfo);
        }
    }

    @Override
    public void onFailure(String msg, int code) {
        closeLoadDailog();
        show(msg);
        // Redrawing from the unchanged roleInfo restores any value the adapter showed before the
        // request failed.
        if (mAboutMeAdapter != null) {
            mAboutMeAdapter.updata(roleInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        closeLoadDailog();
        // A cancelled result skips the whole chain and leaves the current photo in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_ABLUM:
                    if (imageUri != null) {
                        // The gallery image is read from the returned URI, compressed and saved
                        // over tmp_image.jpg so the cropper works from the same file as the camera
                        // path.
                        Bitmap bitmap = getBitmapFromUri(data.getData(),
                                instance.getContentResolver());
                        if (bitmap != null) {
                            Bitmap comBitmap = ImageUtil.comp(bitmap);
                            // 保存图片
                            ImageUtil.savePhotoToSDCard(comBitmap, FileUtil.PATH_PICTURE, "tmp_image.jpg");
                            // The full-size bitmap is freed once the compressed copy is saved.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            Intent intent = new Intent(instance, CropImageActivity.class);
                            intent.putExtra(FLAG_PICTURE_INTENT, FLAG_ABLUM_NAME);
                            startActivityForResult(intent, FLAG_RESULT);
                        }
                    }
                    break;
                case FLAG_PHOTO:
                    // The camera has already written tmp_image.jpg, so cropping starts at once.
                    if (imageUri != null) {
                        Intent intent = new Intent(instance, CropImageActivity.class);
                        intent.putExtra(FLAG_PICTURE_INTENT, FLAG_PHOTO_NAME);
                        startActivityForResult(intent, FLAG_RESULT);
                    }
                    break;
                case FLAG_RESULT:
                    if (imageUri != null) {
                        // After cropping, the file at the shared path is uploaded as the role icon
                        // and the reply comes back through onSuccess.
                        mLoadDialog.show();
                        mApi.updateIcon(roleInfo.getId(), FileUtil.PATH_PICTURE + "tmp_image.jpg");
                        mApi.setApiImplListener(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when the image cannot be read or decoded, and the gallery branch then stops
     * without cropping.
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

}
