/*
 * A BaseResponse that carries the integrations block under the camel-case key "integrationData";
 * the field is null when the response leaves it out.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *   Sync data like appsee and crashlytics.
 */

public class IntegrationsResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("integrationData")
    private IntegratedData integrationData;

    public IntegratedData getIntegrationData() {
        return integrationData;
    }
}
