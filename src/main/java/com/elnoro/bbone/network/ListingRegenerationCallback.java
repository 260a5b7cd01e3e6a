/*
 * Asks the sales service to regenerate one listing and hands either the parsed XML result or a
 * localized error text to a ChoiceListener. regenerateListing puts the listing id and location
 * token in the query string; the request keeps ApiRequest's default POST and has no body or
 * params. onSuccess walks the XML with a pull parser into one ListingInfo, and onError picks a
 * no-network or a generic message.
 */
package com.elnoro.bbone.network;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.callbacks.ChoiceListener;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.listings.modal.ListingInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ListingRegenerationCallback implements ResponseCallback<String> {

    private final ChoiceListener listingsView;

    public ListingRegenerationCallback(ChoiceListener listingsView) {
        this.listingsView = listingsView;
    }

    public void regenerateListing(String listingId) {

        // The location token is read once here, so ApiRequest's lt refresh does not touch it. This
        // URL is also outside the main API, so no token validation runs before it.
        String url = "https://sales.service.example:8442/v3.7/?type=regenerate&listingid="+listingId+"&lt="+ DatabaseManager.getInstance().loadLocationSettings().getLocationToken();
        Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
        ApiRequest<String> request = new ApiRequest<>(url, this);
        request.setHeaders(headers);

        request.setRequestTag(RequestTag.LISTING_REGENERATION);
        request.execute(StringRequest.class);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(response.data));

            int eventType = parser.getEventType();
            // text keeps the most recent text event, which an END_TAG then assigns to the matching
            // field. For <status>200</status>, the text "200" is read just before </status> and
            // parsed to 200.
            String text = "";
            ListingInfo regenerationInfo = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("result")) {
                            // A new ListingInfo starts at each result element, so with several
                            // results only the last one is delivered.
                            regenerationInfo = new ListingInfo();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        System.out.println("Text "+parser.getText());
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags other than the five matched here are skipped.
                        if (parser.getName().equals("status")) {
                            regenerationInfo.setStatus(Integer.parseInt(text));
                        } else if (parser.getName().equals("messsage")) {
                            regenerationInfo.setMessage(text);
                        }
                        else if (parser.getName().equals("laddresstitle")) {
                            regenerationInfo.setName(text);
                        }
                        else if (parser.getName().equals("websiteedit_cnt")) {
                            regenerationInfo.setLabel(text);
                        }
                        else if (parser.getName().equals("liked")) {
                            regenerationInfo.setPriority(Integer.parseInt(text));
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            listingsView.onRegenerationResult(regenerationInfo);
            // Returning here means the generic error below is reached only after parser or read
            // failures.
            return;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        listingsView.onRegenerationError(BBOneApplication.getInstance().getString(R.string.oops_msg));
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        // NetworkError, including its no-connection subclass, gets the no-network text; timeouts
        // and server errors get the generic one.
        if (error instanceof NetworkError) {
            listingsView.onRegenerationError(BBOneApplication.getInstance().getString(R.string.no_netwrk_msg));
        } else {
            listingsView.onRegenerationError(BBOneApplication.getInstance().getString(R.string.oops_msg));
        }
    }
}
