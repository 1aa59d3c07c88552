/*
 * Supplies one TextView per wheel row, with text from getText, centred by default and at size 20.
 * The single position set by setTextColor gets the selected colour and every other row the other
 * colour. Subclasses can override getText, getCount and getItem to produce rows without a backing
 * list.
 */
package com.solbevio.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of given strings for a WheelView; each row is a TextView, the selected one in its own
 * colour.
 */
public class WheelViewStringTextAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<String> mData;
    private int mGravity = Gravity.CENTER;
    /**
     * -1 matches no position, so until setTextColor is called every row takes mOtherColor.
     */
    private int mSelected = -1;
    private int mSelectedColor = Color.BLACK;
    private int mOtherColor = Color.GRAY;

    public WheelViewStringTextAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        notifyDataSetChanged();
    }

    public void setTextColor(int selected, int selectedColor, int otherColor) {
        mSelected = selected;
        mSelectedColor = selectedColor;
        mOtherColor = otherColor;
        notifyDataSetChanged();
    }

    protected String getText(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; anything else is replaced by a new
        // row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : null;
        if (row == null) {
            row = new TextView(mContext);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        row.setText(getText(position));
        row.setGravity(mGravity);
        row.setTextSize(20);
        // Every bound row gets its colour set, so a recycled row that was selected before loses
        // that colour.
        row.setTextColor(position == mSelected ? mSelectedColor : mOtherColor);
        return row;
    }
}
