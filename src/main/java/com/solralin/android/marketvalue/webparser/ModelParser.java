/*
 * Builds picker lists of Model entries from the "MODELS" array of a JSON response. Both methods
 * put an "all" entry with id 0 first, so a screen gets the same head entry whether or not data was
 * loaded. On a JSON error an alert popup shows the message and the partly filled list is returned.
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
import com.solralin.android.marketvalue.entities.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser {
	public static ArrayList<Model> getModelsByModelBaseId(JSONObject jsonObject,
			Context context) {
		ArrayList<Model> models = new ArrayList<Model>();
		// A missing "MODELS" key or a bad entry lands in the catch; entries read before it stay in
		// the list, after the "all" entry.
		models.add(new Model(0, context.getString(R.string.all_spinner_text)));

		try {
			JSONArray modelsArray = jsonObject.getJSONArray("MODELS");
			for (int i = 0; i < modelsArray.length(); i++) {
				JSONObject modelObject = modelsArray.getJSONObject(i);
				Model model = new Model(modelObject.getInt("MODEL_ID"),
						modelObject.getString("DESCRIPTION"));

				models.add(model);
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
			// The popup's text and OK views come from popup_alert_ok; tapping OK only dismisses it
			// and leaves the returned list unchanged.
			message.setText("Could not get trims. Error - " + e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		return models;
	}
	
	/**
	 * Gives the same one-entry list that getModelsByModelBaseId starts from, for when there is nothing
	 * to load.
	 */
	public static ArrayList<Model> getEmptyModelsList(Context context) {
		ArrayList<Model> models = new ArrayList<Model>();
		models.add(new Model(0, context.getString(R.string.all_spinner_text)));
		return models;
	}
}
