/*
 * Listings response as Gson decodes it: the count comes from "listingscount" and the BBListing
 * entries from the "listings" array.
 */
package com.elnoro.bbone.listings.modal;

import com.elnoro.bbone.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListingsResponse extends BaseResponse {

    @SerializedName("listingscount")
    public int count;

    @SerializedName("listings")
    public List<BBListing> listings;

}
