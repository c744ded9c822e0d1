/*
 * Pay code label: Alipay pay code.
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeZFBView extends BasePayCodeView {
    /**
     * Alipay brand colour, title and caption, with the band above the QR code because the last
     * argument is true.
     */
    public PayCodeZFBView(Context context) {
        super(context, R.color.pay_code_alipay, R.string.pay_code_alipay_title, R.string.pay_code_caption_alipay, true);
    }
}
