/*
 * Proximity clause of a search query: Gson writes the point geometry under "$geometry" and the
 * distance limit under "$maxDistance". Parcelling writes the nested SubGeometry first and the
 * double second, and the Parcel constructor reads them back in that same order.
 */
package com.elnoro.bbone.findprospects.modal.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NearSphere implements Parcelable {
    public static final Parcelable.Creator<NearSphere> CREATOR = new Parcelable.Creator() {
        public NearSphere createFromParcel(Parcel source) {
            return new NearSphere(source);
        }

        public NearSphere[] newArray(int size) {
            return new NearSphere[size];
        }
    };
    @SerializedName("$geometry")
    private SubGeometry geometry;
    /**
     * Stays 0 when never set, and Gson still writes that 0 because primitive fields are always
     * serialized.
     */
    @SerializedName("$maxDistance")
    private double maxDistance;

    public NearSphere() {

    }

    /**
     * Passes SubGeometry's class loader so the nested Parcelable can be rebuilt.
     */
    protected NearSphere(Parcel in) {
        geometry = in.readParcelable(SubGeometry.class.getClassLoader());
        maxDistance = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(geometry, flags);
        dest.writeDouble(maxDistance);
    }

    public int describeContents() {
        return 0;
    }

    public void setMaxDistance(double maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setGeometry(SubGeometry geometry) {
        this.geometry = geometry;
    }
}
