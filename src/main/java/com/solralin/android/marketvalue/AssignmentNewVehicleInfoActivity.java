/*
 * Lets the user enter or edit the vehicle part of a new assignment and keeps it as a draft in the
 * "assignmentNewVehicleInfoPreferences" file. onCreate copies the draft into the form and starts
 * two service lookups that fill the color and previous-use spinners. A VIN can be typed, scanned
 * through VinScannerActivity, or sent to the decode service, which fills in year, make and model.
 * Save runs validate() and then submitData(), which writes the form back to the draft; Back, Close
 * and the device back key leave without writing and set "task" in "assignmentNewPreferences" to
 * -1, while opening the screen sets it to 1. Each service call that reports an invalid token
 * regenerates the token, stores it and repeats itself.
 */
package com.solralin.android.marketvalue;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.Color;
import com.solralin.android.marketvalue.entities.PreviousUse;
import com.solralin.android.marketvalue.entities.VinInfo;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.ColorParser;
import com.solralin.android.marketvalue.webparser.PreviousUseParser;
import com.solralin.android.marketvalue.webparser.VinParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ColorResponseWrapper;
import com.solralin.android.marketvalue.wrappers.PreviousUseResponseWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form state lives in the views and in two preference files. colorList and previousUseList hold
 * the service results behind the two spinners; each spinner holds one extra blank entry at
 * position 0, so spinner position p maps to list index p - 1.
 */
public class AssignmentNewVehicleInfoActivity extends AppCompatActivity {

    /**
     * Used as the log tag and as the request-queue tag for all three service requests this screen
     * sends.
     */
    private static final String TAG = "AsgnNewVehInfo";
    /**
     * Matched only in onActivityResult, to recognise the result coming back from
     * VinScannerActivity.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    /**
     * Matched only in onRequestPermissionsResult, to recognise the answer to the camera permission
     * request made by the Scan button.
     */
    private static final int CAMERA_ACCESS_REQUEST_CODE = 9002;

    /**
     * Set to this activity in onCreate, before any listener or request can use it, and passed to
     * alerts, parsers and token regeneration.
     */
    Context context;

    EditText etVin;
    EditText etYear;
    EditText etMake;
    EditText etModel;
    EditText etLicensePlate;
    EditText etOdometer;
    EditText etClaimNumber;
    EditText etPolicyNumber;

    Spinner spColor;
    Spinner spPreviousUse;

    Switch swVehicleOntario;
    Switch swUnitHasNoVin;
    Switch swLicensePlateRemoved;

    Switch swMiles;
    Switch swKm;
    Switch swHours;

    /**
     * Null until the color response arrives and is parsed; submitData reads it at spinner position
     * minus one, so it must be filled before Save can succeed.
     */
    ArrayList<Color> colorList;
    /**
     * Filled by performPreviousUseSearch; submitData reads it only when a non-blank previous use
     * is selected.
     */
    ArrayList<PreviousUse> previousUseList;

    /**
     * Read once in onCreate; a missing userId becomes 0 and a missing token or locale becomes an
     * empty string in the request bodies.
     */
    SharedPreferences loginPreferences;
    int visionParentSellerId;
    int userId;
    String locale;
    /**
     * Sent in every request body; replaced both here and in "loginPrefs" whenever a regeneration
     * succeeds, so the retried request carries the new value.
     */
    String token;

    /**
     * The draft the form is read from in onCreate and written to in submitData; the two spinner
     * callbacks also read the stored ids from it to restore the selection.
     */
    SharedPreferences assignmentNewVehicleInfoPreferences;
    /**
     * Shared with the caller; only the "task" key is written here.
     */
    SharedPreferences assignmentNewPreferences;

    TextView tvClose;
    TextView tvSave;
    TextView tvDecode;
    TextView tvScan;

    ImageView ivBack;
    LinearLayout layoutMain;
    LinearLayout layoutProgressBarVinDecode;
    LinearLayout layoutProgressBarPreviousUse;
    LinearLayout layoutProgressBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below looks up views inside it.
        setContentView(R.layout.activity_assignment_new_vehicle_info);

        layoutProgressBarColor = findViewById(R.id.layout_progress_bar_color);
        layoutProgressBarPreviousUse = findViewById(R.id.layout_progress_bar_previous_use);
        layoutProgressBarVinDecode = findViewById(R.id.layout_progress_bar_vin_decode);
        context = this;
        // These preference files carry the draft between this screen and
        // its caller.
        assignmentNewPreferences = getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);
        assignmentNewVehicleInfoPreferences = getSharedPreferences("assignmentNewVehicleInfoPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Returning true consumes the touch on the background layout, so tapping outside any field
        // closes the soft keyboard without passing the event on.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });

        //clickable app bar buttons
        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        tvDecode = findViewById(R.id.btn_decode);
        tvScan = findViewById(R.id.btn_scan);
        ivBack = findViewById(R.id.iv_back);

        // Leaving through the back icon discards unsaved edits and marks the task as cancelled
        // through GoBack.
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Call hide virtual keyboard here.
                hideKeyboard();
                GoBack();

            }
        });

        // Close behaves exactly like the back icon and the device back key.
        tvClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Call hide virtual keyboard here.
                hideKeyboard();
                GoBack();

            }
        });

        // validate() shows its own alert and returns false on the first bad field, so nothing is
        // written then. submitData must run before finish so the draft is stored; "task" stays at
        // 1 on this path.
        tvSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (validate()) {
                    submitData();
                    hideKeyboard();
                    finish();
                }
            }
        });

        etVin = findViewById(R.id.ed_vin);
        etYear = findViewById(R.id.et_year);
        etMake = findViewById(R.id.et_make);
        etModel = findViewById(R.id.et_model);
        etLicensePlate = findViewById(R.id.et_license_plate);
        etOdometer = findViewById(R.id.et_odometer);
        etClaimNumber = findViewById(R.id.et_claim_number);
        etPolicyNumber = findViewById(R.id.et_policy_number);

        spColor = findViewById(R.id.sp_color);
        spPreviousUse = findViewById(R.id.sp_previous_use);

        swLicensePlateRemoved = findViewById(R.id.sw_license_plate_removed);
        swUnitHasNoVin = findViewById(R.id.sw_unit_has_no_vin);
        swVehicleOntario = findViewById(R.id.sw_ontario);

        swKm = findViewById(R.id.sw_odometer_km);
        swMiles = findViewById(R.id.sw_odometer_miles);
        swHours = findViewById(R.id.sw_odometer_hours);

        // The login file holds the session values that every service request below needs.
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");

        // Marks the task as open; GoBack overwrites it with -1, while a successful save leaves it
        // at 1. commit writes synchronously.
        if(assignmentNewPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewPreferences.edit();
            editor.putInt("task", 1);
            editor.commit();
        }

        // The three unit switches act as one choice: checking one unchecks the other two. The
        // cleared switches fire their own listeners with false, which do nothing, so there is no
        // loop. Unchecking the current switch leaves no unit checked.
        swKm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swMiles.setChecked(false);
                    swHours.setChecked(false);
                }
            }
        });

        swMiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swHours.setChecked(false);
                    swKm.setChecked(false);
                }
            }
        });

        swHours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swMiles.setChecked(false);
                    swKm.setChecked(false);
                }
            }
        });

        // Decoding needs only a non-empty VIN of at most 20 characters; otherwise a missing-VIN
        // alert is shown instead of sending a request.
        tvDecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateDecodeVin()) {
                    loadVehicleByVin();
                } else {
                    Utility.showGenericAlert(context, context.getString(R.string.error_missing_vin));
                }
            }
        });

        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without camera permission the system dialog is shown and the scanner starts
                    // later from onRequestPermissionsResult; with permission it starts at once.
                    if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AssignmentNewVehicleInfoActivity.this, new String[] { Manifest.permission.CAMERA }, CAMERA_ACCESS_REQUEST_CODE);
                    } else {
                        launchBarcodeReader();
                    }
                } catch (ActivityNotFoundException anfe) {
                    Log.e("scanButtonclicked", anfe.getMessage());
                }
            }
        });

        // Restores the saved draft into the form, so reopening the screen shows what was last
        // saved.
        if (assignmentNewVehicleInfoPreferences != null) {

            if (assignmentNewVehicleInfoPreferences.getString("vin", "") != null) {
                etVin.setText(assignmentNewVehicleInfoPreferences.getString("vin", ""));
            } else {
                etVin.setText("");
            }

            // A stored year of 0, which is also the default when no year was saved, shows as an
            // empty field rather than "0".
            if (assignmentNewVehicleInfoPreferences.getInt("year", 0) != 0) {
                etYear.setText(Integer.toString(assignmentNewVehicleInfoPreferences.getInt("year", 0)));
            } else {
                etYear.setText("");
            }

            if (assignmentNewVehicleInfoPreferences.getString("make", "") != null) {
                etMake.setText(assignmentNewVehicleInfoPreferences.getString("make", ""));
            } else {
                etMake.setText("");
            }

            if (assignmentNewVehicleInfoPreferences.getString("model", "") != null) {
                etModel.setText(assignmentNewVehicleInfoPreferences.getString("model", ""));
            } else {
                etModel.setText("");
            }

            // Switch states default to off when the draft has no value for them.
            swUnitHasNoVin.setChecked(assignmentNewVehicleInfoPreferences.getBoolean("unit_has_no_vin", false));

            if (assignmentNewVehicleInfoPreferences.getString("license_plate", "") != null) {
                etLicensePlate.setText(assignmentNewVehicleInfoPreferences.getString("license_plate", ""));
            } else {
                etLicensePlate.setText("");
            }

            swLicensePlateRemoved.setChecked(assignmentNewVehicleInfoPreferences.getBoolean("license_plate_removed", false));

            // A stored odometer of 0 shows as blank, and because submitData removes the key for an
            // empty field, saving again drops it.
            if(assignmentNewVehicleInfoPreferences.getInt("odometer",0) != 0) {
                etOdometer.setText(Integer.toString(assignmentNewVehicleInfoPreferences.getInt("odometer",0)));
            } else {
                etOdometer.setText("");
            }
            // Maps the stored unit text to a switch: "miles" and "hours" select their switches,
            // and anything else, including the empty default, selects km.
            if(assignmentNewVehicleInfoPreferences.getString("odometer_unit","") != null) {
                String odometerUnit = assignmentNewVehicleInfoPreferences.getString("odometer_unit", "");
                if (odometerUnit.equals("miles")) { swMiles.setChecked(true);
                } else if (odometerUnit.equals("hours")) { swHours.setChecked(true);
                } else { swKm.setChecked(true); }
            } else { swKm.setChecked(true); }

            if(assignmentNewVehicleInfoPreferences.getString("claim_number","") != null) {
                etClaimNumber.setText(assignmentNewVehicleInfoPreferences.getString("claim_number", ""));
            } else {
                etClaimNumber.setText("");
            }

            if(assignmentNewVehicleInfoPreferences.getString("policy_number", "") != null) {
                etPolicyNumber.setText(assignmentNewVehicleInfoPreferences.getString("policy_number", ""));
            } else {
                etPolicyNumber.setText("");
            }
            // The form is now filled; the spinners are still empty because their lists come from
            // the service.
            swVehicleOntario.setChecked(assignmentNewVehicleInfoPreferences.getBoolean("ontario", false));


        }
        // Both lookups run at the same time, each with its own progress bar. The saved color and
        // previous use are selected inside their callbacks, because the spinners have no adapter
        // until the responses arrive.
        performColorSearch();
        performPreviousUseSearch();
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Marks the task as cancelled and closes the screen without touching the vehicle draft. commit
     * is synchronous, so the value is written before finish.
     */
    private void GoBack() {
        SharedPreferences.Editor editor = assignmentNewPreferences.edit();
        editor.putInt("task", -1);
        editor.commit();

        finish();
    }

    @Override
    public void onBackPressed() {
        // The device back button leaves without saving, like Back and Close.
        hideKeyboard();
        GoBack();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one alert for it.
     * Returning true lets submitData parse the year and index colorList without further checks.
     */
    private boolean validate() {

        // A VIN is required unless the "unit has no VIN" switch is on.
        if (etVin.getText().toString().trim().length() == 0
                && !swUnitHasNoVin.isChecked()) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_missing_vin));
            return false;
        }

        // A VIN must be exactly 17 characters after trimming, for example a 16-character entry is
        // rejected; this check is skipped when the no-VIN switch is on.
        if (etVin.getText().toString().trim().length() != 17
                && !swUnitHasNoVin.isChecked()) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_invalid_vin));
            return false;
        }

        // Having both a VIN and the no-VIN switch on is a contradiction and is rejected, so
        // exactly one of the two is accepted.
        if (etVin.getText().toString().trim().length() > 0
                && swUnitHasNoVin.isChecked()) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_vin_no_vin));
            return false;
        }

        if (etYear.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_missing_year));
            return false;
        }

        // The upper year limit is the current calendar year plus three, kept as a string and
        // parsed back below. With the current year N, a year from 1900 through N+3 passes.
        String eYear = Calendar.getInstance().get(Calendar.YEAR) + 3 + "";
        String sTxtMfgDrvnYear = etYear.getText().toString();

        // Rejects entries that are not four characters long first, so "123" fails on length, then
        // values below 1900, such as "1899", and values above the upper limit.
        if (sTxtMfgDrvnYear.length() != 4 ||
                Integer.parseInt(sTxtMfgDrvnYear) < 1900 ||
                Integer.parseInt(sTxtMfgDrvnYear) > Integer.parseInt(eYear)
        ) {
            Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                    AssignmentNewVehicleInfoActivity.this.context.getString(R.string.assignment_new_error_invalid_year));
            return false;
        }

        // Make and model must contain more than whitespace; their length is capped later in
        // submitData rather than here.
        if (etMake.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_missing_make));
            return false;
        }

        if (etModel.getText().toString().trim().length() == 0) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_missing_model));
            return false;
        }

        // Position 0 is the blank entry; -1 means the color list has not loaded.
        if (spColor.getSelectedItemPosition() <= 0) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_missing_color));
            return false;
        }
        // An empty odometer is allowed. Longer than 9 characters fails without parsing; otherwise
        // the value must not exceed 10,000,000, so "10000000" passes and "10000001" fails.
        String sTxtOdometer = etOdometer.getText().toString().trim();
        if (sTxtOdometer.length() > 9 ||
                ((sTxtOdometer.length() > 0) && (Integer.parseInt(sTxtOdometer) > 10000000))) {
            Utility.showGenericAlert(this.context,
                    this.context.getString(R.string.assignment_new_error_invalid_odometer));
            return false;
        }

        return true;
    }

    /**
     * Writes every form field into the draft. It relies on validate() having passed, which
     * guarantees a parsable year and a color position of at least 1.
     */
    private void submitData() {

        if(assignmentNewVehicleInfoPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewVehicleInfoPreferences.edit();

            // The VIN is stored as typed, without trimming; the other text fields are trimmed.
            editor.putString("vin", etVin.getText().toString());
            editor.putInt("year", Integer.parseInt(etYear.getText().toString()));

            String make = etMake.getText().toString().trim();
            // Text fields are cut to their first 50 characters, so a 60-character make is stored
            // as only its first 50.
            editor.putString("make", make.length() > 50
                    ? make.substring(0,50) : make);

            String model = etModel.getText().toString().trim();
            editor.putString("model", model.length() > 50
                    ? model.substring(0,50) : model);

            editor.putBoolean("unit_has_no_vin", swUnitHasNoVin.isChecked());

            String licensePlate = etLicensePlate.getText().toString().trim();
            editor.putString("license_plate", licensePlate.length() > 50
                    ? licensePlate.substring(0,50) : licensePlate);

            editor.putBoolean("license_plate_removed", swLicensePlateRemoved.isChecked());


            // The color spinner has a blank entry at position 0, so list index = position - 1.
            // validate() rejects positions 0 and -1, which keeps this index at 0 or above.
            editor.putInt("color_id", colorList.get(spColor.getSelectedItemPosition()-1).getColorId());
            editor.putString("color_code", colorList.get(spColor.getSelectedItemPosition()-1).getCode());

            // An empty odometer field removes any odometer value stored earlier.
            if(etOdometer.getText().toString().trim().length() > 0) {
                editor.putInt("odometer", Integer.parseInt(etOdometer.getText().toString()));
            } else {
                editor.remove("odometer");
            }
            // At most one switch can be checked, so at most one of these writes happens; if none
            // is checked, the earlier stored unit is kept.
            if (swKm.isChecked()) { editor.putString("odometer_unit","km"); }
            if (swMiles.isChecked()) { editor.putString("odometer_unit","miles"); }
            if (swHours.isChecked()) { editor.putString("odometer_unit","hours"); }

            String claimNumber = etClaimNumber.getText().toString().trim();
            editor.putString("claim_number", claimNumber.length() > 50
                    ? claimNumber.substring(0,50) : claimNumber);

            String policyNumber = etPolicyNumber.getText().toString().trim();
            editor.putString("policy_number", policyNumber.length() > 50
                    ? policyNumber.substring(0,50) : policyNumber);

            editor.putBoolean("ontario", swVehicleOntario.isChecked());

            // Previous use is optional. A blank selection (position 0) or an empty spinner
            // (position -1) stores id 0 and an empty code.
            if(spPreviousUse.getSelectedItemPosition() > 0) {
                editor.putInt("previous_use_id", previousUseList.get(spPreviousUse.getSelectedItemPosition()-1).getPreviousUseId());
                editor.putString("previous_use_code", previousUseList.get(spPreviousUse.getSelectedItemPosition()-1).getCode());
            }
            else {
                editor.putInt("previous_use_id", 0);
                editor.putString("previous_use_code", "");
            }
            // commit writes synchronously, so the draft is on disk before the Save handler calls
            // finish.
            editor.commit();
        }
    }

    /**
     * Shows the color progress bar while the request runs and removes it from the layout
     * afterwards.
     */
    private void showProgressBarColor(boolean bShow) {
        layoutProgressBarColor.setVisibility((bShow) ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads all colors from the service and fills spColor. The request body carries locale, token
     * and user id. On an invalid token it regenerates the token and calls itself again; on success
     * it rebuilds the spinner and restores the saved color.
     */
    private void performColorSearch() {
        showProgressBarColor(true);

        String colorsUrl = context.getString(R.string.mobility_service_url) + "/GetColorsAll";
        Map<String, String> params = new HashMap<>();

        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));

        // The parameter map becomes the JSON body of the POST request.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, colorsUrl,
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ColorResponseWrapper colorResponseWrapper = ColorParser.getColors(response, context);

                            // An expired token is checked before the error message, so it leads to
                            // token regeneration rather than an error alert.
                            if (!colorResponseWrapper.getIs_token_valid()) {
                                Log.v("AsgnVehicleInfo", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject jsonResult) {
                                        try {
                                            boolean isLoginSuccessful = jsonResult.getBoolean("IS_LOGIN_SUCCESSFUL");

                                            if (isLoginSuccessful) {
                                                // The new token is saved both in the field and in
                                                // "loginPrefs" before the retry, because the retried
                                                // request reads the field. The retry repeats for as
                                                // long as the server reports the token invalid and
                                                // regeneration succeeds.
                                                token = jsonResult.getString("TOKEN");

                                                SharedPreferences.Editor loginEditor = loginPreferences.edit();
                                                loginEditor.putString("token", token);
                                                loginEditor.commit();

                                                performColorSearch();
                                            } else {
                                                // A failed regeneration, a bad regeneration
                                                // response, or a network failure all end in the
                                                // dialog that sends the user back to sign-up.
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception ex) {
                                            Log.e("RegenerateToken", ex.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (colorResponseWrapper.getError_message().isEmpty()) {
                                colorList = colorResponseWrapper.getColorResults();
                                // -1 means no saved color, so no entry is preselected and the
                                // blank entry stays shown.
                                int colorId = -1;

                                if(assignmentNewVehicleInfoPreferences != null) {
                                    colorId = assignmentNewVehicleInfoPreferences.getInt("color_id", -1);
                                }
                                int colorIndex = -1;
                                if (colorList != null && colorList.size() > 0) {
                                    List<String> spinnerList = new ArrayList<>();
                                    // The blank first entry is why list indexes are shifted by one
                                    // in the spinner, in validate and in submitData.
                                    spinnerList.add("");
                                    for (int i=0; i < colorList.size(); i++) {
                                        // If the same id appears more than once, the last match
                                        // wins.
                                        if (colorList.get(i).getColorId() == colorId) {
                                            colorIndex = i;
                                        }
                                        spinnerList.add(colorList.get(i).getDescription());
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item, spinnerList);

                                    spColor.setAdapter(spinnerArrayAdapter);
                                    // Converts the list index to a spinner position; a saved color
                                    // at list index 2 is shown at spinner position 3.
                                    if ((colorIndex >= 0) && (colorList.size() > colorIndex)) {
                                        spColor.setSelection(colorIndex + 1);
                                    }

                                }
                            } else {
                                Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                                        AssignmentNewVehicleInfoActivity.this.context.getString(R.string.error_perform_activity_search) +
                                                " " + colorResponseWrapper.getError_message());
                            }
                        } catch (Exception exception) {
                            Log.e("asgnColor", exception.getMessage());
                        } finally {
                            // Runs on every outcome, including the token path; a retry shows the
                            // bar again when it starts.
                            showProgressBarColor(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network and HTTP failures; the Volley message is appended to the
                        // connection error text.
                        Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                                AssignmentNewVehicleInfoActivity.this.context.getString(R.string.error_service_connection) +
                                        " " + error.getMessage());
                        showProgressBarColor(false);
                    }
                });
        // Sending goes through the shared queue; the response listeners run later, after onCreate
        // has returned.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjRequest, TAG);
    }

    /**
     * Shows a one-button alert; pressing OK ends the session and goes to sign-up.
     */
    private void showRedirectToLogin(final Context context, String message) {

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        // A transparent window background lets the popup layout supply its own shape and color.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");
        dialog.show();

        final TextView tv_msg = dialog.findViewById(R.id.message);

        final ImageView iv_Ok = dialog.findViewById(R.id.ok);

        tv_msg.setText(message);

        iv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored login, starts SignUpActivity with NEW_TASK and CLEAR_TOP, then
                // closes this screen.
                PrefUtility.clearLoginSharedPreferences(context);
                Intent intent = new Intent(context, SignUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showProgressBarPreviousUse(boolean bShow) {
        layoutProgressBarPreviousUse.setVisibility((bShow) ? View.VISIBLE : View.GONE);
    }

    /**
     * Follows the same steps as performColorSearch, but for the previous-use list and
     * spPreviousUse: same body, same token retry, same blank first entry and the same restore of
     * the saved id.
     */
    private void performPreviousUseSearch() {
        showProgressBarPreviousUse(true);

        String previousUseUrl = context.getString(R.string.mobility_service_url) + "/GetPreviousUseAll";
        Map<String, String> params = new HashMap<>();

        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, previousUseUrl,
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            PreviousUseResponseWrapper previousUseResponseWrapper =
                                    PreviousUseParser.getPreviousUse(response, context);

                            if (!previousUseResponseWrapper.getIs_token_valid()) {
                                Log.v("AsgnVehInfo", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject jsonResult) {
                                        try {
                                            boolean isLoginSuccessful = jsonResult.getBoolean("IS_LOGIN_SUCCESSFUL");

                                            if (isLoginSuccessful) {
                                                token = jsonResult.getString("TOKEN");

                                                SharedPreferences.Editor loginEditor = loginPreferences.edit();
                                                loginEditor.putString("token", token);
                                                loginEditor.commit();

                                                // Retries with the token just stored in the field.
                                                performPreviousUseSearch();
                                            } else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception ex) {
                                            Log.e("RegenerateToken", ex.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (previousUseResponseWrapper.getError_message().isEmpty()) {
                                previousUseList = previousUseResponseWrapper.getPreviousUse();
                                // -1 means no saved previous use; submitData stores 0 for "none",
                                // and no list entry is matched to that value here.
                                int previousUseId = -1;

                                if(assignmentNewVehicleInfoPreferences != null) {
                                    previousUseId = assignmentNewVehicleInfoPreferences.getInt("previous_use_id", -1);
                                }
                                int previousUseIndex = -1;
                                if (previousUseList != null && previousUseList.size() > 0) {
                                    List<String> spinnerList = new ArrayList<>();
                                    spinnerList.add("");

                                    for (int i=0; i < previousUseList.size(); i++) {
                                        if (previousUseList.get(i).getPreviousUseId() == previousUseId) {
                                            previousUseIndex = i;
                                        }
                                        spinnerList.add(previousUseList.get(i).getDescription());
                                    }

                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item, spinnerList);

                                    spPreviousUse.setAdapter(spinnerArrayAdapter);
                                    if ((previousUseIndex >= 0) && (previousUseList.size() > previousUseIndex)) {
                                        // Shifts by one for the blank entry, as in the color
                                        // spinner.
                                        spPreviousUse.setSelection(previousUseIndex + 1);
                                    }

                                }
                            } else {
                                Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                                        AssignmentNewVehicleInfoActivity.this.context.getString(R.string.error_perform_activity_search) +
                                                " " + previousUseResponseWrapper.getError_message());
                            }
                        } catch (Exception exception) {
                            Log.e("asgnPrevUse", exception.getMessage());
                        } finally {
                            showProgressBarPreviousUse(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                                AssignmentNewVehicleInfoActivity.this.context.getString(R.string.error_service_connection) +
                                        " " + error.getMessage());
                        showProgressBarPreviousUse(false);
                    }
                });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjRequest, TAG);
    }

    /**
     * Looser than validate(): any VIN from 1 to 20 characters after trimming can be decoded, so a
     * partial VIN can be looked up even though Save requires exactly 17.
     */
    private boolean validateDecodeVin() {
        String decodeVin = etVin.getText().toString().trim();
        return (!decodeVin.isEmpty() && decodeVin.length() <= 20);
    }

    /**
     * Sends the VIN to the decode service and, on success, overwrites year, make and model in the
     * form. The response is read directly for its token flag and error message before VinParser
     * turns it into a VinInfo.
     */
    private void loadVehicleByVin() {
        showProgressBarVinDecode(true);

        String vinSearchUrl = context.getString(R.string.mobility_service_url) + "/DecodeVIN";
        Map<String, String> params = new HashMap<>();

        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        // The untrimmed field text is sent, even though validateDecodeVin checked only the trimmed
        // length.
        params.put("VIN", etVin.getText().toString());

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, vinSearchUrl,
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonBody) {

                        try {
                            // Defaults used when parsing fails: if IS_TOKEN_VALID cannot be read,
                            // isTokenValid stays false and the token-regeneration path runs.
                            boolean isTokenValid = false;
                            String errorMessage = "";

                            try {
                                isTokenValid = jsonBody.getBoolean("IS_TOKEN_VALID");
                                // A JSON null error message compares equal to null in org.json, so
                                // errorMessage stays empty in that case.
                                if (!jsonBody.get("ERROR_MESSAGE").equals(null)) {
                                    errorMessage = jsonBody.getString("ERROR_MESSAGE");
                                }
                            } catch (Exception tokenException) {
                                Log.e("isTokenValid", tokenException.getMessage());
                                // If the token flag was read but ERROR_MESSAGE is missing, the
                                // exception text becomes the error shown below.
                                errorMessage = tokenException.getMessage();
                            }

                            boolean isError = (!errorMessage.isEmpty());

                            // The token check comes first, so an invalid token is retried even
                            // when an error message is present.
                            if (!isTokenValid) {
                                Log.v("vin search", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject jsonResult) {
                                        try {

                                            boolean isLoginSuccessful = jsonResult.getBoolean("IS_LOGIN_SUCCESSFUL");

                                            if (isLoginSuccessful) {
                                                token = jsonResult.getString("TOKEN");

                                                SharedPreferences.Editor loginEditor = loginPreferences.edit();
                                                loginEditor.putString("token", token);
                                                loginEditor.commit();

                                                loadVehicleByVin();
                                            } else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception ex) {
                                            Log.e("RegenerateToken", ex.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (isError) {
                                Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                                        AssignmentNewVehicleInfoActivity.this.context.getString(R.string.error_claim_search) +
                                                " " + errorMessage);
                            } else {
                                // Only a response with a valid token and no error message is
                                // decoded; a null result leaves the form unchanged.
                                VinInfo vinInfo = VinParser.decodeVin(jsonBody, context);

                                if (vinInfo != null) {
                                    etYear.setText(Integer.toString(vinInfo.getYear()));
                                    etMake.setText(vinInfo.getMake_name());
                                    // The model field joins the base name and the model name with
                                    // a space, so a base of "Base" and a name of "Trim" give "Base
                                    // Trim".
                                    etModel.setText(vinInfo.getModel_base_name() + " " + vinInfo.getModel_name());
                                }
                            }
                        } catch (Exception exception) {
                            Log.e("vin search", exception.getMessage());
                        } finally {
                            // Hides the bar on every outcome of the response; the token retry
                            // shows it again when it starts.
                            showProgressBarVinDecode(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.showGenericAlert(AssignmentNewVehicleInfoActivity.this.context,
                                AssignmentNewVehicleInfoActivity.this.context.getString(R.string.error_service_connection) +
                                        " " + error.getMessage());
                        showProgressBarVinDecode(false);
                    }
                });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjRequest, TAG);
    }

    private void showProgressBarVinDecode(boolean bShow) {
        layoutProgressBarVinDecode.setVisibility((bShow) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Other request codes are ignored. An empty result array, as when the dialog is dismissed,
        // counts as a refusal and shows the camera-required alert.
        if(requestCode == CAMERA_ACCESS_REQUEST_CODE) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchBarcodeReader();
            } else {
                Utility.showGenericAlert(context, context.getString(R.string.error_camera_access_required));
            }
        }
    }

    /**
     * The scanner returns its result to onActivityResult under RC_BARCODE_CAPTURE.
     */
    private void launchBarcodeReader() {
        //start scan
        Intent intent = new Intent(this, VinScannerActivity.class);
        startActivityForResult(intent, RC_BARCODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code pass through without action here.
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("barcode");
                    if (barcode != null) {
                        // displayValue is the decoded text of the barcode.
                        String scannedValue = barcode.displayValue;

                        // strip the leading "I" some scanners prepend to an 18-character VIN
                        if (scannedValue.length() == 18 && scannedValue.toUpperCase().substring(0, 1).equals("I")) {
                            // toUpperCase above lets a lowercase "i" match too; "I" followed by 17
                            // characters becomes those 17 characters, while other lengths are kept
                            // as scanned.
                            scannedValue = scannedValue.substring(1);
                        }
                        // The VIN field is only filled in; decoding still needs a tap on Decode.
                        etVin.setText(scannedValue);
                        Log.d(TAG, "Barcode read: " + barcode.displayValue);
                    }
                } else {
                    // A success code without result data is reported as a barcode failure.
                    Utility.showGenericAlert(context, getString(R.string.barcode_failure));
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else if (resultCode == CommonStatusCodes.CANCELED && data != null) {
                String errorMsg = data.getStringExtra("errorMessage");
                if (errorMsg != null) {
                    Utility.showGenericAlert(context, getString(R.string.error_feature_unsupported) + " " + errorMsg);
                } else {
                    // Without a message, the status code name is shown through the barcode_error
                    // format string.
                    Utility.showGenericAlert(context, String.format(getString(R.string.barcode_error),
                            CommonStatusCodes.getStatusCodeString(resultCode)));
                }
            } else {
                // Covers every other result code and a cancelled scan with no data, showing the
                // status code name.
                Utility.showGenericAlert(context, String.format(getString(R.string.barcode_error),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        }
    }
}
