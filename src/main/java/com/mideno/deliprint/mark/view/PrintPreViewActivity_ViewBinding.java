/*
 * Connects PrintPreViewActivity's annotated fields to views found by id under a root view, in the
 * form of the app's other bindings. The ten ids of its @OnClick (raw numbers in the activity, kept
 * by res/values/public.xml) route clicks to onViewClicked: back, print, copies up and down, the four
 * rotations, and the two row-range fields (start_num, end_num: no case of their own).
 */
package com.mideno.deliprint.mark.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

import flying.exsticker.ExSticker;

/**
 * Binds the print preview's 24 fields and attaches one debounced handler to ten of them, keeping
 * those ten views for unbind.
 */
public class PrintPreViewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value means the bindings are
   * already released.
   */
  private PrintPreViewActivity target;
  /**
   * Each of these ten fields keeps one clickable view so unbind can detach its listener. In order
   * they pair with the clicks set up below: print, the four rotations (270, 180, 90, 0), copies
   * down, copies up, back, start_num and end_num.
   */
  private View view7f0a00fd;
  private View view7f0a048a;
  private View view7f0a0489;
  private View view7f0a048b;
  private View view7f0a0488;
  private View view7f0a0432;
  private View view7f0a042d;
  private View view7f0a0262;
  private View view7f0a04f7;
  private View view7f0a01b0;

  @UiThread
  public PrintPreViewActivity_ViewBinding(PrintPreViewActivity target) {
    // Looks the ids up under the window's decor view, so the activity's layout must already be
    // set; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintPreViewActivity_ViewBinding(final PrintPreViewActivity target, View source) {
    this.target = target;

    View view;
    // btn_print is looked up as a View, cast to TextView for btnPrint, and kept. A missing id or a
    // wrong class throws IllegalStateException naming the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'btnPrint' and method 'onViewClicked'");
    target.btnPrint = Utils.castView(view, R.id.btn_print, "field 'btnPrint'", TextView.class);
    view7f0a00fd = view;
    // The debounce flag is shared by all such listeners, so a second tap on any wired view before
    // the main thread resets it is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click here goes to onViewClicked with the clicked view, so that method must pick
        // its case by the view's id.
        target.onViewClicked(p0);
      }
    });
    // The rotations are bound in the order 270, 180, 90, 0. The order does not change which
    // handler runs, since all of them share onViewClicked.
    view = Utils.findRequiredView(source, R.id.rotate_270, "field 'rotate270' and method 'onViewClicked'");
    target.rotate270 = Utils.castView(view, R.id.rotate_270, "field 'rotate270'", ImageView.class);
    view7f0a048a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_180, "field 'rotate180' and method 'onViewClicked'");
    target.rotate180 = Utils.castView(view, R.id.rotate_180, "field 'rotate180'", ImageView.class);
    view7f0a0489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_90, "field 'rotate90' and method 'onViewClicked'");
    target.rotate90 = Utils.castView(view, R.id.rotate_90, "field 'rotate90'", ImageView.class);
    view7f0a048b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_0, "field 'rotate0' and method 'onViewClicked'");
    target.rotate0 = Utils.castView(view, R.id.rotate_0, "field 'rotate0'", ImageView.class);
    view7f0a0488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // print_num gets no click handler; only the reduce and add icons bound next are wired to
    // onViewClicked.
    target.printNumTv = Utils.findRequiredViewAsType(source, R.id.print_num, "field 'printNumTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.print_reduce_num, "field 'printReduceNum' and method 'onViewClicked'");
    target.printReduceNum = Utils.castView(view, R.id.print_reduce_num, "field 'printReduceNum'", ImageView.class);
    view7f0a0432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_add_num, "field 'printAddNum' and method 'onViewClicked'");
    target.printAddNum = Utils.castView(view, R.id.print_add_num, "field 'printAddNum'", ImageView.class);
    view7f0a042d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mExSticker is bound as ExSticker, so the view at exsticker must be that class or a subclass,
    // or the lookup throws.
    target.mExSticker = Utils.findRequiredViewAsType(source, R.id.exsticker, "field 'mExSticker'", ExSticker.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.contentLy = Utils.findRequiredViewAsType(source, R.id.content_ly, "field 'contentLy'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    view7f0a0262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLy = Utils.findRequiredViewAsType(source, R.id.title_ly, "field 'titleLy'", RelativeLayout.class);
    target.printImg = Utils.findRequiredViewAsType(source, R.id.print_img, "field 'printImg'", ImageView.class);
    target.imgLy = Utils.findRequiredViewAsType(source, R.id.img_ly, "field 'imgLy'", ScrollView.class);
    // modeTxt and modeImg are CheckBoxes bound without listeners, so any change handling for them
    // lies outside this binding.
    target.modeTxt = Utils.findRequiredViewAsType(source, R.id.mode_txt, "field 'modeTxt'", CheckBox.class);
    target.modeImg = Utils.findRequiredViewAsType(source, R.id.mode_img, "field 'modeImg'", CheckBox.class);
    target.noticeImg = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'noticeImg'", LinearLayout.class);
    target.lableBack = Utils.findRequiredViewAsType(source, R.id.lable_back, "field 'lableBack'", View.class);
    target.excelLy = Utils.findRequiredViewAsType(source, R.id.excel_ly, "field 'excelLy'", LinearLayout.class);
    // On an EditText, a tap that only moves focus to the field does not fire the click.
    // onViewClicked therefore sees only the later taps on an already focused field.
    view = Utils.findRequiredView(source, R.id.start_num, "field 'startNum' and method 'onViewClicked'");
    target.startNum = Utils.castView(view, R.id.start_num, "field 'startNum'", EditText.class);
    view7f0a04f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_num, "field 'endNum' and method 'onViewClicked'");
    target.endNum = Utils.castView(view, R.id.end_num, "field 'endNum'", EditText.class);
    view7f0a01b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintPreViewActivity target = this.target;
    // A second call finds target null and throws, because everything has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 24 fields in binding order, so the activity must not touch them after unbind.
    target.btnPrint = null;
    target.rotate270 = null;
    target.rotate180 = null;
    target.rotate90 = null;
    target.rotate0 = null;
    target.printNumTv = null;
    target.printReduceNum = null;
    target.printAddNum = null;
    target.mExSticker = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.contentLy = null;
    target.imgBack = null;
    target.titleLy = null;
    target.printImg = null;
    target.imgLy = null;
    target.modeTxt = null;
    target.modeImg = null;
    target.noticeImg = null;
    target.lableBack = null;
    target.excelLy = null;
    target.startNum = null;
    target.endNum = null;

    // Detaches the ten listeners, each of which captured the activity and would otherwise keep it
    // reachable through its view, then drops the views themselves. All ten were set in the
    // constructor, so none is null here.
    view7f0a00fd.setOnClickListener(null);
    view7f0a00fd = null;
    view7f0a048a.setOnClickListener(null);
    view7f0a048a = null;
    view7f0a0489.setOnClickListener(null);
    view7f0a0489 = null;
    view7f0a048b.setOnClickListener(null);
    view7f0a048b = null;
    view7f0a0488.setOnClickListener(null);
    view7f0a0488 = null;
    view7f0a0432.setOnClickListener(null);
    view7f0a0432 = null;
    view7f0a042d.setOnClickListener(null);
    view7f0a042d = null;
    view7f0a0262.setOnClickListener(null);
    view7f0a0262 = null;
    view7f0a04f7.setOnClickListener(null);
    view7f0a04f7 = null;
    view7f0a01b0.setOnClickListener(null);
    view7f0a01b0 = null;
  }
}
