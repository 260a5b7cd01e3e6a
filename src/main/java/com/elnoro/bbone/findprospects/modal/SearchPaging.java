package com.elnoro.bbone.findprospects.modal;

import com.elnoro.bbone.model.BaseResponse;

/**
 * The add-to-list reply: status, message, and how many listings were added and how many failed;
 * both counts stay 0 until their setters are called.
 */
public class SearchPaging extends BaseResponse {

    private int listingsAdded;
    private int listingsFailed;

    public void setListingsAdded(int listingsAdded) {
        this.listingsAdded = listingsAdded;
    }

    public void setListingsFailed(int listingsFailed) {
        this.listingsFailed = listingsFailed;
    }
}
