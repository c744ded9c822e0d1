/*
 * Pay code label: aggregated payment code (any wallet).
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeJHZFView extends BasePayCodeView {
    public PayCodeJHZFView(Context context) {
        super(context, R.color.pay_code_aggregate, R.string.pay_code_aggregate_title, R.string.pay_code_caption_aggregate, true);
    }
}
