package com.elnoro.bbone.email.callback;

/**
 * Receives the outcome of an email report request as a display message.
 */
public interface EmailCallback {
    void onSuccess(String message);
    void onError(String message);
}
