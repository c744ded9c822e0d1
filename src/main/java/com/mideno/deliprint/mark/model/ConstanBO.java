/*
 * Holds three strings with matching getters and setters; nothing is checked, and each stays null
 * until it is set.
 */
package com.mideno.deliprint.mark.model;

public class ConstanBO {
    /**用户协议*/
    String user_protocol;
    /**隐私政策*/
    String privacy;
    /**操作说明*/
    String operation_manual;

    /**
     * The fields are package-private, so inside this package the accessors are not the only way to
     * reach them.
     */
    public String getOperation_manual() {
        return operation_manual;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public void setOperation_manual(String operation_manual) {
        this.operation_manual = operation_manual;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setUser_protocol(String user_protocol) {
        this.user_protocol = user_protocol;
    }
}
