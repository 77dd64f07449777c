package com.solralin.android.marketvalue.entities;

/**
 * A province or state. The short description is the code stored with an assignment location.
 */
public class Province {

    /**
     * Stays 0 until set.
     */
    private int provinceId;
    private String description = "";
    private String shortDescription = "";

    public Province() {

    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
