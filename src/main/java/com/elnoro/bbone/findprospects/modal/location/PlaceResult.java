/*
 * Gson-mapped body of a place-details result, carrying the address component list and the geometry
 * that holds the location; each stays null when the JSON lacks it.
 */
package com.elnoro.bbone.findprospects.modal.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaceResult {
    @Expose
    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;
    @Expose
    @SerializedName("geometry")
    private PlaceGeometry geometry;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public PlaceGeometry getGeometry() {
        return geometry;
    }

}
