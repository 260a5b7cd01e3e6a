/*
 * Top-level search body that Gson writes as "_query" and "_params". populate builds the params
 * from the fetched settings response, the stored location settings and the stored user settings.
 * setQuery attaches the filters separately. getParams lets a caller add the remaining values, such
 * as keyword or paging, after populate has run, and returns null before that.
 */
package com.elnoro.bbone.findprospects.modal.query;

import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.google.gson.annotations.SerializedName;

public class SearchRequest {
    @SerializedName("_query")
    private SearchQuery query;

    @SerializedName("_params")
    private SearchParams params;

    public void populate(FPSettingsResponse response, String listingSource) {
        AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();
        UserSettings userSettings = DatabaseManager.getInstance().loadUserSettings();
        // Creates a fresh object on each call, so values set through getParams are lost if
        // populate is called again.
        params = new SearchParams();
        params.setLangName(response.getLanguage().getLanguageName());
        params.setDemo(true);
        params.setLang(response.getLanguage().getLanguageCode());
        params.setListingSource(listingSource);
        params.setPartnerId(appConfig.getPartnerId());
        params.setUserId(appConfig.useAlternateUserId() ? appConfig.getAlternateUserId() : appConfig.getUserId());
        params.setCountryCode(userSettings.getCountryCode());
    }

    public SearchParams getParams() {
        return params;
    }


    public void setQuery(SearchQuery query) {
        this.query = query;
    }
}
