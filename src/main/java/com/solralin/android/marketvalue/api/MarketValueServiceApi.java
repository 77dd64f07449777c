/*
 * Sends JSON POST requests to a service whose base URL comes from the mobility_service_url string
 * resource, and reports each outcome through a VolleyCallback rather than a return value.
 * performSearch sends the caller's body unchanged and treats any parsed response as success.
 * regenerateToken builds a login body from values in the "loginPrefs" shared preferences and
 * reports success only when the reply says the login worked. Both queue their request on the
 * VolleyService singleton under the same tag, so any tag-based handling covers searches as well as
 * logins.
 */
package com.solralin.android.marketvalue.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MarketValueServiceApi
{
    //
    // Public Constants
    //
    public final static String REGENERATE_TOKEN_TAG = "RegenerateToken";

    //
    // Public Methods
    //
    public static void performSearch(final Context context, final JSONObject postParam, final VolleyCallback callBack)
    {
        // The endpoint is the resource base URL with "/PerformSearch" appended, and postParam goes
        // out exactly as the caller built it.
        String theUrl = context.getString(R.string.mobility_service_url) + "/PerformSearch";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, theUrl, postParam, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Any JSON object the server returns lands here regardless of its contents, so the
                // caller must inspect the body itself.
                callBack.onVolleySuccess(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                callBack.onVolleyFailure(error);
            }
        });

        // This queues through the context as passed, while regenerateToken queues through the
        // application context.
        VolleyService.getInstance(context).addToRequestQueue(req, REGENERATE_TOKEN_TAG);
    }

    /**
     * Reads stored credentials, posts them to "/Login", and reports a failure unless
     * IS_LOGIN_SUCCESSFUL is true.
     */
    public static void regenerateToken(final Context context, final VolleyCallback callBack)
    {
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            // Missing keys read as empty strings, and the request is still sent with them.
            String username = prefs.getString("userName", "");
            String password = prefs.getString("userPassword", "");
            String locale = prefs.getString("locale", PrefUtility.DEFAULT_LOCALE);

            String theUrl = context.getString(R.string.mobility_service_url) + "/Login";

            Map<String, String> map = new HashMap<>();
            map.put("USERNAME", username);
            map.put("PWD", password);
            map.put("LOCALE", locale);
            // AGENT_INFO is always sent as an empty string.
            map.put("AGENT_INFO", "");

            JSONObject postParam = new JSONObject(map);

            final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, theUrl, postParam,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            boolean hasError = false;

                            try
                            {
                                // A missing or non-boolean IS_LOGIN_SUCCESSFUL throws, and the
                                // catch below counts that as a failed login.
                                hasError = !(response.getBoolean("IS_LOGIN_SUCCESSFUL"));
                            }
                            catch (Exception e)
                            {
                                hasError = true;
                                System.out.println("error");
                            }

                            if (!hasError)
                            {
                                callBack.onVolleySuccess(response);
                            }
                            else
                            {
                                // A rejected login reaches the caller as a VolleyError whose
                                // message is "Login failed", with no HTTP response attached.
                                callBack.onVolleyFailure(new VolleyError("Login failed"));
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    callBack.onVolleyFailure(error);
                }
            }
            );
            VolleyService.getInstance(context.getApplicationContext()).addToRequestQueue(jsonRequest, REGENERATE_TOKEN_TAG);
        }
        catch (Exception ex)
        {
            Log.e("regenerateToken", ex.getMessage());
            // If building or queuing the request throws, the callback fires at once, before this
            // method returns, instead of later from the queue.
            callBack.onVolleyFailure(new VolleyError("Regenerate Token Failure"));
        }
    }
}
