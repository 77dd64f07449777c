/*
 * Holds one user's settings record as seven private strings. Each defaults to "", so a getter
 * returns null only if a setter stored null.
 */
package com.solralin.android.marketvalue.wrappers;

public class UserSettingsByUserIdResponseWrapper extends BaseResponseWrapper
{
	private String user_settings_id = "";
	private String culture_id = "";
	/**
	 * results_per_page is text, so turning it into a count needs parsing, and Integer.parseInt on
	 * the default "" throws NumberFormatException.
	 */
	private String results_per_page = "";
	/**
	 * version is a string, so comparing two values as text orders them character by character; for
	 * example, "10".compareTo("9") is negative.
	 */
	private String version = "";
	/**
	 * The four culture fields are set independently, and nothing here keeps culture_locale,
	 * culture_abbreviation and culture_description consistent with culture_id.
	 */
	private String culture_locale = "";	
	private String culture_abbreviation = "";	
	private String culture_description = "";	
	
	
	public String getUser_settings_id() {
		return user_settings_id;
	}
	public void setUser_settings_id(String user_settings_id) {
		this.user_settings_id = user_settings_id;
	}
	public String getCulture_id() {
		return culture_id;
	}
	public void setCulture_id(String culture_id) {
		this.culture_id = culture_id;
	}
	public String getResults_per_page() {
		return results_per_page;
	}
	public void setResults_per_page(String results_per_page) {
		this.results_per_page = results_per_page;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getCulture_locale() {
		return culture_locale;
	}
	public void setCulture_locale(String culture_locale) {
		this.culture_locale = culture_locale;
	}
	public String getCulture_abbreviation() {
		return culture_abbreviation;
	}
	public void setCulture_abbreviation(String culture_abbreviation) {
		this.culture_abbreviation = culture_abbreviation;
	}
	public String getCulture_description() {
		return culture_description;
	}
	public void setCulture_description(String culture_description) {
		this.culture_description = culture_description;
	}

	
}
