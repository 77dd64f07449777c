package com.solralin.android.marketvalue.entities;

/**
 * A previous-use entry (how the vehicle was used before) from the previous-use list.
 */
public class PreviousUse {

    /**
     * Stays 0 until set.
     */
    private int previousUseId;
    private String description = "";
    private String code = "";

    public PreviousUse() {

    }

    public int getPreviousUseId() {
        return previousUseId;
    }

    public void setPreviousUseId(int previousUseId) {
        this.previousUseId = previousUseId;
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
