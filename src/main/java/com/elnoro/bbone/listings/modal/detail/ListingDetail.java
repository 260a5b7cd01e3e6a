/*
 * Response holding a listing's detail: its category ids, address fields, enable flags, keywords,
 * contact summary and partner fields, each in its own serializable type.
 */
package com.elnoro.bbone.listings.modal.detail;

import com.elnoro.bbone.model.BaseResponse;

import java.io.Serializable;

public class ListingDetail extends BaseResponse implements Serializable {

    public String primaryCategoryId;
    public String secondaryCategoryId;
    public DetailItemList addressFields;
    public DetailFlags enableStatus;
    public StringList keywords;
    public DetailSummary contactInfo;
    public DetailSection partnerFields;

}
