/*
 * Turns JSON objects from server responses about market-value activities and their notes into
 * wrapper objects. Each static method builds a fresh wrapper, reads keys with org.json, and copies
 * a value only when it is not JSON null. A JSONException from a missing key or a wrong type is
 * logged and stops the reads at that point, so fields after it keep the wrapper's defaults. The
 * filled or partly filled wrapper is always returned. The methods keep no shared state and can be
 * called in any order.
 */
package com.solralin.android.marketvalue.webparser;

import android.content.Context;
import android.util.Log;

import com.solralin.android.marketvalue.entities.ActivityResult;
import com.solralin.android.marketvalue.entities.Note;
import com.solralin.android.marketvalue.wrappers.ActivityNoteByIdResponseWrapper;
import com.solralin.android.marketvalue.wrappers.ActivityNoteResponseWrapper;
import com.solralin.android.marketvalue.wrappers.ActivityNoteSearchResponseWrapper;
import com.solralin.android.marketvalue.wrappers.ActivityResponseWrapper;
import com.solralin.android.marketvalue.wrappers.ActivitySearchResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so it is used without an instance.
 */
public class ActivityParser {


    /**
     * Activity parseing internal function for parcing respomse from server into
     * Activity response wrapper
     *
     * @param json  the json response from server
     * @return
     */
    public static ActivityResponseWrapper getActivityResponse(JSONObject json){

        //getting response data
        ActivityResponseWrapper response = new ActivityResponseWrapper();

        // Every key read with get must be present, because a missing key throws JSONException and
        // skips every later setter. The order of reads therefore decides which fields survive; for
        // example, with GUID_IDENTIFIER absent, the activity id and success flag are set but the
        // token flag and error message are not.
        try {
            //extract data from the result
            if(!json.get("ACTIVITY_ID").equals(null)){
                // Reached only for a non-null value, because JSONObject.NULL.equals(null) is true;
                // a JSON null ACTIVITY_ID leaves the field unset.
                response.setActivity_id(json.getString("ACTIVITY_ID"));
            }
            if(!json.get("IS_SUCCESS").equals(null)){
                response.setIs_success(json.getBoolean("IS_SUCCESS"));
            }
            if(!json.get("GUID_IDENTIFIER").equals(null)){
                response.setGuid_identifier(json.getString("GUID_IDENTIFIER"));
            }

            // No null test here: getBoolean throws on a JSON null as well as on a missing key, and
            // accepts true/false or the strings "true"/"false".
            response.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));

            if(!json.get("ERROR_MESSAGE").equals(null)){
                response.setError_message(json.getString("ERROR_MESSAGE"));
            }
            else {
                // A JSON null message is stored as an empty string rather than being left at the
                // wrapper default.
                response.setError_message("");
            }

        } catch (JSONException e) {
            // The partly filled wrapper is still returned rather than null, so a failed parse
            // shows up only as fields that were never set.
            Log.v("getActivityResponse", e.getMessage());
        }

        return (response);
    }


    //parse from Json response Activity Results data to return
    public static ActivitySearchResponseWrapper getActivitySearchResponse(JSONObject json){

        //getting response on Market Value Activity search response data methods
        ActivitySearchResponseWrapper response = new ActivitySearchResponseWrapper();

        //inner ojbects
        ArrayList<ActivityResult> arr = new ArrayList<>();
        // Each pass of the loop assigns a new object, so every list entry is distinct even though
        // the variable is declared outside the loop.
        ActivityResult activityResult = null;

        try {

            //extract data from the result
            if (!json.get("ACTIVITY_RESULTS").equals(null)) {

                //extract data from the result
                JSONArray jsonMainNode = json.getJSONArray("ACTIVITY_RESULTS");

                //parse json array object strings
                for(int i = 0; i < jsonMainNode.length(); i++) {

                    //map this json response to object
                    activityResult = new ActivityResult();

                    // getJSONObject throws if an element is not an object, which ends the whole
                    // parse.
                    JSONObject prod = jsonMainNode.getJSONObject(i);

                    // Every element must contain every key. A JSON null leaves just that field
                    // unset, but a missing key aborts the loop and drops the items already built,
                    // since the list is attached to the wrapper only after the loop.
                    if (!prod.get("YEAR_FROM").equals(null))
                        activityResult.setYear_from(prod.getString("YEAR_FROM"));

                    if (!prod.get("YEAR_TO").equals(null))
                        activityResult.setYear_to(prod.getString("YEAR_TO"));

                    if (!prod.get("MAKE_ID").equals(null))
                        activityResult.setMake_id(prod.getString("MAKE_ID"));

                    if (!prod.get("MODEL_BASE_ID").equals(null))
                        activityResult.setModel_base_id(prod.getString("MODEL_BASE_ID"));

                    if (!prod.get("MODEL_IDS").equals(null))
                        activityResult.setModel_ids(prod.getString("MODEL_IDS"));

                    if (!prod.get("BRAND_IDS").equals(null))
                        activityResult.setBrand_ids(prod.getString("BRAND_IDS"));

                    if (!prod.get("REGION_IDS").equals(null))
                        activityResult.setRegion_ids(prod.getString("REGION_IDS"));

                    if (!prod.get("DAMAGE_CODE_IDS").equals(null))
                        activityResult.setDamage_code_ids(prod.getString("DAMAGE_CODE_IDS"));

                    if (!prod.get("KILOMETERS_FROM").equals(null))
                        activityResult.setKilometers_from(prod.getString("KILOMETERS_FROM"));

                    if (!prod.get("KILOMETERS_TO").equals(null))
                        activityResult.setKilometers_to(prod.getString("KILOMETERS_TO"));

                    if (!prod.get("RESULTS_COUNT").equals(null))
                        activityResult.setResults_count(prod.getString("RESULTS_COUNT"));

                    if (!prod.get("VIN").equals(null))
                        activityResult.setVin(prod.getString("VIN"));

                    if (!prod.get("CLAIM_NUMBER").equals(null))
                        activityResult.setClaim_number(prod.getString("CLAIM_NUMBER"));

                    if (!prod.get("GUID_IDENTIFIER").equals(null))
                        activityResult.setGuid_identifier(prod.getString("GUID_IDENTIFIER"));

                    if (!prod.get("DATE_CREATED").equals(null))
                        activityResult.setDate_created(prod.getString("DATE_CREATED"));

                    if (!prod.get("DATE_CREATED_SORT").equals(null))
                        activityResult.setDate_created_sort(prod.getString("DATE_CREATED_SORT"));

                    if (!prod.get("SEARCH_PERIOD_MONTHS").equals(null))
                        activityResult.setSearch_period_months(prod.getString("SEARCH_PERIOD_MONTHS"));

                    if (!prod.get("MAKE_DESCRIPTION").equals(null))
                        activityResult.setMake_description(prod.getString("MAKE_DESCRIPTION"));

                    if (!prod.get("MODEL_BASE_DESCRIPTION").equals(null))
                        activityResult.setModel_base_description(prod.getString("MODEL_BASE_DESCRIPTION"));

                    // The item's MARKET_VALUE_ACTIVITY_ID is stored as the activity id.
                    if (!prod.get("MARKET_VALUE_ACTIVITY_ID").equals(null))
                        activityResult.setActivity_id(prod.getString("MARKET_VALUE_ACTIVITY_ID"));

                    // Counts are kept as strings, so numeric values are converted to their text
                    // form.
                    if (!prod.get("TOTAL_NOTES_COUNT").equals(null))
                        activityResult.setTotalNotesCount(prod.getString("TOTAL_NOTES_COUNT"));

                    arr.add(activityResult);
                }
            }

            // Set even when ACTIVITY_RESULTS is JSON null. For example, null results with
            // TOTAL_COUNT 0 give an empty list and a count of 0.
            response.setActivity_results(arr);

            // getInt accepts a number or a numeric string; a fractional value such as 12.7 is
            // truncated to 12.
            if (!json.get("TOTAL_COUNT").equals(null))
                response.setTotal_count(json.getInt("TOTAL_COUNT"));

            response.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));

            if(!json.get("ERROR_MESSAGE").equals(null))
                response.setError_message(json.getString("ERROR_MESSAGE"));
            else
                response.setError_message("");

        } catch (JSONException e) {

            // Logged at error level, unlike the verbose logging in getActivityResponse.
            Log.e("activityResultResponse", e.getMessage());

        }

        return (response);
    }


    //parse Activity note data from server to Search array wrapper of ActivityNote Data
    public static ActivityNoteSearchResponseWrapper getActivityNoteSearchResponse(JSONObject json, Context context){

        //response
        ActivityNoteSearchResponseWrapper response = new ActivityNoteSearchResponseWrapper();
        //internal array object
        ArrayList<Note> array = new ArrayList<>();
        //internal data
        Note note = null;

        // Note fields other than the image name and path are read with getString and no null
        // checks; a null image name or path stays empty. A missing key in any item throws before
        // setActivity_note_results, so the wrapper gets no list, count or token flag.
        try {

            //extract data from the result
            if (!json.get("ACTIVITY_NOTE_RESULTS").equals(null)) {

                //extract data from the result
                JSONArray jsonMainNode = json.getJSONArray("ACTIVITY_NOTE_RESULTS");

                //parse json array object strings
                for (int i = 0; i < jsonMainNode.length(); i++) {

                    //map this json response to object
                    note = new Note();

                    // A non-object element throws here and abandons all notes parsed so far.
                    JSONObject prod = jsonMainNode.getJSONObject(i);

                    //abstracting data
                    note.setMarket_value_activity_note_id(prod.getString("MARKET_VALUE_ACTIVITY_NOTE_ID"));
                    note.setMarket_value_activity_id(prod.getString("MARKET_VALUE_ACTIVITY_ID"));
                    note.setNote(prod.getString("NOTE"));
                    note.setTitle(prod.getString("TITLE"));
                    if (!prod.get("IMAGE_NAME").equals(null)) {
                        note.setImage_name(prod.getString("IMAGE_NAME"));
                    }
                    if (!prod.get("IMAGE_PATH").equals(null)) {
                        note.setImage_path(prod.getString("IMAGE_PATH"));
                    }
                    note.setDate_created(prod.getString("DATE_CREATED"));
                    note.setDate_created_sort(prod.getString("DATE_CREATED_SORT"));

                    //add to main array
                    array.add(note);
                }
            }

            // Reached only after every item has parsed; a JSON null ACTIVITY_NOTE_RESULTS still
            // yields an empty list.
            response.setActivity_note_results(array);

            //total count
            response.setTotal_count(json.getInt("TOTAL_COUNT"));

            // Read after TOTAL_COUNT, whose getInt has no null test, so a JSON null count also
            // leaves the token flag unset.
            response.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));

            if (!json.get("ERROR_MESSAGE").equals(null))
                response.setError_message(json.getString("ERROR_MESSAGE"));
            else
                response.setError_message("");

        } catch (JSONException e) {
            // Uses the same tag as getActivityResponse but at error level, so filtering the log by
            // tag shows both methods together.
            Log.e("getActivityResponse", e.getMessage());
        }

        return (response);
    }


    //parsing Activity note dat from server to inner Wrapped data for note instance of Activity note data
    public static ActivityNoteByIdResponseWrapper getActivityNoteByIdResponse(JSONObject json){

        //initialize container data
        ActivityNoteByIdResponseWrapper response = new ActivityNoteByIdResponseWrapper();

        //parse json value from return structure
        try {

            //response
            response.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));

            // The token flag and error message are read before the note fields, so they survive
            // even when a later note key is missing.
            if (!json.get("ERROR_MESSAGE").equals(null))
                response.setError_message(json.getString("ERROR_MESSAGE"));
            else
                response.setError_message("");


            // The note is read from top-level keys of the response, not from a nested object or
            // array.
            if (!json.get("MARKET_VALUE_ACTIVITY_NOTE_ID").equals(null))
                response.setMarket_value_activity_note_id(json.getString("MARKET_VALUE_ACTIVITY_NOTE_ID"));

            if (!json.get("MARKET_VALUE_ACTIVITY_ID").equals(null))
                response.setMarket_value_activity_id(json.getString("MARKET_VALUE_ACTIVITY_ID"));

            if (!json.get("TITLE").equals(null))
                response.setTitle(json.getString("TITLE"));

            if (!json.get("NOTE").equals(null))
                response.setNote(json.getString("NOTE"));

            if (!json.get("IMAGE_PATH").equals(null))
                response.setImage_path(json.getString("IMAGE_PATH"));

            if (!json.get("IMAGE_NAME").equals(null))
                response.setImage_name(json.getString("IMAGE_NAME"));

            if (!json.get("DATE_CREATED").equals(null))
                response.setDate_created(json.getString("DATE_CREATED"));

            // The image content is stored as the Base64 text; nothing is decoded here.
            if (!json.get("IMAGE_CONTENT_AS_BASE_64").equals(null))
                response.setImage_content_as_base_64(json.getString("IMAGE_CONTENT_AS_BASE_64"));

            // A missing VERSION key is the last possible failure, so when it throws, every earlier
            // field is already set.
            if (!json.get("VERSION").equals(null))
                response.setVersion(json.getString("VERSION"));


        } catch (JSONException e) {

            Log.e("getActivityNoteById", e.getMessage());

        }

        return (response);
    }


    //Parse acrivity note Response data from Server params Json object
    public static ActivityNoteResponseWrapper getActivityNoteResponse(JSONObject json){

        //getting response data
        ActivityNoteResponseWrapper response = new ActivityNoteResponseWrapper();

        try {
            //extract data from the result
            if(!json.get("ACTIVITY_NOTE_ID").equals(null)){
                // Same pattern as getActivityResponse: a JSON null id is skipped, but a missing
                // key throws and stops the remaining reads.
                response.setActivity_note_id(json.getString("ACTIVITY_NOTE_ID"));
            }
            if(!json.get("IS_SUCCESS").equals(null)){
                response.setIs_success(json.getBoolean("IS_SUCCESS"));
            }

            // getBoolean throws on a JSON null or a missing key, leaving the error message unset.
            response.setIs_token_valid(json.getBoolean("IS_TOKEN_VALID"));

            if(!json.get("ERROR_MESSAGE").equals(null))
                response.setError_message(json.getString("ERROR_MESSAGE"));
            else
                response.setError_message("");

        } catch (JSONException e) {
            // Failures are logged at verbose level, and the wrapper is returned with whatever
            // fields were set before the exception.
            Log.v("getActivityNoteResponse", e.getMessage());
        }

        return (response);
    }
}
