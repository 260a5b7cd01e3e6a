/*
 * Describes one search option section: a title, its element list, its type and UI type, selection
 * limits, and its items and selected items. setType and setUiType turn numeric codes into
 * SearchOptionsType and MainElementUiType constants. The Parcelable methods carry every field in
 * one fixed order, and the getters expose the title, type, UI type and elements.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchOption implements Parcelable {

    private String title;
    private SearchOptionElementsList elements;
    /**
     * type and uiType stay null until setType or setUiType receives a recognised code, or until a
     * parcel restores them.
     */
    private SearchOptionsType type;
    private boolean expanded;
    private boolean multiSelect;
    private boolean required;
    private int maxSelections;
    private String subtitle;
    private ArrayList<SearchItem> items;
    private ArrayList<SearchItem> selectedItems;
    private int sortOrder;
    private MainElementUiType uiType;

    /**
     * All fields start at their defaults, and callers fill in the option through setters.
     */
    public SearchOption() {

    }

    protected SearchOption(Parcel in) {
        title = in.readString();
        elements = in.readParcelable(SearchOptionElementsList.class.getClassLoader());
        expanded = in.readByte() != 0;
        multiSelect = in.readByte() != 0;
        required = in.readByte() != 0;
        maxSelections = in.readInt();
        subtitle = in.readString();
        // items and selectedItems are rebuilt with SearchItem.CREATOR, so each item brings its own
        // children back with it.
        items = in.createTypedArrayList(SearchItem.CREATOR);
        selectedItems = in.createTypedArrayList(SearchItem.CREATOR);
        sortOrder = in.readInt();
        // uiType and type are read through their own parcelable creators, in the same order that
        // writeToParcel writes them.
        uiType = in.readParcelable(MainElementUiType.class.getClassLoader());
        type = in.readParcelable(SearchOptionsType.class.getClassLoader());
    }

    public static final Creator<SearchOption> CREATOR = new Creator<SearchOption>() {
        @Override
        public SearchOption createFromParcel(Parcel in) {
            return new SearchOption(in);
        }

        @Override
        public SearchOption[] newArray(int size) {
            return new SearchOption[size];
        }
    };

    public void setMaxSelections(int maxSelections) {
        this.maxSelections = maxSelections;
    }

    /**
     * Maps a numeric UI code to a constant: 0 location, 1 categories, 3 keyword, 4 list, 5
     * technologies and 6 grade. Any other code, including 2, leaves uiType unchanged, so a new
     * option keeps null.
     */
    public void setUiType(int uiType) {
        if (uiType == 0) {
            this.uiType = MainElementUiType.LOCATION_TYPE;
        } else if (uiType == 1) {
            this.uiType = MainElementUiType.CATEGORIES_TYPE;
        } else if (uiType == 3) {
            this.uiType = MainElementUiType.KEYWORD_TYPE;
        } else if (uiType == 4) {
            this.uiType = MainElementUiType.LIST_TYPE;
        } else if (uiType == 5) {
            this.uiType = MainElementUiType.TECHNOLOGIES_TYPE;
        } else if (uiType == 6) {
            this.uiType = MainElementUiType.GRADE_TYPE;
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Maps a numeric code to a SearchOptionsType; for example, 11 gives CATEGORIES_TITLE and 15
     * gives WEBSITE_PRESENCE_TITLE. No branch handles 12, 18 or 21 through 27, and those codes or
     * any other unlisted value leave type unchanged, which is null on a new option.
     */
    public void setType(int code) {
        if (code == 0) {
            this.type = SearchOptionsType.KEYWORD_TITLE;
        } else if (code == 1) {
            this.type = SearchOptionsType.LOCATION_TITLE;
        } else if (code == 2) {
            this.type = SearchOptionsType.MOBILE_WEBSITE_PRESENCE_TITLE;
        } else if (code == 3) {
            this.type = SearchOptionsType.SOCIAL_MEDIA_PRESENCE_TITLE;
        } else if (code == 4) {
            this.type = SearchOptionsType.CONTENT_ANALYSIS_TITLE;
        } else if (code == 5) {
            this.type = SearchOptionsType.SEO_ANALYSIS_TITLE;
        } else if (code == 6) {
            this.type = SearchOptionsType.SMO_ANALYSIS_TITLE;
        } else if (code == 7) {
            this.type = SearchOptionsType.REPUTATION_ANALYSIS_TITLE;
        } else if (code == 8) {
            this.type = SearchOptionsType.SEARCH_ENGINE_INDEXING_TITLE;
        } else if (code == 9) {
            this.type = SearchOptionsType.LOCAL_BUSINESS_PRESENCE_TITLE;
        } else if (code == 10) {
            this.type = SearchOptionsType.PAY_PER_CLICK_PRESENCE_TITLE;
        } else if (code == 11) {
            this.type = SearchOptionsType.CATEGORIES_TITLE;
        } else if (code == 15) {
            // The checks are mutually exclusive, so 15 coming before 13 does not change any
            // result.
            this.type = SearchOptionsType.WEBSITE_PRESENCE_TITLE;
        } else if (code == 13) {
            this.type = SearchOptionsType.BRAND_TITLE;
        } else if (code == 14) {
            this.type = SearchOptionsType.SALES_VOLUME_TITLE;
        } else if (code == 16) {
            this.type = SearchOptionsType.RESPONSIVE_DESIGN_TITLE;
        } else if (code == 17) {
            this.type = SearchOptionsType.SEM_TITLE;
        } else if (code == 19) {
            this.type = SearchOptionsType.TECHNOLOGIES_TITLE;
        } else if (code == 28) {
            this.type = SearchOptionsType.COMMERCE_TITLE;
        } else if (code == 20) {
            this.type = SearchOptionsType.GRADE_TITLE;
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public MainElementUiType getUiType() {
        return uiType;
    }

    public SearchOptionElementsList getElements() {
        return elements;
    }

    public void setElements(SearchOptionElementsList elements) {
        this.elements = elements;
    }

    public SearchOptionsType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(elements, flags);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeInt(maxSelections);
        dest.writeString(subtitle);
        dest.writeTypedList(items);
        dest.writeTypedList(selectedItems);
        dest.writeInt(sortOrder);
        dest.writeParcelable(uiType, flags);
        dest.writeParcelable(type, flags);
    }
}
