/*
 * Shows the text that ScanActivity read from a code (extra "scan_result") when no cloud template
 * belongs to it.
 */
package com.mideno.deliprint.mark.view;

import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;

public class ScanResultActivity extends InitActivity {
    private TextView mTvResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    public void initView() {
        mTvResult = findViewById(R.id.tv_result);
    }

    @Override
    public void initData() {
        mTvResult.setText(getIntent().getStringExtra("scan_result"));
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
