/*
 * Response returned for a newly created assignment, carrying its stock number and id and a branch
 * with its full name. No field has an initializer, so the strings read null and stockId reads 0
 * until set.
 */
package com.solralin.android.marketvalue.wrappers;

public class AssignmentNewResponseWrapper extends BaseResponseWrapper {

    private String stockNumber;
    private int stockId;
    private String branch;
    private String branchFullName;

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBranchFullName() {
        return branchFullName;
    }

    public void setBranchFullName(String branchFullName) {
        this.branchFullName = branchFullName;
    }
}
