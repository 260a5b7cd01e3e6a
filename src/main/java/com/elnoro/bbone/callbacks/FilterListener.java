/*
 * Declares one callback that receives a page's display state as four flags and a page number.
 */
package com.elnoro.bbone.callbacks;

public interface FilterListener {

    public void onPageStateChanged(boolean showTitle,
                                   boolean hasContent,
                                   int page,
                                   boolean hasEdit,
                                   boolean canRefresh);
}
