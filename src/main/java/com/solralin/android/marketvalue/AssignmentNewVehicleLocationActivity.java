/*
 * Collects the pickup location of a vehicle for a new assignment and saves it to the
 * "assignmentNewVehicleLocationPreferences" file. onCreate wires up the form, restores earlier
 * values from that file and then requests the province list from the mobility service. onResume
 * copies in a vendor picked on the lookup screen, which it reads from a separate preferences file,
 * and locks the fields. Save runs validate() and then submitData() before closing. Back and close
 * leave without saving. Opening the screen sets the shared "task" value to 3, and leaving without
 * saving sets it to -1.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.Province;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.utilities.ValidationUtility;
import com.solralin.android.marketvalue.webparser.ProvinceParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ProvinceResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssignmentNewVehicleLocationActivity extends AppCompatActivity {
    private static final String TAG = "AsgnNewVehLoc";
    ImageView ivBack;
    TextView tvClose;
    TextView tvSave;
    TextView tvLookup;
    TextView tvClear;
    Context context;
    LinearLayout layoutProgressBar;
    LinearLayout layoutMain;
    LinearLayout layoutWorkPlaceResidence;
    LinearLayout layoutWorkPlaceResidenceValue;
    /**
     * Entries from the pickup-location array resource. Positions 0, 1 and 2 have fixed meanings in
     * the selection listener, in validate() and in the restore logic, so the array order must stay
     * in step with them.
     */
    String[] pickupLocationList;
    /**
     * Provinces from the last successful GetProvinces response, null until it arrives. Spinner
     * position N maps to index N - 1 because the spinner has a leading blank entry.
     */
    ArrayList<Province> provinceList;
    Spinner spPickupLocation;
    Spinner spProvince;
    Switch swWorkplaceOrResidence;
    EditText etCellPhone;
    EditText etCompanyName;
    EditText etPhoneNumber;
    EditText etPhoneExt;
    EditText etEmail;
    EditText etStreet;
    EditText etCity;
    EditText etPostalCode;
    EditText etContactName;
    /**
     * Vendor whose details fill the form after a lookup; 0 means the fields were typed by hand. It
     * is saved with the form and, on restore, decides whether the fields start locked.
     */
    private int vendorId = 0;
    /**
     * True until the first pickup-location selection callback. That callback is skipped so the
     * values restored in onCreate are not wiped.
     */
    private boolean initialLoad = true;

    SharedPreferences assignmentNewPreferences;
    SharedPreferences assignmentNewVehicleLocationPreferences;
    SharedPreferences loginPreferences;
    /**
     * Login values are read once in onCreate. The token is replaced both here and in
     * loginPreferences when it has to be regenerated.
     */
    int userId;
    int visionParentSellerId;
    String token;
    String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_new_vehicle_location);

        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        context = this;

        assignmentNewPreferences = getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);
        assignmentNewVehicleLocationPreferences = getSharedPreferences("assignmentNewVehicleLocationPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Touching the background hides the keyboard. Returning true consumes the event.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });

        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        ivBack = findViewById(R.id.iv_back);

        // back button
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                GoBack();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                GoBack();
            }
        });

        // commit() writes synchronously, so the stored values are in place before finish() runs.
        // Unlike GoBack, this path leaves "task" at 3.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    submitData();
                    hideKeyboard();
                    finish();
                }            }
        });

        layoutWorkPlaceResidence = findViewById(R.id.view_workplace_or_residence);
        layoutWorkPlaceResidenceValue = findViewById(R.id.view_workplace_or_residence_value);

        // Missing login values fall back to 0 and "", and are sent as they are in the province
        // request.
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");

        // Marks this step as the current task. GoBack overwrites it with -1 when the user leaves
        // without saving.
        if (assignmentNewPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewPreferences.edit();
            editor.putInt("task", 3);
            editor.commit();
        }

        etCompanyName = findViewById(R.id.et_location_company_name);
        etPhoneNumber = findViewById(R.id.et_location_phone_number);
        etPhoneExt = findViewById(R.id.et_location_phone_ext);
        etCellPhone = findViewById(R.id.et_location_cell_phone_number);
        etEmail = findViewById(R.id.et_location_email);
        etStreet = findViewById(R.id.et_location_street);
        etCity = findViewById(R.id.et_location_city);
        etPostalCode = findViewById(R.id.et_location_postal_code);
        etContactName = findViewById(R.id.et_location_contact_name);

        spPickupLocation = findViewById(R.id.sp_location_vehicle_location);
        spProvince = findViewById(R.id.sp_location_province_state);
        swWorkplaceOrResidence = findViewById(R.id.sw_location_workplace_or_residence);

        tvLookup = findViewById(R.id.btn_lookup);
        tvClear = findViewById(R.id.btn_clear);

        tvLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain startActivity with no result callback. The chosen vendor comes back
                // through the lookup preferences file that onResume reads.
                Intent intent = new Intent(AssignmentNewVehicleLocationActivity.this, AssignmentNewVendorLookupActivity.class);
                startActivity(intent);
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the vendor link and unlocks the emptied fields so the user can type a
                // location by hand.
                ClearData();
                EnableData(true);
                vendorId = 0;
            }
        });

        // Both extra control groups stay hidden until the spinner reports a selection, and the
        // listener below then sets their real state.
        ShowHideInsuredResidenceType(false);
        ShowHideLookupButtons(false);

        // Position 0 (nothing chosen) hides both groups, 1 shows only Lookup/Clear, and 2 shows
        // only the workplace/residence switch. For example, moving from position 1 to 2 hides the
        // lookup buttons, shows the switch and, after the first callback, clears the form and
        // unlinks the vendor.
        spPickupLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                if (position == 0) {
                    ShowHideInsuredResidenceType(false);
                    ShowHideLookupButtons(false);
                }

                if (position == 1) {
                    ShowHideInsuredResidenceType(false);
                    ShowHideLookupButtons(true);
                } else if (position == 2) {
                    ShowHideInsuredResidenceType(true);
                    ShowHideLookupButtons(false);
                }

                // Every change after the first one resets the form, because data from a looked-up
                // vendor or a residence type does not carry over to another pickup type.
                if (!initialLoad) {
                    swWorkplaceOrResidence.setChecked(false);
                    vendorId = 0;
                    ClearData();
                    EnableData(true);
                }

                initialLoad = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The listener is attached before the adapter is set, so the spinner's later selection
        // callback, including the restored position set below, goes through the initialLoad guard.
        loadPickupLocations();

        if (assignmentNewVehicleLocationPreferences != null) {
            // The stored value is a spinner position, not an id. Position 0 is left as the
            // default.
            if (assignmentNewVehicleLocationPreferences.getInt("pickup_location_id", 0) > 0)
                spPickupLocation.setSelection(assignmentNewVehicleLocationPreferences.getInt("pickup_location_id", 0));

            if (assignmentNewVehicleLocationPreferences.getString("location_company_name", "") != null)
                etCompanyName.setText(assignmentNewVehicleLocationPreferences.getString("location_company_name", ""));
            else etCompanyName.setText("");

            // submitData stores phone numbers as the output of extractPhone, and formatPhone turns
            // them back into display form here.
            if (assignmentNewVehicleLocationPreferences.getString("location_cell_phone_number", "") != null)
                etCellPhone.setText(ValidationUtility.formatPhone(assignmentNewVehicleLocationPreferences.getString("location_cell_phone_number", "")));
            else etCellPhone.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_phone_number", "") != null)
                etPhoneNumber.setText(ValidationUtility.formatPhone(assignmentNewVehicleLocationPreferences.getString("location_phone_number", "")));
            else etPhoneNumber.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_phone_ext", "") != null)
                etPhoneExt.setText(assignmentNewVehicleLocationPreferences.getString("location_phone_ext", ""));
            else etPhoneExt.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_email", "") != null)
                etEmail.setText(assignmentNewVehicleLocationPreferences.getString("location_email", ""));
            else etEmail.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_address", "") != null)
                etStreet.setText(assignmentNewVehicleLocationPreferences.getString("location_address", ""));
            else etStreet.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_city", "") != null)
                etCity.setText(assignmentNewVehicleLocationPreferences.getString("location_city", ""));
            else etCity.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_postal_code", "") != null)
                etPostalCode.setText(assignmentNewVehicleLocationPreferences.getString("location_postal_code", ""));
            else etPostalCode.setText("");

            if (assignmentNewVehicleLocationPreferences.getString("location_contact_name", "") != null)
                etContactName.setText(assignmentNewVehicleLocationPreferences.getString("location_contact_name", ""));
            else etContactName.setText("");

            vendorId = assignmentNewVehicleLocationPreferences.getInt("location_vendor_id", 0);

            // The switch is only meaningful for the residence type, so its saved state is applied
            // only when position 2 was restored.
            if (spPickupLocation.getSelectedItemPosition() == 2) {
                ShowHideInsuredResidenceType(true);
                swWorkplaceOrResidence.setChecked(assignmentNewVehicleLocationPreferences.getBoolean("location_is_workplace", false));
            }

            // Restored fields are locked only for the lookup type, and only when they came from a
            // vendor.
            if (spPickupLocation.getSelectedItemPosition() == 1) {
                // disable if came from lookup
                if (vendorId > 0) {
                    EnableData(false);
                }
            }
        }

        // Provinces load last and asynchronously, so the saved province is selected inside the
        // response handler rather than here.
        performProvinceSearch();
    }

    /**
     * Fills the pickup-location spinner from the string array. Setting the adapter triggers the
     * first selection callback.
     */
    private void loadPickupLocations() {
        // pickup location types
        pickupLocationList = context.getResources().getStringArray(R.array.assignment_list_pickup_location_array);
        ArrayAdapter<String> pickupLocationAdapter = new ArrayAdapter<>(context, R.layout.custom_spinner_item, pickupLocationList);
        spPickupLocation.setAdapter(pickupLocationAdapter);
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Checks run in screen order, and the first failure shows a single alert and returns false.
     * Disabled fields are skipped, so data locked from a vendor is not checked. Company name,
     * phone, street, city and contact name are required. Cell phone, email and postal code are
     * checked only when they are not empty.
     */
    private boolean validate() {
        if (spPickupLocation.getSelectedItemPosition() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_location_type));
            return false;
        }

        if (etCompanyName.isEnabled() && etCompanyName.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_company_name));
            return false;
        }

        if (etCellPhone.isEnabled() && etCellPhone.getText().toString().trim().length() > 0) {
            if (!ValidationUtility.validatePhone(etCellPhone.getText().toString())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_cell_number));
                return false;
            }
        }

        // The main phone is required, unlike the cell phone, and is then format-checked by the
        // next block.
        if (etPhoneNumber.isEnabled() && etPhoneNumber.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_phone_number));
            return false;
        }

        if (etPhoneNumber.isEnabled() && etPhoneNumber.getText().toString().trim().length() > 0) {
            if (!ValidationUtility.validatePhone(etPhoneNumber.getText().toString())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_phone_number));
                return false;
            }
        }

        if (etEmail.isEnabled() && etEmail.getText().toString().trim().length() > 0) {
            if (!ValidationUtility.IsValidEmail(etEmail.getText().toString())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_email));
                return false;
            }
        }

        if (etStreet.isEnabled() && etStreet.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_street));
            return false;
        }

        if (etCity.isEnabled() && etCity.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_city));
            return false;
        }

        // Province is checked whether or not the spinner is enabled, so a locked vendor still
        // needs a selected province. -1 means the province list has not loaded.
        if (spProvince.getSelectedItemPosition() <= 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_province));
            return false;
        }

        // The postal code is upper-cased in the field itself, even when the field is locked, so
        // the saved value matches. For example, "k1a 0b1" becomes "K1A 0B1" before the format
        // check.
        etPostalCode.setText(etPostalCode.getText().toString().toUpperCase());

        if (etPostalCode.isEnabled() && etPostalCode.getText().toString().trim().length() > 0) {
            if (!ValidationUtility.IsValidateCanadaOrUSPostalCode(etPostalCode.getText().toString())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_postal_code));
                return false;
            }
        }

        if (etContactName.isEnabled() && etContactName.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_contact_name));
            return false;
        }

        return true;
    }

    /**
     * Writes every form value to the location preferences, cutting each one to a fixed maximum
     * length. For example, a 60-character company name keeps its first 50 characters. Phone
     * numbers pass through extractPhone. Call this only after validate() has passed, because the
     * province lookup depends on that check.
     */
    private void submitData() {
        if (assignmentNewVehicleLocationPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewVehicleLocationPreferences.edit();

            // Stores the position, so restoring depends on the pickup array keeping the same
            // order.
            editor.putInt("pickup_location_id", spPickupLocation.getSelectedItemPosition());

            String companyName = etCompanyName.getText().toString().trim();
            if (companyName.length() > 50) {
                companyName = companyName.substring(0, 50);
            }
            editor.putString("location_company_name", companyName);
            // The same company name is written under a second key.
            editor.putString("location_yard_shop_name", companyName);

            editor.putString("location_cell_phone_number", ValidationUtility.extractPhone(etCellPhone.getText().toString()));
            editor.putString("location_phone_number", ValidationUtility.extractPhone(etPhoneNumber.getText().toString()));
            // The extension is cut to 15 characters but, unlike the other text fields, it is not
            // trimmed.
            String ext = etPhoneExt.getText().toString();
            if (ext != null && ext.length() > 15)
                ext = ext.substring(0, 15);
            editor.putString("location_phone_ext", ext);

            String email = etEmail.getText().toString().trim();
            if (email.length() > 100)
                email = email.substring(0, 100);
            editor.putString("location_email", email);

            String address = etStreet.getText().toString().trim();
            if (address.length() > 100)
                address = address.substring(0, 100);
            editor.putString("location_address", address);

            String city = etCity.getText().toString().trim();
            if (city.length() > 50)
                city = city.substring(0, 50);
            editor.putString("location_city", city);

            // Spinner position 0 is the blank entry added in performProvinceSearch, so position N
            // maps to provinceList index N - 1, and validate() has already rejected positions 0 and
            // -1. Example: position 3 reads provinceList.get(2).
            editor.putInt("location_province_id", provinceList.get(spProvince.getSelectedItemPosition() - 1).getProvinceId());
            editor.putString("location_province_code", provinceList.get(spProvince.getSelectedItemPosition() - 1).getShortDescription());

            String postalCode = etPostalCode.getText().toString().trim();
            if (postalCode.length() > 10)
                postalCode = postalCode.substring(0, 10);
            editor.putString("location_postal_code", postalCode);

            String contactName = etContactName.getText().toString().trim();
            if (contactName.length() > 50)
                contactName = contactName.substring(0, 50);
            editor.putString("location_contact_name", contactName);

            // The switch state is saved even when the switch is hidden. ClearData and pickup-type
            // changes reset it to unchecked.
            editor.putBoolean("location_is_workplace", swWorkplaceOrResidence.isChecked());

            // Saving 0 here means a later restore leaves the fields editable.
            editor.putInt("location_vendor_id", vendorId);

            editor.commit();
        }
    }

    /**
     * Leaves without writing the form. Setting "task" to -1 records that the step was abandoned.
     */
    private void GoBack() {
        SharedPreferences.Editor editor = assignmentNewPreferences.edit();
        editor.putInt("task", -1);
        editor.commit();

        finish();
    }

    private void showProgressBar(boolean show) {
        layoutProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts the locale, token and user id to the GetProvinces endpoint. The success handler either
     * regenerates an invalid token and retries, shows the service's error message, or fills the
     * province spinner. The progress bar is shown for the duration of each attempt.
     */
    private void performProvinceSearch() {
        showProgressBar(true);

        String url = context.getString(R.string.mobility_service_url) + "/GetProvinces";
        Map<String, String> postData = new HashMap<>();
        postData.put("LOCALE", locale);
        postData.put("TOKEN", token);
        postData.put("USER_ID", Integer.toString(userId));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postData),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ProvinceResponseWrapper requestResult = ProvinceParser.getProvinces(response, context);
                            // With an invalid token, a new one is requested. If that succeeds, the
                            // whole search runs again with the new token, which shows the progress
                            // bar again. Any failure leads to the login redirect dialog.
                            if (!requestResult.getIs_token_valid()) {
                                Log.v("AsgnLocationInfo", "Token Invalid");
                                // regenerate token and reload if successful
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback(){
                                    @Override
                                    public void onVolleySuccess(JSONObject regenerateResult) {
                                        try {
                                            boolean success = regenerateResult.getBoolean("IS_LOGIN_SUCCESSFUL");

                                            // get new token and reload the provinces
                                            if (success) {
                                                // store new token
                                                token = regenerateResult.getString("TOKEN");
                                                // The new token is also persisted in the login
                                                // preferences, not just held in this activity.
                                                SharedPreferences.Editor editor = loginPreferences.edit();
                                                editor.putString("token", token);
                                                editor.commit();

                                                // call the province service again
                                                performProvinceSearch();
                                            }
                                            else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception ree) {
                                            Log.e("RegenerateToken", ree.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            }
                            else if (!requestResult.getError_message().isEmpty())
                                Utility.showGenericAlert(context, context.getString(R.string.error_perform_activity_search) + " " + requestResult.getError_message());
                            else {
                                provinceList = requestResult.getProvinceResults();

                                // Id of the province saved by submitData, or -1 when none has been
                                // saved.
                                int selectedProvinceId = -1;
                                if (assignmentNewVehicleLocationPreferences != null) { // get last id selected
                                    selectedProvinceId = assignmentNewVehicleLocationPreferences.getInt("location_province_id", -1);
                                }
                                int defaultSelection = -1;

                                // A blank first name lets position 0 mean "no province". If the
                                // saved id matches list index 4, the names list puts it at
                                // position 5 and setSelection(5) is called. If several entries
                                // share the id, the last one wins. An empty list leaves the
                                // spinner untouched.
                                if (provinceList != null && provinceList.size() > 0) {
                                    ArrayList<String> provinceNames = new ArrayList<>();
                                    provinceNames.add("");
                                    for (int idx = 0; idx < provinceList.size(); idx++) {
                                        if (provinceList.get(idx).getProvinceId() == selectedProvinceId) {
                                            defaultSelection = idx;
                                        }
                                        provinceNames.add(provinceList.get(idx).getDescription());
                                    }

                                    ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item, provinceNames);
                                    spProvince.setAdapter(provinceAdapter);

                                    if (defaultSelection >= 0 && provinceList.size() > defaultSelection)
                                        spProvince.setSelection(defaultSelection + 1);
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged. The finally block hides the progress
                            // bar on every path, including right after a token regeneration has
                            // been dispatched.
                            Log.e("asgnProvince", e.getMessage());
                        } finally {
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show an alert with the Volley error message and hide
                // the progress bar.
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                showProgressBar(false);
            }
        });

        // The request is queued under TAG in the shared Volley queue.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Shows a full-height alert with one OK button. OK clears the stored login, starts
     * SignUpActivity with CLEAR_TOP and NEW_TASK, and finishes this activity.
     */
    private void showRedirectToLogin(Context context, String msg) {
        final Dialog infoDialog = new Dialog(context, R.style.FullHeightDialog);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.popup_alert_ok);
        infoDialog.setTitle("");
        infoDialog.show();

        TextView tvMessage = infoDialog.findViewById(R.id.message);
        ImageView ivOk = infoDialog.findViewById(R.id.ok);
        tvMessage.setText(msg);

        ivOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrefUtility.clearLoginSharedPreferences(context);
                Intent i = new Intent(context, SignUpActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden rows keep their space and the layout does not
     * shift when the pickup type changes.
     */
    private void ShowHideInsuredResidenceType(boolean show) {
        layoutWorkPlaceResidence.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        layoutWorkPlaceResidenceValue.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Also uses INVISIBLE. The lookup and clear buttons are shown only for pickup position 1.
     */
    private void ShowHideLookupButtons(boolean show) {
        tvLookup.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tvClear.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs after onCreate and again on return from the lookup screen. A non-zero lookup_vendor_id
     * means a vendor was chosen. Its details are copied into the form, the fields are locked, and
     * the id is reset to 0 so the same hand-off is not applied twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences lookupPreferences = getSharedPreferences("assignmentNewLocationLookupPreferences", Context.MODE_PRIVATE);
        if (lookupPreferences != null) {
            int vendorId = lookupPreferences.getInt("lookup_vendor_id", 0);
            if (vendorId == 0) {
                // no vendor selected
                return;
            }
            // The local variable shadows the field, so the field is set through this.
            this.vendorId = vendorId;

            // The cell phone is not among the lookup values, so it keeps whatever the user
            // entered.
            if (lookupPreferences.getString("lookup_company_name", "") != null)
                etCompanyName.setText(lookupPreferences.getString("lookup_company_name", ""));

            if (lookupPreferences.getString("lookup_phone_number", "") != null)
                etPhoneNumber.setText(ValidationUtility.formatPhone(lookupPreferences.getString("lookup_phone_number", "")));

            if (lookupPreferences.getString("lookup_phone_ext", "") != null)
                etPhoneExt.setText(lookupPreferences.getString("lookup_phone_ext", ""));

            if (lookupPreferences.getString("lookup_email", "") != null)
                etEmail.setText(lookupPreferences.getString("lookup_email", ""));

            if (lookupPreferences.getString("lookup_address", "") != null)
                etStreet.setText(lookupPreferences.getString("lookup_address", ""));

            if (lookupPreferences.getString("lookup_city", "") != null)
                etCity.setText(lookupPreferences.getString("lookup_city", ""));

            // This uses the same blank-entry offset as the province spinner: list index idx is
            // spinner position idx + 1. With no match, or no list loaded, the province selection is
            // left unchanged.
            int provinceId = lookupPreferences.getInt("lookup_province_id", 0);
            int provinceDefault = -1;
            for (int idx = 0; provinceList != null && idx < provinceList.size(); idx++) {
                if (provinceList.get(idx).getProvinceId() == provinceId) {
                    provinceDefault = idx;
                }
            }
            if (provinceDefault >= 0 && provinceList.size() > provinceDefault)
                spProvince.setSelection(provinceDefault + 1);

            if (lookupPreferences.getString("lookup_postal_code", "") != null)
                etPostalCode.setText(lookupPreferences.getString("lookup_postal_code", ""));

            if (lookupPreferences.getString("lookup_contact_name", "") != null)
                etContactName.setText(lookupPreferences.getString("lookup_contact_name", ""));

            // Locking the fields also makes validate() skip them.
            EnableData(false);

            // Consumes the hand-off. Without this reset, every later resume would overwrite the
            // user's edits with the vendor's details.
            SharedPreferences.Editor editor = lookupPreferences.edit();
            editor.putInt("lookup_vendor_id", 0);
            editor.commit();
        }
    }

    /**
     * Empties every editable field, sets the province spinner to its blank position 0 and unchecks
     * the switch. The pickup type and vendorId are not changed, so callers reset vendorId
     * themselves.
     */
    private void ClearData() {
        etCompanyName.setText("");
        etPhoneNumber.setText("");
        etPhoneExt.setText("");
        etCellPhone.setText("");
        etEmail.setText("");
        etStreet.setText("");
        etCity.setText("");
        spProvince.setSelection(0);
        etPostalCode.setText("");
        etContactName.setText("");
        swWorkplaceOrResidence.setChecked(false);
    }

    /**
     * Locks or unlocks the location fields and the province spinner. The pickup-type spinner and
     * the workplace switch stay usable, so the user can still change the pickup type, which clears
     * and unlocks the form.
     */
    private void EnableData(boolean enabled) {
        etCompanyName.setEnabled(enabled);
        etPhoneNumber.setEnabled(enabled);
        etPhoneExt.setEnabled(enabled);
        etCellPhone.setEnabled(enabled);
        etEmail.setEnabled(enabled);
        etStreet.setEnabled(enabled);
        etCity.setEnabled(enabled);
        spProvince.setEnabled(enabled);
        etPostalCode.setEnabled(enabled);
        etContactName.setEnabled(enabled);
    }
}
