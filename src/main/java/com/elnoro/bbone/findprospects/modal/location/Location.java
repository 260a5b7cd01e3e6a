/*
 * Holds one latitude and longitude pair, filled by Gson from "lat" and "lng" or through the
 * setters, and passed between components in a Parcel in lat-then-lng order. Both getter pairs read
 * the same two fields, so a value set through setLatitude is also what getLat returns.
 */
package com.elnoro.bbone.findprospects.modal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point as Places geometry gives it ({"lat", "lng"}); the device fix is copied in through the
 * latitude/longitude setters, which hold the same two values.
 */
public class Location implements Parcelable {

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lng")
    private double lng;

    /**
     * Both coordinates start at 0.0 until set.
     */
    public Location() {
    }

    protected Location(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Same value as getLat; the long-named pair and the short pair are interchangeable.
     */
    public double getLatitude() {
        return lat;
    }

    public void setLatitude(double latitude) {
        this.lat = latitude;
    }

    public double getLongitude() {
        return lng;
    }

    public void setLongitude(double longitude) {
        this.lng = longitude;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Latitude before longitude, the order the parcel constructor reads them.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
