/*
 * Drawing board for a handwriting sticker. setGraffitiSticker picks the sticker to go on with (its
 * strokes are shown again) or null for a new drawing; confirming hands that sticker, the drawing
 * as a bitmap and its strokes to the Callback. Nothing drawn means nothing is handed on.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

import java.util.List;

import flying.graffiti.GraffitiPath;
import flying.graffiti.GraffitiView;

public class GraffitiCanvasDialog extends BaseDialog {
    private GraffitiView mGraffitiView;
    private PoorHandwritingDrawView mSticker;
    private Callback mCallback;

    public GraffitiCanvasDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_graffiti_canvas;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.BOTTOM);
        mGraffitiView = findViewById(R.id.graffiti_view);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_undo).setOnClickListener(v -> mGraffitiView.undo());
        findViewById(R.id.tv_clear).setOnClickListener(v -> mGraffitiView.clear());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            Bitmap bitmap = mGraffitiView.getBitmap();
            dismiss();
            if (bitmap != null && mCallback != null) {
                mCallback.onGraffiti(mSticker, bitmap, mGraffitiView.getPaths());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setGraffitiSticker(PoorHandwritingDrawView sticker) {
        mSticker = sticker;
        mGraffitiView.setPaths(sticker == null ? null : (List<GraffitiPath>) sticker.getArrayList());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onGraffiti(PoorHandwritingDrawView sticker, Bitmap bitmap, List<GraffitiPath> paths);
    }
}
