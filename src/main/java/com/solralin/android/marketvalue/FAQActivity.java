/*
 * Shows the FAQ screen inside the navigation drawer frame, with a back link and a tappable link to
 * the damage-codes section of the online FAQ. On every resume it posts the stored login
 * credentials to the service's Login endpoint. It then stores the returned permission flags and
 * session start time in "loginPrefs", and restarts the dashboard if the assignment permission has
 * changed. Back navigation, by key or by link, opens DashboardActivity with CLEAR_TOP and finishes
 * this screen.
 */
package com.solralin.android.marketvalue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.VolleyService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Acts as controller for FAQ page
 *
 */
public class FAQActivity extends NavigationActivity {
    SharedPreferences loginPreferences;
    /**
     * Set in onCreate and read by the request callbacks and savePermissions; it is a separate
     * field from the one of the same name in NavigationActivity.
     */
    Context context;
    String locale;
    private static final String TAG = "FAQ";

    TextView tvBack,tvViewDamageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate installs the drawer shell and locates its content frame;
        // setContentView below relies on that, since the overridden version ignores layouts while
        // the frame is unset.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        context = this;
        tvBack = findViewById(R.id.tv_back);
        tvViewDamageCodes = findViewById(R.id.tv_view_damage_codes);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the drawer's home case in onMenuItemClick, which opens DashboardActivity
                // with NEW_TASK and CLEAR_TOP and finishes this screen.
                MenuItem menuItem = GetMenu().findItem(R.id.nav_home);
                onMenuItemClick(menuItem);
            }
        });

        String link = getResources().getString(R.string.damage_codes_legend);
        // Wrapping the localized legend text in an anchor makes Html.fromHtml produce a link span;
        // without LinkMovementMethod the span would render but taps would do nothing.
        String url = "<a href=\"https://faq.example/Support/FAQs?section=FAQ_DamageCodes\">" + link + "</a>";
        tvViewDamageCodes.setText(Html.fromHtml(url));
        tvViewDamageCodes.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(FAQActivity.this, DashboardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the permission
        // flags are fetched again whenever the user returns here.
        checkPermissions();
    }

    public void checkPermissions(){
        String url = context.getString(R.string.mobility_service_url)
                + "/Login";
        Map<String, String> fields = new HashMap<>();
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        username = loginPreferences.getString("userName", null);
        password = loginPreferences.getString("userPassword", null);
        locale = loginPreferences.getString("locale", null);
        fields.put("USERNAME", username);
        fields.put("PWD", password);
        fields.put("LOCALE", locale);

        // JSON object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, new JSONObject(fields),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error_occured = false;
                    String error_message = "";
                    try {
                        // The login flag is read before the message, so a reply without
                        // ERROR_MESSAGE keeps its failure state; org.json's NULL equals null, so a
                        // JSON null leaves the message empty.
                        error_occured = !response.getBoolean("IS_LOGIN_SUCCESSFUL");
                        if (!response.get("ERROR_MESSAGE").equals(null)){
                            error_message = response.getString("ERROR_MESSAGE");
                        }

                    } catch(Exception exception){
                        System.out.println("error");
                    }

                    if(error_occured)
                    {
                        // error in login
                        Utility.showGenericAlert(context, error_message);
                    } else {
                        // successful login
                        vrdAssignmentsEnabled = response.getBoolean("VRD_ASSIGNMENT_ENABLED");
                        marketValueEnabled = response.getBoolean("MARKET_VALUE_SEARCH_ENABLED");
                        savePermissions();
                        // Only a change in the assignment permission matters here, for example
                        // false before and true now; then the dashboard is started fresh and this
                        // screen finishes.
                        if (OldVrdAssignmentsEnabled != vrdAssignmentsEnabled){
                            Intent i = new Intent(FAQActivity.this, DashboardActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }

                } catch (Exception e) {
                    Log.e("JsonResponse", e.getMessage());
                    Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + e.getMessage());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq,TAG);
    }

    private void savePermissions(){
        // commit writes synchronously; every successful check resets logout to false and stamps
        // the session start with the current time in milliseconds.
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putBoolean("logout",false);
        editor.putBoolean("vrdAssignmentsEnabled",vrdAssignmentsEnabled);
        editor.putBoolean("marketValueEnabled",marketValueEnabled);
        editor.commit();
        PrefUtility.saveSessionStartTimePreference(context, Calendar.getInstance().getTimeInMillis());
        PrefUtility.saveDefaultUserSettings(context);
    }

}
