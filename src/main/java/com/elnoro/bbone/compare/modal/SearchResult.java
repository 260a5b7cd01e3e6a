/*
 * Gson model of one search hit, holding its phone, name, address and website from single-letter
 * JSON keys.
 */
package com.elnoro.bbone.compare.modal;

import com.google.gson.annotations.SerializedName;

public class SearchResult {
    @SerializedName("a")
    public String phone;
    @SerializedName("c")
    public String name;
    @SerializedName("b")
    public Address address;
    @SerializedName("d")
    public String website;


}
