/*
 * Pay code label: WeChat pay code, style B (brand band below the code).
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;

import com.mideno.deliprint.mark.R;

public class PayCodeWeChatView1 extends BasePayCodeView {
    public PayCodeWeChatView1(Context context) {
        super(context, R.color.pay_code_wechat, R.string.pay_code_wechat_title, R.string.pay_code_caption_wechat, false);
    }
}
