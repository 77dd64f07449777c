/*
 * Converts a vendor list reply into a VendorResponseWrapper holding one VendorResult per array
 * element, plus the token flag and error message. Keys are read in a fixed order. JSON null values
 * are skipped, while an absent key or a wrongly typed value throws, is logged, and stops parsing.
 * The wrapper is then returned as filled so far. Because the list is attached only after every
 * element parses, one bad vendor entry leaves the wrapper without any vendor list.
 */
package com.solralin.android.marketvalue.webparser;

import android.util.Log;

import com.solralin.android.marketvalue.entities.VendorResult;
import com.solralin.android.marketvalue.wrappers.VendorResponseWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorListParser {
    /**
     * Every key in each element must be present, even if null; an element lacking PHONE_EXTENSION
     * aborts the loop, so setVendorResults, the token flag and the error message are never set.
     */
    public static VendorResponseWrapper getVendorResponse(JSONObject result)
    {
        VendorResponseWrapper vendorResultResponse = new VendorResponseWrapper();
        ArrayList<VendorResult> vendorResultList = new ArrayList<VendorResult>();
        try {

            // A JSON null VENDORS skips the loop and stores an empty list.
            if (!result.get("VENDORS").equals(null))
            {
                JSONArray data = result.getJSONArray("VENDORS");
                for(int i = 0; i<data.length();i++) {
                    VendorResult vendorResult = new VendorResult();
                    JSONObject c = data.getJSONObject(i);
                    if (!c.get("VENDOR_ID").equals(null)) {
                        // getInt accepts a JSON number or a numeric string, truncates a fractional
                        // value such as 12.7 to 12, and throws on anything else.
                        vendorResult.setVendorId(c.getInt("VENDOR_ID"));
                    }
                    if (!c.get("COMPANY_NAME").equals(null)) {
                        vendorResult.setCompanyName((c.getString("COMPANY_NAME")));
                    }
                    if (!c.get("EMAIL_ADDRESS").equals(null)) {
                        vendorResult.setEmailAddress((c.getString("EMAIL_ADDRESS")));
                    }
                    if (!c.get("DRIVER_NAME").equals(null)) {
                        vendorResult.setDriverName((c.getString("DRIVER_NAME")));
                    }
                    if (!c.get("PHONE_AREA_CODE").equals(null)) {
                        vendorResult.setPhoneAreaCode((c.getString("PHONE_AREA_CODE")));
                    }
                    if (!c.get("PHONE_NUMBER").equals(null)) {
                        vendorResult.setPhoneNumber((c.getString("PHONE_NUMBER")));
                    }
                    if (!c.get("PHONE_EXTENSION").equals(null)) {
                        vendorResult.setPhoneExtension((c.getString("PHONE_EXTENSION")));
                    }
                    if (!c.get("ADDRESS_STREET_1").equals(null)) {
                        vendorResult.setAddressStreetOne((c.getString("ADDRESS_STREET_1")));
                    }
                    if (!c.get("ADDRESS_STREET_2").equals(null)) {
                        vendorResult.setAddressStreetTwo((c.getString("ADDRESS_STREET_2")));
                    }
                    if (!c.get("ADDRESS_CITY").equals(null)) {
                        vendorResult.setCity((c.getString("ADDRESS_CITY")));
                    }
                    if (!c.get("ADDRESS_POSTAL_CODE").equals(null)) {
                        vendorResult.setPostalCode((c.getString("ADDRESS_POSTAL_CODE")));
                    }
                    if (!c.get("ADDRESS_PROVINCE_ID").equals(null)) {
                        // The province is kept both as this id and as the PROVINCE_DESCRIPTION
                        // text below; the two are copied independently.
                        vendorResult.setProvinceId(c.getInt("ADDRESS_PROVINCE_ID"));
                    }
                    if (!c.get("PROVINCE_DESCRIPTION").equals(null)) {
                        vendorResult.setProvinceDescription(c.getString("PROVINCE_DESCRIPTION"));
                    }
                    vendorResultList.add(vendorResult);
                }
            }
            vendorResultResponse.setVendorResults(vendorResultList);

            // Set only once the vendor list is stored, so a missing or non-boolean token flag
            // keeps the list but leaves the error message unset.
            vendorResultResponse.setIs_token_valid(result.getBoolean("IS_TOKEN_VALID"));

            if (!result.get("ERROR_MESSAGE").equals(null)) {
                vendorResultResponse.setError_message(result.getString("ERROR_MESSAGE"));
            }
            else
            {
                vendorResultResponse.setError_message("");
            }

        } catch (JSONException e) {
            // Failures are only logged; the caller gets the partial wrapper with no other signal.
            Log.e("asgnResultResponse", e.getMessage());
        }

        return vendorResultResponse;
    }
}
