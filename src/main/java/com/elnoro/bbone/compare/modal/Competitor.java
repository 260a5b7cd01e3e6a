/*
 * Carries one compare-list row: id, name, score with its colour, address, website, city, state,
 * zip and phone. It is filled by Gson from the matching JSON keys or field by field through the
 * setters, and it is passed between components in a Parcel. The parcel constructor reads the ten
 * values in exactly the order writeToParcel writes them, so adding, removing or reordering a field
 * means changing both methods together.
 */
package com.elnoro.bbone.compare.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the compare list: entry 0 is the business itself, the others its competitors.
 */
public class Competitor implements Parcelable {

    /**
     * The platform uses this creator to rebuild a Competitor from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<Competitor> CREATOR = new Creator<Competitor>() {
        @Override
        public Competitor createFromParcel(Parcel in) {
            return new Competitor(in);
        }

        @Override
        public Competitor[] newArray(int size) {
            return new Competitor[size];
        }
    };
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("score")
    private String score;
    @SerializedName("score_color")
    private String scoreColor;
    @SerializedName("address")
    private Address address;
    @SerializedName("website")
    private String website;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zip")
    private String zip;
    @SerializedName("phone")
    private String phone;

    public Competitor() {
    }

    /**
     * Read order is id, name, score, scoreColor, address, website, city, state, zip, phone, one
     * for one with writeToParcel.
     */
    protected Competitor(Parcel in) {
        id = in.readString();
        name = in.readString();
        score = in.readString();
        scoreColor = in.readString();
        // The address is a nested Parcelable, so Address's class loader is passed to find its
        // creator. A null address written by writeParcelable comes back as null.
        address = in.readParcelable(Address.class.getClassLoader());
        website = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        phone = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The business name sent when adding a competitor.
     */
    public String getBusiness() {
        // Returns the same name field as getName; no separate business value is stored.
        return name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreColor() {
        return scoreColor;
    }

    public void setScoreColor(String scoreColor) {
        this.scoreColor = scoreColor;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * The street is the first line of the address.
     */
    public void setStreet(String street) {
        // Replaces any existing address with a new one whose first line is the street, so lines
        // two and three of a previous address are dropped.
        address = new Address();
        address.setAddressLine(street);
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(score);
        dest.writeString(scoreColor);
        // The flags are passed on so the nested address is written in the same write mode as this
        // object.
        dest.writeParcelable(address, flags);
        dest.writeString(website);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(phone);
    }
}
