/*
 * Maps the JSON for a single loaded assignment onto a flat AssignmentLoadResponseWrapper, field by
 * field, in the order the keys are read below. Most values are copied when present and non-null;
 * the creation date is reformatted, and the contact, location and cell phone numbers are assembled
 * into display strings. Two optional nested objects, YARD_SHOP_INFO and INSURANCE_RESIDENCE_INFO,
 * feed the same set of location fields. An absent key throws JSONException, which is logged and
 * ends parsing with the fields filled so far, except for DATE_CREATED, which has its own catch.
 */
package com.solralin.android.marketvalue.webparser;

import android.util.Log;

import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.wrappers.AssignmentLoadResponseWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentLoadParser {
	
	/**
	 * Returns the wrapper in all cases; fields after the first missing key keep whatever defaults
	 * the wrapper class gives them.
	 */
	public static AssignmentLoadResponseWrapper getAssignmentLoadResponse(JSONObject jsonObject){
		AssignmentLoadResponseWrapper responseWrapper = new AssignmentLoadResponseWrapper();
		// The pattern gives a four-digit year, two-digit month and day, and a 24-hour time to the
		// minute, rendered in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			if(!jsonObject.get("STOCK_NUMBER").equals(null)){
				responseWrapper.setStockNumber(jsonObject.getString("STOCK_NUMBER"));
			}
			if(!jsonObject.get("ORIGINAL_BRANCH").equals(null)){
				responseWrapper.setOriginalBranch(jsonObject.getString("ORIGINAL_BRANCH"));
			}
			if(!jsonObject.get("STOCK_ID").equals(null)){
				// STOCK_ID and VISION_STOCK_ID are read as ints here, whereas the list parser
				// keeps them as strings.
				responseWrapper.setStockId(jsonObject.getInt("STOCK_ID"));
			}
			if(!jsonObject.get("VISION_STOCK_ID").equals(null)){
				responseWrapper.setVisionStockId(jsonObject.getInt("VISION_STOCK_ID"));
			}
			if(!jsonObject.get("STOCK_ORIGIN_CODE").equals(null)){
				responseWrapper.setStockOriginCode(jsonObject.getString("STOCK_ORIGIN_CODE"));				
			}
			// This inner try catches every Exception, including a JSONException for a missing
			// DATE_CREATED key and anything the conversion helper throws, and turns it into an
			// empty creation date so parsing carries on with COMPANY_NAME.
			try{
				if(!jsonObject.get("DATE_CREATED").equals(null)){
					// The DATE_CREATED text is converted to epoch milliseconds by
					// Utility.getTimeInMSFromJson, wrapped in a Date and formatted with the
					// pattern above; a JSON null skips this and leaves the field unset rather than
					// empty.
					responseWrapper.setCreatedOn(format.format(new Date(Utility.getTimeInMSFromJson(jsonObject.getString("DATE_CREATED")))).toString());				
				}
			}catch(Exception e){
				responseWrapper.setCreatedOn("");
			}
			
			if(!jsonObject.get("COMPANY_NAME").equals(null)){
				responseWrapper.setCompanyName(jsonObject.getString("COMPANY_NAME"));
			}
			if(!jsonObject.get("SELLER_BRANCH").equals(null)){
				responseWrapper.setSellerBranch(jsonObject.getString("SELLER_BRANCH"));
			}
			if(!jsonObject.get("CONTACT_NAME").equals(null)){
				responseWrapper.setContactName(jsonObject.getString("CONTACT_NAME"));
			}
			if(!jsonObject.get("CONTACT_EMAIL").equals(null)){
				responseWrapper.setContactEmail(jsonObject.getString("CONTACT_EMAIL"));
			}
			if(!jsonObject.get("DATE_OF_LOSS").equals(null)){
				responseWrapper.setDateOfLoss(jsonObject.getString("DATE_OF_LOSS"));
			}
			if(!jsonObject.get("CONTACT_PHONE").equals(null)){
				JSONObject contactPhoneJsonObject = jsonObject.getJSONObject("CONTACT_PHONE");
				// toString() is used rather than getString(), so a JSON null area code or number
				// becomes the four-letter text "null"; a null number is then too short and yields
				// an empty phone.
				String areaCode = contactPhoneJsonObject.get("AREA_CODE").toString();
				String number = contactPhoneJsonObject.get("NUMBER").toString();
				String extn = contactPhoneJsonObject.get("EXTENSION").equals(null) ? null : contactPhoneJsonObject.get("EXTENSION").toString();
				// The first three characters of the number are split from the rest: area code 123,
				// number 4567890 and no extension give "(123) 456 7890 Ext: ", keeping the " Ext:
				// " label even when the extension is null; fewer than seven characters give an
				// empty string.
				if(number != null && number.length() >= 7){
					responseWrapper.setContactPhone("(" + areaCode + ") " + number.substring(0, 3) + " " + number.substring(3) + " Ext: " + ((extn == null)?"":extn));
				}else{
					responseWrapper.setContactPhone("");
				}
			}
			if(!jsonObject.get("VIN").equals(null)){
				responseWrapper.setVin(jsonObject.getString("VIN"));
			}
			if(!jsonObject.get("YEAR").equals(null)){
				responseWrapper.setYear(jsonObject.getString("YEAR"));
			}
			if(!jsonObject.get("MAKE").equals(null)){
				responseWrapper.setMake(jsonObject.getString("MAKE"));
			}
			if(!jsonObject.get("MODEL").equals(null)){
				responseWrapper.setModel(jsonObject.getString("MODEL"));
			}
			if(!jsonObject.get("UNIT_HAS_NO_VIN").equals(null)){
				responseWrapper.setUnitHasNoVin(jsonObject.getBoolean("UNIT_HAS_NO_VIN"));
			}
			if(!jsonObject.get("LICENSE_PALTE").equals(null)){
				responseWrapper.setLicensePlate(jsonObject.getString("LICENSE_PALTE"));
			}
			if(!jsonObject.get("LICENSE_PLATE_REMOVED").equals(null)){
				responseWrapper.setLicensePlateRemoved(jsonObject.getBoolean("LICENSE_PLATE_REMOVED"));
			}
			if(!jsonObject.get("COLOR").equals(null)){
				responseWrapper.setColor(jsonObject.getString("COLOR"));
			}
			if(!jsonObject.get("RESERVE_AMOUNT").equals(null)){
				responseWrapper.setReserveAmount(jsonObject.getString("RESERVE_AMOUNT"));
			}
			if(!jsonObject.get("ODOMETER").equals(null)){
				responseWrapper.setOdometer(jsonObject.getString("ODOMETER"));
			}
			if(!jsonObject.get("ODOMETER_UNITS").equals(null)){
				responseWrapper.setOdometerUnits(jsonObject.getString("ODOMETER_UNITS"));
			}
			if(!jsonObject.get("CLAIM_NUMBER").equals(null)){
				responseWrapper.setClaimNumber(jsonObject.getString("CLAIM_NUMBER"));
			}
			if(!jsonObject.get("POLICY_NUMBER").equals(null)){
				responseWrapper.setPolicyNumber(jsonObject.getString("POLICY_NUMBER"));
			}
			if(!jsonObject.get("VEHICLE_REGISTERRED_IN_ONTARIO").equals(null)){
				responseWrapper.setVehicleRegisteredInOntario(jsonObject.getBoolean("VEHICLE_REGISTERRED_IN_ONTARIO"));
			}
			if(!jsonObject.get("PREVIOUS_USE").equals(null)){
				responseWrapper.setPreviousUse(jsonObject.getString("PREVIOUS_USE"));
			}
			if(!jsonObject.get("DAMAGES").equals(null)){
				responseWrapper.setDamage(jsonObject.getString("DAMAGES"));
			}
			if(!jsonObject.get("ARE_KEYS_AVAILABLE").equals(null)){
				responseWrapper.setAreKeysAvailable(jsonObject.getBoolean("ARE_KEYS_AVAILABLE"));
			}
			if(!jsonObject.get("DAMAGE_NOTES").equals(null)){
				responseWrapper.setDamageNotes(jsonObject.getString("DAMAGE_NOTES"));
			}
			if(!jsonObject.get("BRANDING").equals(null)){
				responseWrapper.setBranding(jsonObject.getString("BRANDING"));
			}
			if(!jsonObject.get("PICKUP_LOCATION_ID").equals(null)){
				responseWrapper.setPickupLocationId(jsonObject.getInt("PICKUP_LOCATION_ID"));
			}
			if(!jsonObject.get("PICKUP_LOCATION").equals(null)){
				responseWrapper.setPickupLocation(jsonObject.getString("PICKUP_LOCATION"));
			}
			// Yard-shop details go into the shared location fields; the INSURANCE_RESIDENCE_INFO
			// block below writes the same fields again.
			if(!jsonObject.get("YARD_SHOP_INFO").equals(null)){
				JSONObject infoObject = jsonObject.getJSONObject("YARD_SHOP_INFO");
				if(!infoObject.get("COMPANY_NAME").equals(null)){
					responseWrapper.setLocationCompanyName(infoObject.getString("COMPANY_NAME"));
				}
				// PHONE_NUMBER and CELL_PHONE_NUMBER have no null guard: a JSON null becomes
				// "null", which is under ten characters and so gives an empty string, while a
				// missing key still throws.
				String phoneNumber = infoObject.get("PHONE_NUMBER").toString();
				String phoneExt = infoObject.get("PHONE_EXT").equals(null) ? null : infoObject.get("PHONE_EXT").toString();
				// Ten or more characters are split three, three and the rest, so 1234567890 with
				// extension 55 gives "(123) 456 7890 Ext: 55"; shorter input gives an empty
				// string.
				if(phoneNumber != null && phoneNumber.length() >= 10){
					responseWrapper.setLocationPhoneNumber("(" + phoneNumber.substring(0, 3) + ") " + phoneNumber.substring(3, 6) + " " + phoneNumber.substring(6) + " Ext: " + ((phoneExt == null)?"":phoneExt));
				}else{
					responseWrapper.setLocationPhoneNumber("");
				}
				String cellPhoneNumber = infoObject.get("CELL_PHONE_NUMBER").toString();
				// Cell numbers use the same split without an extension label, so 1234567890 gives
				// "(123) 456 7890".
				if(cellPhoneNumber != null && cellPhoneNumber.length() >= 10){
					responseWrapper.setLocationCellPhoneNumber("(" + cellPhoneNumber.substring(0, 3) + ") " + cellPhoneNumber.substring(3, 6) + " " + cellPhoneNumber.substring(6));
				}else{
					responseWrapper.setLocationCellPhoneNumber("");
				}
				if(!infoObject.get("EMAIL").equals(null)){
					responseWrapper.setLocationEmail(infoObject.getString("EMAIL"));
				}
				if(!infoObject.get("ADDRESS").equals(null)){
					responseWrapper.setLocationAddress(infoObject.getString("ADDRESS"));
				}
				if(!infoObject.get("CITY").equals(null)){
					responseWrapper.setLocationCity(infoObject.getString("CITY"));
				}
				if(!infoObject.get("PROVINCE_CODE").equals(null)){
					responseWrapper.setLocationProvince(infoObject.getString("PROVINCE_CODE"));
				}
				if(!infoObject.get("POSTAL_CODE").equals(null)){
					responseWrapper.setLocationPostalCode(infoObject.getString("POSTAL_CODE"));
				}
				if(!infoObject.get("CONTACT_NAME").equals(null)){
					responseWrapper.setLocationContactName(infoObject.getString("CONTACT_NAME"));
				}
				if(!infoObject.get("IS_WORKPLACE").equals(null)){
					responseWrapper.setLocationIsWorkplace(infoObject.getBoolean("IS_WORKPLACE"));
				}
				if(!infoObject.get("YARD_SHOP_NAME").equals(null)){
					responseWrapper.setLocationYardShopName(infoObject.getString("YARD_SHOP_NAME"));
				}
			}
			// Runs after the yard-shop block and calls the same setters, so when both objects are
			// non-null each location field ends up with the insurance value, except where an
			// insurance key is JSON null and its guard leaves the yard-shop value in place. The
			// two phone fields are overwritten either way, with an empty string if the number is
			// too short.
			if(!jsonObject.get("INSURANCE_RESIDENCE_INFO").equals(null)){
				JSONObject infoObject = jsonObject.getJSONObject("INSURANCE_RESIDENCE_INFO");
				if(!infoObject.get("COMPANY_NAME").equals(null)){
					responseWrapper.setLocationCompanyName(infoObject.getString("COMPANY_NAME"));
				}
				String phoneNumber = infoObject.get("PHONE_NUMBER").toString();
				String phoneExt = infoObject.get("PHONE_EXT").equals(null) ? null : infoObject.get("PHONE_EXT").toString();
				if(phoneNumber != null && phoneNumber.length() >= 10){
					responseWrapper.setLocationPhoneNumber("(" + phoneNumber.substring(0, 3) + ") " + phoneNumber.substring(3, 6) + " " + phoneNumber.substring(6) + " Ext: " + ((phoneExt == null)?"":phoneExt));
				}else{
					responseWrapper.setLocationPhoneNumber("");
				}
				String cellPhoneNumber = infoObject.get("CELL_PHONE_NUMBER").toString();
				if(cellPhoneNumber != null && cellPhoneNumber.length() >= 10){
					responseWrapper.setLocationCellPhoneNumber("(" + cellPhoneNumber.substring(0, 3) + ") " + cellPhoneNumber.substring(3, 6) + " " + cellPhoneNumber.substring(6));
				}else{
					responseWrapper.setLocationCellPhoneNumber("");
				}
				if(!infoObject.get("EMAIL").equals(null)){
					responseWrapper.setLocationEmail(infoObject.getString("EMAIL"));
				}
				if(!infoObject.get("ADDRESS").equals(null)){
					responseWrapper.setLocationAddress(infoObject.getString("ADDRESS"));
				}
				if(!infoObject.get("CITY").equals(null)){
					responseWrapper.setLocationCity(infoObject.getString("CITY"));
				}
				if(!infoObject.get("PROVINCE_CODE").equals(null)){
					responseWrapper.setLocationProvince(infoObject.getString("PROVINCE_CODE"));
				}
				if(!infoObject.get("POSTAL_CODE").equals(null)){
					responseWrapper.setLocationPostalCode(infoObject.getString("POSTAL_CODE"));
				}
				if(!infoObject.get("CONTACT_NAME").equals(null)){
					responseWrapper.setLocationContactName(infoObject.getString("CONTACT_NAME"));
				}
				if(!infoObject.get("IS_WORKPLACE").equals(null)){
					responseWrapper.setLocationIsWorkplace(infoObject.getBoolean("IS_WORKPLACE"));
				}
				if(!infoObject.get("YARD_SHOP_NAME").equals(null)){
					responseWrapper.setLocationYardShopName(infoObject.getString("YARD_SHOP_NAME"));
				}
			}
			if(!jsonObject.get("IS_ETA").equals(null)){
				responseWrapper.setETA(jsonObject.getBoolean("IS_ETA"));
			}
			if(!jsonObject.get("PAYOUT_STORAGE").equals(null)){
				responseWrapper.setPayoutStorage(jsonObject.getString("PAYOUT_STORAGE"));
			}
			if(!jsonObject.get("PAYOUT_TOWING").equals(null)){
				responseWrapper.setPayoutTowing(jsonObject.getString("PAYOUT_TOWING"));
			}
			if(!jsonObject.get("PAYOUT_OTHER").equals(null)){
				responseWrapper.setPayoutOther(jsonObject.getString("PAYOUT_OTHER"));
			}
			if(!jsonObject.get("NO_CHARGES_ARE_OWING").equals(null)){
				responseWrapper.setNoChargesAreOwing(jsonObject.getBoolean("NO_CHARGES_ARE_OWING"));
			}
			if(!jsonObject.get("CHARGES_UNKNOWN").equals(null)){
				responseWrapper.setChargesUnknown(jsonObject.getBoolean("CHARGES_UNKNOWN"));
			}
			if(!jsonObject.get("CHARGES_NOTES").equals(null)){
				responseWrapper.setChargesNotes(jsonObject.getString("CHARGES_NOTES"));
			}
			if(!jsonObject.get("NOTES").equals(null)){
				responseWrapper.setNotes(jsonObject.getString("NOTES"));
			}
			// Read without a guard, so a missing or JSON null IS_TOKEN_VALID throws and leaves the
			// error message unset; it also comes after every optional field, so any earlier
			// failure skips it.
			responseWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			if(!jsonObject.get("ERROR_MESSAGE").equals(null)){
				responseWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			}else{
				responseWrapper.setError_message("");
			}

		} catch (JSONException e) {
			Log.e("loadAsgnResultResponse", e.getMessage());
		}
		
		return responseWrapper;
	}
}
