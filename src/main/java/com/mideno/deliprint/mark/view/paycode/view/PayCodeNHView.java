/*
 * Pay code label: Agricultural Bank of China pay code.
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeNHView extends BasePayCodeView {
    public PayCodeNHView(Context context) {
        super(context, R.color.pay_code_abc, R.string.pay_code_abc_title, R.string.pay_code_caption_abc, true);
    }
}
