/*
 * Pay code label: Bestpay pay code.
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeYZFView extends BasePayCodeView {
    /**
     * Bestpay brand colour, title and caption, with the band above the QR code because the last
     * argument is true.
     */
    public PayCodeYZFView(Context context) {
        super(context, R.color.pay_code_bestpay, R.string.pay_code_bestpay_title, R.string.pay_code_caption_bestpay, true);
    }
}
