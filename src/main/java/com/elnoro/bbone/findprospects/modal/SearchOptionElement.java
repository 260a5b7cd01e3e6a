/*
 * Serves as an element chosen inside a search option. FPDataStore keeps the selected element and
 * reads its radius through getRadius, which returns 0 when no element is selected. The key,
 * contents, radius, selected flag and label travel through a parcel in declaration order. toString
 * returns the label, so any code that prints the element shows the label.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One element of a search option, holding its content entries, its radius value and its label.
 */
public class SearchOptionElement implements Parcelable {
    private String key;

    private ArrayList<SearchOptionElementContent> contents;

    private int radiusValue;

    /**
     * Only set and parcelled in this class; no getter exposes it.
     */
    private boolean selected;
    private String label;


    public SearchOptionElement() {
    }

    protected SearchOptionElement(Parcel in) {
        key = in.readString();
        // contents is rebuilt with SearchOptionElementContent.CREATOR; a null list written by
        // writeTypedList reads back as null.
        contents = in.createTypedArrayList(SearchOptionElementContent.CREATOR);
        radiusValue = in.readInt();
        selected = in.readByte() != 0;
        label = in.readString();
    }

    public static final Creator<SearchOptionElement> CREATOR = new Creator<SearchOptionElement>() {
        @Override
        public SearchOptionElement createFromParcel(Parcel in) {
            return new SearchOptionElement(in);
        }

        @Override
        public SearchOptionElement[] newArray(int size) {
            return new SearchOptionElement[size];
        }
    };

    /**
     * Returns the list itself rather than a copy, so edits made through it change this element.
     */
    public ArrayList<SearchOptionElementContent> getContents() {
        return contents;
    }

    public void setContents(ArrayList<SearchOptionElementContent> contents) {
        this.contents = contents;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRadiusValue() {
        return radiusValue;
    }

    public void setRadiusValue(int radiusValue) {
        this.radiusValue = radiusValue;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeTypedList(contents);
        dest.writeInt(radiusValue);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(label);
    }

    // Returns the label field.
    @Override
    public String toString() {
        return getLabel();
    }
}
