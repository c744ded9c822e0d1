/*
 * Renders every page of a PDF, whose file path arrives as the "bitmap" intent extra, into
 * full-resolution bitmaps held in memory. It then shows one page at a time in a CroppImageView
 * with a "current/total" counter. initView must run before initData and initListener, because both
 * use the views it looks up. initData fills bitmaps and size through pdfToBitmap, and the plus and
 * minus buttons move index within 0..size-1 over that list. The editing button passes the same
 * path on to PdfDetailActivity, not the rendered pages.
 */
package com.mideno.deliprint.mark.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.gallery.editimage.utils.BitmapUtils;
import com.mideno.deliprint.mark.gallery.editimage.view.CroppImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfProcessingActivity extends InitActivity implements View.OnClickListener {

    private ParcelFileDescriptor parcelFileDescriptor = null;
    private PdfRenderer pdfRenderer = null;
    /**
     * Same list object that pdfToBitmap builds and returns; bitmaps refers to it after initData.
     */
    private List<Bitmap> bitmapList;
    private List<Bitmap> bitmaps;
    private String path;
    /**
     * Zero-based page shown; the counter displays index + 1, so page 0 of 5 reads "1/5".
     */
    private int index = 0;
    /**
     * Page count, set only when at least one page was rendered; otherwise it stays 0 and both
     * navigation guards reject every tap.
     */
    private int size;

    private ImageView imgMinus;
    private TextView tvPage;
    private ImageView imgAdd;
    private CroppImageView ivImgView;
    private Button butEditing;
    private ImageView ivBack;


    @Override
    public void initData() {
        path = getIntent().getStringExtra("bitmap");
        List<Bitmap> bitmapList1 = pdfToBitmap(this, path);
        bitmaps = bitmapList1;
        index = 0;
        if (bitmapList1 != null && !bitmapList1.isEmpty()) {
            Bitmap bitmap = bitmapList1.get(0);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            // The first page is shown at its own pixel size with true; later pages use the view's
            // current crop size with false.
            ivImgView.setDrawable(bd, bitmap.getWidth(), bitmap.getHeight(), true);
            size = bitmaps.size();
            tvPage.setText((index + 1) + "/" + size);
        }
    }

    /**
     * Returns at once with an empty list that a background thread fills later, one entry per input
     * bitmap in order, so its contents must not be read right after the call. Each bitmap is shown
     * in ivImgView at the given crop size, its crop is saved under the app's external files
     * directory in YXQImage, and a crop is added to the list.
     */
    private List<Bitmap> cropBitmap(final Context context, final List<Bitmap> bitmaps, final int cropWidth, final int cropHeight) {
        final List<Bitmap> bitmapListData = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Bitmap bitmap : bitmaps) {
                    try {
                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                        ivImgView.setDrawable(bd, cropWidth, cropHeight, false);
                        Bitmap bitmap1 = ivImgView.getCropImage();
                        Thread.sleep(50);
                        BitmapUtils.bitMap2Path(bitmap1, mContext.getExternalFilesDir(null).getAbsolutePath()+"/YXQImage/");
                        bitmapListData.add(ivImgView.getCropImage());
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }).start();
        return bitmapListData;
    }

    @Override
    public void initListener() {
        butEditing.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        imgMinus = (ImageView) findViewById(R.id.img_minus);
        tvPage = (TextView) findViewById(R.id.tv_page);
        imgAdd = (ImageView) findViewById(R.id.img_add);
        ivImgView = (CroppImageView) findViewById(R.id.iv_img_view);
        butEditing = (Button) findViewById(R.id.but_editing);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_editing:
                Intent intent = new Intent(this, PdfDetailActivity.class);
                intent.putExtra("bitmap", path);
                startActivity(intent);
                break;
            case R.id.img_add: {
                // Stops at the last page: with size 3 and index 2 the tap is ignored.
                if (index < size - 1) {
                    index += 1;
                    Bitmap bitmap = bitmaps.get(index);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    // Reuses the current crop box size so it carries over from page to page.
                    ivImgView.setDrawable(bd, ivImgView.getCropWidth(), ivImgView.getCropHeight(), false);
                    tvPage.setText((index + 1) + "/" + size);
                }

                break;
            }
            case R.id.img_minus: {
                // Stops at the first page; at index 0 the tap is ignored.
                if (index > 0) {
                    index -= 1;
                    Bitmap bitmap = bitmaps.get(index);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    ivImgView.setDrawable(bd, ivImgView.getCropWidth(), ivImgView.getCropHeight(), false);
                    tvPage.setText((index + 1) + "/" + size);
                }

                break;
            }
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Returns null when the path does not end in ".pdf" (case-sensitive, so ".PDF" is rejected);
     * otherwise returns the pages in order. Any exception while opening or rendering, or running
     * out of memory for the next page, is printed and swallowed, so the list may hold only the
     * pages rendered before the failure, or none.
     */
    private List<Bitmap> pdfToBitmap(Context context, String path) {
        File file = new File(path);
        bitmapList = new ArrayList<>();
        if (file.getPath().endsWith(".pdf")) {
            try {
                parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                int pages = pdfRenderer.getPageCount();
                for (int i = 0; i < pages; i++) {
                    PdfRenderer.Page page = pdfRenderer.openPage(i);
                    try {
                    // PDF page sizes are in points, 72 per inch, so multiplying by the screen
                    // density before dividing by 72 gives pixels at screen resolution. For
                    // example, a 612 x 792 page on a 480 dpi screen becomes 4080 x 5280; integer
                    // division drops any fraction.
                    Bitmap bmp = Bitmap.createBitmap(page.getWidth() * getResources().getDisplayMetrics().densityDpi / 72, page.getHeight() * getResources().getDisplayMetrics().densityDpi / 72, Bitmap.Config.ARGB_8888);
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    bitmapList.add(bmp);
                    } finally {
                    // PdfRenderer allows only one open page at a time, so the page is closed
                    // before the loop opens the next.
                    page.close();
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (pdfRenderer != null) {
                    pdfRenderer.close();
                    pdfRenderer = null;
                }
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    parcelFileDescriptor = null;
                }
            }
            return bitmapList;
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_processing;
    }
}
