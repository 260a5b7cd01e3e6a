/*
 * Serializable wrapper for a list of strings; the list starts empty, not null.
 */
package com.elnoro.bbone.listings.modal.detail;

import java.io.Serializable;
import java.util.ArrayList;

public class StringList implements Serializable {

    public ArrayList<String> items = new ArrayList<>();

}
