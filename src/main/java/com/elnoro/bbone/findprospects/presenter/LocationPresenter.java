/*
 * Turns typed place searches into a stored search location. searchPlaces cancels the previous
 * query's requests and asks the interactor for autocomplete predictions, which showPredictions
 * forwards to the view. Choosing a prediction fetches place details. onPlaceDetails then builds a
 * near-sphere point geometry and a parsed address, writes both into the shared FPDataStore and
 * shows the location. lastQuery is the only state carried between calls; it is the tag used to
 * cancel stale requests.
 */
package com.elnoro.bbone.findprospects.presenter;

import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.LocationSearchView;
import com.elnoro.bbone.findprospects.network.LocationInteractor;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.findprospects.modal.location.AddressComponent;
import com.elnoro.bbone.findprospects.modal.location.AutocompleteResponse;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.PlaceDetailsResponse;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.modal.query.Address;
import com.elnoro.bbone.findprospects.modal.query.Geometry;
import com.elnoro.bbone.findprospects.modal.query.NearSphere;
import com.elnoro.bbone.findprospects.modal.query.SubGeometry;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class LocationPresenter {

    private final LocationSearchView view;
    private final LocationInteractor locationLoader;
    private final UserSettings userSettings;
    private FPDataStore dataStore;
    /**
     * Null until the first search, so the first call has nothing to cancel; afterwards it always
     * holds the text of the most recent search.
     */
    private String lastQuery;

    public LocationPresenter(LocationSearchView view, FPDataStore dataStore) {
        this.view = view;
        this.locationLoader = new LocationInteractor(this);
        this.dataStore = dataStore;
        // Loaded once here, so every prediction request uses the country code as it was when this
        // presenter was built.
        this.userSettings = DatabaseManager.getInstance().loadUserSettings();
    }

    public void searchPlaces(String query, int radius) {

        // The previous query's requests are cancelled, so their predictions cannot arrive late.
        if (lastQuery != null) {
            RequestManager.getInstance().cancelRequestsByTag(lastQuery);
        }
        lastQuery = query;

        FPSettingsResponse response = dataStore.getSettings();
        List<String> keys = response.getApiKeys();

        String[] apiKeys = new String[keys.size()];
        apiKeys = keys.toArray(apiKeys);
        // The distance sent is the caller's multiplier scaled by the configured default radius,
        // e.g. radius 3 with a default of 1000 sends 3000.
        locationLoader.fetchPredictions(apiKeys,
                query,
                radius * response.getSettings().getDefaultRadius(),
                query,
                userSettings.getCountryCode());
    }

    public void showPredictions(AutocompleteResponse response) {
        view.showPredictions(response.getPredictions());
    }

    public void onPredictionSelected(Prediction prediction) {
        // Cancelling again here keeps predictions for the last query from reaching the view after
        // the user has already picked one.
        if (lastQuery != null) {
            RequestManager.getInstance().cancelRequestsByTag(lastQuery);
        }

        List<String> keys = dataStore.getSettings().getApiKeys();
        String[] apiKeys = new String[keys.size()];
        apiKeys = keys.toArray(apiKeys);

        // Only the prediction's reference is sent; the reply arrives in onPlaceDetails.
        locationLoader.fetchPlaceDetails(apiKeys, prediction.getReference());
    }

    public void onPlaceDetails(PlaceDetailsResponse placeDetailsResponse) {

        Location location = placeDetailsResponse.getResult().getGeometry().getLocation();
        Geometry geometry = new Geometry();
        NearSphere nearSphere = new NearSphere();
        // Same formula as SearchPresenter's current-location branch: default radius times the
        // selected element's radius value, e.g. 1000 × 5 = 5000. A selected element must exist, or
        // this line throws a NullPointerException.
        nearSphere.setMaxDistance(dataStore.getSettings().getSettings().getDefaultRadius() * dataStore.getSelectedElement().getRadiusValue());
        SubGeometry subGeometry = new SubGeometry();
        // GeoJSON point: longitude first, then latitude
        List<Double> coordinates = new ArrayList<>();
        coordinates.add(Double.valueOf(location.getLng()));
        coordinates.add(Double.valueOf(location.getLat()));
        subGeometry.setType("Point");
        subGeometry.setCoordinates(coordinates);
        nearSphere.setGeometry(subGeometry);
        geometry.setNearSphere(nearSphere);

        Address address = new Address();
        List<AddressComponent> addressComponents = placeDetailsResponse.getResult().getAddressComponents();

        // With no components the address stays empty and no street is set, but it is still stored
        // below.
        if (addressComponents != null) {
            // Parts are appended in the order the components arrive. For example, street number
            // "12", then route "Main St", then neighborhood "Old Town" gives "12, Main St, Old
            // Town".
            String street = "";
            for (AddressComponent addressComponent : addressComponents) {
                List<String> types = addressComponent.getTypes();
                // Only the first type of each component decides its role; a component whose first
                // type matches none of these is ignored.
                if (types != null && types.size() > 0) {
                    if (types.get(0).equals("locality")) {//city name
                        address.setLocality(addressComponent.getLongName());
                    } else if (types.get(0).equals("administrative_area_level_1")) {
                        address.setRegion(addressComponent.getShortName());
                    } else if (types.get(0).equals("country")) {//country code
                        address.setCountryCode(addressComponent.getShortName());
                    } else if ("postal_code".equals(types.get(0))) {
                        // The postal code is stored in the address's district field.
                        address.setDistrict(addressComponent.getLongName());
                    } else if ("street_number".equals(types.get(0))) {
                        street += addressComponent.getLongName();
                    } else if ("route".equals(types.get(0))) {
                        if (street.length() > 0)
                            street += ", ";

                        street += addressComponent.getShortName();
                    } else if ("neighborhood".equals(types.get(0))) {
                        if (street.length() > 0)
                            street += ", ";

                        street += addressComponent.getShortName();

                    } else if ("sublocality_level_2".equals(types.get(0))) {
                        if (street.length() > 0)
                            street += ", ";

                        street += addressComponent.getShortName();
                    } else if ("sublocality_level_1".equals(types.get(0))) {
                        if (street.length() > 0)
                            street += ", ";

                        street += addressComponent.getShortName();
                    }
                }
            }
            address.setStreet(street);
        }

        // Both values replace what the data store held. SearchPresenter later sends this geometry
        // and, when current location is not selected, this address.
        dataStore.setAddress(address);
        dataStore.setGeometry(geometry);

        view.showLocation(location);
    }

    public void showError(int errorCode) {
        // The error code goes to the view's status display rather than an error method.
        view.showStatus(errorCode);
    }

    public void reset() {

    }
}
