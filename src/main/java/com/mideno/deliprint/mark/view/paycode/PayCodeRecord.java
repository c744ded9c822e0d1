/*
 * A saved pay code label: its design (type and template name), the pay QR text, the name the user
 * gave it and when it was saved. Kept as a list in SPUtil under "SP_PAY_CODE"; check marks it for
 * deletion in the record screen.
 */
package com.mideno.deliprint.mark.view.paycode;

import java.io.Serializable;

public class PayCodeRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int type;
    private final String templateName;
    private final String code;
    private final String label;
    private final long time;
    private boolean check;

    public PayCodeRecord(int type, String templateName, String code, String label, long time) {
        this.type = type;
        this.templateName = templateName;
        this.code = code;
        this.label = label;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    /** The template's name. */
    public String getName() {
        return templateName;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public long getTime() {
        return time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
