/*
 * List adapter with three fixed rows, each pairing a title resource from TITLES with the
 * ProductInfo value at the same position.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.mode.ProductInfo;

/**
 * 产品厂商信息: one row each for the maker's name, address and phone.
 */
public class ProductInfoAdapter extends BaseAdapter {
    /**
     * The row count comes from this array, and its order must match getItem: 0 name, 1 address, 2
     * phone.
     */
    private static final int[] TITLES = {R.string.product_name, R.string.product_address, R.string.product_phone};
    private Context mContext;
    private ProductInfo mProductInfo;

    public ProductInfoAdapter(Context context, ProductInfo productInfo) {
        mContext = context;
        mProductInfo = productInfo;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // Any position other than 0 and 1 falls to the phone, so a fourth title would show the
        // phone again unless a branch is added here.
        return position == 0 ? mProductInfo.getName() : position == 1 ? mProductInfo.getAddress() : mProductInfo.getPhone();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_info, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.product_info_title)).setText(TITLES[position]);
        ((TextView) convertView.findViewById(R.id.product_info_value)).setText((String) getItem(position));
        return convertView;
    }
}
