/*
 * Records the charges owed on a new assignment: three switches for unknown, no charges and yes,
 * three payout amounts, free-text notes and an ETA switch. onCreate wires the views, writes step 4
 * to the shared "task" value, and restores this screen's earlier saved values from its own
 * preference file. The switch listeners keep the choices apart and turn the amount fields on or
 * off. Save runs validate and then submitData before closing. Back and Close write -1 to "task"
 * and close without saving.
 */
package com.solralin.android.marketvalue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.utilities.ValidationUtility;

import java.util.Locale;

public class AssignmentNewChargesActivity extends AppCompatActivity {
    //region Private Members
    Context context;

    LinearLayout layoutMain;
    LinearLayout layoutProgressBar;

    ImageView ivBack;
    TextView tvClose;
    TextView tvSave;
    EditText etPayoutsTowing;
    EditText etPayoutsStorage;
    EditText etPayoutOther;
    EditText etComments;

    Switch swETA;
    Switch swChargesUnknown;
    Switch swChargesNo;
    Switch swChargesYes;

    /**
     * assignmentNewPreferences holds only the "task" step marker here,
     * assignmentNewChargesPreferences holds this screen's saved values, and loginPreferences is
     * only read.
     */
    SharedPreferences assignmentNewPreferences;
    SharedPreferences assignmentNewChargesPreferences;
    SharedPreferences loginPreferences;

    String token;
    String locale;
    int userId;
    int visionParentSellerId;

    //endregion

    //region Override Activity Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.activity_assignment_new_charges);

        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        this.context = this;

        assignmentNewPreferences = getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);
        assignmentNewChargesPreferences = getSharedPreferences("assignmentNewChargesPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Touching the background hides the keyboard; returning true consumes the touch.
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
                // validate shows one alert for the first failed check and returns false, so the
                // screen stays open; submitData has to finish its synchronous commit before finish
                // closes the screen.
                if (validate()) {
                    submitData();
                    hideKeyboard();
                    finish();
                }
            }
        });

        etPayoutsTowing = findViewById(R.id.et_payout_towing);
        etPayoutsStorage = findViewById(R.id.et_payout_storage);
        etPayoutOther = findViewById(R.id.et_payout_other);
        etComments = findViewById(R.id.et_charges_comments);

        swETA = findViewById(R.id.sw_eta);
        swChargesUnknown = findViewById(R.id.sw_charges_unknown);
        swChargesNo = findViewById(R.id.sw_charges_no);
        swChargesYes = findViewById(R.id.sw_charges_yes);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Missing keys fall back to 0 for the ids and to an empty string for the token and locale.
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        //retrieve the bearer token and locale
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");

        // Step 4 marks this screen as the current task; GoBack overwrites it with -1.
        if (assignmentNewPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewPreferences.edit();
            editor.putInt("task", 4);
            editor.commit();
        }

        // The amount fields start disabled; a restored "yes" state enables them again through the
        // listener below.
        enableDisableCharges(false);

        //Not Known listener to disable and clear the Payout fields
        swChargesUnknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking acts: unchecking a switch changes nothing else, so all three can
                // end up off, which validate rejects.
                if (isChecked) {
                    swChargesNo.setChecked(false);
                    swChargesYes.setChecked(false);
                    enableDisableCharges(false);
                    cleanCharges();
                }
            }
        });

        //No Charges listener to disable and clear the Payout fields
        swChargesNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swChargesUnknown.setChecked(false);
                    swChargesYes.setChecked(false);
                    enableDisableCharges(false);
                    cleanCharges();
                }
            }
        });

        //Charges Yes listener to enable the Payout fields
        swChargesYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other two switches, "yes" keeps whatever amounts are already typed.
                if (isChecked) {
                    swChargesNo.setChecked(false);
                    swChargesUnknown.setChecked(false);
                    enableDisableCharges(true);
                }
            }
        });

        // The listeners are registered above, so each restoring setChecked fires them. For
        // example, restoring no_charges_owing as true unchecks "yes" and disables the amount
        // fields.
        if (assignmentNewChargesPreferences != null) {
            swETA.setChecked(assignmentNewChargesPreferences.getBoolean("is_eta", false));
            swChargesNo.setChecked(assignmentNewChargesPreferences.getBoolean("no_charges_owing", false));
            swChargesUnknown.setChecked(assignmentNewChargesPreferences.getBoolean("charges_unknown", false));

            // Amounts that are absent or not above 0 show as empty. A stored 12.5 shows as
            // "12.50", and Locale.US gives a dot separator that Float.parseFloat in submitData can
            // read back.
            if (assignmentNewChargesPreferences.getFloat("payout_storage", 0) > 0)
                etPayoutsStorage.setText(String.format(Locale.US, "%.02f", assignmentNewChargesPreferences.getFloat("payout_storage", 0)));
            else
                etPayoutsStorage.setText("");

            if (assignmentNewChargesPreferences.getFloat("payout_towing", 0) > 0)
                etPayoutsTowing.setText(String.format(Locale.US, "%.02f", assignmentNewChargesPreferences.getFloat("payout_towing", 0)));
            else
                etPayoutsTowing.setText("");

            if (assignmentNewChargesPreferences.getFloat("payout_other", 0) > 0)
                etPayoutOther.setText(String.format(Locale.US, "%.02f", assignmentNewChargesPreferences.getFloat("payout_other", 0)));
            else
                etPayoutOther.setText("");

            if (assignmentNewChargesPreferences.getString("charge_notes", "") != null)
                etComments.setText(assignmentNewChargesPreferences.getString("charge_notes", ""));
            else
                etComments.setText("");

            // "yes" is never stored; it is derived here. If neither "no" nor "unknown" was saved
            // and any amount is above 0, "yes" is switched on and its listener enables the fields.
            // Otherwise the amounts are cleared; on a first visit this leaves all three switches
            // off and the fields empty and disabled.
            if (!swChargesNo.isChecked() && !swChargesUnknown.isChecked() && (
                    assignmentNewChargesPreferences.getFloat("payout_storage", 0) > 0
                            || assignmentNewChargesPreferences.getFloat("payout_towing", 0) > 0
                            || assignmentNewChargesPreferences.getFloat("payout_other", 0) > 0))
                swChargesYes.setChecked(true);
            else
                cleanCharges();
        }
    }
    //endregion

    //region Private Methods
    private void enableDisableCharges(boolean enable) {
        // Only the three amount fields are toggled; the notes and the ETA switch stay editable.
        etPayoutsTowing.setEnabled(enable);
        etPayoutsStorage.setEnabled(enable);
        etPayoutOther.setEnabled(enable);
    }

    /**
     * Clearing the text matters when saving: submitData removes the stored amount for any empty
     * field.
     */
    private void cleanCharges() {
        etPayoutsTowing.setText("");
        etPayoutsStorage.setText("");
        etPayoutOther.setText("");
    }

    private void hideKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //hide keyboard
        }
    }

    private boolean validate() {
        // One of the three charge switches must be on; the ETA switch is not part of this check.
        if (!swChargesUnknown.isChecked() && !swChargesNo.isChecked() && !swChargesYes.isChecked()) {
            Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_payout_not_selected));
            return false;
        }
        // With "yes" on, all three amounts are required. The presence checks run before the format
        // checks, so an empty field gets the "missing" message rather than "invalid". Each pass
        // checks towing, then storage, then other.
        if (swChargesYes.isChecked()) {

            if (etPayoutsTowing.getText().toString().trim().length() == 0) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_towing_charges));
                return false;
            }
            if (etPayoutsStorage.getText().toString().trim().length() == 0) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_storage_charges));
                return false;
            }
            if (etPayoutOther.getText().toString().trim().length() == 0) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_missing_other_charges));
                return false;
            }
            if (!ValidationUtility.IsValidMoney(etPayoutsTowing.getText().toString().trim())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_towing_charges));
                return false;
            }
            if (!ValidationUtility.IsValidMoney(etPayoutsStorage.getText().toString().trim())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_storage_charges));
                return false;
            }
            if (!ValidationUtility.IsValidMoney(etPayoutOther.getText().toString().trim())) {
                Utility.showGenericAlert(context, context.getString(R.string.assignment_new_error_invalid_other_charges));
                return false;
            }
        }
        return true;
    }

    private void submitData() {
        if (assignmentNewChargesPreferences != null) {
            SharedPreferences.Editor editor = assignmentNewChargesPreferences.edit();
            // Only the three switch states are saved; "yes" is rebuilt from the amounts when the
            // screen reopens.
            editor.putBoolean("is_eta", swETA.isChecked());
            editor.putBoolean("no_charges_owing", swChargesNo.isChecked());
            editor.putBoolean("charges_unknown", swChargesUnknown.isChecked());
            // An empty field removes the amount saved earlier.
            if (etPayoutsStorage.length() > 0)
                editor.putFloat("payout_storage", Float.parseFloat(etPayoutsStorage.getText().toString().trim()));
            else editor.remove("payout_storage");
            // With "no" or "unknown" on, the fields were cleared by the listeners, so these keys
            // are removed and a later visit will not switch "yes" on again.
            if (etPayoutsTowing.length() > 0)
                editor.putFloat("payout_towing", Float.parseFloat(etPayoutsTowing.getText().toString().trim()));
            else editor.remove("payout_towing");
            if (etPayoutOther.length() > 0)
                editor.putFloat("payout_other", Float.parseFloat(etPayoutOther.getText().toString().trim()));
            else editor.remove("payout_other");

            // The notes are trimmed and capped at 4000 characters. A 4500-character note keeps its
            // first 4000 characters; shorter notes are stored whole.
            String chargeNotes = etComments.getText().toString().trim();
            editor.putString("charge_notes", chargeNotes.length() > 4000 ? chargeNotes.substring(0, 4000) : chargeNotes);

            // commit writes synchronously, so the values are on disk before the click handler
            // calls finish.
            editor.commit();
        }
    }

    private void GoBack() {
        // Cancelling writes only the "task" marker; this screen's charge values stay as they were
        // last saved.
        SharedPreferences.Editor editor = assignmentNewPreferences.edit();
        editor.putInt("task", -1);
        editor.commit();

        finish();
    }

    private void showProgressBar(boolean show) {
        // GONE removes the overlay from the layout rather than only hiding it.
        layoutProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    //endregion
}
