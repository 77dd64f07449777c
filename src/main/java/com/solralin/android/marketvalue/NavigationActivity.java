/*
 * Gives each screen that extends it a navigation drawer: onCreate installs the drawer shell, and
 * the overridden setContentView methods put a subclass layout into the shell's content frame.
 * onCreate also posts the stored login credentials to the service's Login endpoint. A successful
 * reply stores the permission flags, session start time and default settings, then setMenu
 * disables the drawer items the user may not use and attaches onMenuItemClick to the rest.
 * onMenuItemClick opens the chosen screen with NEW_TASK and CLEAR_TOP and finishes the current
 * one.
 */
package com.solralin.android.marketvalue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.VolleyService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class NavigationActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {
    /**
     * Private, so onDestroy cancels only requests queued under this exact tag, which is the one
     * checkPermissions below uses.
     */
    private static final String TAG = "NavigationActivity";

    Context context;
    private SharedPreferences loginPreferences;
    private DrawerLayout mDrawerLayout;


    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView navigation_view;
    private FrameLayout view_stub;
    /**
     * Assigned in setMenu, which runs only after a successful login reply, and handed to
     * subclasses by GetMenu.
     */
    private Menu drawerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the framework method directly, bypassing the override below, so the drawer shell
        // becomes the window content; the override would ignore it because view_stub is still null
        // here.
        super.setContentView(R.layout.activity_navigation);

        view_stub = findViewById(R.id.view_stub);
        navigation_view = findViewById(R.id.navigation_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                0,
                0
        );
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Shows the home button, which onOptionsItemSelected passes to the drawer toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        context = this;
        // The context field is set first because checkPermissions and its callbacks read it.
        checkPermissions();

    }

    /**
     * Runs once per onCreate; it follows the same login round trip as FAQActivity's version, but
     * on success it also calls setMenu so the drawer reflects the returned flags.
     */
    private void checkPermissions(){
        String url = context.getString(R.string.mobility_service_url)
                + "/Login";
        Map<String, String> fields = new HashMap<>();
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String username = loginPreferences.getString("userName", null);
        String password = loginPreferences.getString("userPassword", null);
        String  locale = loginPreferences.getString("locale", null);
        fields.put("USERNAME", username);
        fields.put("PWD", password);
        fields.put("LOCALE", locale);

        // JSON object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, new JSONObject(fields),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error_occured = false;
                    String error_message = "";
                    try {
                        error_occured = !response.getBoolean("IS_LOGIN_SUCCESSFUL");
                        // A missing ERROR_MESSAGE key throws here and is swallowed after
                        // error_occured has already been read, so the failure alert still shows,
                        // with an empty message.
                        if (!response.get("ERROR_MESSAGE").equals(null)){
                            error_message = response.getString("ERROR_MESSAGE");
                        }

                    } catch(Exception exception){
                        System.out.println("error");
                    }

                    if(error_occured)
                    {
                        // error in login
                        Utility.showGenericAlert(context, error_message);
                    } else {
                        // successful login
                        vrdAssignmentsEnabled = response.getBoolean("VRD_ASSIGNMENT_ENABLED");
                        marketValueEnabled = response.getBoolean("MARKET_VALUE_SEARCH_ENABLED");
                        savePermissions();
                        setMenu();
                    }

                } catch (Exception e) {
                    Log.e("JsonResponse", e.getMessage());
                    Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + e.getMessage());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq,TAG);
    }

    private void setMenu() {
        drawerMenu = navigation_view.getMenu();
        // Each item matches at most one rule: assignments is disabled when vrdAssignmentsEnabled
        // is false, and market value and view history are disabled when marketValueEnabled is
        // false. Every other item gets this activity as its click listener, and disabled items get
        // none. Example: vrd false and market true disables only assignments.
        for(int i = 0; i < drawerMenu.size(); i++){
            if (drawerMenu.getItem(i).getItemId() == R.id.nav_assignments && vrdAssignmentsEnabled == false){
                drawerMenu.getItem(i).setEnabled(false);
            }
            else
            if (drawerMenu.getItem(i).getItemId() == R.id.nav_market_value && marketValueEnabled == false){
                drawerMenu.getItem(i).setEnabled(false);
            }
            else
            if (drawerMenu.getItem(i).getItemId() == R.id.nav_view_history && marketValueEnabled == false){
                drawerMenu.getItem(i).setEnabled(false);
            }else{
                drawerMenu.getItem(i).setOnMenuItemClickListener(this);
            }
        }
    }

    private void savePermissions(){
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putBoolean("logout",false);
        editor.putBoolean("vrdAssignmentsEnabled", vrdAssignmentsEnabled);
        editor.putBoolean("marketValueEnabled", marketValueEnabled);
        // commit writes synchronously; logout is reset to false, and the session start is the
        // current time in milliseconds.
        editor.commit();

        PrefUtility.saveSessionStartTimePreference(context, Calendar.getInstance().getTimeInMillis());
        PrefUtility.saveDefaultUserSettings(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A drawer item finishes this screen, so a pending permission check is dropped with it.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the drawer indicator with the drawer's open or closed state once the restored
        // state has been applied.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Before onCreate locates view_stub, the call does nothing; after that, each call adds the
        // layout to the frame at full size, so a second call stacks views instead of replacing the
        // first.
        if(view_stub != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View stubView = inflater.inflate(layoutResID, view_stub, false);
            view_stub.addView(stubView, params);
        }
    }

    @Override
    public void setContentView(View view) {
        if(view_stub != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view_stub.addView(view, params);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if(view_stub != null) {
            view_stub.addView(view, params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the parent handler.
        if(mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Each case starts its screen with NEW_TASK and CLEAR_TOP and finishes this one, so the
        // current drawer screen leaves the back stack; ids with no case do nothing.
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                Intent i = new Intent(this, DashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.nav_view_history:
                Intent intent = new Intent(this, SearchHistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
                finish();
                break;

            case R.id.nav_logout:
                // The login preferences are cleared before SignUpActivity starts.
                PrefUtility.clearLoginSharedPreferences(this);
                Intent signUpIntent = new Intent(this, SignUpActivity.class);
                signUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signUpIntent);
                finish();
                break;

            case R.id.nav_faq:
                Intent faqIntent = new Intent(this, FAQActivity.class);
                faqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(faqIntent);
                finish();
                break;

           case R.id.nav_assignments:
               Intent assignmentsIntent = new Intent(this, AssignmentListActivity.class);
               assignmentsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(assignmentsIntent);
               finish();
                break;

            case R.id.nav_market_value:
                Intent marketValueIntent = new Intent(this, SearchFilterActivity.class);
                marketValueIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(marketValueIntent);
                finish();
                break;
        }

        // Returning false leaves the click unconsumed, so other handling for the item may still
        // run.
        return false;
    }

    /**
     * Lets subclasses reach drawer items; FAQActivity uses it to find the home item for its back
     * link.
     */
    public Menu GetMenu(){
        return this.drawerMenu;
    }
}
