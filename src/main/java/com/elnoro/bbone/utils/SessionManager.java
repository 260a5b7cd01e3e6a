/*
 * Holds, in one lazily created instance, the sign-in chain's results: the feature groups, a flag
 * for the integrations step, the find-prospects settings, and a prospect filter. The sign-in chain
 * fills these through the setters, and hasSetupData reports whether all three setup steps are
 * done. User settings and the theme are not cached: each call reads them from the database again.
 */
package com.elnoro.bbone.utils;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.modal.ResultsResponse;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.signin.model.FeatureGroup;

import java.util.List;

/**
 * In-memory cache of what the sign-in setup chain downloads (platform feature groups,
 * integrations, find-prospects settings). It is empty again after the process restarts, so
 * hasSetupData() then makes the sign-in screen rerun the chain.
 */
public class SessionManager {

    private static SessionManager instance;

    private List<FeatureGroup> featureGroups;
    private boolean integratedServicesLoaded;
    private FPSettingsResponse fpSettings;
    private ResultsResponse prospectFilter;

    /**
     * Creation is synchronized so two threads can't each build an instance. The field setters and
     * getters below have no locking.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setPlatformSettings(List<FeatureGroup> featureGroups) {
        this.featureGroups = featureGroups;
    }

    public List<FeatureGroup> getFeatureGroups() {
        return featureGroups;
    }

    public void setIntegratedServicesLoaded(boolean loaded) {
        // Only completion is recorded here, not the integration data.
        this.integratedServicesLoaded = loaded;
    }

    public void setFpSettings(FPSettingsResponse fpSettings) {
        this.fpSettings = fpSettings;
    }

    /**
     * getProspectSettings and getSettings return the same field.
     */
    public FPSettingsResponse getProspectSettings() {
        return fpSettings;
    }

    public FPSettingsResponse getSettings() {
        return fpSettings;
    }

    public boolean hasSetupData() {
        // Setup counts as complete only when the feature groups and the fp settings are non-null
        // and the integrations flag is set. Any one missing makes the chain run again.
        return featureGroups != null && integratedServicesLoaded && fpSettings != null;
    }

    public ResultsResponse getProspectFilter() {
        return prospectFilter;
    }

    public void setProspectFilter(ResultsResponse prospectFilter) {
        this.prospectFilter = prospectFilter;
    }

    public UserSettings getUserSettings() {
        // Reads the database on each call, so a change stored there is seen at once.
        return DatabaseManager.getInstance().loadUserSettings();
    }

    public Theme getTheme() {
        // Builds a new Theme on each call from the stored partner colour, using the application
        // context.
        return new Theme(BBOneApplication.getInstance(), getUserSettings().getPartnerThemeColor());
    }
}
