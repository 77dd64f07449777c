package com.solralin.android.marketvalue.entities;

/**
 * A vehicle colour from the colour list. Not Parcelable, because no caller parcels it. The name
 * clashes with android.graphics.Color, which callers write out in full.
 */
public class Color {

    /**
     * Stays 0 until set.
     */
    private int colorId;
    private String description = "";
    private String code = "";

    public Color() {

    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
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
}
