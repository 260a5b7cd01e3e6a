/*
 * Runs the post-login setup chain and logout. Each step's result arrives in handleResponse under
 * its RequestTag, which stores the result and starts the next step. The steps run as user
 * settings, platforms, integrated services, prospect categories and then FP settings, ending in
 * setupView.onSetupComplete. An error from any step goes to handleError and starts no further
 * step. Logout clears local data on a worker thread and then returns to the sign-in screen through
 * a handler.
 */
package com.elnoro.bbone.signin.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.callbacks.SignInNavigator;
import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.model.IntegrationsResponse;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.IntegrationsCallback;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.findprospects.network.FindProspectsInteractor;
import com.elnoro.bbone.utils.DataStore;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.listings.modal.CategoriesResponse;
import com.elnoro.bbone.signin.contract.SignInSetupView;
import com.elnoro.bbone.signin.model.PlatformsResponse;
import com.elnoro.bbone.signin.model.SettingsResponse;
import com.elnoro.bbone.signin.request.PlatformsRequest;
import com.elnoro.bbone.signin.request.SettingsRequest;

import java.util.ArrayList;
import java.util.List;

public class SignInFlowPresenter {

    private static final String TAG = SignInFlowPresenter.class.getSimpleName();

    private SignInNavigator view;

    private DatabaseManager session;

    private SettingsRequest settingsModel;

    private IntegrationsCallback integratedServicesModel;

    private FindProspectsInteractor prospectsModel;

    private SignInSetupView setupView;

    private PlatformsRequest platformsModel;

    private List<RequestTag> settingsQueue = new ArrayList<>();

    /**
     * Navigator constructor: only view, settingsModel and session are set, so this instance
     * supports logout but not the setup chain.
     */
    public SignInFlowPresenter(SignInNavigator signInNavigateView) {
        view = signInNavigateView;
        settingsModel = new SettingsRequest(this);
        session = DatabaseManager.getInstance();
    }

    /**
     * Setup constructor: sets setupView and every request model the chain uses, but leaves view
     * unset, which logout's handler needs.
     */
    public SignInFlowPresenter(SignInSetupView setupView) {
        this.setupView = setupView;
        settingsModel = new SettingsRequest(this);
        platformsModel = new PlatformsRequest(this);
        integratedServicesModel = new IntegrationsCallback(this);
        prospectsModel = new FindProspectsInteractor(this);
        session = DatabaseManager.getInstance();
    }

    public void logout() {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                session.clearAllTables();
                // With this key removed, shouldShowLicenceAgreement falls back to its default of
                // true after the next login.
                BBOneApplication
                        .getPreferences()
                        .edit()
                        .remove("IS_LICENCE_AGREEMENT_ENABLED")
                        .commit();
                Message msg = logoutHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString(RequestTag.LOGOUT.name(), RequestTag.LOGOUT.name());
                msg.setData(b);
                logoutHandler.sendMessage(msg);
            }
        });

        th.start();
    }

    /**
     * Bound to the Looper of the creating thread, so moveToUserSingIn runs there only after the
     * tables are cleared.
     */
    private final Handler logoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String userAction = msg.getData()
                    .getString(RequestTag.LOGOUT.name());
            if (RequestTag.LOGOUT.name().equalsIgnoreCase(userAction)) {
                view.moveToUserSingIn();
            }
        }
    };

    /**
     * Starts the chain at the platforms step, skipping user settings.
     */
    public void requestSettings() {
        settingsQueue.clear();
        settingsQueue.add(RequestTag.PLATFORM_SETTINGS);
        platformsModel.fetchPlatforms();
    }

    /**
     * Starts the full chain with user settings.
     */
    public void downloadPrerequisites() {
        Logger.d(TAG, "downloadBBOnePrequestives.....");
        settingsModel.fetchUserSettings();
    }

    public void handleResponse(RequestTag requestTag, BaseResponse response) {
        UserSettings settings;
        PlatformsResponse platformsResponse;
        switch (requestTag) {
            case USER_SETTINGS:
                settings = ((SettingsResponse) response).getSettings();
                // Saving runs off the calling thread, and platforms are fetched only if the save
                // returns true; otherwise the chain stops here.
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if(session.saveUserSettings(settings)) {
                            platformsModel.fetchPlatforms();
                        }
                    }
                });
                th.start();
                break;
            case PLATFORM_SETTINGS:
                platformsResponse = (PlatformsResponse) response;
                SessionManager.getInstance().setPlatformSettings(platformsResponse.getPlatforms());
                integratedServicesModel.fetchIntegratedServices();
                break;
            case INTEGRATED_SERVICES:
                IntegrationsResponse resp = (IntegrationsResponse) response;
                DataStore.put("INTEGRATED_DATA", resp.getIntegrationData());
                SessionManager.getInstance().setIntegratedServicesLoaded(true);
                // When categories are already in the database the fetch is skipped: recursing with
                // a null response sends the next case straight to fetchFpSettings.
                if(!session.hasCategories()) {
                    prospectsModel.fetchCategories();
                } else {
                    handleResponse(RequestTag.PROSPECT_CATEGORIES, null);
                }
                break;

            case PROSPECT_CATEGORIES:
                final CategoriesResponse categoryResponse = (CategoriesResponse) response;
                if(categoryResponse != null) {
                    // As with user settings, FP settings are fetched only after a successful save
                    // on a worker thread.
                    Thread catTh = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (session.saveCategoriesResponse(categoryResponse)) {
                                settingsModel.fetchFpSettings();
                            }
                        }
                    });

                    catTh.start();
                } else {
                    settingsModel.fetchFpSettings();
                }
                break;

            case FP_SETTINGS:
                FPSettingsResponse resposne = (FPSettingsResponse) response;
                SessionManager.getInstance().setFpSettings(resposne);
                // This is the last step, so the settings are stored for the session before the
                // view is told setup is complete.
                setupView.onSetupComplete();
                break;

            default:
                break;

        }
    }

    /**
     * The tag is ignored, and each step's error code is passed to the view as is.
     */
    public void handleError(RequestTag requestTag, int error) {
        setupView.showError(error);
    }

}
