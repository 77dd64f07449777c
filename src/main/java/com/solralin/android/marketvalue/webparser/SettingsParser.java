/*
 * Turns JSON replies about user settings and cultures into response wrapper objects. Each static
 * method builds a fresh wrapper, copies keys into it in a fixed order, and returns it whatever
 * happens. A key whose value is JSON null is skipped. A key that is absent makes org.json throw,
 * which is logged and ends parsing, so the wrapper keeps only the fields set before that key.
 */
package com.solralin.android.marketvalue.webparser;

import android.util.Log;

import com.solralin.android.marketvalue.entities.CultureInfo;
import com.solralin.android.marketvalue.wrappers.CultureResponseWrapper;
import com.solralin.android.marketvalue.wrappers.UserSettingsByUserIdResponseWrapper;
import com.solralin.android.marketvalue.wrappers.UserSettingsResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsParser {

    /**
     * Reads one user's settings reply. Seven keys are tried before IS_TOKEN_VALID, so a missing
     * CULTURE_LOCALE leaves CULTURE_ABBREVIATION, CULTURE_DESCRIPTION, the token flag and the
     * error message unset.
     */
    public static UserSettingsByUserIdResponseWrapper getUserSettingsByUserId(JSONObject result)
    {
        UserSettingsByUserIdResponseWrapper userSettingsResultResponse = new UserSettingsByUserIdResponseWrapper();

        try {
            // get throws JSONException when the key is absent, while equals(null) is true only for
            // the JSON null value, so this kind of test skips nulls but not missing keys.
            if (!result.get("USER_SETTINGS_ID").equals(null)) {
                userSettingsResultResponse.setUser_settings_id(result.getString("USER_SETTINGS_ID"));
            }
            if (!result.get("CULTURE_ID").equals(null)) {
                userSettingsResultResponse.setCulture_id(result.getString("CULTURE_ID"));
            }
            if (!result.get("RESULTS_PER_PAGE").equals(null)) {
                userSettingsResultResponse.setResults_per_page(result.getString("RESULTS_PER_PAGE"));
            }
            if (!result.get("VERSION").equals(null)) {
                userSettingsResultResponse.setVersion(result.getString("VERSION"));
            }
            if (!result.get("CULTURE_LOCALE").equals(null)) {
                userSettingsResultResponse.setCulture_locale(result.getString("CULTURE_LOCALE"));
            }
            if (!result.get("CULTURE_ABBREVIATION").equals(null)) {
                userSettingsResultResponse.setCulture_abbreviation(result.getString("CULTURE_ABBREVIATION"));
            }
            if (!result.get("CULTURE_DESCRIPTION").equals(null)) {
                userSettingsResultResponse.setCulture_description(result.getString("CULTURE_DESCRIPTION"));
            }

            // No null guard here: getBoolean throws if the key is absent or holds anything but a
            // boolean or the strings "true"/"false", and the error message is then never set.
            userSettingsResultResponse.setIs_token_valid(result.getBoolean("IS_TOKEN_VALID"));

            if (!result.get("ERROR_MESSAGE").equals(null)) {
                userSettingsResultResponse.setError_message(result.getString("ERROR_MESSAGE"));
            }
            else
            {
                // A JSON null error message is stored as the empty string rather than left unset.
                userSettingsResultResponse.setError_message("");
            }

        } catch (JSONException e) {
            // Failures are only logged under this tag; the partly filled wrapper is still
            // returned.
            Log.e("getUserSettings", e.getMessage());
        }

        return userSettingsResultResponse;
    }
	
	/**
	 * IS_SUCCESS is copied only when not JSON null, but its key must exist: a missing IS_SUCCESS
	 * aborts before the token flag and error message are set.
	 */
	public static UserSettingsResponseWrapper getUserSettingsResponse(JSONObject result)
	{
		UserSettingsResponseWrapper userSettingsResultResponse = new UserSettingsResponseWrapper();

		try {
            if (!result.get("USER_SETTINGS_ID").equals(null)) {
                userSettingsResultResponse.setUser_settings_id(result.getString("USER_SETTINGS_ID"));
            }
			if (!result.get("IS_SUCCESS").equals(null)) {
				userSettingsResultResponse.setIs_success(result.getBoolean("IS_SUCCESS"));
			}
			
			userSettingsResultResponse.setIs_token_valid(result.getBoolean("IS_TOKEN_VALID"));	

			if (!result.get("ERROR_MESSAGE").equals(null)) {
				userSettingsResultResponse.setError_message(result.getString("ERROR_MESSAGE"));
			}
			else
			{
				userSettingsResultResponse.setError_message("");
			}
			
		} catch (JSONException e) {
			Log.e("recordUserSettings", e.getMessage());
		}
		
		return userSettingsResultResponse;
	}
	
	/**
	 * Builds one CultureInfo per element of CULTURES, in array order. The list is attached only
	 * after the loop ends, so a missing key inside any element drops the whole list, while a JSON
	 * null CULTURES yields an empty list.
	 */
	public static CultureResponseWrapper getCulturesAll(JSONObject result)
	{
		CultureResponseWrapper cultures = new CultureResponseWrapper();
        ArrayList<CultureInfo> cultureInfoArrayList = new ArrayList<CultureInfo>();
		
		try {
			if (!result.get("CULTURES").equals(null)) {
				JSONArray data = result.getJSONArray("CULTURES");
	        	for(int i = 0; i<data.length();i++) {
	        		CultureInfo cultureInfo = new CultureInfo();
	        		// getJSONObject throws if an element is not an object, which also ends the
	        		// whole parse.
	        		JSONObject c = data.getJSONObject(i);
		        	if (!c.get("CULTURE_ID").equals(null)) {
			        	cultureInfo.setCulture_id(c.getString("CULTURE_ID"));
		        	}
		        	if (!c.get("ABBREVIATION").equals(null)) {
			        	cultureInfo.setAbbreviation(c.getString("ABBREVIATION"));
		        	}
		        	if (!c.get("LOCALE").equals(null)) {
			        	cultureInfo.setLocale(c.getString("LOCALE"));
		        	}
		        	if (!c.get("DESCRIPTION").equals(null)) {
			        	cultureInfo.setDescription(c.getString("DESCRIPTION"));
		        	}
		        	if (!c.get("LOCALE_DESCRIPTION").equals(null)) {
			        	cultureInfo.setLocale_description(c.getString("LOCALE_DESCRIPTION"));
		        	}
		        	if (!c.get("ICON_FLAG_URL").equals(null)) {
			        	cultureInfo.setIcon_flag_url(c.getString("ICON_FLAG_URL"));
		        	}
		        	cultureInfoArrayList.add(cultureInfo);
		        }
			}
			cultures.setCultures(cultureInfoArrayList);
			
			// Read only after the culture list is stored, so a bad token flag still leaves the
			// cultures on the wrapper.
			cultures.setIs_token_valid(result.getBoolean("IS_TOKEN_VALID"));
			if (!result.get("ERROR_MESSAGE").equals(null)) {
				cultures.setError_message(result.getString("ERROR_MESSAGE"));
			}
			else
			{
				cultures.setError_message("");
			}
			
		} catch (JSONException e) {
			Log.e("getCulturesAll", e.getMessage());
		}
		

		return cultures;
	}	
}
