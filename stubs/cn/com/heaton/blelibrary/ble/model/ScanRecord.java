/*
 * Stand-in for the Android-BLE (cn.com.heaton) library's ScanRecord: the advertisement bytes of a
 * scan hit split into their AD structures (length, type, data), with the local name and the
 * manufacturer data read out.
 */
package cn.com.heaton.blelibrary.ble.model;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits advertisement bytes into length, type and data structures; a zero length or one running
 * past the end stops parsing, the last name structure wins, and manufacturer data is keyed by its
 * first two bytes read little-endian.
 */
public class ScanRecord {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private final byte[] mBytes;
    private final String mDeviceName;
    private final SparseArray<byte[]> mManufacturerData;

    private ScanRecord(byte[] bytes, String deviceName, SparseArray<byte[]> manufacturerData) {
        mBytes = bytes;
        mDeviceName = deviceName;
        mManufacturerData = manufacturerData;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        String name = null;
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0 || pos + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, pos + 1, pos + length);
            if (type == TYPE_SHORT_NAME || type == TYPE_COMPLETE_NAME) {
                name = new String(data, StandardCharsets.UTF_8);
            } else if (type == TYPE_MANUFACTURER_DATA && data.length >= 2) {
                int id = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                manufacturerData.put(id, Arrays.copyOfRange(data, 2, data.length));
            }
            pos += length;
        }
        return new ScanRecord(scanRecord, name, manufacturerData);
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return mManufacturerData;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
