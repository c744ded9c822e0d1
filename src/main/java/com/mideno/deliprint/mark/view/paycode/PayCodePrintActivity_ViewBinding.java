/*
 * Connects PayCodePrintActivity's annotated fields and click handler to its layout. The
 * constructor looks up each view by id under a root view, stores it in the activity's field, and
 * routes clicks on seven views to onTemplateClick through debouncing listeners. Every clicked view
 * is also kept here so that unbind can detach its listener; unbind works once and throws on a
 * second call.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

public class PayCodePrintActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private PayCodePrintActivity target;

  private View view7f0a0292;

  private View view7f0a02ed;

  private View view7f0a0262;

  private View view7f0a02c0;

  private View view7f0a02fd;

  private View view7f0a02f1;

  private View view7f0a0610;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  @UiThread
  public PayCodePrintActivity_ViewBinding(PayCodePrintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayCodePrintActivity_ViewBinding(final PayCodePrintActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has the wrong type; the message
    // names the field or method it was for.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_printer, "field 'ivPrinter' and method 'onTemplateClick'");
    target.ivPrinter = Utils.castView(view, R.id.iv_printer, "field 'ivPrinter'", ImageView.class);
    view7f0a02ed = view;
    // The debouncing listener drops a click that arrives right after another, so onTemplateClick
    // isn't run twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    target.tvPrintNum = Utils.findRequiredViewAsType(source, R.id.tv_print_num, "field 'tvPrintNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_reduce, "field 'ivReduce' and method 'onTemplateClick'");
    target.ivReduce = Utils.castView(view, R.id.iv_reduce, "field 'ivReduce'", ImageView.class);
    view7f0a02f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onTemplateClick'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    view7f0a0292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onTemplateClick'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    view7f0a02c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text, "field 'ivText' and method 'onTemplateClick'");
    target.ivText = Utils.castView(view, R.id.iv_text, "field 'ivText'", ImageView.class);
    view7f0a02fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    // The print and back views have only a click binding and no activity field, so this class's
    // own field is the only reference kept.
    view = Utils.findRequiredView(source, R.id.tv_print, "method 'onTemplateClick'");
    view7f0a0610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onTemplateClick'");
    view7f0a0262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
  }

  /**
   * Clears target before touching anything else, so a second call hits the check above and throws.
   * Afterwards the activity's bound fields are null, and any later code that reads them gets a
   * null reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    PayCodePrintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.ivPrinter = null;
    target.tvPrintNum = null;
    target.ivReduce = null;
    target.ivAdd = null;
    target.ivImage = null;
    target.ivText = null;

    view7f0a02ed.setOnClickListener(null);
    view7f0a02ed = null;
    view7f0a02f1.setOnClickListener(null);
    view7f0a02f1 = null;
    view7f0a0292.setOnClickListener(null);
    view7f0a0292 = null;
    view7f0a02c0.setOnClickListener(null);
    view7f0a02c0 = null;
    view7f0a02fd.setOnClickListener(null);
    view7f0a02fd = null;
    view7f0a0610.setOnClickListener(null);
    view7f0a0610 = null;
    view7f0a0262.setOnClickListener(null);
    view7f0a0262 = null;
  }
}
