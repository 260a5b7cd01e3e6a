/*
 * Holds one category that Gson decodes and that can also be parcelled or serialized. Two
 * categories are equal when their ids match, whatever their name, status or synonyms; hashCode
 * returns the id, so it agrees with equals in hash-based collections.
 */
package com.elnoro.bbone.listings.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Parcelable, Serializable {

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("category_name")
    public String categoryName;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("synonyms")
    public List<String> synonyms;

    public Category() {
    }

    /**
     * Reads id, name, status and synonyms in the same order that writeToParcel writes them.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        categoryName = in.readString();
        status = in.readInt();
        synonyms = in.createStringArrayList();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it changes this category.
     */
    public List<String> getSynonyms() {
        return synonyms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(categoryName);
        dest.writeInt(status);
        dest.writeStringList(synonyms);
    }

    /**
     * Compares only ids, so categories 5/"Food" and 5/"Dining" are equal. For an argument that is
     * not a Category it falls back to Object identity, which is false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Category ? ((Category) o).getId() == id : super.equals(o);
    }

    /** Follows equals: the id alone. */
    @Override
    public int hashCode() {
        return id;
    }
}
