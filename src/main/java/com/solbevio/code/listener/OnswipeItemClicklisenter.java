/*
 * Callback that receives only the int position of the clicked item.
 */
package com.solbevio.code.listener;

public interface OnswipeItemClicklisenter {
    void onItemClick(int position);
}
