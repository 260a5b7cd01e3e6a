package com.elnoro.bbone.findprospects.modal.query;

import com.google.gson.annotations.SerializedName;

/**
 * Parameter block of a search request, filled only through setters and written by Gson under the
 * annotated keys. SearchRequest.populate sets the language name and code, the demo flag, the
 * listing source, the partner, the user and the country code. It leaves address, keyword, radius,
 * limit and page at their defaults until a caller sets them through getParams.
 */
public class SearchParams {
    /**
     * String and Address fields that are never set stay null, and Gson's default settings leave
     * them out of the JSON.
     */
    @SerializedName("lang_name")
    private String langName;

    @SerializedName("demo")
    private boolean demo;

    @SerializedName("lang")
    private String lang;

    @SerializedName("address")
    private Address address;

    @SerializedName("partner_id")
    private String partnerId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("listing_source")
    private String listingSource;

    @SerializedName("keyword")
    private String keyword;

    /**
     * A radius that is never set stays 0 and is still sent, since Gson writes primitive fields
     * whatever their value.
     */
    @SerializedName("radius")
    private int radius;

    /**
     * limit and page both start at 1, so a request that never sets them sends limit 1 and page 1
     * rather than 0.
     */
    @SerializedName("limit")
    private int limit = 1;

    @SerializedName("page")
    private int page = 1;


    public void setLangName(String langName) {
        this.langName = langName;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setListingSource(String listingSource) {
        this.listingSource = listingSource;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
