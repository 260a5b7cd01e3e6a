/*
 * Feeds radius choices to a spinner using the platform's simple spinner row, which ArrayAdapter
 * fills with each element's toString. It also keeps a chosen radius that is set only through the
 * constructor and the setter, not from the spinner's own selection.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elnoro.bbone.findprospects.modal.SearchOptionElement;

import java.util.ArrayList;

/**
 * Spinner rows for the radius choices, each shown by its label, and the radius currently chosen.
 */
public class RadiusAdapter extends ArrayAdapter<SearchOptionElement> {

    private SearchOptionElement selectedRadius;

    public RadiusAdapter(Context context, ArrayList<SearchOptionElement> radiusOptions, SearchOptionElement selectedRadius) {
        super(context, android.R.layout.simple_spinner_item, radiusOptions);
        this.selectedRadius = selectedRadius;
    }

    public SearchOptionElement getSelectedRadius() {
        return selectedRadius;
    }

    public void setSelectedRadius(SearchOptionElement selectedRadius) {
        this.selectedRadius = selectedRadius;
    }
}
