/*
 * Callback for a Volley request: JSON result on success, VolleyError otherwise.
 */
package com.solralin.android.marketvalue.webparser;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyCallback{
    void onVolleySuccess(JSONObject result);
    void onVolleyFailure(VolleyError error);
}
