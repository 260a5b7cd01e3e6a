/*
 * Settings reply: SettingsRequest.parseSettings builds it by hand and attaches the parsed
 * UserSettings through setSettings, with BaseResponse carrying status and message.
 */
package com.elnoro.bbone.signin.model;

import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.model.UserSettings;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse extends BaseResponse {

    @SerializedName("settings")
    private UserSettings settings;

    public UserSettings getSettings() {
        return settings;
    }

    public void setSettings(UserSettings settings) {
        this.settings = settings;
    }

}
