/*
 * Parses the "REGIONS" array of a JSON response into a list of Region entries with id, description
 * and code. The list starts with an "all" entry that has id 0 and an empty code. If parsing fails,
 * a one-button alert shows the error and the regions read so far are still returned.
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
import com.solralin.android.marketvalue.entities.Region;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionParser {
	public static ArrayList<Region> getRegionsAll(JSONObject jsonObject,
			Context context) {
		ArrayList<Region> regions = new ArrayList<Region>();
		// Keeping this entry first lets a picker offer every region; with an empty "REGIONS" array
		// it is the only item.
		regions.add(new Region(0, context.getString(R.string.all_spinner_text), ""));

		try {
			JSONArray regionsArray = jsonObject.getJSONArray("REGIONS");
			for (int i = 0; i < regionsArray.length(); i++) {
				JSONObject regionObject = regionsArray.getJSONObject(i);
				Region region = new Region();
				region.setRegion_id(regionObject.getInt("REGION_ID"));
				region.setDescription(regionObject.getString("DESCRIPTION"));
				region.setCode(regionObject.getString("CODE"));

				regions.add(region);
			}
		} catch (JSONException e) {
			// popup
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");
			dialog.show();

			final TextView message = dialog
					.findViewById(R.id.message);
			final ImageView ok = dialog.findViewById(R.id.ok);
			
			// Tapping OK only dismisses the popup; the caller gets no sign of the error other than
			// a shorter list.
			message.setText("Could not get regions. Error - " + e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		
		
		return regions;
	}
}
