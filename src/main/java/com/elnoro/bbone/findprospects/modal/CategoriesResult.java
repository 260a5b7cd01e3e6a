/*
 * Holds the categories part of a JSON reply: a public and a private list of Category plus a
 * CategoriesMeta, each read from the key in its @SerializedName. Only getters exist, so the values
 * come from JSON parsing.
 */
package com.elnoro.bbone.findprospects.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesResult {

    @Expose
    @SerializedName("public_categories")
    private List<Category> publicCategories;

    @Expose
    @SerializedName("private_categories")
    private List<Category> privateCategories;

    @Expose
    @SerializedName("meta")
    private CategoriesMeta meta;

    public List<Category> getPublicCategories() {
        return publicCategories;
    }

    public List<Category> getPrivateCategories() {
        return privateCategories;
    }

    public CategoriesMeta getMeta() {
        return meta;
    }
}
