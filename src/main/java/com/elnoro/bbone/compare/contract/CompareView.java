/*
 * Callbacks through which the compare presenter hands its screen either a loaded competitor list
 * or the request error.
 */
package com.elnoro.bbone.compare.contract;

import com.android.volley.VolleyError;
import com.elnoro.bbone.callbacks.ProgressView;
import com.elnoro.bbone.compare.modal.CompetitorListResult;

public interface CompareView extends ProgressView {
    void onDataBindComapreView(CompetitorListResult response);

    void onDataBindErrorView(VolleyError error);
}
