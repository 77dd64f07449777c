/*
 * Converts a response with a "PROVINCES" array, an "IS_TOKEN_VALID" flag and an "ERROR_MESSAGE"
 * field into a ProvinceResponseWrapper. Each array entry becomes a Province with id, description
 * and short description, kept in array order. The wrapper is filled in three steps: list, token
 * flag, then message. A JSON error at any of these steps shows an alert popup and returns the
 * wrapper as far as it got.
 */
package com.solralin.android.marketvalue.webparser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.Province;
import com.solralin.android.marketvalue.wrappers.ProvinceResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceParser {
	public static ProvinceResponseWrapper getProvinces(JSONObject jsonObject,
													   Context context) {
		ArrayList<Province> provinceResults = new ArrayList<Province>();
		ProvinceResponseWrapper provinceResponseWrapper = new ProvinceResponseWrapper();

		try {
			JSONArray provincesArray = jsonObject.getJSONArray("PROVINCES");

			for (int i = 0; i < provincesArray.length(); i++) {
				JSONObject provinceObject = provincesArray.getJSONObject(i);
				Province province = new Province();

				province.setProvinceId(provinceObject.getInt("PROVINCE_ID"));
				province.setDescription(provinceObject.getString("DESCRIPTION"));
				province.setShortDescription(provinceObject.getString("SHORT_DESCRIPTION"));

				provinceResults.add(province);
			}

			// The list is set only after the loop ends, so if any entry fails, the wrapper gets no
			// province list at all.
			provinceResponseWrapper.setProvinceResults(provinceResults);
			provinceResponseWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// A JSON null message becomes an empty string because JSONObject.NULL.equals(null) is
			// true; any other value is stored through getString.
			if(!jsonObject.get("ERROR_MESSAGE").equals(null)) {
				provinceResponseWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			} else {
				provinceResponseWrapper.setError_message("");
			}

		} catch (JSONException e) {
			// popup
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// This is requested before setContentView, because window features can't be added once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");
			dialog.show();

			final TextView message = dialog.findViewById(R.id.message);
			final ImageView ok = dialog.findViewById(R.id.ok);

			message.setText("Could not get provinces. Error - " + e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		return provinceResponseWrapper;
	}
}
