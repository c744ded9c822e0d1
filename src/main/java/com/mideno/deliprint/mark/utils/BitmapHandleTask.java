/*
 * Prepares a picture for a thermal print head off the main thread: scales it by scaleX/scaleY,
 * then makes it black and white, by a plain threshold in text mode or by Floyd-Steinberg
 * dithering in image mode. The result (or the failure) comes back to the callback on the main
 * thread.
 */
package com.mideno.deliprint.mark.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

public class BitmapHandleTask extends AsyncTask<Void, Void, Bitmap> {
    private final Bitmap mSrc;
    private final float mScaleX;
    private final float mScaleY;
    private final boolean mModeText;
    private final Callback mCallback;

    public interface Callback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public BitmapHandleTask(Bitmap src, float scaleX, float scaleY, boolean isModeText, Callback callback) {
        mSrc = src;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mModeText = isModeText;
        mCallback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if (mSrc == null || mSrc.isRecycled() || mScaleX <= 0 || mScaleY <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(mScaleX, mScaleY);
        Bitmap scaled = Bitmap.createBitmap(mSrc, 0, 0, mSrc.getWidth(), mSrc.getHeight(), matrix, true);
        return mModeText ? BitmapFlex.convertToBMW(scaled, 128) : BitmapFlex.convertGreyImgByFloyd(scaled);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mCallback == null) {
            return;
        }
        if (bitmap != null) {
            mCallback.onSuccess(bitmap);
        } else {
            mCallback.onFail();
        }
    }
}
