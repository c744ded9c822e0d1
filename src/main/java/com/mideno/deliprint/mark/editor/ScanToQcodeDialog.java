/*
 * Shows a scanned code's text and asks what to add to the label: a text (0), a QR code (1) or a
 * barcode (2) sticker; the choice goes to Callback.onconfirm.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class ScanToQcodeDialog extends BaseDialog {
    /**
     * These codes go to onconfirm; they differ from ExcelDetailActivity's column types, where 1 is
     * a barcode and 2 a QR code.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;

    private Callback mCallback;

    public ScanToQcodeDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_scan_to_qcode;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.CENTER);
        findViewById(R.id.tv_text).setOnClickListener(v -> confirm(TYPE_TEXT));
        findViewById(R.id.tv_qrcode).setOnClickListener(v -> confirm(TYPE_QRCODE));
        findViewById(R.id.tv_barcode).setOnClickListener(v -> confirm(TYPE_BARCODE));
        // Cancel only dismisses; the callback is not called.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Only shows the scanned text; the caller keeps the text itself to build the sticker.
     */
    public void setResult(String result) {
        ((TextView) findViewById(R.id.tv_result)).setText(result);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The dialog is dismissed before the callback runs, so whatever the callback opens is not
     * covered by it.
     */
    private void confirm(int type) {
        dismiss();
        if (mCallback != null) {
            mCallback.onconfirm(type);
        }
    }

    public interface Callback {
        void onconfirm(int type);
    }
}
