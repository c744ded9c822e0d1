/*
 * Wires PayCodeHomeActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up the four field views and the seven clickable views, and sends every click
 * to onTemplateClick through a debouncing listener. unbind reverses this: it nulls the activity's
 * fields, detaches each listener and drops the stored views, and it may run only once per binding.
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

public class PayCodeHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses this to reject a second unbind call.
   */
  private PayCodeHomeActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners. The plain field views need no
   * entry of their own.
   */
  private View viewIvPrinter;

  private View viewBgTemplete;

  private View viewBgQrCodeText;

  private View viewTvSave;

  private View viewTvPrint;

  private View viewTvRecord;

  private View viewImgBack;

  @UiThread
  public PayCodeHomeActivity_ViewBinding(PayCodeHomeActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayCodeHomeActivity_ViewBinding(final PayCodeHomeActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout, naming the field or method
    // in the message.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    View view;
    // iv_printer is both a bound field and a click target, so it is looked up once, cast for the
    // field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.iv_printer, "field 'ivPrinter' and method 'onTemplateClick'");
    target.ivPrinter = Utils.castView(view, R.id.iv_printer, "field 'ivPrinter'", ImageView.class);
    viewIvPrinter = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before passing
    // the view on to onTemplateClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The remaining clickable views are bound only for their click handler, with no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.bg_templete, "method 'onTemplateClick'");
    viewBgTemplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_qr_code_text, "method 'onTemplateClick'");
    viewBgQrCodeText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onTemplateClick'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_print, "method 'onTemplateClick'");
    viewTvPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record, "method 'onTemplateClick'");
    viewTvRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onTemplateClick'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateClick(p0);
      }
    });
  }

  /**
   * Throws if called twice. After it runs, the activity's bound fields are null and none of the
   * seven views calls back into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    PayCodeHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.ivPrinter = null;
    target.tvCode = null;
    target.tvName = null;

    viewIvPrinter.setOnClickListener(null);
    viewIvPrinter = null;
    viewBgTemplete.setOnClickListener(null);
    viewBgTemplete = null;
    viewBgQrCodeText.setOnClickListener(null);
    viewBgQrCodeText = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewTvPrint.setOnClickListener(null);
    viewTvPrint = null;
    viewTvRecord.setOnClickListener(null);
    viewTvRecord = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
