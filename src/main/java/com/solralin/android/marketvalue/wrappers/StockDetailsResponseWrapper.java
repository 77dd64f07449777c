/*
 * Holds the details of one record as twenty-seven private text fields, each reached only through
 * its getter and setter. Every field starts as "", so a freshly built object returns empty strings
 * rather than null. Nothing here parses or validates a value, or derives one value from another.
 */
package com.solralin.android.marketvalue.wrappers;

public class StockDetailsResponseWrapper extends BaseResponseWrapper{
	
	/**
	 * stock_id and stock_num are two separate strings, and neither is derived from the other, so
	 * code that needs both must set both.
	 */
	private String stock_id = "";
	private String stock_num = "";
	/**
	 * year is text, so arithmetic on it needs parsing first. Integer.parseInt on the default ""
	 * throws NumberFormatException, so an unset year has to be checked for emptiness before that.
	 */
	private String year = "";
	private String vin = "";
	private String make_description = "";
	/**
	 * make_id sits beside make_description, and model_id beside model_description. Each pair is
	 * set separately, so nothing stops an id and a description from referring to different
	 * entries.
	 */
	private String make_id = "";
	private String model_description = "";
	private String model_id = "";
	private String model_base_description = "";
	private String damage_info = "";
	private String vehicle_type_info = "";
	private String transmission = "";
	/**
	 * odometer_reading carries no unit of its own, and no conversion happens here, so two readings
	 * compare only when odometer_unit matches. For example, 100 in one unit and 100 in another are
	 * stored as the same text.
	 */
	private String odometer_reading = "";
	private String odometer_unit = "";
	private String cylinder = "";
	private String brand_code_info = "";
	/**
	 * starts and drives are plain strings rather than booleans, so whatever text the source
	 * supplied is kept as it is.
	 */
	private String starts = "";
	private String drives = "";
	/**
	 * pre_tax_acv, damage_estimate and sale_amount are kept as text, so any formatting in them is
	 * preserved unchanged. Adding them together needs parsing first, which fails on the default
	 * "".
	 */
	private String pre_tax_acv = "";
	private String damage_estimate = "";
	private String engine = "";
	private String colour_info = "";
	private String vehicle_extras = "";
	private String enterntainment = "";
	private String sale_amount = "";
	private String seats = "";
	/**
	 * image_url is stored only as a string; it is neither fetched nor checked for being a
	 * well-formed URL here.
	 */
	private String image_url = "";
	

	
	public String getStock_id() {
		return stock_id;
	}
	public void setStock_id(String stock_id) {
		this.stock_id = stock_id;
	}
	public String getStock_num() {
		return stock_num;
	}
	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getMake_description() {
		return make_description;
	}
	public void setMake_description(String make_description) {
		this.make_description = make_description;
	}
	public String getMake_id() {
		return make_id;
	}
	public void setMake_id(String make_id) {
		this.make_id = make_id;
	}
	public String getModel_description() {
		return model_description;
	}
	public void setModel_description(String model_description) {
		this.model_description = model_description;
	}
	public String getModel_id() {
		return model_id;
	}
	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}
	public String getModel_base_description() {
		return model_base_description;
	}
	public void setModel_base_description(String model_base_description) {
		this.model_base_description = model_base_description;
	}
	public String getDamage_info() {
		return damage_info;
	}
	public void setDamage_info(String damage_info) {
		this.damage_info = damage_info;
	}
	public String getVehicle_type_info() {
		return vehicle_type_info;
	}
	public void setVehicle_type_info(String vehicle_type_info) {
		this.vehicle_type_info = vehicle_type_info;
	}
	public String getTransmission() {
		return transmission;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public String getOdometer_reading() {
		return odometer_reading;
	}
	public void setOdometer_reading(String odometer_reading) {
		this.odometer_reading = odometer_reading;
	}
	public String getOdometer_unit() {
		return odometer_unit;
	}
	public void setOdometer_unit(String odometer_unit) {
		this.odometer_unit = odometer_unit;
	}
	public String getCylinder() {
		return cylinder;
	}
	public void setCylinder(String cylinder) {
		this.cylinder = cylinder;
	}
	public String getBrand_code_info() {
		return brand_code_info;
	}
	public void setBrand_code_info(String brand_code_info) {
		this.brand_code_info = brand_code_info;
	}
	public String getStarts() {
		return starts;
	}
	public void setStarts(String starts) {
		this.starts = starts;
	}
	public String getDrives() {
		return drives;
	}
	public void setDrives(String drives) {
		this.drives = drives;
	}
	public String getPre_tax_acv() {
		return pre_tax_acv;
	}
	public void setPre_tax_acv(String pre_tax_acv) {
		this.pre_tax_acv = pre_tax_acv;
	}
	public String getDamage_estimate() {
		return damage_estimate;
	}
	public void setDamage_estimate(String damage_estimate) {
		this.damage_estimate = damage_estimate;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getColour_info() {
		return colour_info;
	}
	public void setColour_info(String colour_info) {
		this.colour_info = colour_info;
	}
	public String getVehicle_extras() {
		return vehicle_extras;
	}
	public void setVehicle_extras(String vehicle_extras) {
		this.vehicle_extras = vehicle_extras;
	}
	public String getEnterntainment() {
		return enterntainment;
	}
	public void setEnterntainment(String enterntainment) {
		this.enterntainment = enterntainment;
	}
	public String getSale_amount() {
		return sale_amount;
	}
	public void setSale_amount(String sale_amount) {
		this.sale_amount = sale_amount;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
	
		
}
