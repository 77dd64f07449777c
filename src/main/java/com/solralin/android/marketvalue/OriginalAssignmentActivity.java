/*
 * Loads one assignment, identified by a "stockId" intent extra, from the mobility service and
 * shows its original data in read-only text fields. onCreate reads the login session from the
 * "loginPrefs" preferences, binds every view, clears two reload flags and then calls
 * performAssignmentSearch. That method posts a JSON body to the LoadAssignment endpoint through
 * the shared VolleyService queue under TAG. The response listener parses the body into an
 * AssignmentLoadResponseWrapper, then branches three ways: it regenerates an invalid token and
 * retries, it alerts on a server error message, or it fills the fields. A failed regeneration
 * leads to showRedirectToLogin, which clears the login data and opens SignUpActivity, and
 * onDestroy cancels requests queued under TAG.
 */
package com.solralin.android.marketvalue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.AssignmentLoadParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.AssignmentLoadResponseWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the session values and view references that performAssignmentSearch and its callbacks read
 * after onCreate has set them, so that method must not run before onCreate finishes binding.
 */
public class OriginalAssignmentActivity extends AppCompatActivity {

    // General References
    Context context;
    /**
     * Kept as a field because the token regeneration callback writes the new token back through
     * this same preferences object.
     */
    SharedPreferences loginPreferences;
    /**
     * token is null when no "token" entry exists and is replaced in memory after a successful
     * regeneration; locale falls back to an empty string.
     */
    String token, locale;
    /**
     * Both fall back to 0 when the entries are missing and are sent to the service as decimal
     * strings, for example 0 becomes "0".
     */
    int userId, visionParentSellerId;
    /**
     * Used as the Volley request tag both when queueing in performAssignmentSearch and when
     * cancelling in onDestroy, so the two calls must keep passing the same value.
     */
    private static final String TAG = "OriginalAssignment";

    // Progress Bar
    LinearLayout layoutProgressBar;

    // User Controls
    ImageView ivBack;

    // Original data storing references
    String stockId;

    // TextViews
    TextView tvGeneralInfo, tvCompanyContactInformation, tvVehicleInformation, tvVehicleCondition, tvVehicleLocation, tvCharges, tvSpecialInstructions;
    // TextView general section
    TextView tvStockNumberValue, tvOriginalBranchValue, tvCreatedOnValue, tvCompanyNameValue, tvAssignedByValue, tvPhoneNumberValue, tvSellerBranchValue, tvEmailValue, tvDateOfLossValue;
    // TextView vehicle information
    TextView tvVinValue, tvYearValue, tvMakeValue, tvModelValue, tvUnitHasNoVinValue, tvLicensePlateValue, tvLicensePlateRemovedValue, tvColorValue, tvOdometerValue, tvClaimNumberValue,
            tvPolicyNumberValue, tvVehicleRegisteredInOntarioValue, tvPreviousUseValue;
    // TextView vehicle condition
    TextView tvDamagesValue, tvKeysAvailableWithCarValue;
    // TextView vehicle location
    TextView tvVehicleLocationValue, tvLocationCompanyNameValue, tvLocationPhoneNumberValue, tvLocationCellPhoneNumberValue,
            tvLocationEmailValue, tvLocationStreetValue, tvLocationCityValue, tvLocationProvinceValue, tvLocationPostalCodeValue,
            tvLocationContactNameValue, tvLocationLocationTypeValue;
    // Charges section
    TextView tvChargesUnknownValue, tvNoChargesOwingValue, tvChargesOwingValue, tvPayoutTowingValue, tvPayoutStorageValue, tvPayoutOtherValue,
            tvChargesAdditionalCommentsValue;
    // Special Instructions
    TextView tvSpecialInstructionsValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_assignment);

        context = this;

        // Read once per creation; the request body later uses these values, except token, which
        // may be overwritten by the regeneration path.
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        token = loginPreferences.getString("token", null);
        locale = loginPreferences.getString("locale", "");
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);

        // User Controls
        ivBack = findViewById(R.id.iv_back_original_assignment);
        // Back only finishes this screen; it does not cancel the request itself, which onDestroy
        // handles.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // General Info section title
        tvGeneralInfo = findViewById(R.id.oa_section_title_general_info);
        tvCompanyContactInformation = findViewById(R.id.oa_company_contact_information);
        tvVehicleInformation = findViewById(R.id.oa_vehcile_information);
        tvVehicleCondition = findViewById(R.id.oa_vehcile_condition);
        tvVehicleLocation = findViewById(R.id.oa_vehicle_location_title);
        tvCharges = findViewById(R.id.oa_charges);
        tvSpecialInstructions = findViewById(R.id.oa_special_instructions_title);

        // The section titles come from the layout and are uppercased at runtime with
        // String.toUpperCase(), which follows the device's default locale.
        tvGeneralInfo.setText(tvGeneralInfo.getText().toString().toUpperCase());
        tvCompanyContactInformation.setText(tvCompanyContactInformation.getText().toString().toUpperCase());
        tvVehicleInformation.setText(tvVehicleInformation.getText().toString().toUpperCase());
        tvVehicleCondition.setText(tvVehicleCondition.getText().toString().toUpperCase());
        tvVehicleLocation.setText(tvVehicleLocation.getText().toString().toUpperCase());
        tvCharges.setText(tvCharges.getText().toString().toUpperCase());
        tvSpecialInstructions.setText(tvSpecialInstructions.getText().toString().toUpperCase());

        //TextView initialization of General data
        tvStockNumberValue = findViewById(R.id.oa_stock_num_value);

        tvOriginalBranchValue = findViewById(R.id.oa_original_branch_value);
        tvCreatedOnValue = findViewById(R.id.oa_created_on_value);
        tvCompanyNameValue = findViewById(R.id.oa_company_name_value);
        tvAssignedByValue = findViewById(R.id.oa_assigned_by_value);
        tvPhoneNumberValue = findViewById(R.id.oa_phone_num_value);
        tvSellerBranchValue = findViewById(R.id.oa_seller_branch_value);
        tvEmailValue = findViewById(R.id.oa_e_mail_value);
        tvDateOfLossValue = findViewById(R.id.oa_date_of_loss_value);

        // TextView initialization of Vehicle information values
        tvVinValue = findViewById(R.id.oa_vin_value);
        tvYearValue = findViewById(R.id.oa_year_value);
        tvMakeValue = findViewById(R.id.oa_make_value);
        tvModelValue = findViewById(R.id.oa_model_value);
        tvUnitHasNoVinValue = findViewById(R.id.oa_unit_has_no_vin_value);
        tvLicensePlateValue = findViewById(R.id.oa_license_plate_value);
        tvLicensePlateRemovedValue = findViewById(R.id.oa_license_plate_removed_value);
        tvColorValue = findViewById(R.id.oa_color_value);
        tvOdometerValue = findViewById(R.id.oa_odometer_value);
        tvClaimNumberValue = findViewById(R.id.oa_claim_number_value);
        tvPolicyNumberValue = findViewById(R.id.oa_policy_number_value);
        tvVehicleRegisteredInOntarioValue = findViewById(R.id.oa_vehicle_registered_ontario_value);
        tvPreviousUseValue = findViewById(R.id.oa_vehicle_previous_use_value);

        // Vehicle Conditions
        tvDamagesValue = findViewById(R.id.oa_damages_value);
        tvKeysAvailableWithCarValue = findViewById(R.id.oa_keys_with_car_value);

        // Vehicle Location
        tvVehicleLocationValue = findViewById(R.id.oa_vehicle_location_value);
        tvLocationCompanyNameValue = findViewById(R.id.oa_location_company_name_value);
        tvLocationPhoneNumberValue = findViewById(R.id.oa_location_phone_number_value);
        tvLocationCellPhoneNumberValue = findViewById(R.id.oa_location_cell_phone_number_value);
        tvLocationEmailValue = findViewById(R.id.oa_location_email_value);
        tvLocationStreetValue = findViewById(R.id.oa_location_street_value);
        tvLocationCityValue = findViewById(R.id.oa_location_city_value);
        tvLocationProvinceValue = findViewById(R.id.oa_location_province_value);
        tvLocationPostalCodeValue = findViewById(R.id.oa_location_postal_code_value);
        tvLocationContactNameValue = findViewById(R.id.oa_location_contact_name_value);
        tvLocationLocationTypeValue = findViewById(R.id.oa_location_insured_residence_type_value);

        //Charges section
        tvChargesUnknownValue = findViewById(R.id.oa_charges_unknown_value);
        tvNoChargesOwingValue = findViewById(R.id.oa_no_charges_are_owing_value);
        tvChargesOwingValue = findViewById(R.id.oa_charges_owing_value);
        tvPayoutTowingValue = findViewById(R.id.oa_payout_towing_value);
        tvPayoutStorageValue = findViewById(R.id.oa_payout_storage_value);
        tvPayoutOtherValue = findViewById(R.id.oa_payout_other_value);
        tvChargesAdditionalCommentsValue = findViewById(R.id.oa_assignment_original_charges_additional_comments_value);

        //Special Instructions
        tvSpecialInstructionsValue = findViewById(R.id.oa_special_instructions_value);

        //Progress bar
        layoutProgressBar = findViewById(R.id.layout_progress_bar);


        Bundle extras = getIntent().getExtras();
        // The extra is checked for presence first; getString still returns null if the stored
        // value is not a String, and stockId then stays null for the request.
        if (extras != null && extras.get("stockId") != null) {
            stockId = extras.getString("stockId");
        }

        // Setting Draft and quick search reload false
        SharedPreferences assignmentListPreferences = getSharedPreferences("assignmentListPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor assignmentListPrefEditor = assignmentListPreferences.edit();
        // Both reload flags are set to false here, before the load request starts, without reading
        // their previous values.
        assignmentListPrefEditor.putBoolean("reloadDraft", false);
        assignmentListPrefEditor.putBoolean("reloadQuickSearch", false);
        // commit writes synchronously, so the flags are stored before performAssignmentSearch
        // runs.
        assignmentListPrefEditor.commit();

        performAssignmentSearch();


    }

    /**
     * GONE removes the overlay from layout entirely rather than just hiding it, so it takes no
     * space while data is shown.
     */
    private void showProgressBar(boolean isShowProgress) {
        if (isShowProgress) {
            layoutProgressBar.setVisibility(View.VISIBLE);
        } else {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a fresh request from the current field values, so a retry after token
     * regeneration automatically carries the new token.
     */
    private void performAssignmentSearch() {
        showProgressBar(true);

        // The base URL comes from a string resource, so the endpoint changes with the build's
        // resources, not with code here.
        String url = context.getString(R.string.mobility_service_url) + "/LoadAssignment";

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        // Every body value is a string, including the numeric ids, because the map is typed
        // Map<String, String> before being wrapped in a JSONObject.
        postParam.put("USER_ID", Integer.toString(userId));
        postParam.put("SELLER_ID", Integer.toString(visionParentSellerId));
        postParam.put("STOCK_ID", stockId);

        // The map becomes the JSON request body; the listener below runs on the main thread, which
        // is why it can set text views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing may throw; any exception from here to the end of the field
                            // filling goes to the catch below and shows the parser error alert.
                            AssignmentLoadResponseWrapper assignmentLoadResponseWrapper = AssignmentLoadParser.getAssignmentLoadResponse(response);
                            // An invalid token is checked before the error message, so an expired
                            // session never reaches the field-filling branch even if other data is
                            // present.
                            if (!assignmentLoadResponseWrapper.getIs_token_valid()) {
                                Log.v("assignmentSearch", "Token Invalid");
                                // Regeneration is asynchronous; by the time its callback runs, the
                                // finally block below has already hidden the progress bar.
                                MarketValueServiceApi.regenerateToken(OriginalAssignmentActivity.this.context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject response) {
                                        try {
                                            // getBoolean throws a JSONException when the key is
                                            // missing or not a boolean, which sends control to the
                                            // catch and the login redirect.
                                            if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                                // The field is updated before the retry because
                                                // performAssignmentSearch reads token when it builds
                                                // the next body; the preference is also committed so
                                                // later screens see the new token.
                                                OriginalAssignmentActivity.this.token = response.getString("TOKEN");
                                                SharedPreferences.Editor loginSharedPreferenceEditor = loginPreferences.edit();
                                                loginSharedPreferenceEditor.putString("token", OriginalAssignmentActivity.this.token);
                                                loginSharedPreferenceEditor.commit();

                                                // The retry passes through the same response checks,
                                                // so another invalid-token reply starts another
                                                // regeneration round.
                                                performAssignmentSearch();
                                            } else {
                                                // A refused regeneration ends the session: the
                                                // dialog's OK button clears the login data and
                                                // leaves for SignUpActivity.
                                                showRedirectToLogin(OriginalAssignmentActivity.this.context, OriginalAssignmentActivity.this.context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception ex) {
                                            Log.e("RegenerateToken", ex.getMessage());
                                            showRedirectToLogin(OriginalAssignmentActivity.this.context, OriginalAssignmentActivity.this.context.getString(R.string.error_regenerate_token));
                                        }

                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        // String.valueOf turns a null error message into "null"
                                        // instead of passing null on to Log.e.
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(OriginalAssignmentActivity.this.context, OriginalAssignmentActivity.this.context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (!assignmentLoadResponseWrapper.getError_message().isEmpty()) {
                                // A non-empty error message from the service is appended to a
                                // localized prefix and shown in a generic alert; no fields are
                                // filled in that case.
                                Utility.showGenericAlert(OriginalAssignmentActivity.this.context, OriginalAssignmentActivity.this.context.getString(R.string.error_perform_activity_search) + " " + assignmentLoadResponseWrapper.getError_message());
                            } else {
                                //Setting General Data values to text view
                                tvStockNumberValue.setText(assignmentLoadResponseWrapper.getStockNumber());
                                tvOriginalBranchValue.setText(assignmentLoadResponseWrapper.getOriginalBranch());
                                tvCreatedOnValue.setText(assignmentLoadResponseWrapper.getCreatedOn());
                                tvCompanyNameValue.setText(assignmentLoadResponseWrapper.getCompanyName());
                                tvAssignedByValue.setText(assignmentLoadResponseWrapper.getContactName());
                                tvPhoneNumberValue.setText(assignmentLoadResponseWrapper.getContactPhone());
                                tvSellerBranchValue.setText(assignmentLoadResponseWrapper.getSellerBranch());
                                tvEmailValue.setText(assignmentLoadResponseWrapper.getContactEmail());
                                tvDateOfLossValue.setText(assignmentLoadResponseWrapper.getDateOfLoss());

                                tvVinValue.setText(assignmentLoadResponseWrapper.getVin());
                                tvYearValue.setText(assignmentLoadResponseWrapper.getYear());
                                tvMakeValue.setText(assignmentLoadResponseWrapper.getMake());
                                tvModelValue.setText(assignmentLoadResponseWrapper.getModel());
                                // Boolean values are shown as localized yes or no labels; setText
                                // with an int resolves the string resource, unlike setText with a
                                // String.
                                tvUnitHasNoVinValue.setText(assignmentLoadResponseWrapper.getUnitHasNoVin() ? R.string.label_yes : R.string.label_no);
                                tvLicensePlateValue.setText(assignmentLoadResponseWrapper.getLicensePlate());
                                tvLicensePlateRemovedValue.setText(assignmentLoadResponseWrapper.getLicensePlateRemoved() ? R.string.label_yes : R.string.label_no);
                                tvColorValue.setText(assignmentLoadResponseWrapper.getColor());
                                tvOdometerValue.setText(assignmentLoadResponseWrapper.getOdometer());

                                tvClaimNumberValue.setText(assignmentLoadResponseWrapper.getClaimNumber());
                                tvPolicyNumberValue.setText(assignmentLoadResponseWrapper.getPolicyNumber());
                                tvVehicleRegisteredInOntarioValue.setText(assignmentLoadResponseWrapper.getVehicleRegisteredInOntario() ? R.string.label_yes : R.string.label_no);
                                // A previous-use value of "0" is shown as blank, just like null:
                                // "0" gives "", while "2" is shown as "2".
                                tvPreviousUseValue.setText((assignmentLoadResponseWrapper.getPreviousUse() != null && !assignmentLoadResponseWrapper.getPreviousUse().equals("0")) ? assignmentLoadResponseWrapper.getPreviousUse() : "");
                                tvDamagesValue.setText(assignmentLoadResponseWrapper.getDamage());
                                tvKeysAvailableWithCarValue.setText(assignmentLoadResponseWrapper.getAreKeysAvailable() ? R.string.label_yes : R.string.label_no);

                                String pickupLocation = assignmentLoadResponseWrapper.getPickupLocation();
                                // The literal is the receiver of equals, so a null pickupLocation
                                // safely falls into the else branch and is shown as insured
                                // residence.
                                if ("YardShopName".equals(pickupLocation)) {
                                    tvVehicleLocationValue.setText(R.string.assignment_yard_shop);
                                } else {
                                    tvVehicleLocationValue.setText(R.string.assignment_insured_residence);
                                }

                                tvLocationCompanyNameValue.setText(assignmentLoadResponseWrapper.getLocationCompanyName());
                                tvLocationPhoneNumberValue.setText(assignmentLoadResponseWrapper.getLocationPhoneNumber());
                                tvLocationCellPhoneNumberValue.setText(assignmentLoadResponseWrapper.getLocationCellPhoneNumber());
                                tvLocationEmailValue.setText(assignmentLoadResponseWrapper.getLocationEmail());
                                tvLocationStreetValue.setText(assignmentLoadResponseWrapper.getLocationAddress());
                                tvLocationCityValue.setText(assignmentLoadResponseWrapper.getLocationCity());
                                tvLocationProvinceValue.setText(assignmentLoadResponseWrapper.getLocationProvince());
                                tvLocationPostalCodeValue.setText(assignmentLoadResponseWrapper.getLocationPostalCode());
                                tvLocationContactNameValue.setText(assignmentLoadResponseWrapper.getLocationContactName());

                                // Location type applies only to the insured-residence case; for a
                                // yard or shop the field reads not applicable.
                                if ("YardShopName".equals(pickupLocation)) {
                                    tvLocationLocationTypeValue.setText(R.string.label_not_applicable);
                                } else {
                                    // getLocationIsWorkplace returns a Boolean object;
                                    // booleanValue would throw on null, which the catch below
                                    // turns into the parser error alert.
                                    tvLocationLocationTypeValue.setText(assignmentLoadResponseWrapper.getLocationIsWorkplace().booleanValue() ? R.string.label_yes : R.string.label_no);
                                }

                                tvChargesUnknownValue.setText(assignmentLoadResponseWrapper.isChargesUnknown() ? R.string.label_yes : R.string.label_no);
                                tvNoChargesOwingValue.setText(assignmentLoadResponseWrapper.isNoChargesAreOwing() ? R.string.label_yes : R.string.label_no);
                                // Charges owing is derived, not read: it is yes only when both
                                // flags are false. For example, unknown=false and none-owing=false
                                // gives yes, while unknown=true gives no.
                                tvChargesOwingValue.setText(assignmentLoadResponseWrapper.isChargesUnknown() || assignmentLoadResponseWrapper.isNoChargesAreOwing() ? R.string.label_no : R.string.label_yes);
                                // A non-empty payout is prefixed with "$ ", so "150.00" is shown
                                // as "$ 150.00"; null or an empty string shows the not-applicable
                                // label instead.
                                tvPayoutTowingValue.setText((assignmentLoadResponseWrapper.getPayoutTowing() != null && !assignmentLoadResponseWrapper.getPayoutTowing().equals("")) ? "$ " + assignmentLoadResponseWrapper.getPayoutTowing() : getResources().getString(R.string.label_not_applicable));
                                tvPayoutStorageValue.setText((assignmentLoadResponseWrapper.getPayoutStorage() != null && !assignmentLoadResponseWrapper.getPayoutStorage().equals("")) ? "$ " + assignmentLoadResponseWrapper.getPayoutStorage() : getResources().getString(R.string.label_not_applicable));
                                tvPayoutOtherValue.setText((assignmentLoadResponseWrapper.getPayoutOther() != null && !assignmentLoadResponseWrapper.getPayoutOther().equals("")) ? "$ " + assignmentLoadResponseWrapper.getPayoutOther() : getResources().getString(R.string.label_not_applicable));
                                tvChargesAdditionalCommentsValue.setText(assignmentLoadResponseWrapper.getChargesNotes());

                                tvSpecialInstructionsValue.setText(assignmentLoadResponseWrapper.getNotes());

                            }
                        } catch (Exception ex) {
                            // Catches parse failures and any runtime exception raised while
                            // filling fields, so a partly filled screen can remain behind the
                            // alert.
                            Log.e("assignmentsearch", String.valueOf(ex.getMessage()));
                            Utility.showGenericAlert(OriginalAssignmentActivity.this.context, OriginalAssignmentActivity.this.context.getString(R.string.error_json_parser) + " " + ex.getMessage());
                        } finally {
                            // Runs on every response path, including the token-invalid branch,
                            // where the retried request shows the progress bar again.
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers connection and HTTP failures; string concatenation turns a null message
                // into the text "null". The bar is hidden here because the success listener's
                // finally does not run on this path.
                Utility.showGenericAlert(OriginalAssignmentActivity.this.context, OriginalAssignmentActivity.this.context.getString(R.string.error_service_connection) + " " + error.getMessage());
                showProgressBar(false);
            }
        });

        // The queue is obtained with the application context and the request is tagged with TAG,
        // which lets onDestroy cancel it as a group.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same TAG used when queueing, so requests started from this screen can be
        // cancelled when it is destroyed.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    /**
     * Builds a custom one-button dialog whose OK ends the session; it is used only for token
     * regeneration failures.
     */
    private void showRedirectToLogin(final Context context, String message) {
        final Dialog redirectDialog = new Dialog(context, R.style.FullHeightDialog);
        // A transparent window background lets the popup layout's own background show instead of
        // the default dialog frame.
        redirectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to be called before setContentView, which this order keeps.
        redirectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        redirectDialog.setContentView(R.layout.popup_alert_ok);
        redirectDialog.setTitle("");
        redirectDialog.show();
        // The message and OK views are looked up in the dialog's content view, so they exist only
        // after setContentView above.
        TextView tvMessage = redirectDialog.findViewById(R.id.message);
        ImageView ivOk = redirectDialog.findViewById(R.id.ok);
        tvMessage.setText(message);

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login data is cleared before navigation, so the sign-up screen starts without
                // the old session.
                PrefUtility.clearLoginSharedPreferences(context);
                Intent mainIntent = new Intent(context, SignUpActivity.class);
                // CLEAR_TOP removes activities above an existing SignUpActivity in the task, and
                // NEW_TASK allows the launch through the passed context.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                // finish() closes this activity, not the context parameter, so the passed context
                // only matters for the preferences and the intent.
                finish();
            }
        });
    }


}
