/*
 * Collects a vehicle assignment across seven sections, each edited on its own screen, then posts
 * it to the mobility service or keeps it as a local draft. Opening any section except images
 * copies its fields from assignmentNewWrapper into that section's preferences file. onResume reads
 * the "task" number and copies only that section back, then relabels its button. Validate and
 * isAtLeastOneTaskCompleted read the button labels, not the wrapper. Images are up to ten slot
 * files in the Images_Path directory, prefixed 0 while in use and by a timestamp id once saved as
 * a draft. SubmitAssignment posts JSON through Volley and re-posts after regenerating an invalid
 * token.
 */
package com.solralin.android.marketvalue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.database.Database;
import com.solralin.android.marketvalue.database.entities.AssignmentNewDbEntity;
import com.solralin.android.marketvalue.utilities.ImageUtility;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.AssignmentNewParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.AssignmentNewResponseWrapper;
import com.solralin.android.marketvalue.wrappers.AssignmentNewWrapper;
import com.solralin.android.marketvalue.wrappers.ImageWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AssignmentNewActivity extends AppCompatActivity {
    /**
     * Tag attached to the submission request when it is added to the Volley queue in
     * SubmitAssignment.
     */
    private static final String TAG = "AssignmentNewInfo";
    /**
     * Read from loginPrefs in onCreate, defaulting to 0 when absent. It is sent as both USER_ID
     * and EXTERNAL_USER_ID, stored as the owner of a saved draft, and passed with the draft id
     * when a draft is loaded.
     */
    int userId;
    /**
     * Login value sent as VISION_SELLER_ID in the request body and stamped on the wrapper by
     * Submit.
     */
    int visionParentSellerId;
    /**
     * Session token sent with every submission. After a successful regeneration it is replaced in
     * memory and in loginPrefs, so the re-post built by SubmitAssignment carries the new value.
     */
    String token;
    String locale;
    String userEmail;
    TextView tvClose;
    TextView tvSave;
    /**
     * Each section button's text doubles as its status. The Refresh methods set it to
     * label_complete or label_incomplete, and Validate and isAtLeastOneTaskCompleted compare the
     * text against the label_complete string. The green or blue background is only visual.
     */
    TextView tvCompanyContactInfo;
    TextView tvVehicleInformation;
    TextView tvVehicleCondition;
    TextView tvVehicleLocation;
    TextView tvCharges;
    TextView tvSpecialInstructions;
    TextView tvImages;
    ImageView ivBack;
    /**
     * Overlay made visible while a submission is in flight and hidden again by every response
     * path.
     */
    LinearLayout layoutProgressBar;
    /**
     * Set to this activity in onCreate. The anonymous listeners and Volley callbacks use it to
     * look up strings and show alerts after onCreate has returned.
     */
    Context context;
    /**
     * Holds the bottom dialog built by the most recent AskForDraft call, so that either choice
     * inside it can dismiss it. It is null if showCustomDialog failed.
     */
    Dialog askForDraftDialog;
    /**
     * In-memory assignment that every path shares: section listeners write from it, onResume
     * writes into it, SubmitAssignment and SaveDraft read it. It is replaced with a blank instance
     * after a successful submission and when a draft is loaded.
     */
    AssignmentNewWrapper assignmentNewWrapper;

    // Preferences
    SharedPreferences loginPreferences;
    /**
     * In this file it carries only the "task" number. onCreate resets it to -1, and onResume reads
     * it to decide which section to copy back.
     */
    SharedPreferences assignmentNewPreferences;
    /**
     * These six section files carry values in both directions between this screen and the section
     * screens. ClearPreferences empties all of them after a successful submission.
     */
    SharedPreferences assignmentNewCompanyInfoPreferences;
    SharedPreferences assignmentNewVehicleInfoPreferences;
    SharedPreferences assignmentNewVehicleConditionPreferences;
    SharedPreferences assignmentNewVehicleLocationPreferences;
    SharedPreferences assignmentNewChargesPreferences;
    SharedPreferences assignmentNewSpecialInstructionsPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_new);

        // All section files are opened before any listener can fire. ClearPreferences later clears
        // these same instances.
        assignmentNewPreferences = getSharedPreferences("assignmentNewPreferences", MODE_PRIVATE);
        assignmentNewCompanyInfoPreferences = getSharedPreferences("assignmentNewCompanyInfoPreferences", MODE_PRIVATE);
        assignmentNewVehicleInfoPreferences = getSharedPreferences("assignmentNewVehicleInfoPreferences", MODE_PRIVATE);
        assignmentNewVehicleConditionPreferences = getSharedPreferences("assignmentNewVehicleConditionPreferences", MODE_PRIVATE);
        assignmentNewVehicleLocationPreferences = getSharedPreferences("assignmentNewVehicleLocationPreferences", MODE_PRIVATE);
        assignmentNewChargesPreferences = getSharedPreferences("assignmentNewChargesPreferences", MODE_PRIVATE);
        assignmentNewSpecialInstructionsPreferences = getSharedPreferences("assignmentNewSpecialInstructionsPreferences", MODE_PRIVATE);

        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        context = this;
        // Deletes leftover working slot files, so a new assignment starts with no images. It runs
        // before LoadDraftAssignment, which then refills the same slots from a draft's copies.
        ClearImages();

        // Retrieve login data.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Missing login values fall back to 0 or an empty string. They are sent as they are, with
        // no check here.
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");
        userEmail = loginPreferences.getString("userEmail", "");

        // Clear current -1
        if (assignmentNewPreferences != null) {
            // Writing -1 means the onResume that follows onCreate matches no section and copies
            // nothing back. commit writes synchronously, so the value is stored before onResume
            // reads it.
            SharedPreferences.Editor assignmentNewEditor = assignmentNewPreferences.edit();
            assignmentNewEditor.putInt("task", -1);
            assignmentNewEditor.commit();
        }

        // Assign controls
        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        tvCompanyContactInfo = findViewById(R.id.btn_company_contact_info);
        tvVehicleInformation = findViewById(R.id.btn_vehicle_info);
        tvVehicleCondition = findViewById(R.id.btn_vehicle_condition);
        tvVehicleLocation = findViewById(R.id.btn_vehicle_location);
        tvCharges = findViewById(R.id.btn_charges);
        tvSpecialInstructions = findViewById(R.id.btn_special_instructions);
        tvImages = findViewById(R.id.btn_images);
        ivBack = findViewById(R.id.iv_back_new_assignment);

        // Set Listeners
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If any section label reads complete, the user is asked whether to keep a draft.
                // Otherwise the screen closes and the partial data is dropped. The close button
                // uses the same rule.
                if (isAtLeastOneTaskCompleted()) {
                    AskForDraft(view);
                } else {
                    finish();
                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAtLeastOneTaskCompleted()) {
                    AskForDraft(view);
                } else {
                    finish();
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validate looks only at the labels, so a section counts as done only after its
                // Refresh method has run, either on return from its screen or after a draft loads.
                if (Validate()) {
                    Submit();
                } else {
                    //Show message
                    Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_assignment_not_full));
                }
            }
        });

        tvCompanyContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewCompanyInfoActivity.class);

                // Pushes the wrapper's current values so the section screen opens prefilled.
                // commit is synchronous, so the values are stored before startActivity launches
                // the screen that reads them.
                SharedPreferences.Editor editor = assignmentNewCompanyInfoPreferences.edit();
                editor.putString("companyName", assignmentNewWrapper.getCompanyName());
                editor.putLong("dateOfLoss", assignmentNewWrapper.getDateOfLoss());
                editor.putInt("sellerBranchId", assignmentNewWrapper.getSellerBranchId());
                editor.putString("contactName", assignmentNewWrapper.getContactName());
                editor.putString("contactPhone", assignmentNewWrapper.getContactPhone());
                editor.putString("contactPhoneExt", assignmentNewWrapper.getContactPhoneExt());
                editor.putString("contactEmail", assignmentNewWrapper.getContactEmail());
                editor.commit();

                startActivity(intent);
            }
        });

        tvVehicleInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewVehicleInfoActivity.class);
                // Same hand-off for vehicle data. The keys written here must match the ones
                // onResume reads back under task 1, or edits would be lost on return.
                SharedPreferences.Editor editor = assignmentNewVehicleInfoPreferences.edit();
                editor.putString("vin", assignmentNewWrapper.getVin());
                editor.putInt("year", assignmentNewWrapper.getYear());
                editor.putString("make", assignmentNewWrapper.getMake());
                editor.putString("model", assignmentNewWrapper.getModel());
                editor.putBoolean("unit_has_no_vin", assignmentNewWrapper.getUnitHasNoVin());
                editor.putString("license_plate", assignmentNewWrapper.getLicensePlate());
                editor.putBoolean("license_plate_removed", assignmentNewWrapper.getLicensePlateRemoved());
                editor.putInt("color_id", assignmentNewWrapper.getColorId());
                editor.putInt("odometer", assignmentNewWrapper.getOdometer());
                editor.putString("odometer_unit", assignmentNewWrapper.getOdometerUnits());
                editor.putString("claim_number", assignmentNewWrapper.getClaimNumber());
                editor.putString("policy_number", assignmentNewWrapper.getPolicyNumber());
                editor.putBoolean("ontario", assignmentNewWrapper.isVehicleRegisteredInOntario());
                editor.putInt("previous_use_id", assignmentNewWrapper.getPreviousUseId());
                editor.commit();
                startActivity(intent);
            }
        });

        tvVehicleCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewVehicleConditionActivity.class);
                // Hands every damage flag, the keys flag and the notes to the condition screen.
                // onResume reads them back under task 2 using the same key names.
                SharedPreferences.Editor editor = assignmentNewVehicleConditionPreferences.edit();
                editor.putBoolean("damage_code_front", assignmentNewWrapper.isDamageCodeFront());
                editor.putBoolean("damage_code_rear", assignmentNewWrapper.isDamageCodeRear());
                editor.putBoolean("damage_code_left_side", assignmentNewWrapper.isDamageCodeLeftSide());
                editor.putBoolean("damage_code_right_side", assignmentNewWrapper.isDamageCodeRightSide());
                editor.putBoolean("damage_code_roll_over", assignmentNewWrapper.isDamageCodeRollOver());
                editor.putBoolean("damage_code_airbags_deployed", assignmentNewWrapper.isDamageCodeAirbagsDeployed());
                editor.putBoolean("damage_code_hail", assignmentNewWrapper.isDamageCodeHail());
                editor.putBoolean("damage_code_total_burn", assignmentNewWrapper.isDamageCodeTotalBurn());
                editor.putBoolean("damage_code_engine_fire", assignmentNewWrapper.isDamageCodeEngineFire());
                editor.putBoolean("damage_code_interior_fire", assignmentNewWrapper.isDamageCodeInteriorFire());
                editor.putBoolean("damage_code_vandalized", assignmentNewWrapper.isDamageCodeVandalized());
                editor.putBoolean("damage_code_theft", assignmentNewWrapper.isDamageCodeTheft());
                editor.putBoolean("damage_code_water", assignmentNewWrapper.isDamageCodeWater());
                editor.putBoolean("damage_code_none", assignmentNewWrapper.isDamageCodeNone());
                editor.putBoolean("damage_code_bio_hazard", assignmentNewWrapper.isDamageCodeBioHazard());
                editor.putBoolean("keys_available", assignmentNewWrapper.isAreKeysAvailable());
                editor.putString("damage_notes", assignmentNewWrapper.getDamageNotes());
                editor.commit();
                startActivity(intent);
            }
        });

        tvVehicleLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewVehicleLocationActivity.class);
                // Location fields for both pickup kinds share one file. Which of them are sent
                // later depends on pickup_location_id in SubmitAssignment.
                SharedPreferences.Editor editor = assignmentNewVehicleLocationPreferences.edit();
                editor.putInt("pickup_location_id", assignmentNewWrapper.getPickupLocationId());
                editor.putString("location_company_name", assignmentNewWrapper.getLocationCompanyName());
                editor.putString("location_cell_phone_number", assignmentNewWrapper.getLocationCellPhoneNumber());
                editor.putString("location_phone_number", assignmentNewWrapper.getLocationPhoneNumber());
                editor.putString("location_phone_ext", assignmentNewWrapper.getLocationPhoneNumberExt());
                editor.putString("location_email", assignmentNewWrapper.getLocationEmail());
                editor.putString("location_address", assignmentNewWrapper.getLocationAddress());
                editor.putString("location_city", assignmentNewWrapper.getLocationCity());
                editor.putInt("location_province_id", assignmentNewWrapper.getLocationProvinceId());
                editor.putString("location_province_code", assignmentNewWrapper.getLocationProvinceCode());
                editor.putString("location_postal_code", assignmentNewWrapper.getLocationPostalCode());
                editor.putString("location_contact_name", assignmentNewWrapper.getLocationContactName());
                editor.putBoolean("location_is_workplace", assignmentNewWrapper.isLocationIsWorkplace());
                editor.putString("location_yard_shop_name", assignmentNewWrapper.getLocationYardShopName());
                editor.putInt("location_vendor_id", assignmentNewWrapper.getLocationVendorId());
                editor.commit();
                startActivity(intent);
            }
        });

        tvCharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewChargesActivity.class);
                // Payouts travel as floats. RefreshChargesStatus treats a value of 0 or below as
                // no payout entered.
                SharedPreferences.Editor editor = assignmentNewChargesPreferences.edit();
                editor.putBoolean("is_eta", assignmentNewWrapper.isETA());
                editor.putBoolean("no_charges_owing", assignmentNewWrapper.isNoChargesAreOwing());
                editor.putBoolean("charges_unknown", assignmentNewWrapper.isChargesUnknown());
                editor.putFloat("payout_storage", assignmentNewWrapper.getPayoutStorage());
                editor.putFloat("payout_towing", assignmentNewWrapper.getPayoutTowing());
                editor.putFloat("payout_other", assignmentNewWrapper.getPayoutOther());
                editor.putString("charge_notes", assignmentNewWrapper.getChargesNotes());
                editor.commit();
                startActivity(intent);
            }
        });

        tvSpecialInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewSpecialInstructionsActivity.class);

                // Passes the raw comment fields and flags. The combined text is built only in
                // Submit, so a draft keeps them separate.
                SharedPreferences.Editor editor = assignmentNewSpecialInstructionsPreferences.edit();
                editor.putBoolean("sell_from_current_location", assignmentNewWrapper.getSellFromCurrentLocation());
                editor.putBoolean("move_to_auction", assignmentNewWrapper.getMoveToAuction());
                editor.putString("assignor_comments", assignmentNewWrapper.getAssignorComments());
                editor.putString("additional_comments", assignmentNewWrapper.getAdditionalComments());
                editor.commit();
                startActivity(intent);
            }
        });

        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Images do not go through preferences. This screen learns their state by counting
                // slot files in onResume when task is 6.
                Intent intent = new Intent(AssignmentNewActivity.this, AssignmentNewImagesActivity.class);
                startActivity(intent);
            }
        });

        // Load Draft
        assignmentNewWrapper = new AssignmentNewWrapper();

        // A blank wrapper is created first, then replaced if a draftId extra is present. draftId
        // is read as a double, and 0 means no draft. Any exception from reading the extra or
        // loading the draft is caught, and the screen carries on with whatever the wrapper holds.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get("draftId") != null) {
                try {
                    double draftId = extras.getDouble("draftId");
                    if (draftId != 0) {
                        LoadDraftAssignment(draftId);
                    }
                } catch (Exception ex) {
                    ex.toString();
                }
            }
        }

        // Reset the list reload flags.
        SharedPreferences helperPreferences = getSharedPreferences("assignmentListPreferences", MODE_PRIVATE);
        // Both list flags start false each time this screen opens. Only SaveDraft (reloadDraft) or
        // a successful submission (reloadQuickSearch) sets one back to true.
        SharedPreferences.Editor editor = helperPreferences.edit();
        editor.putBoolean("reloadDraft", false);
        editor.putBoolean("reloadQuickSearch", false);
        editor.commit();
    }

    // Read back the data of the task just edited and refresh its section status
    @Override
    public void onResume() {
        super.onResume();
        // Only the section named by task is copied back, so fields of the other sections already
        // in the wrapper stay as they are. Keys that are absent give null, 0, 0f or false.
        assignmentNewPreferences = getSharedPreferences("assignmentNewPreferences", MODE_PRIVATE);
        if (assignmentNewPreferences != null) {
            // 0 through 6 select a section, and -1 or any other value selects none. task is not
            // reset after reading, so a later resume, for example after the draft dialog or
            // returning from the background, copies the same section again.
            int task = assignmentNewPreferences.getInt("task", -1);

            // 0 - Company Info
            if (task == 0) {
                assignmentNewCompanyInfoPreferences = getSharedPreferences("assignmentNewCompanyInfoPreferences", MODE_PRIVATE);
                // Company section read-back. sellerBranchCode is read here even though the company
                // listener does not write it, so it comes only from what the section screen
                // stored.
                assignmentNewWrapper.setCompanyName(assignmentNewCompanyInfoPreferences.getString("companyName", null));
                assignmentNewWrapper.setSellerBranchId(assignmentNewCompanyInfoPreferences.getInt("sellerBranchId", 0));
                assignmentNewWrapper.setSellerCode(assignmentNewCompanyInfoPreferences.getString("sellerBranchCode", null));
                assignmentNewWrapper.setContactName(assignmentNewCompanyInfoPreferences.getString("contactName", null));
                assignmentNewWrapper.setContactPhone(assignmentNewCompanyInfoPreferences.getString("contactPhone", null));
                assignmentNewWrapper.setContactPhoneExt(assignmentNewCompanyInfoPreferences.getString("contactPhoneExt", null));
                assignmentNewWrapper.setContactEmail(assignmentNewCompanyInfoPreferences.getString("contactEmail", null));
                // Date of loss is held as a long, with 0 when missing. RefreshCompanyInfoStatus
                // requires it to be above 0.
                assignmentNewWrapper.setDateOfLoss(assignmentNewCompanyInfoPreferences.getLong("dateOfLoss", 0L));
                RefreshCompanyInfoStatus();
            }

            // 1 - Vehicle Information
            if (task == 1) {
                assignmentNewVehicleInfoPreferences = getSharedPreferences("assignmentNewVehicleInfoPreferences", MODE_PRIVATE);
                // Vehicle section read-back. color_code and previous_use_code are read here as
                // well, so the codes sent later are whatever the section screen stored alongside
                // the ids.
                assignmentNewWrapper.setVin(assignmentNewVehicleInfoPreferences.getString("vin", null));
                assignmentNewWrapper.setYear(assignmentNewVehicleInfoPreferences.getInt("year", 0));
                assignmentNewWrapper.setMake(assignmentNewVehicleInfoPreferences.getString("make", null));
                assignmentNewWrapper.setModel(assignmentNewVehicleInfoPreferences.getString("model", null));
                assignmentNewWrapper.setUnitHasNoVin(assignmentNewVehicleInfoPreferences.getBoolean("unit_has_no_vin", false));
                assignmentNewWrapper.setLicensePlate(assignmentNewVehicleInfoPreferences.getString("license_plate", null));
                assignmentNewWrapper.setLicensePlateRemoved(assignmentNewVehicleInfoPreferences.getBoolean("license_plate_removed", false));
                assignmentNewWrapper.setColorId(assignmentNewVehicleInfoPreferences.getInt("color_id", 0));
                assignmentNewWrapper.setColorCode(assignmentNewVehicleInfoPreferences.getString("color_code", null));
                assignmentNewWrapper.setOdometer(assignmentNewVehicleInfoPreferences.getInt("odometer", 0));
                assignmentNewWrapper.setOdometerUnits(assignmentNewVehicleInfoPreferences.getString("odometer_unit", null));
                assignmentNewWrapper.setClaimNumber(assignmentNewVehicleInfoPreferences.getString("claim_number", null));
                assignmentNewWrapper.setPolicyNumber(assignmentNewVehicleInfoPreferences.getString("policy_number", null));
                assignmentNewWrapper.setVehicleRegisteredInOntario(assignmentNewVehicleInfoPreferences.getBoolean("ontario", false));
                assignmentNewWrapper.setPreviousUseId(assignmentNewVehicleInfoPreferences.getInt("previous_use_id", 0));
                assignmentNewWrapper.setPreviousUseCode(assignmentNewVehicleInfoPreferences.getString("previous_use_code", null));
                RefreshVehicleInfoStatus();
            }

            // 2 - Vehicle Condition
            if (task == 2) {
                assignmentNewVehicleConditionPreferences = getSharedPreferences("assignmentNewVehicleConditionPreferences", MODE_PRIVATE);
                // Condition read-back. Each of the fifteen damage flags defaults to false, so a
                // missing key leaves that code unselected.
                assignmentNewWrapper.setDamageCodeFront(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_front", false));
                assignmentNewWrapper.setDamageCodeRear(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_rear", false));
                assignmentNewWrapper.setDamageCodeLeftSide(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_left_side", false));
                assignmentNewWrapper.setDamageCodeRightSide(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_right_side", false));
                assignmentNewWrapper.setDamageCodeRollOver(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_roll_over", false));
                assignmentNewWrapper.setDamageCodeAirbagsDeployed(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_airbags_deployed", false));
                assignmentNewWrapper.setDamageCodeHail(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_hail", false));
                assignmentNewWrapper.setDamageCodeTotalBurn(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_total_burn", false));
                assignmentNewWrapper.setDamageCodeEngineFire(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_engine_fire", false));
                assignmentNewWrapper.setDamageCodeInteriorFire(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_interior_fire", false));
                assignmentNewWrapper.setDamageCodeVandalized(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_vandalized", false));
                assignmentNewWrapper.setDamageCodeTheft(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_theft", false));
                assignmentNewWrapper.setDamageCodeWater(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_water", false));
                assignmentNewWrapper.setDamageCodeNone(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_none", false));
                assignmentNewWrapper.setDamageCodeBioHazard(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_bio_hazard", false));
                assignmentNewWrapper.setAreKeysAvailable(assignmentNewVehicleConditionPreferences.getBoolean("keys_available", false));
                assignmentNewWrapper.setDamageNotes(assignmentNewVehicleConditionPreferences.getString("damage_notes", null));
                RefreshVehicleConditionStatus();
            }

            // 3 - Vehicle Location
            if (task == 3) {
                assignmentNewVehicleLocationPreferences = getSharedPreferences("assignmentNewVehicleLocationPreferences", MODE_PRIVATE);
                // Location read-back for both pickup kinds. A pickup id of 0 means none was
                // chosen, which keeps the section incomplete unless a vendor id above 0 was
                // stored.
                assignmentNewWrapper.setPickupLocationId(assignmentNewVehicleLocationPreferences.getInt("pickup_location_id", 0));
                assignmentNewWrapper.setLocationCompanyName(assignmentNewVehicleLocationPreferences.getString("location_company_name", null));
                assignmentNewWrapper.setLocationCellPhoneNumber(assignmentNewVehicleLocationPreferences.getString("location_cell_phone_number", null));
                assignmentNewWrapper.setLocationPhoneNumber(assignmentNewVehicleLocationPreferences.getString("location_phone_number", null));
                assignmentNewWrapper.setLocationPhoneNumberExt(assignmentNewVehicleLocationPreferences.getString("location_phone_ext", null));
                assignmentNewWrapper.setLocationEmail(assignmentNewVehicleLocationPreferences.getString("location_email", null));
                assignmentNewWrapper.setLocationAddress(assignmentNewVehicleLocationPreferences.getString("location_address", null));
                assignmentNewWrapper.setLocationCity(assignmentNewVehicleLocationPreferences.getString("location_city", null));
                assignmentNewWrapper.setLocationProvinceId(assignmentNewVehicleLocationPreferences.getInt("location_province_id", 0));
                assignmentNewWrapper.setLocationProvinceCode(assignmentNewVehicleLocationPreferences.getString("location_province_code", null));
                assignmentNewWrapper.setLocationPostalCode(assignmentNewVehicleLocationPreferences.getString("location_postal_code", null));
                assignmentNewWrapper.setLocationContactName(assignmentNewVehicleLocationPreferences.getString("location_contact_name", null));
                assignmentNewWrapper.setLocationIsWorkplace(assignmentNewVehicleLocationPreferences.getBoolean("location_is_workplace", false));
                assignmentNewWrapper.setLocationYardShopName(assignmentNewVehicleLocationPreferences.getString("location_yard_shop_name", null));
                assignmentNewWrapper.setLocationVendorId(assignmentNewVehicleLocationPreferences.getInt("location_vendor_id", 0));
                RefreshVehicleLocationStatus();
            }

            // 4 - Charges
            if (task == 4) {
                assignmentNewChargesPreferences = getSharedPreferences("assignmentNewChargesPreferences", MODE_PRIVATE);
                // Charges read-back. Payouts default to 0f, which counts as no payout in
                // RefreshChargesStatus.
                assignmentNewWrapper.setETA(assignmentNewChargesPreferences.getBoolean("is_eta", false));
                assignmentNewWrapper.setNoChargesAreOwing(assignmentNewChargesPreferences.getBoolean("no_charges_owing", false));
                assignmentNewWrapper.setChargesUnknown(assignmentNewChargesPreferences.getBoolean("charges_unknown", false));
                assignmentNewWrapper.setPayoutStorage(assignmentNewChargesPreferences.getFloat("payout_storage", 0f));
                assignmentNewWrapper.setPayoutTowing(assignmentNewChargesPreferences.getFloat("payout_towing", 0f));
                assignmentNewWrapper.setPayoutOther(assignmentNewChargesPreferences.getFloat("payout_other", 0f));
                assignmentNewWrapper.setChargesNotes(assignmentNewChargesPreferences.getString("charge_notes", null));
                RefreshChargesStatus();
            }

            // 5 - Special Instructions
            if (task == 5) {
                assignmentNewSpecialInstructionsPreferences = getSharedPreferences("assignmentNewSpecialInstructionsPreferences", MODE_PRIVATE);
                // Special-instruction values are copied back, and the section is then marked
                // complete whatever they contain.
                assignmentNewWrapper.setSellFromCurrentLocation(assignmentNewSpecialInstructionsPreferences.getBoolean("sell_from_current_location", false));
                assignmentNewWrapper.setMoveToAuction(assignmentNewSpecialInstructionsPreferences.getBoolean("move_to_auction", false));
                assignmentNewWrapper.setAssignorComments(assignmentNewSpecialInstructionsPreferences.getString("assignor_comments", null));
                assignmentNewWrapper.setAdditionalComments(assignmentNewSpecialInstructionsPreferences.getString("additional_comments", null));
                RefreshSpecialInstructionsStatus();
            }

           // 6 - Images
            if (task == 6) {
                // No wrapper fields exist for images. The status comes from counting slot files on
                // disk.
                RefreshImageStatus();
            }
        }
    }

    // Section Status
    private void RefreshCompanyInfoStatus() {
        // Company section rule: company name, contact name, phone and email must each be non-null
        // and not blank after trimming, and branch id and date of loss must both be above 0. For
        // example, a phone of "   " trims to "" and leaves the section incomplete. The phone
        // extension is not checked.
        if (assignmentNewWrapper.getCompanyName() != null && !assignmentNewWrapper.getCompanyName().trim().equals("") &&
           assignmentNewWrapper.getSellerBranchId() > 0 &&
           assignmentNewWrapper.getContactName() != null && !assignmentNewWrapper.getContactName().trim().equals("") &&
           assignmentNewWrapper.getContactPhone() != null && !assignmentNewWrapper.getContactPhone().trim().equals("") &&
           assignmentNewWrapper.getContactEmail() != null && !assignmentNewWrapper.getContactEmail().trim().equals("") &&
           assignmentNewWrapper.getDateOfLoss() > 0) {
            // The label text set here, not the colour, is what Validate and
            // isAtLeastOneTaskCompleted compare.
            tvCompanyContactInfo.setBackgroundColor(getResources().getColor(R.color.green));
            tvCompanyContactInfo.setText(R.string.label_complete);
        } else {
            tvCompanyContactInfo.setBackgroundColor(getResources().getColor(R.color.blue_color));
            tvCompanyContactInfo.setText(R.string.label_incomplete);
        }
    }

    /**
     * VIN rule: either the no-VIN flag is set, or a VIN that is not blank is given with the flag
     * clear. Then year and colour id must be above 0, and make and model must not be blank. So
     * flag true with a null VIN passes, but a blank VIN with the flag false fails. Plate,
     * odometer, claim and policy numbers do not affect the label.
     */
    private void RefreshVehicleInfoStatus() {

        if (((assignmentNewWrapper.getVin() != null && !assignmentNewWrapper.getVin().trim().equals("") &&
        (!assignmentNewWrapper.getUnitHasNoVin())) || (assignmentNewWrapper.getUnitHasNoVin())) &&
        assignmentNewWrapper.getYear() > 0 &&
        assignmentNewWrapper.getMake() != null && !assignmentNewWrapper.getMake().trim().equals("") &&
        assignmentNewWrapper.getModel() != null && !assignmentNewWrapper.getModel().trim().equals("") &&
        assignmentNewWrapper.getColorId() > 0) {
            tvVehicleInformation.setBackgroundColor(getResources().getColor(R.color.green));
            tvVehicleInformation.setText(R.string.label_complete);
        } else {
            tvVehicleInformation.setBackgroundColor(getResources().getColor(R.color.blue_color));
            tvVehicleInformation.setText(R.string.label_incomplete);
        }
    }

    // Complete as soon as any damage code is selected
    private void RefreshVehicleConditionStatus(){
        // All fifteen damage flags are checked, including the none code. The keys flag and damage
        // notes play no part.
        if (assignmentNewWrapper.isDamageCodeFront() || assignmentNewWrapper.isDamageCodeRear() ||
        assignmentNewWrapper.isDamageCodeLeftSide() || assignmentNewWrapper.isDamageCodeRightSide() ||
        assignmentNewWrapper.isDamageCodeRollOver() || assignmentNewWrapper.isDamageCodeAirbagsDeployed() ||
        assignmentNewWrapper.isDamageCodeHail() || assignmentNewWrapper.isDamageCodeTotalBurn() ||
        assignmentNewWrapper.isDamageCodeEngineFire() || assignmentNewWrapper.isDamageCodeInteriorFire() ||
        assignmentNewWrapper.isDamageCodeVandalized() || assignmentNewWrapper.isDamageCodeTheft() ||
        assignmentNewWrapper.isDamageCodeWater() || assignmentNewWrapper.isDamageCodeNone() ||
        assignmentNewWrapper.isDamageCodeBioHazard()) {
            tvVehicleCondition.setBackgroundColor(getResources().getColor(R.color.green));
            tvVehicleCondition.setText(R.string.label_complete);
        } else {
            tvVehicleCondition.setBackgroundColor(getResources().getColor(R.color.blue_color));
            tvVehicleCondition.setText(R.string.label_incomplete);
        }
    }

    /**
     * Location is complete in either of two ways. A vendor id above 0 is enough on its own.
     * Otherwise pickup id and province id must be above 0, and company name, phone, address, city
     * and contact name must be non-null and not "". These strings are not trimmed, so "  " passes.
     * Cell phone, email and postal code are not required.
     */
    private void RefreshVehicleLocationStatus(){

        if ((assignmentNewWrapper.getPickupLocationId() > 0 && assignmentNewWrapper.getLocationCompanyName() != null &&
            !assignmentNewWrapper.getLocationCompanyName().equals("") && assignmentNewWrapper.getLocationPhoneNumber() != null &&
            !assignmentNewWrapper.getLocationPhoneNumber().equals("") && assignmentNewWrapper.getLocationAddress() != null &&
            !assignmentNewWrapper.getLocationAddress().equals("") && assignmentNewWrapper.getLocationCity() != null &&
            !assignmentNewWrapper.getLocationCity().equals("") && assignmentNewWrapper.getLocationProvinceId() > 0 &&
            assignmentNewWrapper.getLocationContactName() != null && !assignmentNewWrapper.getLocationContactName().equals("")) ||
            (assignmentNewWrapper.getLocationVendorId() > 0)) {

            tvVehicleLocation.setBackgroundColor(getResources().getColor(R.color.green));
            tvVehicleLocation.setText(R.string.label_complete);
        } else {
            tvVehicleLocation.setBackgroundColor(getResources().getColor(R.color.blue_color));
            tvVehicleLocation.setText(R.string.label_incomplete);
        }
    }

     // Incomplete while no charge flag is set and no payout is entered
     private void RefreshChargesStatus(){
         // Worked cases: no flags and towing 150.0 gives complete; chargesUnknown set with every
         // payout 0 gives complete; no flags with all payouts 0 gives incomplete. A negative
         // payout counts the same as none.
         if (!assignmentNewWrapper.isNoChargesAreOwing() && !assignmentNewWrapper.isChargesUnknown() &&
                 (assignmentNewWrapper.isNoChargesAreOwing() || assignmentNewWrapper.isChargesUnknown() || (!(assignmentNewWrapper.getPayoutTowing() > 0) &&
                         !(assignmentNewWrapper.getPayoutStorage() > 0) && !(assignmentNewWrapper.getPayoutOther() > 0)))) {
                 tvCharges.setBackgroundColor(getResources().getColor(R.color.blue_color));
                 tvCharges.setText(R.string.label_incomplete);
             } else {
                 tvCharges.setBackgroundColor(getResources().getColor(R.color.green));
                 tvCharges.setText(R.string.label_complete);
             }

    }

    /**
     * Marked complete unconditionally. It is reached only when the instructions screen has been
     * visited (task 5), whatever was entered there.
     */
    private void RefreshSpecialInstructionsStatus(){
        tvSpecialInstructions.setBackgroundColor(getResources().getColor(R.color.green));
        tvSpecialInstructions.setText(R.string.label_complete);
    }

    private void RefreshImageStatus(){

        // All ten slots must exist. Nine images leave the section incomplete, and countImages
        // cannot return more than 10.
        if (countImages() == 10){
            tvImages.setBackgroundColor(getResources().getColor(R.color.green));
            tvImages.setText(R.string.label_complete);
        } else {
            tvImages.setBackgroundColor(getResources().getColor(R.color.blue_color));
            tvImages.setText(R.string.label_incomplete);
        }
    }

    /**
     * Re-evaluates every section from the wrapper. The flag only decides the special-instructions
     * label: true forces incomplete, false forces complete. Loading a draft passes false and a
     * successful submission passes true.
     */
    private void RefreshStatusAll(boolean validateSpecialInstructions){
        RefreshCompanyInfoStatus();
        RefreshVehicleInfoStatus();
        RefreshVehicleConditionStatus();
        RefreshVehicleLocationStatus();
        RefreshChargesStatus();

        if (validateSpecialInstructions) {
            tvSpecialInstructions.setBackgroundColor(getResources().getColor(R.color.blue_color));
            tvSpecialInstructions.setText(R.string.label_incomplete);
        } else {
            tvSpecialInstructions.setBackgroundColor(getResources().getColor(R.color.green));
            tvSpecialInstructions.setText(R.string.label_complete);
        }

        RefreshImageStatus();
    }


    /**
     * getDir returns the app-private directory for "Images_Path", creating it if needed. Only
     * slots 0 to 9 with the working prefix 0 are counted, and gaps are allowed: files for slots 0
     * and 7 give 2.
     */
    private int countImages(){
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File cacheDir = contextWrapper.getDir("Images_Path", Context.MODE_PRIVATE);
        int count = 0;

        for (int i = 0; i < 10; i++) {
            // The 0 prefix marks the working set. Saved drafts use their timestamp id as the
            // prefix instead, so they are never counted here.
            File file = new File(cacheDir, "0_image_" + i + ".jpg");
            if (file.exists()) {
                count = count + 1;
            }
        }

        return count;
    }

    /**
     * Removes only the ten working slot files. Draft copies named with a timestamp prefix are left
     * in place.
     */
    private void ClearImages(){
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File cacheDir = contextWrapper.getDir("Images_Path", Context.MODE_PRIVATE);

        for (int i = 0; i < 10; i++) {
            File file = new File(cacheDir, "0_image_" + i + ".jpg");
            if (file.exists()) {
                // The result of delete is not checked, so a file that cannot be removed stays
                // counted by countImages.
                file.delete();
            }
        }
    }

    /**
     * Requires all seven labels to read complete, including images, which needs all ten slots.
     * Each label is compared with the localized label_complete string, so the text must have been
     * set from that same resource.
     */
    private boolean Validate(){
        return tvCompanyContactInfo.getText().equals(context.getString(R.string.label_complete)) &&
                tvVehicleInformation.getText().equals(context.getString(R.string.label_complete)) &&
                tvVehicleCondition.getText().equals(context.getString(R.string.label_complete)) &&
                tvVehicleLocation.getText().equals(context.getString(R.string.label_complete)) &&
                tvCharges.getText().equals(context.getString(R.string.label_complete)) &&
                tvSpecialInstructions.getText().equals(context.getString(R.string.label_complete)) &&
                tvImages.getText().equals(context.getString(R.string.label_complete));
    }

    private void Submit(){
        // Save stays disabled while the request runs so it cannot be submitted twice. Every
        // response path turns it back on.
        tvSave.setEnabled(false);

        // Stamps session values on the wrapper. Branding "NONE" and a reserve of 0.0 are fixed for
        // every submission, whatever a draft held.
        assignmentNewWrapper.setToken(token);
        assignmentNewWrapper.setUser_id(userId);
        assignmentNewWrapper.setLocale(locale);
        assignmentNewWrapper.setBranding("NONE");
        assignmentNewWrapper.setReserveAmount(0.0);
        assignmentNewWrapper.setVisionSellerId(visionParentSellerId);
        assignmentNewWrapper.setExternalUserId(userId);
        assignmentNewWrapper.setExternalUserEmail(userEmail);

        StringBuilder builder = new StringBuilder();
        // Merge order: the additional comments come first. Each present part then follows as "
        // \r\n\r\n<label>:" and " \r\n\r\n<value>". The two flag blocks append the boolean text,
        // so a set flag adds its label followed by "true". Example: additional "Gate code 12" with
        // assignor "Call first" gives "Gate code 12 \r\n\r\n<assignor label>: \r\n\r\nCall first".
        // A reopened draft whose instructions were never saved holds null, which adds nothing.
        builder.append(assignmentNewWrapper.getAdditionalComments() != null ? assignmentNewWrapper.getAdditionalComments() : "");

        if (assignmentNewWrapper.getAssignorComments() != null && assignmentNewWrapper.getAssignorComments().length() > 0) {
            builder.append(" \r\n\r\n" + context.getString(R.string.assignment_new_assignor_comments) + ":");
            builder.append(" \r\n\r\n" + assignmentNewWrapper.getAssignorComments());
        }

        if (assignmentNewWrapper.getSellFromCurrentLocation() == true) {
            builder.append(" \r\n\r\n" + context.getString(R.string.assignment_new_sell_from_current_location) + ":");
            builder.append(" \r\n\r\n" + assignmentNewWrapper.getSellFromCurrentLocation());
        }

        if (assignmentNewWrapper.getMoveToAuction() == true) {
            builder.append(" \r\n\r\n" + context.getString(R.string.assignment_new_move_to_auction) + ":");
            builder.append(" \r\n\r\n" + assignmentNewWrapper.getMoveToAuction());
        }

        // The combined text replaces additionalComments in the wrapper, and SubmitAssignment sends
        // it as ADDITIONAL_NOTES.
        assignmentNewWrapper.setAdditionalComments(builder.toString());

        // Builds the upload list from present slots only, so a missing slot is skipped rather than
        // sent empty. With no images the wrapper's image list is not set here.
        if (countImages() > 0){
            // Collect the stored images for upload
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File cacheDir = contextWrapper.getDir("Images_Path", Context.MODE_PRIVATE);
            ArrayList<ImageWrapper> imageList = new ArrayList<ImageWrapper>();

            for (int i = 0; i < 10; i++) {
                File file = new File(cacheDir, "0_image_" + i + ".jpg");
                if (file.exists()) {
                    ImageWrapper imageWrapper = new ImageWrapper();
                    // The upload name and sortOrder keep the slot number. For slots 0 and 3 the
                    // list holds mv_img_0 (sort 0) then mv_img_3 (sort 3).
                    imageWrapper.setImageName("mv_img_" + i + ".jpg");
                    imageWrapper.setSortOrder(i);
                    imageWrapper.setBase64Content(ImageUtility.convertAssignmentImageToBase64String(file.toString()));
                    imageList.add(imageWrapper);
                }
            }
            assignmentNewWrapper.setImageList(imageList);
        }

        SubmitAssignment();
    }

    /**
     * Builds the request body from the wrapper and the session fields, then queues the POST. It
     * runs again, unchanged, after a token regeneration. Because the body is rebuilt from the
     * fields each time, only the token differs on the second post.
     */
    private void SubmitAssignment() {
        // The progress bar is shown before any work; the response handlers hide it.
        showProgressBar(true);

        // The endpoint is the configured mobility_service_url followed by "/RecordAssignment".
        String urlWebservice = context.getString(R.string.mobility_service_url) + "/RecordAssignment";
        Map<String, Object> map = new HashMap<>();
        map.put("LOCALE", locale);
        map.put("TOKEN", token);
        // These ids go out as strings, while SELLER_BRANCH_ID, YEAR, COLOR_ID and the other
        // wrapper numbers keep their numeric type in the JSON.
        map.put("USER_ID", Integer.toString(userId));
        map.put("VISION_SELLER_ID", Integer.toString(visionParentSellerId));
        map.put("EXTERNAL_USER_ID", Integer.toString(userId));
        map.put("EXTERNAL_USER_EMAIL", userEmail);
        map.put("COMPANY_NAME", assignmentNewWrapper.getCompanyName());
        // The date of loss is stored as a long and formatted by Utility.getJsonDateTime before
        // sending.
        map.put("DATE_OF_LOSS", Utility.getJsonDateTime(assignmentNewWrapper.getDateOfLoss()));
        map.put("SELLER_BRANCH_ID", assignmentNewWrapper.getSellerBranchId());
        map.put("SELLER_CODE", assignmentNewWrapper.getSellerCode());
        map.put("CONTACT_NAME", assignmentNewWrapper.getContactName());
        map.put("CONTACT_EMAIL", assignmentNewWrapper.getContactEmail());

        // Phone
        if (assignmentNewWrapper.getContactPhone() != null && assignmentNewWrapper.getContactPhone().length() >= 10) {
            // A phone of at least 10 characters is split after the third character: "4165550123"
            // gives AREA_CODE "416" and NUMBER "5550123". A null extension is sent as "". A
            // shorter or null phone puts null under CONTACT_PHONE.
            Map<String, String> contactPhone = new HashMap<>();
            contactPhone.put("AREA_CODE", assignmentNewWrapper.getContactPhone().substring(0, 3));
            contactPhone.put("NUMBER", assignmentNewWrapper.getContactPhone().substring(3));
            if (assignmentNewWrapper.getContactPhoneExt() != null) {
                contactPhone.put("EXTENSION", assignmentNewWrapper.getContactPhoneExt());
            } else {
                contactPhone.put("EXTENSION", "");
            }
            map.put("CONTACT_PHONE", contactPhone);
        } else {
            map.put("CONTACT_PHONE", null);
        }

        // Vehicle and condition fields are copied as stored, without further checks at this point.
        map.put("VIN", assignmentNewWrapper.getVin());
        map.put("YEAR", assignmentNewWrapper.getYear());
        map.put("MAKE", assignmentNewWrapper.getMake());
        map.put("MODEL", assignmentNewWrapper.getModel());
        map.put("UNIT_HAS_NO_VIN", assignmentNewWrapper.getUnitHasNoVin());
        map.put("LICENSE_PALTE", assignmentNewWrapper.getLicensePlate());
        map.put("LICENSE_PLATE_REMOVED", assignmentNewWrapper.getLicensePlateRemoved());
        map.put("COLOR_ID", assignmentNewWrapper.getColorId());
        map.put("COLOR_CODE", assignmentNewWrapper.getColorCode());
        map.put("RESERVE_AMOUNT", assignmentNewWrapper.getReserveAmount());
        map.put("ODOMETER", assignmentNewWrapper.getOdometer());
        map.put("ODOMETER_UNITS", assignmentNewWrapper.getOdometerUnits());
        map.put("CLAIM_NUMBER", assignmentNewWrapper.getClaimNumber());
        map.put("POLICY_NUMBER", assignmentNewWrapper.getPolicyNumber());
        map.put("VEHICLE_REGISTERRED_IN_ONTARIO", assignmentNewWrapper.isVehicleRegisteredInOntario());
        map.put("PREVIOUS_USE_ID", assignmentNewWrapper.getPreviousUseId());
        map.put("PREVIOUS_USE_CODE", assignmentNewWrapper.getPreviousUseCode());
        map.put("DAMAGE_CODE_FRONT", assignmentNewWrapper.isDamageCodeFront());
        map.put("DAMAGE_CODE_REAR", assignmentNewWrapper.isDamageCodeRear());
        map.put("DAMAGE_CODE_LEFT_SIDE", assignmentNewWrapper.isDamageCodeLeftSide());
        map.put("DAMAGE_CODE_RIGHT_SIDE", assignmentNewWrapper.isDamageCodeRightSide());
        map.put("DAMAGE_CODE_ROLL_OVER", assignmentNewWrapper.isDamageCodeRollOver());
        map.put("DAMAGE_CODE_AIRBAGS_DEPLOYED", assignmentNewWrapper.isDamageCodeAirbagsDeployed());
        map.put("DAMAGE_CODE_HAIL", assignmentNewWrapper.isDamageCodeHail());
        map.put("DAMAGE_CODE_TOTAL_BURN", assignmentNewWrapper.isDamageCodeTotalBurn());
        map.put("DAMAGE_CODE_ENGINE_FIRE", assignmentNewWrapper.isDamageCodeEngineFire());
        map.put("DAMAGE_CODE_INTERIOR_FIRE", assignmentNewWrapper.isDamageCodeInteriorFire());
        map.put("DAMAGE_CODE_VANDALIZED", assignmentNewWrapper.isDamageCodeVandalized());
        map.put("DAMAGE_CODE_THEFT", assignmentNewWrapper.isDamageCodeTheft());
        map.put("DAMAGE_CODE_WATER", assignmentNewWrapper.isDamageCodeWater());
        map.put("DAMAGE_CODE_NONE", assignmentNewWrapper.isDamageCodeNone());
        map.put("DAMAGE_CODE_BIO_HAZARD", assignmentNewWrapper.isDamageCodeBioHazard());
        map.put("ARE_KEYS_AVAILABLE", assignmentNewWrapper.isAreKeysAvailable());
        map.put("BRANDING", assignmentNewWrapper.getBranding());
        map.put("DAMAGE_NOTES", assignmentNewWrapper.getDamageNotes());

        // Pickup id 1 sends a YARD_SHOP_INFO block that includes yard name and vendor id. Id 2
        // sends INSURANCE_RESIDENCE_INFO with the workplace flag. Any other id adds neither block
        // and no PICKUP_LOCATION_ID.
        if (assignmentNewWrapper.getPickupLocationId() == 1) {
            Map<String, Object> yardShopInfo = new HashMap<>();
            map.put("PICKUP_LOCATION_ID", 1);
            yardShopInfo.put("COMPANY_NAME", assignmentNewWrapper.getLocationCompanyName());

            // A cell or office phone is included only when it has at least 10 characters.
            // Otherwise the key is left out of the block.
            if (assignmentNewWrapper.getLocationCellPhoneNumber() != null && assignmentNewWrapper.getLocationCellPhoneNumber().length() >= 10) {
                yardShopInfo.put("CELL_PHONE_NUMBER", assignmentNewWrapper.getLocationCellPhoneNumber());
            }

            if (assignmentNewWrapper.getLocationPhoneNumber() != null && assignmentNewWrapper.getLocationPhoneNumber().length() >= 10) {
                yardShopInfo.put("PHONE_NUMBER", assignmentNewWrapper.getLocationPhoneNumber());
            }

            // length() is never negative, so any non-null extension is included, even "".
            if (assignmentNewWrapper.getLocationPhoneNumberExt() != null && assignmentNewWrapper.getLocationPhoneNumberExt().length() >= 0) {
                yardShopInfo.put("PHONE_EXT", assignmentNewWrapper.getLocationPhoneNumberExt());
            }

            yardShopInfo.put("EMAIL", assignmentNewWrapper.getLocationEmail());
            yardShopInfo.put("ADDRESS", assignmentNewWrapper.getLocationAddress());
            yardShopInfo.put("CITY", assignmentNewWrapper.getLocationCity());
            yardShopInfo.put("PROVINCE_ID", assignmentNewWrapper.getLocationProvinceId());
            yardShopInfo.put("PROVINCE_CODE", assignmentNewWrapper.getLocationProvinceCode());
            yardShopInfo.put("POSTAL_CODE", assignmentNewWrapper.getLocationPostalCode());
            yardShopInfo.put("CONTACT_NAME", assignmentNewWrapper.getLocationContactName());
            yardShopInfo.put("YARD_SHOP_NAME", assignmentNewWrapper.getLocationYardShopName());
            yardShopInfo.put("VENDOR_ID", assignmentNewWrapper.getLocationVendorId());
            map.put("YARD_SHOP_INFO", yardShopInfo);
        }

        // The residence block has the same contact fields as the yard block, but no yard name or
        // vendor id.
        if (assignmentNewWrapper.getPickupLocationId() == 2) {
            Map<String, Object> insuranceResidenceInfo = new HashMap<>();
            map.put("PICKUP_LOCATION_ID", 2);
            insuranceResidenceInfo.put("COMPANY_NAME", assignmentNewWrapper.getLocationCompanyName());

            if (assignmentNewWrapper.getLocationCellPhoneNumber() != null && assignmentNewWrapper.getLocationCellPhoneNumber().length() >= 10) {
                insuranceResidenceInfo.put("CELL_PHONE_NUMBER", assignmentNewWrapper.getLocationCellPhoneNumber());
            }

            if (assignmentNewWrapper.getLocationPhoneNumber() != null && assignmentNewWrapper.getLocationPhoneNumber().length() >= 10) {
                insuranceResidenceInfo.put("PHONE_NUMBER", assignmentNewWrapper.getLocationPhoneNumber());
            }

            if (assignmentNewWrapper.getLocationPhoneNumberExt() != null && assignmentNewWrapper.getLocationPhoneNumberExt().length() >= 0) {
                insuranceResidenceInfo.put("PHONE_EXT", assignmentNewWrapper.getLocationPhoneNumberExt());
            }

            insuranceResidenceInfo.put("EMAIL", assignmentNewWrapper.getLocationEmail());
            insuranceResidenceInfo.put("ADDRESS", assignmentNewWrapper.getLocationAddress());
            insuranceResidenceInfo.put("CITY", assignmentNewWrapper.getLocationCity());
            insuranceResidenceInfo.put("PROVINCE_ID", assignmentNewWrapper.getLocationProvinceId());
            insuranceResidenceInfo.put("PROVINCE_CODE", assignmentNewWrapper.getLocationProvinceCode());
            insuranceResidenceInfo.put("POSTAL_CODE", assignmentNewWrapper.getLocationPostalCode());
            insuranceResidenceInfo.put("CONTACT_NAME", assignmentNewWrapper.getLocationContactName());
            // Only the residence block sends the workplace flag.
            insuranceResidenceInfo.put("LOCATION_IS_WORKPLACE", assignmentNewWrapper.isLocationIsWorkplace());
            map.put("INSURANCE_RESIDENCE_INFO", insuranceResidenceInfo);
        }

        // The charge flags and payouts are sent as stored, whatever label the charges section
        // showed.
        map.put("IS_ETA", assignmentNewWrapper.isETA());
        map.put("PAYOUT_STORAGE", assignmentNewWrapper.getPayoutStorage());
        map.put("PAYOUT_TOWING", assignmentNewWrapper.getPayoutTowing());
        map.put("PAYOUT_OTHER", assignmentNewWrapper.getPayoutOther());
        map.put("NO_CHARGES_ARE_OWING", assignmentNewWrapper.isNoChargesAreOwing());
        map.put("CHARGES_UNKNOWN", assignmentNewWrapper.isChargesUnknown());
        map.put("CHARGES_NOTES", assignmentNewWrapper.getChargesNotes());
        map.put("ADDITIONAL_NOTES", assignmentNewWrapper.getAdditionalComments());

        // Images are added from the last list entry to the first, and SORT_ORDER is the list
        // index, not the slot number. For slots 0 and 3 the list is [mv_img_0, mv_img_3], so the
        // JSON array is mv_img_3 with SORT_ORDER 1, then mv_img_0 with SORT_ORDER 0.
        if (assignmentNewWrapper.getImageList() != null && assignmentNewWrapper.getImageList().size() > 0) {
            List<Map<String, Object>> imageList = new ArrayList<>();
            // Walks the list backward from size - 1 down to 0, so the last stored image is written
            // first.
            for (int i = assignmentNewWrapper.getImageList().size() - 1; i >= 0; i--){
                ImageWrapper imageWrapper = assignmentNewWrapper.getImageList().get(i);
                Map<String, Object> image = new HashMap<>();
                image.put("IMAGE_NAME", imageWrapper.getImageName());
                image.put("SORT_ORDER", i);
                image.put("BASE_64_CONTENT", imageWrapper.getBase64Content());
                imageList.add(image);
            }

            map.put("IMAGES", imageList);
        }

        // JSONObject converts the nested maps and the image list into JSON objects and arrays.
        JSONObject postData = new JSONObject(map);

        // Post the assignment; regenerate the token and retry when it is invalid
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, urlWebservice, postData,
                // success response
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // AssignmentNewParser turns the reply into a response wrapper. Its
                            // token flag, error message, stock number and branch name drive the
                            // branches below.
                            AssignmentNewResponseWrapper r = AssignmentNewParser.getAssignmentNew(jsonObject, context);
                            // An invalid token does not count as a failure. The token is
                            // regenerated and, on success, the same assignment is posted again. A
                            // refused login, a parse exception or a network error ends in the
                            // re-login dialog.
                            if (!r.getIs_token_valid()) {
                                Log.v("AsgnNew", "Token Invalid");

                                // Regenerate token
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject response) {
                                        try {
                                            // The new token is saved with commit into loginPrefs
                                            // and into the field that SubmitAssignment reads, then
                                            // the POST is rebuilt and sent.
                                            if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                                token = response.getString("TOKEN");
                                                SharedPreferences.Editor loginEditor = loginPreferences.edit();
                                                loginEditor.putString("token", token);
                                                loginEditor.commit();

                                                // The re-post shows the progress bar again and
                                                // disables nothing more; it goes through the same
                                                // response handling as the first attempt.
                                                SubmitAssignment();
                                            } else {
                                                // Unable to refresh token, force user to re-login
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception ex) {
                                            Log.e("RegenerateToken", ex.getMessage());
                                            // Unable to refresh token, force user to re-login
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        // Unable to refresh token, force user to re-login
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });

                            } else {
                                // A non-empty error message leaves the wrapper and images as they
                                // are, so the user can correct the data and press Save again.
                                if (!r.getError_message().isEmpty()) {
                                    Utility.showGenericAlert(context, r.getError_message());
                                    showProgressBar(false);
                                    tvSave.setEnabled(true);
                                } else {
                                    // Assignment Submit
                                    String message = String.format(context.getString(R.string.assignment_new_error_assignment_successful),r.getStockNumber(), r.getBranchFullName());
                                    // The success text is built from the string resource with the
                                    // stock number and branch full name filled in.
                                    Utility.showGenericAlert(context, message);

                                    // Resets the screen for another assignment: a blank wrapper,
                                    // no working images and cleared section files.
                                    // RefreshStatusAll(true) then relabels every section as
                                    // incomplete, because the blank wrapper passes no rule and
                                    // special instructions are forced incomplete.
                                    assignmentNewWrapper = new AssignmentNewWrapper();
                                    ClearImages();
                                    ClearPreferences();
                                    RefreshStatusAll(true);
                                    tvSave.setEnabled(true);

                                    // New Assignment reloads Quick Search
                                    SharedPreferences helperPreferences = getSharedPreferences("assignmentListPreferences", MODE_PRIVATE);
                                    // Marks the quick-search list for reload, since a new
                                    // assignment now exists.
                                    SharedPreferences.Editor editor = helperPreferences.edit();
                                    editor.putBoolean("reloadQuickSearch", true);
                                    editor.commit();
                                }
                            }
                        } catch (Exception ex) {
                            // An exception while handling the reply is logged and nothing is
                            // shown. The finally block still restores the progress bar and Save.
                            Log.e("asgnNew", ex.getMessage());
                        } finally {
                            // The finally block runs on every outcome of this handler, including
                            // right after a token regeneration has been started.
                            showProgressBar(false);
                            tvSave.setEnabled(true);
                        }
                    }
                },
                // failure response
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error shows the connection message followed by
                        // Volley's message, and Save is enabled again for a retry.
                        Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                        showProgressBar(false);
                        tvSave.setEnabled(true);
                    }
                });

        // Response caching is off, and the retry policy allows 0 retries, so Volley does not send
        // the same POST again by itself.
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through singleton class.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Empties the six section files. apply writes in the background. assignmentNewPreferences,
     * which holds task, and loginPrefs are left untouched.
     */
    private void ClearPreferences() {
        if (assignmentNewCompanyInfoPreferences != null) {
            SharedPreferences.Editor companyInfoEditor = assignmentNewCompanyInfoPreferences.edit();
            companyInfoEditor.clear();
            // clear followed by apply removes every key in the file, so the next section screen
            // opens with defaults.
            companyInfoEditor.apply();
        }

        if (assignmentNewVehicleInfoPreferences != null) {
            SharedPreferences.Editor vehicleInfoEditor = assignmentNewVehicleInfoPreferences.edit();
            vehicleInfoEditor.clear();
            vehicleInfoEditor.apply();
        }

        if (assignmentNewVehicleConditionPreferences != null) {
            SharedPreferences.Editor vehicleConditionEditor = assignmentNewVehicleConditionPreferences.edit();
            vehicleConditionEditor.clear();
            vehicleConditionEditor.apply();
        }

        if (assignmentNewVehicleLocationPreferences != null) {
            SharedPreferences.Editor vehicleLocationEditor = assignmentNewVehicleLocationPreferences.edit();
            vehicleLocationEditor.clear();
            vehicleLocationEditor.apply();
        }

        if (assignmentNewChargesPreferences != null) {
            SharedPreferences.Editor chargesEditor = assignmentNewChargesPreferences.edit();
            chargesEditor.clear();
            chargesEditor.apply();
        }

        if (assignmentNewSpecialInstructionsPreferences != null) {
            SharedPreferences.Editor specialInstructionsEditor = assignmentNewSpecialInstructionsPreferences.edit();
            specialInstructionsEditor.clear();
            specialInstructionsEditor.apply();
        }
    }

    /**
     * Full-screen alert used when the token cannot be renewed. Its only action clears the login
     * data and leaves for the sign-up screen.
     */
    private void showRedirectToLogin(final Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");
        // The dialog is shown before its views are looked up, and the message is set after that.
        dialog.show();

        TextView tvMessage = dialog.findViewById(R.id.message);
        ImageView ivOk = dialog.findViewById(R.id.ok);
        tvMessage.setText(message);

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Clear User Preferences
                PrefUtility.clearLoginSharedPreferences(context);

                //Redirect to SignUp page.
                Intent intent = new Intent(context, SignUpActivity.class);
                // CLEAR_TOP with NEW_TASK starts sign-up as the new front of the task, and finish
                // removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    // Show or Hide Progress Bar
    private void showProgressBar(boolean show) {
        // GONE takes the overlay out of the layout entirely rather than only hiding it.
        layoutProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Ask for draft
    private void AskForDraft(View rootView) {
        // Bottom dialog offering to keep the partial assignment as a draft. Both choices dismiss
        // through askForDraftDialog, which is assigned at the end of this method, before
        // any tap can reach the listeners.
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Inflated with no parent, because the dialog builder attaches the view itself.
        View dialogView = inflater.inflate(R.layout.layout_dialog_ask_for_draft, null);

        RelativeLayout saveDraft = dialogView.findViewById(R.id.save_draft);

        saveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then saves. SaveDraft finishes this screen unless an image copy
                // fails.
                askForDraftDialog.dismiss();
                SaveDraft();
            }
        });

        RelativeLayout doNotSaveDraft = dialogView.findViewById(R.id.do_not_save_draft);

        doNotSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving. The working slot files stay on disk until the next
                // onCreate deletes them through ClearImages.
                askForDraftDialog.dismiss();
                finish();
            }
        });

        askForDraftDialog = showCustomDialog(this, dialogView);
    }

    // Show Alert Dialogs
    public static Dialog showCustomDialog(Activity activity, View dialogView) {
        // Shows an AlertDialog pinned to the bottom of the screen. Because it is cancelable, back
        // or an outside tap closes it with neither choice made, and the screen stays open. Any
        // exception yields null.
        Dialog dialog = null;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // setCancelable(true) lets the user dismiss it without choosing.
            builder.setView(dialogView).setCancelable(true);
            dialog = builder.create();
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            // Gravity is applied after show, on the live window's attributes, moving the dialog to
            // the bottom edge.
            windowAttributes.gravity = Gravity.BOTTOM;
            window.setAttributes(windowAttributes);
        } catch (Exception ex) {
            // On failure the caller receives null instead of an exception.
            dialog = null;
        }

        return dialog;
    }

    // Save Draft
    private void SaveDraft(){

        // The draft id, saved date and name all use one epoch-millisecond value. The same value
        // becomes the prefix of the draft's image copies, for example 987654321 gives
        // "987654321_image_3.jpg".
        AssignmentNewDbEntity assignment = new AssignmentNewDbEntity();
        // Taking the time once keeps the database id and the image file prefix identical, which
        // LoadDraftAssignment relies on to find the copies.
        long currentTime = new Date().getTime();
        assignment.setId(currentTime);
        assignment.setDateSaved(currentTime);
        assignment.setName(String.valueOf(currentTime));
        assignment.setUserId(userId);
        assignment.setCompanyName(assignmentNewWrapper.getCompanyName());
        assignment.setDateOfLoss(assignmentNewWrapper.getDateOfLoss());
        assignment.setSellerBranchId(assignmentNewWrapper.getSellerBranchId());
        assignment.setSellerBranchCode(assignmentNewWrapper.getSellerCode());
        assignment.setContactName(assignmentNewWrapper.getContactName());
        assignment.setContactPhone(assignmentNewWrapper.getContactPhone());
        assignment.setContactPhoneExt(assignmentNewWrapper.getContactPhoneExt());
        assignment.setContactEmail(assignmentNewWrapper.getContactEmail());
        assignment.setVin(assignmentNewWrapper.getVin());
        assignment.setYear(assignmentNewWrapper.getYear());
        assignment.setMake(assignmentNewWrapper.getMake());
        assignment.setModel(assignmentNewWrapper.getModel());
        assignment.setUnitHasNoVin(assignmentNewWrapper.getUnitHasNoVin());
        assignment.setLicensePlate(assignmentNewWrapper.getLicensePlate());
        assignment.setLicensePlateRemoved(assignmentNewWrapper.getLicensePlateRemoved());
        assignment.setColorId(assignmentNewWrapper.getColorId());
        assignment.setColorCode(assignmentNewWrapper.getColorCode());
        // Stores the wrapper's reserve amount, which Submit sets to 0.0 only when it runs.
        assignment.setReserveAmount(assignmentNewWrapper.getReserveAmount());
        assignment.setOdometer(assignmentNewWrapper.getOdometer());
        assignment.setOdometerUnits(assignmentNewWrapper.getOdometerUnits());
        assignment.setClaimNumber(assignmentNewWrapper.getClaimNumber());
        assignment.setPolicyNumber(assignmentNewWrapper.getPolicyNumber());
        assignment.setVehicleRegisteredInOntario(assignmentNewWrapper.isVehicleRegisteredInOntario());
        assignment.setPreviousUseId(assignmentNewWrapper.getPreviousUseId());
        assignment.setPreviousUseCode(assignmentNewWrapper.getPreviousUseCode());
        assignment.setDamageCodeFront(assignmentNewWrapper.isDamageCodeFront());
        assignment.setDamageCodeRear(assignmentNewWrapper.isDamageCodeRear());
        assignment.setDamageCodeLeftSide(assignmentNewWrapper.isDamageCodeLeftSide());
        assignment.setDamageCodeRightSide(assignmentNewWrapper.isDamageCodeRightSide());
        assignment.setDamageCodeRollOver(assignmentNewWrapper.isDamageCodeRollOver());
        assignment.setDamageCodeAirbagsDeployed(assignmentNewWrapper.isDamageCodeAirbagsDeployed());
        assignment.setDamageCodeHail(assignmentNewWrapper.isDamageCodeHail());
        assignment.setDamageCodeTotalBurn(assignmentNewWrapper.isDamageCodeTotalBurn());
        assignment.setDamageCodeEngineFire(assignmentNewWrapper.isDamageCodeEngineFire());
        assignment.setDamageCodeInteriorFire(assignmentNewWrapper.isDamageCodeInteriorFire());
        assignment.setDamageCodeVandalized(assignmentNewWrapper.isDamageCodeVandalized());
        assignment.setDamageCodeTheft(assignmentNewWrapper.isDamageCodeTheft());
        assignment.setDamageCodeWater(assignmentNewWrapper.isDamageCodeWater());
        assignment.setDamageCodeNone(assignmentNewWrapper.isDamageCodeNone());
        assignment.setDamageCodeBioHazard(assignmentNewWrapper.isDamageCodeBioHazard());
        assignment.setAreKeysAvailable(assignmentNewWrapper.isAreKeysAvailable());
        assignment.setDamageNotes(assignmentNewWrapper.getDamageNotes());
        assignment.setBranding(assignmentNewWrapper.getBranding());
        assignment.setPickupLocationId(assignmentNewWrapper.getPickupLocationId());
        assignment.setLocationCompanyName(assignmentNewWrapper.getLocationCompanyName());
        assignment.setLocationCellPhoneNumber(assignmentNewWrapper.getLocationCellPhoneNumber());
        assignment.setLocationPhoneNumber(assignmentNewWrapper.getLocationPhoneNumber());
        assignment.setLocationPhoneNumberExt(assignmentNewWrapper.getLocationPhoneNumberExt());
        assignment.setLocationEmail(assignmentNewWrapper.getLocationEmail());
        assignment.setLocationAddress(assignmentNewWrapper.getLocationAddress());
        assignment.setLocationCity(assignmentNewWrapper.getLocationCity());
        assignment.setLocationProvinceId(assignmentNewWrapper.getLocationProvinceId());
        assignment.setLocationProvinceCode(assignmentNewWrapper.getLocationProvinceCode());
        assignment.setLocationPostalCode(assignmentNewWrapper.getLocationPostalCode());
        assignment.setLocationContactName(assignmentNewWrapper.getLocationContactName());
        assignment.setLocationIsWorkplace(assignmentNewWrapper.isLocationIsWorkplace());
        assignment.setLocationYardShopName(assignmentNewWrapper.getLocationYardShopName());
        assignment.setLocationVendorId(assignmentNewWrapper.getLocationVendorId());
        assignment.setETA(assignmentNewWrapper.isETA());
        assignment.setNoChargesAreOwing(assignmentNewWrapper.isNoChargesAreOwing());
        assignment.setChargesUnknown(assignmentNewWrapper.isChargesUnknown());
        assignment.setPayoutStorage(assignmentNewWrapper.getPayoutStorage());
        assignment.setPayoutTowing(assignmentNewWrapper.getPayoutTowing());
        assignment.setPayoutOther(assignmentNewWrapper.getPayoutOther());
        assignment.setChargesNotes(assignmentNewWrapper.getChargesNotes());
        assignment.setAssignorComments(assignmentNewWrapper.getAssignorComments());
        assignment.setAdditionalComments(assignmentNewWrapper.getAdditionalComments());
        assignment.setSellFromCurrentLocation(assignmentNewWrapper.getSellFromCurrentLocation());
        assignment.setMoveToAuction(assignmentNewWrapper.getMoveToAuction());

        // The row is written through the local Database helper, which is opened and closed around
        // this single insert.
        Database db = new Database(getApplicationContext());
        db.open();
        db.insertAssignment(assignment);
        db.close();

        // Copy files and delete drawer data
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        // Each present working slot is copied under the draft's prefix, keeping its slot number so
        // the order comes back on load.
        File cacheDir = contextWrapper.getDir("Images_Path", Context.MODE_PRIVATE);

        for (int i = 0; i < 10; i++) {
            File file = new File(cacheDir, "0_image_" + i + ".jpg");
            InputStream in;
            OutputStream out;

            // Empty slots are skipped, so a draft may own fewer than ten copies.
            if (file.exists()) {
                // FileOutputStream replaces any existing file with the same name.
                File newFile = new File(cacheDir, currentTime + "_image_" + i + ".jpg");
                // Create new file or replace in case already existed.

                //Copy file
                try {
                    in = new BufferedInputStream(new FileInputStream(file));
                    out = new BufferedOutputStream(new FileOutputStream(newFile));
                    byte[] buffer = new byte[1024];
                    int lengthbuf;
                    // Copies in 1024-byte chunks until read returns -1 at end of file. Each chunk
                    // is written with only its actual length.
                    while ((lengthbuf = in.read(buffer)) > 0) {
                        out.write(buffer, 0, lengthbuf);
                        out.flush();
                    }
                    in.close();
                    out.close();
                } catch (Exception e) {
                    // A failed copy keeps the working images and this screen, so no picture is
                    // lost.
                    Utility.showGenericAlert(context, String.valueOf(e.getMessage()));
                    return;
                }
            }
        }

        // Delete drawer file after copying contents.
        ClearImages();

        //Quicksearch new item reload.
        SharedPreferences helperPreferences = getSharedPreferences("assignmentListPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = helperPreferences.edit();
        // reloadDraft tells the list that a new draft exists. commit is synchronous, so the flag
        // is stored before finish.
        editor.putBoolean("reloadDraft", true);
        editor.commit();
        // Closes the screen once the draft and its images are saved and the working slots are
        // deleted.
        finish();
    }

    // Is at least one complete
    private Boolean isAtLeastOneTaskCompleted(){
        // True as soon as any one label reads complete. For example, only charges complete is
        // enough to offer a draft on leaving.
        if (tvCompanyContactInfo.getText().equals(context.getString(R.string.label_complete)) ||
                tvVehicleInformation.getText().equals(context.getString(R.string.label_complete)) ||
                tvVehicleCondition.getText().equals(context.getString(R.string.label_complete)) ||
                tvVehicleLocation.getText().equals(context.getString(R.string.label_complete)) ||
                tvCharges.getText().equals(context.getString(R.string.label_complete)) ||
                tvSpecialInstructions.getText().equals(context.getString(R.string.label_complete)) ||
                tvImages.getText().equals(context.getString(R.string.label_complete))) {
            return true;
        } else {
            return false;
        }
    }

    // Load selected Draft
    private void LoadDraftAssignment(Double draftId){
        // Read Draft for user Id
        Database db = new Database(getApplicationContext());
        // Queries by the draft id together with the current userId. An empty or null result leaves
        // the blank wrapper and the labels untouched.
        db.open();
        ArrayList<AssignmentNewDbEntity> assignmentList =  db.getAssignments(draftId, userId);
        db.close();

        // Only the first matching row is used if more than one comes back.
        if (assignmentList != null && assignmentList.size() > 0) {
            assignmentNewWrapper = new AssignmentNewWrapper();
            // Every field is copied from the entity into a fresh wrapper, so nothing left over
            // from the blank one remains.
            AssignmentNewDbEntity assignment = assignmentList.get(0);

            assignmentNewWrapper.setCompanyName(assignment.getCompanyName());
            assignmentNewWrapper.setDateOfLoss(assignment.getDateOfLoss());
            assignmentNewWrapper.setSellerBranchId(assignment.getSellerBranchId());
            assignmentNewWrapper.setSellerCode(assignment.getSellerBranchCode());
            assignmentNewWrapper.setContactName(assignment.getContactName());
            assignmentNewWrapper.setContactPhone(assignment.getContactPhone());
            assignmentNewWrapper.setContactPhoneExt(assignment.getContactPhoneExt());
            assignmentNewWrapper.setContactEmail(assignment.getContactEmail());
            assignmentNewWrapper.setVin(assignment.getVin());
            assignmentNewWrapper.setYear(assignment.getYear());
            assignmentNewWrapper.setMake(assignment.getMake());
            assignmentNewWrapper.setModel(assignment.getModel());
            assignmentNewWrapper.setUnitHasNoVin(assignment.isUnitHasNoVin());
            assignmentNewWrapper.setLicensePlate(assignment.getLicensePlate());
            assignmentNewWrapper.setLicensePlateRemoved(assignment.isLicensePlateRemoved());
            assignmentNewWrapper.setColorId(assignment.getColorId());
            assignmentNewWrapper.setColorCode(assignment.getColorCode());
            // The reserve amount comes from the draft here, but Submit later overwrites it with
            // 0.0.
            assignmentNewWrapper.setReserveAmount(assignment.getReserveAmount());
            assignmentNewWrapper.setOdometer(assignment.getOdometer());
            assignmentNewWrapper.setOdometerUnits(assignment.getOdometerUnits());
            assignmentNewWrapper.setClaimNumber(assignment.getClaimNumber());
            assignmentNewWrapper.setPolicyNumber(assignment.getPolicyNumber());
            assignmentNewWrapper.setVehicleRegisteredInOntario(assignment.isVehicleRegisteredInOntario());
            assignmentNewWrapper.setPreviousUseId(assignment.getPreviousUseId());
            assignmentNewWrapper.setPreviousUseCode(assignment.getPreviousUseCode());
            assignmentNewWrapper.setDamageCodeFront(assignment.isDamageCodeFront());
            assignmentNewWrapper.setDamageCodeRear(assignment.isDamageCodeRear());
            assignmentNewWrapper.setDamageCodeLeftSide(assignment.isDamageCodeLeftSide());
            assignmentNewWrapper.setDamageCodeRightSide(assignment.isDamageCodeRightSide());
            assignmentNewWrapper.setDamageCodeRollOver(assignment.isDamageCodeRollOver());
            assignmentNewWrapper.setDamageCodeAirbagsDeployed(assignment.isDamageCodeAirbagsDeployed());
            assignmentNewWrapper.setDamageCodeHail(assignment.isDamageCodeHail());
            assignmentNewWrapper.setDamageCodeTotalBurn(assignment.isDamageCodeTotalBurn());
            assignmentNewWrapper.setDamageCodeEngineFire(assignment.isDamageCodeEngineFire());
            assignmentNewWrapper.setDamageCodeInteriorFire(assignment.isDamageCodeInteriorFire());
            assignmentNewWrapper.setDamageCodeVandalized(assignment.isDamageCodeVandalized());
            assignmentNewWrapper.setDamageCodeTheft(assignment.isDamageCodeTheft());
            assignmentNewWrapper.setDamageCodeWater(assignment.isDamageCodeWater());
            assignmentNewWrapper.setDamageCodeNone(assignment.isDamageCodeNone());
            assignmentNewWrapper.setDamageCodeBioHazard(assignment.isDamageCodeBioHazard());
            assignmentNewWrapper.setAreKeysAvailable(assignment.isAreKeysAvailable());
            assignmentNewWrapper.setDamageNotes(assignment.getDamageNotes());
            assignmentNewWrapper.setBranding(assignment.getBranding());
            assignmentNewWrapper.setPickupLocationId(assignment.getPickupLocationId());
            assignmentNewWrapper.setLocationCompanyName(assignment.getLocationCompanyName());
            assignmentNewWrapper.setLocationCellPhoneNumber(assignment.getLocationCellPhoneNumber());
            assignmentNewWrapper.setLocationPhoneNumber(assignment.getLocationPhoneNumber());
            assignmentNewWrapper.setLocationPhoneNumberExt(assignment.getLocationPhoneNumberExt());
            assignmentNewWrapper.setLocationEmail(assignment.getLocationEmail());
            assignmentNewWrapper.setLocationAddress(assignment.getLocationAddress());
            assignmentNewWrapper.setLocationCity(assignment.getLocationCity());
            assignmentNewWrapper.setLocationProvinceId(assignment.getLocationProvinceId());
            assignmentNewWrapper.setLocationProvinceCode(assignment.getLocationProvinceCode());
            assignmentNewWrapper.setLocationPostalCode(assignment.getLocationPostalCode());
            assignmentNewWrapper.setLocationContactName(assignment.getLocationContactName());
            assignmentNewWrapper.setLocationIsWorkplace(assignment.isLocationIsWorkplace());
            assignmentNewWrapper.setLocationYardShopName(assignment.getLocationYardShopName());
            assignmentNewWrapper.setLocationVendorId(assignment.getLocationVendorId());
            assignmentNewWrapper.setETA(assignment.isETA());
            assignmentNewWrapper.setNoChargesAreOwing(assignment.isNoChargesAreOwing());
            assignmentNewWrapper.setChargesUnknown(assignment.isChargesUnknown());
            assignmentNewWrapper.setPayoutStorage(assignment.getPayoutStorage());
            assignmentNewWrapper.setPayoutTowing(assignment.getPayoutTowing());
            assignmentNewWrapper.setPayoutOther(assignment.getPayoutOther());
            assignmentNewWrapper.setChargesNotes(assignment.getChargesNotes());
            assignmentNewWrapper.setAssignorComments(assignment.getAssignorComments());
            assignmentNewWrapper.setAdditionalComments(assignment.getAdditionalComments());
            assignmentNewWrapper.setSellFromCurrentLocation(assignment.isSellFromCurrentLocation());
            assignmentNewWrapper.setMoveToAuction(assignment.isMoveToAuction());

            // Copy the draft images into the working image files
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            // Copies the draft's images back into the working slots that the screen and the images
            // section use.
            File cacheDir = contextWrapper.getDir("Images_Path", Context.MODE_PRIVATE);

            for (int i = 0; i < 10; i++) {
                // The id is cast to long so the name matches the prefix SaveDraft built from
                // currentTime: id 987654321.0 gives "987654321_image_2.jpg", copied to
                // "0_image_2.jpg".
                File file = new File(cacheDir, (long) assignment.getId() + "_image_" + i + ".jpg");
                File newFile = new File(cacheDir, "0_image_" + i + ".jpg");
                InputStream in;
                OutputStream out;

                // A failed copy is ignored, so that slot may end up missing or partly written. The
                // draft's own file is left as it is.
                if (file.exists()) {
                    try {
                        in = new BufferedInputStream(new FileInputStream(file));
                        out = new BufferedOutputStream(new FileOutputStream(newFile));
                        byte[] buffer = new byte[1024];
                        int lengthbuf;
                        while ((lengthbuf = in.read(buffer)) > 0) {
                            out.write(buffer, 0, lengthbuf);
                            out.flush();
                        }
                        in.close();
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Relabels every section from the loaded data. false marks special instructions
            // complete even when the draft's comments are empty.
            RefreshStatusAll(false);
        }
    }
}
