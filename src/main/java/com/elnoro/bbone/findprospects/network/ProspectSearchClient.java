/*
 * Sends three kinds of request for the prospect search feature and turns their replies into model
 * objects for a SearchPresenter. addListings posts a Base64-encoded JSON list of listings,
 * fetchSearchParameters asks for the search form's options, and discoverProspects posts an
 * encrypted and signed query; each builds an ApiRequest with this object as its callback and its
 * own RequestTag. Replies come back through onSuccess or onError, which branch on that tag: search
 * parameters and prospects are parsed from JSON, and the add-to-list reply is parsed from XML.
 * Parse failures are passed to onError with a null VolleyError, so the listener hears of them
 * through the same error methods as network failures.
 */
package com.elnoro.bbone.findprospects.network;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.config.ProspectsConfig;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionElement;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementsList;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.modal.SearchPaging;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsMeta;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsPayload;
import com.elnoro.bbone.findprospects.modal.fpSettings.ProspectListing;
import com.elnoro.bbone.findprospects.presenter.SearchPresenter;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.utils.RequestSigner;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Serves as the shared callback for every request it builds, so several requests can be in flight
 * at once, and their replies are told apart only by the tag each carries.
 */
public class ProspectSearchClient implements ResponseCallback<String> {

    /**
     * Receives every parsed result and every error code; it is set once in the constructor and not
     * replaced anywhere in this class.
     */
    private SearchPresenter listener;
    private static final String logTag = ProspectSearchClient.class.getSimpleName();

    public ProspectSearchClient(SearchPresenter listener) {
        this.listener = listener;
    }

    /**
     * Serializes the listings with Gson and reparses that text as a JSONArray so it can be nested
     * under a "listings" key. The wrapped object is sent Base64-encoded in the "data" parameter,
     * with type "dpaddlisting" and the stored location token. The reply is XML and is handled in
     * the FP_ADD_TO_LIST branch of onSuccess. If the JSON step throws, the stack trace is printed
     * and nothing is sent, so neither callback runs.
     */
    public void addListings(List<ProspectListing> listings) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("type", "dpaddlisting");
            JSONObject dataJSONObj = new JSONObject();
            Gson gson = new Gson();
            String jsonListings = gson.toJson(listings);
            // Round-tripping through a string turns Gson's output into an org.json value; putting
            // the raw string would nest it as a quoted string rather than an array.
            JSONArray listingsArray = new JSONArray(jsonListings);
            dataJSONObj.put("listings", listingsArray);
            // The whole wrapper, for example {"listings":[...]}, is encoded as one string, not
            // each listing separately.
            String data = RequestManager.encodeBase64(dataJSONObj.toString());
            params.put("data", data);
            params.put("lt", DatabaseManager.getInstance().loadLocationSettings().getLocationToken());

            String url = "https://sales.vendor.example:8442/mv1/";
            ApiRequest<String> request = new ApiRequest<>(url, ProspectSearchClient.this);
            request.setParams(params);
            request.setMethod(Request.Method.POST);
            request.setRequestTag(RequestTag.FP_ADD_TO_LIST);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the options that make up the search form. The JSON reply goes through onSuccess to
     * handleSearchParameters, and its failures surface through showSearchParametersError.
     */
    public void fetchSearchParameters() {

        String url = ProspectsConfig.SEARCH_PARAMETERS_URL;
        Map<String, String> params = new HashMap<>();
        params.put("type", "dp");
        params.put("subtype", "searchparameters");
        params.put("lt", DatabaseManager.getInstance().loadLocationSettings().getLocationToken());
        ApiRequest<String> request = new ApiRequest<>(url, ProspectSearchClient.this);
        request.setParams(params);
        // Logs the URL with the same parameter map appended as a query string, for debugging; the
        // request itself is still sent as a POST.
        Logger.debug(logTag, url + "?" + ColorUtils.toQueryString(params));
        request.setMethod(Request.Method.POST);
        request.setRequestTag(RequestTag.FP_SEARCH_PARAMETERS);
        request.execute(StringRequest.class);
    }

    /**
     * Runs a prospect search. The caller's params string is passed whole to
     * RequestSigner.encryptAndSign with the signing key, and the values it returns under
     * "ENCRYPTED_DATA" and "SIGNATURE" are sent beside the API key and the stored partner id. The
     * JSON reply is parsed by parseProspectsResponse in onSuccess.
     */
    public void discoverProspects(String params) {

        String url = "https://api.partner-directory.example/v2/prospects/search.json";
        ApiRequest<String> request = new ApiRequest<>(url, ProspectSearchClient.this);
        request.setMethod(Request.Method.POST);
        HashMap<String, String> encryptedData = RequestSigner.encryptAndSign(params, ProspectsConfig.SIGNING_KEY);

        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("key", ProspectsConfig.API_KEY);
        reqParams.put("data", encryptedData.get("ENCRYPTED_DATA"));
        reqParams.put("signature", encryptedData.get("SIGNATURE"));
        reqParams.put("partner_id", DatabaseManager.getInstance().loadLocationSettings().getPartnerId());
        request.setParams(reqParams);
        // The parameters hold the API key, so only the URL is logged
        Logger.debug(logTag, url);
        // This tag routes the reply into the prospects branch of onSuccess and the onSearchError
        // branch of onError.
        request.setRequestTag(RequestTag.FP_DISCOVER_PROSPECTS);
        request.execute(StringRequest.class);
    }

    /**
     * Dispatches on the request tag. A tag with no branch here is dropped on success, so a new
     * request type needs its own branch to reach the listener.
     */
    @Override
    public void onSuccess(ApiResponse<String> response) {

        if (response.requestTag == RequestTag.FP_SEARCH_PARAMETERS) {
            handleSearchParameters(response.data, response.requestTag);
        } else if (response.requestTag == RequestTag.FP_DISCOVER_PROSPECTS) {
            Logger.debug(logTag, "" + response.data);
            // Never null: parseProspectsResponse always returns a payload, and it sets meta only
            // when the whole reply parsed.
            ListingsPayload listingsPayload = parseProspectsResponse(response.data);
            // A reply that failed to parse has no meta and is reported as an error for this tag. A
            // payload whose meta status is anything but "OK" is dropped, and the listener hears
            // nothing.
            if (listingsPayload.getMeta() == null) {
                // With a null error, onError takes its no-internet branch, so an unparseable reply
                // reaches onSearchError with the same code as a lost connection.
                onError(response.requestTag, null);
            } else if (listingsPayload.getMeta().getStatus().equals("OK")) {
                listener.onListingsLoaded(listingsPayload);
            }
        } else if (response.requestTag == RequestTag.FP_ADD_TO_LIST) {
            XmlPullParserFactory factory;
            try {
                factory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName returns local names, so a prefixed element
                // such as ns:status would still match "status".
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(response.data));
                int eventType = xpp.getEventType();
                // Made before the first tag, so a reply without a result element, such as an error
                // document, is still read and its message shown.
                SearchPaging searchPaging = new SearchPaging();
                String tagName;
                // Holds the text of the most recent TEXT event until the matching END_TAG reads
                // it. Each START_TAG clears it, so whitespace before an empty element is not read
                // as that element's text.
                String tagValue = null;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName is null on TEXT events, but tagName is only compared in the
                    // START_TAG and END_TAG cases, where it is set.
                    tagName = xpp.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            tagValue = null;
                            // Each result element starts a fresh SearchPaging, so if the reply
                            // holds several results, only fields from the last one and anything
                            // after it are kept.
                            if (tagName.equals("result")) {
                                searchPaging = new SearchPaging();
                            }
                            break;
                        case XmlPullParser.TEXT:
                            tagValue = xpp.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            // For <status>1</status> the events are START_TAG, which clears
                            // tagValue, then TEXT, which sets "1", then END_TAG, which parses the
                            // 1.
                            if (tagName.equals("status")) {
                                searchPaging.setStatus(Integer.parseInt(tagValue));
                                // Cleared so the next element does not see this element's text.
                                tagValue = null;
                            } else if (tagName.equals("message")) {
                                // A message element with no text leaves any message already read
                                // for this result in place.
                                if (tagValue != null)
                                    searchPaging.setMessage(tagValue);
                                tagValue = null;
                            } else if (tagName.equals("listings_added")) {
                                // An empty element such as <listings_added/> still yields
                                // START_TAG then END_TAG with no TEXT between them, so tagValue is
                                // null and the count is set to 0.
                                if (tagValue != null)
                                    searchPaging.setListingsAdded(Integer.parseInt(tagValue));
                                else
                                    searchPaging.setListingsAdded(0);
                            } else if (tagName.equals("listings_failed")) {
                                if (tagValue != null)
                                    searchPaging.setListingsFailed(Integer.parseInt(tagValue));
                                else
                                    searchPaging.setListingsFailed(0);
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
                // Only a status of 1 counts as success; any other status shows the message, which
                // stays at its initial value if the reply had no message text.
                if (searchPaging.getStatus() == 1) {
                    listener.showResults(searchPaging);
                } else {
                    listener.showErrorMessage(searchPaging.getMessage());
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                onError(response.requestTag, null);
            } catch (IOException e) {
                e.printStackTrace();
                onError(response.requestTag, null);
            }
        }
    }

    /**
     * Builds a ListingsPayload from the "results" object, reading the listings first and then
     * meta. Any JSONException stops parsing where it occurs, so meta is never set and the caller
     * treats the reply as failed. If it happens inside the listings loop, for example on a listing
     * missing "id" or "latitude", the listings already read are dropped as well.
     */
    private ListingsPayload parseProspectsResponse(String response) {

        JSONObject jsonResponse;
        ListingsPayload listingsPayload = new ListingsPayload();
        try {
            jsonResponse = new JSONObject(response);
            JSONObject resultsObj = jsonResponse.getJSONObject("results");
            if (resultsObj != null) {
                JSONArray jsonListings = resultsObj.getJSONArray("listings");
                if (jsonListings != null) {
                    List<ProspectListing> listingList = new ArrayList<>();
                    for (int i = 0; i < jsonListings.length(); i++) {

                        JSONObject listing = jsonListings.getJSONObject(i);
                        ProspectListing prospect = new ProspectListing();
                        // getString and getBoolean throw when the key is missing, so each field
                        // read this way is required; the opt calls further down fall back to
                        // defaults instead.
                        prospect.setId(listing.getString("id"));
                        prospect.setBbAdded(listing.getBoolean("bb_added"));
                        prospect.setSalesVolume(listing.getString("sales_volume"));
                        prospect.setSalesVolumeCurrencySymbol(listing.getString("sales_volume_currency_symbol"));
                        prospect.setBusinessName(listing.getString("business_name"));
                        prospect.setYpCid(listing.getString("yp_cid"));
                        prospect.setWebsite(listing.getString("website"));
                        prospect.setStreetAddress(listing.getString("street_address"));
                        prospect.setLocality(listing.getString("locality"));
                        prospect.setRegion(listing.getString("region"));
                        prospect.setPostalCode(listing.getString("postal_code"));

                        // The tag can hold a single email or an array of emails
                        JSONArray emailList = listing.optJSONArray("emails");
                        if (emailList != null) {
                            List<String> emails = new ArrayList<>();
                            for (int j = 0; j < emailList.length(); j++) {
                                emails.add(emailList.getString(j));
                            }
                            prospect.setEmails(emails);
                        } else {
                            // optString with a null fallback returns null when the key is absent
                            // and stringifies any non-array value, so a listing without emails
                            // gets no list.
                            String email = listing.optString("emails", null);
                            if (email != null) {
                                List<String> emails = new ArrayList<>();
                                emails.add(email);
                                prospect.setEmails(emails);
                            }
                        }
                        JSONArray phoneNumberList = listing.optJSONArray("phone_numbers");
                        if (phoneNumberList != null) {
                            List<String> phoneNumbers = new ArrayList<>();
                            for (int j = 0; j < phoneNumberList.length(); j++) {
                                phoneNumbers.add(phoneNumberList.getString(j));
                            }
                            prospect.setPhoneNumbers(phoneNumbers);
                        } else {
                            // As with emails, a missing "phone_numbers" yields no list.
                            String phoneNumber = listing.optString("phone_numbers", null);
                            if (phoneNumber != null) {
                                List<String> phoneNumbers = new ArrayList<>();
                                phoneNumbers.add(phoneNumber);
                                prospect.setPhoneNumbers(phoneNumbers);
                            }
                        }
                        // optString gives an empty string, not null, for a missing score or grade.
                        prospect.setOpportunityScore(listing.optString("opportunity_score"));
                        prospect.setOpportunityGrade(listing.optString("opportunity_grade"));
                        // latitude is required through getDouble, while a missing longitude
                        // becomes NaN through optDouble.
                        prospect.setLatitude(listing.getDouble("latitude"));
                        prospect.setLongitude(listing.optDouble("longitude"));

                        // Only an array is read here; a single string or a missing key leaves the
                        // listing source unset.
                        JSONArray listingSourceObj = listing.optJSONArray("listing_source");
                        if (listingSourceObj != null) {
                            ArrayList<String> listingSources = new ArrayList<>();
                            for (int j = 0; j < listingSourceObj.length(); j++) {
                                listingSources.add(listingSourceObj.getString(j));
                            }
                            prospect.setListingSource(listingSources);
                        }
                        // A missing is_customer reads as false.
                        prospect.setIsCustomer(listing.optBoolean("is_customer"));

                        listingList.add(prospect);
                    }
                    listingsPayload.setListings(listingList);
                }
                // A reply without meta, or with any of these six fields missing or not convertible
                // to the requested type, throws here and leaves the payload without meta.
                JSONObject metaObj = resultsObj.getJSONObject("meta");
                ListingsMeta listingsMeta = new ListingsMeta();
                listingsMeta.setTotalListingsFound(metaObj.getInt("total_listings_found"));
                listingsMeta.setStatus(metaObj.getString("status"));
                listingsMeta.setCurrentPage(metaObj.getInt("current_page"));
                listingsMeta.setListingsReturned(metaObj.getInt("listings_returned"));
                listingsMeta.setRequestTimestamp(metaObj.getDouble("request_timestamp"));
                listingsMeta.setQueryProcessedTime(metaObj.getString("query_processed_time"));
                listingsPayload.setMeta(listingsMeta);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listingsPayload;
    }

    /**
     * Parses the search-form reply and hands the result to filterSearchOptions. A reply that is
     * not JSON or has no "results" object goes to onError with a null error, so
     * showSearchParametersError receives the no-internet code. "private" fills the secondary
     * options and "public" the main ones; when neither key is present, the listener still gets a
     * SearchOptionsResponse with neither list set.
     */
    private void handleSearchParameters(String responseString, RequestTag requestTag) {

        JSONObject jsonResponse;
        SearchOptionsResponse searchOptions;
        try {
            jsonResponse = new JSONObject(responseString);
            JSONObject results = jsonResponse.optJSONObject("results");
            if (results == null) {
                onError(requestTag, null);
            } else {
                searchOptions = new SearchOptionsResponse();
                if (results.has("private")) {
                    JSONArray optionsArray = results.getJSONArray("private");
                    // A malformed option in either array throws out of parseSearchOptions and
                    // fails the whole reply, including the other array.
                    searchOptions.setSecondaryOptions(parseSearchOptions(optionsArray));
                }
                if (results.has("public")) {
                    JSONArray optionsArray = results.getJSONArray("public");
                    searchOptions.setOptions(parseSearchOptions(optionsArray));
                }
                listener.filterSearchOptions(searchOptions);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(requestTag, null);
        }
    }

    /**
     * Turns each option object into a SearchOption, copying JSON keys into setters in the pairings
     * shown. cellAccessoryType, MAINELEMENT_UITYPE, searchParameterType and title are required and
     * throw if absent, while expand, website_dependent and userInterActionEnabled default to
     * false. The elements field takes one of two shapes, chosen by its runtime type.
     */
    private ArrayList<SearchOption> parseSearchOptions(JSONArray optionsArray) throws JSONException {

        ArrayList<SearchOption> options = new ArrayList<>();
        for (int i = 0; i < optionsArray.length(); i++) {
            JSONObject optionStats = optionsArray.getJSONObject(i);
            SearchOption searchOption = new SearchOption();
            searchOption.setMaxSelections(optionStats.getInt("cellAccessoryType"));
            searchOption.setUiType(optionStats.getInt("MAINELEMENT_UITYPE"));
            searchOption.setExpanded(optionStats.optBoolean("expand"));
            searchOption.setMultiSelect(optionStats.optBoolean("website_dependent"));
            searchOption.setType(optionStats.getInt("searchParameterType"));
            searchOption.setRequired(optionStats.optBoolean("userInterActionEnabled"));
            searchOption.setTitle(optionStats.getString("title"));
            SearchOptionElementsList elements;

            // "elements" is either an object with an elementsArray or a plain array of radius values
            Object elementsObj = optionStats.opt("elements");
            if (elementsObj != null) {

                if (elementsObj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) elementsObj;
                    elements = new SearchOptionElementsList();
                    // These header fields are copied only when present, so absent keys keep
                    // whatever a new SearchOptionElementsList starts with.
                    if (jsonObject.has("isSelected")) {
                        elements.setMultiSelect(jsonObject.getBoolean("isSelected"));
                    }
                    if (jsonObject.has("selectedPlace")) {
                        elements.setTitle(jsonObject.getString("selectedPlace"));
                    }
                    if (jsonObject.has("selectedRadius")) {
                        elements.setSubtitle(jsonObject.getString("selectedRadius"));
                    }
                    if (jsonObject.has("shortCode")) {
                        elements.setHint(jsonObject.getString("shortCode"));
                    }
                    if (jsonObject.has("elementsArray")) {
                        JSONArray elementsArray = jsonObject.getJSONArray("elementsArray");
                        ArrayList<SearchOptionElement> elementArray = new ArrayList<>();
                        for (int k = 0; k < elementsArray.length(); k++) {
                            JSONObject elementObj = elementsArray.getJSONObject(k);
                            SearchOptionElement element = new SearchOptionElement();
                            // Each entry of elementsArray must be an object with a "content" array
                            // and a "title", or the whole option list fails.
                            JSONArray elementContentList = elementObj.getJSONArray("content");
                            ArrayList<SearchOptionElementContent> elementContentArray = new ArrayList<>();
                            for (int l = 0; l < elementContentList.length(); l++) {
                                SearchOptionElementContent content = new SearchOptionElementContent();
                                JSONObject contentObj = elementContentList.getJSONObject(l);
                                // Every content key is optional and checked with has, so a content
                                // object of {} still adds a SearchOptionElementContent with
                                // default values.
                                if (contentObj.has("shortCode")) {
                                    content.setKey(contentObj.getString("shortCode"));
                                }
                                if (contentObj.has("searchUIType")) {
                                    content.setPosition(contentObj.getInt("searchUIType"));
                                }
                                if (contentObj.has("rowTitle")) {
                                    content.setTitle(contentObj.getString("rowTitle"));
                                }
                                if (contentObj.has("searchParameterElementType")) {
                                    content.setCount(contentObj.getInt("searchParameterElementType"));
                                }
                                if (contentObj.has("firstPlaceHolderValue")) {
                                    content.setImage(contentObj.getString("firstPlaceHolderValue"));
                                }
                                if (contentObj.has("secondPlaceHolderValue")) {
                                    content.setIcon(contentObj.getString("secondPlaceHolderValue"));
                                }
                                if (contentObj.has("isMainTextFieldElement")) {
                                    content.setVisible(contentObj.getBoolean("isMainTextFieldElement"));
                                }
                                if (contentObj.has("currencySymbol")) {
                                    content.setLink(contentObj.getString("currencySymbol"));
                                }
                                if (contentObj.has("placeHolderValue")) {
                                    content.setDetail(contentObj.getString("placeHolderValue"));
                                }
                                if (contentObj.has("tag")) {
                                    content.setHint(contentObj.getString("tag"));
                                }
                                if (contentObj.has("searchTextFieldValueType")) {
                                    content.setRank(contentObj.getInt("searchTextFieldValueType"));
                                }
                                if (contentObj.has("searchParameterSubElementType")) {
                                    content.setOrder(contentObj.getInt("searchParameterSubElementType"));
                                }
                                if (contentObj.has("isSubElement")) {
                                    content.setEnabled(contentObj.getBoolean("isSubElement"));
                                }
                                if (contentObj.has("website_dependent")) {
                                    content.setRequired(contentObj.getBoolean("website_dependent"));
                                }
                                elementContentArray.add(content);
                            }
                            element.setKey(elementObj.getString("title"));
                            element.setContents(elementContentArray);
                            elementArray.add(element);
                        }
                        elements.setElements(elementArray);
                    }
                } else if (elementsObj instanceof JSONArray) {
                    JSONArray elementsArray = (JSONArray) elementsObj;
                    elements = new SearchOptionElementsList();
                    ArrayList<SearchOptionElement> elementArray = new ArrayList<>();
                    for (int k = 0; k < elementsArray.length(); k++) {
                        SearchOptionElement element = new SearchOptionElement();
                        // In this shape each entry must be an object, and its radius, selected and
                        // display fields are optional. For example,
                        // [{"radiusValue":5,"displayValue":"5 km"}] gives one element with radius
                        // 5, label "5 km" and selection left at its default.
                        JSONObject elementObj = elementsArray.getJSONObject(k);
                        if (elementObj.has("radiusValue"))
                            element.setRadiusValue(elementObj.getInt("radiusValue"));
                        if (elementObj.has("selected"))
                            element.setSelected(elementObj.getBoolean("selected"));
                        if (elementObj.has("displayValue"))
                            element.setLabel(elementObj.getString("displayValue"));
                        elementArray.add(element);
                    }
                    elements.setElements(elementArray);
                } else {
                    // Reached for strings, numbers and JSON null; the option then has no element
                    // list.
                    elements = null;
                }
            } else {
                elements = null;
            }
            searchOption.setElements(elements);

            options.add(searchOption);
        }
        return options;
    }

    /**
     * Maps each tag to its listener method. For the three coded tags, a non-null error that is
     * neither a NetworkError nor a NoConnectionError gets the general error code, while a null
     * error or a connection failure gets the no-internet code. Every onError call made from this
     * class passes null. FP_ADD_TO_LIST passes the raw error on instead, and any other tag is only
     * logged.
     */
    @Override
    public void onError(RequestTag requestTag, VolleyError error) {

        // Concatenating with an empty string logs "null" instead of throwing when the error is
        // null.
        Logger.error("Error :: ", "" + error);
        if (requestTag == RequestTag.FP_SETTINGS) {
            if (error != null && !(error instanceof NetworkError) && !(error instanceof NoConnectionError)) {
                listener.showSettingsError(777);//Error
            } else {
                listener.showSettingsError(666);//No Internet
            }
        } else if (requestTag == RequestTag.FP_DISCOVER_PROSPECTS) {
            if (error != null && !(error instanceof NetworkError) && !(error instanceof NoConnectionError)) {
                listener.onSearchError(requestTag, 777);//Error
            } else {
                listener.onSearchError(requestTag, 666);//No Internet
            }
        } else if (requestTag == RequestTag.FP_SEARCH_PARAMETERS) {
            if (error != null && !(error instanceof NetworkError) && !(error instanceof NoConnectionError)) {
                listener.showSearchParametersError(777);//Error
            } else {
                listener.showSearchParametersError(666);//No Internet
            }
        } else if (requestTag == RequestTag.FP_ADD_TO_LIST) {
            listener.onRequestError(null, error);
        }
    }
}
