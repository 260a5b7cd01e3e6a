/*
 * Outer geometry filter of a search query. Gson writes its single NearSphere under "$nearSphere",
 * and parcelling hands off to NearSphere's own Parcelable code.
 */
package com.elnoro.bbone.findprospects.modal.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Geometry implements Parcelable {
    public static final Parcelable.Creator<Geometry> CREATOR = new Parcelable.Creator() {
        public Geometry createFromParcel(Parcel source) {
            return new Geometry(source);
        }

        public Geometry[] newArray(int size) {
            return new Geometry[size];
        }
    };
    @SerializedName("$nearSphere")
    private NearSphere nearSphere;

    public Geometry() {

    }

    /**
     * Passes NearSphere's class loader so the nested object can be recreated; a null nearSphere
     * written by writeParcelable comes back as null.
     */
    protected Geometry(Parcel in) {
        nearSphere = in.readParcelable(NearSphere.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nearSphere, flags);
    }

    public int describeContents() {
        return 0;
    }

    public void setNearSphere(NearSphere nearSphere) {
        this.nearSphere = nearSphere;
    }
}
