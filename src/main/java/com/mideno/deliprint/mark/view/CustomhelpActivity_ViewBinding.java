/*
 * Connects CustomhelpActivity's annotated fields to views found by id under a root view, in the
 * form of the app's other bindings, and routes clicks on the back button to onViewClicked.
 */
package com.mideno.deliprint.mark.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

/**
 * Binds the help screen's back icon with a click handler, plus two layout fields, and releases
 * them once in unbind.
 */
public class CustomhelpActivity_ViewBinding implements Unbinder {
  private CustomhelpActivity target;

  private View viewImgBack;

  @UiThread
  public CustomhelpActivity_ViewBinding(CustomhelpActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomhelpActivity_ViewBinding(final CustomhelpActivity target, View source) {
    this.target = target;

    View view;
    // Fails with IllegalStateException, naming the field and the method, when img_back is absent
    // or is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // A debounced click is passed on, together with the clicked view, to onViewClicked. Further
    // clicks are dropped until the shared debounce flag is reset on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLy = Utils.findRequiredViewAsType(source, R.id.title_ly, "field 'titleLy'", RelativeLayout.class);
    // lyGy is bound as a RelativeLayout with no listener, so it needs no entry kept for unbind.
    target.lyGy = Utils.findRequiredViewAsType(source, R.id.ly_gy, "field 'lyGy'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomhelpActivity target = this.target;
    // target doubles as the bound flag: it is cleared here, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.titleLy = null;
    target.lyGy = null;

    // Detaching the listener drops its captured reference to the activity before the view is
    // released.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
