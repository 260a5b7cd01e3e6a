/*
 * Describes one page of listing results from JSON: a status string, the total number of listings
 * found, how many this reply returned, the current page, a request timestamp as a double and a
 * processing time kept as a string.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListingsMeta {

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Only status, totalListingsFound and currentPage have getters. listingsReturned,
     * requestTimestamp and queryProcessedTime can be set or parsed but not read from outside.
     */
    @Expose
    @SerializedName("total_listings_found")
    private int totalListingsFound;

    @Expose
    @SerializedName("listings_returned")
    private int listingsReturned;

    @Expose
    @SerializedName("current_page")
    private int currentPage;

    @Expose
    @SerializedName("request_timestamp")
    private double requestTimestamp;

    @Expose
    @SerializedName("query_processed_time")
    private String queryProcessedTime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotalListingsFound() {
        return totalListingsFound;
    }

    public void setTotalListingsFound(int totalListingsFound) {
        this.totalListingsFound = totalListingsFound;
    }

    public void setListingsReturned(int listingsReturned) {
        this.listingsReturned = listingsReturned;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRequestTimestamp(double requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public void setQueryProcessedTime(String queryProcessedTime) {
        this.queryProcessedTime = queryProcessedTime;
    }

}
