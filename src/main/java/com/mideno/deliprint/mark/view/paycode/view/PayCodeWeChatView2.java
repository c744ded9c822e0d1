/*
 * Pay code label: WeChat pay code, style A (brand band above the code).
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeWeChatView2 extends BasePayCodeView {
    public PayCodeWeChatView2(Context context) {
        super(context, R.color.pay_code_wechat, R.string.pay_code_wechat_title, R.string.pay_code_caption_wechat, true);
    }
}
