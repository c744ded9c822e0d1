/*
 * Shows the app's language choices as a list and applies the one the user taps. initData marks the
 * current language as selected and fills the adapter from the shared language list. A tap saves
 * the choice, applies it to the resources, posts a change event and closes the screen.
 */
package com.mideno.deliprint.mark.language;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.base.MyApplication;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.widget.HLineItemDecoration;

import org.greenrobot.eventbus.EventBus;

public class LanguageActivity extends InitActivity implements BaseQuickAdapter.OnItemClickListener {
    private LanguageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    public void initView() {
        adapter = new LanguageAdapter();

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HLineItemDecoration(1,
                getResources().getColor(R.color.color_ededed), HLineItemDecoration.LineType.Center));
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void initData() {
        // The adapter compares each row's id with this value to color the current language's row.
        adapter.setSelectLanguageId(LanguageUtil.getLanguage(mContext).getId());
        adapter.setNewData(MyApplication.LANGUAGE_LIST);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Language language = this.adapter.getItem(position);
        if (language != null) {
            LocalCache.setLanguage(mContext, language);
            // Clears the static cache in LanguageUtil so that the next getLanguage call reloads
            // the value just saved instead of returning the previous language.
            LanguageUtil.language = null;
            LanguageUtil.setLanguage(mContext, language);
            // Listeners of "CHANGED_LANGUAGE" can refresh their text; this screen then closes, so
            // the user returns to the screen that opened it.
            EventBus.getDefault().post(new EventBusEntity("CHANGED_LANGUAGE"));
            finish();
        }
    }

    @Override
    public void onEvent(EventBusEntity msg) {
    }
}
