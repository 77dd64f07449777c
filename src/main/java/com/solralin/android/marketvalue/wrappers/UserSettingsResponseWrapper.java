/*
 * Holds a user_settings_id string starting at "" and an is_success flag starting at false, beside
 * the state BaseResponseWrapper holds.
 */
package com.solralin.android.marketvalue.wrappers;

public class UserSettingsResponseWrapper extends BaseResponseWrapper {

	private String user_settings_id = "";
	private boolean is_success = false;
	

	public String getUser_settings_id() {
		return user_settings_id;
	}
	public void setUser_settings_id(String user_settings_id) {
		this.user_settings_id = user_settings_id;
	}
	public boolean getIs_success() {
		return is_success;
	}
	public void setIs_success(boolean is_success) {
		this.is_success = is_success;
	}
	
	
}
