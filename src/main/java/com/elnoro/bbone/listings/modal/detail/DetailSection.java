package com.elnoro.bbone.listings.modal.detail;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailSection implements Serializable {

    /**
     * Defaults to an empty name and an empty list rather than null.
     */
    public String name = "";
    public ArrayList<FormField> fields = new ArrayList<>();

}
