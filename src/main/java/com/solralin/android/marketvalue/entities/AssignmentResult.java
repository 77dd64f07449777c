/*
 * Carries one assignment record as twelve string fields that can be flattened into a Parcel and
 * rebuilt from one. writeToParcel and the Parcel constructor walk the fields in the same fixed
 * order, from stockId through year. Any change to that order must be made in both places at once,
 * or values land in the wrong fields on the receiving side.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is intended to be used as an entity model for assignment results.
 */

public class AssignmentResult implements Parcelable {

    /**
     * All values, including year and dateCreated, are kept as text and start out empty. Any
     * parsing into numbers or dates happens outside this class.
     */
    private String stockId = "";
    private String visionStockId = "";
    private String stockNumber = "";
    private String dateCreated = "";
    private String stockOriginCode = "";
    private String originalBranch = "";
    private String vin = "";
    private String claimNumber = "";
    private String make = "";
    private String model = "";
    private String color = "";
    private String year = "";

    /**
     * Leaves every field empty; callers fill them through the setters.
     */
    public AssignmentResult() {

    }

    /**
     * Reads the twelve strings back in write order. A null that was written stays null instead of
     * reverting to the empty default.
     */
    public AssignmentResult(Parcel in) {
        stockId = in.readString();
        visionStockId = in.readString();
        stockNumber = in.readString();
        dateCreated = in.readString();
        stockOriginCode = in.readString();
        originalBranch = in.readString();
        vin = in.readString();
        claimNumber = in.readString();
        make = in.readString();
        model = in.readString();
        color = in.readString();
        year = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and to allocate typed arrays when a list of
     * assignments is unparcelled.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AssignmentResult createFromParcel(Parcel in) {
            return new AssignmentResult(in);
        }

        @Override
        public AssignmentResult[] newArray(int size) {
            return new AssignmentResult[size];
        }
    };

    /**
     * The getters and setters pass references straight through, so a null set here travels through
     * the Parcel unchanged.
     */
    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getVisionStockId() {
        return visionStockId;
    }

    public void setVisionStockId(String visionStockId) {
        this.visionStockId = visionStockId;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getStockOriginCode() {
        return stockOriginCode;
    }

    public void setStockOriginCode(String stockOriginCode) {
        this.stockOriginCode = stockOriginCode;
    }

    public String getOriginalBranch() {
        return originalBranch;
    }

    public void setOriginalBranch(String originalBranch) {
        this.originalBranch = originalBranch;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the sequence the Parcel constructor expects, starting with stockId and
     * ending with year.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockId);
        dest.writeString(visionStockId);
        dest.writeString(stockNumber);
        dest.writeString(dateCreated);
        dest.writeString(stockOriginCode);
        dest.writeString(originalBranch);
        dest.writeString(vin);
        dest.writeString(claimNumber);
        dest.writeString(make);
        dest.writeString(model);
        dest.writeString(color);
        dest.writeString(year);
    }
}
