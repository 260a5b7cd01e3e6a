/*
 * Callback contract: run plainly, or run passing a message string.
 */
package com.elnoro.bbone.view.activities;

public interface ActivityCallback {
    void run();
    void runWithMessage(String message);
}
