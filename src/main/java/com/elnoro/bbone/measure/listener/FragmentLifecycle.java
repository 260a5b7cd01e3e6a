/*
 * Callbacks a paged screen calls when its page is hidden or shown.
 */
package com.elnoro.bbone.measure.listener;

public interface FragmentLifecycle {
    void onPauseFragment();
    void onResumeFragment();
}
