/*
 * Login screen callbacks: progress display, plus success or a coded error with its message.
 */
package com.elnoro.bbone.signin.contract;

import com.elnoro.bbone.callbacks.ProgressView;

public interface LoginView extends ProgressView {

    public void onLoginSuccess();

    public void showLoginError(int errorCode, String message);
}
