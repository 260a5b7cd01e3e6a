/*
 * Holds one selectable search entry with display text, limits, flags and nested child items, and
 * sorts by name ignoring case. It parcels every field, with children written recursively through
 * the same CREATOR, and reads them back in write order.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchItem implements Parcelable, Comparable {
    String key;
    /**
     * selected and expanded are public, so they can be set without setters; they are the first two
     * bytes of the parcel.
     */
    public boolean selected;
    public boolean expanded;
    private String title;
    private int sortOrder;
    private String name;
    private String description;
    private String url;
    private String imageUrl;
    private boolean enabled;
    private boolean required;
    private int minCount;
    private int maxCount;
    private int rank;
    private String hint;
    private String defaultValue;
    private String placeholder;
    private ArrayList<SearchItem> children;
    private String label;
    private String code;
    private String category;
    private String unit;
    private boolean hidden;
    private String footer;
    private String notes;


    /**
     * Leaves every field at its default: null strings and lists, zero counts and false flags.
     */
    public SearchItem() {

    }

    protected SearchItem(Parcel in) {
        selected = in.readByte() != 0;
        expanded = in.readByte() != 0;
        key = in.readString();
        title = in.readString();
        sortOrder = in.readInt();
        name = in.readString();
        description = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        enabled = in.readByte() != 0;
        required = in.readByte() != 0;
        minCount = in.readInt();
        maxCount = in.readInt();
        rank = in.readInt();
        hint = in.readString();
        defaultValue = in.readString();
        placeholder = in.readString();
        // Nested items are rebuilt with this class's CREATOR, so the tree is restored at any
        // depth.
        children = in.createTypedArrayList(SearchItem.CREATOR);
        label = in.readString();
        code = in.readString();
        category = in.readString();
        unit = in.readString();
        hidden = in.readByte() != 0;
        footer = in.readString();
        notes = in.readString();
    }

    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel in) {
            return new SearchItem(in);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };

    @Override
    public int compareTo(Object another) {
        return compareByName((SearchItem) another);
    }

    /**
     * Both names are lowercased before comparing, so "apple" sorts before "Banana" because 'a' <
     * 'b'. A null name on either side throws NullPointerException.
     */
    public int compareByName(SearchItem another) {
        return getName().toLowerCase().compareTo(another.getName().toLowerCase());
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field: key comes after the two
        // flags, not first as declared.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeString(key);
        dest.writeString(title);
        dest.writeInt(sortOrder);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeInt(minCount);
        dest.writeInt(maxCount);
        dest.writeInt(rank);
        dest.writeString(hint);
        dest.writeString(defaultValue);
        dest.writeString(placeholder);
        // writeTypedList records a null children list so that it reads back as null.
        dest.writeTypedList(children);
        dest.writeString(label);
        dest.writeString(code);
        dest.writeString(category);
        dest.writeString(unit);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeString(footer);
        dest.writeString(notes);
    }
}
