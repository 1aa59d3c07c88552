package com.solbevio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that is bound through refreshData.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default: a holder that does not override it leaves its views as they are.
     */
    public void refreshData(T data, int position) {
    }
}
