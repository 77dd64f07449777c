/*
 * Turns a search-response JSON object into an AssignmentSearchResponseWrapper: each element of
 * ASSIGNMENT_RESULTS becomes an AssignmentResult whose string fields are copied from same-named
 * keys, followed by the total count, the token flag and the error text. Every key is read with
 * get(), which throws JSONException when the key is absent, so any missing key stops parsing at
 * that point; the exception is logged and the wrapper is returned holding whatever was set before
 * the failure.
 */
package com.solralin.android.marketvalue.webparser;

import android.util.Log;

import com.solralin.android.marketvalue.entities.AssignmentResult;
import com.solralin.android.marketvalue.wrappers.AssignmentSearchResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentListParser {
	
	public static AssignmentSearchResponseWrapper getAssignmentSearchResponse(JSONObject jsonObject){
		AssignmentSearchResponseWrapper responseWrapper = new AssignmentSearchResponseWrapper();
		ArrayList<AssignmentResult> assignmentResults = new ArrayList<AssignmentResult>();
		
		try {
			// get() followed by equals(null) separates JSON null from a real value, since
			// org.json's NULL sentinel reports itself equal to null; a null array skips the loop
			// and an empty list is still stored below.
			if(!jsonObject.get("ASSIGNMENT_RESULTS").equals(null)){
				JSONArray asgnResultsArray = jsonObject.getJSONArray("ASSIGNMENT_RESULTS");
				for(int index = 0; index < asgnResultsArray.length(); index++){
					AssignmentResult asgnResult = new AssignmentResult();
					JSONObject asgnResultObject = asgnResultsArray.getJSONObject(index);
					// Each guard leaves a field unset on JSON null but throws on a missing key,
					// which abandons this element and every later one.
					if(!asgnResultObject.get("STOCK_ID").equals(null)){
						asgnResult.setStockId(asgnResultObject.getString("STOCK_ID"));
					}
					if(!asgnResultObject.get("VISION_STOCK_ID").equals(null)){
						asgnResult.setVisionStockId(asgnResultObject.getString("VISION_STOCK_ID"));
					}
					if(!asgnResultObject.get("STOCK_NUMBER").equals(null)){
						asgnResult.setStockNumber(asgnResultObject.getString("STOCK_NUMBER"));
					}
					if(!asgnResultObject.get("DATE_CREATED").equals(null)){
						asgnResult.setDateCreated(asgnResultObject.getString("DATE_CREATED"));
					}
					if(!asgnResultObject.get("STOCK_ORIGIN_CODE").equals(null)){
						asgnResult.setStockOriginCode(asgnResultObject.getString("STOCK_ORIGIN_CODE"));
					}
					if(!asgnResultObject.get("ORIGINAL_BRANCH").equals(null)){
						asgnResult.setOriginalBranch(asgnResultObject.getString("ORIGINAL_BRANCH"));
					}
					if(!asgnResultObject.get("VIN").equals(null)){
						asgnResult.setVin(asgnResultObject.getString("VIN"));
					}
					if(!asgnResultObject.get("CLAIM_NUMBER").equals(null)){
						asgnResult.setClaimNumber(asgnResultObject.getString("CLAIM_NUMBER"));
					}
					if(!asgnResultObject.get("MAKE").equals(null)){
						asgnResult.setMake(asgnResultObject.getString("MAKE"));
					}
					if(!asgnResultObject.get("MODEL").equals(null)){
						asgnResult.setModel(asgnResultObject.getString("MODEL"));
					}
					if(!asgnResultObject.get("COLOR").equals(null)){
						asgnResult.setColor(asgnResultObject.getString("COLOR"));
					}
					if(!asgnResultObject.get("YEAR").equals(null)){
						asgnResult.setYear(asgnResultObject.getString("YEAR"));
					}
					assignmentResults.add(asgnResult);
				}
			}
			// Reached only after the loop completes, so an exception inside any element leaves the
			// wrapper with no result list at all rather than a partial one.
			responseWrapper.setAssignmentResults(assignmentResults);
			
			if(!jsonObject.get("TOTAL_COUNT").equals(null)){
				responseWrapper.setTotal_count(jsonObject.getInt("TOTAL_COUNT"));
			}
			// Unguarded: a missing or null IS_TOKEN_VALID throws, and the error message below is
			// then never set.
			responseWrapper.setIs_token_valid(jsonObject.getBoolean("IS_TOKEN_VALID"));
			if(!jsonObject.get("ERROR_MESSAGE").equals(null)){
				responseWrapper.setError_message(jsonObject.getString("ERROR_MESSAGE"));
			}else{
				responseWrapper.setError_message("");
			}
		} catch (JSONException e) {
			Log.e("asgnResultResponse", e.getMessage());
		}
		
		return responseWrapper;
	}
}
