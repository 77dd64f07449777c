/*
 * Builds the list of brand code types for a selector: a fixed "all" entry with id 0 and an empty
 * code comes first, followed by one BrandCodeType per element of BRAND_CODE_TYPES in array order.
 * On a JSONException it shows an OK-only alert with the exception text and returns the entries
 * added so far.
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
import com.solralin.android.marketvalue.entities.BrandCodeType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandCodeTypeParser {
	public static ArrayList<BrandCodeType> getBrandCodeTypesAll(JSONObject jsonObject, Context context){
		ArrayList<BrandCodeType> brandCodeTypes = new ArrayList<BrandCodeType>();
		// Added before parsing, so the list is never empty and server entries start at index 1; an
		// empty array yields just this one entry.
		brandCodeTypes.add(new BrandCodeType(0, context.getString(R.string.all_spinner_text), ""));
		try {
			JSONArray jsonBrandTypeArray = jsonObject.getJSONArray("BRAND_CODE_TYPES");
			
			for(int index = 0; index < jsonBrandTypeArray.length(); index++){
				JSONObject jsonBrandType = jsonBrandTypeArray.getJSONObject(index);
				BrandCodeType brandType = new BrandCodeType();
				// The three keys are read without null checks, so a missing key or a JSON null id
				// throws and stops the loop at this element.
				brandType.setBrand_code_type_id(jsonBrandType.getInt("BRAND_CODE_TYPE_ID"));
				brandType.setDescription(jsonBrandType.getString("DESCRIPTION"));
				brandType.setCode(jsonBrandType.getString("CODE"));
				brandCodeTypes.add(brandType);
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
			message.setText("Could not get brand. Error - " + e.getMessage());
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
		
		return brandCodeTypes;
	}

}
