/*
 * Collects the company, contact and loss-date details for a new assignment and writes them to the
 * "assignmentNewCompanyInfoPreferences" store. The form is prefilled from earlier saves or from
 * the logged-in user's values. onCreate wires the views, reads the "loginPrefs" store and restores
 * saved values, then starts the seller-branch request whose reply fills the spinner. Save runs
 * validate, then submitData, then finishes. Back, Close and the device back button go through
 * GoBack, which writes -1 to "task" in "assignmentNewPreferences" instead of saving; onCreate
 * writes 0 there, so that value is the only difference between the two exits. An invalid token
 * triggers token regeneration and a retry, or a prompt that sends the user to sign in again.
 */
package com.solralin.android.marketvalue;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.SellerBranch;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.utilities.ValidationUtility;
import com.solralin.android.marketvalue.webparser.SellerBranchParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.SellerBranchResponseWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields hold the views, three preference stores and the login values read once in onCreate.
 * sellerBranchList stays null until the branch request succeeds, and submitData relies on it
 * lining up with the spinner rows.
 */
public class AssignmentNewCompanyInfoActivity extends AppCompatActivity {

    Context context = null;
    private static final String TAG = "AssignmentNewCompanyInfo";

    ImageView ivBack;

    SharedPreferences assignmentNewPreferences;
    SharedPreferences assignmentNewCompanyInfoPreferences;
    SharedPreferences loginPreferences;

    EditText etCompanyName, etAssignedBy, etPhoneNumber, etPhoneExt, etEmail, etDateOfLoss;

    TextView tvClose, tvSave;

    LinearLayout layoutMain;

    Long lossDate;
    DatePickerDialog lossDatePicker;

    Spinner spSellerBranch;
    LinearLayout layoutProgressBarSellerBranch;

    /**
     * Branches from the last successful reply; spinner row n+1 shows element n because row 0 is a
     * blank placeholder.
     */
    ArrayList<SellerBranch> sellerBranchList;
    String userFirstName, userLastName, userEmail, userPhone, userPhoneExt, userCompanyName;
    String token;
    String locale;
    /**
     * Read from loginPrefs with a default of 0 when missing, and sent as strings in the branch
     * request.
     */
    int userId, visionParentSellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_new_company_info);

        layoutProgressBarSellerBranch = findViewById(R.id.layout_progress_bar);

        context = this;

        // assignmentNewPreferences carries only the "task" outcome flag, while
        // assignmentNewCompanyInfoPreferences keeps this screen's fields between visits.
        assignmentNewPreferences = this.getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);
        assignmentNewCompanyInfoPreferences = this.getSharedPreferences("assignmentNewCompanyInfoPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Touching the background hides the soft keyboard; returning true consumes the touch so it
        // goes no further.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return true;
            }
        });

        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                GoBack();
            }
        });

        // close button
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                GoBack();
            }
        });

        // save button
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValid = validate();

                // Nothing is written or closed unless every check passes, so a failed save leaves
                // the form open with the user's edits intact.
                if(isValid) {
                    submitData();
                    hideKeyboard();
                    finish();
                }
            }
        });

        spSellerBranch = findViewById(R.id.sp_seller_branch);

        etCompanyName = findViewById(R.id.ed_company_name);
        etAssignedBy = findViewById(R.id.et_assigned_by);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etPhoneExt = findViewById(R.id.et_phone_ext);
        etEmail = findViewById(R.id.et_email);
        etDateOfLoss = findViewById(R.id.et_date_of_loss);

        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar newCalendar = Calendar.getInstance();
        // The loss date field takes no focus, so no keyboard opens for it and its text changes
        // only through the date picker.
        etDateOfLoss.setFocusable(false);
        etDateOfLoss.setClickable(false);

        // The picker opens on today's date. newDate keeps the current time of day and replaces
        // only year, month and day. The text is shown as yyyy-MM-dd, the same pattern submitData
        // parses back.
        lossDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etDateOfLoss.setText(dateFormatter.format(newDate.getTime()));

                Calendar newDateOffset = Utility.truncateToStartOfDay(newDate);
                lossDate = newDateOffset.getTimeInMillis();
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current moment stops a future loss date from being chosen.
        lossDatePicker.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
        etDateOfLoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lossDatePicker.show();
                hideKeyboard();
            }
        });

        // Company, contact name and email are display-only and come from saved values or the login
        // profile.
        etCompanyName.setEnabled(false);
        etAssignedBy.setEnabled(false);
        etEmail.setEnabled(false);

        // Missing keys fall back to empty strings or 0, so an absent login profile leaves blank
        // defaults and IDs of 0 in the branch request.
        loginPreferences = this.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        userFirstName = loginPreferences.getString("firstName", ""); // default value ""
        userLastName = loginPreferences.getString("lastName", ""); // default value ""
        userId = loginPreferences.getInt("userId", 0); // default value 0
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0); // default value 0
        userEmail = loginPreferences.getString("userEmail", "");
        userCompanyName = loginPreferences.getString("companyName", "");
        userPhone = loginPreferences.getString("userPhone", "");
        userPhoneExt = loginPreferences.getString("userPhoneExt", "");
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");

        if( assignmentNewPreferences != null) {
            SharedPreferences.Editor prefsEditAssignNew = assignmentNewPreferences.edit();
            prefsEditAssignNew.putInt("task", 0);
            prefsEditAssignNew.commit();
        }

        // Each field prefers the value saved by an earlier submitData and falls back to the
        // matching login value when the saved text is blank. For example, with no saved
        // contactName and login names "A" and "B", Assigned By reads "A B". If both names are
        // missing it becomes a single space.
        if( assignmentNewCompanyInfoPreferences != null) {
            if (assignmentNewCompanyInfoPreferences.getString("companyName", "") != null) {
                etCompanyName.setText(assignmentNewCompanyInfoPreferences.getString("companyName", ""));
                if(etCompanyName.getText().toString().trim().equals("")) {
                    etCompanyName.setText(userCompanyName);
                }
            }
            else {
                etCompanyName.setText(userCompanyName);
            }

            if (assignmentNewCompanyInfoPreferences.getString("contactName", "") != null) {
                etAssignedBy.setText(assignmentNewCompanyInfoPreferences.getString("contactName", ""));
                if(etAssignedBy.getText().toString().trim().equals("")) {
                    etAssignedBy.setText(userFirstName + " " + userLastName);
                }
            }
            else {
                etAssignedBy.setText(userFirstName + " " + userLastName);
            }

            if (assignmentNewCompanyInfoPreferences.getString("contactPhone", "") != null) {
                // The stored phone is in the form extractPhone produced and is passed through
                // formatPhone for display; if that gives blank text, the login phone is shown
                // without formatting.
                etPhoneNumber.setText(ValidationUtility.formatPhone(assignmentNewCompanyInfoPreferences.getString("contactPhone", "")));
                if(etPhoneNumber.getText().toString().trim().equals("")) {
                    etPhoneNumber.setText(userPhone);
                }
            }
            else {
                etPhoneNumber.setText(userPhone);
            }

            if (assignmentNewCompanyInfoPreferences.getString("contactPhoneExt", "") != null) {
                etPhoneExt.setText(assignmentNewCompanyInfoPreferences.getString("contactPhoneExt", ""));
                if(etPhoneExt.getText().toString().trim().equals("")) {
                    etPhoneExt.setText(userPhoneExt);
                }
            }
            else {
                etPhoneExt.setText(userPhoneExt);
            }

            if (assignmentNewCompanyInfoPreferences.getString("contactEmail", "") != null) {
                etEmail.setText(assignmentNewCompanyInfoPreferences.getString("contactEmail", ""));
                if(etEmail.getText().toString().trim().equals("")) {
                    etEmail.setText(userEmail);
                }
            }
            else {
                etEmail.setText(userEmail);
            }

            // A stored dateOfLoss of 0, including a missing key, counts as no date. The field
            // stays empty, so validate will ask for one.
            if (assignmentNewCompanyInfoPreferences.getLong("dateOfLoss", 0) != 0) {
                long lossDateLongValue = assignmentNewCompanyInfoPreferences.getLong("dateOfLoss", 0);
                Date lossDateDateValue = new Date(lossDateLongValue);
                etDateOfLoss.setText(dateFormatter.format(lossDateDateValue));
            }
            else {
                etDateOfLoss.setText("");
            }
        }

        // this will also populate Spinners
        performSellBranchSearch();
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view there is no
     * window token to use, so nothing is done.
     */
    private void hideKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Checks run in this order: branch, phone present, phone format, loss date. The first failure
     * shows one alert and returns false, so later problems surface only on the next save. For
     * example, with no branch and no phone, only the branch message appears.
     */
    private boolean validate() {
        String errMsg = "";
        // validate Seller Branch (position 0 is the empty item, -1 means nothing loaded)
        if(spSellerBranch.getSelectedItemPosition() <= 0) {
            errMsg = context.getString(R.string.assignment_new_error_missing_seller_branch);
            Utility.showGenericAlert(context, errMsg);
            return false;
        }

        if(etPhoneNumber.getText().toString().trim().length() == 0) {
            errMsg = context.getString(R.string.assignment_new_error_missing_phone_number);
            Utility.showGenericAlert(context, errMsg);
            return false;
        }

        if(!ValidationUtility.validatePhone(etPhoneNumber.getText().toString())) {
            errMsg = context.getString(R.string.assignment_new_error_invalid_phone_number);
            Utility.showGenericAlert(context, errMsg);
            return false;
        }

        if(etDateOfLoss.getText().toString().trim().length() == 0) {
            errMsg = context.getString(R.string.assignment_new_error_missing_loss_date);
            Utility.showGenericAlert(context, errMsg);
            return false;
        }

        return true;
    }

    /**
     * Writes every field to assignmentNewCompanyInfoPreferences in one commit. It relies on
     * validate having ensured the spinner position is at least 1 and that sellerBranchList was
     * loaded.
     */
    private void submitData()
    {
        if( assignmentNewCompanyInfoPreferences != null) {
            SharedPreferences.Editor prefsEditAssignNew = assignmentNewCompanyInfoPreferences.edit();
            prefsEditAssignNew.putString("companyName", etCompanyName.getText().toString());
            // Subtracting one maps a spinner row to sellerBranchList; for example, row 2 stores
            // the ID and code of element 1.
            prefsEditAssignNew.putInt("sellerBranchId", sellerBranchList.get(spSellerBranch.getSelectedItemPosition()-1).getSellerId());
            prefsEditAssignNew.putString("sellerBranchCode", sellerBranchList.get(spSellerBranch.getSelectedItemPosition()-1).getSellerCode());

            prefsEditAssignNew.putString("contactName", etAssignedBy.getText().toString());
            String phoneValue = ValidationUtility.extractPhone(etPhoneNumber.getText().toString());
            prefsEditAssignNew.putString("contactPhone", phoneValue);
            // max length of ext is 15
            String phoneExtValue = etPhoneExt.getText().toString();
            // A 20-character extension keeps only its first 15 characters; shorter ones are stored
            // unchanged.
            if(phoneExtValue != null && phoneExtValue.length() > 15) {
                phoneExtValue = phoneExtValue.substring(0, 15);
            }
            prefsEditAssignNew.putString("contactPhoneExt", phoneExtValue);

            prefsEditAssignNew.putString("contactEmail", etEmail.getText().toString());

            String dateOfLoss = etDateOfLoss.getText().toString().trim();
            // The yyyy-MM-dd text is parsed in the device's default time zone, giving the
            // milliseconds of local midnight. If parsing throws, dateOfLoss is not written and any
            // earlier stored value stays.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = sdf.parse(dateOfLoss);
                prefsEditAssignNew.putLong("dateOfLoss", d.getTime());
            }
            catch(Exception e) {
            }

            // commit writes synchronously, so the values are stored before the save handler calls
            // finish.
            prefsEditAssignNew.commit();
        }

    }

    /**
     * Closes without calling submitData, so unsaved edits are dropped and values from an earlier
     * save remain in the store.
     */
    private void GoBack() {
        SharedPreferences.Editor prefsEditAssignNew = assignmentNewPreferences.edit();
        prefsEditAssignNew.putInt("task", -1);
        prefsEditAssignNew.commit();

        finish();
    }

    @Override
    public void onBackPressed() {
        // The device back button leaves without saving, like Back and Close.
        hideKeyboard();
        GoBack();
    }

    /**
     * Shows or removes the branch progress overlay; GONE also frees the space it took in the
     * layout.
     */
    private void showProgressBarSellerBranch(boolean bVisible) {
        if(bVisible) {
            layoutProgressBarSellerBranch.setVisibility(View.VISIBLE);
        }
        else {
            layoutProgressBarSellerBranch.setVisibility(View.GONE);
        }
    }

    /**
     * Posts locale, token, user ID and parent seller ID as a JSON body and fills the branch
     * spinner from the reply. The overlay is hidden by finally in every outcome of the reply
     * handler and by the error listener. On a token refresh, finally hides it and the retry shows
     * it again.
     */
    private void performSellBranchSearch()
    {
        showProgressBarSellerBranch(true);

        String url = context.getString(R.string.mobility_service_url) + "/GetSellersByParentSeller";
        Map<String, String> params = new HashMap<>();
        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        params.put("PARENT_SELLER_ID", Integer.toString(visionParentSellerId));

        // Request a JSON object response
        JsonObjectRequest JsonRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Result handling
                        try {
                            SellerBranchResponseWrapper sellerBranchResponseWrapper =
                                    SellerBranchParser.getSellerBranches(response, context);

                            // With an invalid token a new one is requested. On success it replaces
                            // the token field and the loginPrefs value, and the search runs again.
                            // Any failure leads to the sign-in prompt. Each retry that still gets
                            // an invalid token requests another regeneration.
                            if (!sellerBranchResponseWrapper.getIs_token_valid()) {
                                // token invalidated,
                                Log.v("AsgnCompanyInfo", "Token Invalid");

                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback(){
                                    @Override
                                    public void onVolleySuccess(JSONObject result) {
                                        try {
                                            boolean bSuccess = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                            if(bSuccess) {
                                                token = result.getString("TOKEN");
                                                SharedPreferences.Editor editor = loginPreferences.edit();
                                                editor.putString("token", token);
                                                editor.commit();

                                                performSellBranchSearch();
                                            }
                                            else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception e) {
                                            Log.e("RegenerateToken", e.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }
                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (!sellerBranchResponseWrapper.getError_message().isEmpty()) {
                                // Server-side errors are shown after a prefix and leave the
                                // spinner and sellerBranchList unchanged.
                                String errMsg = context.getString(R.string.error_perform_activity_search) + " ";
                                errMsg += sellerBranchResponseWrapper.getError_message();
                                Utility.showGenericAlert(context, errMsg);
                            } else {
                                sellerBranchList = sellerBranchResponseWrapper.getSellerBranchResults();

                                // populate the Seller Branch spinner
                                int prevSellerBranchIndex = -1;
                                int savedSellerBranchId = -1;

                                if( assignmentNewCompanyInfoPreferences != null) {
                                    // retrieve saved Seller Branch ID
                                    savedSellerBranchId = assignmentNewCompanyInfoPreferences.getInt("sellerBranchId", -1);
                                }

                                // A null or empty list sets no adapter; if none was set before,
                                // the spinner reports position -1 and validate blocks saving.
                                if (sellerBranchList != null && sellerBranchList.size() > 0) {
                                    ArrayList<String> listSellerBranch = new ArrayList<>();
                                    listSellerBranch.add("");
                                    // The loop does not stop at a match, so if two branches share
                                    // the saved ID the later one is chosen. For example, a match
                                    // at element 2 selects row 3.
                                    for (int b = 0; b < sellerBranchList.size(); b++) {
                                        // check if Seller Branch ID matches the saved Seller Branch ID
                                        if (sellerBranchList.get(b).getSellerId() == savedSellerBranchId)
                                            prevSellerBranchIndex = b;
                                        listSellerBranch.add(sellerBranchList.get(b).getDescription());
                                    }

                                    ArrayAdapter<String> sellerBranchAdapter = new ArrayAdapter<>(context, R.layout.custom_spinner_item, listSellerBranch);
                                    spSellerBranch.setAdapter(sellerBranchAdapter);

                                    if (prevSellerBranchIndex >= 0 && sellerBranchList.size() > prevSellerBranchIndex) {
                                        spSellerBranch.setSelection(prevSellerBranchIndex + 1);    // +1 due to the first empty item
                                    }
                                }
                            }
                        }
                        catch(Exception e) {
                            // Parsing or display failures are only logged, and finally still hides
                            // the progress overlay.
                            Log.e("asgnSellerBranch", String.valueOf(e.getMessage()));
                        }
                        finally {
                            showProgressBarSellerBranch(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Connection failures show the Volley message after a generic prefix, and
                        // no retry is made.
                        Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                        showProgressBarSellerBranch(false);
                    }
                });

        // The request goes through the shared VolleyService queue under this screen's tag.
        VolleyService.getInstance(this.getApplicationContext()).addToRequestQueue(JsonRequest, "AssignmentNewCompanyInfo");

    }

    /**
     * Shows a borderless, title-less alert whose only button clears the login preferences, opens
     * SignUpActivity on a cleared task stack and finishes this screen. Dismissing the dialog any
     * other way runs none of those steps.
     */
    private void showRedirectToLogin(final Context context, String message)
    {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");

        dialog.show();

        TextView text = dialog.findViewById(R.id.message);
        ImageView btnOk = dialog.findViewById(R.id.ok);
        text.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtility.clearLoginSharedPreferences(context);
                Intent intent = new Intent(context, SignUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();  //call finish on current activity to also finish current activity in the stack
            }
        });
    }

}
