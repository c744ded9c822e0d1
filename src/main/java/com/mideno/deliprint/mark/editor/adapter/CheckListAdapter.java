/*
 * Shared row list of the document, PDF and spreadsheet lists: one row per item (icon, name,
 * size and date), a tap opens the item; in edit mode a tap ticks or unticks it instead, and every
 * tick is told to the callback.
 */
package com.mideno.deliprint.mark.editor.adapter;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Ticked items are kept in a HashSet, so T's equals and hashCode decide which rows count as the
 * same item.
 */
public abstract class CheckListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public interface CheckCallback<T> {
        void onCheck(T item, boolean check);

        void onClick(T item);
    }

    private boolean mEdit;
    /**
     * Items ticked in edit mode; emptied whenever edit mode is switched.
     */
    private final Set<T> mChecked = new HashSet<>();
    private CheckCallback<T> mCallback;

    /**
     * Every list built on this class uses the same row layout.
     */
    public CheckListAdapter() {
        super(R.layout.item_document);
    }

    protected abstract String name(T item);

    protected abstract long size(T item);

    protected abstract long time(T item);

    protected abstract int icon(T item);

    /**
     * Replaces the rows but not the ticks, so ticked items stay in mChecked until setEdit is
     * called.
     */
    public void setList(List<T> list) {
        setNewData(list);
    }

    public boolean isEdit() {
        return mEdit;
    }

    /** Switching edit mode unticks everything. */
    public void setEdit(boolean edit) {
        mEdit = edit;
        mChecked.clear();
        notifyDataSetChanged();
    }

    protected void setCheckCallback(CheckCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        helper.setImageResource(R.id.iv_file_icon, icon(item));
        helper.setText(R.id.tv_file_name, name(item));
        // Size in KB with one decimal and a dot, via Locale.US: 1536 bytes gives "1.5 KB",
        // followed by the time as yyyy-MM-dd HH:mm.
        helper.setText(R.id.tv_file_info, String.format(Locale.US, "%.1f KB  %s", size(item) / 1024.0,
                DateFormat.format("yyyy-MM-dd HH:mm", time(item))));
        CheckBox check = helper.getView(R.id.cb_file_check);
        check.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        check.setChecked(mChecked.contains(item));
        // The box itself ignores taps, so only the row listener changes it and the box never
        // drifts from mChecked.
        check.setClickable(false);
        helper.itemView.setOnClickListener(v -> {
            if (mEdit) {
                // remove returns true when the item was ticked, giving checked false; when it was
                // absent, checked becomes true and it is added back, toggling in one lookup.
                boolean checked = !mChecked.remove(item);
                if (checked) {
                    mChecked.add(item);
                }
                check.setChecked(checked);
                if (mCallback != null) {
                    mCallback.onCheck(item, checked);
                }
            } else if (mCallback != null) {
                mCallback.onClick(item);
            }
        });
    }

    /**
     * Picks the icon by extension, ignoring case: "Report.XLSX" gets the spreadsheet icon, and any
     * unlisted extension gets the text icon.
     */
    static int fileIcon(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".pdf")) {
            return R.drawable.icon_file_pdf;
        } else if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
            return R.drawable.icon_file_word;
        } else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
            return R.drawable.icon_file_excel;
        }
        return R.drawable.icon_file_txt;
    }
}
