/*
 * Loads prospects for a category screen. fetchProspects reads the stored location config and user
 * settings from the database singleton, adds the data store's settings, and hands all three to an
 * interactor that holds this presenter as its callback. The interactor reports back through
 * showResults or showError, which pass straight to the view.
 */
package com.elnoro.bbone.findprospects.presenter;

import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.network.FindProspectsInteractor;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.ResultsResponse;
import com.elnoro.bbone.findprospects.view.CategoryCallback;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.UserSettings;

public class FindProspectsPresenter {

    private final CategoryCallback view;
    private final FindProspectsInteractor interactor;
    private final FPDataStore dataStore;

    public FindProspectsPresenter(CategoryCallback view, FPDataStore dataStore) {
        this.view = view;
        this.dataStore = dataStore;
        this.interactor = new FindProspectsInteractor(this);
    }

    public void fetchProspects() {
        AppConfig dbConfig = DatabaseManager.getInstance().loadLocationSettings();
        UserSettings userSettings = DatabaseManager.getInstance().loadUserSettings();
        interactor.loadProspects(dbConfig, userSettings, dataStore.getSettings());
    }

    public void showResults(ResultsResponse resultsResponse) {
        view.showResults(resultsResponse);
    }

    public void showError(int errorCode) {
        view.showError(errorCode);
    }
}
