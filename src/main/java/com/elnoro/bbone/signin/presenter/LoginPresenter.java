/*
 * Drives login: authenticate hands the credentials to the login request and shows progress, and
 * the request reports back through onLoginSuccess or onLoginFailure. Success saves the returned
 * profile to the database on a worker thread, then posts a message to a handler so the view's
 * onLoginSuccess runs on the thread that created the presenter. Failures become error codes 999,
 * 666 or 777 for the view. The remaining queries read the cached profile or the saved settings.
 */
package com.elnoro.bbone.signin.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.signin.contract.LoginView;
import com.elnoro.bbone.signin.request.LoginRequest;

public class LoginPresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private final LoginView view;

    private final LoginRequest model;

    /**
     * Starts as the profile saved in the database and is replaced on login success; getUserName,
     * hasCompletedSetup and shouldShowLicenceAgreement assume it is not null.
     */
    private AppConfig userProfile;

    public LoginPresenter(LoginView viewSource) {
        view = viewSource;
        model = new LoginRequest(this);
        userProfile = DatabaseManager.getInstance().loadLocationSettings();
    }

    public void authenticate(String userName, String password) {
        Logger.d(TAG, "authenticateLogin.....called" + this);
        model.login(userName, password);
        view.showProgress();
    }

    public void onLoginSuccess(final AppConfig profile) {
        Logger.d(TAG, "loginSuccess...." + profile);
        userProfile = profile;
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.d(TAG, "Runnable...." + String.valueOf(profile));
                DatabaseManager.getInstance().saveLocationSettings(profile);
                Message msg = loginHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString(RequestTag.LOGIN.name(), RequestTag.LOGIN.name());
                msg.setData(b);
                loginHandler.sendMessage(msg);
            }
        });

        th.start();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the presenter; that thread must have one, such as the main thread.
     */
    private final Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String userAction = msg.getData()
                    .getString(RequestTag.LOGIN.name());
            if (RequestTag.LOGIN.name().equalsIgnoreCase(userAction)) {
                view.onLoginSuccess();
            }
        }
    };

    /**
     * A non-null response takes precedence over the error: 401 and 400 show its message under 999,
     * and other status codes call nothing on the view. Without a response, an auth failure gives
     * 999 with a local message, a network or no-connection error gives 666, any other error gives
     * 777, and no error at all gives 666.
     */
    public void onLoginFailure(AppConfig resposne,
                               VolleyError error) {
        Logger.d(TAG, "loginFailure...." + resposne);
        if (resposne != null) {
            if (resposne.getStatusCode() == 401) {
                view.showLoginError(999, resposne.getMessage());
            } else if(resposne.getStatusCode() == 400) {
                view.showLoginError(999, resposne.getMessage());
            }
        } else if(error != null){
            if (error instanceof AuthFailureError) {
                view.showLoginError(999, BBOneApplication
                        .getInstance().getString(R.string.invalid_username_pwd_combination));
            } else if(error instanceof NetworkError || error instanceof NoConnectionError) {
                view.showLoginError(666, null);
            } else {
                view.showLoginError(777, null);
            }
        } else {
            view.showLoginError(666, null);
        }
    }

    public boolean isLoggedIn() {
        AppConfig config = DatabaseManager.getInstance().loadLocationSettings();
        // Read fresh from the database rather than from userProfile; logged in means a saved
        // profile that carries an access token.
        return config != null && config.getAccessToken() != null;
    }

    public String getUserName() {
        return userProfile.getUserName();
    }

    public boolean hasCompletedSetup() {
        return userProfile.isSalesRep();
    }

    /**
     * The preference defaults to true when absent, and logout removes it. In that state the result
     * rests on the profile flag being "0" and the user name being non-empty.
     */
    public boolean shouldShowLicenceAgreement() {
        return BBOneApplication
                .getPreferences()
                .getBoolean("IS_LICENCE_AGREEMENT_ENABLED", true)
                && userProfile.getIsLicenceAgreement().equals("0") && !TextUtils.isEmpty(userProfile.getUserName());
    }
}
