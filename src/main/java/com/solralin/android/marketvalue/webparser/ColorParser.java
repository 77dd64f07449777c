/*
 * Turns a COLORS response into a ColorResponseWrapper holding one Color per array element, plus
 * the token flag and error text. Any JSONException, such as a missing key or a JSON null id,
 * brings up an OK-only alert dialog with the exception text, and the wrapper is returned with only
 * what was set before the failure.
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
import com.solralin.android.marketvalue.entities.Color;
import com.solralin.android.marketvalue.wrappers.ColorResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorParser {
	public static ColorResponseWrapper getColors(JSONObject json, Context context){
		ArrayList<Color> colorResults = new ArrayList<Color>();
		ColorResponseWrapper responseWrapper = new ColorResponseWrapper();
		try{
				JSONArray jsonColorArray = json.getJSONArray("COLORS");
				for(int index = 0; index < jsonColorArray.length(); index++){
					JSONObject jsonColor = jsonColorArray.getJSONObject(index);
					Color color = new Color();
					color.setColorId(jsonColor.getInt("COLOR_ID"));
					color.setDescription(jsonColor.getString("DESCRIPTION"));
					color.setCode(jsonColor.getString("CODE"));
					colorResults.add(color);
			}
			// Set only after the whole array parses, so a failure on any color leaves the wrapper
			// with no color list rather than a partial one.
			responseWrapper.setColorResults(colorResults);
			responseWrapper.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));
			// A JSON null ERROR_MESSAGE becomes an empty string, so a successful response carries
			// "" rather than null.
			if(!json.get("ERROR_MESSAGE").equals(null)){
				responseWrapper.setError_message(json.getString("ERROR_MESSAGE"));
			}else{
				responseWrapper.setError_message("");
			}
		}catch(JSONException e){
			final Dialog alertDialog = new Dialog(context, R.style.FullHeightDialog);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.popup_alert_ok);
			alertDialog.setTitle("");
			alertDialog.show();
			TextView message = alertDialog.findViewById(R.id.message);
			ImageView ok = alertDialog.findViewById(R.id.ok);
			message.setText("Could not get colors. Error - " + e.getMessage());
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
		
		return responseWrapper;
	}
}
