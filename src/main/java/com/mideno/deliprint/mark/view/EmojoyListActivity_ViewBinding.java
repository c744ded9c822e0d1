/*
 * Connects EmojoyListActivity's annotated fields to views found by id under a root view, in the
 * form of the app's other bindings, and routes clicks on the back button to onViewClicked.
 */
package com.mideno.deliprint.mark.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

/**
 * Binds the list screen's back icon, title, title bar and its two ListViews, and releases all five
 * in unbind.
 */
public class EmojoyListActivity_ViewBinding implements Unbinder {
  private EmojoyListActivity target;

  private View viewImgBack;

  @UiThread
  public EmojoyListActivity_ViewBinding(EmojoyListActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojoyListActivity_ViewBinding(final EmojoyListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // A debounced click is dropped while another debounced click is still pending, since the flag
    // checked is shared by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other bindings, onViewClicked is called with no argument, so the activity's
        // method must take none. The clicked view p0 is not passed on.
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleLy = Utils.findRequiredViewAsType(source, R.id.title_ly, "field 'titleLy'", RelativeLayout.class);
    // sortList and contentList are only looked up and typed here. Nothing in this binding sets
    // their adapters or item listeners.
    target.sortList = Utils.findRequiredViewAsType(source, R.id.sort_list, "field 'sortList'", ListView.class);
    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojoyListActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.title = null;
    target.titleLy = null;
    target.sortList = null;
    target.contentList = null;

    // Removing the listener drops the reference it captured to the activity. The view field was
    // set in the constructor, so it is non-null here.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
