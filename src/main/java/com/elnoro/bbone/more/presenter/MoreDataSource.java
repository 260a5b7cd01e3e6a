package com.elnoro.bbone.more.presenter;

import com.elnoro.bbone.core.DataManager;
import com.elnoro.bbone.model.LoginData;
import com.elnoro.bbone.model.UserSettings;

/**
 * Loads user settings and login data once, at construction. The getters return those same objects
 * and never reload them.
 */
public class MoreDataSource {

    private UserSettings userSettings;
    private LoginData loginData;


    public MoreDataSource() {

         userSettings = DataManager.getInstance().loadUserSettings();

       loginData = DataManager.getInstance().loadLocationSettings();

    }

    public LoginData getLoginData() {
        return loginData;
    }


    public UserSettings getUserSettings() {
        return userSettings;
    }
}
