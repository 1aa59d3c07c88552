/*
 * Shows product information for the scale kept in PrefsUtil as a logo and a list, refreshing it
 * from the server and caching it for offline use. getProduct asks for the product by id. A
 * successful reply is stored in the PrefsUtil product map under the id as a string and then shown
 * in the UI language. When the reply, its language entry or the network is missing, setProductInfo
 * is called with nulls and rebuilds the screen from that cached map. The ViewHolder keeps the two
 * views found in initView.
 */
package com.solbevio.btcontrol.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.adapter.ProductInfoAdapter;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.NetWorkUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.ProductInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceInfoActivity extends CommonActivity {

    private ViewHolder mViewHolder;
    private PrefsUtil mPrefsUtil;
    private HttpsBusiness api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_device_info, getString(R.string.settingDeviceInfo));
        mPrefsUtil = PrefsUtil.getInstance(this);
        api = new HttpsBusiness(this);
        initView();
    }

    private void initView() {
        mViewHolder = new ViewHolder();

        mViewHolder.logo = (ImageView) findViewById(R.id.company_logo);
        mViewHolder.companyInfoList = (ListView) findViewById(R.id.company_info);

        getProduct();
    }

    private void getProduct() {
        api.getProductInfo(mPrefsUtil.getScale().getProduct_id(), null);
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object dataObj, Type dataType) {

                if (dataObj != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(dataObj);
                    JsonProductInfo data = gson.fromJson(json, JsonProductInfo.class);
                    Map<String, JsonProductInfo> productMap = mPrefsUtil.getProductMap();
                    // The key is the product id as a decimal string, so id 12 is stored under
                    // "12"; setProductInfo looks entries up in the same form.
                    productMap.put("" + mPrefsUtil.getScale().getProduct_id(), data);
                    // The whole map is written back so the entry is there for the offline path
                    // later.
                    mPrefsUtil.setProductMap(productMap);
                    ProductInfo productInfo;

                    if (LanguageUIUtil.getInstance(DeviceInfoActivity.this).isChinese()) {
                        productInfo = data.getZh();
                    } else {
                        productInfo = data.getEn();
                    }
                    // A null language entry goes to the cache path, which reads back the entry
                    // just stored.
                    if (productInfo != null) {
                        setProductInfo(productInfo, data.getLogo_path());
                    } else {
                        setProductInfo(null, null);
                    }
                } else {
                    setProductInfo(null, null);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                setProductInfo(null, null);
            }
        });

        // Without a connection the cached data is shown at once instead of waiting for the
        // request.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            setProductInfo(null, null);
        }
    }

    /**
     * With a non-null productInfo, only the list and, when imgUrl is set, the logo are updated.
     * With null, both the logo and the list contents come from the cached map.
     */
    private void setProductInfo(ProductInfo productInfo, String imgUrl) {
        Bitmap logo;
        if (productInfo == null) {

            int product_id = mPrefsUtil.getScale().getProduct_id();
            JsonProductInfo jsonProductInfo = mPrefsUtil.getProductMap().get(product_id + "");
            // No cache entry, or a blank logo path, gives the bundled device_info image. Otherwise
            // the bitmap is read from the cached file for that path.
            if (jsonProductInfo == null || jsonProductInfo.getLogo_path() == null || jsonProductInfo.getLogo_path().trim().equals("")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.device_info);
            } else {
                logo = CacheUtil.getInstance(this).getImageFromFile(jsonProductInfo.getLogo_path());
            }
            mViewHolder.logo.setImageBitmap(logo);

            if (jsonProductInfo == null) {
                // With nothing cached, an empty ProductInfo still gives the adapter an object to
                // show.
                productInfo = new ProductInfo();
            } else {
                if (LanguageUIUtil.getInstance(this).isChinese()) {
                    productInfo = jsonProductInfo.getZh();
                } else {
                    productInfo = jsonProductInfo.getEn();
                }
            }
        }

        mViewHolder.companyInfoList.setAdapter(new ProductInfoAdapter(this, productInfo));
        // Runs after the list is set, and replaces whatever logo was shown before.
        if (imgUrl != null) {
            ImageBusiness imageBusiness = new ImageBusiness(this);
            imageBusiness.setProduct(mViewHolder.logo, imgUrl, R.mipmap.device_info);
        }
    }

    private class ViewHolder {
        ImageView logo;
        ListView companyInfoList;
    }
}
