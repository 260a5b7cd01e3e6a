package com.elnoro.bbone.listings.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A prospect as entered on the add/edit screen, sent to the create or edit request and handed
 * back to the prospect list as a Parcelable.
 */
public class Prospect implements Parcelable {

    public static final Creator<Prospect> CREATOR = new Creator<Prospect>() {
        @Override
        public Prospect createFromParcel(Parcel in) {
            return new Prospect(in);
        }

        @Override
        public Prospect[] newArray(int size) {
            return new Prospect[size];
        }
    };

    public String id;
    public String listingId;
    public String name;
    public String business;
    public String address;
    public String city;
    public String state;
    public String zip;
    public String phone;
    public String website;
    public String firstName;
    public String customerName;
    public String customerTitle;
    public String customerPhone;
    public String customerMobile;
    public String email;
    public String primaryCategoryId;
    public String secondaryCategoryId;
    public List<String> alternatePhones = new ArrayList<>();
    public List<String> keywords = new ArrayList<>();

    public Prospect() {
    }

    protected Prospect(Parcel in) {
        id = in.readString();
        listingId = in.readString();
        name = in.readString();
        business = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        phone = in.readString();
        website = in.readString();
        firstName = in.readString();
        customerName = in.readString();
        customerTitle = in.readString();
        customerPhone = in.readString();
        customerMobile = in.readString();
        email = in.readString();
        primaryCategoryId = in.readString();
        secondaryCategoryId = in.readString();
        alternatePhones = in.createStringArrayList();
        keywords = in.createStringArrayList();
    }

    /**
     * The alternate phones in the "@^" separated form that BBListing.getAlternatePhones splits.
     */
    public String getAlternatePhoneNumbers() {
        return TextUtils.join("@^", alternatePhones);
    }

    public String getKeywords() {
        return TextUtils.join(",", keywords);
    }

    /**
     * The chosen primary and secondary category ids, leaving out the ones not set.
     */
    public JSONArray getCategoryIds() {
        JSONArray ids = new JSONArray();
        if (!TextUtils.isEmpty(primaryCategoryId)) {
            ids.put(primaryCategoryId);
        }
        if (!TextUtils.isEmpty(secondaryCategoryId)) {
            ids.put(secondaryCategoryId);
        }
        return ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(listingId);
        dest.writeString(name);
        dest.writeString(business);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(firstName);
        dest.writeString(customerName);
        dest.writeString(customerTitle);
        dest.writeString(customerPhone);
        dest.writeString(customerMobile);
        dest.writeString(email);
        dest.writeString(primaryCategoryId);
        dest.writeString(secondaryCategoryId);
        dest.writeStringList(alternatePhones);
        dest.writeStringList(keywords);
    }
}
