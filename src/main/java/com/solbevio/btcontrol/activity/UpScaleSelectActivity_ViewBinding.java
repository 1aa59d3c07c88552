/*
 * Looks up the screen's recycler view under a root view, by default the window's decor view, and
 * stores it on the activity; unbind clears the field again.
 */
package com.solbevio.btcontrol.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solbevio.btcontrol.R;

/**
 * Butter Knife binding for UpScaleSelectActivity; unbind may run only once per instance.
 */
public class UpScaleSelectActivity_ViewBinding implements Unbinder {
    private UpScaleSelectActivity target;

    @UiThread
    public UpScaleSelectActivity_ViewBinding(UpScaleSelectActivity target) {
        // With no root given the whole window is searched, so the layout must already be set or
        // the required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpScaleSelectActivity_ViewBinding(UpScaleSelectActivity target, View source) {
        this.target = target;

        // The lookup fails if the id is absent or not a RecyclerView, naming the field in its
        // error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpScaleSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
