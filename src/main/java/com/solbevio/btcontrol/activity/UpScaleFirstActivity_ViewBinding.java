/*
 * Fills the addFacility text view of an UpScaleFirstActivity from a view tree and clears it again
 * on unbind. The constructor sets the target, and unbind may run only once afterwards.
 */
package com.solbevio.btcontrol.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solbevio.btcontrol.R;

public class UpScaleFirstActivity_ViewBinding implements Unbinder {
    private UpScaleFirstActivity target;

    @UiThread
    public UpScaleFirstActivity_ViewBinding(UpScaleFirstActivity target) {
        // Without an explicit source view, the lookup searches the activity window's decor view,
        // so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpScaleFirstActivity_ViewBinding(UpScaleFirstActivity target, View source) {
        this.target = target;

        target.addFacility = Utils.findRequiredViewAsType(source, R.id.addFacility, "field 'addFacility'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpScaleFirstActivity target = this.target;
        // The first unbind nulls target, so any second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addFacility = null;
    }
}
