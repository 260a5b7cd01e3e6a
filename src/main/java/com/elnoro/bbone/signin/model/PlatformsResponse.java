/*
 * Platforms reply: the BaseResponse status fields plus the list of FeatureGroup read from the
 * platforms key.
 */
package com.elnoro.bbone.signin.model;

import com.elnoro.bbone.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformsResponse extends BaseResponse {
    @SerializedName("platforms")
    private List<FeatureGroup> platforms;

    public List<FeatureGroup> getPlatforms() {
        return platforms;
    }
}
