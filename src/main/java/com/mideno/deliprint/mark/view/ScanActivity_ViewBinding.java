/*
 * Connects ScanActivity's annotated fields to views found by id under a root view, in the form of
 * the app's other bindings, and routes clicks on back, light, the three scan modes and the picture
 * button to onViewClicked.
 */
package com.mideno.deliprint.mark.view;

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

/**
 * Binds ScanActivity's twelve view fields and six clickable views under a root view; every click
 * passes the pressed view to onViewClicked(View), which must tell the buttons apart by their ids.
 */
public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove each listener after the
   * activity's own fields are nulled.
   */
  private View viewIvIncludeBack;

  private View viewOpenLight;

  private View viewScanImage;

  private View viewTvAi;

  private View viewTvTemlate;

  private View viewTvGoods;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Binds against the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, and the quoted description names the field and method in
    // the error.
    view = Utils.findRequiredView(source, R.id.iv_include_back, "field 'ivIncludeBack' and method 'onViewClicked'");
    target.ivIncludeBack = Utils.castView(view, R.id.iv_include_back, "field 'ivIncludeBack'", ImageView.class);
    viewIvIncludeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, which is how a single handler serves back, light, picture
        // and the three mode buttons.
        target.onViewClicked(p0);
      }
    });
    // Views without a click are found and cast in one call.
    target.tvIncludeTitle = Utils.findRequiredViewAsType(source, R.id.tv_include_title, "field 'tvIncludeTitle'", TextView.class);
    target.tvIncludeRight = Utils.findRequiredViewAsType(source, R.id.tv_include_right, "field 'tvIncludeRight'", TextView.class);
    target.ivIncludeRight = Utils.findRequiredViewAsType(source, R.id.iv_include_right, "field 'ivIncludeRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.open_light, "field 'openLight' and method 'onViewClicked'");
    target.openLight = Utils.castView(view, R.id.open_light, "field 'openLight'", ImageView.class);
    viewOpenLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view at this id must be a ZXingView; a view of another class fails the cast at bind time
    // rather than later in the activity.
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", ZXingView.class);
    target.moScannerPreviewView = Utils.findRequiredViewAsType(source, R.id.mo_scanner_preview_view, "field 'moScannerPreviewView'", SurfaceView.class);
    // The description uses the field name scan_image exactly as the activity declares it.
    view = Utils.findRequiredView(source, R.id.scan_image, "field 'scan_image' and method 'onViewClicked'");
    target.scan_image = Utils.castView(view, R.id.scan_image, "field 'scan_image'", ImageView.class);
    viewScanImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ai, "field 'tv_ai' and method 'onViewClicked'");
    target.tv_ai = Utils.castView(view, R.id.tv_ai, "field 'tv_ai'", TextView.class);
    viewTvAi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_temlate, "field 'tv_temlate' and method 'onViewClicked'");
    target.tv_temlate = Utils.castView(view, R.id.tv_temlate, "field 'tv_temlate'", TextView.class);
    viewTvTemlate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goods, "field 'tv_goods' and method 'onViewClicked'");
    target.tv_goods = Utils.castView(view, R.id.tv_goods, "field 'tv_goods'", TextView.class);
    viewTvGoods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleBg = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call is caught by the check above.
    this.target = null;

    // Nulling the fields means the activity holds no views after unbinding.
    target.ivIncludeBack = null;
    target.tvIncludeTitle = null;
    target.tvIncludeRight = null;
    target.ivIncludeRight = null;
    target.openLight = null;
    target.mQRCodeView = null;
    target.moScannerPreviewView = null;
    target.scan_image = null;
    target.tv_ai = null;
    target.tv_temlate = null;
    target.tv_goods = null;
    target.titleBg = null;

    // Listeners are removed through the saved views because the activity's fields are already
    // null; each anonymous listener still holds the activity until then.
    viewIvIncludeBack.setOnClickListener(null);
    viewIvIncludeBack = null;
    viewOpenLight.setOnClickListener(null);
    viewOpenLight = null;
    viewScanImage.setOnClickListener(null);
    viewScanImage = null;
    viewTvAi.setOnClickListener(null);
    viewTvAi = null;
    viewTvTemlate.setOnClickListener(null);
    viewTvTemlate = null;
    viewTvGoods.setOnClickListener(null);
    viewTvGoods = null;
  }
}
