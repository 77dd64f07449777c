/*
 * Reads the result of creating an assignment into an AssignmentNewResponseWrapper, replacing JSON
 * null with "" or 0 so each field it reaches has a concrete value. When a key is missing or a
 * value has the wrong type, it shows a modal alert built from the popup_alert_ok layout with the
 * exception text, then returns the partly filled wrapper.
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
import com.solralin.android.marketvalue.wrappers.AssignmentNewResponseWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentNewParser {
	/**
	 * The context is used only for the alert, and creating a Dialog needs a thread with a Looper,
	 * in practice the main thread.
	 */
	public static AssignmentNewResponseWrapper getAssignmentNew(JSONObject json, Context context){
		AssignmentNewResponseWrapper wrapper = new AssignmentNewResponseWrapper();
		try{
			if(!json.get("STOCK_NUMBER").equals(null)){
				wrapper.setStockNumber(json.getString("STOCK_NUMBER"));
			}else{
				wrapper.setStockNumber("");
			}
			if(!json.get("STOCK_ID").equals(null)){
				wrapper.setStockId(json.getInt("STOCK_ID"));
			}else{
				wrapper.setStockId(0);
			}
			if(!json.get("BRANCH").equals(null)){
				wrapper.setBranch(json.getString("BRANCH"));
			}else{
				wrapper.setBranch("");
			}
			if(!json.get("BRANCH_FULL_NAME").equals(null)){
				wrapper.setBranchFullName(json.getString("BRANCH_FULL_NAME"));
			}else{
				wrapper.setBranchFullName("");
			}
			wrapper.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));
			if(!json.get("ERROR_MESSAGE").equals(null)){
				wrapper.setError_message(json.getString("ERROR_MESSAGE"));
			}else{
				wrapper.setError_message("");
			}
		}catch(JSONException e){
			final Dialog alertDialog = new Dialog(context, R.style.FullHeightDialog);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// requestWindowFeature has to run before setContentView; Android throws if a window
			// feature is requested after content is added.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.popup_alert_ok);
			alertDialog.setTitle("");
			alertDialog.show();
			TextView message = alertDialog.findViewById(R.id.message);
			ImageView ok = alertDialog.findViewById(R.id.ok);
			message.setText("Could not get assignment. Error - " + e.getMessage());
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
		
		return wrapper;
	}
}
