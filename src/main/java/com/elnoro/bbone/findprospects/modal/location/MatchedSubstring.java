/*
 * One matched span of a prediction, given as a length and an offset, read by Gson and passed
 * between Android components as a Parcelable.
 */
package com.elnoro.bbone.findprospects.modal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchedSubstring implements Parcelable {
    public static final Parcelable.Creator<MatchedSubstring> CREATOR = new Parcelable.Creator() {
        public MatchedSubstring createFromParcel(Parcel source) {
            return new MatchedSubstring(source);
        }

        public MatchedSubstring[] newArray(int size) {
            return new MatchedSubstring[size];
        }
    };
    @Expose
    @SerializedName("length")
    private int length;
    @Expose
    @SerializedName("offset")
    private int offset;

    /**
     * Reads length and then offset, the same order writeToParcel writes them, because swapping
     * either side would silently exchange the two ints.
     */
    protected MatchedSubstring(Parcel in) {
        length = in.readInt();
        offset = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(length);
        dest.writeInt(offset);
    }
}
