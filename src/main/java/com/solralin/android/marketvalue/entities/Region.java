/*
 * Represents a region as an int id, a description and a code, and carries them through a Parcel
 * with the int first and the two strings after it. Setters allow each field to be changed after
 * construction.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {

    private int region_id;
    private String description = "";
    private String code = "";

    public Region() {

    }

    /**
     * Stores the three values as given, with no null check on the strings.
     */
    public Region(int region_id, String description, String code) {
        this.region_id = region_id;
        this.description = description;
        this.code = code;
    }

    public Region(Parcel in) {
        region_id = in.readInt();
        description = in.readString();
        code = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id with writeInt ahead of the two strings, in the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(region_id);
        dest.writeString(description);
        dest.writeString(code);
    }
}
