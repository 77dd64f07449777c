/*
 * Signs a user in against the mobility service and hands off to the dashboard once the post-login
 * data is stored. A tap on the login button checks both fields, then performLogin posts the
 * credentials. On success the response fields are copied into this activity's fields and written
 * to the "loginPrefs" preferences by saveLoginDetails, and two more requests, getConfiguration and
 * getUserSettingsByUserId, are queued at once. Each of those saves server values or defaults, sets
 * its own loaded flag and calls redirectToDashboardActivity, which opens the dashboard only when
 * both flags are set. All requests carry TAG so onDestroy can cancel them.
 */
package com.solralin.android.marketvalue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.SecurityParser;
import com.solralin.android.marketvalue.webparser.SettingsParser;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ConfigurationResponseWrapper;
import com.solralin.android.marketvalue.wrappers.UserSettingsByUserIdResponseWrapper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity
{
    private static final String TAG = "SignUp";
    EditText username;
    EditText password;
    TextView title;
    TextView appVersion;
    TextView login;
    Switch switchRememberMe;
    /**
     * Opened in onCreate and shared by the remember-me switch and saveLoginDetails, so both need
     * onCreate to have run first.
     */
    SharedPreferences loginPreferences;
    boolean rememberMe;
    /**
     * Session token from the Login response; both follow-up requests send it, so it must be set
     * before getConfiguration and getUserSettingsByUserId run.
     */
    String token;
    int userId;
    String locale;
    String userName;
    String firstName;
    String lastName;
    String companyName;
    String userEmail;
    String userPhone;
    String userPhoneExt;
    int visionParentSellerId;
    String userPassword;
    boolean vrdAssignmentsEnabled;
    boolean marketValueEnabled;
    int sessionExpirationMin;
    int rememberMeExpirationMin;
    String searchResultGuestViewUrl;
    Context context;
    LinearLayout layoutProgressBar;
    /**
     * Completion flags for the two follow-up requests. Each is set to true whether its request
     * succeeded, failed or threw, so redirectToDashboardActivity sees both true once each request
     * has answered. They are reset only in onCreate.
     */
    boolean isConfigurationLoaded;
    boolean isUserSettingsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because a window feature can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_sign_up);

        context = this;
        PrefUtility.setDefaultLocale(context);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Restores the state saved by the switch listener below; false when nothing was saved yet.
        rememberMe = loginPreferences.getBoolean("rememberMe", false);
        // Sent with the Login request; falls back to PrefUtility.DEFAULT_LOCALE when no locale is
        // stored.
        locale = loginPreferences.getString("locale", PrefUtility.DEFAULT_LOCALE);
        isConfigurationLoaded = false;
        isUserSettingsLoaded = false;

        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        username = findViewById(R.id.user_id);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        switchRememberMe = findViewById(R.id.switch_remember_me);
        // The checked state is set before the listener is attached, so restoring it doesn't write
        // the preference again.
        switchRememberMe.setChecked(rememberMe);
        appVersion = findViewById(R.id.app_version);
        // Appends the literal to whatever text the layout already gives this label.
        appVersion.setText(appVersion.getText() + "1.17");
        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Blank input shows an alert and sends nothing; only input that passes the check
                // reaches performLogin.
                if (validateRequiredFields()) {
                    performLogin();
                } else {
                    Utility.showGenericAlert(context,
                            context.getString(R.string.error_missing_username_password));
                }
            }
        });

        title = findViewById(R.id.sign_up_title);
        title.setText(R.string.app_title);

        // Writes the state on each toggle with commit, which writes synchronously, so the value is
        // stored before the listener returns.
        switchRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("rememberMe", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("rememberMe", false);
                    editor.commit();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Records the stop time in milliseconds whenever the activity leaves the screen, including
        // after it finishes on redirect.
        PrefUtility.saveTimeWhenStoppedPreference(this, Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the requests tagged with TAG, so any still in flight deliver no response to this
        // destroyed activity.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    /**
     * Persists the fields filled from the Login response, so it must run after they are set.
     * Default user settings are written here and later replaced by getUserSettingsByUserId when
     * the server returns valid settings.
     */
    private void saveLoginDetails() {
        SharedPreferences.Editor editor = loginPreferences.edit();

        // Save user login details
        editor.putBoolean("logout", false);
        editor.putInt("userId", userId);
        editor.putString("userName", userName);
        editor.putString("firstName", firstName);
        editor.putString("lastName", lastName);
        editor.putString("companyName", companyName);
        editor.putString("token", token);
        editor.putString("userEmail", userEmail);
        editor.putString("userPhone", userPhone);
        editor.putString("userPhoneExt", userPhoneExt);
        editor.putInt("visionParentSellerId", visionParentSellerId);
        editor.putString("userPassword", userPassword);
        editor.putBoolean("vrdAssignmentsEnabled", vrdAssignmentsEnabled);
        editor.putBoolean("marketValueEnabled", marketValueEnabled);
        editor.commit();

        // Save session start time preference
        PrefUtility.saveSessionStartTimePreference(context, Calendar.getInstance().getTimeInMillis());

        // save default user settings
        PrefUtility.saveDefaultUserSettings(context);
    }

    private boolean validateRequiredFields()
    {
        // Each field must hold a non-whitespace character: a username of "  " trims to empty and
        // makes the result false. The trim applies only to this check.
        boolean valid = !username.getText().toString().trim().isEmpty();

        // Can only turn valid from true to false, so the result is the AND of the two checks.
        valid = password.getText().toString().trim().isEmpty() ? false : valid;

        return valid;
    }

    private void performLogin() {
        // Hides the login button while the request is pending, so it can't be tapped again.
        showProgressBar(true);

        String loginUrl = context.getString(R.string.mobility_service_url) + "/Login";

        // Becomes the JSON body with USERNAME, PWD and LOCALE keys; the text is sent as typed,
        // without trimming.
        Map<String, String> loginParams = new HashMap<String,String>();
        loginParams.put("USERNAME", username.getText().toString());
        loginParams.put("PWD", password.getText().toString());
        loginParams.put("LOCALE", locale);

        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, loginUrl,
                new JSONObject(loginParams), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject loginResponse) {
                try {
                    boolean loginFailed = false;
                    String errorMessage = "";
                    // If IS_LOGIN_SUCCESSFUL is absent, loginFailed stays false and the success
                    // branch runs, where a missing field throws into the outer catch.
                    try {
                        loginFailed = !loginResponse.getBoolean("IS_LOGIN_SUCCESSFUL");
                        // A JSON null is JSONObject.NULL, whose equals(null) is true, so a null
                        // message leaves errorMessage as the empty string.
                        if (!loginResponse.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = loginResponse.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception ex) {
                        System.out.println("error");
                    }

                    if (loginFailed) {
                        showProgressBar(false);
                        Utility.showGenericAlert(context, errorMessage);
                    } else {
                        // The progress bar stays until the configuration and settings requests
                        // below have both answered and the dashboard opens.
                        userId = loginResponse.getInt("USER_ID");
                        userName = loginResponse.getString("USERNAME");
                        firstName = loginResponse.getString("FIRST_NAME");
                        lastName = loginResponse.getString("LAST_NAME");
                        companyName = loginResponse.getString("COMPANY_NAME");
                        token = loginResponse.getString("TOKEN");
                        userEmail = loginResponse.getString("EMAIL");
                        userPhone = loginResponse.getString("PHONE_NUMBER");
                        userPhoneExt = loginResponse.getString("PHONE_EXTENSION");
                        visionParentSellerId = loginResponse.getInt("VISION_PARENT_SELLER_ID");
                        // The password is taken from the input field, not from the response.
                        userPassword = password.getText().toString();
                        vrdAssignmentsEnabled = loginResponse.getBoolean("VRD_ASSIGNMENT_ENABLED");
                        marketValueEnabled = loginResponse.getBoolean("MARKET_VALUE_SEARCH_ENABLED");
                        // Order matters: saveLoginDetails needs the fields set above, and both
                        // follow-up requests send the token and userId set above.
                        saveLoginDetails();
                        getConfiguration();
                        getUserSettingsByUserId();
                    }
                } catch (Exception ex) {
                    // Reached when a response lacks or mistypes a field; the progress layout is
                    // hidden so the user can try again.
                    Log.e("JsonResponse", ex.getMessage());
                    Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) +
                            " " + ex.getMessage());
                    showProgressBar(false);
                }
            }
        }, new Response.ErrorListener() {
            // Network or HTTP failure of the Login request itself; nothing is saved and the button
            // comes back.
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection)
                        + " " + error.getMessage());
                showProgressBar(false);
            }
        });

        // Tagged with TAG so onDestroy can cancel it.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(loginRequest, TAG);
    }

    /**
     * Fetches session expiry times and the guest view URL. Every outcome (valid answer, invalid
     * token or error message, parse exception, or failed request) ends by storing server values or
     * defaults and then trying the redirect.
     */
    private void getConfiguration() {
        showProgressBar(true);

        String url = context.getString(R.string.mobility_service_url) + "/GetConfiguration";

        Map<String, String> getConfigurationParams = new HashMap<String,String>();
        getConfigurationParams.put("TOKEN", token);
        getConfigurationParams.put("USER_ID", Integer.toString(userId));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(getConfigurationParams), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    ConfigurationResponseWrapper configuration = SecurityParser.getConfiguration(response);

                    // Server values are used only when the token is valid and the error message is
                    // empty; otherwise defaults are stored.
                    if (configuration.getIs_token_valid() && configuration.getError_message().isEmpty()) {
                        rememberMeExpirationMin = configuration.getSession_expiration_remember_me_min();
                        sessionExpirationMin = configuration.getSession_expiration_min();
                        searchResultGuestViewUrl = configuration.getSearch_result_guest_view_url();

                        PrefUtility.saveConfiguration(context, searchResultGuestViewUrl,
                                sessionExpirationMin, rememberMeExpirationMin);
                    } else {
                        PrefUtility.saveDefaultConfiguration(context);
                    }
                } catch (Exception ex) {
                    Log.e("getConfiguration", ex.getMessage());
                    PrefUtility.saveDefaultConfiguration(context);
                } finally {
                    // Keeps the progress layout while the settings request is still pending and
                    // hides it otherwise. The flag is set before the redirect call, so whichever
                    // callback runs second sees both flags true.
                    showProgressBar(!isUserSettingsLoaded);
                    isConfigurationLoaded = true;
                    redirectToDashboardActivity();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // The same steps as the finally block above, for a failed request.
                showProgressBar(!isUserSettingsLoaded);
                Log.e("getConfiguration", error.toString());
                isConfigurationLoaded = true;
                PrefUtility.saveDefaultConfiguration(context);
                redirectToDashboardActivity();
            }
        });

        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Mirrors getConfiguration for the user's culture and results-per-page settings, checking
     * isConfigurationLoaded to decide whether the progress layout stays.
     */
    private void getUserSettingsByUserId() {
        showProgressBar(true);

        String url = context.getString(R.string.mobility_service_url) + "/GetUserSettingsByUserId";

        Map<String, String> getUserSettingsParams = new HashMap<String,String>();
        getUserSettingsParams.put("TOKEN", token);
        getUserSettingsParams.put("USER_ID", Integer.toString(userId));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(getUserSettingsParams), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try
                {
                    UserSettingsByUserIdResponseWrapper userSettingsByUserId =
                            SettingsParser.getUserSettingsByUserId(response);

                    if (userSettingsByUserId.getIs_token_valid() && userSettingsByUserId.getError_message().isEmpty()) {
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // results_per_page, and the catch below then stores default settings.
                            PrefUtility.saveUserSettings(context,
                                    userSettingsByUserId.getCulture_id(),
                                    userSettingsByUserId.getCulture_locale(),
                                    userSettingsByUserId.getCulture_abbreviation(),
                                    Integer.parseInt(userSettingsByUserId.getResults_per_page()));
                    } else {
                        PrefUtility.saveDefaultUserSettings(context);
                    }
                } catch (Exception ex) {
                    Log.e("getUserSettings", ex.getMessage());
                    PrefUtility.saveDefaultUserSettings(context);
                } finally {
                    // Example: if the configuration answered first, isConfigurationLoaded is true,
                    // so the bar hides, this flag becomes true and the redirect goes ahead.
                    showProgressBar(!isConfigurationLoaded);
                    isUserSettingsLoaded = true;
                    redirectToDashboardActivity();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                showProgressBar(!isConfigurationLoaded);
                Log.e("getUserSettings", error.toString());
                isUserSettingsLoaded = true;
                PrefUtility.saveDefaultUserSettings(context);
                redirectToDashboardActivity();
            }
        });

        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Called from each of the four completion paths of the two follow-up requests; does nothing
     * until both flags are true.
     */
    private void redirectToDashboardActivity() {
        if (isConfigurationLoaded && isUserSettingsLoaded) {
            // Set application culture
            PrefUtility.setApplicationLocale(context, PrefUtility.getUserLocaleAbbreviation(context));

            Intent dashboardActivityIntent = new Intent(this, DashboardActivity.class);
            // CLEAR_TOP removes activities above an existing dashboard in the task, and finish()
            // below removes this screen so Back doesn't return to it.
            dashboardActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboardActivityIntent);

            finish();
        }
    }

    private void showProgressBar(boolean show) {
        // The progress layout and the login button are never visible at the same time.
        layoutProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        login.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
