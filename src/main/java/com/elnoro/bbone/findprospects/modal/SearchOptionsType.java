/*
 * Names the kinds of search option and passes one through a Parcel as its ordinal. writeToParcel
 * writes ordinal() and CREATOR indexes values() with the int it reads back, so LOCATION_TITLE
 * travels as 4.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

public enum SearchOptionsType implements Parcelable {

    SALES_VOLUME_TITLE,
    BRAND_TITLE,
    KEYWORD_TITLE,
    CATEGORIES_TITLE,
    LOCATION_TITLE,

    MOBILE_WEBSITE_PRESENCE_TITLE,
    SOCIAL_MEDIA_PRESENCE_TITLE,
    CONTENT_ANALYSIS_TITLE,
    SEO_ANALYSIS_TITLE,
    SMO_ANALYSIS_TITLE,
    REPUTATION_ANALYSIS_TITLE,
    SEARCH_ENGINE_INDEXING_TITLE,
    LOCAL_BUSINESS_PRESENCE_TITLE,
    PAY_PER_CLICK_PRESENCE_TITLE,
    WEBSITE_PRESENCE_TITLE,
    RESPONSIVE_DESIGN_TITLE,
    SEM_TITLE,
    GRADE_TITLE,
    TECHNOLOGIES_TITLE,
    COMMERCE_TITLE;

    public static final Creator CREATOR = new Creator() {

        @Override
        public SearchOptionsType createFromParcel(Parcel source) {
            // Reordering or inserting constants changes which constant a written int maps to. An
            // int outside 0 to 19 throws ArrayIndexOutOfBoundsException.
            return SearchOptionsType.values()[source.readInt()];
        }

        @Override
        public SearchOptionsType[] newArray(int size) {
            return new SearchOptionsType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
