/*
 * Names the kind of UI a search option uses and parcels itself as its ordinal. Reading indexes
 * values() with that int, so reordering or inserting constants changes which constant a parcel
 * restores.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

public enum MainElementUiType implements Parcelable{
    LOCATION_TYPE, CATEGORIES_TYPE, LIST_TYPE, TECHNOLOGIES_TYPE, GRADE_TYPE,KEYWORD_TYPE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MainElementUiType createFromParcel(Parcel source) {
            return MainElementUiType.values()[source.readInt()];
        }

        @Override
        public MainElementUiType[] newArray(int size) {
            return new MainElementUiType[size];
        }
    };
}
