/*
 * The lines of a bill being edited, one row each; an empty line shows a hint to tap it. viewHeight
 * is the height of one row in px (the editor scrolls by it).
 */
package com.mideno.deliprint.mark.view.bill;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.model.Bill;
import com.mideno.deliprint.mark.utils.DensityUtil;

import java.util.List;

public class BillContentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int viewHeight;

    public BillContentAdapter(Context context, Bill bill, List<String> data) {
        super(R.layout.item_bill_content, data);
        viewHeight = DensityUtil.dip2px(context, 36);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView line = helper.getView(R.id.tv_line);
        line.setMinHeight(viewHeight);
        line.setText(item);
    }
}
