/*
 * Callback with two no-argument methods, onDialogClose and onDiaglogOverTime, and implementers
 * must supply both.
 */
package com.solbevio.code.listener;

public interface OnDialogCloselisenter {
    void onDialogClose();
    void onDiaglogOverTime();
}
