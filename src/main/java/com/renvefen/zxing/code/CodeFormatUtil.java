/*
 * The editors keep a code format as the ordinal of zxing's BarcodeFormat (4 CODE_128, 5
 * DATA_MATRIX, 10 PDF_417, 11 QR_CODE …). These turn it back into a BarcodeFormat, falling back to
 * CODE_128 for 1D and QR_CODE for 2D when the number is not a format of that kind.
 */
package com.renvefen.zxing.code;

import com.google.zxing.BarcodeFormat;

public class CodeFormatUtil {
    public static BarcodeFormat barcodeFormat(int format) {
        BarcodeFormat barcodeFormat = valueOf(format);
        return barcodeFormat != null && BarcodeCodec.writer(barcodeFormat) != null ? barcodeFormat : BarcodeFormat.CODE_128;
    }

    public static BarcodeFormat qrCodeFormat(int format) {
        BarcodeFormat barcodeFormat = valueOf(format);
        return barcodeFormat == BarcodeFormat.AZTEC || barcodeFormat == BarcodeFormat.DATA_MATRIX
                || barcodeFormat == BarcodeFormat.PDF_417 ? barcodeFormat : BarcodeFormat.QR_CODE;
    }

    private static BarcodeFormat valueOf(int format) {
        BarcodeFormat[] formats = BarcodeFormat.values();
        return format >= 0 && format < formats.length ? formats[format] : null;
    }
}
