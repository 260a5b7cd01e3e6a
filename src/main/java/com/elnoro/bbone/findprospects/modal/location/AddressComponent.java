/*
 * Gson-mapped entry of a place result's address list, holding a long name, a short name and type
 * tags, returned as deserialized with no checks.
 */
package com.elnoro.bbone.findprospects.modal.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressComponent {
    @SerializedName("long_name")
    String longName;
    @SerializedName("short_name")
    String shortName;
    @SerializedName("types")
    List<String> types;

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
