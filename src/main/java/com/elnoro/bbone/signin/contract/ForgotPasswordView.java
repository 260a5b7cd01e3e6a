/*
 * Callbacks for a password-reset screen: an error code or the server response.
 */
package com.elnoro.bbone.signin.contract;

import com.elnoro.bbone.model.BaseResponse;

public interface ForgotPasswordView {

    public void showError(int errorCode);

    public void onForgotPasswordResponse(BaseResponse response);
}
