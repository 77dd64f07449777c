/*
 * Holds a list of SellerBranch entries beside BaseResponseWrapper state; the list starts empty,
 * and both accessors pass the list object itself rather than a copy.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.SellerBranch;

import java.util.ArrayList;

public class SellerBranchResponseWrapper extends BaseResponseWrapper
{	
	ArrayList<SellerBranch> seller_branch_results = new ArrayList<SellerBranch>();

	public ArrayList<SellerBranch> getSellerBranchResults() {
		return seller_branch_results;
	}

	public void setSellerBranchResults(
			ArrayList<SellerBranch> seller_branch_results) {
		this.seller_branch_results = seller_branch_results;
	}
	
}
