package com.elnoro.bbone.findprospects.callbacks;

public interface ToggleListener {

    /**
     * Enables Reset while a selection exists and disables it when there is none.
     */
    void setResetEnabled(boolean enabled);
}
