/*
 * Shows and saves a signed-in user's locale and results-per-page settings through a remote JSON
 * service. On resume it fills the page-size spinner from a resource array, then posts to
 * GetCulturesAll; on success it fills the locale spinner and chains into GetUserSettingsByUserId,
 * which selects the stored values in both spinners. The save button validates the spinners and
 * posts RecordUserSettings; on success the values go into preferences, and the activity restarts
 * if the locale changed. Each of the three requests handles an invalid-token reply the same way:
 * it asks MarketValueServiceApi.regenerateToken for a new token, writes it to "loginPrefs" and
 * repeats the same call. If regeneration fails, a dialog clears the login preferences and sends
 * the user to SignUpActivity.
 */
package com.solralin.android.marketvalue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.CultureInfo;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.SettingsParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.CultureResponseWrapper;
import com.solralin.android.marketvalue.wrappers.UserSettingsByUserIdResponseWrapper;
import com.solralin.android.marketvalue.wrappers.UserSettingsResponseWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsActivity extends NavigationActivity
{
    /**
     * Also used as the Volley request tag, so onDestroy can cancel every request this screen
     * queued.
     */
    private static final String TAG = "Settings";

    /**
     * The "loginPrefs" store. Session values are read from it in onCreate, and it is rewritten
     * whenever a token is regenerated.
     */
    SharedPreferences loginPreferences;
    Context context;

    TextView tvUserName, tvSave, tvVersion;
    Spinner spLocale, spPageSize;

    /**
     * Both ids default to 0 when the preference is missing; userId is sent as the USER_ID string
     * in every request.
     */
    int visionParentSellerId, userId;
    /**
     * locale starts from preferences and is later overwritten by the settings response and by
     * spinner selections; it is sent as LOCALE. version is only set by showSettingsInformation, so
     * it stays null until the settings load succeeds.
     */
    String userFullName, locale, userName, token, version;

    LinearLayout layoutProgressBar;

    /**
     * Kept in the same order as cultureNames, which is built from each entry's description, so a
     * spinner position or description maps back to its CultureInfo.
     */
    ArrayList<CultureInfo> cultureList;
    ArrayList<String> cultureNames;
    UserSettingsByUserIdResponseWrapper settingsByUserIdResponseWrapper;

    /**
     * Filled from the server settings response; while userSettingsId is still null,
     * recordUserSettings sends "0" for it.
     */
    String userSettingsId, cultureId, resultsPerPage, localeAbbreviation, localeDescription;
    /**
     * Page-size strings from R.array.page_size_array; showSettingsInformation matches the stored
     * page size against them by index.
     */
    String[] pageSizeList;

    /**
     * Reads the session values and wires the views; data loading is left to onResume, so it also
     * runs again when the screen returns to the foreground.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        context = this;
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        token = loginPreferences.getString("token", null);
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        userName = loginPreferences.getString("userName", null);
        locale = loginPreferences.getString("locale", null);
        // Missing first or last names become empty strings, so the label is never "null null".
        userFullName = loginPreferences.getString("firstName", "") + " " + loginPreferences.getString("lastName", "");

        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        spLocale = findViewById(R.id.sp_locale);
        spPageSize = findViewById(R.id.sp_page_size);
        tvUserName = findViewById(R.id.tv_user_name);
        tvSave = findViewById(R.id.tv_save);
        tvVersion = findViewById(R.id.tv_build_version);
        tvSave.setText(R.string.action_save);
        tvUserName.setText(userFullName);

        // Appends a fixed build number to whatever text the layout already gives the version
        // label.
        tvVersion.setText(tvVersion.getText() + "1.17");

        //Events
        spLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Maps the chosen description back to its CultureInfo (case-insensitive, first match
            // wins) and copies locale, culture id, abbreviation and description into the fields
            // that the save button sends. cultureList is always assigned before an adapter is
            // attached, so it is non-null whenever this fires.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //On selecting a spinner item
                if (position >= 0) {
                    // The spinner adapter holds the description strings, so toString gives the
                    // text to match.
                    String itemLocaleDescription = spLocale.getAdapter().getItem(position).toString();

                    for (int i = 0; i < cultureList.size(); i++) {
                        CultureInfo cultureInfo = cultureList.get(i);
                        if (cultureInfo.getDescription().equalsIgnoreCase(itemLocaleDescription)) {
                            locale = cultureInfo.getLocale();
                            cultureId = cultureInfo.getCulture_id();
                            localeAbbreviation = cultureInfo.getAbbreviation();
                            localeDescription = cultureInfo.getLocale_description();
                            break;
                        }
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) { return; }
        });

        // The progress bar is shown before validation, so it must be hidden again on the failing
        // branch; on success recordUserSettings keeps it up until the response arrives.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showProgressBar(true);
                if (validateUserSettings()) {
                    // Sends the fields last set by the locale listener or by
                    // showSettingsInformation, together with the selected page-size text.
                    recordUserSettings(locale, localeAbbreviation, cultureId, spPageSize.getSelectedItem().toString());
                } else {
                    showProgressBar(false);
                }
            }
        });
    }

    /**
     * Returns to the dashboard, clearing any activities above it, instead of popping back through
     * the stack.
     */
    @Override public void onBackPressed() {
        Intent intent = new Intent(SettingsActivity.this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * loadPageSize must run before loadCulturesAll. That chain ends in showSettingsInformation,
     * which reads pageSizeList, and the page-size adapter must exist before a stored page size can
     * be selected.
     */
    @Override protected void onResume()
    {
        super.onResume();

        checkActiveStatus();

        loadPageSize();
        loadCulturesAll();
    }

    @Override protected void onStop()
    {
        super.onStop();

        // Records the moment the screen left the foreground, stored through PrefUtility.
        PrefUtility.saveTimeWhenStoppedPreference(this, Calendar.getInstance().getTimeInMillis());
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();

        // Drops any requests still queued under TAG, so their callbacks do not run after the
        // activity is gone.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    /**
     * Posts token, user id and locale as a JSON body. An invalid-token reply triggers regeneration
     * and calls this method again with the new token. A non-empty error message is shown as an
     * alert; otherwise the reply is passed to showSettingsInformation.
     */
    private void getUserSettingsByUserId()
    {
        showProgressBar(true);

        String url = context.getString(R.string.mobility_service_url) + "/GetUserSettingsByUserId";
        Map<String, String> params = new HashMap<>();
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        params.put("LOCALE", locale);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            UserSettingsByUserIdResponseWrapper userSettingsResponse = SettingsParser.getUserSettingsByUserId(response);
                            // The finally block below hides the progress bar even while token
                            // regeneration is still in flight; the retried call shows it again.
                            if (!userSettingsResponse.getIs_token_valid()) {
                                Log.v("SearchResultList", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override public void onVolleySuccess(JSONObject json) {
                                        try {
                                            if (json.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                                // The field is updated first because the retried
                                                // request reads it. commit writes the preference
                                                // synchronously, so other screens see the new token.
                                                token = json.getString("TOKEN");

                                                //update login preference token
                                                SharedPreferences.Editor prefsEditor = loginPreferences.edit();
                                                prefsEditor.putString("token", token);
                                                prefsEditor.commit();
                                                getUserSettingsByUserId();
                                            } else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception e) {
                                            Log.e("RegenerateToken", e.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError t) {
                                        Log.e("RegenerateToken", String.valueOf(t.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else {
                                // An empty error message is the service's success signal.
                                if (!userSettingsResponse.getError_message().isEmpty()) {
                                    Utility.showGenericAlert(context, context.getString(R.string.error_settings_get_user_settings) + " " + userSettingsResponse.getError_message());
                                } else {
                                    showSettingsInformation(userSettingsResponse);
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or UI exceptions are only logged, leaving the spinners at
                            // their current selections.
                            Log.e("getUserSettings", e.getMessage());
                        } finally {
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            // Transport failures are only logged here; no alert is shown for this request.
            @Override public void onErrorResponse(VolleyError error) {
                Log.e("getUserSettings", error.toString());
                showProgressBar(false);
            }
        });

        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * The values are passed as parameters rather than read from fields, so the retry after token
     * regeneration resends exactly what the user submitted.
     */
    private void recordUserSettings(final String pLocale, final String plocaleAbbreviation, final String pCultureId, final String pPageSize)
    {
        showProgressBar(true);
        String url = context.getString(R.string.mobility_service_url) + "/RecordUserSettings";
        Map<String, String> params = new HashMap<>();
        params.put("LOCALE", pLocale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        // Fallbacks for values not yet loaded: settings id "0", culture id "1", and
        // PrefUtility.DEFAULT_PAGE_SIZE for the page size.
        params.put("USER_SETTINGS_ID", userSettingsId != null ? userSettingsId : "0");
        params.put("CULTURE_ID", pCultureId != null ? pCultureId : "1");
        params.put("RESULTS_PER_PAGE", pPageSize != null ? pPageSize : Integer.toString(PrefUtility.DEFAULT_PAGE_SIZE));
        // version comes from the last settings response and is null if that response never
        // arrived.
        params.put("VERSION", version);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        try {
                            UserSettingsResponseWrapper userSettingsResponse = SettingsParser.getUserSettingsResponse(response);
                            if (!userSettingsResponse.getIs_token_valid()) {
                                Log.v("SearchResultList", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override public void onVolleySuccess(JSONObject json) {
                                        try {
                                            if (json.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                                token = json.getString("TOKEN");
                                                //update login preference token
                                                SharedPreferences.Editor prefsEditor = loginPreferences.edit();
                                                prefsEditor.putString("token", token);
                                                prefsEditor.commit();
                                                recordUserSettings(pLocale, plocaleAbbreviation, pCultureId, pPageSize);
                                            } else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception e) {
                                            Log.e("RegenerateToken", e.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override public void onVolleyFailure(VolleyError t) {
                                        Log.e("RegenerateToken", String.valueOf(t.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else {
                                // A non-empty message means the save was rejected; the alert
                                // prefixes the service text with the local error string.
                                if (!userSettingsResponse.getError_message().isEmpty()) {
                                    Utility.showGenericAlert(context, context.getString(R.string.error_settings_save) + " " + userSettingsResponse.getError_message());
                                } else {
                                    // Read before saveUserSettings runs, so the comparison below
                                    // sees the previously stored locale.
                                    String setting_locale = PrefUtility.getUserLocale(context);
                                    // The page-size text must parse as an int. A non-numeric value
                                    // throws here, the catch below only logs it, and neither the
                                    // preferences nor the success toast are written.
                                    PrefUtility.saveUserSettings(context, pCultureId, pLocale, plocaleAbbreviation, Integer.parseInt(pPageSize));

                                    // The comparison ignores case; for example "en-US" against a
                                    // stored "en-us" counts as unchanged and does not restart.
                                    if (!pLocale.equalsIgnoreCase(setting_locale)) {
                                        // Applies the new language, then finishes and relaunches
                                        // this activity with its own intent so its resources
                                        // reload. The zero transitions suppress the close and open
                                        // animations.
                                        PrefUtility.setApplicationLocale(context, plocaleAbbreviation);
                                        finish();
                                        overridePendingTransition(0, 0);
                                        startActivity(getIntent());
                                        overridePendingTransition(0, 0);
                                    }
                                    // Shown in both cases, after a restart as well as when the
                                    // locale is unchanged.
                                    Toast.makeText(context, context.getString(R.string.settings_save_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("recordUserSettings", e.getMessage());
                        } finally {
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            // Transport failures, unlike the other two requests, are reported to the user along
            // with the Volley error message.
            @Override public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });

        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Runs without the progress bar. Only a successful culture list triggers the settings request,
     * so a failure here leaves both spinners without stored selections.
     */
    private void loadCulturesAll()
    {
        String url = context.getString(R.string.mobility_service_url) + "/GetCulturesAll";
        Map<String, String> params = new HashMap<>();
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        params.put("LOCALE", locale);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            CultureResponseWrapper cultureResponse = SettingsParser.getCulturesAll(response);
                            if (!cultureResponse.getIs_token_valid()) {
                                Log.v("SearchResultList", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override public void onVolleySuccess(JSONObject json) {
                                        try {
                                            if (json.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                                token = json.getString("TOKEN");

                                                //update login preference token
                                                SharedPreferences.Editor prefsEditor = loginPreferences.edit();
                                                prefsEditor.putString("token", token);
                                                prefsEditor.commit();
                                                loadCulturesAll();
                                            } else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception e) {
                                            Log.e("RegenerateToken", e.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError t) {
                                        Log.e("RegenerateToken", String.valueOf(t.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else {
                                if (!cultureResponse.getError_message().isEmpty()) {
                                    Utility.showGenericAlert(context, context.getString(R.string.error_settings_get_culture) + " " + cultureResponse.getError_message());
                                } else {
                                    cultureList = cultureResponse.getCultures();
                                    // A new names list is built on every load, so a repeat
                                    // onResume does not duplicate entries.
                                    cultureNames = new ArrayList<String>();
                                    for (int i = 0; i < cultureList.size(); i++) {
                                        cultureNames.add(cultureList.get(i).getDescription());
                                    }

                                    // Creating adapter for spinner
                                    ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.custom_spinner_item, cultureNames);

                                    // attaching data adapter to spinner
                                    spLocale.setAdapter(dataAdapter);
                                    // Chained here because showSettingsInformation looks up
                                    // cultureNames and needs the locale adapter already attached
                                    // to select the saved culture.
                                    getUserSettingsByUserId();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including one from the chained call, is only logged.
                            Log.e("getCulturesAll", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getCulturesAll", error.toString());
            }
        });

        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Copies the server's settings into the fields later sent by recordUserSettings and selects
     * the matching spinner items. Any value with no match leaves that spinner's current selection
     * unchanged.
     */
    private void showSettingsInformation(UserSettingsByUserIdResponseWrapper response)
    {
        settingsByUserIdResponseWrapper = response;

        userSettingsId = response.getUser_settings_id();
        cultureId = response.getCulture_id();
        resultsPerPage = response.getResults_per_page();
        version = response.getVersion();

        locale = response.getCulture_locale();
        localeAbbreviation = response.getCulture_abbreviation();
        localeDescription = response.getCulture_description();

        // Exact, case-sensitive match, unlike the listener's equalsIgnoreCase. Selecting a new
        // position fires the listener, which refreshes the locale fields from cultureList.
        if (cultureNames.contains(localeDescription)) {
            spLocale.setSelection(cultureNames.indexOf(localeDescription));
        }

        // Matches by string equality and stops at the first hit. For example, if the array held
        // "10","25","50" and the server returned "25", index 1 is selected.
        for (int i = 0; i < pageSizeList.length; i++) {
            if (response.getResults_per_page().equals(pageSizeList[i])) {
                spPageSize.setSelection(i);
                break;
            }
        }
    }

    /**
     * Replaces both culture lists with empty ones and attaches an empty adapter, leaving the
     * locale spinner with no selection.
     */
    private void resetLocaleSpinner()
    {
        cultureList = new ArrayList<>();
        cultureNames = new ArrayList<>();
        ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.custom_spinner_item, cultureNames);

        spLocale.setAdapter(dataAdapter);
    }

    /**
     * The adapter shows the array strings as-is; recordUserSettings later parses the chosen one
     * with Integer.parseInt.
     */
    private void loadPageSize()
    {
        pageSizeList = context.getResources().getStringArray(R.array.page_size_array);
        ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.custom_spinner_item, pageSizeList);

        spPageSize.setAdapter(dataAdapter);
    }

    /**
     * Fails when the locale spinner has no item (for example, the culture list has not loaded or
     * is empty) or either selected text is empty, and shows a missing-fields alert.
     */
    private boolean validateUserSettings()
    {
        boolean validationPass = true;

        // The null check comes first, so toString is never called on a missing locale item.
        if (spLocale.getSelectedItem() == null || spLocale.getSelectedItem().toString().isEmpty() || spPageSize.getSelectedItem().toString().isEmpty()) {
            Utility.showGenericAlert(context, context.getString(R.string.error_note_missing_required_fields));
            validationPass = false;
        }

        return validationPass;
    }

    private void showProgressBar(boolean on)
    {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        layoutProgressBar.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * When Utility.isActiveStatus reports inactive, sends the user to SignUpActivity, clearing the
     * activities above it, and closes this screen.
     */
    private void checkActiveStatus()
    {
        if (!Utility.isActiveStatus(context)) {
            Intent intent = new Intent(SettingsActivity.this, SignUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The context parameter shadows the field; callers pass the activity itself. The dialog has a
     * transparent window background and no title bar, and it is built from popup_alert_ok.
     */
    private void showRedirectToLogin(final Context context, String message)
    {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");

        // Shown before the message and button are looked up; the views exist once setContentView
        // has run.
        dialog.show();

        TextView tvMessage = dialog.findViewById(R.id.message);
        ImageView ok = dialog.findViewById(R.id.ok);
        tvMessage.setText(message);

        // The OK button is the only way forward: it clears the stored login, opens SignUpActivity
        // with the activities above it cleared, and finishes this screen.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PrefUtility.clearLoginSharedPreferences(context);
                Intent intent = new Intent(context, SignUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

}
