/*
 * Reads a response holding a "PREVIOUS_USE" array plus "IS_TOKEN_VALID" and "ERROR_MESSAGE" fields
 * into a PreviousUseResponseWrapper. The list is stored in the wrapper only after every entry has
 * parsed, and then the token flag and the message are set. A JSON error at any step shows an alert
 * popup and returns the wrapper with only the fields set up to that point. Unlike the list
 * parsers, this one adds no "all" entry.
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
import com.solralin.android.marketvalue.entities.PreviousUse;
import com.solralin.android.marketvalue.wrappers.PreviousUseResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousUseParser {
	public static PreviousUseResponseWrapper getPreviousUse(
			JSONObject jsonObject, Context context) {
		ArrayList<PreviousUse> previousUseResults = new ArrayList<PreviousUse>();
		PreviousUseResponseWrapper previousUseResponseWrapper = new PreviousUseResponseWrapper();

		try {
			JSONArray usesArray = jsonObject.getJSONArray("PREVIOUS_USE");

			for (int i = 0; i < usesArray.length(); i++) {
				JSONObject useObject = usesArray.getJSONObject(i);
				PreviousUse previousUse = new PreviousUse();

				previousUse.setPreviousUseId(useObject.getInt("PREVIOUS_USE_ID"));
				previousUse.setDescription(useObject.getString("DESCRIPTION"));
				previousUse.setCode(useObject.getString("CODE"));
	
				previousUseResults.add(previousUse);
			}
			
			previousUseResponseWrapper.setPreviousUseResults(previousUseResults);
			previousUseResponseWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// With org.json a JSON null is JSONObject.NULL, whose equals(null) is true, so a null
			// message is stored as an empty string; a missing key throws instead and reaches the
			// catch.
			if(!jsonObject.get("ERROR_MESSAGE").equals(null)) {
				previousUseResponseWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			} else {
				previousUseResponseWrapper.setError_message("");
			}
			
		} catch (JSONException e) {
			// popup
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
			// The popup is shown on the given context, so that context must be able to host a
			// dialog window.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");
			dialog.show();

			final TextView message = dialog
					.findViewById(R.id.message);
			final ImageView ok = dialog.findViewById(R.id.ok);
			message.setText("Could not get colors. Error - " + e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		return previousUseResponseWrapper; 
	}
}
