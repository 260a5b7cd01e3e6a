/*
 * Handles licence acceptance between a network callback and an activity. The constructor links a
 * LicenceAgreementCallback to this presenter, and loadFeatures sends through it.
 * acceptLicenceAgreement marks the licence as accepted in the app settings and preferences, then
 * resumes the view; showMessage forwards a message to the view, or a generic one when it is empty.
 */
package com.elnoro.bbone.features;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.LicenceAgreementCallback;
import com.elnoro.bbone.view.activities.ActivityCallback;

public class LicenceAgreementPresenter {

    private final LicenceAgreementCallback featureLoader;
    private final ActivityCallback view;

    public LicenceAgreementPresenter(ActivityCallback view) {
        this.featureLoader = new LicenceAgreementCallback(this);
        this.view = view;
    }

    public void loadFeatures() {
        featureLoader.sendLicenceAgreement();
    }

    public void acceptLicenceAgreement() {

        AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();
        // Sets the accepted flag to "1" on the loaded settings object.
        appConfig.setIsLicenceAgreement("1");
        SharedPreferences sp = BBOneApplication.getPreferences();
        // commit writes the preference synchronously, so the flag is stored before the view runs.
        sp.edit().putBoolean("IS_LICENCE_AGREEMENT_ENABLED", false).commit();
        view.run();
    }


    public void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            view.runWithMessage(BBOneApplication.getInstance().getString(R.string.oops_msg));
        } else {
            view.runWithMessage(message);
        }
    }

}
