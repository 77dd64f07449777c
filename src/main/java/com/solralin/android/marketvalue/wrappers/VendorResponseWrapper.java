/*
 * Holds a list of VendorResult entries, which starts empty and is returned as the same object
 * rather than a copy, plus a separate int total_count.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.VendorResult;

import java.util.ArrayList;

public class VendorResponseWrapper extends BaseResponseWrapper
{	
	ArrayList<VendorResult> vendor_results = new ArrayList<VendorResult>();

	public ArrayList<VendorResult> getVendorResults() {
		return vendor_results;
	}

	public void setVendorResults(ArrayList<VendorResult> vendor_results) {
		this.vendor_results = vendor_results;
	}
	/**
	 * total_count defaults to 0 and is not tied to vendor_results.size(); for example, a list of
	 * 20 entries may sit beside a total_count of 150.
	 */
	int total_count;
	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	
	
}
