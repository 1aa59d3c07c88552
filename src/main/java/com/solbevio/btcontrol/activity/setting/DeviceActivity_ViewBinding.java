/*
 * Fills six view fields of the device screen (company phone, name and address, device name, the
 * unbind text and the scale image) from a root view, by default the window's decor view, and nulls
 * all six in unbind.
 */
package com.solbevio.btcontrol.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solbevio.btcontrol.R;

/**
 * Butter Knife binding for DeviceActivity; unbind may run only once per instance.
 */
public class DeviceActivity_ViewBinding implements Unbinder {
    private DeviceActivity target;

    @UiThread
    public DeviceActivity_ViewBinding(DeviceActivity target) {
        // The whole window is searched here, so the activity's layout must already be set or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceActivity_ViewBinding(DeviceActivity target, View source) {
        this.target = target;

        // Each lookup fails if its id is absent or not of the stated class; the quoted field name
        // is used in that error.
        target.companyPhone = Utils.findRequiredViewAsType(source, R.id.companyPhone, "field 'companyPhone'", TextView.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", TextView.class);
        target.companyAddr = Utils.findRequiredViewAsType(source, R.id.companyAddr, "field 'companyAddr'", TextView.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
        target.unBound = Utils.findRequiredViewAsType(source, R.id.unBound, "field 'unBound'", TextView.class);
        target.scaleImg = Utils.findRequiredViewAsType(source, R.id.scaleImg, "field 'scaleImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated call stops at the check above instead
        // of touching the activity again.
        this.target = null;

        target.companyPhone = null;
        target.companyName = null;
        target.companyAddr = null;
        target.deviceName = null;
        target.unBound = null;
        target.scaleImg = null;
    }
}
