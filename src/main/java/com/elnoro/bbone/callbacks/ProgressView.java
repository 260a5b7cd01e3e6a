/*
 * Declares paired callbacks to show and hide a progress indicator.
 */
package com.elnoro.bbone.callbacks;

public interface ProgressView {

    public void showProgress();
    public void hideProgress();
}
