/*
 * Finds the fragment's recycler view under a root view and stores it on the fragment; unbind nulls
 * it. The root must always be passed in, since a fragment has no window of its own to default to.
 */
package com.solbevio.btcontrol.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solbevio.btcontrol.R;

/**
 * Butter Knife binding for DeviceFragment; unbind may run only once per instance.
 */
public class DeviceFragment_ViewBinding implements Unbinder {
    private DeviceFragment target;

    @UiThread
    public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later call stop at the check above.
        this.target = null;

        target.recyclerView = null;
    }
}
