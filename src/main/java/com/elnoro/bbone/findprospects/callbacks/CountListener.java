package com.elnoro.bbone.findprospects.callbacks;

/**
 * Receives the new element count each time it changes.
 */
public interface CountListener {
    void onCountChanged(int newElementsCount);
}
