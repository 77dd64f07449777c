package com.solralin.android.marketvalue.entities;

/**
 * A branch (child seller) the user can assign for. Both the id and the code are sent with an
 * assignment.
 */
public class SellerBranch {

    /**
     * Stays 0 until set.
     */
    private int sellerId;
    private String description = "";
    private String sellerCode = "";

    public SellerBranch() {

    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSellerCode() {
        return sellerCode;
    }

    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }
}
