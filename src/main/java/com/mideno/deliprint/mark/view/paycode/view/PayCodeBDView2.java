/*
 * Pay code label: plain pay code, style 2 (band below the code).
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeBDView2 extends BasePayCodeView {
    public PayCodeBDView2(Context context) {
        super(context, R.color.pay_code_plain, R.string.pay_code_plain_title, R.string.pay_code_caption_plain, false);
    }
}
