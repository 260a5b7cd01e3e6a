/*
 * Builds and sends listing requests through ApiRequest and turns the replies into presenter or
 * feature-manager calls. Two request styles are used: one is a JSON body whose payload is
 * Base64-encoded under "data" and sent with auth headers; the other is form parameters with
 * encoded values and a stored location token, sent in parallel. requestListings has its own
 * anonymous callback, and the other requests use this object, whose onSuccess dispatches on the
 * RequestTag. LISTING_INFO results go to infoCallback and the rest to presenter, while each
 * constructor sets only one of them. A requester must therefore be built with the constructor that
 * matches the calls it makes.
 */
package com.elnoro.bbone.listings.request;

import android.os.Build;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.features.FeatureManager;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.modal.ListingsResponse;
import com.elnoro.bbone.listings.modal.Prospect;
import com.elnoro.bbone.listings.parser.ListingParser;
import com.elnoro.bbone.listings.prospects.ProspectPresenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ListingRequester implements ResponseCallback<String>
{
    private static final String TAG = ListingRequester.class.getSimpleName();
    /**
     * Written by buildListingsBody and read only by the LISTINGS branch of onSuccess.
     */
    private int currentPage;
    private ProspectPresenter presenter;
    /**
     * Set only by the FeatureManager constructor; it receives only LISTING_INFO results.
     */
    private FeatureManager infoCallback;

    public String listUrl = "https://mw.api.example/bbonev1.0/listing/list";
    /**
     * Shared singleton that supplies the auth headers.
     */
    private RequestManager networkManager = RequestManager.getInstance();

    public ListingRequester(ProspectPresenter presenter) {
        this.presenter = presenter;
    }


    public void requestListings(int pageLimit, int pageNo, String name){
        // The anonymous callback captures pageNo, so each reply is delivered with the page it
        // asked for.
        ApiRequest request = new ApiRequest<>(listUrl, new ResponseCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> success) {

                String responseStr = success.data;
                Logger.log("Listing Response:: ", "" + responseStr);

                Gson gson = new GsonBuilder().create();
                ListingsResponse response = gson.fromJson(responseStr, ListingsResponse.class);

                // Replies with any other status reach neither deliverListings nor notifyFailure.
                if(response.getStatusCode() == 200) {
                    presenter.deliverListings(pageNo, response);
                }
            }

            @Override
            public void onError(RequestTag requestTag, VolleyError error) {
                // Network errors for this request go to notifyFailure, not to this class's
                // onError.
                presenter.notifyFailure(error);
            }
        });

        request.setHeaders(networkManager.getAuthHeaders());
        // If JSON building fails, the body passed here is null.
        request.setBody(buildListingsBody(pageLimit, pageNo, name));
        request.setRequestTag(RequestTag.LISTINGS);
        request.execute(StringRequest.class);
    }
    /**
     * Builds the encoded body of a listings page request and remembers the page number.
     */
    private String buildListingsBody(int pageLimit, int pageNo, String businessName){
        this.currentPage = pageNo;
        String body = null;
        try {
            JSONObject object = new JSONObject();
            object.put("page_limit", pageLimit);
            object.put("page_no", this.currentPage);

            JSONObject searchObject = new JSONObject();
            searchObject.put("business_name", businessName);
            object.put("search", searchObject);

            JSONObject finalReq = new JSONObject();
            finalReq.put("data", RequestManager.encodeBase64(object.toString()));
            body = finalReq.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }


    /**
     * Uses the same Base64 envelope keyed by listingid. The reply arrives tagged LISTING_INFO and
     * goes through Gson to infoCallback. If the JSON fails to build, nothing is sent.
     */
    public void requestListingInfo(String listingId){
        JSONObject requestObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("listingid", listingId);
            requestObject.put("data", RequestManager.encodeBase64(jsonObject.toString()));
            ApiRequest request = new ApiRequest<>("https://mw.api.example/bbonev1.0/listing/info", this);
            request.setHeaders(networkManager.getAuthHeaders());
            request.setBody(requestObject.toString());
            request.setRequestTag(RequestTag.LISTING_INFO);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ListingRequester(FeatureManager featureManager)
    {
        this.infoCallback = featureManager;
    }

    /**
     * A form-parameter request whose reply is XML, parsed in onSuccess into a detail result or a
     * detail failure. It needs presenter, so it must come from the presenter constructor.
     */
    public void  requestAddressFields(String listingId)
    {
        Logger.trace("BBRequest", "requestAddressFields....called");

        AppConfig settings =  DatabaseManager.getInstance().loadLocationSettings();

        ApiRequest request = new ApiRequest<>("https://sales.api.example:8442/v3.6/", this);
        request.setParallel(true);
        request.setRequestTag(RequestTag.ADDRESS_FIELDS);

        Map<String, String> params = new HashMap<>();
        params.put("type", ColorUtils.encode("addressfields"));
        params.put("listingid", ColorUtils.encode(listingId));
        // The location token is sent as stored, without ColorUtils.encode.
        params.put("lt", settings.getLocationToken());

        request.setParams(params);

        Logger.debug(TAG, "https://sales.api.example:8442/v3.6/" + "?"+ ColorUtils.toQueryString(params));

        request.execute(StringRequest.class);
    }


    /**
     * Dispatches on the request tag; replies with other tags are ignored.
     */
    @Override
    public void onSuccess(ApiResponse<String> success) {

        if(RequestTag.LISTINGS == success.requestTag) {
            String responseStr = success.data;
            Logger.log("Listing Response:: ", "" + responseStr);

            Gson gson = new GsonBuilder().create();
            ListingsResponse response = gson.fromJson(responseStr, ListingsResponse.class);

            if(response.getStatusCode() == 200) {
                presenter.deliverListings(currentPage, response);
            }
        }
        else if(RequestTag.LISTING_INFO == success.requestTag) {
            String jsonString = success.data;
            Gson gson = new GsonBuilder().create();
            // No status check here; whatever Gson produces is handed on.
            BBListing response = gson.fromJson(jsonString, BBListing.class);
            infoCallback.deliverListing(response);
        }
        else if(RequestTag.ADDRESS_FIELDS == success.requestTag) {
            String response = success.data;
            ListingParser parser = new ListingParser();
            try {
                // A parse failure is reported like a request failure.
                presenter.showListingDetail(parser.parseFormResult(response));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                presenter.showDetailFailure(new ParseError(e));
            } catch (IOException e) {
                e.printStackTrace();
                presenter.showDetailFailure(new ParseError(e));
            }
        }
        else if(RequestTag.EDIT_PROSCEPT == success.requestTag) {
            String response = success.data;
            ListingParser parser = new ListingParser();
            try {
                presenter.showEditResult(parser.parseEditProspectResponse(response));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                presenter.showEditFailure(new ParseError(e));
            } catch (IOException e) {
                e.printStackTrace();
                presenter.showEditFailure(new ParseError(e));
            }

        }
        else if(RequestTag.ADD_PROSPECT == success.requestTag) {
            String response = success.data;

            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply is passed on as a raw JSON object; a body that is not JSON becomes an
                // add failure.
                presenter.showRawResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                presenter.showAddFailure(new ParseError(e));
            }
        }
    }

    /**
     * Only add, edit and address errors are forwarded; errors for other tags are dropped here.
     */
    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        if(requestTag == RequestTag.ADD_PROSPECT) {
            presenter.showAddFailure(error);
        }
        else  if(requestTag == RequestTag.EDIT_PROSCEPT) {
            presenter.showEditFailure(error);
        }
        else  if(requestTag == RequestTag.ADDRESS_FIELDS) {
            presenter.showDetailFailure(error);
        }
    }

    /**
     * Form-parameter request whose XML reply goes to showEditResult. Most values are encoded, but
     * address and alternate numbers are sent as given and categories is always empty; category ids
     * go in separate primary and secondary fields.
     */
    public void editProspect(Prospect editProspect)
    {

        AppConfig settings =  DatabaseManager.getInstance().loadLocationSettings();

        ApiRequest request = new ApiRequest<>("https://sales.api.example:8442/mv2/", this);
        request.setParallel(true);
        request.setRequestTag(RequestTag.EDIT_PROSCEPT);

        Map<String, String> params = new HashMap<>();
        params.put("address", editProspect.address);
        params.put("type", ColorUtils.encode("addlisting"));
        params.put("subtype", ColorUtils.encode("edit"));
        params.put("business", ColorUtils.encode(editProspect.business));
        params.put("website", ColorUtils.encode(editProspect.website));
        params.put("city", ColorUtils.encode(editProspect.city));
        params.put("state", ColorUtils.encode(editProspect.state));

        params.put("zip", ColorUtils.encode(editProspect.zip));
        params.put("phone", ColorUtils.encode(editProspect.phone));
        params.put("alternatephonenumbers", editProspect.getAlternatePhoneNumbers());

        params.put("first_name", ColorUtils.encode(editProspect.firstName));
        params.put("customer_name", ColorUtils.encode(editProspect.customerName));
        params.put("customer_title", ColorUtils.encode(editProspect.customerTitle));
        params.put("customer_phone", ColorUtils.encode(editProspect.customerPhone));
        params.put("customer_mobile", ColorUtils.encode(editProspect.customerMobile));
        params.put("email", ColorUtils.encode(editProspect.email));

        params.put("keywords", ColorUtils.encode(editProspect.getKeywords()));
        params.put("categories", "");
        params.put("primaryCategoryID", ColorUtils.encode(editProspect.primaryCategoryId));
        params.put("secondaryCategoryID", ColorUtils.encode(editProspect.secondaryCategoryId));

        params.put("listingid", ColorUtils.encode(editProspect.listingId));
        params.put("lt", settings.getLocationToken());

        request.setParams(params);

        Logger.debug(TAG, "https://sales.api.example:8442/mv2/" + ColorUtils.toQueryString(params));

        request.execute(StringRequest.class);
    }


    public void addProspect(Prospect addProspect) {

        JSONObject requestObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("address", addProspect.address);
            JSONArray altList = new JSONArray();
            int key = 0;
            // Alternate phones become {id, phone} objects numbered from 1: ["p1","p2"] gives ids 1
            // and 2.
            for(String phone : addProspect.alternatePhones) {
                JSONObject alt = new JSONObject();
                alt.put("id", ++key);
                alt.put("phone", phone);

                altList.put(alt);
            }

            jsonObject.put("alternate_phone_numbers", altList);
            jsonObject.put("business", addProspect.business);
            jsonObject.put("categoryIds", addProspect.getCategoryIds());
            jsonObject.put("city", addProspect.city);

            jsonObject.put("first_name", addProspect.firstName);
            jsonObject.put("customer_name", addProspect.customerName);
            jsonObject.put("customer_title", addProspect.customerTitle);
            jsonObject.put("contact_phone", addProspect.customerPhone);
            jsonObject.put("mobile", addProspect.customerMobile);
            // The device model name is sent with each new prospect.
            jsonObject.put("device_type", Build.MODEL);
            jsonObject.put("email", addProspect.email);


            jsonObject.put("keywords", addProspect.getKeywords());
            jsonObject.put("phone_no", addProspect.phone);
            jsonObject.put("state", addProspect.state);
            jsonObject.put("website", addProspect.website);
            jsonObject.put("zip", addProspect.zip);


            requestObject.put("data", RequestManager.encodeBase64(jsonObject.toString()));

            ApiRequest request = new ApiRequest<>("https://mw.api.example/bbonev1.0/listing/create", this);
            request.setHeaders(networkManager.getAuthHeaders());
            request.setBody(requestObject.toString());
            request.setRequestTag(RequestTag.ADD_PROSPECT);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
