/*
 * Holds the result of editing a prospect: a status code, a message and the edited listing. It can
 * be parcelled, and the Parcel constructor reads code, message and listing in the same order that
 * writeToParcel writes them.
 */
package com.elnoro.bbone.listings.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class EditProspectResponse implements Parcelable {

    public static final Creator<EditProspectResponse> CREATOR = new Creator<EditProspectResponse>() {
        @Override
        public EditProspectResponse createFromParcel(Parcel in) {
            return new EditProspectResponse(in);
        }

        @Override
        public EditProspectResponse[] newArray(int size) {
            return new EditProspectResponse[size];
        }
    };
    private int code;
    private String message;
    private BBListing listing;

    public EditProspectResponse() {
    }

    protected EditProspectResponse(Parcel in) {
        code = in.readInt();
        message = in.readString();
        // readParcelable uses BBListing's class loader to locate BBListing.CREATOR and rebuild the
        // nested listing. A listing written as null comes back as null.
        listing = in.readParcelable(BBListing.class.getClassLoader());
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BBListing getListing() {
        return listing;
    }

    public void setListing(BBListing listing) {
        this.listing = listing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // Writes the listing through its own writeToParcel and passes on the same flags.
        dest.writeParcelable(listing, flags);
    }
}
