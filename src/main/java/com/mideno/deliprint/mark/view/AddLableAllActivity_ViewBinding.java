/*
 * Connects AddLableAllActivity's annotated fields to views found by id under a root view, in the
 * form of the app's other bindings, and routes clicks on the rotate, add and back buttons to
 * onViewClicked.
 */
package com.mideno.deliprint.mark.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

/**
 * Holds the activity and the six clickable views it wires up, so that unbind can null the
 * activity's fields and detach each listener.
 */
public class AddLableAllActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind. A null value marks the bindings as
   * released, which is how a second unbind is caught.
   */
  private AddLableAllActivity target;

  /**
   * Each of these fields keeps the same view that castView stored on the activity, so unbind can
   * still reach it to remove the listener after the activity's own field has been nulled.
   */
  private View viewBtnAdd;
  private View viewRotate0;
  private View viewRotate90;
  private View viewRotate180;
  private View viewRotate270;
  private View viewImgBack;

  @UiThread
  public AddLableAllActivity_ViewBinding(AddLableAllActivity target) {
    // Looks the ids up under the window's decor view, which holds the content only once the
    // activity's layout has been set. If this is called earlier, the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes the root view as a parameter, so the lookups can run under any view that holds this
   * layout.
   */
  @UiThread
  public AddLableAllActivity_ViewBinding(final AddLableAllActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the given description, when the
    // id is missing under source or the view is not of the requested class. A layout that lacks
    // any of these ids therefore fails here rather than later.
    target.sizeSpinner = Utils.findRequiredViewAsType(source, R.id.size_spinner, "field 'sizeSpinner'", Spinner.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // A view that also gets a click handler is fetched once as a plain View, then cast into the
    // activity's field, then kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", TextView.class);
    viewBtnAdd = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being handled. The flag it checks is shared by all such listeners and is reset by a post to
    // the main thread, so doClick runs at most once per such window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six buttons share one handler. onViewClicked tells them apart by the view passed in,
        // so its id checks must match the ids bound here.
        target.onViewClicked(p0);
      }
    });
    target.titleLy = Utils.findRequiredViewAsType(source, R.id.title_ly, "field 'titleLy'", RelativeLayout.class);
    // The four rotation icons are wired the same way, each to the shared onViewClicked, in the
    // order 0, 90, 180, 270.
    view = Utils.findRequiredView(source, R.id.rotate_0, "field 'rotate0' and method 'onViewClicked'");
    target.rotate0 = Utils.castView(view, R.id.rotate_0, "field 'rotate0'", ImageView.class);
    viewRotate0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_90, "field 'rotate90' and method 'onViewClicked'");
    target.rotate90 = Utils.castView(view, R.id.rotate_90, "field 'rotate90'", ImageView.class);
    viewRotate90 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_180, "field 'rotate180' and method 'onViewClicked'");
    target.rotate180 = Utils.castView(view, R.id.rotate_180, "field 'rotate180'", ImageView.class);
    viewRotate180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_270, "field 'rotate270' and method 'onViewClicked'");
    target.rotate270 = Utils.castView(view, R.id.rotate_270, "field 'rotate270'", ImageView.class);
    viewRotate270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining fields are only looked up and typed. They get no listener, so nothing is kept
    // for them for unbind.
    target.switchHand = Utils.findRequiredViewAsType(source, R.id.switch_hand, "field 'switchHand'", Switch.class);
    target.lyWidth = Utils.findRequiredViewAsType(source, R.id.ly_width, "field 'lyWidth'", LinearLayout.class);
    target.lyHeigh = Utils.findRequiredViewAsType(source, R.id.ly_heigh, "field 'lyHeigh'", LinearLayout.class);
    target.lyHand = Utils.findRequiredViewAsType(source, R.id.ly_hand, "field 'lyHand'", LinearLayout.class);
    target.lySize = Utils.findRequiredViewAsType(source, R.id.ly_size, "field 'lySize'", LinearLayout.class);
    target.deviceSpinner = Utils.findRequiredViewAsType(source, R.id.device_spinner, "field 'deviceSpinner'", Spinner.class);
    target.pagerSpinner = Utils.findRequiredViewAsType(source, R.id.pager_spinner, "field 'pagerSpinner'", Spinner.class);
    target.lyDevice = Utils.findRequiredViewAsType(source, R.id.ly_device, "field 'lyDevice'", LinearLayout.class);
    target.lyPager = Utils.findRequiredViewAsType(source, R.id.ly_pager, "field 'lyPager'", LinearLayout.class);
    // tvWidth, tvHeight, tvTail and tvName are bound as EditText, so the activity must declare
    // them as EditText or a supertype of it.
    target.tvWidth = Utils.findRequiredViewAsType(source, R.id.tv_width, "field 'tvWidth'", EditText.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", EditText.class);
    target.lySwitch = Utils.findRequiredViewAsType(source, R.id.ly_switch, "field 'lySwitch'", LinearLayout.class);
    target.lyTailangle = Utils.findRequiredViewAsType(source, R.id.ly_tailangle, "field 'lyTailangle'", LinearLayout.class);
    target.tailangleSpinner = Utils.findRequiredViewAsType(source, R.id.tailangle_spinner, "field 'tailangleSpinner'", Spinner.class);
    target.lyTail = Utils.findRequiredViewAsType(source, R.id.ly_tail, "field 'lyTail'", LinearLayout.class);
    // v1, v2 and lineSize accept any View, so their lookup only checks that the id exists under
    // source.
    target.v1 = Utils.findRequiredViewAsType(source, R.id.v1, "field 'v1'", View.class);
    target.v2 = Utils.findRequiredViewAsType(source, R.id.v2, "field 'v2'", View.class);
    target.tvTail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tvTail'", EditText.class);
    target.lineSize = Utils.findRequiredViewAsType(source, R.id.line_size, "field 'lineSize'", View.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
    target.lyRotate = Utils.findRequiredViewAsType(source, R.id.ly_rotate, "field 'lyRotate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field, so the rest of the method can still
    // reach the activity.
    AddLableAllActivity target = this.target;
    // A second call finds target null and throws, because the views and listeners have already
    // been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity drops its references to the views. Touching one of
    // them after unbind gives a NullPointerException.
    target.sizeSpinner = null;
    target.title = null;
    target.btnAdd = null;
    target.titleLy = null;
    target.rotate0 = null;
    target.rotate90 = null;
    target.rotate180 = null;
    target.rotate270 = null;
    target.imgBack = null;
    target.switchHand = null;
    target.lyWidth = null;
    target.lyHeigh = null;
    target.lyHand = null;
    target.lySize = null;
    target.deviceSpinner = null;
    target.pagerSpinner = null;
    target.lyDevice = null;
    target.lyPager = null;
    target.tvWidth = null;
    target.tvHeight = null;
    target.lySwitch = null;
    target.lyTailangle = null;
    target.tailangleSpinner = null;
    target.lyTail = null;
    target.v1 = null;
    target.v2 = null;
    target.tvTail = null;
    target.lineSize = null;
    target.tvName = null;
    target.lyRotate = null;

    // Removes each listener before dropping the view. The anonymous listeners capture the
    // activity, so a view kept alive elsewhere would otherwise keep the activity alive too. These
    // fields are all set in the constructor, so they are non-null here.
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewRotate0.setOnClickListener(null);
    viewRotate0 = null;
    viewRotate90.setOnClickListener(null);
    viewRotate90 = null;
    viewRotate180.setOnClickListener(null);
    viewRotate180 = null;
    viewRotate270.setOnClickListener(null);
    viewRotate270 = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
