/*
 * Holds a category id and name that Gson reads from JSON through the Expose and SerializedName
 * mappings, and passes the pair between Android components as a Parcelable. The parcel holds the
 * id and then the name, and the Parcel constructor reads them back in that order.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {

    @Expose
    @SerializedName("category_id")
    private int categoryId;

    @Expose
    @SerializedName("category_name")
    private String categoryName;


    protected Category(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Any Category with the same id matches, with the boxed id compared against this int.
     * Otherwise it falls back to Object identity, so a non-Category object is equal only if it is
     * this very object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Category) {
            Category category = (Category) obj;
            if (category.getCategoryId().equals(this.categoryId))
                return true;
        }

        return super.equals(obj);
    }
}
