/*
 * Edits a new assignment's special instructions: two switches and two free-text comments, stored
 * in the "assignmentNewSpecialInstructionsPreferences" file. On opening, the screen writes task 5
 * to the shared assignment preferences and fills the controls from the stored values. Save calls
 * validate, then submitData, then closes. Back and Close go through GoBack, which sets task to -1
 * and leaves without storing the edits. The login values read in onCreate are only kept in fields.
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

public class AssignmentNewSpecialInstructionsActivity extends AppCompatActivity {
    LinearLayout layoutMain;
    LinearLayout layoutProgressBar;
    TextView tvClose;
    TextView tvSave;
    ImageView ivBack;

    EditText etAssignorComments, etAdditionalComments;
    Switch swSellFromCurrentLocation, swMoveToAuction;

    SharedPreferences loginPreferences;
    int userId;
    int visionParentSellerId;
    String token;
    String locale;

    SharedPreferences assignmentNewPreferences;
    SharedPreferences assignmentNewSpecialInstructionsPreferences;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_new_special_instructions);
        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        this.context = this;

        assignmentNewPreferences = this.getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);
        assignmentNewSpecialInstructionsPreferences = this.getSharedPreferences("assignmentNewSpecialInstructionsPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Returning true consumes the touch, so tapping empty space only hides the keyboard.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });
        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Leaving this way discards unsaved edits and resets the task marker.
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
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitData runs before finish, so the values are committed before the screen
                // closes.
                if (validate()) {
                    submitData();
                    hideKeyboard();
                    finish();
                }
            }
        });

        etAssignorComments = findViewById(R.id.et_assignor_comments);
        etAdditionalComments = findViewById(R.id.et_additional_comments);
        swSellFromCurrentLocation = findViewById(R.id.sw_sell_from_current_location);
        swMoveToAuction = findViewById(R.id.sw_move_to_auction);

        // Missing login values default to 0 for the ids and to empty strings for token and locale.
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");

        if (assignmentNewPreferences != null) {
            SharedPreferences.Editor prefsEditor = assignmentNewPreferences.edit();
            // Marks task 5 in the shared assignment preferences, written synchronously by commit.
            prefsEditor.putInt("task", 5);
            prefsEditor.commit();
        }


        // Restores earlier answers; with no stored values, both switches start off and both
        // comment fields start empty.
        if (assignmentNewSpecialInstructionsPreferences != null) {
            swSellFromCurrentLocation.setChecked(assignmentNewSpecialInstructionsPreferences.getBoolean("sell_from_current_location", false));
            swMoveToAuction.setChecked(assignmentNewSpecialInstructionsPreferences.getBoolean("move_to_auction", false));

            if (assignmentNewSpecialInstructionsPreferences.getString("assignor_comments", "") != null) {
                etAssignorComments.setText(assignmentNewSpecialInstructionsPreferences.getString("assignor_comments", ""));
            }
            else {
                etAssignorComments.setText("");
            }
            if (assignmentNewSpecialInstructionsPreferences.getString("additional_comments", "") != null) {
                etAdditionalComments.setText(assignmentNewSpecialInstructionsPreferences.getString("additional_comments", ""));
            }
            else {
                etAdditionalComments.setText("");
            }
        }
    }

    /**
     * Always returns true, so Save always stores the data and closes.
     */
    private boolean validate() {
        return true;
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Stores both switch states and both comments, trimmed and cut to at most 4000 characters. A
     * 4500-character comment keeps its first 4000.
     */
    private void submitData() {
        if (assignmentNewSpecialInstructionsPreferences != null) {
            SharedPreferences.Editor prefsEditor = assignmentNewSpecialInstructionsPreferences.edit();
            prefsEditor.putBoolean("sell_from_current_location", swSellFromCurrentLocation.isChecked());
            prefsEditor.putBoolean("move_to_auction", swMoveToAuction.isChecked());
            String assignorComments = etAssignorComments.getText().toString().trim();
            if (assignorComments.length() > 4000)
                assignorComments = assignorComments.substring(0, 4000);
            prefsEditor.putString("assignor_comments", assignorComments);
            String additionalComments = etAdditionalComments.getText().toString().trim();
            if (additionalComments.length() > 4000)
                additionalComments = additionalComments.substring(0, 4000);
            prefsEditor.putString("additional_comments", additionalComments);
            prefsEditor.commit();
        }
    }

    /**
     * Sets task to -1, then closes without storing the current field values.
     */
    private void GoBack() {
        SharedPreferences.Editor prefsEditor = assignmentNewPreferences.edit();
        prefsEditor.putInt("task", -1);
        prefsEditor.commit();
        finish();
    }

    /**
     * Hides the progress layout with GONE, so it takes no space.
     */
    private void showProgressBar(boolean show)
    {
        layoutProgressBar.setVisibility(show? View.VISIBLE : View.GONE);
    }
}
