package com.solralin.android.marketvalue.webparser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.ModelBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelBaseParser {
	/**
	 * Builds the model base list for one make from the MODEL_BASES entries in array order. Like
	 * the makes, it has no "all" placeholder, because a model base id of 0 fails the search
	 * validation. On a JSON error a popup is shown and the partial list is returned.
	 */
	public static ArrayList<ModelBase> getModelsBaseByMakeId(JSONObject jsonObject,
			Context context) {
		ArrayList<ModelBase> modelBases = new ArrayList<ModelBase>();

		try {
			JSONArray modelBasesArray = jsonObject.getJSONArray("MODEL_BASES");
			for (int i = 0; i < modelBasesArray.length(); i++) {
				JSONObject modelBaseObject = modelBasesArray.getJSONObject(i);
				ModelBase modelBase = new ModelBase(modelBaseObject.getInt("MODEL_BASE_ID"),
						modelBaseObject.getString("DESCRIPTION"));

				modelBases.add(modelBase);
			}
		} catch (JSONException e) {
			// popup
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Window features must be requested before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");
			dialog.show();

			final TextView message = dialog
					.findViewById(R.id.message);
			final ImageView ok = dialog.findViewById(R.id.ok);
			message.setText(context.getString(R.string.error_get_model_base) + " " + e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		return modelBases;
	}
}
