/*
 * Represents a brand code type as a numeric id plus a description and a code, and can be carried
 * through a Parcel. The int is written and read first, followed by the two strings in the same
 * order on both sides.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is intended to be used as a representation of a BrandCodeType
 * model.
 */

public class BrandCodeType implements Parcelable {

    /**
     * The id defaults to 0 when the no-argument constructor is used.
     */
    private int brand_code_type_id;
    private String description = "";
    private String code = "";

    public BrandCodeType() {

    }

    /**
     * Reads the int with readInt before the strings, mirroring writeToParcel. Swapping either side
     * would misread the whole record.
     */
    public BrandCodeType(Parcel in) {
        brand_code_type_id = in.readInt();
        description = in.readString();
        code = in.readString();
    }

    /**
     * Sets all three fields directly; null description or code values are stored as given.
     */
    public BrandCodeType(int brand_code_type_id, String description, String code) {
        this.brand_code_type_id = brand_code_type_id;
        this.description = description;
        this.code = code;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public BrandCodeType createFromParcel(Parcel in) {
            return new BrandCodeType(in);
        }

        @Override
        public BrandCodeType[] newArray(int size) {
            return new BrandCodeType[size];
        }
    };

    public int getBrand_code_type_id() {
        return brand_code_type_id;
    }

    public void setBrand_code_type_id(int brand_code_type_id) {
        this.brand_code_type_id = brand_code_type_id;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes out first with writeInt so that readInt in the Parcel constructor picks it
        // up before the two strings.
        dest.writeInt(brand_code_type_id);
        dest.writeString(description);
        dest.writeString(code);
    }
}
