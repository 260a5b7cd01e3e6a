/*
 * Gson fills both counts from "public_count" and "private_count". @Expose matters only for a Gson
 * set to require it, and a missing key leaves its count at 0.
 */
package com.elnoro.bbone.findprospects.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How many public and private categories the category results hold.
 */
public class CategoriesMeta {

    @Expose
    @SerializedName("public_count")
    private int publicCount;

    @Expose
    @SerializedName("private_count")
    private int privateCount;

    public int getPublicCount() {
        return publicCount;
    }

    public int getPrivateCount() {
        return privateCount;
    }
}
