/*
 * Shows the home screen, with a button for each module the signed-in user may open. Both module
 * buttons start hidden. On every onResume the stored user name, password and locale are posted to
 * the login endpoint. A successful reply sets both module flags, stores them through
 * savePermissions, and shows the matching buttons, or a no-modules label when neither is on. Each
 * navigation button opens its screen and finishes this one, and the back button does nothing.
 */
package com.solralin.android.marketvalue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class DashboardActivity extends NavigationActivity {

    private static final String TAG = "DashboardActivity";

    Button btnSettings;
    Button btnMarketValueSearch;
    Button btnVrdAssignments;
    TextView labelNoModulesAssigned;

    SharedPreferences loginPreferences;

    /**
     * These are read from loginPrefs in onCreate, but only the server reply at resume decides
     * which buttons appear.
     */
    Boolean vrdAssignmentsEnabled;
    Boolean marketValueEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        vrdAssignmentsEnabled = loginPreferences.getBoolean("vrdAssignmentsEnabled", false);
        marketValueEnabled = loginPreferences.getBoolean("marketValueEnabled", false);

        btnSettings = findViewById(R.id.btnSettings);
        btnMarketValueSearch = findViewById(R.id.btnMarketValueSearch);
        btnVrdAssignments = findViewById(R.id.btnVrdAssignments);
        labelNoModulesAssigned = findViewById(R.id.label_no_modules_assigned);

        // The module buttons stay hidden until checkPermissions gets a successful reply.
        btnMarketValueSearch.setVisibility(View.GONE);
        btnVrdAssignments.setVisibility(View.GONE);

        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivity.this,  SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                DashboardActivity.this.startActivity(intent);
                finish();
            }
        });

        btnMarketValueSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Asks the search screen to start with a cleared search. Unlike the other two
                // buttons, it sets no intent flags.
                Intent intent = new Intent(DashboardActivity.this,  SearchFilterActivity.class);
                intent.putExtra("clearSearch", true);
                DashboardActivity.this.startActivity(intent);

                finish();
            }
        });

        btnVrdAssignments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivity.this,  AssignmentListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                DashboardActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on the dashboard
    }

    @Override
    protected void onResume() {
        super.onResume();
        // confirm permissions with the server on every resume
        checkPermissions();
    }

    /**
     * Logs in again with the saved credentials rather than the token. A failed request only shows
     * an alert, so the buttons keep whatever visibility they had.
     */
    private void checkPermissions(){
        String url = context.getString(R.string.mobility_service_url) + "/Login";

        Map<String, String> params = new HashMap<>();
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        username = loginPreferences.getString("userName",null);
        password = loginPreferences.getString("userPassword",null);

        String locale =  loginPreferences.getString("locale", null);
        params.put("USERNAME", username);
        params.put("PWD", password);
        params.put("LOCALE", locale);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean loginFailure = false;
                            String errorMessage = "";

                            try{
                                // Read inside an inner try, so a missing or malformed field leaves
                                // loginFailure false and errorMessage empty. The flag reads below
                                // then decide the outcome.
                                loginFailure = !response.getBoolean("IS_LOGIN_SUCCESSFUL");
                                // In org.json, JSONObject.NULL equals null, so a JSON null message
                                // is skipped and errorMessage stays empty. A missing key throws
                                // and lands in the catch below.
                                if (!response.get("ERROR_MESSAGE").equals(null)) {
                                    errorMessage = response.getString("ERROR_MESSAGE");
                                }
                            }catch (Exception e){
                                System.out.println("error");
                            }

                            if(loginFailure){
                                // On a refused login only the server's message is shown, even if
                                // it is empty, and the buttons keep their current visibility.
                                Utility.showGenericAlert(context, errorMessage);
                            }else{
                                // The flags are saved before the views change, so loginPrefs
                                // matches what the screen shows. A reply without either flag
                                // throws into the outer catch, which shows a parser error.
                                vrdAssignmentsEnabled = response.getBoolean("VRD_ASSIGNMENT_ENABLED");
                                marketValueEnabled = response.getBoolean("MARKET_VALUE_SEARCH_ENABLED");
                                savePermissions();

                                if (vrdAssignmentsEnabled) {
                                    btnVrdAssignments.setVisibility(View.VISIBLE);
                                } else {
                                    btnVrdAssignments.setVisibility(View.GONE);
                                }

                                if (marketValueEnabled) {
                                    btnMarketValueSearch.setVisibility(View.VISIBLE);
                                } else {
                                    btnMarketValueSearch.setVisibility(View.GONE);
                                }

                                // The label appears only when both modules are off.
                                if (vrdAssignmentsEnabled || marketValueEnabled) {
                                    labelNoModulesAssigned.setVisibility(View.GONE);
                                } else {
                                    labelNoModulesAssigned.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("JsonResponse", e.getMessage());
                            Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });

        // Access the RequestQueue through your singleton class.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "DashboardActivity");
    }

    /**
     * Besides writing the flags, this clears the logout flag. After the commit it records the
     * current time in milliseconds as the session start and applies the default user settings
     * through PrefUtility. It runs after every successful check on resume.
     */
    private void savePermissions(){
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putBoolean("logout", false);
        editor.putBoolean("vrdAssignmentsEnabled", vrdAssignmentsEnabled);
        editor.putBoolean("marketValueEnabled", marketValueEnabled);
        editor.commit();

        PrefUtility.saveSessionStartTimePreference(context, Calendar.getInstance().getTimeInMillis());
        PrefUtility.saveDefaultUserSettings(context);

    }

}
