/*
 * Looks up each view that BluetoothUpScaleActivity uses from a root view, stores it in the
 * activity's fields, and later clears those fields again. A binding starts in one of the two
 * constructors and ends with one call to unbind. The target field is the only state here, and it
 * also marks whether the binding is still live.
 */
package com.solbevio.btcontrol.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solbevio.btcontrol.R;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.WaveView;

public class BluetoothUpScaleActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private BluetoothUpScaleActivity target;

  @UiThread
  public BluetoothUpScaleActivity_ViewBinding(BluetoothUpScaleActivity target) {
    // Searches from the window's decor view, so every id is looked up across the whole activity
    // layout; the content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothUpScaleActivity_ViewBinding(BluetoothUpScaleActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws, and the quoted
    // field name goes into that error. The layout must therefore contain all thirteen views.
    target.bluetoothState = Utils.findRequiredViewAsType(source, R.id.bluetoothState, "field 'bluetoothState'", TextView.class);
    target.user_logo_clv = Utils.findRequiredViewAsType(source, R.id.user_logo_clv, "field 'user_logo_clv'", CircleImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
    target.jiantouScale = Utils.findRequiredViewAsType(source, R.id.jiantouScale, "field 'jiantouScale'", ImageView.class);
    target.state1Layout = Utils.findRequiredViewAsType(source, R.id.state1Layout, "field 'state1Layout'", LinearLayout.class);
    target.state2Value = Utils.findRequiredViewAsType(source, R.id.state2Value, "field 'state2Value'", TextView.class);
    target.state2Unit = Utils.findRequiredViewAsType(source, R.id.state2Unit, "field 'state2Unit'", TextView.class);
    target.state2Tip = Utils.findRequiredViewAsType(source, R.id.state2Tip, "field 'state2Tip'", TextView.class);
    target.state2Layout = Utils.findRequiredViewAsType(source, R.id.state2Layout, "field 'state2Layout'", FrameLayout.class);
    target.stateAnim = Utils.findRequiredViewAsType(source, R.id.stateAnim, "field 'stateAnim'", WaveView.class);
    target.state3AgainBto = Utils.findRequiredViewAsType(source, R.id.state3AgainBto, "field 'state3AgainBto'", TextView.class);
    target.state3Layout = Utils.findRequiredViewAsType(source, R.id.state3Layout, "field 'state3Layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local so the field can be cleared before the views are released; a
    // second call finds null and throws instead of running twice.
    BluetoothUpScaleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference means the activity no longer holds its views once unbinding is
    // done.
    target.bluetoothState = null;
    target.user_logo_clv = null;
    target.user_name = null;
    target.jiantou = null;
    target.jiantouScale = null;
    target.state1Layout = null;
    target.state2Value = null;
    target.state2Unit = null;
    target.state2Tip = null;
    target.state2Layout = null;
    target.stateAnim = null;
    target.state3AgainBto = null;
    target.state3Layout = null;
  }
}
