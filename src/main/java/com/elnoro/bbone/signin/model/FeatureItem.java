/*
 * Gson-mapped entry inside a FeatureGroup, holding a type string and a fragment string, both left
 * null when their keys are absent.
 */
package com.elnoro.bbone.signin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureItem implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("fragment")
    private String fragment;

    public String getType() {
        return type;
    }

    public String getFragment() {
        return fragment;
    }
}
