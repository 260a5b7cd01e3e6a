/*
 * Gson fills the radius, mode list and two tab titles from their JSON keys, and the object is
 * passed between components in a Parcel. There is no public constructor, so instances come only
 * from Gson, which can build objects without a no-argument constructor, or from a Parcel. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "fp_settings" object: metres per radius unit, the comma list of search modes shown as tabs
 * ("dp_public,dp_private") and the two tab titles.
 */
public class FpSettings implements Parcelable {

    public static final Creator<FpSettings> CREATOR = new Creator<FpSettings>() {
        @Override
        public FpSettings createFromParcel(Parcel in) {
            return new FpSettings(in);
        }

        @Override
        public FpSettings[] newArray(int size) {
            return new FpSettings[size];
        }
    };

    /**
     * A missing key leaves the radius at 0.0.
     */
    @Expose
    @SerializedName("default_radius")
    private double defaultRadius;

    /**
     * One comma-separated string rather than a list; callers split it to get the modes.
     */
    @Expose
    @SerializedName("preferences")
    private String preferences;

    @Expose
    @SerializedName("public_value")
    private String publicValue;

    @Expose
    @SerializedName("private_value")
    private String privateValue;

    /**
     * The double comes first and then the three strings, as writeToParcel writes them; a reorder
     * on either side would read values into the wrong fields.
     */
    protected FpSettings(Parcel in) {
        defaultRadius = in.readDouble();
        preferences = in.readString();
        publicValue = in.readString();
        privateValue = in.readString();
    }

    public double getDefaultRadius() {
        return defaultRadius;
    }

    public String getPreferences() {
        return preferences;
    }

    public String getPublicValue() {
        return publicValue;
    }

    public String getPrivateValue() {
        return privateValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(defaultRadius);
        dest.writeString(preferences);
        dest.writeString(publicValue);
        dest.writeString(privateValue);
    }
}
