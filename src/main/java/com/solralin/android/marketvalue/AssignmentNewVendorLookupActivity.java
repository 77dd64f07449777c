/*
 * Lets the user look up a vendor by shop name or by phone number, pick one row from the results,
 * and store that vendor's details for the new-assignment screen. onCreate reads the session token,
 * locale and user id from loginPrefs and wires the buttons. Each lookup button checks its own
 * field, clears the other field and the current selection, sets the search fields, then calls
 * performVendorSearch, which posts them to the service and loads the results into the adapter.
 * Picking a row sets vendor through the adapter listener, and Save runs only after Validate
 * passes, copying the vendor into a separate preferences file before the screen closes. An invalid
 * token leads to one regeneration and a repeat of the same search, or to a dialog that sends the
 * user back to sign-up.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.adapters.VendorAdapter;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.VendorResult;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.utilities.ValidationUtility;
import com.solralin.android.marketvalue.webparser.VendorListParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.VendorResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssignmentNewVendorLookupActivity extends AppCompatActivity {
    private static final String TAG = "VendorLookup";

    /**
     * Set to this activity in onCreate so the anonymous listeners and Volley callbacks can use it
     * for alerts and string lookups.
     */
    Context context;
    LinearLayout layoutMain;
    LinearLayout layoutProgressBar;
    ImageView ivBack;
    EditText edShopNameLookup;
    TextView tvShopNameLookup;
    EditText edPhoneLookup;
    TextView tvPhoneLookup;

    VendorAdapter vendorAdapter;
    RecyclerView rvVendorList;
    LinearLayoutManager mLayoutManager;
    TextView tvClose;
    TextView tvSave;

    SharedPreferences loginPreferences;
    String locale;
    String token;
    int userId;
    int visionParentSellerId;
    /**
     * The vendor picked from the result list; null means nothing is selected. Each new search
     * resets it, and Validate refuses to save while it is null.
     */
    VendorResult vendor = null;

    SharedPreferences assignmentNewLocationLookupPreferences;

    /**
     * searchCriteria, phone, phoneArea and isPhoneSearch are the request fields. Each lookup
     * button sets all four, so the fields of the other kind of search go out as empty strings.
     */
    String searchCriteria;
    String phone;
    String phoneArea;
    boolean isPhoneSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_new_vendor_lookup);

        layoutMain = findViewById(R.id.layout_main);
        ivBack = findViewById(R.id.iv_back);

        // Session values saved at login; missing entries fall back to a null token, an empty
        // locale and zero ids. token is replaced later if the server reports it invalid.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        token = loginPreferences.getString("token", null);
        locale = loginPreferences.getString("locale", "");
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);

        context = this;

        // A touch on the background closes the keyboard, and returning true marks the event as
        // consumed by this listener.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });

        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);

        ivBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        });

        tvPhoneLookup = findViewById(R.id.btn_vendor_lookup_phone);
        tvShopNameLookup = findViewById(R.id.btn_vendor_lookup_shop);
        // These handlers read edPhoneLookup and edShopNameLookup, which are assigned further down
        // in onCreate; clicks arrive only after onCreate returns. The other field is cleared and
        // the selection dropped before the check, so both are reset even when the input is
        // rejected. At least two characters are needed after trimming: " a " is rejected, while
        // "ab" is sent.
        tvShopNameLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edPhoneLookup.setText("");
                vendor = null;
                if (edShopNameLookup.getText().toString().trim().length() < 2) {
                    Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_insufficient_characters));
                    return;
                }

                searchCriteria = edShopNameLookup.getText().toString().trim();
                isPhoneSearch = false;
                phone = "";
                phoneArea = "";

                hideKeyboard();

                performVendorSearch();
            }
        });
        tvPhoneLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edShopNameLookup.setText("");
                vendor = null;
                // The empty check applies only while the phone field is enabled; a disabled or
                // non-empty field goes on to validatePhone.
                if(edPhoneLookup.isEnabled() && edPhoneLookup.getText().toString().trim().length() == 0) {
                    Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_phone_number));
                    return;
                } else if(!ValidationUtility.validatePhone(edPhoneLookup.getText().toString().trim())) {
                    Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_phone_number));
                    return;
                }

                searchCriteria = "";
                isPhoneSearch = true;
                // first three digits are the area code, the rest is the number
                String phoneString = ValidationUtility.extractPhone(edPhoneLookup.getText().toString().trim());
                // Splits the digits returned by extractPhone. For 5551234567, phoneArea becomes
                // 555 and phone becomes 1234567.
                phone = phoneString.substring(3);
                phoneArea = phoneString.substring(0, 3);

                hideKeyboard();

                performVendorSearch();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save reads every field of vendor, so it runs only after Validate confirms that a
                // row was picked.
                if(Validate()) {
                    Save();
                    hideKeyboard();
                    finish();
                }
            }
        });

        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        edPhoneLookup = findViewById(R.id.ed_vendor_phone_lookup);
        edShopNameLookup = findViewById(R.id.ed_vendor_shop_name_lookup);

        rvVendorList = findViewById(R.id.rv_vendor_list);
        mLayoutManager = new LinearLayoutManager(this);
        rvVendorList.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty list and is filled by performVendorSearch.
        vendorAdapter = new VendorAdapter(this, new ArrayList<>());
        rvVendorList.setAdapter(vendorAdapter);
        vendorAdapter.setOnRecyclerViewItemListener(new VendorAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onEditItemClicked(VendorResult vendor, int newItemPosition, int positionToReset) {
                if(positionToReset >= 0)
                    vendorAdapter.notifyItemChanged(positionToReset);
                if(vendor != null)
                    AssignmentNewVendorLookupActivity.this.vendor = vendor;

            }
        });
    }

    private void hideKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(android.app.Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Posts the current search fields, with the stored locale, token and user id, as a JSON body.
     * Volley delivers the reply on the main thread. The progress bar is shown here and hidden on
     * either outcome: by the finally block after a reply, or by the error listener after a failed
     * request.
     */
    private void performVendorSearch() {
        showProgressBar(true);

        String url = context.getString(R.string.mobility_service_url) + "/GetVendorsBySearchCriteria";

        Map<String, String> params = new HashMap<>();
        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        params.put("VENDOR_TYPE", "All");
        params.put("SEARCH_CRITERIA", searchCriteria);
        params.put("PHONE_AREA_CODE", phoneArea);
        params.put("PHONE_NUMBER", phone);
        // Sent as the string "true" or "false".
        params.put("IS_PHONE_SEARCH", String.valueOf(isPhoneSearch));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            VendorResponseWrapper vendorResponseWrapper = VendorListParser.getVendorResponse(response);
                            // When the server rejects the token, a new one is requested. On
                            // success it is saved with commit, and the same search runs again with
                            // the fields already set, so the user does not click again. The
                            // finally block below hides the progress bar while regeneration is
                            // pending, and the repeated search shows it again.
                            if(!vendorResponseWrapper.getIs_token_valid()) {
                                Log.v("vendorSearch", "Token Invalid");
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject result) {
                                        try {
                                            boolean loginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                            if (loginSuccessful) {
                                                token = result.getString("TOKEN");
                                                SharedPreferences.Editor editor = loginPreferences.edit();
                                                editor.putString("token", token);
                                                editor.commit();
                                                performVendorSearch();
                                            } else {
                                                // A refused login, an unreadable reply or a failed
                                                // regeneration request all end the session through
                                                // showRedirectToLogin.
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
                            } else {
                                // A non-empty server error message is shown instead of results,
                                // and the list keeps its current contents.
                                if (!vendorResponseWrapper.getError_message().isEmpty()) {
                                    Utility.showGenericAlert(context, context.getString(R.string.error_perform_activity_search) + " " + vendorResponseWrapper.getError_message());
                                } else {
                                    // This branch is the only one that changes the list.
                                    vendorAdapter.addAll(vendorResponseWrapper.getVendorResults(), true);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or handling the reply is shown as a
                            // parser error. The progress bar is still hidden by the finally block.
                            Log.e("vendorsearch", String.valueOf(e.getMessage()));
                            Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + e.getMessage());
                        } finally {
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                showProgressBar(false);
            }
        });

        // Access the RequestQueue through your singleton class.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "VendorLookup");
    }

    private void showProgressBar(boolean show) {
        layoutProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a one-button alert. Tapping OK clears the stored login through PrefUtility, opens
     * SignUpActivity with CLEAR_TOP and NEW_TASK, and closes this screen. The context parameter
     * hides the field of the same name.
     */
    private void showRedirectToLogin(Context context, String message){
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested before setContentView, as Dialog requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");
        dialog.show();
        // The message and OK views exist only once the popup layout is set, so they are looked up
        // after setContentView.
        TextView messageTextView = dialog.findViewById(R.id.message);
        ImageView okImageView = dialog.findViewById(R.id.ok);
        messageTextView.setText(message);

        okImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtility.clearLoginSharedPreferences(context);
                Intent intent = new Intent(context,  SignUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                AssignmentNewVendorLookupActivity.this.startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Returns true only when a vendor is selected; otherwise it shows an alert and returns false.
     */
    private boolean Validate() {
        boolean valid = false;

        if(vendor == null) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_vendor_not_selected));
        } else {
            valid = true;
        }

        return valid;
    }

    private void Save() {
        // Writes to its own preferences file, separate from loginPrefs. commit writes
        // synchronously, so the values are stored before finish runs.
        assignmentNewLocationLookupPreferences = getSharedPreferences("assignmentNewLocationLookupPreferences", MODE_PRIVATE);
        if(assignmentNewLocationLookupPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewLocationLookupPreferences.edit();
            editor.putString("lookup_company_name", vendor.getCompanyName());
            // The area code and number are joined with no separator, and the two street lines with
            // one space. For example, 555 and 1234567 become 5551234567.
            editor.putString("lookup_phone_number", vendor.getPhoneAreaCode() + vendor.getPhoneNumber());
            editor.putString("lookup_phone_ext", vendor.getPhoneExtension());
            editor.putString("lookup_email", vendor.getEmailAddress());
            editor.putString("lookup_address", vendor.getAddressStreetOne() + " " + vendor.getAddressStreetTwo());
            editor.putString("lookup_city", vendor.getCity());
            editor.putInt("lookup_province_id", vendor.getProvinceId());
            // The lookup_province_code key receives the province description.
            editor.putString("lookup_province_code", vendor.getProvinceDescription());
            editor.putString("lookup_postal_code", vendor.getPostalCode());
            editor.putString("lookup_contact_name", vendor.getDriverName());
            editor.putInt("lookup_vendor_id", vendor.getVendorId());
            editor.commit();
        }
    }
}
