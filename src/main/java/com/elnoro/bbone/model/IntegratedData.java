/*
 * Groups two integration configs: "appsee" as an AnalyticsConfig with its encoded key, and
 * "crashlytics" as a FeatureFlags holding only an enabled flag. Either one is null when its key is
 * missing.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Integrated data such as appsee and crashlytics enable and key.
 */

public class IntegratedData implements Serializable {

    @Expose
    @SerializedName("appsee")
    private AnalyticsConfig appsee;

    public AnalyticsConfig getAppsee() {
        return appsee;
    }

    @Expose
    @SerializedName("crashlytics")
    private FeatureFlags crashlytics;

    public FeatureFlags getCrashlytics() {
        return crashlytics;
    }
}
