/*
 * Analytics settings mapped by Gson: an enabled flag held as a long, and a key stored
 * Base64-encoded.
 */
package com.elnoro.bbone.model;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Analytics sdk key and enable.
 */

public class AnalyticsConfig implements Serializable {

    @Expose
    @SerializedName("enabled")
    private long enabled;

    public long getEnabled() {
        return enabled;
    }

    @Expose
    @SerializedName("key")
    private String key;

    public String getKey() {
        // Decodes on every call and builds the string with the platform default charset; malformed
        // Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.decode(key, Base64.NO_WRAP));
    }
}
