/*
 * Turns vehicle JSON replies into VinInfo objects and shows a popup if parsing fails. Both methods
 * fill a fresh VinInfo in a fixed key order: id, year and odometer values are copied only when not
 * JSON null, while the name and VIN values become empty when null. A JSONException ends parsing
 * and opens a dismissable alert on the given context with the exception message. The partly filled
 * VinInfo is still returned.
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
import com.solralin.android.marketvalue.entities.VinInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VinParser {
    /**
     * Every key read here must be present; a missing MAKE_ID, for instance, throws before any
     * field is set by this method.
     */
    public static VinInfo getVehicleByClaimNumber(JSONObject result, Context context) {

        VinInfo vehicleResponse = new VinInfo();

        try {

            if (!result.get("MAKE_ID").equals(null)) {
                vehicleResponse.setMake_id(result.getInt("MAKE_ID"));
            }

            if (!result.get("MODEL_BASE_ID").equals(null)) {
                vehicleResponse.setModel_base_id(result.getInt("MODEL_BASE_ID"));
            }

            if (!result.get("MODEL_ID").equals(null)) {
                vehicleResponse.setModel_id(result.getInt("MODEL_ID"));
            }

            // getInt takes a number or numeric string; a non-numeric YEAR also aborts the rest of
            // the parse.
            if (!result.get("YEAR").equals(null)) {
                vehicleResponse.setYear(result.getInt("YEAR"));
            }

            // These keys must be present, and a JSON null name is read as empty. A failure
            // here means VIN and odometer are never read.
            vehicleResponse.setMake_name(result.get("MAKE").equals(null) ? "" : result.getString("MAKE"));

            vehicleResponse.setModel_base_name(result.get("MODEL_BASE").equals(null) ? "" : result.getString("MODEL_BASE"));

            vehicleResponse.setModel_name(result.get("MODEL").equals(null) ? "" : result.getString("MODEL"));

            vehicleResponse.setVin(result.get("VIN").equals(null) ? "" : result.getString("VIN"));

            // Read last, so it is set only when every earlier key parsed.
            if (!result.get("ODOMETER_READING").equals(null)) {
                vehicleResponse.setOdometer_reading(result.getInt("ODOMETER_READING"));
            }

        } catch (JSONException e) {
            // The context builds and shows the dialog, so it must be one that can host a window,
            // such as an Activity.
            final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // requestWindowFeature has to come before setContentView, which Android enforces by
            // throwing otherwise.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_alert_ok);
            dialog.setTitle("");
            dialog.show();

            // Looked up after setContentView, so these views come from the popup_alert_ok layout;
            // the ok control is an ImageView used as a button.
            TextView descriptionText = dialog.findViewById(R.id.message);
            ImageView okButton = dialog.findViewById(R.id.ok);

            descriptionText.setText("Could not get Vehicle By ClaimNumber. Error - " + e.getMessage());

            // The tap only closes the popup; nothing else follows it.
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        return vehicleResponse;
    }


	/**
	 * Reads just the year and the make, base model and model names; ids, VIN and odometer are not
	 * read. YEAR may be null but its key must exist.
	 */
	public static VinInfo decodeVin(JSONObject result, Context context)
	{
		VinInfo vinResponse = new VinInfo();

		try {

			if (!result.get("YEAR").equals(null)) {
				vinResponse.setYear(result.getInt("YEAR"));
			}

			// Required keys. A missing one stops parsing and shows the error popup; a JSON null
			// name is read as empty.
			vinResponse.setMake_name(result.get("MAKE").equals(null) ? "" : result.getString("MAKE"));

			vinResponse.setModel_base_name(result.get("MODEL_BASE").equals(null) ? "" : result.getString("MODEL_BASE"));

			vinResponse.setModel_name(result.get("MODEL").equals(null) ? "" : result.getString("MODEL"));

		} catch (JSONException e) {
            final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_alert_ok);
            dialog.setTitle("");
            dialog.show();

            TextView descriptionText = dialog.findViewById(R.id.message);
            ImageView okButton = dialog.findViewById(R.id.ok);

            // Same popup as in getVehicleByClaimNumber, differing only in this message.
            descriptionText.setText("Unable to decode VIN. Error - " + e.getMessage());

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
		}

		return vinResponse;
	}
}
