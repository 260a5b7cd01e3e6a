/*
 * Holds the category list the server sends under the "insert" key, nested inside
 * CategoriesResponse; the list is null if that key is missing.
 */
package com.elnoro.bbone.listings.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryResult implements Serializable {

    @Expose
    @SerializedName("insert")
    public List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
