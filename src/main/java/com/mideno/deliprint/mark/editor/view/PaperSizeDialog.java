/*
 * Lists preset label sizes (PageSize, in mm) as "width*height mm"; a pick goes to the callback and
 * closes the dialog. The list is set before each show, so it follows the printer model.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.editor.bean.PageSize;
import com.mideno.deliprint.mark.widget.BaseDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PaperSizeDialog extends BaseDialog {
    private ListView mListView;
    /**
     * mList holds the sizes in the same order as the names handed to the adapter. That lets a
     * clicked position index straight into it.
     */
    private final List<PageSize> mList = new ArrayList<>();
    private Callback mCallback;

    public interface Callback {
        void onPageSize(PageSize pageSize);
    }

    public PaperSizeDialog(@NonNull Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_paper_size;
    }

    @Override
    public void initViews() {
        mListView = findViewById(R.id.lv_paper_size);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCallback != null) {
                // The position is valid only because setList builds the names from mList in the
                // same order.
                mCallback.onPageSize(mList.get(position));
            }
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The entries are copied into mList with clear and addAll, so the caller's list object itself
     * is not kept. mListView comes from initViews, so this has to be called after that has run.
     */
    public void setList(List<PageSize> list) {
        mList.clear();
        mList.addAll(list);
        List<String> names = new ArrayList<>();
        for (PageSize size : mList) {
            // A size of 40 by 30 is shown as "40*30mm". MessageFormat formats numbers with the
            // default locale's number format.
            names.add(MessageFormat.format("{0}*{1}mm", size.getWidth(), size.getHeight()));
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_paper_size, R.id.tv_size_name, names));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
