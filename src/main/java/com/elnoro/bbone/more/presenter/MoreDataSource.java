/*
 * Loads the user settings and the login data once, when constructed, through DatabaseManager, and
 * hands out those same objects afterwards, so later database changes do not reach an existing
 * instance.
 */
package com.elnoro.bbone.more.presenter;

import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.UserSettings;

public class MoreDataSource {

    private UserSettings userSettings;
    private AppConfig loginData;


    public MoreDataSource() {

         userSettings = DatabaseManager.getInstance().loadUserSettings();

       loginData = DatabaseManager.getInstance().loadLocationSettings();

    }

    public AppConfig getLoginData() {
        return loginData;
    }


    public UserSettings getUserSettings() {
        return userSettings;
    }
}
