/*
 * Wires BoundDeviceActivity's annotated fields to views in its layout and routes taps on three of
 * them to its onClick. The constructor finds each view by id and stores it in the target. The
 * three clickable views are also kept here so unbind can detach their listeners. unbind clears the
 * target's fields and may be called only once.
 */
package com.solbevio.btcontrol.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solbevio.btcontrol.R;

public class BoundDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call then throws.
   */
  private BoundDeviceActivity target;

  /**
   * The clickable views are kept so unbind can remove the listeners it attached.
   */
  private View view2131558571;

  private View view2131558575;

  private View view2131558576;

  @UiThread
  public BoundDeviceActivity_ViewBinding(BoundDeviceActivity target) {
    // Without an explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoundDeviceActivity_ViewBinding(final BoundDeviceActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's Utils throws IllegalStateException naming the quoted field if the id is
    // missing or the view has another type, so layout and fields must stay in step.
    target.bluetoothState = Utils.findRequiredViewAsType(source, R.id.bluetooth_state, "field 'bluetoothState'", TextView.class);
    target.boundAnimation = Utils.findRequiredViewAsType(source, R.id.bound_animation, "field 'boundAnimation'", ImageView.class);
    target.state1Layout = Utils.findRequiredViewAsType(source, R.id.state1Layout, "field 'state1Layout'", LinearLayout.class);
    target.boundValue = Utils.findRequiredViewAsType(source, R.id.bound_value, "field 'boundValue'", TextView.class);
    target.boundUnit = Utils.findRequiredViewAsType(source, R.id.bound_unit, "field 'boundUnit'", TextView.class);
    target.boundTip = Utils.findRequiredViewAsType(source, R.id.bound_tip, "field 'boundTip'", TextView.class);
    target.state2Layout = Utils.findRequiredViewAsType(source, R.id.state2Layout, "field 'state2Layout'", LinearLayout.class);
    // Found once, then both cast into the target field and kept locally for listener removal.
    view = Utils.findRequiredView(source, R.id.not_bound, "field 'notBound' and method 'onClick'");
    target.notBound = Utils.castView(view, R.id.not_bound, "field 'notBound'", TextView.class);
    view2131558571 = view;
    // The debouncing listener forwards to the activity's single onClick, which tells the views
    // apart by id and filters rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bound_device_research, "field 'boundDeviceResearch' and method 'onClick'");
    target.boundDeviceResearch = Utils.castView(view, R.id.bound_device_research, "field 'boundDeviceResearch'", TextView.class);
    view2131558575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bound_device_sure, "field 'boundDeviceSure' and method 'onClick'");
    target.boundDeviceSure = Utils.castView(view, R.id.bound_device_sure, "field 'boundDeviceSure'", TextView.class);
    view2131558576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundDeviceActivity target = this.target;
    // Clearing the target first makes any later unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bluetoothState = null;
    target.boundAnimation = null;
    target.state1Layout = null;
    target.boundValue = null;
    target.boundUnit = null;
    target.boundTip = null;
    target.state2Layout = null;
    target.notBound = null;
    target.boundDeviceResearch = null;
    target.boundDeviceSure = null;

    // Listeners are removed so the views no longer reference the activity through these anonymous
    // classes.
    view2131558571.setOnClickListener(null);
    view2131558571 = null;
    view2131558575.setOnClickListener(null);
    view2131558575 = null;
    view2131558576.setOnClickListener(null);
    view2131558576 = null;
  }
}
