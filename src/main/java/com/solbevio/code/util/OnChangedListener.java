/*
 * Has the same shape as the listener package's OnChangedListener, with a root view plus a
 * position.
 */
package com.solbevio.code.util;

import android.view.View;

public interface OnChangedListener {
    void OnChanged(View rootView, int position);
}
