/*
 * Scan printing (home menu 12): the user takes or picks a picture of a document (PictureSelector,
 * camera cell shown), which goes to view/CroppingActivity (sticky "SCAN_PRINTING_BITMAP",
 * PathState "scanPrinting"); the cropped picture ("CROPPING_PRINTING_BITMAP") goes on to the
 * picture print screen.
 */
package com.mideno.deliprint.mark.file;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.utils.PictureSelectorUtil;
import com.mideno.deliprint.mark.view.CroppingActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Links two screens through startActivityForResult and sticky EventBus events. The picker's result
 * is decoded into a Bitmap and posted as a sticky event before the crop screen starts, so the
 * event is already waiting when that screen subscribes. The cropped bitmap comes back as another
 * sticky event, which onStickyEvent removes and then forwards to printing. Because sticky events
 * stay until they are removed, the removal stops the same picture from being delivered again.
 */
public class ScanPrintingActivity extends InitActivity {
    /**
     * Matched in onActivityResult to tell this picker's result apart from any other request.
     */
    public static final int REQUEST_SCAN = 1201;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_printing;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_scan) {
            PictureSelectorUtil.startPictureSelector(mContext, true, true).forResult(REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick, and a missing intent are all ignored.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
        if (result.isEmpty()) {
            return;
        }
        LocalMedia media = result.get(0);
        // Uses the real path, falling back to the available path when the real one is null or
        // empty.
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getAvailablePath() : media.getRealPath();
        // The file is decoded at full size. If it can't be decoded, the result is null and nothing
        // further happens.
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            return;
        }
        EventBus.getDefault().postSticky(new EventBusEntity("SCAN_PRINTING_BITMAP", picture));
        Intent intent = new Intent(mContext, CroppingActivity.class);
        intent.putExtra("PathState", "scanPrinting");
        startActivity(intent);
    }

    @Override
    public void onStickyEvent(EventBusEntity event) {
        if ("CROPPING_PRINTING_BITMAP".equals(event.getId())) {
            // Removed before printing, so a later registration with EventBus doesn't get the same
            // cropped bitmap again.
            EventBus.getDefault().removeStickyEvent(event);
            FilePrinting.print(mContext, (Bitmap) event.getData(), "scanPrinting");
        }
    }
}
