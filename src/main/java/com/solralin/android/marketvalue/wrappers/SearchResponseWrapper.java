/*
 * Holds a list of VisionResult entries plus counts and price figures kept beside it. Every value
 * comes in through a setter, and nothing here computes totals, minimums or maximums from the list.
 * The figures and the list therefore agree only if whoever fills the object makes them agree.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.VisionResult;

import java.util.ArrayList;

public class SearchResponseWrapper extends BaseResponseWrapper
{	
	/**
	 * Starts as an empty list, so the getter returns null only after setVision_results(null). Both
	 * accessors pass the list object itself rather than a copy, so changes made through either
	 * reference show up here.
	 */
	ArrayList<VisionResult> vision_results = new ArrayList<VisionResult>();	
	/**
	 * Primitive fields default to 0 or 0.0, so a figure that was never set cannot be told from a
	 * real zero. If a mean is taken by dividing a total by this count, vision_total_sales_price
	 * 30000.0 over a count of 3 gives 10000.0, while a count of 0 gives NaN or Infinity rather
	 * than an exception, because the division is done in double.
	 */
	int vision_total_results_count;
	double vision_total_sales_price;
	double vision_min_sale_price;
	double vision_max_sale_price;	
	double blackbook_retail_price;
	double blackbook_wholesale_price;
	
	/**
	 * vision_total_acv, vision_total_results_count_acv_zero_only and vision_total_odometer are
	 * stored apart from the fields above; no code here links one count or total to another.
	 */
	double vision_total_acv;
	int vision_total_results_count_acv_zero_only;
	double vision_total_odometer;
	
	
	public ArrayList<VisionResult> getVision_results() {
		return vision_results;
	}
	public void setVision_results(ArrayList<VisionResult> vision_results) {
		this.vision_results = vision_results;
	}
	public int getVision_total_results_count() {
		return vision_total_results_count;
	}
	public void setVision_total_results_count(int vision_total_results_count) {
		this.vision_total_results_count = vision_total_results_count;
	}
	public double getVision_total_sales_price() {
		return vision_total_sales_price;
	}
	public void setVision_total_sales_price(double vision_total_sales_price) {
		this.vision_total_sales_price = vision_total_sales_price;
	}
	public double getVision_min_sale_price() {
		return vision_min_sale_price;
	}
	public void setVision_min_sale_price(double vision_min_sale_price) {
		this.vision_min_sale_price = vision_min_sale_price;
	}
	public double getVision_max_sale_price() {
		return vision_max_sale_price;
	}
	public void setVision_max_sale_price(double vision_max_sale_price) {
		this.vision_max_sale_price = vision_max_sale_price;
	}
	public double getBlackbook_retail_price() {
		return blackbook_retail_price;
	}
	public void setBlackbook_retail_price(double blackbook_retail_price) {
		this.blackbook_retail_price = blackbook_retail_price;
	}
	public double getBlackbook_wholesale_price() {
		return blackbook_wholesale_price;
	}
	public void setBlackbook_wholesale_price(double blackbook_wholesale_price) {
		this.blackbook_wholesale_price = blackbook_wholesale_price;
	}

	public double getVision_total_acv() {
		return vision_total_acv;
	}
	public void setVision_total_acv(double vision_total_acv) {
		this.vision_total_acv = vision_total_acv;
	}
	public double getVision_total_odometer() {
		return vision_total_odometer;
	}
	public void setVision_total_odometer(double vision_total_odometer) {
		this.vision_total_odometer = vision_total_odometer;
	}
	public int getVision_total_results_count_acv_zero_only() {
		return vision_total_results_count_acv_zero_only;
	}
	public void setVision_total_results_count_acv_zero_only(
			int vision_total_results_count_acv_zero_only) {
		this.vision_total_results_count_acv_zero_only = vision_total_results_count_acv_zero_only;
	}
	
	
	
}
