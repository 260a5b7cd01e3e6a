/*
 * Holds up to three address lines, filled by Gson from the line1 to line3 keys or passed between
 * components in a Parcel, and renders them as one comma-joined string that toString also returns.
 * The parcel constructor reads the lines in the same order writeToParcel writes them, so the two
 * must change together.
 */
package com.elnoro.bbone.compare.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Up to three address lines of a competitor or a search result.
 */
public class Address implements Parcelable {

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;
    @SerializedName("line3")
    private String line3;

    public Address() {
    }

    /**
     * Reads line1, line2 and line3 in exactly the order writeToParcel writes them; reordering
     * either side would put each value into the wrong line.
     */
    protected Address(Parcel in) {
        line1 = in.readString();
        line2 = in.readString();
        line3 = in.readString();
    }

    /**
     * Sets only the first line; lines two and three keep what they held, which is null on a new
     * Address.
     */
    public void setAddressLine(String line) {
        line1 = line;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    /**
     * The non-empty lines joined by ", ".
     */
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        // Example: lines "A", "" and "C" give "A, C". A null or empty line adds neither text nor
        // separator, and the separator is only added once something is already in the builder, so
        // no leading comma appears. All three empty gives the empty string.
        for (String line : new String[]{line1, line2, line3}) {
            if (!TextUtils.isEmpty(line)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Request bodies carry the address as its text.
     */
    @Override
    public String toString() {
        return getFullAddress();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(line3);
    }
}
