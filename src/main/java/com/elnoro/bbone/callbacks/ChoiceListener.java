package com.elnoro.bbone.callbacks;

import com.elnoro.bbone.listings.modal.ListingInfo;

/**
 * Reports the category choice and search text separately, so each can change alone.
 */
public interface ChoiceListener {

    public void onCategorySelected(ListingInfo category);

    public void onSearchChanged(String text);
}
