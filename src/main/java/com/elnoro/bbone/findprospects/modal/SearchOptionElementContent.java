/*
 * Holds one content entry of a search option (title, key, hint, counts, flags and media fields)
 * along with a checked flag for its selection state. Instances compare and hash by hint, so sets
 * and maps treat contents with the same hint as a single entry. clone and copy produce a
 * field-for-field shallow copy through Object.clone. The parcel carries every field in one fixed
 * order.
 */
package com.elnoro.bbone.findprospects.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchOptionElementContent implements Parcelable, Cloneable {

    private String title;
    private String key;
    private int position;
    private int count;
    private String hint;
    private int rank;
    private boolean enabled;
    private String icon;
    private String link;
    private boolean visible;
    private String detail;
    private String image;
    private int order;
    private boolean required;
    private boolean checked;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public SearchOptionElementContent() {

    }

    /**
     * The read order, which starts with key and position, differs from the declaration order and
     * must match writeToParcel line for line.
     */
    protected SearchOptionElementContent(Parcel in) {
        key = in.readString();
        position = in.readInt();
        title = in.readString();
        count = in.readInt();
        hint = in.readString();
        rank = in.readInt();
        image = in.readString();
        icon = in.readString();
        link = in.readString();
        order = in.readInt();
        visible = in.readByte() != 0;
        detail = in.readString();
        enabled = in.readByte() != 0;
        required = in.readByte() != 0;
        // checked is parcelled last, so a selection state survives a parcel round trip.
        checked = in.readByte() != 0;
    }

    public static final Creator<SearchOptionElementContent> CREATOR = new Creator<SearchOptionElementContent>() {
        @Override
        public SearchOptionElementContent createFromParcel(Parcel in) {
            return new SearchOptionElementContent(in);
        }

        @Override
        public SearchOptionElementContent[] newArray(int size) {
            return new SearchOptionElementContent[size];
        }
    };



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeInt(count);
        dest.writeString(hint);
        dest.writeInt(rank);
        dest.writeString(image);
        dest.writeString(icon);
        dest.writeString(link);
        dest.writeInt(order);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(detail);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Object.clone copies each field, and every field is a primitive or a String. The copy can
     * therefore be changed, for example with setChecked, without touching the source.
     */
    public SearchOptionElementContent copy() throws CloneNotSupportedException {
        return (SearchOptionElementContent) super.clone();
    }

    /**
     * Two contents with the same hint are equal, as the selection keys them by hint; a content
     * without a hint is equal only to itself. hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SearchOptionElementContent) {
            SearchOptionElementContent searchOptionElementContent = (SearchOptionElementContent) obj;
            // Only this object's hint needs to be non-null; a null hint on the other side simply
            // fails String.equals.
            if (hint != null && hint.equals(searchOptionElementContent.hint))
                return true;


        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the hint when there is one, so equal contents land in the same bucket. Without a
        // hint it uses the identity hash, consistent with the identity fallback in equals.
        return hint != null ? hint.hashCode() : super.hashCode();
    }
}
