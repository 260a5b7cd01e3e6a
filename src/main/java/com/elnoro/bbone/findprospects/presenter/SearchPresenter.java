/*
 * Drives the prospect search screen. initialize asks the client for search parameters, which come
 * back through filterSearchOptions. searchProspects builds a SearchRequest from the shared
 * FPDataStore, serialises it with Gson, adds option filters through org.json, and sends it.
 * Results and failures return through onListingsLoaded, onRequestError, showResults and the error
 * methods, which hide progress and update the view. Several of these cast the view to
 * FindProspectsView, so the view passed in must implement that interface too.
 */
package com.elnoro.bbone.findprospects.presenter;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.FindProspectsView;
import com.elnoro.bbone.findprospects.callbacks.SearchOptionsView;
import com.elnoro.bbone.findprospects.network.ProspectSearchClient;
import com.elnoro.bbone.findprospects.modal.Category;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.MainElementUiType;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.modal.SearchOptionsType;
import com.elnoro.bbone.findprospects.modal.SearchPaging;
import com.elnoro.bbone.findprospects.modal.fpSettings.FpSettings;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsMeta;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsPayload;
import com.elnoro.bbone.findprospects.modal.fpSettings.ProspectListing;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.query.Address;
import com.elnoro.bbone.findprospects.modal.query.CategoryIdFilter;
import com.elnoro.bbone.findprospects.modal.query.Geometry;
import com.elnoro.bbone.findprospects.modal.query.NearSphere;
import com.elnoro.bbone.findprospects.modal.query.SearchParams;
import com.elnoro.bbone.findprospects.modal.query.SearchQuery;
import com.elnoro.bbone.findprospects.modal.query.SearchRequest;
import com.elnoro.bbone.findprospects.modal.query.SubGeometry;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {


    private final SearchOptionsView view;
    private ProspectSearchClient searchClient;
    private final FPDataStore dataStore;
    /**
     * Options whose selected contents become filters in addOptionFilters; their order sets the
     * order of entries in the query's $and array.
     */
    private final List<SearchOption> searchOptions;
    /**
     * Null until the first listings arrive, so getTotalListingsFound returns 0 before then.
     */
    private ListingsPayload listingsPayload;
    private final String searchType;

    public SearchPresenter(SearchOptionsView view, FPDataStore dataStore, String type, List<SearchOption> searchOptions) {
        this.view = view;
        this.searchClient = new ProspectSearchClient(this);
        this.dataStore = dataStore;
        this.searchType = type;
        this.searchOptions = searchOptions;
    }

    public void initialize() {
        searchClient.fetchSearchParameters();
    }

    /**
     * Both lists drop options whose UI type is technologies or grade, or whose type is the
     * sales-volume title. The filtered copy is saved in the data store before it is shown, so
     * later reads see only the kept options. A null list in the response would throw here.
     */
    public void filterSearchOptions(SearchOptionsResponse optionsResponse) {
        SearchOptionsResponse filteredOptionsResponse = new SearchOptionsResponse();

        List<SearchOption> secondaryOptions = optionsResponse.getSecondaryOptions();
        List<SearchOption> filteredSecondaryOptions = new ArrayList<>();

        for (int i = 0; i < secondaryOptions.size(); i++) {
            if (secondaryOptions.get(i).getUiType() != MainElementUiType.TECHNOLOGIES_TYPE
                    && secondaryOptions.get(i).getUiType() != MainElementUiType.GRADE_TYPE
                    && secondaryOptions.get(i).getType() != SearchOptionsType.SALES_VOLUME_TITLE) {
                filteredSecondaryOptions.add(secondaryOptions.get(i));
            }
        }

        List<SearchOption> options = optionsResponse.getOptions();
        List<SearchOption> filteredOptions = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getUiType() != MainElementUiType.TECHNOLOGIES_TYPE
                    && options.get(i).getUiType() != MainElementUiType.GRADE_TYPE
                    && options.get(i).getType() != SearchOptionsType.SALES_VOLUME_TITLE) {
                filteredOptions.add(options.get(i));
            }
        }

        filteredOptionsResponse.setSecondaryOptions(filteredSecondaryOptions);
        filteredOptionsResponse.setOptions(filteredOptions);

        dataStore.setSearchOptions(filteredOptionsResponse);
        view.showSearchOptions(filteredOptionsResponse);
    }

    public void searchProspects(int page, int perPage) {

        // Progress is shown before anything is built; it is hidden only by onListingsLoaded or one
        // of the error callbacks.
        view.showProgress();
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.populate(dataStore.getSettings(), searchType);

        SearchParams params = searchRequest.getParams();
        params.setRadius(dataStore.getRadius());
        params.setKeyword(dataStore.getQuery());


        // Address mode writes the user's country code onto the stored address object itself.
        // Current-location mode rebuilds the near-sphere geometry from the device location and
        // overwrites the stored geometry.
        if (!dataStore.isCurrentLocationSelected()) {
            Address address = dataStore.getAddress();
            UserSettings userSettings = DatabaseManager.getInstance().loadUserSettings();
            address.setCountryCode(userSettings.getCountryCode());
            params.setAddress(address);
        } else {
            Location location = dataStore.getLocation();
            Geometry geometry = new Geometry();
            NearSphere nearSphere = new NearSphere();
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
            dataStore.setGeometry(geometry);
        }

        SearchQuery searchQuery = new SearchQuery();
        searchRequest.setQuery(searchQuery);
        // In address mode this is whatever geometry onPlaceDetails stored earlier, and it is null
        // if no place was chosen.
        searchQuery.setGeometry(dataStore.getGeometry());

        ArrayList<Category> categories = dataStore.getCategories();

        // A null or empty category list sends no category filter at all.
        if (categories != null && categories.size() > 0) {
            List<Integer> categoryIds = new ArrayList<>();
            for (Category category : categories) {
                categoryIds.add(category.getCategoryId());
            }
            searchQuery.setCategoryIds(new CategoryIdFilter(categoryIds));
        }

        params.setLimit(perPage);
        params.setPage(page);

        Gson gson = new Gson();
        // The request is serialised and then reparsed as a JSONObject so that addOptionFilters can
        // add keys named at run time by each content's hint.
        String json = gson.toJson(searchRequest);

        try {
            JSONObject jsonObject = new JSONObject(json);

            // If "_query" is missing, getJSONObject throws JSONException. The stack trace is
            // printed and json keeps the plain Gson output, so the search is still sent, but
            // without option filters.
            JSONObject queryObject = jsonObject.getJSONObject("_query");
            addOptionFilters(jsonObject, queryObject);

            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        searchClient.discoverProspects(json);
    }


    /**
     * Each option with selected contents adds one object whose keys are content hints, each set to
     * 1 if checked and 0 if not. A "website" hint goes into _params instead. For example, contents
     * {a checked, website unchecked} give {"a":1} and _params.website = 0, while three non-website
     * contents a, b, c give {"$and":[{"a":1},{"b":0},{"c":1}]}.
     */
    public void addOptionFilters(JSONObject root, JSONObject query) throws JSONException {

        JSONArray optionArray = new JSONArray();
        for (SearchOption searchOption : searchOptions) {
            ArrayList<SearchOptionElementContent> contents = dataStore.getContents(searchOption.getType());

            if ( contents != null && contents.size() > 0) {

                JSONObject optionObj = new JSONObject();

                if (contents.size() > 1) { //add all filters in an $and array

                    int filterCount = 0;
                    for (SearchOptionElementContent content : contents) {
                        // A null hint would throw here. This pass only counts the non-website
                        // contents, so the branch below can choose its output shape.
                        if (content.getHint().equals("website")) { //has website is sent as an extra param
                            continue;
                        } else {
                            filterCount++;
                        }
                    }

                    // A count of 0, for example two website contents, falls to the else branch and
                    // yields {"$and":[]} for this option.
                    if (filterCount == 1) { //dont need the $and if only one filter is being selected

                        for (SearchOptionElementContent content : contents) {
                            if (content.getHint().equals("website")) { //has website is sent as an extra param
                                JSONObject paramObj = root.optJSONObject("_params");
                                if (paramObj != null) {
                                    paramObj.put("website", content.isChecked() ? 1 : 0);
                                }
                            } else {
                                optionObj.put(content.getHint(), content.isChecked() ? 1 : 0);
                            }
                        }

                    } else { //add $and for multiple filters

                        JSONArray queryArrays = new JSONArray();
                        for (SearchOptionElementContent content : contents) {
                            if (content.getHint().equals("website")) { //has website is sent as an extra param
                                JSONObject paramObj = root.optJSONObject("_params");
                                if (paramObj != null) {
                                    paramObj.put("website", content.isChecked() ? 1 : 0);
                                }
                            } else {
                                JSONObject andObj = new JSONObject();
                                andObj.put(content.getHint(), content.isChecked() ? 1 : 0);
                                queryArrays.put(andObj);
                            }
                        }
                        optionObj.put("$and", queryArrays);
                    }

                } else if (contents.size() == 1) {

                    SearchOptionElementContent content = contents.get(0);
                    if (content.getHint().equals("website")) { //has website is sent as an extra param
                        JSONObject paramObj = root.optJSONObject("_params");
                        if (paramObj != null) {
                            paramObj.put("website", content.isChecked() ? 1 : 0);
                            // The option is left out of the array only when _params exists;
                            // without _params an empty object is appended for it.
                            continue; //for website only set it in params
                        }
                    } else {
                        optionObj.put(content.getHint(), content.isChecked() ? 1 : 0);
                    }
                }
                optionArray.put(optionObj);
            }
        }

        // Always set, replacing any existing "$and" in _query; it is an empty array when no option
        // has contents.
        query.put("$and", optionArray);
    }


    /**
     * Progress shown here is hidden when the client reports back through showResults or
     * showErrorMessage.
     */
    public void addListings(List<ProspectListing> listings) {
        view.showProgress();
        searchClient.addListings(listings);

    }

    public FPDataStore getDataStore() {
        return dataStore;
    }

    /**
     * Preferences are one comma-separated string; split drops trailing empty strings, so
     * "dp_public,dp_private," counts as 2.
     */
    public int getPreferenceCount() {
        FpSettings fpSettings = dataStore.getSettings().getSettings();
        return fpSettings.getPreferences().split(",").length;
    }

    public String getPreference(int index) {
        FpSettings fpSettings = dataStore.getSettings().getSettings();
        // The string is split again on every call; an index outside the split range throws
        // ArrayIndexOutOfBoundsException.
        return fpSettings.getPreferences().split(",")[index];
    }

    public String getPreferenceValue(int index) {
        FpSettings fpSettings = dataStore.getSettings().getSettings();
        String key = getPreference(index);

        // Only "dp_public" and "dp_private" map to configured values; any other key returns null.
        if (key.equals("dp_public"))
            return fpSettings.getPublicValue();
        else if (key.equals("dp_private"))
            return fpSettings.getPrivateValue();
        else return null;
    }

    public void showSearchParametersError(int errorCode) {
        view.showError(errorCode);
    }

    public void showSettingsError(int errorCode) {
        view.showError(errorCode);
    }

    public void onListingsLoaded(ListingsPayload listingsPayload) {
        view.hideProgress();

        this.listingsPayload = listingsPayload;

        view.showListings(listingsPayload, false);
    }

    public void onRequestError(ApiResponse<String> response, VolleyError error) {

        view.hideProgress();
        // A null error is treated like a network failure and shows the no-network message; every
        // other error shows the technical-issue message.
        if (error == null || error instanceof NetworkError || error instanceof NoConnectionError) {
            ((FindProspectsView) view).showMessage(BBOneApplication.getInstance().getString(R.string.no_netwrk_msg));

        } else {
            ((FindProspectsView) view).showMessage(BBOneApplication.getInstance().getString(R.string.technical_issue_err));
        }
    }

    public void showErrorMessage(String message) {
        view.hideProgress();
        ((FindProspectsView) view).showMessage(message);
    }

    public void showResults(SearchPaging result) {
        view.hideProgress();
        ((FindProspectsView) view).showAddToListResult(result);
    }

    /**
     * True once a geometry has been stored, either by onPlaceDetails or by a current-location
     * search.
     */
    public boolean hasLocation() {
        return dataStore.getGeometry() != null;
    }


    /**
     * Stays 0 when no payload has loaded or the payload has no meta.
     */
    public int getTotalListingsFound() {
        int total = 0;

        if (listingsPayload != null) {
            ListingsMeta meta = listingsPayload.getMeta();
            if (meta != null) {
                total = meta.getTotalListingsFound();
            }
        }

        return total;
    }

    /**
     * The request tag is ignored; only the error code reaches the view.
     */
    public void onSearchError(RequestTag requestTag, int errorCode) {
        view.showPage(errorCode);
    }
}
