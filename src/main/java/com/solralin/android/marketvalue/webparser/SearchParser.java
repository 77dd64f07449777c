/*
 * Turns JSON responses from the search and stock-details calls into wrapper objects, and turns a
 * stock-details wrapper into a fixed, labelled list of rows for display. Both parsing methods read
 * keys one after another into a fresh wrapper, skip a setter when its value is JSON null, and on
 * any JSONException stop at that key, show a modal alert on the given Context and still return the
 * partly filled wrapper. populateVehicleDetailsInformation takes the kind of wrapper
 * getStockDetailsResponse builds and needs the Context only for string resources and the currency
 * locale preference.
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
import com.solralin.android.marketvalue.entities.VehicleDetailsDisplayAttribute;
import com.solralin.android.marketvalue.entities.VisionResult;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.wrappers.SearchResponseWrapper;
import com.solralin.android.marketvalue.wrappers.StockDetailsResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser {
	/**
	 * Reads, in this order, the VISION_RESULTS rows, nine aggregate figures, the token flag and
	 * the error message. The wrapper comes back whether or not parsing failed, so after an alert
	 * only the fields read before the failing key are set.
	 */
	public static SearchResponseWrapper getSearchResponse(JSONObject jsonObject, Context context){
		SearchResponseWrapper dataWrapper = new SearchResponseWrapper();
		ArrayList<VisionResult> results = new ArrayList<VisionResult>();
		try{
			// org.json's get throws for an absent key, while a JSON null value compares equal to
			// null, so a present-but-null array is skipped and leaves an empty list, whereas an
			// absent one goes to the alert.
			if (!jsonObject.get("VISION_RESULTS").equals(null)) {
				JSONArray con = jsonObject.getJSONArray("VISION_RESULTS");
				// Every row must carry all 25 keys; getString throws on any absent one, which ends
				// the loop before the list is ever handed to the wrapper.
				for (int i = 0; i < con.length(); i++){
					VisionResult visionResult = new VisionResult();
					JSONObject jsonObj = con.getJSONObject(i);
					visionResult.setStock_id(jsonObj.getString("STOCK_ID"));
					visionResult.setStock_num(jsonObj.getString("STOCK_NUM"));
					visionResult.setBranch_id(jsonObj.getString("BRANCH_ID"));
					visionResult.setBranch_description(jsonObj.getString("BRANCH_DESCRIPTION"));
					visionResult.setVin(jsonObj.getString("VIN"));
					visionResult.setVin_truncated(jsonObj.getString("VIN_TRUNCATED"));
					visionResult.setYear(jsonObj.getString("YEAR"));
					visionResult.setMake_id(jsonObj.getString("MAKE_ID"));
					visionResult.setMake_description(jsonObj.getString("MAKE_DESCRIPTION"));
					visionResult.setModel_id(jsonObj.getString("MODEL_ID"));
					visionResult.setModel_description(jsonObj.getString("MODEL_DESCRIPTION"));
					visionResult.setBase_model_id(jsonObj.getString("BASE_MODEL_ID"));
					visionResult.setBase_model_description(jsonObj.getString("BASE_MODEL_DESCRIPTION"));
					visionResult.setOdometer_reading(jsonObj.getString("ODOMETER_READING"));
					visionResult.setOdometer_unit(jsonObj.getString("ODOMETER_UNIT"));
					visionResult.setBrand_description(jsonObj.getString("BRAND_DESCRIPTION"));
					visionResult.setPre_tax_acv(jsonObj.getString("PRE_TAX_ACV"));
					visionResult.setSale_amount(jsonObj.getString("SALE_AMOUNT"));
					visionResult.setRegion_id(jsonObj.getString("REGION_ID"));
					visionResult.setRegion_description(jsonObj.getString("REGION_DESCRIPTION"));
					visionResult.setDamages_description(jsonObj.getString("DAMAGES_DESCRIPTION"));
					visionResult.setDamages_description_codes(jsonObj.getString("DAMAGES_DESCRIPTION_CODES"));
					visionResult.setDamages_description_for_sort(jsonObj.getString("DAMAGES_DESCRIPTION_FOR_SORT"));
					visionResult.setSale_date(jsonObj.getString("SALE_DATE"));
					visionResult.setThumbnail_path(jsonObj.getString("THUMBNAIL_PATH"));

					// Rows keep the order of the server's array.
					results.add(visionResult);
				}
			}

			// Set even when VISION_RESULTS was null, so a successful parse always passes a
			// non-null list, possibly empty.
			dataWrapper.setVision_results(results);
			// Each aggregate is set only when its value is not JSON null; otherwise the wrapper
			// keeps whatever value it was created with. Counts are read with getInt and amounts
			// with getDouble, so a non-numeric value throws and every key after it, including
			// IS_TOKEN_VALID and ERROR_MESSAGE, stays unread.
			if (!jsonObject.get("VISION_TOTAL_RESULTS_COUNT").equals(null)) dataWrapper.setVision_total_results_count(jsonObject.getInt("VISION_TOTAL_RESULTS_COUNT"));
			if (!jsonObject.get("VISION_TOTAL_SALES_PRICE").equals(null)) dataWrapper.setVision_total_sales_price(jsonObject.getDouble("VISION_TOTAL_SALES_PRICE"));
			if (!jsonObject.get("VISION_MIN_SALE_PRICE").equals(null)) dataWrapper.setVision_min_sale_price(jsonObject.getDouble("VISION_MIN_SALE_PRICE"));
			if (!jsonObject.get("VISION_MAX_SALE_PRICE").equals(null)) dataWrapper.setVision_max_sale_price(jsonObject.getDouble("VISION_MAX_SALE_PRICE"));
			if (!jsonObject.get("BLACKBOOK_RETAIL_PRICE").equals(null)) dataWrapper.setBlackbook_retail_price(jsonObject.getDouble("BLACKBOOK_RETAIL_PRICE"));
			if (!jsonObject.get("BLACKBOOK_WHOLESALE_PRICE").equals(null)) dataWrapper.setBlackbook_wholesale_price(jsonObject.getDouble("BLACKBOOK_WHOLESALE_PRICE"));
			if (!jsonObject.get("VISION_TOTAL_ACV").equals(null)) dataWrapper.setVision_total_acv(jsonObject.getDouble("VISION_TOTAL_ACV"));
			if (!jsonObject.get("VISION_TOTAL_ODOMETER").equals(null)) dataWrapper.setVision_total_odometer(jsonObject.getDouble("VISION_TOTAL_ODOMETER"));
			if (!jsonObject.get("VISION_TOTAL_COUNT_ACV_ZERO_ONLY").equals(null)) dataWrapper.setVision_total_results_count_acv_zero_only(jsonObject.getInt("VISION_TOTAL_COUNT_ACV_ZERO_ONLY"));
			
			//token
			dataWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			// error
			if (!jsonObject.get("ERROR_MESSAGE").equals(null)) dataWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			else dataWrapper.setError_message("");
		}
		catch(JSONException ex){
			// Failure path: the error is shown to the user in the app's popup layout instead of
			// being reported to the caller. The Context has to be able to host a dialog window,
			// such as an Activity.
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);

			// A transparent window background lets the layout draw its own background instead of
			// the default dialog one.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		 
			// Android requires window features to be requested before content is added, so this
			// must stay ahead of setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");	

			// show dialog
			dialog.show();	 					 
			// The views are found only after setContentView has inflated popup_alert_ok, so both
			// ids must exist in that layout.
			TextView message= dialog.findViewById(R.id.message);	 
			ImageView ok= dialog.findViewById(R.id.ok);
			// Shows the org.json exception message after a fixed prefix.
			message.setText("Could not get search result. Error - " + ex.getMessage());
			// if button is clicked, close the custom dialog
			ok.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Dismissal only closes the alert; show does not block, so the wrapper was
					// returned long before this runs.
					dialog.dismiss();
				}
			});
		}
		// Reached on both the success and failure paths.
		return dataWrapper;
	}
	
	/**
	 * Fills a details wrapper from a flat JSON object, one key per field, without reading any
	 * token or error fields. JSON null skips that setter, but an absent key throws and every later
	 * key stays unset; for example, a response without TRANSMISSION keeps STOCK_ID through
	 * VEHICLE_TYPE_INFO and loses TRANSMISSION through IMAGE_URL.
	 */
	public static StockDetailsResponseWrapper getStockDetailsResponse(JSONObject jsonObject, Context context){
		StockDetailsResponseWrapper dataWrapper = new StockDetailsResponseWrapper();
		
		try{
			if (!jsonObject.get("STOCK_ID").equals(null)) dataWrapper.setStock_id(jsonObject.getString("STOCK_ID"));
			if (!jsonObject.get("STOCK_NUM").equals(null)) dataWrapper.setStock_num(jsonObject.getString("STOCK_NUM"));
			if (!jsonObject.get("YEAR").equals(null)) dataWrapper.setYear(jsonObject.getString("YEAR"));
			if (!jsonObject.get("VIN").equals(null)) dataWrapper.setVin(jsonObject.getString("VIN"));
			if (!jsonObject.get("MAKE_DESCRIPTION").equals(null)) dataWrapper.setMake_description(jsonObject.getString("MAKE_DESCRIPTION"));
			if (!jsonObject.get("MAKE_ID").equals(null)) dataWrapper.setMake_id(jsonObject.getString("MAKE_ID"));
			if (!jsonObject.get("MODEL_DESCRIPTION").equals(null)) dataWrapper.setModel_description(jsonObject.getString("MODEL_DESCRIPTION"));
			if (!jsonObject.get("MODEL_BASE_DESCRIPTION").equals(null)) dataWrapper.setModel_base_description(jsonObject.getString("MODEL_BASE_DESCRIPTION"));
			if (!jsonObject.get("DAMAGE_INFO").equals(null)) dataWrapper.setDamage_info(jsonObject.getString("DAMAGE_INFO"));
			if (!jsonObject.get("VEHICLE_TYPE_INFO").equals(null)) dataWrapper.setVehicle_type_info(jsonObject.getString("VEHICLE_TYPE_INFO"));
			if (!jsonObject.get("TRANSMISSION").equals(null)) dataWrapper.setTransmission(jsonObject.getString("TRANSMISSION"));
			if (!jsonObject.get("ODOMETER_READING").equals(null)) dataWrapper.setOdometer_reading(jsonObject.getString("ODOMETER_READING"));
			if (!jsonObject.get("ODOMETER_UNIT").equals(null)) dataWrapper.setOdometer_unit(jsonObject.getString("ODOMETER_UNIT"));
			if (!jsonObject.get("CYLINDER").equals(null)) dataWrapper.setCylinder(jsonObject.getString("CYLINDER"));
			if (!jsonObject.get("BRAND_CODE_INFO").equals(null)) dataWrapper.setBrand_code_info(jsonObject.getString("BRAND_CODE_INFO"));
			if (!jsonObject.get("STARTS").equals(null)) dataWrapper.setStarts(jsonObject.getString("STARTS"));
			if (!jsonObject.get("DRIVES").equals(null)) dataWrapper.setDrives(jsonObject.getString("DRIVES"));
			if (!jsonObject.get("PRE_TAX_ACV").equals(null)) dataWrapper.setPre_tax_acv(jsonObject.getString("PRE_TAX_ACV"));
			if (!jsonObject.get("DAMAGE_ESTIMATE").equals(null)) dataWrapper.setDamage_estimate(jsonObject.getString("DAMAGE_ESTIMATE"));
			if (!jsonObject.get("ENGINE").equals(null)) dataWrapper.setEngine(jsonObject.getString("ENGINE"));
			if (!jsonObject.get("COLOUR_INFO").equals(null)) dataWrapper.setColour_info(jsonObject.getString("COLOUR_INFO"));
			if (!jsonObject.get("VEHICLE_EXTRAS").equals(null)) dataWrapper.setVehicle_extras(jsonObject.getString("VEHICLE_EXTRAS"));
			// Looked up with the exact spelling ENTERNTAINMENT, since org.json key matching is
			// exact.
			if (!jsonObject.get("ENTERNTAINMENT").equals(null)) dataWrapper.setEnterntainment(jsonObject.getString("ENTERNTAINMENT"));
			if (!jsonObject.get("SALE_AMOUNT").equals(null)) dataWrapper.setSale_amount(jsonObject.getString("SALE_AMOUNT"));
			if (!jsonObject.get("SEATS").equals(null)) dataWrapper.setSeats(jsonObject.getString("SEATS"));
			if (!jsonObject.get("IMAGE_URL").equals(null)) dataWrapper.setImage_url(jsonObject.getString("IMAGE_URL"));
		}
		catch(JSONException ex){
			// Same alert as the search path, with a message naming vehicle details.
			final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		 
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_alert_ok);
			dialog.setTitle("");	

			// show dialog
			dialog.show();	 					 
			TextView message= dialog.findViewById(R.id.message);	 
			ImageView ok= dialog.findViewById(R.id.ok);
			message.setText("Could not get vehicle details. Error - " + ex.getMessage());
			// if button is clicked, close the custom dialog
			ok.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// Returned on both paths, so callers see unset fields rather than an error after a failed
		// parse.
		return dataWrapper;
	}

	/**
	 * Maps a details wrapper to twelve label/text rows in fixed order: VIN, vehicle, engine,
	 * transmission, exterior colour, extras, entertainment system, seats, starts, drives, damages
	 * and sale price. Only the VIN has a fallback; every other text is passed through as the
	 * getter returns it, so a field left unset by a failed parse goes in unchanged.
	 */
	public static ArrayList<VehicleDetailsDisplayAttribute> populateVehicleDetailsInformation(Context context, StockDetailsResponseWrapper stockDetails){
		ArrayList<VehicleDetailsDisplayAttribute> vehAttrs = new ArrayList<VehicleDetailsDisplayAttribute>();

		// vin
		VehicleDetailsDisplayAttribute a1 = new VehicleDetailsDisplayAttribute();
		a1.setDisplay_label(context.getString(R.string.label_vehicle_details_vin));
		if (stockDetails.getVin() != null) {
			// A VIN of 17 or more characters is cut to its first 11, e.g. a 17-character VIN shows
			// characters 0 to 10 and hides the last 6; a shorter value, such as 16 characters, is
			// shown whole.
			if (stockDetails.getVin().length() >= 17){
				a1.setDisplay_text(stockDetails.getVin().substring(0, 11));
			}
			else{
				a1.setDisplay_text(stockDetails.getVin());
			}
		}else{
			// A null VIN shows the not-applicable string instead.
			a1.setDisplay_text(context.getString(R.string.label_not_applicable));
		}
		vehAttrs.add(a1);
		
		// Vehicle 
		VehicleDetailsDisplayAttribute a2 = new VehicleDetailsDisplayAttribute();
		a2.setDisplay_label(context.getString(R.string.label_vehicle_details_vehicle));
		a2.setDisplay_text(stockDetails.getVehicle_type_info());
		vehAttrs.add(a2);
		
		// Engine
		VehicleDetailsDisplayAttribute a3 = new VehicleDetailsDisplayAttribute();
		a3.setDisplay_label(context.getString(R.string.label_vehicle_details_engine));
		a3.setDisplay_text(stockDetails.getEngine());
		vehAttrs.add(a3);
		
		// Transmission
		VehicleDetailsDisplayAttribute a4 = new VehicleDetailsDisplayAttribute();
		a4.setDisplay_label(context.getString(R.string.label_vehicle_details_transmission));
		a4.setDisplay_text(stockDetails.getTransmission());
		vehAttrs.add(a4);
				
		// Exterior Colour
		VehicleDetailsDisplayAttribute a5 = new VehicleDetailsDisplayAttribute();
		a5.setDisplay_label(context.getString(R.string.label_vehicle_details_exteriorcolour));
		a5.setDisplay_text(stockDetails.getColour_info());
		vehAttrs.add(a5);
		
		// Extras
		VehicleDetailsDisplayAttribute a6 = new VehicleDetailsDisplayAttribute();
		a6.setDisplay_label(context.getString(R.string.label_vehicle_details_extras));
		a6.setDisplay_text(stockDetails.getVehicle_extras());
		vehAttrs.add(a6);
		
		// Entertainment System
		VehicleDetailsDisplayAttribute a7 = new VehicleDetailsDisplayAttribute();
		a7.setDisplay_label(context.getString(R.string.label_vehicle_details_entertainmentsystem));
		a7.setDisplay_text(stockDetails.getEnterntainment());
		vehAttrs.add(a7);
		
		// Seats
		VehicleDetailsDisplayAttribute a8 = new VehicleDetailsDisplayAttribute();
		a8.setDisplay_label(context.getString(R.string.label_vehicle_details_seats));
		a8.setDisplay_text(stockDetails.getSeats());
		vehAttrs.add(a8);
		
		// Starts
		VehicleDetailsDisplayAttribute a9 = new VehicleDetailsDisplayAttribute();
		a9.setDisplay_label(context.getString(R.string.label_vehicle_details_starts));
		a9.setDisplay_text(stockDetails.getStarts());
		vehAttrs.add(a9);
		
		// Drives
		VehicleDetailsDisplayAttribute a10 = new VehicleDetailsDisplayAttribute();
		a10.setDisplay_label(context.getString(R.string.label_vehicle_details_drives));
		a10.setDisplay_text(stockDetails.getDrives());
		vehAttrs.add(a10);
		
		// Damages
		VehicleDetailsDisplayAttribute a11 = new VehicleDetailsDisplayAttribute();
		a11.setDisplay_label(context.getString(R.string.label_vehicle_details_damages));
		a11.setDisplay_text(stockDetails.getDamage_info());
		vehAttrs.add(a11);

		// Sale price
		VehicleDetailsDisplayAttribute a12 = new VehicleDetailsDisplayAttribute();
		a12.setDisplay_label(context.getString(R.string.label_vehicle_details_saleprice));
		// The sale amount is kept as a string and formatted through Utility with the locale chosen
		// in preferences and a fixed argument of 2.
		a12.setDisplay_text(Utility.getFormattedCurrencyByLocale(PrefUtility.getLocaleForCurrencyFormat(context), stockDetails.getSale_amount(), 2));
		vehAttrs.add(a12);
		
		// The list is built anew on each call.
		return vehAttrs;
	}
}
