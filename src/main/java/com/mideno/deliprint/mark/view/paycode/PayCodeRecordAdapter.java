/*
 * Grid of saved pay codes (name, design, time). In edit mode a tap ticks or unticks the record
 * for deletion instead of reaching the screen's item listener.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.text.format.DateFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;

import java.util.List;

/**
 * Edit mode flag. It shows the tick box on every row and turns taps into ticking. It changes only
 * through setEdit, which also redraws the list.
 */
public class PayCodeRecordAdapter extends BaseQuickAdapter<PayCodeRecord, BaseViewHolder> {
    private boolean mEdit;

    public PayCodeRecordAdapter(List<PayCodeRecord> data) {
        super(R.layout.item_pay_code_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayCodeRecord item) {
        helper.setText(R.id.tv_label, item.getLabel())
                .setText(R.id.tv_template, item.getName())
                .setText(R.id.tv_time, DateFormat.format("yyyy-MM-dd HH:mm", item.getTime()))
                .setVisible(R.id.iv_check, mEdit);
        // The tick is read from the record on every bind because rows are recycled; the selected
        // state lets the tick drawable show it.
        helper.getView(R.id.iv_check).setSelected(item.isCheck());
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The base class stores this wrapper, not the screen's listener, so that listener is
        // reached only outside edit mode. Passing null still installs the wrapper, so ticking
        // keeps working.
        super.setOnItemClickListener((adapter, view, position) -> {
            if (mEdit) {
                PayCodeRecord record = getData().get(position);
                // The tick is kept on the record itself, so it stays with the data across
                // scrolling; notifyItemChanged rebinds just this row so convert redraws it.
                record.setCheck(!record.isCheck());
                notifyItemChanged(position);
            } else if (listener != null) {
                listener.onItemClick(adapter, view, position);
            }
        });
    }

    public boolean isEdit() {
        return mEdit;
    }

    /** Leaving edit mode clears the ticks. */
    public void setEdit(boolean edit) {
        mEdit = edit;
        if (!edit) {
            // Ticks are cleared before the redraw, so the next edit session starts with nothing
            // ticked.
            for (PayCodeRecord record : getData()) {
                record.setCheck(false);
            }
        }
        // Every row's tick visibility changes here, so the whole list is rebound.
        notifyDataSetChanged();
    }
}
