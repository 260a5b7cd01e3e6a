/*
 * Fetches user settings and find-prospects settings for the sign-in flow and turns each reply into
 * a model for SignInFlowPresenter. Both fetch methods send requests with auth headers and use this
 * object as the callback, so onSuccess tells the replies apart only by request tag. USER_SETTINGS
 * bodies go through parseSettings, a hand-written org.json reader, and FP_SETTINGS bodies go
 * through Gson. The presenter gets handleResponse on status 200, or handleError with 666 or 777,
 * each keyed by the same tag. parseSettings is public and never returns null.
 */
package com.elnoro.bbone.signin.request;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.model.CountryItem;
import com.elnoro.bbone.model.FeatureStatusItem;
import com.elnoro.bbone.model.FeatureJson;
import com.elnoro.bbone.model.LocationOption;
import com.elnoro.bbone.model.PreferenceItem;
import com.elnoro.bbone.model.PriorityType;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.signin.model.FeatureStatus;
import com.elnoro.bbone.signin.model.SettingsResponse;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRequest implements ResponseCallback<String> {

    private final SignInFlowPresenter presenter;
    private static final String TAG = SettingsRequest.class.getSimpleName();

    public SettingsRequest(SignInFlowPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sent as a POST with no body, so only the auth headers and the FP_SETTINGS tag identify it.
     * That tag is what routes the reply in onSuccess.
     */
    public void fetchFpSettings() {
        Map<String, String> authHeaders = RequestManager.getInstance().getAuthHeaders();
        ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/user/fpsettings", this);
        request.setMethod(Request.Method.POST);
        request.setHeaders(authHeaders);
        request.setRequestTag(RequestTag.FP_SETTINGS);
        request.execute(StringRequest.class);
    }

    /**
     * Tagged USER_SETTINGS and marked parallel on the ApiRequest. Its reply is read by
     * parseSettings, not by Gson.
     */
    public void fetchUserSettings() {
        Logger.d("BBRequest", "getUserSettings....called");
        Map<String, String> authHeaders = RequestManager.getInstance().getAuthHeaders();
        ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/user/settings", this);
        request.setHeaders(authHeaders);
        request.setParallel(true);
        request.setRequestTag(RequestTag.USER_SETTINGS);
        request.execute(StringRequest.class);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        Logger.d(TAG, "" + response.data);
        if (response.requestTag == RequestTag.USER_SETTINGS) {
            // parseSettings never returns null, so reading the status cannot throw here. A null or
            // unparseable body gives a response whose status the parser never set. A body that
            // fails partway can still carry status 200 with settings left null, because status is
            // read first and setSettings runs last.
            SettingsResponse responseVo = parseSettings(response.data);
            if (responseVo.getStatus() == 200) {
                presenter.handleResponse(response.requestTag, responseVo);
            } else {
                presenter.handleError(response.requestTag, 777);
            }
        }else if (response.requestTag == RequestTag.FP_SETTINGS) {
            Gson gson = new Gson();
            // Parsed with Gson directly, unlike user settings, which go through the hand-written
            // parser below. An empty or malformed body maps to 777 like a non-200 status.
            FPSettingsResponse fpSettingsResponse;
            try {
                fpSettingsResponse = gson.fromJson(response.data, FPSettingsResponse.class);
            } catch (JsonSyntaxException e) {
                fpSettingsResponse = null;
            }
            if (fpSettingsResponse != null && fpSettingsResponse.getStatus() == 200) {
                presenter.handleResponse(response.requestTag, fpSettingsResponse);
            } else {
                presenter.handleError(response.requestTag, 777);
            }
        } else if (response.requestTag == RequestTag.LOGOUT) {
            // LOGOUT replies skip parsing and only trigger the presenter's logout. Replies under
            // any other tag are ignored.
            presenter.logout();
        }
    }

    // 666: no error details or no network connection, 777: any other failure
    @Override
    public void onError(RequestTag tag, VolleyError error) {
        // The tag passed in tells the presenter which of the two fetches failed, using the same
        // mapping as PlatformsRequest.
        if (error == null || error instanceof NetworkError ||
                error instanceof NoConnectionError) {
            presenter.handleError(tag, 666);
        } else {
            presenter.handleError(tag, 777);
        }
    }

    /**
     * Reads the body key by key with org.json. Each optional key is read only when has() finds it,
     * so an absent key leaves its model field unset, but a present key with the wrong type throws.
     * Every JSONException lands in the one catch at the end. Parsing stops there, status and
     * message keep any values already set, and the settings are dropped, because setSettings is
     * called only after the whole settings block has succeeded.
     */
    public SettingsResponse parseSettings(String result) {
        SettingsResponse response = new SettingsResponse();
        // A null body returns an empty SettingsResponse instead of throwing.
        if (result != null) {
            try {
                // Malformed text throws right here and goes to the catch, leaving the response
                // empty.
                JSONObject jsonObject = new JSONObject(result);
                // status and message are read before anything else, so they survive a failure
                // later in the settings block.
                if (jsonObject.has("status"))
                    response.setStatus(jsonObject.getInt("status"));
                if (jsonObject.has("message"))
                    response.setMessage(jsonObject.getString("message"));
                if (jsonObject.has("settings")) {
                    UserSettings userSettings = new UserSettings();
                    if (jsonObject.getJSONObject("settings").has("partner_logo"))
                        userSettings.setPartnerLogo(jsonObject.getJSONObject("settings").getString("partner_logo"));
                    if (jsonObject.getJSONObject("settings").has("partner_theme_color"))
                        userSettings.setPartnerThemeColor(jsonObject.getJSONObject("settings").getString("partner_theme_color"));
                    if (jsonObject.getJSONObject("settings").has("regioncode"))
                        userSettings.setRegionCode(jsonObject.getJSONObject("settings").getString("regioncode"));
                    if (jsonObject.getJSONObject("settings").has("country_code"))
                        userSettings.setCountryCode(jsonObject.getJSONObject("settings").getString("country_code"));
                    // Elements without a field object are skipped, unlike the arrays further down.
                    // Inside field, all nine keys are read with unguarded getString, so one
                    // missing key, for example no search_field, throws and discards the whole
                    // settings object.
                    if (jsonObject.getJSONObject("settings").has("addressfields")) {
                        List<UserSettings.AddressField> addressFields = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONObject("settings").getJSONArray("addressfields");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            if (jsonArray.getJSONObject(index).has("field")) {
                                UserSettings.AddressField addressField = new UserSettings.AddressField();
                                UserSettings.AddressField.AddressFieldDetail fieldDetail = new UserSettings.AddressField.AddressFieldDetail();
                                fieldDetail.setFieldName(jsonArray.getJSONObject(index).getJSONObject("field").getString("fieldname"));
                                fieldDetail.setFieldPlaceholder(jsonArray.getJSONObject(index).getJSONObject("field").getString("field_placeholder"));
                                fieldDetail.setFieldKeyboard(jsonArray.getJSONObject(index).getJSONObject("field").getString("field_keyboard"));
                                fieldDetail.setFieldRequestParameter(jsonArray.getJSONObject(index).getJSONObject("field").getString("field_requestparameter"));
                                fieldDetail.setUiType(jsonArray.getJSONObject(index).getJSONObject("field").getString("uitype"));
                                fieldDetail.setMaxCharacters(jsonArray.getJSONObject(index).getJSONObject("field").getString("maxcharacters"));
                                fieldDetail.setValidateRequired(jsonArray.getJSONObject(index).getJSONObject("field").getString("validate_required"));
                                fieldDetail.setValidateMsg(jsonArray.getJSONObject(index).getJSONObject("field").getString("validate_msg"));
                                fieldDetail.setSearchField(jsonArray.getJSONObject(index).getJSONObject("field").getString("search_field"));
                                addressField.setField(fieldDetail);
                                addressFields.add(addressField);
                            }
                        }
                        userSettings.setAddressFields(addressFields);
                    }
                    // getInt throws when the value cannot be read as a number, and that also
                    // aborts the settings block.
                    if (jsonObject.getJSONObject("settings").has("event_sync_time"))
                        userSettings.setEventSyncTime(jsonObject.getJSONObject("settings").getInt("event_sync_time"));
                    if (jsonObject.getJSONObject("settings").has("listings_page_count"))
                        userSettings.setListingsPageCount(jsonObject.getJSONObject("settings").getInt("listings_page_count"));
                    if (jsonObject.getJSONObject("settings").has("copyright"))
                        userSettings.setCopyright(jsonObject.getJSONObject("settings").getString("copyright"));
                    if (jsonObject.getJSONObject("settings").has("features_status")) {
                        // getJSONArray throws if features_status holds an object instead of an
                        // array, ending the parse.
                        JSONArray jsonArray = jsonObject.getJSONObject("settings").getJSONArray("features_status");
                        List<FeatureStatus> featureStatus = new ArrayList<>();
                        // Each element yields exactly one FeatureStatus, with fp and
                        // add_listing_manual read when present. An element with neither key still
                        // adds an item with both flags false.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // Example: [{"fp":true},{}] gives two items, (findProspects true,
                            // addListingManual false) and (false, false).
                            FeatureStatus status = new FeatureStatus();
                            if (jsonArray.getJSONObject(index).has("fp")) {
                                status.setFindProspects(jsonArray.getJSONObject(index).getBoolean("fp"));
                            }
                            if (jsonArray.getJSONObject(index).has("add_listing_manual")) {
                                status.setAddListingManual(jsonArray.getJSONObject(index).getBoolean("add_listing_manual"));
                            }
                            featureStatus.add(status);
                        }
                        userSettings.setFeaturesStatus(featureStatus);
                    }
                    if (jsonObject.getJSONObject("settings").has("support_type")) {
                        // Items keep the array's order. This support_type list is filled with
                        // PriorityType items, while the priority_type list below is filled with
                        // FeatureStatusItem items.
                        JSONArray jsonArray = jsonObject.getJSONObject("settings").getJSONArray("support_type");
                        List<PriorityType> supportType = new ArrayList<>();
                        // id and display_name are each read when present. Elements with neither
                        // key add an empty item.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // Example: [{"id":"1"}] adds one item with id "1" and no display name.
                            PriorityType typeDetail = new PriorityType();
                            if (jsonArray.getJSONObject(index).has("id")) {
                                typeDetail.setId(jsonArray.getJSONObject(index).getString("id"));
                            }
                            if (jsonArray.getJSONObject(index).has("display_name")) {
                                typeDetail.setDisplayName(jsonArray.getJSONObject(index).getString("display_name"));
                            }
                            supportType.add(typeDetail);
                        }
                        userSettings.setSupportType(supportType);
                    }
                    if (jsonObject.getJSONObject("settings").has("priority_type")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("settings").getJSONArray("priority_type");
                        List<FeatureStatusItem> featureStatusItems = new ArrayList<>();
                        // Same as support_type: id and display_name are each read when present.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            FeatureStatusItem typeDetail = new FeatureStatusItem();
                            if (jsonArray.getJSONObject(index).has("id")) {
                                typeDetail.setId(jsonArray.getJSONObject(index).getString("id"));
                            }
                            if (jsonArray.getJSONObject(index).has("display_name")) {
                                typeDetail.setDisplayName(jsonArray.getJSONObject(index).getString("display_name"));
                            }
                            featureStatusItems.add(typeDetail);
                        }
                        userSettings.setPriorityType(featureStatusItems);
                    }

                    // Lookups use these exact key spellings, including fppreferrences,
                    // enablepreferedlocation and preferedlocation. Renaming one makes has() return
                    // false, and the field quietly stays unset.
                    if (jsonObject.getJSONObject("settings").has("fppreferrences")) {
                        // Each sub-key here is optional. A preferedlocation object with none of
                        // its four keys still yields an empty FeatureJson attached to the
                        // preferences.
                        JSONObject settingsObject = jsonObject.getJSONObject("settings").getJSONObject("fppreferrences");
                        PreferenceItem preferenceItem = new PreferenceItem();
                        if (settingsObject.has("enablepreferedlocation"))
                            preferenceItem.setEnablePreferredLocation(settingsObject.getString("enablepreferedlocation"));
                        if (settingsObject.has("preferredlocationstatus"))
                            preferenceItem.setPreferredLocationStatus(settingsObject.getString("preferredlocationstatus"));
                        if (settingsObject.has("preferedlocation")) {
                            FeatureJson preferredLocation = new FeatureJson();
                            JSONObject locationObject = settingsObject.getJSONObject("preferedlocation");
                            if (locationObject.has("title"))
                                preferredLocation.setTitle(locationObject.getString("title"));
                            // lat and long are stored as the strings getString returns, and
                            // nothing here converts them to numbers.
                            if (locationObject.has("lat"))
                                preferredLocation.setLat(locationObject.getString("lat"));
                            if (locationObject.has("long"))
                                preferredLocation.setLongitude(locationObject.getString("long"));
                            if (locationObject.has("place_details"))
                                preferredLocation.setPlaceDetails(locationObject.getString("place_details"));
                            preferenceItem.setPreferredLocation(preferredLocation);
                        }
                        if (settingsObject.has("radius")) {
                            JSONArray jsonArray = settingsObject.getJSONArray("radius");
                            List<LocationOption> locationOptions = new ArrayList<>();
                            // displayvalue, radiusvalue and selected are each read when present.
                            // Every element adds an item, even one with none of these keys.
                            for (int index = 0; index < jsonArray.length() ; index ++) {
                                // Example: {"displayvalue":"5 miles","radiusvalue":5} gives an
                                // option with its display and radius set and selected left unset.
                                LocationOption locationOption = new LocationOption();
                                if (jsonArray.getJSONObject(index).has("displayvalue"))
                                    locationOption.setDisplayValue(jsonArray.getJSONObject(index).getString("displayvalue"));
                                if (jsonArray.getJSONObject(index).has("radiusvalue"))
                                    locationOption.setRadiusValue(jsonArray.getJSONObject(index).getInt("radiusvalue"));
                                // Here selected is read as an int, but for fp_countries below it
                                // is read as a string.
                                if (jsonArray.getJSONObject(index).has("selected"))
                                    locationOption.setSelected(jsonArray.getJSONObject(index).getInt("selected"));
                                locationOptions.add(locationOption);
                            }
                            preferenceItem.setRadius(locationOptions);
                        }
                        // The preferences object is attached even when none of its sub-keys were
                        // present.
                        userSettings.setFpPreferences(preferenceItem);
                    }
                    if (jsonObject.getJSONObject("settings").has("fp_countries")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("settings").getJSONArray("fp_countries");
                        List<CountryItem> countryItems = new ArrayList<>();
                        // country_name, country_code and selected are each read when present.
                        for (int index = 0 ; index < jsonArray.length() ; index ++) {
                            CountryItem countryItem = new CountryItem();
                            if (jsonArray.getJSONObject(index).has("country_name"))
                                countryItem.setCountryName(jsonArray.getJSONObject(index).getString("country_name"));
                            if (jsonArray.getJSONObject(index).has("country_code"))
                                countryItem.setCountryCode(jsonArray.getJSONObject(index).getString("country_code"));
                            if (jsonArray.getJSONObject(index).has("selected"))
                                countryItem.setSelected(jsonArray.getJSONObject(index).getString("selected"));
                            countryItems.add(countryItem);
                        }
                        userSettings.setFpCountries(countryItems);
                    }

                    // Settings are attached only at this point, after every section has parsed, so
                    // reaching this line means the settings block threw no JSONException.
                    response.setSettings(userSettings);
                }
            } catch (JSONException e) {
                // The exception is printed and swallowed, so callers see only the partly filled
                // response and never the error.
                e.printStackTrace();
            }
        }
        return response;
    }
}
