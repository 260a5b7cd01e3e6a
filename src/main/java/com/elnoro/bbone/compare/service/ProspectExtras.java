/*
 * Holds a fixed list of five keyword strings, built once when the class loads, and a string
 * constant naming an add action.
 */
package com.elnoro.bbone.compare.service;

import com.elnoro.bbone.util.Reserved;

import java.util.ArrayList;

public class ProspectExtras extends Reserved {
    public static final ArrayList<String> keywords = buildKeywords();
    public static String addProscept = "com.elnoro.bbone.listings.view.add_proscept";

    /**
     * Returns a new list on each call; the shared keywords field holds the one built at class
     * load.
     */
    public static ArrayList<String> buildKeywords() {
        ArrayList<String> list = new ArrayList<>();
        list.add("co-op");
        list.add("GOOGLE_ADWORDS");
        list.add("title_tag_optimization");
        list.add("meta_description_optimization");
        list.add("nap_error_rate");
        return list;
    }
}
