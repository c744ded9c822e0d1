/*
 * 1D barcode codec of the editors: formatContents makes text encodable in a format (digits only,
 * padded and completed with the check digit for EAN/UPC, even length for ITF, "0" for empty), and
 * encode gives the bar modules (true = black) of zxing's writer for that format, without quiet
 * zone.
 */
package com.renvefen.zxing.code;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;

public class BarcodeCodec {
    static OneDimensionalCodeWriter writer(BarcodeFormat format) {
        switch (format) {
            case CODABAR:
                return new CodaBarWriter();
            case CODE_39:
                return new Code39Writer();
            case CODE_93:
                return new Code93Writer();
            case CODE_128:
                return new Code128Writer();
            case EAN_8:
                return new EAN8Writer();
            case EAN_13:
                return new EAN13Writer();
            case ITF:
                return new ITFWriter();
            case UPC_A:
                return new EAN13Writer();
            case UPC_E:
                return new UPCEWriter();
            default:
                return null;
        }
    }

    public String formatContents(String contents, BarcodeFormat format) {
        if (contents == null || contents.isEmpty()) contents = "0";
        switch (format) {
            case EAN_8:
                return withCheckDigit(digits(contents), 7);
            case EAN_13:
                return withCheckDigit(digits(contents), 12);
            case UPC_A:
                return withCheckDigit(digits(contents), 11);
            case ITF:
                String itf = digits(contents);
                return itf.length() % 2 == 0 ? itf : "0" + itf;
            case UPC_E:
                // Number system 0 or 1 and six data digits; the writer appends the check digit.
                String upce = digits(contents);
                if (upce.matches("[01][0-9]{6,7}")) return upce.substring(0, 7);
                if (upce.length() > 6) upce = upce.substring(0, 6);
                return "0" + "000000".substring(upce.length()) + upce;
            default:
                return contents;
        }
    }

    public boolean[] encode(String contents, BarcodeFormat format) {
        OneDimensionalCodeWriter writer = writer(format);
        if (writer == null) {
            throw new IllegalArgumentException("Not a 1D format: " + format);
        }
        // UPC-A is EAN-13 with a leading 0.
        return writer.encode(format == BarcodeFormat.UPC_A ? "0" + contents : contents);
    }

    private static String digits(String contents) {
        String digits = contents.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? "0" : digits;
    }

    /**
     * Left-pads (or cuts) to length digits and appends the EAN/UPC check digit.
     */
    private static String withCheckDigit(String digits, int length) {
        StringBuilder sb = new StringBuilder(digits.length() > length ? digits.substring(0, length) : digits);
        while (sb.length() < length) sb.insert(0, '0');
        int sum = 0;
        for (int i = length - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (sb.charAt(i) - '0') * weight;
        }
        return sb.append((10 - sum % 10) % 10).toString();
    }
}
