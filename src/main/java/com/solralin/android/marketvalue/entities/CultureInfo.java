/*
 * Describes one culture entry with seven string fields and moves it through a Parcel. The
 * no-argument constructor leaves every field empty for the setters to fill. writeToParcel and the
 * Parcel constructor share the field order from culture_id to is_default, and that shared order is
 * the only thing that keeps each value in its own field when the object is rebuilt.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class CultureInfo implements Parcelable {

    private String culture_id = "";
    private String abbreviation = "";
    private String locale = "";
    private String description = "";
    private String locale_description = "";
    private String icon_flag_url = "";
    /**
     * is_default is held as text, not as a boolean. Callers must decide which string values mean
     * true, since this class never interprets it.
     */
    private String is_default = "";

    public CultureInfo() {

    }

    /**
     * Restores the seven strings in write order. Written nulls come back as null, not as empty
     * strings.
     */
    public CultureInfo(Parcel in) {
        culture_id = in.readString();
        abbreviation = in.readString();
        locale = in.readString();
        description = in.readString();
        locale_description = in.readString();
        icon_flag_url = in.readString();
        is_default = in.readString();
    }

    /**
     * Android calls createFromParcel with a Parcel positioned at this object's data, and calls
     * newArray when it needs a typed array of entries.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CultureInfo createFromParcel(Parcel in) {
            return new CultureInfo(in);
        }

        @Override
        public CultureInfo[] newArray(int size) {
            return new CultureInfo[size];
        }
    };

    public String getCulture_id() {
        return culture_id;
    }

    public void setCulture_id(String culture_id) {
        this.culture_id = culture_id;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocale_description() {
        return locale_description;
    }

    public void setLocale_description(String locale_description) {
        this.locale_description = locale_description;
    }

    public String getIcon_flag_url() {
        return icon_flag_url;
    }

    public void setIcon_flag_url(String icon_flag_url) {
        this.icon_flag_url = icon_flag_url;
    }

    /**
     * Returns the stored text unchanged; no conversion to a boolean happens here.
     */
    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order culture_id, abbreviation, locale, description,
     * locale_description, icon_flag_url, is_default, which the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(culture_id);
        dest.writeString(abbreviation);
        dest.writeString(locale);
        dest.writeString(description);
        dest.writeString(locale_description);
        dest.writeString(icon_flag_url);
        dest.writeString(is_default);
    }
}
