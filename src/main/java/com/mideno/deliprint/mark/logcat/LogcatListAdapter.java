/*
 * Binds LogcatFile items to item_logcat_file rows; a host sets a Callback through setCallback to
 * receive row taps and delete requests.
 */
package com.mideno.deliprint.mark.logcat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;

public class LogcatListAdapter extends BaseQuickAdapter<LogcatFile, BaseViewHolder> {
    private Callback callback;

    public LogcatListAdapter() {
        super(R.layout.item_logcat_file);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, LogcatFile item) {
    }

    /**
     * LogcatListActivity implements this, receiving the tapped file in onClick and the file to
     * remove in onDelete.
     */
    public interface Callback {
        void onClick(LogcatFile data);

        void onDelete(LogcatFile data);
    }
}
