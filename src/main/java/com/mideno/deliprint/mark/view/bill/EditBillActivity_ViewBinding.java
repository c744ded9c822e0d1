/*
 * Connects the activity's view fields to their layout ids and routes clicks on back, print and
 * send to the activity's single onClick. The constructor fills the fields and keeps the three
 * clickable views; unbind later nulls every field and removes those listeners. A view missing from
 * the layout makes binding fail instead of leaving its field null.
 */
package com.mideno.deliprint.mark.view.bill;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mideno.deliprint.mark.R;

public class EditBillActivity_ViewBinding implements Unbinder {
  private EditBillActivity target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View view7f0a029b;

  private View view7f0a02eb;

  private View view7f0a0628;

  @UiThread
  public EditBillActivity_ViewBinding(EditBillActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditBillActivity_ViewBinding(final EditBillActivity target, View source) {
    this.target = target;

    View view;
    target.mSvCanvas = Utils.findRequiredViewAsType(source, R.id.sv_canvas, "field 'mSvCanvas'", ScrollView.class);
    target.mLlCanvas = Utils.findRequiredViewAsType(source, R.id.ll_canvas, "field 'mLlCanvas'", LinearLayout.class);
    target.mRlCanvas = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlCanvas'", RelativeLayout.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mEtContent'", EditText.class);
    // The lookup and the cast are split so the same view can be kept for unbinding as well as
    // assigned to the field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0a029b = view;
    // The debouncing listener filters rapid repeated clicks before forwarding the view to onClick,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_print, "field 'ivPrint' and method 'onClick'");
    target.ivPrint = Utils.castView(view, R.id.iv_print, "field 'ivPrint'", ImageView.class);
    view7f0a02eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.bottomImg = Utils.findRequiredViewAsType(source, R.id.bottom_img, "field 'bottomImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", RelativeLayout.class);
    view7f0a0628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBillActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSvCanvas = null;
    target.mLlCanvas = null;
    target.mRlCanvas = null;
    target.mRvContent = null;
    target.mEtContent = null;
    target.ivBack = null;
    target.ivPrint = null;
    target.headImg = null;
    target.bottomImg = null;
    target.tvSend = null;

    // Removing the listeners stops the views from holding references to the activity after
    // unbinding.
    view7f0a029b.setOnClickListener(null);
    view7f0a029b = null;
    view7f0a02eb.setOnClickListener(null);
    view7f0a02eb = null;
    view7f0a0628.setOnClickListener(null);
    view7f0a0628 = null;
  }
}
