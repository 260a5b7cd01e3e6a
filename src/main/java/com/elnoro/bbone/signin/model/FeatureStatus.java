package com.elnoro.bbone.signin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Flag pair read from one features_status element. A key the element lacks leaves its flag false.
 */
public class FeatureStatus implements Serializable{

    @SerializedName("fp")
    private boolean findProspects;

    @SerializedName("add_listing_manual")
    private boolean addListingManual;

    public void setFindProspects(boolean findProspects) {
        this.findProspects = findProspects;
    }

    public boolean getAddListingManual() {
        return addListingManual;
    }

    public void setAddListingManual(boolean addListingManual) {
        this.addListingManual = addListingManual;
    }

    public boolean getFindProspects() {
        return findProspects;
    }
}
