/*
 * Holds a language's display name and code, read from the JSON keys language_name and
 * language_code and passed between components as a Parcelable. The only constructor reads from a
 * Parcel, name first and code second, which matches the order writeToParcel writes them. There are
 * no setters, so values come from JSON parsing or from a Parcel.
 */
package com.elnoro.bbone.findprospects.modal.fpSettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Language implements Parcelable {

    @Expose
    @SerializedName("language_name")
    private String languageName;

    @Expose
    @SerializedName("language_code")
    private String languageCode;

    protected Language(Parcel in) {
        languageName = in.readString();
        languageCode = in.readString();
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageName);
        dest.writeString(languageCode);
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
