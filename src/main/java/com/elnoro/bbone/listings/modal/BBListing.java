/*
 * Holds one listing as Gson decodes it from JSON, with each @SerializedName key mapping a server
 * field to a Java field. It can be passed between Android components as a Parcelable or written
 * with Java serialization. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two methods must change together, and a new field must go at
 * the same position in both. getAlternatePhones splits the single alternate-phone string into
 * separate numbers.
 */
package com.elnoro.bbone.listings.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BBListing implements Parcelable, Serializable {

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a BBListing from
     * a Parcel; createFromParcel hands off to the protected Parcel constructor.
     */
    public static final Creator<BBListing> CREATOR = new Creator<BBListing>() {
        @Override
        public BBListing createFromParcel(Parcel in) {
            return new BBListing(in);
        }

        @Override
        public BBListing[] newArray(int size) {
            return new BBListing[size];
        }
    };
    @SerializedName("id")
    public String id;
    @SerializedName("archivestatus")
    public int archiveStatus;
    @SerializedName("sf")
    public int sfFlag;
    @SerializedName("partnerid")
    public int partnerId;
    @SerializedName("listing_name")
    public String listingName;
    @SerializedName("website")
    public String website;
    @SerializedName("address")
    public List<String> addresses;
    @SerializedName("laddresstitle")
    public String addressTitle;
    @SerializedName("city")
    public String city;
    @SerializedName("groups")
    public String groups;
    @SerializedName("State")
    public String state;
    @SerializedName("primaryCategoryID")
    public String primaryCategoryId;
    @SerializedName("secondaryCategoryID")
    public String secondaryCategoryId;
    @SerializedName("zip")
    public String zip;
    @SerializedName("phone")
    public String phone;
    @SerializedName("alternatephonenumbers")
    public String alternatePhoneNumbers;
    @SerializedName("score")
    public String score;
    @SerializedName("score_color")
    public String scoreColor;
    @SerializedName("cscore")
    public String cScore;
    @SerializedName("ccolor")
    public String cColor;
    @SerializedName("opportunity")
    public String opportunity;
    @SerializedName("fav")
    public int favorite;
    @SerializedName("follow")
    public int follow;
    @SerializedName("geocode")
    public String geocode;
    @SerializedName("status")
    public int status;
    @SerializedName("listing_status")
    public int listingStatus;
    @SerializedName("listing_status_name")
    public String listingStatusName;
    @SerializedName("can_monitor")
    public String canMonitor;
    @SerializedName("monitoring_status")
    public String monitoringStatus;
    @SerializedName("monitor_time")
    public String monitorTime;
    @SerializedName("monitor_tz")
    public String monitorTimezone;
    @SerializedName("can_regenerate")
    public int canRegenerate;
    @SerializedName("can_edit")
    public int canEdit;
    @SerializedName("generate_status")
    public String generateStatus;

    /**
     * Gson and callers that build a listing by hand use this constructor; every field starts as
     * null or 0.
     */
    public BBListing() {

    }

    /**
     * The type and order of reads must match writeToParcel one for one. Reading a string where an
     * int was written, or swapping two reads, shifts every later field and corrupts the object.
     */
    protected BBListing(Parcel in) {
        id = in.readString();
        archiveStatus = in.readInt();
        sfFlag = in.readInt();
        partnerId = in.readInt();
        listingName = in.readString();
        website = in.readString();
        // Pairs with writeStringList in writeToParcel and always builds an ArrayList, whatever
        // List type was written.
        addresses = in.createStringArrayList();
        addressTitle = in.readString();
        city = in.readString();
        groups = in.readString();
        state = in.readString();
        primaryCategoryId = in.readString();
        secondaryCategoryId = in.readString();
        zip = in.readString();
        phone = in.readString();
        alternatePhoneNumbers = in.readString();
        score = in.readString();
        scoreColor = in.readString();
        cScore = in.readString();
        cColor = in.readString();
        opportunity = in.readString();
        favorite = in.readInt();
        follow = in.readInt();
        geocode = in.readString();
        status = in.readInt();
        listingStatus = in.readInt();
        listingStatusName = in.readString();
        canMonitor = in.readString();
        monitoringStatus = in.readString();
        monitorTime = in.readString();
        monitorTimezone = in.readString();
        canRegenerate = in.readInt();
        canEdit = in.readInt();
        generateStatus = in.readString();
    }

    public ArrayList<String> getAlternatePhones() {
        ArrayList<String> phones = new ArrayList<>();
        if (alternatePhoneNumbers != null) {
            // Numbers are separated by '@' or '^' characters.
            StringTokenizer tokenizer = new StringTokenizer(alternatePhoneNumbers, "@^");
            while (tokenizer.hasMoreTokens()) {
                phones.add(tokenizer.nextToken());
            }
        }
        return phones;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. flags is not used
     * here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(archiveStatus);
        dest.writeInt(sfFlag);
        dest.writeInt(partnerId);
        dest.writeString(listingName);
        dest.writeString(website);
        dest.writeStringList(addresses);
        dest.writeString(addressTitle);
        dest.writeString(city);
        dest.writeString(groups);
        dest.writeString(state);
        dest.writeString(primaryCategoryId);
        dest.writeString(secondaryCategoryId);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeString(alternatePhoneNumbers);
        dest.writeString(score);
        dest.writeString(scoreColor);
        dest.writeString(cScore);
        dest.writeString(cColor);
        dest.writeString(opportunity);
        dest.writeInt(favorite);
        dest.writeInt(follow);
        dest.writeString(geocode);
        dest.writeInt(status);
        dest.writeInt(listingStatus);
        dest.writeString(listingStatusName);
        dest.writeString(canMonitor);
        dest.writeString(monitoringStatus);
        dest.writeString(monitorTime);
        dest.writeString(monitorTimezone);
        dest.writeInt(canRegenerate);
        dest.writeInt(canEdit);
        dest.writeString(generateStatus);
    }
}
