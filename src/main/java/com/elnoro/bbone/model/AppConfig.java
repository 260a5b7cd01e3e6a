/*
 * Holds the session and account data that Gson maps from the server, on top of BaseResponse's
 * status and message. The user type string decides the role: isSalesRep compares it with
 * "sales_rep", and getUserId, getUserName and useAlternateUserId all branch on that result. The
 * other members are plain accessors, and the "lt" field can be read through both getLoginToken and
 * getLocationToken.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Application constants like Customer name, salesTeamInfo, partner id.
 */

public class AppConfig extends BaseResponse implements Serializable {
    /**
     * BaseResponse is not Serializable, so Java serialization keeps only the fields declared here;
     * after deserialization, status and message come back as 0 and null.
     */
    @SerializedName("customer_id")
    private String customerId;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("customer_email")
    private String customerEmail;

    @SerializedName("customer_mobile")
    private String customerMobile;

    /**
     * salesrep_id feeds getUserId for sales reps and getAlternateUserId for every user.
     */
    @SerializedName("salesrep_id")
    private String salesrepId;

    @SerializedName("salesrep_email")
    private String salesrepEmail;

    /**
     * This is the name getUserName returns for a sales rep.
     */
    @SerializedName("salesrep_name")
    private String salesrepName;

    @SerializedName("partner_id")
    private String partnerId;

    @SerializedName("listing_id")
    private String listingId;

    /**
     * Read by both getLocationToken and getLoginToken, so both always return the same value.
     */
    @SerializedName("lt")
    private String loginToken;

    @SerializedName("bblt")
    private String bbLoginToken;

    @SerializedName("apns_device_token")
    private String apnsDeviceToken;

    @SerializedName("language_code")
    private String languageCode;
    @SerializedName("smb_user_type")
    private String smbUserType;
    /**
     * Kept as the raw string the server sends, not parsed into a boolean.
     */
    @SerializedName("is_licence_agreement")
    private String isLicenceAgreement;
    @SerializedName("terms_and_conditions_url")
    private String termsAndConditionsUrl;
    @SerializedName("licence_agreement_url")
    private String licenceAgreementUrl;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    /** The Bearer token of the Authorization header; stored, so the user stays logged in. */
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The "lt" value of requests: the login token. */
    public String getLocationToken() {
        return loginToken;
    }

    /** The logged-in user's own id: the sales rep's for a sales rep, else the customer's. */
    public String getUserId() {
        // Example: smbUserType "sales_rep" returns salesrepId; "customer", any other value or null
        // returns customerId.
        return isSalesRep() ? salesrepId : customerId;
    }

    /** The logged-in user's display name, chosen like getUserId. */
    public String getUserName() {
        return isSalesRep() ? salesrepName : customerName;
    }

    /** A customer acts under the id of their sales rep, as usage events report it. */
    public boolean useAlternateUserId() {
        // True exactly when isSalesRep is false, which includes a null user type.
        return !isSalesRep();
    }

    public String getAlternateUserId() {
        // Returns salesrepId for either role; only the role-based getters branch on the type.
        return salesrepId;
    }

    /** No login field turns the tab bar on, so every platform group (More included) is a page. */
    public boolean isTabBarEnabled() {
        return false;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setSalesrepEmail(String salesrepEmail) {
        this.salesrepEmail = salesrepEmail;
    }

    public void setSalesrepName(String salesrepName) {
        this.salesrepName = salesrepName;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setBbLoginToken(String bbLoginToken) {
        this.bbLoginToken = bbLoginToken;
    }

    public void setApnsDeviceToken(String apnsDeviceToken) {
        this.apnsDeviceToken = apnsDeviceToken;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setIsLicenceAgreement(String isLicenceAgreement) {
        this.isLicenceAgreement = isLicenceAgreement;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public void setLicenceAgreementUrl(String licenceAgreementUrl) {
        this.licenceAgreementUrl = licenceAgreementUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getSmbUserType() {
        return smbUserType;
    }

    /**
     * Changing the type at once changes what getUserId, getUserName and useAlternateUserId return,
     * since none of them caches the role.
     */
    public void setSmbUserType(String smbUserType) {
        this.smbUserType = smbUserType;
    }

    public void setSalesrepId(String salesrepId) {
        this.salesrepId = salesrepId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getSalesrepId() {
        return salesrepId;
    }

    public String getSalesrepEmail() {
        return salesrepEmail;
    }

    public String getSalesrepName() {
        return salesrepName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getListingId() {
        return listingId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getBbLoginToken() {
        return bbLoginToken;
    }

    public String getApnsDeviceToken() {
        return apnsDeviceToken;
    }

    public boolean isSalesRep() {
        // The constant-first equals makes a null type give false instead of throwing. The match is
        // exact and case-sensitive, so "Sales_Rep" counts as a customer.
        return "sales_rep".equals(smbUserType);
    }

    public String getIsLicenceAgreement() {
        return isLicenceAgreement;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public String getLicenceAgreementUrl() {
        return licenceAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
