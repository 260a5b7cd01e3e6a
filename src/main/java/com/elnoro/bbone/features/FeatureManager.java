/*
 * Controls which feature groups from the session are offered, checking them against feature
 * definitions parsed from the "FeaturesDetails.json" asset. The constructor indexes those
 * definitions by type; getFeatures then filters the session's groups against that index and the
 * tab-bar setting, and getFragmentClassName reads a definition by type. openListing hands the
 * request to a ListingRequester built with this manager, which returns the result through
 * deliverListing to the host.
 */
package com.elnoro.bbone.features;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.callbacks.ListingView;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.listings.request.ListingRequester;
import com.elnoro.bbone.signin.model.FeatureGroup;
import com.elnoro.bbone.signin.model.FeatureItem;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeatureManager {

    private final ListingView host;
    /**
     * Keyed by feature type; filled once in the constructor and only read afterwards.
     */
    private HashMap<String, FeatureItem> featureMap = new HashMap<>();

    public FeatureManager(ListingView host) {
        this.host = host;
        List<FeatureItem> features = loadFeaturesFromAssets();
        // A later definition with the same type replaces an earlier one.
        for (FeatureItem featureItem : features)
            featureMap.put(featureItem.getType(), featureItem);
    }


    public List<FeatureGroup> getFeatures() {
        List<FeatureGroup> featureList = SessionManager.getInstance().getFeatureGroups();
        return filterFeatures(featureList);
    }


    /**
     * A group is kept only when it is enabled, its child list is non-null and non-empty, and every
     * child's type is one loaded from the asset file. With the tab bar enabled, the "TAB_MORE"
     * group is dropped.
     */
    private List<FeatureGroup> filterFeatures(List<FeatureGroup> featureList) {
        // The location settings are read once per call and decide whether "TAB_MORE" is dropped.
        AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();
        List<FeatureGroup> groupWithChild = new ArrayList<>();
        for (FeatureGroup groupItem : featureList) {
            if (groupItem.isEnabled()) {
                List<FeatureItem> childList = groupItem.getFeatures();
                if (childList !=null) {
                    boolean isValidGroup = false;
                    // The group is kept only when every child's type is known
                    for (FeatureItem childItem : childList) {
                        // For children of types [A, B] with B unknown, the loop stops at B with
                        // false and the group is dropped.
                        isValidGroup = featureMap.get(childItem.getType()) != null;
                        if (!isValidGroup) break;
                    }
                    if (isValidGroup) {
                        if (appConfig.isTabBarEnabled()) {
                            if (!"TAB_MORE".equals(groupItem.getType()))
                                groupWithChild.add(groupItem);
                        } else if (!appConfig.isTabBarEnabled()) {
                            groupWithChild.add(groupItem);
                        }
                    }
                }
            }
        }

        return groupWithChild;
    }


    private List<FeatureItem> loadFeaturesFromAssets() {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            is = BBOneApplication.getInstance().getAssets().open("FeaturesDetails.json");
            isr = new InputStreamReader(is);
            bufferedReader = new BufferedReader(isr);

            Gson gson = new Gson();
            FeatureGroup responseVO = gson.fromJson(bufferedReader, FeatureGroup.class);
            return responseVO.getFeatures();

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // All three readers are closed here whether parsing succeeded or not.
            try {
                is.close();
                isr.close();
                bufferedReader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The type must be one loaded from the asset file, or there is no definition to read the
     * fragment from.
     */
    public String getFragmentClassName(String type) {
        FeatureItem feature = featureMap.get(type);
        return feature.getFragment();
    }

    /**
     * The requester receives this manager, and deliverListing hands the resulting listing to the
     * host.
     */
    public void openListing(String listingId) {
        new ListingRequester(this).requestListingInfo(listingId);
    }

    public void deliverListing(BBListing listing) {
        host.onListingSelected(listing);
    }
}
