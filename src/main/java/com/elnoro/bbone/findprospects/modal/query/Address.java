/*
 * Address part of a search's parameters, filled through setters, written by Gson inside
 * SearchParams and passable between Android components as a Parcelable. Its state is five strings,
 * and the country code is the only one with a setter but no getter. The Parcel constructor and
 * writeToParcel share one order: country code, region, locality, district, street.
 */
package com.elnoro.bbone.findprospects.modal.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator() {
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("locality")
    private String locality;
    private String district;
    private String street;

    /**
     * Leaves every field null; a null string is still parcelled and is read back as null.
     */
    public Address() {

    }

    protected Address(Parcel in) {
        countryCode = in.readString();
        region = in.readString();
        locality = in.readString();
        district = in.readString();
        street = in.readString();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(region);
        dest.writeString(locality);
        dest.writeString(district);
        dest.writeString(street);
    }
}
