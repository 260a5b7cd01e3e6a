/*
 * Setup screen callbacks: progress display, a coded error, or setup completion.
 */
package com.elnoro.bbone.signin.contract;

import com.elnoro.bbone.callbacks.ProgressView;

public interface SignInSetupView extends ProgressView {

    public void showError(int errorCode);

    public void onSetupComplete();
}
