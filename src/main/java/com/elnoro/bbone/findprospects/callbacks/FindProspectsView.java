package com.elnoro.bbone.findprospects.callbacks;

import com.elnoro.bbone.findprospects.modal.SearchPaging;

/**
 * Adds messages, the add-to-list result and the selected count to the search options callbacks.
 */
public interface FindProspectsView extends SearchOptionsView{

    void showMessage(String message);

    void showAddToListResult(SearchPaging result);
    void showSelectedCount(int count);
}
