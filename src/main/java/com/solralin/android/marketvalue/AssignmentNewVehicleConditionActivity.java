/*
 * Edits the damage condition of a vehicle on a new assignment, keeping every choice in private
 * SharedPreferences files instead of passing results back to a caller. onCreate binds the views,
 * reads the login values, sets the shared "task" value to 2 and restores earlier switch and note
 * values from the condition file. Save runs validate first; only when it passes does submitData
 * write every switch and the trimmed notes, after which the screen finishes. Back and Close
 * instead set "task" to -1 and finish without writing the condition file, so unsaved switch
 * changes are dropped.
 */
package com.solralin.android.marketvalue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solralin.android.marketvalue.utilities.Utility;

public class AssignmentNewVehicleConditionActivity extends AppCompatActivity {

    Context context;

    LinearLayout layoutProgressBar;

    LinearLayout layoutMain;

    ImageView ivBack;

    /**
     * Holds the "task" int that other screens can read: 2 while this screen is open or after a
     * save, -1 after leaving through Back or Close.
     */
    SharedPreferences assignmentNewPreferences;

    /**
     * Keys here are read in onCreate and written in submitData under the same names, so a key
     * renamed in one place must be renamed in the other or saved values stop coming back.
     */
    SharedPreferences assignmentNewVehicleConditionPreferences;

    SharedPreferences loginPreferences;

    TextView tvClose, tvSave;

    EditText etComments;

    Switch
            swDamageFront,
            swDamageRear,
            swDamageLeftSide,
            swDamageRightSide,
            swDamageRollOver,
            swDamageAirbagsDeployed,
            swDamageHail,
            swDamageTotalBurn,
            swDamageEngineFire,
            swDamageInteriorFire,
            swDamageVandalized,
            swDamageTheft,
            swDamageWater,
            swDamageNone,
            swDamageBioHazard,
            swKeysAvailableWithCar;

    /**
     * Read once in onCreate from "loginPrefs"; missing entries give 0 for the ids and an empty
     * string for token and locale.
     */
    int userId;
    int visionParentSellerId;
    String token;
    String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls find no views.
        setContentView(R.layout.activity_assignment_new_vehicle_condition);

        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        context = this;

        // Both files are shared with the other assignment screens
        // by name, so the file names and keys must stay in step with them.
        assignmentNewPreferences = getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);
        assignmentNewVehicleConditionPreferences = getSharedPreferences("assignmentNewVehicleConditionPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Returning true consumes the touch, so any tap on the background only dismisses the
        // keyboard.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });

        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        /*
         * ACTIONBAR TOP -> Back Button
         */
        this.ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                GoBack();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                GoBack();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate shows its own alert on failure, so a false result just leaves the
                // screen open with nothing saved.
                if(validate())
                {
                    // submitData commits synchronously before finish runs, so the values are
                    // already on disk when the previous screen resumes.
                    submitData();
                    hideKeyboard();
                    finish();
                }
            }
        });


        etComments = this.findViewById(R.id.et_damage_comments);
        swDamageFront = this.findViewById(R.id.sw_damage_front);
        swDamageRear = this.findViewById(R.id.sw_damage_rear);
        swDamageLeftSide = this.findViewById(R.id.sw_damage_left_side);
        swDamageRightSide = this.findViewById(R.id.sw_damage_right_side);
        swDamageRollOver = this.findViewById(R.id.sw_damage_roll_over);
        swDamageVandalized = this.findViewById(R.id.sw_damage_vandalized);
        swDamageAirbagsDeployed = this.findViewById(R.id.sw_damage_airbags_deployed);
        swDamageHail = this.findViewById(R.id.sw_damage_hail);
        swDamageTotalBurn = this.findViewById(R.id.sw_damage_total_burn);
        swDamageEngineFire = this.findViewById(R.id.sw_damage_engine_fire);
        swDamageInteriorFire = this.findViewById(R.id.sw_damage_interior_fire);
        swDamageTheft = this.findViewById(R.id.sw_damage_theft);
        swDamageWater = this.findViewById(R.id.sw_damage_water);
        swDamageBioHazard = this.findViewById(R.id.sw_damage_bio_hazard);
        swDamageNone = this.findViewById(R.id.sw_damage_none);
        swKeysAvailableWithCar = this.findViewById(R.id.sw_keys_available_with_car);

        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");

        if (assignmentNewPreferences != null)
        {
            SharedPreferences.Editor editor = assignmentNewPreferences.edit();
            // Written on every onCreate, including recreation after a configuration change, so
            // "task" reads 2 whenever this screen has been shown and not left through Back or
            // Close.
            editor.putInt("task", 2);
            editor.commit();
        }

        if (assignmentNewVehicleConditionPreferences != null)
        {
            // Each read defaults to false, so on a first visit with an empty file every switch
            // starts off.
            swDamageFront.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_front", false));
            swDamageRear.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_rear", false));
            swDamageLeftSide.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_left_side", false));
            swDamageRightSide.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_right_side", false));
            swDamageRollOver.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_roll_over", false));
            swDamageAirbagsDeployed.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_airbags_deployed", false));
            swDamageHail.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_hail", false));
            swDamageTotalBurn.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_total_burn", false));
            swDamageEngineFire.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_engine_fire", false));
            swDamageInteriorFire.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_interior_fire", false));
            swDamageVandalized.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_vandalized", false));
            swDamageTheft.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_theft", false));
            swDamageWater.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_water", false));
            swDamageNone.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_none", false));
            swDamageBioHazard.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("damage_code_bio_hazard", false));
            swKeysAvailableWithCar.setChecked(assignmentNewVehicleConditionPreferences.getBoolean("keys_available", false));
            // The notes come back exactly as submitData stored them, already trimmed and at most
            // 4000 characters; a missing key gives an empty field.
            if (!(assignmentNewVehicleConditionPreferences.getString("damage_notes", "")  == null))
            {
                etComments.setText(assignmentNewVehicleConditionPreferences.getString("damage_notes", ""));
            }
            else
            {
                etComments.setText("");
            }
        }
    }

    /*
     *************************************************************************************************
     * MISC
     *************************************************************************************************
     */
    private void hideKeyboard() {
        // Hide keyboard
        if (getCurrentFocus() != null) {
            // The window token of the focused view is needed to dismiss the soft keyboard; the
            // null check makes a call with nothing focused do nothing.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Passes when at least one damage switch is on, with "None" counting as a choice; the keys
     * switch is not part of the check. For example, only keys available switched on gives the
     * alert and false.
     */
    private boolean validate()
    {
        if (
                swDamageFront.isChecked()
                        || swDamageRear.isChecked()
                        || swDamageLeftSide.isChecked()
                        || swDamageRightSide.isChecked()
                        || swDamageRollOver.isChecked()
                        || swDamageVandalized.isChecked()
                        || swDamageAirbagsDeployed.isChecked()
                        || swDamageHail.isChecked()
                        || swDamageTotalBurn.isChecked()
                        || swDamageEngineFire.isChecked()
                        || swDamageInteriorFire.isChecked()
                        || swDamageVandalized.isChecked()
                        || swDamageTheft.isChecked()
                        || swDamageWater.isChecked()
                        || swDamageBioHazard.isChecked()
                        || swDamageNone.isChecked()
        )
        {
            return true;
        }

        // The message is resolved through context so it follows the app's current language
        // resources.
        Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_damage_code));
        return false;
    }

    /**
     * Writes all sixteen switches and the notes in one editor, so a save replaces the whole stored
     * condition rather than merging with older values.
     */
    private void submitData()
    {
        /*
         * Save Page Changes
         */
        if (assignmentNewVehicleConditionPreferences != null)
        {
            SharedPreferences.Editor editor = assignmentNewVehicleConditionPreferences.edit();
            editor.putBoolean("damage_code_front", swDamageFront.isChecked());
            editor.putBoolean("damage_code_rear", swDamageRear.isChecked());
            editor.putBoolean("damage_code_left_side", swDamageLeftSide.isChecked());
            editor.putBoolean("damage_code_right_side", swDamageRightSide.isChecked());
            editor.putBoolean("damage_code_roll_over", swDamageRollOver.isChecked());
            editor.putBoolean("damage_code_airbags_deployed", swDamageAirbagsDeployed.isChecked());
            editor.putBoolean("damage_code_hail", swDamageHail.isChecked());
            editor.putBoolean("damage_code_total_burn", swDamageTotalBurn.isChecked());
            editor.putBoolean("damage_code_engine_fire", swDamageEngineFire.isChecked());
            editor.putBoolean("damage_code_interior_fire", swDamageInteriorFire.isChecked());
            editor.putBoolean("damage_code_vandalized", swDamageVandalized.isChecked());
            editor.putBoolean("damage_code_theft", swDamageTheft.isChecked());
            editor.putBoolean("damage_code_water", swDamageWater.isChecked());
            editor.putBoolean("damage_code_none", swDamageNone.isChecked());
            editor.putBoolean("damage_code_bio_hazard", swDamageBioHazard.isChecked());
            editor.putBoolean("keys_available", swKeysAvailableWithCar.isChecked());

            // Trimming happens before the length check, so surrounding spaces never count toward
            // the limit.
            String dmgComments = etComments.getText().toString().trim();
            if(dmgComments.length() > 4000)
            {
                // For example, 4100 characters after trimming keep only the first 4000 and drop
                // the last 100.
                dmgComments = dmgComments.substring(0,4000);
            }
            editor.putString("damage_notes", dmgComments);

            // commit writes synchronously and returns only when done, unlike apply, which matters
            // because finish follows straight away.
            editor.commit();
        }
    }

    private void GoBack()
    {
        // Only the "task" value changes here; the condition file keeps whatever was last saved, so
        // toggled switches are discarded.
        SharedPreferences.Editor editor = assignmentNewPreferences.edit();
        editor.putInt("task", -1);
        editor.commit();

        finish();
    }

    private void showProgressBar(boolean display) {
        // GONE removes the overlay from layout entirely rather than just hiding it, so it takes no
        // space when off.
        layoutProgressBar.setVisibility(display?View.VISIBLE : View.GONE);
    }
}
