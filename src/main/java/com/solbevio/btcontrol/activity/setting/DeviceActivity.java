/*
 * Shows one bound scale's name, its maker's name, address, phone and logo, and lets the user
 * unbind the scale. The ScaleInfo arrives through the "scaleInfo" intent extra. onCreate binds the
 * views, then initView sets the device name and starts the product request, whose callback fills
 * the other fields through setProductInfo. Unbinding goes through a confirmation dialog, a server
 * request, removal from ScaleInfoDB and closing the screen. One HttpsBusiness instance serves both
 * requests, and each request installs its own listener on it.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.ProductInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.solbevio.view.dialog.SimpleDialog;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class DeviceActivity extends CommonWhiteActivity {

    private static final String TAG = DeviceActivity.class.getSimpleName();

    private HttpsBusiness api;
    private CsBtEngine mCsBtEngine;
    private DataEngine mDataEngine;

    @BindView(R.id.companyPhone)
    TextView companyPhone;

    @BindView(R.id.companyName)
    TextView companyName;

    @BindView(R.id.companyAddr)
    TextView companyAddr;

    @BindView(R.id.deviceName)
    TextView deviceName;

    @BindView(R.id.unBound)
    TextView unBound;

    @BindView(R.id.scaleImg)
    ImageView scaleImg;//设备logo

    /**
     * Read from the intent before initView runs, because initView and both requests read the name,
     * product id and MAC from it.
     */
    private ScaleInfo scaleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_device, getString(R.string.settingDeviceInfo));
        ButterKnife.bind(this);
        scaleInfo = (ScaleInfo) getIntent().getSerializableExtra("scaleInfo");
        initView();
        // The activity itself listens for clicks on the unbind button; the confirmation dialog is
        // opened from onOtherClick.
        unBound.setOnClickListener(this);
    }

    private void initView(){
        mCsBtEngine = CsBtEngine.getInstance(this);
        mDataEngine = DataEngine.getInstance(this);
        api = new HttpsBusiness(this);

        deviceName.setText(scaleInfo.getName());
        getProduct();
    }


    private void getProduct() {
        api.getProductInfo(scaleInfo.getProduct_id(), null);
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object dataObj, Type dataType) {
                if (dataObj != null) {
                    Gson gson = new Gson();
                    // Encoding dataObj back to JSON and decoding it as JsonProductInfo turns the
                    // untyped callback result into the typed model, whatever runtime type the API
                    // handed over.
                    String json = gson.toJson(dataObj);
                    JsonProductInfo data = gson.fromJson(json, JsonProductInfo.class);
                    setProductInfo(data);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                // Passing null changes nothing, so every text and image keeps what the layout set.
                setProductInfo(null);
            }
        });
    }

    public void setProductInfo(JsonProductInfo jsonProductInfo) {

        if (jsonProductInfo != null) {

            ProductInfo productInfo;

            // A Chinese UI shows the zh entry and every other language shows the en entry.
            if (LanguageUIUtil.getInstance(this).isChinese()) {
                productInfo = jsonProductInfo.getZh();
            } else {
                productInfo = jsonProductInfo.getEn();
            }

            // The logo is loaded even when the chosen language entry is null, with the device_info
            // mipmap passed to ImageBusiness along with the path.
            ImageBusiness imageBusiness = new ImageBusiness(this);
            /**
             * 设置logo
             */
            imageBusiness.setProduct(scaleImg, jsonProductInfo.getLogo_path(), R.mipmap.device_info);

            // A missing language entry leaves the three company texts unchanged.
            if (productInfo != null) {
                companyName.setText(productInfo.getName());
                companyAddr.setText(productInfo.getAddress());
                companyPhone.setText(productInfo.getPhone());
            }
        }
    }

    private void unboudDevice(){
        // The request is keyed by the scale's MAC address. Success is only logged; failure is
        // logged and the server message is shown as a toast.
        api.unbindDevice(scaleInfo.getMac());
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                LogUtil.i(TAG, "++onSuccess++");
            }

            @Override
            public void onFailure(String error, int errorCode) {
                LogUtil.i(TAG, "+onFailure++msg++"+error+"++code++"+errorCode);
                showToast(error);
            }
        });
    }

    @Override
    protected void onOtherClick(View v) {
        // Builds the dialog from the unbind tip text, an unbind label and a cancel label.
        SimpleDialog simpleDialog = new SimpleDialog(this, R.string.settingDeviceUnboundTip, R.string.unbound, R.string.cancle);
        simpleDialog.showDialog();
        simpleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view with id exitText confirms; any other click in the dialog does
                // nothing here.
                if (v.getId() == R.id.exitText) {
                    unboudDevice();
                    // The local record is removed and the screen is closed straight after the
                    // request is sent, without waiting for either callback.
                    ScaleInfoDB.getInstance(DeviceActivity.this).remove(scaleInfo);
                    finish();
                    // Plays the slide-back animation as the screen closes.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
    }
}
