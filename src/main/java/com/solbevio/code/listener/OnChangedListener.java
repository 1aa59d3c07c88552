/*
 * Callback that takes a root view and an int position.
 */
package com.solbevio.code.listener;

import android.view.View;

public interface OnChangedListener {
    void OnChanged(View rootView, int position);
}
