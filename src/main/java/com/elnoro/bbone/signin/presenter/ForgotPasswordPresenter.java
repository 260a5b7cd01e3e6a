/*
 * Passes a username to the reset request and turns the outcome into view callbacks. A response is
 * forwarded unchanged, and a Volley error becomes code 666 or 777.
 */
package com.elnoro.bbone.signin.presenter;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.signin.contract.ForgotPasswordView;
import com.elnoro.bbone.signin.request.ForgotPasswordRequest;

public class ForgotPasswordPresenter {

    private final ForgotPasswordView view;

    private final ForgotPasswordRequest model;

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        this.view = view;
        // The request gets this presenter so it can call back onResponse or onError.
        model = new ForgotPasswordRequest(this);
    }

    public void requestPasswordReset(String userName) {
        model.requestPasswordReset(userName);
    }

    public void onResponse(BaseResponse response) {
        view.onForgotPasswordResponse(response);
    }

    /**
     * A null error, a timeout or no connection gives 666; every other error, network or not, gives
     * 777.
     */
    public void onError(VolleyError error) {
        if(error == null || (error != null && error instanceof TimeoutError)
                || error instanceof NoConnectionError) {
            view.showError(666);
        } else if(error instanceof NetworkError) {
            view.showError(777);
        } else {
            view.showError(777);
        }
    }
}
