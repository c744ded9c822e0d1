/*
 * Pay code label: plain pay code, style 1 (band above the code).
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeBDView1 extends BasePayCodeView {
    public PayCodeBDView1(Context context) {
        super(context, R.color.pay_code_plain, R.string.pay_code_plain_title, R.string.pay_code_caption_plain, true);
    }
}
