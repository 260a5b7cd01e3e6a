/*
 * Extends BaseResponse with a label, a name and a priority. The name can be set and read back; the
 * label and priority can only be set.
 */
package com.elnoro.bbone.listings.modal;

import com.elnoro.bbone.model.BaseResponse;

public class ListingInfo extends BaseResponse {

    private String label;
    private String name;
    private int priority;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
