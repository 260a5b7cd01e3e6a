/*
 * One term of a prediction, made of an offset and a text value, deserialized by Gson and parcelled
 * with the int first and the string second.
 */
package com.elnoro.bbone.findprospects.modal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Term implements Parcelable {
    public static final Parcelable.Creator<Term> CREATOR = new Parcelable.Creator() {
        public Term createFromParcel(Parcel source) {
            return new Term(source);
        }

        public Term[] newArray(int size) {
            return new Term[size];
        }
    };
    @Expose
    @SerializedName("offset")
    private int offset;
    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Reads offset before value to mirror writeToParcel; a mismatched order would misread both
     * fields.
     */
    protected Term(Parcel in) {
        offset = in.readInt();
        value = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeString(value);
    }
}
