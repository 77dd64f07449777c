package com.solralin.android.marketvalue.webparser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.Make;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeParser {
	/**
	 * Builds the make list from the MAKES entries in array order. There is no "all" placeholder:
	 * the list feeds a text box where every entry can be picked, and a make id of 0 fails the
	 * search validation. On a JSON error a popup is shown and the partial list is returned.
	 */
	public static ArrayList<Make> getMakeAll(JSONObject jsonObject,
			Context context) {
		ArrayList<Make> makes = new ArrayList<Make>();

		try {
			JSONArray makesArray = jsonObject.getJSONArray("MAKES");
			for (int i = 0; i < makesArray.length(); i++) {
				JSONObject makeObject = makesArray.getJSONObject(i);
				Make make = new Make(makeObject.getInt("MAKE_ID"),
						makeObject.getString("DESCRIPTION"));

				makes.add(make);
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
			message.setText(context.getString(R.string.error_get_make) + " " + e.getMessage());

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		return makes;
	}
}
