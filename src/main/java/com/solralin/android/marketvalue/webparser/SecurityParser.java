/*
 * Parses session-expiration and configuration responses into wrappers. The two session methods
 * read SESSION_EXPIRATION_MIN, the token flag and the error message, and report a JSONException
 * through Utility's generic alert, which needs a Context; getConfiguration takes no Context and
 * only logs. In every method an absent key throws and leaves later fields unset, but a wrapper is
 * still returned.
 */
package com.solralin.android.marketvalue.webparser;

import android.content.Context;
import android.util.Log;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.wrappers.ConfigurationResponseWrapper;
import com.solralin.android.marketvalue.wrappers.SessionExpirationResponseWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityParser {
	/**
	 * Fallback that getConfiguration applies only when SESSION_EXPIRATION_MIN is present with a
	 * JSON null value; an absent key throws before any default is set.
	 */
	private static int DEFAULT_SESSION_EXPIRATION_MIN = 240; // 4 hours
	/**
	 * 360 * 60 = 21600 minutes, applied the same way for the remember-me expiry.
	 */
	private static int DEFAULT_SESSION_REMEMBERME_EXPIRATION_MIN = 360 * 60; // 360 hours
	
	/**
	 * SESSION_EXPIRATION_MIN is read with getInt, so it must be present and numeric; here a JSON
	 * null gets no default and goes to the alert.
	 */
	public static SessionExpirationResponseWrapper getSessionExpirationMin(JSONObject jsonObject, Context context) {
		SessionExpirationResponseWrapper dataWrapper = new SessionExpirationResponseWrapper();
		try{
			dataWrapper.setSession_expiration_min(jsonObject.getInt("SESSION_EXPIRATION_MIN"));			
			// token
			dataWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// error
			if (!jsonObject.get("ERROR_MESSAGE").equals(null)) dataWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			else dataWrapper.setError_message("");
		}
		catch(JSONException ex){
			Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + ex.getMessage());
		}
		return dataWrapper;
	}

	/**
	 * Reads the same three keys as getSessionExpirationMin and handles errors the same way.
	 */
	public static SessionExpirationResponseWrapper getSessionExpirationRememberMeMin(JSONObject jsonObject, Context context) {
		SessionExpirationResponseWrapper dataWrapper = new SessionExpirationResponseWrapper();
		try{
			dataWrapper.setSession_expiration_min(jsonObject.getInt("SESSION_EXPIRATION_MIN"));			
			// token
			dataWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// error
			if (!jsonObject.get("ERROR_MESSAGE").equals(null)) dataWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			else dataWrapper.setError_message("");
		}
		catch(JSONException ex){
			Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + ex.getMessage());
		}
		return dataWrapper;
	}
	
	/**
	 * Unlike the session parsers, a JSON null expiry falls back to the class defaults, e.g.
	 * SESSION_EXPIRATION_MIN: null yields 240 and a null remember-me value yields 21600.
	 */
	public static ConfigurationResponseWrapper getConfiguration(JSONObject jsonObject) {
		ConfigurationResponseWrapper dataWrapper = new ConfigurationResponseWrapper();
		try{
			//SEARCH_RESULT_GUEST_VIEW_URL
			if (!jsonObject.get("SEARCH_RESULT_GUEST_VIEW_URL").equals(null)) dataWrapper.setSearch_result_guest_view_url(jsonObject.getString("SEARCH_RESULT_GUEST_VIEW_URL"));
			//SESSION_EXPIRATION_MIN
			if (!jsonObject.get("SESSION_EXPIRATION_MIN").equals(null)) dataWrapper.setSession_expiration_min(jsonObject.getInt("SESSION_EXPIRATION_MIN"));
			else dataWrapper.setSession_expiration_min(DEFAULT_SESSION_EXPIRATION_MIN);
			//SESSION_EXPIRATION_REMEMBER_ME_MIN
			if (!jsonObject.get("SESSION_EXPIRATION_REMEMBER_ME_MIN").equals(null)) dataWrapper.setSession_expiration_remember_me_min(jsonObject.getInt("SESSION_EXPIRATION_REMEMBER_ME_MIN"));
			else dataWrapper.setSession_expiration_remember_me_min(DEFAULT_SESSION_REMEMBERME_EXPIRATION_MIN);
			//token
			dataWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// error
			if (!jsonObject.get("ERROR_MESSAGE").equals(null)) dataWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			else dataWrapper.setError_message("");
		}
		catch(JSONException ex){
			// Logged under the tag getConfiguration; no alert is shown.
			Log.e("getConfiguration", ex.getMessage());
		}
		return dataWrapper;
	}
}
