/*
 * Gson model of a search reply: the list of hits, a status string and a message, read from
 * single-letter JSON keys; the hit list starts empty.
 */
package com.elnoro.bbone.compare.modal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse {

    @SerializedName("c")
    public List<SearchResult> items = new ArrayList<>();
    @SerializedName("a")
    public String status;
    @SerializedName("b")
    public String message;
}
