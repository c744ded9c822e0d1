/*
 * One spreadsheet column chosen for the label: its name, how it is drawn (1 barcode, 2 QR code,
 * anything else text) and its cell values, one per row. Passed back to the editor in the
 * "excel" result list.
 */
package com.mideno.deliprint.mark.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExcelColData implements Parcelable {
    private int type;
    private String name;
    private List<String> data = new ArrayList<>();

    public ExcelColData(int type, String name, List<String> data) {
        this.type = type;
        this.name = name;
        this.data = data;
    }

    protected ExcelColData(Parcel in) {
        type = in.readInt();
        name = in.readString();
        data = in.createStringArrayList();
    }

    public static final Creator<ExcelColData> CREATOR = new Creator<ExcelColData>() {
        @Override
        public ExcelColData createFromParcel(Parcel in) {
            return new ExcelColData(in);
        }

        @Override
        public ExcelColData[] newArray(int size) {
            return new ExcelColData[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<String> getData() {
        return data;
    }

    /** The value of row i, or "" past the last row. */
    public String getData(int i) {
        return data != null && i < data.size() ? data.get(i) : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeStringList(data);
    }
}
