/*
 * Sets the base layout, then loads the stored module flags from loginPrefs into
 * OldVrdAssignmentsEnabled and OldMarketValueEnabled.
 */
package com.solralin.android.marketvalue;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    String username;
    String password;
    SharedPreferences loginPreferences;

    /**
     * These two stay false here; only the Old fields are read from loginPrefs.
     */
    Boolean vrdAssignmentsEnabled = false;
    Boolean marketValueEnabled = false;

    public Boolean OldVrdAssignmentsEnabled = false;
    public Boolean OldMarketValueEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        OldVrdAssignmentsEnabled = loginPreferences.getBoolean("vrdAssignmentsEnabled", false);
        OldMarketValueEnabled = loginPreferences.getBoolean("marketValueEnabled", false);
    }
}
