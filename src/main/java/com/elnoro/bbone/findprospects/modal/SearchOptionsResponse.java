/*
 * Holds a primary and a secondary list of SearchOption and passes them between Android components
 * as a Parcelable. writeToParcel writes options before secondaryOptions, and the Parcel
 * constructor reads them back in that order. Swapping the order on either side would put each list
 * in the other's field.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchOptionsResponse implements Parcelable {

    private List<SearchOption> options;
    private List<SearchOption> secondaryOptions;

    public SearchOptionsResponse() {
    }


    protected SearchOptionsResponse(Parcel in) {
        // Each list is rebuilt with SearchOption.CREATOR, so SearchOption must write and read its
        // own fields in matching order. A list written as null returns as null.
        options = in.createTypedArrayList(SearchOption.CREATOR);
        secondaryOptions = in.createTypedArrayList(SearchOption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(options);
        dest.writeTypedList(secondaryOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchOptionsResponse> CREATOR = new Creator<SearchOptionsResponse>() {
        @Override
        public SearchOptionsResponse createFromParcel(Parcel in) {
            return new SearchOptionsResponse(in);
        }

        @Override
        public SearchOptionsResponse[] newArray(int size) {
            return new SearchOptionsResponse[size];
        }
    };

    public void setOptions(List<SearchOption> options) {
        this.options = options;
    }

    public void setSecondaryOptions(List<SearchOption> options) {
        this.secondaryOptions = options;
    }

    public List<SearchOption> getOptions() {
        return options;
    }

    public List<SearchOption> getSecondaryOptions() {
        return secondaryOptions;
    }
}
