/*
 * Connects ScanToQcodeActivity's annotated fields to views found by id under a root view. It also
 * routes clicks on the back button and the light toggle to the activity's onViewClicked. A missing
 * or wrongly typed view makes construction fail with a message that names the field. unbind
 * reverses all of this and may be called only once.
 */
package com.mideno.deliprint.mark.editor;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.mideno.deliprint.mark.R;

public class ScanToQcodeActivity_ViewBinding implements Unbinder {
  private ScanToQcodeActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button; view7f0a0400 does the same
   * for the light toggle.
   */
  private View view7f0a02c4;

  private View view7f0a0400;

  @UiThread
  public ScanToQcodeActivity_ViewBinding(ScanToQcodeActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanToQcodeActivity_ViewBinding(final ScanToQcodeActivity target, View source) {
    this.target = target;

    View view;
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", ZXingView.class);
    view = Utils.findRequiredView(source, R.id.iv_include_back, "field 'ivIncludeBack' and method 'onViewClicked'");
    target.ivIncludeBack = Utils.castView(view, R.id.iv_include_back, "field 'ivIncludeBack'", ImageView.class);
    view7f0a02c4 = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick forwards the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvIncludeTitle = Utils.findRequiredViewAsType(source, R.id.tv_include_title, "field 'tvIncludeTitle'", TextView.class);
    target.ivIncludeRight = Utils.findRequiredViewAsType(source, R.id.iv_include_right, "field 'ivIncludeRight'", ImageView.class);
    target.tvIncludeRight = Utils.findRequiredViewAsType(source, R.id.tv_include_right, "field 'tvIncludeRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_light, "field 'openLight' and method 'onViewClicked'");
    target.openLight = Utils.castView(view, R.id.open_light, "field 'openLight'", TextView.class);
    view7f0a0400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.moScannerPreviewView = Utils.findRequiredViewAsType(source, R.id.mo_scanner_preview_view, "field 'moScannerPreviewView'", SurfaceView.class);
    target.titleBg = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanToQcodeActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first leaves the binding holding no reference to the activity.
    this.target = null;

    target.mQRCodeView = null;
    target.ivIncludeBack = null;
    target.tvIncludeTitle = null;
    target.ivIncludeRight = null;
    target.tvIncludeRight = null;
    target.openLight = null;
    target.moScannerPreviewView = null;
    target.titleBg = null;

    // Removing the listeners stops the views from referring to these listener objects, which in
    // turn refer to the activity.
    view7f0a02c4.setOnClickListener(null);
    view7f0a02c4 = null;
    view7f0a0400.setOnClickListener(null);
    view7f0a0400 = null;
  }
}
