/*
 * Gathers the state of one prospect search in a single Parcelable: settings, the search options
 * response, chosen categories, query text, location details, the selected option element and one
 * content list per option type. Callers fill it through setters and putContents, and getRadius
 * reads the radius off the selected element. copy, and clone through it, start a fresh store that
 * shares only the settings and search options objects, with every other field left at its default.
 * writeToParcel and the Parcel constructor must keep the same field order, because the parcel
 * carries no field names.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;
import com.elnoro.bbone.findprospects.modal.query.Address;
import com.elnoro.bbone.findprospects.modal.query.Geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FPDataStore implements Parcelable, Cloneable{

    private FPSettingsResponse settings;
    private SearchOptionsResponse searchOptions;

    /**
     * Maps each option type to its content list; a type with no entry yields null from
     * getContents.
     */
    private HashMap<SearchOptionsType, ArrayList<SearchOptionElementContent>> contentsByType = new HashMap<>();

    private String query;
    private boolean currentLocationSelected;
    private Prediction prediction;
    private Location location;
    private Geometry geometry;
    private SearchOptionElement selectedElement;
    private Address address;
    private ArrayList<Category> categories;


    @Override
    public Object clone() {
        return copy();
    }

    public FPDataStore() {
    }

    protected FPDataStore(Parcel in) {
        // A field written as null by writeParcelable comes back as null from readParcelable.
        settings = in.readParcelable(FPSettingsResponse.class.getClassLoader());
        searchOptions = in.readParcelable(SearchOptionsResponse.class.getClassLoader());
        categories = in.createTypedArrayList(Category.CREATOR);
        query = in.readString();
        geometry = in.readParcelable(Geometry.class.getClassLoader());
        prediction = in.readParcelable(Prediction.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
        address = in.readParcelable(Address.class.getClassLoader());
        // Booleans travel as one byte, with nonzero meaning true, matching the write side.
        this.currentLocationSelected = in.readByte() != 0;
        selectedElement = in.readParcelable(SearchOptionElement.class.getClassLoader());

        // The map follows as a count, then for each entry the type name, the list size and each
        // content.
        int size = in.readInt();

        for (int i = 0; i < size; i++) {

            String key = in.readString();
            int elementsSize = in.readInt();

            ArrayList<SearchOptionElementContent> contents = new ArrayList<>(elementsSize);
            for (int j = 0; j < elementsSize; j++) {
                SearchOptionElementContent content = in.readParcelable(SearchOptionElementContent.class.getClassLoader());
                contents.add(content);
            }
            // valueOf restores the key from the constant name that writeToParcel wrote; a name
            // with no matching constant throws IllegalArgumentException.
            contentsByType.put(SearchOptionsType.valueOf(key), contents);
        }
    }

    public static final Creator<FPDataStore> CREATOR = new Creator<FPDataStore>() {
        @Override
        public FPDataStore createFromParcel(Parcel in) {
            return new FPDataStore(in);
        }

        @Override
        public FPDataStore[] newArray(int size) {
            return new FPDataStore[size];
        }
    };

    public FPDataStore copy() {
        // The two responses are shared by reference, not duplicated. The query, location,
        // prediction, selection, categories and content map stay at their defaults.
        FPDataStore copy = new FPDataStore();
        copy.settings = this.settings;
        copy.searchOptions = this.searchOptions;
        return copy;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show in this store.
     */
    public ArrayList<SearchOptionElementContent> getContents(SearchOptionsType key) {
        return contentsByType.get(key);
    }

    public void putContents(SearchOptionsType key, ArrayList<SearchOptionElementContent> contents) {
        contentsByType.put(key, contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(settings, flags);
        dest.writeParcelable(searchOptions, flags);
        // categories goes out as a typed list, which createTypedArrayList rebuilds with
        // Category.CREATOR; a null list comes back as null.
        dest.writeTypedList(categories);
        dest.writeString(query);
        dest.writeParcelable(geometry, flags);
        dest.writeParcelable(prediction, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(address, flags);
        dest.writeByte((byte) (this.currentLocationSelected ? 1 : 0));
        dest.writeParcelable(selectedElement, flags);

        dest.writeInt(contentsByType.size());

        for (Map.Entry<SearchOptionsType, ArrayList<SearchOptionElementContent>> entry : contentsByType.entrySet()) {

            dest.writeString(entry.getKey().name());
            ArrayList<SearchOptionElementContent> contentsValue = entry.getValue();
            // A null list is written as size 0, so it reads back as an empty list rather than
            // null.
            int contentsSize = 0;
            if (contentsValue != null) {
                contentsSize = contentsValue.size();
            }
            dest.writeInt(contentsSize);
            for (int i = 0; i < contentsSize; i++) {
                // Each content is written with flags 0 along with its class name, which
                // readParcelable uses to find the creator.
                dest.writeParcelable(contentsValue.get(i), 0);
            }

        }
    }

    public void setSettings(FPSettingsResponse settings) {
        this.settings = settings;
    }

    public FPSettingsResponse getSettings() {
        return settings;
    }

    public void setSearchOptions(SearchOptionsResponse searchOptions) {
        this.searchOptions = searchOptions;
    }

    public SearchOptionsResponse getSearchOptions() {
        return searchOptions;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setPrediction(Prediction prediction) {
        this.prediction = prediction;
    }

    public Prediction getPrediction() {
        return prediction;
    }

    public SearchOptionElement getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(SearchOptionElement selectedElement) {
        this.selectedElement = selectedElement;
    }

    public void setCurrentLocationSelected(boolean currentLocationSelected) {
        this.currentLocationSelected = currentLocationSelected;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isCurrentLocationSelected() {
        return currentLocationSelected;
    }

    public Location getLocation() {
        return location;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * The selected radius value, 0 while none is selected.
     */
    public int getRadius() {
        return selectedElement != null ? selectedElement.getRadiusValue() : 0;
    }

}
