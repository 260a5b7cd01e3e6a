package com.elnoro.bbone.callbacks;

public interface FilterListener {

    /**
     * All five values arrive in one call, so implementers must read every flag each time.
     */
    public void onFiltersChanged(boolean nameChanged,
                                 boolean addressChanged,
                                 int sort,
                                 boolean hasEdit,
                                 boolean canRegenerate);
}
