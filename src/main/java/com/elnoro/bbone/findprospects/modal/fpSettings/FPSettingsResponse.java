/*
 * Holds the settings reply: the BaseResponse status plus FpSettings, a list of key strings under
 * "gapik", a Language and a list of FpGrade. It is filled from JSON and passed between Android
 * components as a Parcelable. writeToParcel writes status, settings, keys, language and grades in
 * that order. The Parcel constructor reads them back in the same order and restores status through
 * setStatus.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.utils.RequestSigner;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FPSettingsResponse extends BaseResponse implements Parcelable {

    public static final Creator<FPSettingsResponse> CREATOR = new Creator<FPSettingsResponse>() {
        @Override
        public FPSettingsResponse createFromParcel(Parcel in) {
            return new FPSettingsResponse(in);
        }

        @Override
        public FPSettingsResponse[] newArray(int size) {
            return new FPSettingsResponse[size];
        }
    };

    @SerializedName("fp_settings")
    private FpSettings settings;

    @SerializedName("gapik")
    private List<String> apiKeys = new ArrayList<>();

    @SerializedName("language")
    private Language language;

    @SerializedName("fp_grade")
    private List<FpGrade> grades = new ArrayList<>();

    protected FPSettingsResponse(Parcel in) {
        setStatus(in.readInt());
        settings = in.readParcelable(FpSettings.class.getClassLoader());
        apiKeys = in.createStringArrayList();
        language = in.readParcelable(Language.class.getClassLoader());
        grades = in.createTypedArrayList(FpGrade.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getStatus());
        dest.writeParcelable(settings, flags);
        dest.writeStringList(apiKeys);
        dest.writeParcelable(language, flags);
        dest.writeTypedList(grades);
    }

    public FpSettings getSettings() {
        return settings;
    }

    public List<String> getApiKeys() {
        // Builds a new list on each call, with one entry per stored key in the same order, each
        // passed through RequestSigner.decode with true. The stored list is left unchanged, and an
        // empty stored list gives an empty result.
        List<String> listAPIs = new ArrayList<>();
        for (int counter = 0; counter < apiKeys.size(); counter++) {
            listAPIs.add(RequestSigner.decode(apiKeys.get(counter), true));
        }
        return listAPIs;
    }

    public Language getLanguage() {
        return language;
    }
}
