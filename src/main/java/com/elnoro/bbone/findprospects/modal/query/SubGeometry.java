/*
 * Point geometry inside a NearSphere clause, made of a type string and a coordinate list that Gson
 * writes under "type" and "coordinates". For parcelling, the list goes out as its size followed by
 * each value as a double. The Parcel constructor rebuilds it by reading that count and then that
 * many doubles; for example, two coordinates are written as the int 2 followed by two doubles.
 */
package com.elnoro.bbone.findprospects.modal.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubGeometry implements Parcelable {
    public static final Parcelable.Creator<SubGeometry> CREATOR = new Parcelable.Creator() {
        public SubGeometry createFromParcel(Parcel source) {
            return new SubGeometry(source);
        }

        public SubGeometry[] newArray(int size) {
            return new SubGeometry[size];
        }
    };
    @SerializedName("type")
    private String type;

    @SerializedName("coordinates")
    private List<Double> coordinates = new ArrayList<>();


    public SubGeometry() {

    }

    /**
     * Appends to the field's initial empty list, which works because field initializers run before
     * the constructor body.
     */
    protected SubGeometry(Parcel in) {
        type = in.readString();
        int listSize = in.readInt();
        for (int i = 0; i < listSize; i++) {
            double coordinate = in.readDouble();
            coordinates.add(coordinate);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(coordinates.size());
        for (int i = 0; i < coordinates.size(); i++) {
            dest.writeDouble(coordinates.get(i));
        }
    }
}
