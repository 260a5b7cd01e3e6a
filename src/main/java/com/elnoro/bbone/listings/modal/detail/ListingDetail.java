package com.elnoro.bbone.listings.modal.detail;

import com.elnoro.bbone.model.BaseResponse;

import java.io.Serializable;

/**
 * Nested objects stay null until assigned, because nothing here creates them.
 */
public class ListingDetail extends BaseResponse implements Serializable {

    public String title;
    public String subtitle;
    public DetailItemList items;
    public DetailFlags flags;
    public StringList tags;
    public DetailSummary summary;
    public DetailSection section;

}
