/*
 * Print-editing screen that shows a bitmap posted as a sticky event with id "SCAN_PRINT_BITMAP",
 * after passing it through FilePrintUtil.compressPic_new. The view lookups in initView must happen
 * before initData, initListener and the event handler use those views.
 */
package com.mideno.deliprint.mark.editor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.gallery.editimage.view.PicTextView;
import com.mideno.deliprint.mark.utils.FilePrintUtil;

public class PrintEditingActivity extends InitActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView imgPrintEditing;
    private PicTextView ptvCropping;
    private PicTextView ptvEraser;
    private PicTextView ptvChangeOne;

    @Override
    public void initData() {
        tvTitle.setText(getResources().getText(R.string.print_editing));
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener; onClick below receives these taps and
        // switches on the view id.
        ivBack.setOnClickListener(this);
        ptvCropping.setOnClickListener(this);
        ptvEraser.setOnClickListener(this);
        ptvChangeOne.setOnClickListener(this);
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        imgPrintEditing = (ImageView) findViewById(R.id.img_print_editing);
        ptvCropping = (PicTextView) findViewById(R.id.ptv_cropping);
        ptvEraser = (PicTextView) findViewById(R.id.ptv_eraser);
        ptvChangeOne = (PicTextView) findViewById(R.id.ptv_change_one);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ptv_change_one:

                break;
            case R.id.ptv_eraser:

                break;
            case R.id.ptv_cropping:

                break;
            case R.id.iv_back:
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_editing;
    }

    @Override
    public void onStickyEvent(EventBusEntity eventBusEntity) {
        // Events are matched on their string id; any other id is ignored.
        switch (eventBusEntity.getId()) {
            case "SCAN_PRINT_BITMAP":
                Bitmap dataBitmap = (Bitmap) eventBusEntity.getData();
                // A null payload is skipped, and the image is set only while the activity has an
                // intent.
                if (dataBitmap != null && getIntent() != null) {
                    Bitmap bitmap = FilePrintUtil.compressPic_new(dataBitmap);
                    // The view shows the result of compressPic_new, not the bitmap as it was
                    // posted.
                    imgPrintEditing.setImageBitmap(bitmap);
                }
                break;
            default:
                break;
        }
    }

}
