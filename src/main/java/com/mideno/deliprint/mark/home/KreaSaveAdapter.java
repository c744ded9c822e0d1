/*
 * Lists saved label drafts. Each row shows a paper-type caption with the label width in
 * millimetres, the draft's name, and a Glide thumbnail of the draft file that FileUtil returns for
 * the draft's time. setSize fixes the thumbnail size for all rows.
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

public class KreaSaveAdapter extends BaseQuickAdapter<LabelDraft, BaseViewHolder> {
    private int width;
    private int height;


    public KreaSaveAdapter() {
        super(R.layout.item_home_lable);

    }


    /**
     * Types "2" and "3" both give pager_lx. Any other value, null included, gives pager_bq.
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
     * Both start at 0 and are passed unchanged to Glide's override, so call this before rows bind.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

    }

    @Override
    protected void convert(BaseViewHolder helper, LabelDraft item) {
        // For type "2" and width 40, the caption is the pager_lx text followed by ":40mm".
        helper.setText(R.id.tv_title, MessageFormat.format("{0}:{1}mm", getPaperType(helper,item.getPager_type()), item.getLable_width()));
        helper.setText(R.id.tv_date, item.getLable_name());
        // This path only feeds the log line below. The thumbnail comes from draft.
        String path = Environment.getExternalStorageDirectory().getPath() + "/yxq/" + item.getTime() + "/" + item.getTime();
        File file = new File(path);
        File draft = FileUtil.getStickerDraftFile(item.getTime());
        Log.e("TAG", "444444444==" + file.getAbsolutePath());
        // The default image shows while loading and also replaces a missing or unreadable file.
        Glide.with(helper.itemView.getContext())
                .load(draft)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_img)
                .dontAnimate()
                .error(R.drawable.ic_default_img)
                .into((ImageView) helper.getView(R.id.iv_logo));
    }
}
