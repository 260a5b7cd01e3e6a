/*
 * One autocomplete suggestion, filled by Gson from JSON and carried between Android components as
 * a Parcelable. Its matched substrings and terms are Parcelables too, so they are written and read
 * as typed lists. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: description, id, matched substrings, place id, reference, terms, types.
 */
package com.elnoro.bbone.findprospects.modal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Prediction implements Parcelable {
    public static final Parcelable.Creator<Prediction> CREATOR = new Parcelable.Creator() {
        public Prediction createFromParcel(Parcel source) {
            return new Prediction(source);
        }

        public Prediction[] newArray(int size) {
            return new Prediction[size];
        }
    };
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("matched_substrings")
    private List<MatchedSubstring> matchedSubstrings = new ArrayList<MatchedSubstring>();
    @Expose
    @SerializedName("place_id")
    private String placeId;
    @Expose
    @SerializedName("reference")
    private String reference;
    @Expose
    @SerializedName("terms")
    private List<Term> terms = new ArrayList<Term>();
    @Expose
    @SerializedName("types")
    private List<String> types = new ArrayList<String>();


    public Prediction(Parcel in) {
        description = in.readString();
        id = in.readString();
        // Rebuilds each entry through MatchedSubstring's CREATOR, reading back the list that
        // writeTypedList wrote in writeToParcel.
        matchedSubstrings = in.createTypedArrayList(MatchedSubstring.CREATOR);
        placeId = in.readString();
        reference = in.readString();
        terms = in.createTypedArrayList(Term.CREATOR);
        types = in.createStringArrayList();
    }

    /**
     * Leaves every string null and the three lists empty until setDescription is called or Gson
     * fills them.
     */
    public Prediction() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(id);
        dest.writeTypedList(matchedSubstrings);
        dest.writeString(placeId);
        dest.writeString(reference);
        dest.writeTypedList(terms);
        dest.writeStringList(types);
    }
}
