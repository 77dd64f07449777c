/*
 * Turns the "DAMAGE_CODES" array of a JSON response into a list of DamageCode entries for a
 * picker, headed by an "all" entry with id 0. A JSON error stops the loop and shows a one-button
 * alert popup with the error text. The method still returns the list as built up to that point.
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
import com.solralin.android.marketvalue.entities.DamageCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DamageCodeParser {
	public static ArrayList<DamageCode> getDamageCodesAll(JSONObject jsonObject,
			Context context) {
			
		// Index 0 always holds the "all" entry, so server codes start at index 1; with an empty
		// array the list has only that one entry.
		ArrayList<DamageCode> damageCodes = new ArrayList<DamageCode>();

		damageCodes.add(new DamageCode(0, context.getString(R.string.all_spinner_text), "", false));

		try {
			JSONArray damageCodesArray = jsonObject.getJSONArray("DAMAGE_CODES");
			for (int i = 0; i < damageCodesArray.length(); i++) {
				JSONObject damageCodeObject = damageCodesArray.getJSONObject(i);
				DamageCode damageCode = new DamageCode();
				damageCode.setDamage_code_id(damageCodeObject.getInt("DAMAGE_CODE_ID"));
				damageCode.setDescription(damageCodeObject.getString("DESCRIPTION"));
				damageCode.setCode(damageCodeObject.getString("CODE"));

				damageCodes.add(damageCode);
			}
		} catch (JSONException e) {
			// popup
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
			// The window feature is requested before setContentView, since Android requires window
			// features to be set before content is added.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");
			dialog.show();

			final TextView message = dialog
					.findViewById(R.id.message);
			final ImageView ok = dialog.findViewById(R.id.ok);
			
			message.setText("Could not get damage list. Error - "
					+ e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		
		
		return damageCodes;
	}
}
