/*
 * Per-user settings mapped by Gson from the server: partner branding, region and country codes,
 * address form field definitions, feature status, support and priority lists, the fp preferences,
 * the fp country list and two integer settings. Each nested AddressField wraps one
 * AddressFieldDetail under the key "field", so a list entry looks like {"field": {"fieldname":
 * ..., "uitype": ...}}. Every member is a plain holder, and several accessor pairs are aliases
 * that read or write the same field.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

import com.elnoro.bbone.signin.model.FeatureStatus;

import java.io.Serializable;
import java.util.List;

/**
 * UserSettings details such as PartnerLogo, PartnerThemeColor, regionCode, countryCode, copyright.
 */

public class UserSettings implements Serializable {

    @SerializedName("partner_logo")
    private String partnerLogo;
    /**
     * Kept as the raw colour string; nothing here checks its format.
     */
    @SerializedName("partner_theme_color")
    private String partnerThemeColor;
    /**
     * regioncode and country_code are separate keys, and getRegionCode and getCountryCode return
     * them independently.
     */
    @SerializedName("regioncode")
    private String regionCode;
    @SerializedName("country_code")
    private String countryCode;
    /**
     * Entries keep the order of the JSON array Gson read them from.
     */
    @SerializedName("addressfields")
    private List<AddressField> addressFields;
    @SerializedName("copyright")
    private String copyright;
    @SerializedName("features_status")
    private List<FeatureStatus> featuresStatus;
    /**
     * support_type entries map to PriorityType, while priority_type entries map to
     * FeatureStatusItem; both types hold an id and a display name.
     */
    @SerializedName("support_type")
    private List<PriorityType> supportType;
    @SerializedName("priority_type")
    private List<FeatureStatusItem> priorityType;

    /**
     * Mapped from the exact key "fppreferrences"; getFpPreferences and getPreferenceItem both
     * return this same object.
     */
    @SerializedName("fppreferrences")
    private PreferenceItem fpPreferences;

    @SerializedName("fp_countries")
    private List<CountryItem> fpCountries;

    /**
     * Both int settings read as 0 when their key is missing from the JSON.
     */
    @SerializedName("event_sync_time")
    private int eventSyncTime;

    @SerializedName("listings_page_count")
    private int listingsPageCount;

    public void setEventSyncTime(int eventSyncTime) {
        this.eventSyncTime = eventSyncTime;
    }

    public void setListingsPageCount(int listingsPageCount) {
        this.listingsPageCount = listingsPageCount;
    }

    public PreferenceItem getFpPreferences() {
        return fpPreferences;
    }

    public PreferenceItem getPreferenceItem() {
        // Alias of getFpPreferences; both return the same instance, so a change made through one
        // is seen through the other.
        return fpPreferences;
    }

    public void setFpPreferences(PreferenceItem fpPreferences) {
        this.fpPreferences = fpPreferences;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public String getPartnerThemeColor() {
        return partnerThemeColor;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public void setPartnerThemeColor(String partnerThemeColor) {
        this.partnerThemeColor = partnerThemeColor;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<AddressField> getAddressFields() {
        return addressFields;
    }

    public void setAddressFields(List<AddressField> addressFields) {
        this.addressFields = addressFields;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setFeaturesStatus(List<FeatureStatus> featuresStatus) {
        this.featuresStatus = featuresStatus;
    }

    public void setSupportType(List<PriorityType> supportType) {
        this.supportType = supportType;
    }

    public void setPriorityType(List<FeatureStatusItem> priorityType) {
        this.priorityType = priorityType;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<FeatureStatus> getFeaturesStatus() {
        return featuresStatus;
    }

    public List<PriorityType> getSupportType() {
        return supportType;
    }

    public List<FeatureStatusItem> getPriorityType() {
        return priorityType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public static class AddressField implements Serializable {

        /**
         * A missing "field" key leaves this null, and then getField and getDetail both return
         * null.
         */
        @SerializedName("field")
        private AddressFieldDetail field;

        public AddressFieldDetail getField() {
            return field;
        }

        public AddressFieldDetail getDetail() {
            // Alias of getField; setDetail and setField likewise write the same field.
            return field;
        }

        public void setDetail(AddressFieldDetail field) {
            this.field = field;
        }

        public void setField(AddressFieldDetail field) {
            this.field = field;
        }

        /**
         * One form field definition. Every attribute, including the character limit and the
         * required flag, is kept as the string that was sent, so the reader must parse any number
         * or flag.
         */
        public static class AddressFieldDetail implements Serializable {
            @SerializedName("fieldname")
            private String fieldName;
            @SerializedName("field_placeholder")
            private String fieldPlaceholder;
            @SerializedName("field_keyboard")
            private String fieldKeyboard;
            @SerializedName("field_requestparameter")
            private String fieldRequestParameter;
            @SerializedName("uitype")
            private String uiType;
            /**
             * Held as a string, so a value such as "40" must be converted with Integer.parseInt
             * first, which throws NumberFormatException on null or non-numeric text.
             */
            @SerializedName("maxcharacters")
            private String maxCharacters;
            @SerializedName("validate_required")
            private String validateRequired;
            @SerializedName("validate_msg")
            private String validateMsg;
            @SerializedName("search_field")
            private String searchField;

            public String getFieldName() {
                return fieldName;
            }

            public void setFieldName(String fieldName) {
                this.fieldName = fieldName;
            }

            public String getFieldPlaceholder() {
                return fieldPlaceholder;
            }

            public void setFieldPlaceholder(String fieldPlaceholder) {
                this.fieldPlaceholder = fieldPlaceholder;
            }

            public String getFieldKeyboard() {
                return fieldKeyboard;
            }

            public void setFieldKeyboard(String fieldKeyboard) {
                this.fieldKeyboard = fieldKeyboard;
            }

            public String getFieldRequestParameter() {
                return fieldRequestParameter;
            }

            public void setFieldRequestParameter(String fieldRequestParameter) {
                this.fieldRequestParameter = fieldRequestParameter;
            }

            public String getUiType() {
                return uiType;
            }

            public void setUiType(String uiType) {
                this.uiType = uiType;
            }

            public String getMaxCharacters() {
                return maxCharacters;
            }

            public void setMaxCharacters(String maxCharacters) {
                this.maxCharacters = maxCharacters;
            }

            public String getValidateRequired() {
                return validateRequired;
            }

            public void setValidateRequired(String validateRequired) {
                this.validateRequired = validateRequired;
            }

            public String getValidateMsg() {
                return validateMsg;
            }

            public void setValidateMsg(String validateMsg) {
                this.validateMsg = validateMsg;
            }

            public String getSearchField() {
                return searchField;
            }

            public void setSearchField(String searchField) {
                this.searchField = searchField;
            }
        }
    }

    public List<CountryItem> getFpCountries() {
        // Returns the mapped list itself, not a copy, or null when "fp_countries" is absent.
        return fpCountries;
    }

    public void setFpCountries(List<CountryItem> fpCountries) {
        this.fpCountries = fpCountries;
    }
}
