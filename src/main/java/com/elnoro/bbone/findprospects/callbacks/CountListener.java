package com.elnoro.bbone.findprospects.callbacks;

/**
 * Receives the position of each search option row that is tapped.
 */
public interface CountListener {
    void onOptionClicked(int position);
}
