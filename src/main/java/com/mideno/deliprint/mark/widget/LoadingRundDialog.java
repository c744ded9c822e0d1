/*
 * Progress dialog of an upload: a bar and the percent done, set through setProgress(0..100).
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public class LoadingRundDialog extends BaseDialog {
    /**
     * Both views are set in initViews, which the BaseDialog constructor calls, so they exist
     * before setProgress can be called from outside.
     */
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    public LoadingRundDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_loading_rund;
    }

    @Override
    public void initViews() {
        mProgressBar = findViewById(R.id.pb_progress);
        mTvProgress = findViewById(R.id.tv_progress);
        // This runs inside super(), before this class's constructor body, so the dialog shows 0%
        // from the start.
        setProgress(0);
    }

    /**
     * The value is not range-checked here. It goes to the bar as given and into the text; for
     * example, 42 shows the uploading string followed by 42%.
     */
    public void setProgress(int percent) {
        mProgressBar.setProgress(percent);
        mTvProgress.setText(getContext().getString(R.string.uploading) + " " + percent + "%");
    }
}
