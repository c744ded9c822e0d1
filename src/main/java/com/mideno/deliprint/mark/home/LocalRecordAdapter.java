/*
 * Lists local label records. Each row shows a paper-type caption with the label width in
 * millimetres, the record's name, and a Glide thumbnail read from a path built from the record's
 * time. setSize fixes the thumbnail size for every row.
 */
package com.mideno.deliprint.mark.home;

import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.utils.FileUtil;

import java.io.File;
import java.text.MessageFormat;

public class LocalRecordAdapter extends BaseQuickAdapter<LabelDraft, BaseViewHolder> {
    private int width;
    private int height;


    public LocalRecordAdapter() {
        super(R.layout.item_home_lable);

    }


    /**
     * Types "2" and "3" map to pager_lx. Anything else, null included, maps to pager_bq.
     */
    public String getPaperType(BaseViewHolder helper, String type) {
        if ("2".equals(type)) {
            return getString(helper, R.string.pager_lx);
        } else if ("3".equals(type)) {
            return getString(helper, R.string.pager_lx);
        } else {
            return getString(helper, R.string.pager_bq);
        }
    }
    public String getString(BaseViewHolder helper,int resource) {
        return helper.itemView.getContext().getResources().getString(resource);
    }
    /**
     * The size starts at 0 and goes straight to Glide's override, so set it before rows bind.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

    }

    @Override
    protected void convert(BaseViewHolder helper, LabelDraft item) {
        helper.setText(R.id.tv_title, MessageFormat.format("{0}:{1}mm", getPaperType(helper,item.getPager_type()), item.getLable_width()));
        helper.setText(R.id.tv_date, item.getLable_name());
        // The time serves as both the folder name and the file name under the external storage
        // directory. For example, time T gives a path ending in T/T.
        String path = Environment.getExternalStorageDirectory().getPath() + "/yxq/" + item.getTime() + "/" + item.getTime();
        File file = new File(path);
        FileUtil.getStickerDraftFile(item.getTime());
        Log.e("TAG", "444444444==" + file.getAbsolutePath());
        // Loads from that path. A missing or unreadable file ends on the default image, which also
        // shows while loading.
        Glide.with(helper.itemView.getContext())
                .load(file)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_img)
                .dontAnimate()
                .error(R.drawable.ic_default_img)
                .into((ImageView) helper.getView(R.id.iv_logo));
    }
}
