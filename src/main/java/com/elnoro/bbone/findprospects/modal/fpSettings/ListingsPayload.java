/*
 * Pairs a ListingsMeta with the list of ProspectListing it describes, read from the JSON keys meta
 * and listings.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListingsPayload {

    @Expose
    @SerializedName("meta")
    private ListingsMeta meta;

    @Expose
    @SerializedName("listings")
    private List<ProspectListing> listings = new ArrayList<>();

    public List<ProspectListing> getListings() {
        return listings;
    }

    public void setListings(List<ProspectListing> listings) {
        this.listings = listings;
    }

    public ListingsMeta getMeta() {
        return meta;
    }

    public void setMeta(ListingsMeta meta) {
        this.meta = meta;
    }

}
