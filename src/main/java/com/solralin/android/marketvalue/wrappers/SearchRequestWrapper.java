/*
 * Carries sixteen search criteria as text and moves them between Android components through a
 * Parcel. Callers fill the fields through setters. writeToParcel flattens them in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order to
 * rebuild an equal request. Every field is a String, so the caller must turn years, page numbers
 * and kilometre bounds into text, and nothing here parses or checks them.
 */
package com.solralin.android.marketvalue.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchRequestWrapper extends BaseRequestWrapper implements Parcelable
{
	/**
	 * Each field starts as "", so a fresh request never returns null from a getter. A null passed
	 * to a setter is kept, and it survives a parcel round trip as null because Parcel.writeString
	 * and readString carry null through.
	 */
	String from_year = "";
	String to_year = "";
	String make_id = "";
	String model_base_id = "";
	/**
	 * model_list, brand_list, damage_code_list and region_list each hold a whole list in one
	 * string; this class never splits or joins them, so the separator is whatever the caller used.
	 */
	String model_list = "";
	String brand_list = "";
	String damage_code_list = "";
	String region_list = "";
	String sold_date_from = "";
	String sold_date_to = "";
	String page_index = "";
	String page_size = "";
	String sort = "";
	String filter = "";
	String from_kilometers = "";
	String to_kilometers = "";	
	
	public SearchRequestWrapper()
	{
		
	}
	/**
	 * Reads the values back in exactly the order writeToParcel writes them, because parcelled
	 * strings carry no names. Changing one side only shifts every later value: dropping the
	 * make_id read, for example, would put make_id's text into model_base_id. State inherited from
	 * BaseRequestWrapper is neither written nor read here.
	 */
	public SearchRequestWrapper(Parcel in)
	{
		from_year = in.readString();	
		to_year = in.readString();
		make_id = in.readString();
		model_base_id = in.readString();
		model_list = in.readString();
		brand_list = in.readString();
		damage_code_list = in.readString();
		region_list = in.readString();
		sold_date_from = in.readString();
		sold_date_to = in.readString();
		page_index = in.readString();
		page_size = in.readString();
		sort = in.readString();
		filter = in.readString();
		from_kilometers = in.readString();
		to_kilometers = in.readString();
	}
	
	public String getFrom_year() {
		return from_year;
	}
	public void setFrom_year(String from_year) {
		this.from_year = from_year;
	}
	public String getTo_year() {
		return to_year;
	}
	public void setTo_year(String to_year) {
		this.to_year = to_year;
	}
	public String getMake_id() {
		return make_id;
	}
	public void setMake_id(String make_id) {
		this.make_id = make_id;
	}
	public String getModel_base_id() {
		return model_base_id;
	}
	public void setModel_base_id(String model_base_id) {
		this.model_base_id = model_base_id;
	}
	public String getModel_list() {
		return model_list;
	}
	public void setModel_list(String model_list) {
		this.model_list = model_list;
	}
	public String getBrand_list() {
		return brand_list;
	}
	public void setBrand_list(String brand_list) {
		this.brand_list = brand_list;
	}
	public String getDamage_code_list() {
		return damage_code_list;
	}
	public void setDamage_code_list(String damage_code_list) {
		this.damage_code_list = damage_code_list;
	}
	public String getRegion_list() {
		return region_list;
	}
	public void setRegion_list(String region_list) {
		this.region_list = region_list;
	}
	public String getSold_date_from() {
		return sold_date_from;
	}
	public void setSold_date_from(String sold_date_from) {
		this.sold_date_from = sold_date_from;
	}
	public String getSold_date_to() {
		return sold_date_to;
	}
	public void setSold_date_to(String sold_date_to) {
		this.sold_date_to = sold_date_to;
	}
	public String getPage_index() {
		return page_index;
	}
	public void setPage_index(String page_index) {
		this.page_index = page_index;
	}
	public String getPage_size() {
		return page_size;
	}
	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public String getFrom_kilometers() {
		return from_kilometers;
	}
	public void setFrom_kilometers(String from_kilometers) {
		this.from_kilometers = from_kilometers;
	}
	public String getTo_kilometers() {
		return to_kilometers;
	}
	public void setTo_kilometers(String to_kilometers) {
		this.to_kilometers = to_kilometers;
	}
	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// These writes define the layout that the Parcel constructor mirrors line for line; flags
		// goes unused since only strings are written.
		out.writeString(from_year);
		out.writeString(to_year);
		out.writeString(make_id);
		out.writeString(model_base_id);
		out.writeString(model_list);
		out.writeString(brand_list);
		out.writeString(damage_code_list);
		out.writeString(region_list);
		out.writeString(sold_date_from);
		out.writeString(sold_date_to);
		out.writeString(page_index);
		out.writeString(page_size);
		out.writeString(sort);
		out.writeString(filter);
		out.writeString(from_kilometers);
		out.writeString(to_kilometers);
		
	}
	/**
	 * Android looks up this public static field by name when unparceling. createFromParcel hands
	 * off to the Parcel constructor, and newArray returns an array of the requested size with
	 * every slot null.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public SearchRequestWrapper createFromParcel(Parcel in)
		{
			return new SearchRequestWrapper(in);	
		}
		public SearchRequestWrapper[] newArray(int size)
		{
			return new SearchRequestWrapper[size];
		}
	};
}
