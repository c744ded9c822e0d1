/*
 * Printer entry as shown in the device lists, holding a name, an address and an int status. The
 * CAPrinterDevice part is built with null values. Identity rests on address alone, which equals
 * and hashCode both use, so list lookups such as indexOf and contains match entries by address
 * whatever their name or status.
 */
package com.mideno.deliprint.mark.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.caysn.autoreplyprint.caprint.CAPrinterDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class LocalDevice extends CAPrinterDevice {

    private String name;
    private String address;
    private int status;

    /**
     * Starts with status UNKNOW.
     */
    public LocalDevice(String name, String address) {
        this(name, address, Status.UNKNOW);
    }

    public LocalDevice() {
        super(null, null, null);
    }

    public LocalDevice(String name, String address, int status) {
        super(null, null, null);
        this.name = name;
        this.address = address;
        this.status = status;
    }


    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // When compared with a String, equality means the String matches address.
        if (o instanceof String) return TextUtils.equals(address, (String) o);
        if (o == null || getClass() != o.getClass()) return false;
        LocalDevice that = (LocalDevice) o;
        // Name and status are ignored, so two entries with the same address are equal.
        return Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address);
    }

    @Override
    protected LocalDevice clone() {
        // The copy keeps name and address but starts as UNKNOW.
        return new LocalDevice(name, address);
    }

    /**
     * Plain int constants; the annotation is kept in source only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int CONNECT = 1;
        int ONLINE = 0;
        int UNKNOW = -1;
    }

    @NonNull
    @Override
    public String toString() {
        return "LocalDevice{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
