/*
 * Builds the list of child seller branches, each with an int id, a description and a code, and
 * wraps it with the token flag and error message. CHILD_SELLERS must be present as an array; any
 * JSONException shows the app's popup alert on the given Context and returns the wrapper holding
 * only what was set before the failure.
 */
package com.solralin.android.marketvalue.webparser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.SellerBranch;
import com.solralin.android.marketvalue.wrappers.SellerBranchResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerBranchParser {
	public static SellerBranchResponseWrapper getSellerBranches(JSONObject jsonObject, Context context){
		ArrayList<SellerBranch> results = new ArrayList<SellerBranch>();
		SellerBranchResponseWrapper dataWrapper = new SellerBranchResponseWrapper();
		try {
			JSONArray con = jsonObject.getJSONArray("CHILD_SELLERS");
			// The list reaches the wrapper only after every element parses, so one bad element
			// means setSellerBranchResults is never called rather than a partial list being
			// stored.
			for (int i = 0; i < con.length(); i++){
				JSONObject jsonObj = con.getJSONObject(i);
				SellerBranch branch = new SellerBranch();
				branch.setSellerId(jsonObj.getInt("SELLER_ID"));
				branch.setDescription(jsonObj.getString("DESCRIPTION"));
				branch.setSellerCode(jsonObj.getString("SELLER_CODE"));
				results.add(branch);
			}
			dataWrapper.setSellerBranchResults(results);
			//token
			dataWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// error
			if (!jsonObject.get("ERROR_MESSAGE").equals(null)) dataWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			else dataWrapper.setError_message("");
		} catch (JSONException ex) {
			// Same popup steps as the other parsers: the title feature is dropped before content
			// is set, the dialog is shown, then the OK image is wired to dismiss it.
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		 
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");	

			// show dialog
			dialog.show();	 					 
			TextView message= dialog.findViewById(R.id.message);	 
			ImageView ok= dialog.findViewById(R.id.ok);
			message.setText("Could not get seller branches. Error - " + ex.getMessage());
			// if button is clicked, close the custom dialog
			ok.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// Returned on both paths.
		return dataWrapper;
	}
}
