package com.elnoro.bbone.listings.modal.detail;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailSection implements Serializable {

    /**
     * Defaults to an empty heading and an empty list rather than null.
     */
    public String heading = "";
    public ArrayList<FormField> items = new ArrayList<>();

}
