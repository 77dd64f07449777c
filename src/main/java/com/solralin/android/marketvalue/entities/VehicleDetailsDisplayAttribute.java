/*
 * Holds one label and text pair for display; unlike the other entities it is not Parcelable.
 */
package com.solralin.android.marketvalue.entities;

public class VehicleDetailsDisplayAttribute {

    /**
     * Both fields start as null rather than empty, until a setter fills them.
     */
    private String display_label;
    private String display_text;

    public String getDisplay_label() {
        return display_label;
    }

    public void setDisplay_label(String display_label) {
        this.display_label = display_label;
    }

    public String getDisplay_text() {
        return display_text;
    }

    public void setDisplay_text(String display_text) {
        this.display_text = display_text;
    }
}
