package com.elnoro.bbone.findprospects.callbacks;

public interface ToggleListener {

    /**
     * Receives the current loading state as true or false.
     */
    void setLoading(boolean isLoading);
}
