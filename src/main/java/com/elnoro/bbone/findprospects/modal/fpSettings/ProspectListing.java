/*
 * Holds one business from a prospect search result, filled from JSON through the @SerializedName
 * keys or through the setters. It covers identity, address, contacts, sales volume, opportunity
 * score and grade, coordinates, and flags for whether the listing was added and whether it is a
 * customer. Two listings count as equal when their id strings match, so list lookups such as
 * contains or indexOf find a listing by id, not by object.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProspectListing {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("business_name")
    private String businessName;

    @Expose
    @SerializedName("yp_cid")
    private String ypCid;

    /**
     * Boxed, so an absent or null key leaves null, which is distinct from false. Callers of
     * getBbAdded must handle null.
     */
    @Expose
    @SerializedName("bb_added")
    private Boolean bbAdded;

    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("street_address")
    private String streetAddress;

    @Expose
    @SerializedName("locality")
    private String locality;

    @Expose
    @SerializedName("region")
    private String region;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    /**
     * phoneNumbers and listingSource start as empty lists. emails has no initializer and stays
     * null until it is set or parsed.
     */
    @Expose
    @SerializedName("phone_numbers")
    private List<String> phoneNumbers = new ArrayList<>();

    @Expose
    @SerializedName("emails")
    private List<String> emails;

    @Expose
    @SerializedName("sales_volume")
    private String salesVolume;

    @Expose
    @SerializedName("sales_volume_currency_symbol")
    private String salesVolumeCurrencySymbol;

    /**
     * Score and grade are kept as strings exactly as received, and no numeric parsing happens
     * here.
     */
    @Expose
    @SerializedName("opportunity_score")
    private String opportunityScore;

    @Expose
    @SerializedName("opportunity_grade")
    private String opportunityGrade;

    /**
     * Latitude and longitude are primitives, so a missing key leaves 0.0 rather than null.
     */
    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("listing_source")
    private List<String> listingSource = new ArrayList<>();

    /**
     * Boxed like bbAdded, so it is null when the key is absent or null.
     */
    @Expose
    @SerializedName("is_customer")
    private Boolean isCustomer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getBbAdded() {
        return bbAdded;
    }

    public void setBbAdded(Boolean bbAdded) {
        this.bbAdded = bbAdded;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public void setSalesVolumeCurrencySymbol(String salesVolumeCurrencySymbol) {
        this.salesVolumeCurrencySymbol = salesVolumeCurrencySymbol;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setYpCid(String ypCid) {
        this.ypCid = ypCid;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setOpportunityScore(String opportunityScore) {
        this.opportunityScore = opportunityScore;
    }

    public void setOpportunityGrade(String opportunityGrade) {
        this.opportunityGrade = opportunityGrade;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setListingSource(List<String> listingSource) {
        this.listingSource = listingSource;
    }

    public void setIsCustomer(Boolean isCustomer) {
        this.isCustomer = isCustomer;
    }

    @Override
    public boolean equals(Object obj) {
        boolean same;
        if (obj instanceof ProspectListing) {
            ProspectListing other = (ProspectListing) obj;
            // Compares ids with String.equals, so this listing's id must be non-null. Another
            // listing with a null id yields false, and two listings with equal ids are equal
            // whatever their other fields hold.
            same = getId().equals(other.getId());
        } else {
            // For any other object, including null, this falls back to Object identity. That gives
            // false, because an object that is not a ProspectListing cannot be this instance.
            same = super.equals(obj);
        }
        return same;
    }

}
