/*
 * Holds one QR code content string through a getter and setter; it is null until set.
 */
package com.mideno.deliprint.mark.model;

public class ImgQrcode {
    String qrcode_content;

    public String getQrcode_content() {
        return qrcode_content;
    }

    public void setQrcode_content(String qrcode_content) {
        this.qrcode_content = qrcode_content;
    }
}
