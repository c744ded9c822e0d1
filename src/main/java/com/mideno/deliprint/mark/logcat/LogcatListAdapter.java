/*
 * Binds LogcatFile items to item_logcat_file rows; a host sets a Callback through setCallback to
 * receive row taps and delete requests.
 */
package com.mideno.deliprint.mark.logcat;

import android.text.format.DateFormat;
import android.text.format.Formatter;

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
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_size, DateFormat.format("yyyy-MM-dd HH:mm:ss", item.getTime()) + "  "
                + Formatter.formatShortFileSize(holder.itemView.getContext(), item.getSize()));
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(item);
            }
        });
        holder.getView(R.id.iv_delete).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDelete(item);
            }
        });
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
