/*
 * The server's label templates for the app's language, as a grid of pictures with name and size;
 * the size list above it shows the templates of one size or all. A tap opens the template in the
 * label editor.
 */
package com.mideno.deliprint.mark.template;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.editor.GapEditorActivity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.template.adapter.CloudTemplateAdapter;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.template.view.DropDownListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CloudTemplateActivity extends InitActivity {
    private DropDownListView tvSize;
    private CloudTemplateAdapter adapter;
    private final List<Template> mTemplates = new ArrayList<>();

    /**
     * Builds the one size key used both for the filter choices and for matching; for example width
     * 50 and height 30 give "50*30mm". MessageFormat groups digits by locale, so a width of 1000
     * becomes "1,000" in English.
     */
    private static String size(Template template) {
        return MessageFormat.format("{0}*{1}mm", template.getWidth(), template.getHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_template;
    }

    @Override
    public void initView() {
        tvSize = findViewById(R.id.tv_size);
        adapter = new CloudTemplateAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no data: before the list loads, after a
        // failed load, or when a size matches nothing.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_default, null));
        // The field starts on the "all sizes" label, which showSize treats as no filter;
        // setDefaultText does not fire the callback.
        tvSize.setDefaultText(getString(R.string.all_sizes));
    }

    @Override
    public void initData() {
        // Templates are requested for the app language's dictionary value, so the server answers
        // with that language's set.
        AsyncHelper.getInstance().getTemplateList(LanguageUtil.getLanguageNoDefault(mContext).getDictValue(), new ObjectResponseHandler<List<Template>>() {
            @Override
            public void onSuccess(List<Template> data) {
                // Clearing before refilling makes a repeated load replace the list instead of
                // appending to it; a null answer leaves it empty.
                mTemplates.clear();
                if (data != null) {
                    mTemplates.addAll(data);
                }
                // The choices are the all-sizes entry, then each distinct size in the order first
                // seen; for example 50*30, 40*30, 50*30 gives [all, 50*30mm, 40*30mm].
                ArrayList<String> sizes = new ArrayList<>();
                sizes.add(getString(R.string.all_sizes));
                for (Template template : mTemplates) {
                    if (!sizes.contains(size(template))) {
                        sizes.add(size(template));
                    }
                }
                tvSize.setItemsData(sizes);
                // Re-applies the size the field shows now, so a reload keeps the user's filter; if
                // that size no longer occurs in the new data, the grid shows the empty view.
                showSize(tvSize.getText().toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                // The grid and the size choices keep what they held before.
                showToast(getString(R.string.network_error_repost));
            }
        });
    }

    /** Shows the templates of one size ("W*Hmm"), or all of them. */
    private void showSize(String size) {
        // Each call filters into a new list, so mTemplates always stays the full set.
        List<Template> shown = new ArrayList<>();
        for (Template template : mTemplates) {
            // Matching is by exact string, so a chosen label must equal what size(template)
            // produces.
            if (size.equals(getString(R.string.all_sizes)) || size.equals(size(template))) {
                shown.add(template);
            }
        }
        adapter.setNewData(shown);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        // Picking a size from the drop-down filters the grid again.
        tvSize.setCallback(this::showSize);
        // position indexes the filtered list the adapter holds, not mTemplates.
        adapter.setOnItemClickListener((a, view, position) -> GapEditorActivity.start(this, adapter.getItem(position)));
    }
}
