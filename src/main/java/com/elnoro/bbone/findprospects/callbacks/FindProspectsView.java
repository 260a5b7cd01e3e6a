package com.elnoro.bbone.findprospects.callbacks;

import com.elnoro.bbone.findprospects.modal.SearchPaging;

/**
 * Adds messages, filter display and tab selection to the search options callbacks.
 */
public interface FindProspectsView extends SearchOptionsView{

    void showMessage(String message);

    void showFilter(SearchPaging filterType);
    void selectTab(int pos);
}
