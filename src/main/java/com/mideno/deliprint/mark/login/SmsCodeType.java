/*
 * Lists the allowed SMS code purpose strings as a StringDef, each equal to its own constant name,
 * so lint can flag annotated String values outside this set.
 */
package com.mideno.deliprint.mark.login;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped at compile time and is not visible at runtime.
 */
@StringDef({
        SmsCodeType.SMS_UPDATE_MOBILEPHONE_CODE,
        SmsCodeType.SMS_LOGIN_USER_CODE,
        SmsCodeType.SMS_REGISTER_USER_CODE,
        SmsCodeType.SMS_RESET_PASSWORD_CODE,
        SmsCodeType.SMS_UPDATE_MAIL_CODE
})
@Retention(RetentionPolicy.SOURCE)
public @interface SmsCodeType {
    /**
     * 修改手机号
     */
    String SMS_UPDATE_MOBILEPHONE_CODE = "SMS_UPDATE_MOBILEPHONE_CODE";

    /**
     * 验证码登录
     */
    String SMS_LOGIN_USER_CODE = "SMS_LOGIN_USER_CODE";

    /**
     * 验证码注册
     */
    String SMS_REGISTER_USER_CODE = "SMS_REGISTER_USER_CODE";

    /**
     * 忘记密码后修改密码
     */
    String SMS_RESET_PASSWORD_CODE = "SMS_RESET_PASSWORD_CODE";

    /**
     * 更换邮箱
     */
    String SMS_UPDATE_MAIL_CODE = "SMS_UPDATE_MAIL_CODE";
}
