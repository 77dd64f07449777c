/*
 * Shows the user's past market-value search activity as a paged list and reopens a chosen entry as
 * a fresh search. onCreate wires the date pickers, quick-range spinner, search button and scroll
 * listener, each of which resets or advances currentPage and calls performActivitySearch, whose
 * POST response either replaces or extends the rows in ActivityResultAdapter. Tapping a row, or
 * its notes action, calls redirectToSearchResult, which rebuilds a PerformSearch request from the
 * saved entry and opens SearchResultActivity. Both requests fetch a fresh token through
 * MarketValueServiceApi.regenerateToken when told theirs is invalid, retry after storing it, and
 * show the sign-in dialog if that fails. onResume re-checks active status and refreshes
 * permissions through a login call, and a changed market-value flag restarts the dashboard.
 */
package com.solralin.android.marketvalue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.adapters.ActivityResultAdapter;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.ActivityResult;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.ActivityParser;
import com.solralin.android.marketvalue.webparser.SearchParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ActivitySearchResponseWrapper;
import com.solralin.android.marketvalue.wrappers.SearchResponseWrapper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchHistoryActivity extends NavigationActivity {

    private static final String TAG = "SearchHistory";

    /**
     * Holds this activity so the anonymous callbacks can reach resources and show alerts.
     */
    Context context;

    Spinner spQuickSearch;
    TextView tvClearDate;
    TextView tvSearch;
    EditText etStartDate;
    EditText etEndDate;
    ImageView ivBack;
    RecyclerView rvSearchHistoryListView;
    SharedPreferences loginPreferences;
    ActivityResultAdapter activityResultAdapter;

    DatePickerDialog startDatePicker;
    DatePickerDialog endDatePicker;

    LinearLayoutManager mLayoutManager;
    LinearLayout layoutProgressBar;

    /**
     * Position of the quick-search spinner, where 0 is the entry with no preset range, so
     * performActivitySearch derives dates only for values above 0. Because it starts at 0, a
     * spinner callback for position 0 matches and starts no search.
     */
    int quickSearchRangeId; // default 0
    int userId;
    int visionParentSellerId;

    /**
     * Millisecond values of the picked days, or null until picked or after clearDateRange;
     * validateActivitySearch and performActivitySearch treat null as no custom range.
     */
    Long startDate;
    Long endDate;

    String locale;
    String token;
    String activityGuidIdentifier;
    String[] quickSearchList;
    /**
     * True while a quick-range position above 0 is selected; the search button clears it so the
     * picked dates are used instead.
     */
    boolean isQuickSearch = false;

    /**
     * Indicates that items is loading when the list is scrolling, prevent multiple extra loads
     */
    private boolean isLoading = false;

    //Indicates if the last page is reach, prevent extra item loads
    private boolean isLastPage = false;

    // pages are counted from 1; the service takes a zero-based page index
    private static final int PAGE_START = 1;
    /**
     * Derived from the last response's total count and pageSize, then compared with currentPage to
     * set isLastPage.
     */
    private int totalPages;
    /**
     * One-based number of the page most recently requested; the scroll listener increments it
     * before loading, and failed loads roll it back.
     */
    private int currentPage = PAGE_START;
    private int pageSize;
    /**
     * Set by whichever adapter listener fired, then passed as an extra so SearchResultActivity
     * knows whether the notes action started the lookup.
     */
    private boolean goToNotes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);

        context = this;
        // Session values are read once here; token is later replaced both in memory and in these
        // preferences whenever a request regenerates it.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        token = loginPreferences.getString("token", null);
        locale = loginPreferences.getString("locale", "");
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        pageSize = loginPreferences.getInt("pageSize", PrefUtility.DEFAULT_PAGE_SIZE);

        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        ivBack = findViewById(R.id.iv_back_search_history);
        tvSearch = findViewById(R.id.tv_search_history);
        tvClearDate = findViewById(R.id.tv_clear_date);
        etStartDate = findViewById(R.id.et_start_date);
        etEndDate = findViewById(R.id.et_end_date);
        spQuickSearch = findViewById(R.id.sp_quick_search);
        rvSearchHistoryListView = findViewById(R.id.rv_search_history_list);

        // Non-focusable so no keyboard opens; setting a click listener later makes the fields
        // clickable again, so a tap opens the matching date picker instead of allowing text entry.
        etStartDate.setFocusable(false);
        etStartDate.setClickable(false);

        etEndDate.setFocusable(false);
        etEndDate.setClickable(false);

        final Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); // I need in this format

        // Layout Manager
        mLayoutManager = new LinearLayoutManager(this);

        rvSearchHistoryListView.setLayoutManager(mLayoutManager);
        // Starts empty; the first performActivitySearch call, which passes true for
        // clearSearchList, fills it.
        activityResultAdapter = new ActivityResultAdapter(this, new ArrayList<ActivityResult>());
        rvSearchHistoryListView.setAdapter(activityResultAdapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes to the search filter with clearSearch set, unlike the system
                // back key, which onBackPressed sends to the dashboard.
                Intent backToSearch = new Intent(SearchHistoryActivity.this, SearchFilterActivity.class);
                backToSearch.putExtra( "clearSearch", true);
                startActivity(backToSearch);
                finish();
            }
        });

        spQuickSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Reacts only to a real change of range: moving from 0 to 2 reloads page 1, while
                // reselecting 2 does nothing.
                if (position >= 0 && quickSearchRangeId != position) {
                    quickSearchRangeId = position;
                    currentPage = PAGE_START;

                    // Position 0 turns quick search off, and the dates are cleared too, so the
                    // reload runs with no date filter at all.
                    isQuickSearch = position > 0;
                    clearDateRange();
                    performActivitySearch(currentPage, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both pickers read today's year, month and day from newCalendar as their initial date.
        startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar.set keeps the current time of day, so the value is passed through
                // Utility.truncateToStartOfDay before being stored as startDate.
                newDate.set(year, monthOfYear, dayOfMonth);
                etStartDate.setText(dateFormatter.format(newDate.getTime()));
                Calendar startOfDay = Utility.truncateToStartOfDay(newDate);
                startDate = startOfDay.getTimeInMillis();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // max date is today
        startDatePicker.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDatePicker.show();
                hideInputKeyboard();
            }
        });

        endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Same conversion as the start picker, so equal start and end days give equal
                // values and still pass validation.
                etEndDate.setText(dateFormatter.format(newDate.getTime()));
                Calendar startOfDay = Utility.truncateToStartOfDay(newDate);
                endDate = startOfDay.getTimeInMillis();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // max date is 2 days from 'today'
        newCalendar.add(Calendar.DAY_OF_MONTH, 2);

        // newCalendar was moved forward two days only after both pickers had read their initial
        // date, so both open on today while the end picker allows up to two days ahead.
        endDatePicker.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDatePicker.show();
                hideInputKeyboard();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always starts a custom-range search from page 1; isQuickSearch is
                // cleared first so performActivitySearch uses startDate and endDate.
                currentPage = PAGE_START;
                isQuickSearch = false;
                if (validateActivitySearch()) {
                    performActivitySearch(currentPage, true);
                }
            }
        });

        tvClearDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDateRange();
            }
        });

        rvSearchHistoryListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows loaded, first visible position 14 and 6 rows on screen, 14
                // + 6 >= 20, so the next page is requested; a negative first position, returned
                // when nothing is laid out, is ignored.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // isLoading blocks further pages while one is in flight, and isLastPage stops
                // requests once currentPage reaches totalPages.
                if (!isLoading() && !isLastPage()) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0 ) {
                        // we already reach the last item of the list
                        isLoading = true;
                        currentPage++;
                        // false makes the response append to the rows already shown.
                        performActivitySearch(currentPage, false);
                    }
                }
            }
        });

        activityResultAdapter.setOnRecyclerViewItemListener(new ActivityResultAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onEditItemClicked(ActivityResult pActivityResult, int pPosition, int prevIndex) {
                goToNotes = false;
                // A negative prevIndex means there is no earlier row to redraw.
                if (prevIndex >= 0) {
                    activityResultAdapter.notifyItemChanged(prevIndex);
                }
                if(pActivityResult!= null) {
                    redirectToSearchResult(pActivityResult);
                }
            }
        });

        activityResultAdapter.setOnRecyclerViewItemNotesListener(new ActivityResultAdapter.OnRecyclerViewItemNotesListener() {
            @Override
            public void onEditItemClicked(ActivityResult pActivityResult, int pPosition, int prevIndex) {
                // Same path as the row tap, but it sets the notes flag for the result screen.
                goToNotes = true;
                if (prevIndex >= 0) {
                    activityResultAdapter.notifyItemChanged(prevIndex);
                }
                if(pActivityResult!= null) {
                    redirectToSearchResult(pActivityResult);
                }
            }
        });

        // loadQuickSearch needs the pageSize read above for its first label. The initial search
        // then runs without a date filter, since no dates or quick range are set yet.
        loadQuickSearch();
        performActivitySearch(currentPage, true);
    }



    /**
     * Posts the stored user name, password and locale to the Login service and refreshes the
     * feature flags on success; it is called from onResume, so the flags are re-read each time the
     * screen returns.
     */
    public void checkPermissions() {

        String sfService = getString(R.string.mobility_service_url) + "/Login";

        Map<String, String> params = new HashMap<String, String>();

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        username = loginPreferences.getString("userName", null);
        password = loginPreferences.getString("userPassword", null);
        locale = loginPreferences.getString("locale",null);

        params.put("USERNAME", username);
        params.put("PWD", password);
        params.put("LOCALE", locale);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                sfService, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    String errorMessage = "";
                    // treated as successful unless the response says otherwise
                    boolean isLoginSuccessful = true;

                    try{
                        isLoginSuccessful = response.getBoolean("IS_LOGIN_SUCCESSFUL");
                        // In org.json, JSONObject.NULL equals null, so a JSON null error message
                        // leaves errorMessage empty; a missing key throws and is caught just
                        // below.
                        if(!response.get("ERROR_MESSAGE").equals(null)){
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }

                    }catch (Exception e){
                        System.out.println("error");
                    }

                    // If IS_LOGIN_SUCCESSFUL is missing, isLoginSuccessful stays true and the
                    // success branch runs; reading a missing flag there throws into the outer
                    // catch, which shows the parser alert.
                    if (!isLoginSuccessful) {
                        Utility.showGenericAlert(SearchHistoryActivity.this.context, errorMessage);
                    } else {

                        vrdAssignmentsEnabled   = response.getBoolean("VRD_ASSIGNMENT_ENABLED");
                        marketValueEnabled      = response.getBoolean("MARKET_VALUE_SEARCH_ENABLED");

                        savePermissions();

                        // If the market-value flag differs from OldMarketValueEnabled, the
                        // dashboard is restarted as a new task over a cleared stack and this
                        // screen finishes.
                        if(OldMarketValueEnabled != marketValueEnabled){

                            Intent dashboard = new Intent(SearchHistoryActivity.this, DashboardActivity.class);
                            dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(dashboard);
                            finish();
                        }
                    }

                } catch (Exception e) {
                    Log.e("JsonResponse", e.getMessage());
                    Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });

        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, TAG);

    }
    /**
     * Persists the flags just read and clears the logout marker, then records the current time as
     * the session start and applies default user settings through PrefUtility; commit writes
     * synchronously.
     */
    private void savePermissions() {

        SharedPreferences.Editor prefsEditor = loginPreferences.edit();
        prefsEditor.putBoolean("logout", false);
        prefsEditor.putBoolean("vrdAssignmentsEnabled", vrdAssignmentsEnabled);
        prefsEditor.putBoolean("marketValueEnabled", marketValueEnabled);
        prefsEditor.commit();

        long currentTimeInMS = Calendar.getInstance().getTimeInMillis();
        PrefUtility.saveSessionStartTimePreference(context, currentTimeInMS);
        PrefUtility.saveDefaultUserSettings(context);

    }
    @Override
    public void onBackPressed() {

        // The system back key always returns to the dashboard with the screens above it cleared,
        // rather than to the previous screen.
        Intent dashboard = new Intent(SearchHistoryActivity.this, DashboardActivity.class);
        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboard);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: the active-status check comes first, then the keyboard is hidden
        // and the permission refresh is queued.
        checkActiveStatus();
        hideInputKeyboard();
        checkPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Track variables
        long currentTimeInMS = Calendar.getInstance().getTimeInMillis();
        // Records the time this screen stopped in preferences through PrefUtility.
        PrefUtility.saveTimeWhenStoppedPreference(this, currentTimeInMS);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request this class adds to the queue carries TAG, so this cancels any activity
        // search, login or saved-search request still pending when the activity is destroyed.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    private boolean isLoading() {

        return isLoading;
    }

    private boolean isLastPage() {

        return isLastPage;
    }

    /**
     * Requests one page of past activity. pageIndex is one-based, and clearSearchList chooses
     * whether the adapter's rows are replaced (a new search) or extended (scrolling). The date
     * range comes from either the picked days or the quick-range id, and is left out when neither
     * applies.
     */
    private void performActivitySearch(int pageIndex, boolean clearSearchList) {

        showProgressBar(true);

        String service = context.getString(R.string.mobility_service_url) + "/PerformActivitySearch";

        Map<String, String> params = new HashMap<>();

        String fromDate = "";
        String toDate = "";

        // Custom dates are used only when both are set and quick search is off; otherwise a quick
        // range above 0 is turned into start and end milliseconds by Utility.
        if (!isQuickSearch && startDate != null && endDate != null) {
            fromDate = Utility.getJsonDateTime(startDate);
            toDate = Utility.getJsonDateTime(endDate);
        } else if (isQuickSearch && quickSearchRangeId > 0) {
            long fromDateTimeInMillis = Utility.getStartTimeInMSByQuickSearchFilter(quickSearchRangeId);
            long toDateTimeInMillis  = Utility.getEndTimeInMSByQuickSearchFilter(quickSearchRangeId);

            fromDate = Utility.getJsonDateTime(fromDateTimeInMillis);
            toDate = Utility.getJsonDateTime(toDateTimeInMillis);
        }

        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        // Page 1 is sent as 0, page 3 as 2.
        params.put("PAGE_INDEX", Integer.toString(pageIndex- PAGE_START));
        params.put("PAGE_SIZE", Integer.toString(pageSize));
        params.put("SORT", "");
        params.put("FILTER", "");
        params.put("SELLER_ID", Integer.toString(visionParentSellerId));

        // With no range chosen, neither date key is sent and the service receives an unfiltered
        // request.
        if (fromDate != "" && toDate != "") {
            params.put("DATE_FROM", fromDate);
            params.put("DATE_TO", toDate);

        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                service, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    ActivitySearchResponseWrapper activitySearchResponse = ActivityParser.getActivitySearchResponse(response);
                    //<editor-fold desc="Is Token Valid">

                    if (!activitySearchResponse.getIs_token_valid()) {
                        Log.v("activitysearch", "Token Invalid");
                        // On an invalid token a new one is fetched and saved to memory and
                        // preferences, then the same page is requested again; any failure along
                        // the way shows the sign-in dialog.
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject result) {
                                try {
                                    boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");

                                    if (isLoginSuccessful) {

                                        token =  result.getString("TOKEN");

                                        SharedPreferences.Editor prefsEditor = loginPreferences.edit();
                                        prefsEditor.putString("token", token);
                                        prefsEditor.commit();

                                        // pageIndex and clearSearchList are captured from the
                                        // rejected call, so a retried scroll page still appends.
                                        performActivitySearch(pageIndex, clearSearchList);

                                    } else {

                                        showRedirectToLogin(SearchHistoryActivity.this.context, context.getString(R.string.error_regenerate_token));
                                    }
                                } catch (Exception e) {
                                    Log.e("RegenerateToken", e.getMessage());
                                    showRedirectToLogin(SearchHistoryActivity.this.context, context.getString(R.string.error_regenerate_token));
                                }
                            }
                            @Override
                            public void onVolleyFailure(VolleyError error) {
                                Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                showRedirectToLogin(SearchHistoryActivity.this.context, context.getString(R.string.error_regenerate_token));
                            }
                        });

                    }
                    else {
                        // valid token
                        if (activitySearchResponse.getError_message().isEmpty()) {

                            // Example: a total count of 45 with pageSize 20 gives 2.25, rounded up
                            // to 3 pages; a count of 0 gives 0 pages, so page 1 is already the
                            // last.
                            float floatTotalPages = activitySearchResponse.getTotal_count() > 0 ?
                                    (float)(activitySearchResponse.getTotal_count())/pageSize : 0;
                            totalPages = (int) Math.ceil(floatTotalPages);

                            // Compared against currentPage, the page most recently requested.
                            isLastPage = currentPage >= totalPages;

                            // Prepare pagination
                            activityResultAdapter.addAll(activitySearchResponse.getActivity_results(),
                                    clearSearchList);
                        } else {

                            String message = context.getString(R.string.error_perform_activity_search) +
                                    " " + activitySearchResponse.getError_message();

                            Utility.showGenericAlert(context, message);
                            // The page did not load, so the next scroll asks for it again.
                            if (!clearSearchList) currentPage = pageIndex - 1;
                        }
                    }
                    //</editor-fold>
                } catch (Exception e) {
                    Log.e("activitysearch", e.getMessage());
                } finally {
                    showProgressBar(false);
                }
                // Reset after every response, including the token-retry path, so the scroll
                // listener can ask for the next page.
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                // A failed scroll page rolls back currentPage, while a failed new search keeps
                // page 1.
                if (!clearSearchList) currentPage = pageIndex - 1;
                isLoading = false;
                showProgressBar(false);
            }
        });

        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, TAG);
    }

    private void hideInputKeyboard() {

        // getCurrentFocus returns null when no view has focus; then there is no window token and
        // nothing to hide.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fills the spinner from the quick_search_array resource and restores a previously chosen
     * range position when it lies within the list.
     */
    private void loadQuickSearch() {
        // Quick search list definition
        quickSearchList = context.getResources().getStringArray(R.array.quick_search_array);

        if (quickSearchList.length > 0) {
            // The first entry is used as a format pattern that receives pageSize.
            quickSearchList[0] = String.format(quickSearchList[0], pageSize);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item, quickSearchList);
        spQuickSearch.setAdapter(adapter);
        // Position 0 is already the default selection, so only positive positions that are in
        // range are applied.
        if (quickSearchRangeId > 0  && quickSearchList.length > quickSearchRangeId) {
            spQuickSearch.setSelection(quickSearchRangeId);
        }
    }
    private void showProgressBar(boolean pShow) {

        layoutProgressBar.setVisibility(pShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Empties both fields and the stored dates, so a following search sends no custom range unless
     * a quick range is active.
     */
    private void clearDateRange() {
        etStartDate.setText("");
        startDate = null;

        etEndDate.setText("");
        endDate = null;
    }
    /**
     * Requires both dates, with start not after end; equal days pass. On failure it shows the
     * matching alert and returns false, so the button starts no search.
     */
    private boolean validateActivitySearch() {

        boolean isValid = false;
        String errorMessage = "";

        if (startDate == null  || endDate == null) {
            errorMessage = context.getString(R.string.error_saved_search_missing_date);
        } else {
            if (startDate > endDate) {
                errorMessage = context.getString(R.string.error_saved_search_invalid_date);
            } else {
                isValid = true;
            }
        }

        if (!isValid) {
            Utility.showGenericAlert(context, errorMessage);
        }

        return isValid;
    }

    /**
     * Rebuilds a full search from a saved activity entry and opens the result screen when vehicles
     * come back. The sold-date window ends at the entry's creation time and starts
     * search_period_months earlier, as computed by Utility, so the rerun covers the same period as
     * the saved search.
     */
    private void redirectToSearchResult(final ActivityResult pActivityResult) {
        showProgressBar(true);
        try {
            String service = getString(R.string.mobility_service_url) + "/PerformSearch";
            Map<String, String> jsonParams = new HashMap<>();

            long searchDateInMilliSec = Utility.getTimeInMSFromJson(pActivityResult.getDate_created());

            jsonParams.put("LOCALE", locale);
            jsonParams.put("TOKEN", token);
            jsonParams.put("USER_ID", Integer.toString(userId));

            jsonParams.put("FROM_YEAR", pActivityResult.getYear_from());
            jsonParams.put("TO_YEAR", pActivityResult.getYear_to());
            jsonParams.put("MAKE_ID", pActivityResult.getMake_id());
            jsonParams.put("MODEL_BASE_ID", pActivityResult.getModel_base_id());
            jsonParams.put("MODEL_LIST", pActivityResult.getModel_ids());
            jsonParams.put("BRAND_LIST", pActivityResult.getBrand_ids());
            jsonParams.put("DAMAGE_CODE_LIST", pActivityResult.getDamage_code_ids());
            jsonParams.put("REGION_LIST", pActivityResult.getRegion_ids());

            // Integer.parseInt throws NumberFormatException on a non-numeric period; the outer
            // catch then logs it and hides the progress bar without sending anything.
            long fromDateTimeInMillis = Utility.getStartTimeInMSBySoldYearMonths(Integer.parseInt(pActivityResult.getSearch_period_months()),
                    searchDateInMilliSec);
            jsonParams.put("SOLD_DATE_FROM", Utility.getJsonDateTime(fromDateTimeInMillis));

            jsonParams.put("SOLD_DATE_TO", Utility.getJsonDateTime(searchDateInMilliSec));

            jsonParams.put("PAGE_INDEX", "1");
            jsonParams.put("PAGE_SIZE", Integer.toString(pageSize));
            jsonParams.put("SORT", "");
            jsonParams.put("FILTER", "");
            jsonParams.put("FROM_KILOMETERS", pActivityResult.getKilometers_from());
            jsonParams.put("TO_KILOMETERS", pActivityResult.getKilometers_to());
            jsonParams.put("MARKET_VALUE_ACTIVITY_ID", pActivityResult.getActivity_id());
            jsonParams.put("GUID_IDENTIFIER", pActivityResult.getGuid_identifier());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    service,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                boolean isTokenValid = false;
                                String errorMessage = "";

                                try{
                                    // If IS_TOKEN_VALID is missing, the exception leaves
                                    // isTokenValid false, so the code takes the token-regeneration
                                    // path rather than showing the error text.
                                    isTokenValid = response.getBoolean("IS_TOKEN_VALID");

                                    if(!response.get("ERROR_MESSAGE").equals(null)){
                                        errorMessage = response.getString("ERROR_MESSAGE");
                                    }

                                } catch (Exception e){
                                    Log.e("isTokenValid", e.getMessage());
                                    errorMessage = e.getMessage();
                                }

                                boolean isError = !errorMessage.isEmpty() ;

                                if (!isTokenValid) {

                                    Log.v("performsearch", "Token Invalid");
                                    // After a fresh token is stored, the whole request is rebuilt
                                    // from the same entry, so it picks up the new token value.
                                    MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                        @Override
                                        public void onVolleySuccess(JSONObject result) {
                                            try {
                                                boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");

                                                if (isLoginSuccessful) {

                                                    token = result.getString("TOKEN");

                                                    SharedPreferences.Editor prefsEditor = loginPreferences.edit();
                                                    prefsEditor.putString("token", token);
                                                    prefsEditor.commit();

                                                    //Redirect to Search Result
                                                    redirectToSearchResult(pActivityResult);

                                                } else {
                                                    showRedirectToLogin(SearchHistoryActivity.this.context, context.getString(R.string.error_regenerate_token));
                                                }
                                            } catch (Exception e) {
                                                Log.e("RegenerateToken", e.getMessage());
                                                showRedirectToLogin(SearchHistoryActivity.this.context, context.getString(R.string.error_regenerate_token));
                                            }
                                        }

                                        @Override
                                        public void onVolleyFailure(VolleyError error) {
                                            Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                            showRedirectToLogin(SearchHistoryActivity.this.context, context.getString(R.string.error_regenerate_token));
                                        }
                                    });

                                } else {
                                    // If the Is_Token_Valid field is true then it means we are logged in and then we can continue with the error handling
                                    if (isError) {
                                        String message = context.getString(R.string.error_perform_search) + " " + errorMessage;

                                        Utility.showGenericAlert(context, message);
                                    } else {
                                        // Hidden here before parsing and again in finally; hiding
                                        // it twice has no further effect.
                                        showProgressBar(false);
                                        SearchResponseWrapper searchResponseWrapper  = SearchParser.getSearchResponse(response, context);

                                        // Only a positive result count opens the result screen;
                                        // zero shows the no-results alert.
                                        if (searchResponseWrapper.getVision_total_results_count() > 0) {
                                            Intent myIntent =
                                                    new Intent(SearchHistoryActivity.this, SearchResultActivity.class);

                                            myIntent.putParcelableArrayListExtra("visionResultsList", searchResponseWrapper.getVision_results());
                                            myIntent.putExtra("visionTotalResultsCount", searchResponseWrapper.getVision_total_results_count());
                                            myIntent.putExtra("visionTotalSalesPrice", searchResponseWrapper.getVision_total_sales_price());
                                            myIntent.putExtra("visionMinSalePrice", searchResponseWrapper.getVision_min_sale_price());
                                            myIntent.putExtra("visionMaxSalePrice", searchResponseWrapper.getVision_max_sale_price());
                                            myIntent.putExtra("blackbookRetailPrice", searchResponseWrapper.getBlackbook_retail_price());
                                            myIntent.putExtra("blackbookWholesalePrice", searchResponseWrapper.getBlackbook_wholesale_price());
                                            myIntent.putExtra("visionTotalAcv", searchResponseWrapper.getVision_total_acv());
                                            // The request parameters travel as a Serializable
                                            // extra; HashMap implements Serializable.
                                            myIntent.putExtra("searchRequestMap", (Serializable) jsonParams);
                                            myIntent.putExtra("searchActivityId",   pActivityResult.getActivity_id());
                                            myIntent.putExtra("activityGuidIdentifier",   pActivityResult.getGuid_identifier());

                                            myIntent.putExtra("isSavedSearch", true);
                                            myIntent.putExtra("searchDateInMilliSec", searchDateInMilliSec);
                                            myIntent.putExtra("visionTotalOdometer", searchResponseWrapper.getVision_total_odometer());
                                            myIntent.putExtra("soldYearRangeMonths", Integer.parseInt(pActivityResult.getSearch_period_months()));
                                            // Tells the result screen which listener started this
                                            // lookup.
                                            myIntent.putExtra("goToNotes", goToNotes);
                                            myIntent.putExtra("visionTotalResultsCountACVZeroOnly", searchResponseWrapper.getVision_total_results_count_acv_zero_only());
                                            startActivity(myIntent);

                                        } else {
                                            String message = context.getString(R.string.error_no_search_result);
                                            Utility.showGenericAlert(context, message);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.v("performsearch", e.getMessage());

                            } finally {

                                showProgressBar(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure hides the progress bar and shows the connection alert; no
                    // retry is made.
                    showProgressBar(false);
                    Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                }
            });

            VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, TAG);

        } catch (Exception e) {
            Log.e("prepareParamSavedSearch", String.valueOf(e.getMessage()));
            showProgressBar(false);
        }
    }

    /**
     * When Utility.isActiveStatus reports the user is no longer active, the user is sent to
     * SignUpActivity on a cleared stack and this screen finishes.
     */
    private void checkActiveStatus() {
        boolean isStillActive = Utility.isActiveStatus(context);

        if (!isStillActive) {
            Intent signup = new Intent(SearchHistoryActivity.this, SignUpActivity.class);
            signup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(signup);
            finish();
        };
    }

    /**
     * Shows a modal message whose OK button clears the stored login and opens sign-up on a cleared
     * stack; every failed token regeneration in this class ends here.
     */
    private void showRedirectToLogin(final Context context, String message) {

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");
        dialog.show();

        TextView messageView = dialog.findViewById(R.id.message);
        ImageView ok = dialog.findViewById(R.id.ok);

        // Looking up views on the dialog works only because setContentView above has already
        // inflated popup_alert_ok.
        messageView.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Login preferences are cleared through PrefUtility before leaving, so sign-up
                // starts without the stored session.
                PrefUtility.clearLoginSharedPreferences(context);

                Intent signin = new Intent(context, SignUpActivity.class);
                signin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signin);
                finish();
            }
        });
    }
}
