/*
 * Connects PayCodeRecordActivity's annotated fields to the views of its layout, in the form of the
 * app's other bindings, and routes clicks on the toolbar and delete controls to onViewClick.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

/**
 * Binds PayCodeRecordActivity's six view fields under a root view and sends clicks on five views
 * to onViewClick(View), which tells them apart by the clicked view.
 */
public class PayCodeRecordActivity_ViewBinding implements Unbinder {
  private PayCodeRecordActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove each listener.
   */
  private View viewImgBack;

  private View viewIvSet;

  private View viewTvCancel;

  private View viewTvCheckAll;

  private View viewTvDelete;

  @UiThread
  public PayCodeRecordActivity_ViewBinding(PayCodeRecordActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayCodeRecordActivity_ViewBinding(final PayCodeRecordActivity target, View source) {
    this.target = target;

    View view;
    // The id is img_back while the field is ivBack; the description names the field and method in
    // the error a missing id throws.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = Utils.castView(view, R.id.img_back, "field 'ivBack'", ImageView.class);
    viewImgBack = view;
    // The debouncing listener drops a click that comes before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'ivSet' and method 'onViewClick'");
    target.ivSet = Utils.castView(view, R.id.iv_set, "field 'ivSet'", ImageView.class);
    viewIvSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_all, "field 'tvCheckAll' and method 'onViewClick'");
    target.tvCheckAll = Utils.castView(view, R.id.tv_check_all, "field 'tvCheckAll'", TextView.class);
    viewTvCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The list and the delete bar are bound without clicks.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    // tv_delete has a click but no field in the activity, so only the listener is set and this
    // binding alone holds the view.
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClick'");
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayCodeRecordActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call is caught by the check above.
    this.target = null;

    // Only the six field-backed views are nulled; the delete button was never stored in the
    // activity.
    target.ivBack = null;
    target.ivSet = null;
    target.tvCancel = null;
    target.tvCheckAll = null;
    target.recyclerView = null;
    target.llDelete = null;

    // Listeners are removed through the saved views, since each anonymous listener holds the
    // activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewIvSet.setOnClickListener(null);
    viewIvSet = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvCheckAll.setOnClickListener(null);
    viewTvCheckAll = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
  }
}
