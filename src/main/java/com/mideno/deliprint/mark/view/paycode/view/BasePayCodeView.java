/*
 * A pay code label design: a band in the payment brand's colour with its title, the slot the pay
 * QR code is put in and a caption under it, on white. The subclasses give the brand, the colours
 * and whether the band sits above or below the code. drawQrCodeBitmap renders the whole label for
 * printing; getLabelWidth is the printed width in mm.
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public abstract class BasePayCodeView extends LinearLayout {
    private static final int QR_SIZE_DP = 180;
    private static final int DRAW_WIDTH_DP = 300;
    private final ImageView mQrCode;

    protected BasePayCodeView(Context context, @ColorRes int brandColor, @StringRes int title,
                              @StringRes int caption, boolean bandOnTop) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int color = ContextCompat.getColor(context, brandColor);

        TextView band = new TextView(context);
        band.setText(title);
        band.setGravity(Gravity.CENTER);
        band.setTextColor(Color.WHITE);
        band.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        band.setTypeface(Typeface.DEFAULT_BOLD);
        band.setBackgroundColor(color);
        band.setPadding(0, dp(10), 0, dp(10));

        mQrCode = new ImageView(context);
        mQrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams qrParams = new LayoutParams(getQrCodeWidth(), getQrCodeHeight());
        qrParams.topMargin = dp(16);
        qrParams.bottomMargin = dp(8);

        TextView text = new TextView(context);
        text.setText(caption);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.bottomMargin = dp(16);

        LayoutParams bandParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (bandOnTop) {
            addView(band, bandParams);
        }
        addView(mQrCode, qrParams);
        addView(text, textParams);
        if (!bandOnTop) {
            addView(band, bandParams);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getQrCodeWidth() {
        return dp(QR_SIZE_DP);
    }

    public int getQrCodeHeight() {
        return dp(QR_SIZE_DP);
    }

    public void setQrCode(Bitmap bitmap) {
        mQrCode.setImageBitmap(bitmap);
    }

    /** Printed width in mm. */
    public float getLabelWidth() {
        return 75;
    }

    /** The label as shown; a label not laid out yet is laid out at its drawing width first. */
    public Bitmap drawQrCodeBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            measure(MeasureSpec.makeMeasureSpec(dp(DRAW_WIDTH_DP), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }
}
