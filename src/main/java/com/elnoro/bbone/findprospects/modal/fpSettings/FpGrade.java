/*
 * A Parcelable with no fields: writeToParcel writes nothing and the creator builds a blank
 * instance without reading, so a parcel round trip always yields an empty object.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the settings' "fp_grade" list. The app reads none of its values, so it carries
 * none through a Parcel.
 */
public class FpGrade implements Parcelable {

    public static final Creator<FpGrade> CREATOR = new Creator<FpGrade>() {
        @Override
        public FpGrade createFromParcel(Parcel in) {
            // Reads nothing, matching the empty writeToParcel; reading here would shift the values
            // that follow in a shared parcel.
            return new FpGrade();
        }

        @Override
        public FpGrade[] newArray(int size) {
            return new FpGrade[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
