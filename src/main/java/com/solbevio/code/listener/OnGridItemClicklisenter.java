/*
 * Callback that receives a RoleInfo together with its int position.
 */
package com.solbevio.code.listener;

import com.solbevio.mode.RoleInfo;

public interface OnGridItemClicklisenter {
    void onItemClick(RoleInfo roleInfo, int position);
}
