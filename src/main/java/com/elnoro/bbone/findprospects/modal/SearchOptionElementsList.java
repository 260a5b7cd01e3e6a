/*
 * Carries one group of selectable search elements between Android components as a Parcelable: a
 * multi-select flag, a title, a subtitle, a hint and a list of SearchOptionElement. Setters fill
 * the fields and writeToParcel writes them. The Parcel constructor rebuilds them and must read in
 * the same order: flag, title, subtitle, hint, elements.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchOptionElementsList implements Parcelable {

    private boolean multiSelect;
    private String title;
    private String subtitle;
    private String hint;
    private ArrayList<SearchOptionElement> elements;

    public SearchOptionElementsList() {
    }

    protected SearchOptionElementsList(Parcel in) {
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        multiSelect = in.readByte() != 0;
        title = in.readString();
        subtitle = in.readString();
        hint = in.readString();
        // A null elements list written by writeTypedList comes back as null, not as an empty list.
        elements = in.createTypedArrayList(SearchOptionElement.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(hint);
        dest.writeTypedList(elements);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchOptionElementsList> CREATOR = new Creator<SearchOptionElementsList>() {
        @Override
        public SearchOptionElementsList createFromParcel(Parcel in) {
            return new SearchOptionElementsList(in);
        }

        @Override
        public SearchOptionElementsList[] newArray(int size) {
            return new SearchOptionElementsList[size];
        }
    };

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public ArrayList<SearchOptionElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<SearchOptionElement> elements) {
        this.elements = elements;
    }
}
