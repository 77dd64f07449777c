/*
 * Shows a paged list of vehicle sale results handed over by the launching screen, with a header of
 * averages that is recomputed as rows are checked or unchecked. More pages, or a re-sorted first
 * page, are fetched from the service as the user scrolls or picks a sort order. onCreate reads the
 * login values and intent extras, builds the list and header, then starts a region lookup whose
 * reply completes the criteria text and may open notes. performSearch, loadRegionSpinner and
 * checkPermissions each post a JSON request on the shared Volley queue under TAG, and the first
 * two retry after getting a fresh token when the service reports the token invalid. State shared
 * between these paths includes the mutable searchRequestMap, the paging flags and the
 * included-items totals that feed setSearchResultHeaderInfo.
 */
package com.solralin.android.marketvalue;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.adapters.VisionResultAdapter;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.Region;
import com.solralin.android.marketvalue.entities.VisionResult;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.RegionParser;
import com.solralin.android.marketvalue.webparser.SearchParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.SearchResponseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
    ImageView ivBack;
    ImageView ivNotes;
    ImageView ivNotesImage;
    ImageView ivSendEmail;
    ImageView ivClearAndSearch;
    ImageView ivCloseSearchResult;
    TextView tvClearAndSearch;
    TextView tvResultDate;
    Spinner spSortBy;
    TextView tvSalvageValueAvg;
    TextView tvSettlementValueAvg;
    TextView tvVehicleCount;
    TextView tvPercentReturnAvg;
    TextView tvBbRetailValue;
    TextView tvBbWholesaleValue;
    TextView tvOdometerAvg;
    TextView tvSearchCriteria;
    /**
     * Same list instance given to visionResultAdapter in onCreate; the checkbox listener looks
     * rows up in it by the adapter position it receives.
     */
    ArrayList<VisionResult> visionResultsList;
    /**
     * Search criteria from the intent. onCreate reads PAGE_SIZE and REGION_LIST from it whenever
     * extras exist. performSearch overwrites PAGE_INDEX, SORT and TOKEN before each request and
     * sends the whole map as the request body, so every other criterion carries over to later
     * pages.
     */
    HashMap<String, String> searchRequestMap;
    LinearLayout layoutProgressBar;
    RecyclerView rvVisionResultListView;
    VisionResultAdapter visionResultAdapter;
    CheckBox chkInclude;
    LinearLayoutManager mLayoutManager;
    Context context;
    SharedPreferences loginPreferences;
    String token;
    String userName;
    int userId;
    int visionParentSellerId;
    String userEmail;
    String locale;
    String[] sortByList;
    /**
     * Totals for the whole search as sent by the launching screen; nothing here changes them, and
     * they are the reset point for the included-items totals.
     */
    double visionTotalSalesPrice;
    double blackbookRetailPrice;
    double blackbookWholesalePrice;
    double visionMinSalePrice;
    double visionMaxSalePrice;
    double visionTotalAcv;
    double visionTotalOdometer;
    int visionTotalResultsCount;
    int visionTotalResultsAcvOnlyCount;
    /**
     * Number of pages, computed once in onCreate from the total count and PAGE_SIZE; performSearch
     * compares currentPage with it to set isLastPage.
     */
    private int totalPages;
    /**
     * isLoading blocks further page requests while one is in flight: the scroll listener sets it,
     * and both the response and the error handler clear it. isLastPage stops scroll loading
     * entirely.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;
    /**
     * Starts at 0 to match the spinner's first item, which keeps the spinner's initial selection
     * event from triggering a search.
     */
    private int sortByIndex = 0;
    String searchActivityId;
    long searchDateInMilliSec;
    boolean isSavedSearch;
    int soldYearRangeMonths;
    ArrayList<Region> regionList;
    /**
     * Comma-separated region ids taken from REGION_LIST; an empty string is shown as all regions.
     */
    String appliedRegions = "";
    String activityGuidIdentifier;
    private static final String TAG = "SearchResult";

    /**
     * Running totals over the rows currently checked. They start equal to the whole-search totals
     * and move by one row's values on each checkbox toggle.
     */
    double includedItemsSalesPrice;
    int includedItemsCount;
    double includedItemsAcv;
    int includedItemsACVOnlyCount;
    double includedItemsOdometer;
    /**
     * Set from the intent extra; when true, notes open once the region reply has been handled.
     */
    private boolean goToNotes = false;
    /**
     * Divisor for the settlement average. It starts as total count minus the ACV-zero-only count
     * (for example 50 − 8 = 42) and moves by one only when a toggled row has a non-zero ACV.
     */
    int tmpTotalCountACVReduced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        context = this;
        //login preferences
        loginPreferences = this.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        //get login values
        token = loginPreferences.getString("token",null);
        // Missing preference keys fall back to 0 or null; userEmail falls back to an empty string
        // because it goes into the email CC list.
        userId = loginPreferences.getInt("userId",0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId",0);
        userName = loginPreferences.getString("userName",null);
        locale = loginPreferences.getString("locale",null);
        userEmail = loginPreferences.getString("userEmail","");

        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        ivBack = findViewById(R.id.iv_back_search);
        tvResultDate = findViewById(R.id.tv_result_date);
        spSortBy = findViewById(R.id.sp_sort_by);
        ivNotes = findViewById(R.id.iv_notes);
        ivSendEmail = findViewById(R.id.iv_send_email);
        ivNotesImage = findViewById(R.id.iv_notes_image);
        rvVisionResultListView = findViewById(R.id.rv_vehicle_list);
        tvSalvageValueAvg = findViewById(R.id.tv_salvage_value_avg);
        tvSettlementValueAvg = findViewById(R.id.tv_settlement_value_avg);
        tvVehicleCount = findViewById(R.id.tv_vehicle_count);
        tvPercentReturnAvg = findViewById(R.id.tv_percent_return_avg);
        tvBbWholesaleValue = findViewById(R.id.tv_bb_wholesale_value);
        tvBbRetailValue = findViewById(R.id.tv_bb_retail_value);
        chkInclude = findViewById(R.id.chk_include);
        tvOdometerAvg = findViewById(R.id.tv_odometer_avg);
        tvSearchCriteria = findViewById(R.id.tv_search_criteria);
        // The launching screen supplies the first page of results and the criteria map; both are
        // used below without null checks.
        visionResultsList = getIntent().getParcelableArrayListExtra("visionResultsList");
        searchRequestMap = (HashMap<String, String>) getIntent().getSerializableExtra("searchRequestMap");
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            isSavedSearch = extras.getBoolean("isSavedSearch");
            // The stored timestamp is read only for saved searches; otherwise searchDateInMilliSec
            // stays 0.
            if(isSavedSearch){
                searchDateInMilliSec = extras.getLong("searchDateInMilliSec");
            }
            visionTotalResultsCount = extras.getInt("visionTotalResultsCount");
            visionTotalSalesPrice = extras.getDouble("visionTotalSalesPrice");
            visionMinSalePrice = extras.getDouble("visionMinSalePrice");
            visionMaxSalePrice = extras.getDouble("visionMaxSalePrice");
            blackbookRetailPrice = extras.getDouble("blackbookRetailPrice");
            blackbookWholesalePrice = extras.getDouble("blackbookWholesalePrice");
            visionTotalAcv = extras.getDouble("visionTotalAcv");
            visionTotalOdometer = extras.getDouble("visionTotalOdometer");
            searchActivityId = extras.getString("searchActivityId");
            activityGuidIdentifier = extras.getString("activityGuidIdentifier");
            // Float division before ceil keeps a partial last page. For example, 45 results with
            // PAGE_SIZE "20" give 45 / 20 = 2.25, which rounds up to 3 pages.
            totalPages = (int) Math.ceil((float)visionTotalResultsCount / Integer.parseInt(searchRequestMap.get("PAGE_SIZE").toString()));
            // With a single page, the scroll listener never asks for more.
            isLastPage = totalPages == 1;
            soldYearRangeMonths = extras.getInt("soldYearRangeMonths");
            appliedRegions = searchRequestMap.get("REGION_LIST").toString();
            visionTotalResultsAcvOnlyCount = extras.getInt("visionTotalResultsCountACVZeroOnly");
            // Initial settlement divisor. For example, 50 results of which 8 are counted under
            // visionTotalResultsCountACVZeroOnly give 42.
            tmpTotalCountACVReduced = visionTotalResultsCount - visionTotalResultsAcvOnlyCount;
            // Read only when present so that goToNotes keeps its default of false otherwise.
            if(extras.containsKey("goToNotes")){
                goToNotes = extras.getBoolean("goToNotes");
            }
        }
        // Every row starts out included, so the included totals begin as the whole-search totals.
        includedItemsSalesPrice = visionTotalSalesPrice;
        includedItemsCount = visionTotalResultsCount;
        includedItemsAcv = visionTotalAcv;
        includedItemsOdometer = visionTotalOdometer;
        includedItemsACVOnlyCount = visionTotalResultsAcvOnlyCount;
        // Set before loadRegionSpinner runs, because that reply appends "; " and a region label to
        // whatever this view already holds.
        tvSearchCriteria.setText(SetSearchPeriodText(soldYearRangeMonths));
        // A saved search shows its stored time when it is positive; a fresh search, or a saved one
        // with no positive time, passes 0 to the formatter.
        tvResultDate.setText(Utility.getFormattedLocalDateFromUtc(isSavedSearch ? (searchDateInMilliSec > 0 ? searchDateInMilliSec : 0) : 0, "yyyy-MM-dd hh:mm a"));
        loadSortBy();
        mLayoutManager = new LinearLayoutManager(this);
        visionResultAdapter = new VisionResultAdapter(this, visionResultsList, TAG);
        rvVisionResultListView.setLayoutManager(mLayoutManager);
        rvVisionResultListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvVisionResultListView.setAdapter(visionResultAdapter);
        // A null ACV flag tells setSearchResultHeaderInfo not to adjust tmpTotalCountACVReduced on
        // this first draw.
        setSearchResultHeaderInfo(includedItemsSalesPrice, includedItemsAcv, includedItemsCount,
                blackbookRetailPrice, blackbookWholesalePrice, includedItemsOdometer, includedItemsACVOnlyCount, null, false);
        loadRegionSpinner();
        rvVisionResultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last item is on screen. For example, 8 visible
                // children starting at position 12 reach 20, which is at least an item count of
                // 20, so page currentPage + 1 is requested. A position of −1 means nothing is laid
                // out yet.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (!isLoading() && !isLastPage()) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        // isLoading is set before the request so that scroll events during it are
                        // ignored; currentPage is advanced first because performSearch sends it as
                        // PAGE_INDEX.
                        isLoading = true;
                        currentPage += 1;
                        performSearch(sortByIndex, currentPage, false);
                    }
                }
            }
        });
        visionResultAdapter.setOnRecyclerViewItemListener(new VisionResultAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemCheckBoxChecked(boolean isChecked, int position) {
                boolean preTaxAcvNonZeroCheck = false;
                boolean isIncrement = false;
                if(isChecked){
                    includedItemsCount += 1;
                    String saleAmount = visionResultsList.get(position).getSale_amount() != null && !visionResultsList.get(position).getSale_amount().trim().isEmpty() && !visionResultsList.get(position).getSale_amount().equals("null") ? visionResultsList.get(position).getSale_amount() : "0";
                    includedItemsSalesPrice += Double.parseDouble(saleAmount);
                    String preTaxAcv = visionResultsList.get(position).getPre_tax_acv() != null && !visionResultsList.get(position).getPre_tax_acv().trim().isEmpty() && !visionResultsList.get(position).getPre_tax_acv().equals("null") ? visionResultsList.get(position).getPre_tax_acv() : "0";
                    includedItemsAcv += Double.parseDouble(preTaxAcv);
                    String odometerReading = visionResultsList.get(position).getOdometer_reading() != null && !visionResultsList.get(position).getOdometer_reading().trim().isEmpty() && !visionResultsList.get(position).getOdometer_reading().equals("null") ? visionResultsList.get(position).getOdometer_reading() : "0";
                    includedItemsOdometer += Double.parseDouble(odometerReading);
                    isIncrement = true;
                }else{
                    includedItemsCount -= 1;
                    String saleAmount = visionResultsList.get(position).getSale_amount() != null && !visionResultsList.get(position).getSale_amount().trim().isEmpty() && !visionResultsList.get(position).getSale_amount().equals("null") ? visionResultsList.get(position).getSale_amount() : "0";
                    includedItemsSalesPrice -= Double.parseDouble(saleAmount);
                    String preTaxAcv = visionResultsList.get(position).getPre_tax_acv() != null && !visionResultsList.get(position).getPre_tax_acv().trim().isEmpty() && !visionResultsList.get(position).getPre_tax_acv().equals("null") ? visionResultsList.get(position).getPre_tax_acv() : "0";
                    includedItemsAcv -= Double.parseDouble(preTaxAcv);
                    String odometerReading = visionResultsList.get(position).getOdometer_reading() != null && !visionResultsList.get(position).getOdometer_reading().trim().isEmpty() && !visionResultsList.get(position).getOdometer_reading().equals("null") ? visionResultsList.get(position).getOdometer_reading() : "0";
                    includedItemsOdometer -= Double.parseDouble(odometerReading);
                    isIncrement = false;
                }
                // The row's ACV is checked again so the header changes tmpTotalCountACVReduced
                // only for rows with a non-zero ACV. For example, unchecking a row with ACV 5000
                // moves it from 42 to 41, while a row with ACV 0 leaves it unchanged.
                String preTaxAcvAmount = visionResultsList.get(position).getPre_tax_acv() != null && !visionResultsList.get(position).getPre_tax_acv().trim().isEmpty() && !visionResultsList.get(position).getPre_tax_acv().equals("null") ? visionResultsList.get(position).getPre_tax_acv() : "0";
                if(Double.parseDouble(preTaxAcvAmount) != 0){
                    preTaxAcvNonZeroCheck = true;
                }
                setSearchResultHeaderInfo(includedItemsSalesPrice, includedItemsAcv, includedItemsCount,
                        blackbookRetailPrice, blackbookWholesalePrice, includedItemsOdometer, includedItemsACVOnlyCount, preTaxAcvNonZeroCheck, isIncrement);
            }

            @Override
            public void onOpenVehicleDetailsClicked(boolean isChecked, int position, int oldPosition) {
                // Redraws the row that was opened before; a negative oldPosition means there was
                // none.
                if(oldPosition >= 0){
                    visionResultAdapter.notifyItemChanged(oldPosition);
                }
            }
        });

        spSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 when it is first laid out. Comparing with
                // sortByIndex skips that event and any re-pick of the same item. A real change
                // restarts at page 1 and clears isLastPage before searching with isSearch true.
                if(position >= 0 && sortByIndex != position){
                    sortByIndex = position;
                    currentPage = PAGE_START;
                    isLastPage = false;
                    performSearch(sortByIndex, currentPage, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartNotesActivity();
            }
        });

        ivSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(activityGuidIdentifier);
            }
        });
    }

    /**
     * Logs in again with the stored username and password to refresh the permission flags. It runs
     * on every resume.
     */
    private void checkPermissions(){
        String baseUrl = context.getString(R.string.mobility_service_url) + "/" + "Login";
        //arraylist to hold inputs
        Map<String, String> inputs = new HashMap<>();
        // Preferences are read again here, so values changed since onCreate are used.
        loginPreferences = this.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        username = loginPreferences.getString("userName",null);
        password = loginPreferences.getString("userPassword",null);
        locale = loginPreferences.getString("locale",null);
        inputs.put("USERNAME", username);
        inputs.put("PWD", password);
        inputs.put("LOCALE", locale);
        //Get the request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl,
                new JSONObject(inputs), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    boolean loginFailed = false;
                    boolean marketValueEnabled = false;
                    String errorMessage = "";
                    try {
                        loginFailed = !response.getBoolean("IS_LOGIN_SUCCESSFUL");
                        // In org.json, JSONObject.NULL.equals(null) is true, so a JSON null
                        // ERROR_MESSAGE leaves errorMessage empty. If a key is missing, the
                        // exception is caught here and loginFailed keeps whatever value it had
                        // reached.
                        if(!response.get("ERROR_MESSAGE").equals(null))
                        {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    }catch(Exception ex) {
                        System.out.println(("error"));
                    }
                    if(loginFailed){
                        Utility.showGenericAlert(context, errorMessage);
                    }else{
                        // The flags are stored before the comparison. When the market value flag
                        // differs from OldMarketValueEnabled, the dashboard restarts with the back
                        // stack cleared and this screen finishes.
                        vrdAssignmentsEnabled = response.getBoolean("VRD_ASSIGNMENT_ENABLED");
                        marketValueEnabled = response.getBoolean("MARKET_VALUE_SEARCH_ENABLED");
                        SearchResultActivity.this.marketValueEnabled = marketValueEnabled;
                        savePermissions();
                        if(OldMarketValueEnabled != marketValueEnabled){
                            Intent dashboardActivrtyIntent = new Intent(SearchResultActivity.this , DashboardActivity.class);
                            dashboardActivrtyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(dashboardActivrtyIntent);
                            SearchResultActivity.this.finish();
                        }
                    }
                }
                catch(Exception ex){
                    // Exceptions from reading the flags, including a missing key, end here as an
                    // alert.
                    Log.e("JsonResponse", ex.getMessage());
                    Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });

        // Tagged with TAG so that onDestroy can cancel it.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * commit() writes synchronously, so the flags are stored before the session start time and
     * default settings are saved.
     */
    private void savePermissions(){
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putBoolean("logout", false);
        editor.putBoolean("vrdAssignmentsEnabled",vrdAssignmentsEnabled);
        editor.putBoolean("marketValueEnabled",marketValueEnabled);
        editor.commit();
        PrefUtility.saveSessionStartTimePreference(context, Calendar.getInstance().getTimeInMillis());
        PrefUtility.saveDefaultUserSettings(context);
    }
    /**
     * Opens notes for this search activity; isSavedSearch is passed along with the id.
     */
    private void StartNotesActivity(){
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("searchActivityId", searchActivityId);
        intent.putExtra("isSavedSearch", isSavedSearch);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the account is not active, checkActiveStatus starts sign-up and finishes, but the
        // keyboard and permission calls below still run in this pass.
        checkActiveStatus();
        hideInputKeyboard();
        checkPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records when the screen stopped.
        PrefUtility.saveTimeWhenStoppedPreference(this, Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under TAG so their replies do not reach a destroyed
        // screen.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    private boolean isLoading() {
        return isLoading;
    }

    private boolean isLastPage() {
        return isLastPage;
    }

    /**
     * Requests one page in the given sort order. isSearch is true for a sort change, which also
     * resets the header totals; it is false for a scroll page load.
     */
    private void performSearch(final int sortSelectedIndex, final int pageIndex, final boolean isSearch) {
        showProgressBar(true);
        String baseUrl = context.getString(R.string.mobility_service_url) + "/" + "PerformSearch";
        searchRequestMap.put("PAGE_INDEX", Integer.toString(pageIndex));
        searchRequestMap.put("SORT", getSortByFromIndex(sortSelectedIndex));
        searchRequestMap.put("TOKEN", token);
        //Get the request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl,
                new JSONObject(searchRequestMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        // If IS_TOKEN_VALID is missing, the exception message becomes errorMessage
                        // and isTokenValid stays false, so the token-refresh branch is taken.
                        isTokenValid = response.getBoolean("IS_TOKEN_VALID");
                        if(!response.get("ERROR_MESSAGE").equals(null))
                        {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    }catch(Exception ex) {
                        Log.e("isTokenValid", ex.getMessage());
                        errorMessage = ex.getMessage();
                    }
                    boolean isSearchHasErrorMessage = !errorMessage.isEmpty();
                    if(!isTokenValid){
                        Log.v("SearchResultList", "Token Invalid");
                        // On a successful refresh, the new token is stored in the field and in
                        // preferences, and the same page and sort are requested again. Meanwhile
                        // the code below this block clears isLoading and hides the progress bar,
                        // and the retry shows it again.
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject result) {
                                try {
                                    boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                    if(isLoginSuccessful){
                                        token = result.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        performSearch(sortSelectedIndex, pageIndex, isSearch);
                                    }else{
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
                    }else if(isSearchHasErrorMessage){
                        Utility.showGenericAlert(context, context.getString(R.string.error_perform_search) + " " + errorMessage);
                    }else {
                        SearchResponseWrapper searchResponseWrapper = SearchParser.getSearchResponse(response, context);
                        // Compares the currentPage field, not pageIndex. After a sort change,
                        // currentPage is 1, so a search with a single page is marked as last here.
                        if(currentPage == totalPages){
                            isLastPage = true;
                        }
                        visionResultAdapter.addAll(searchResponseWrapper.getVision_results(), isSearch);
                        visionResultAdapter.notifyDataSetChanged();
                        // A new sort order drops the checkbox adjustments and goes back to the
                        // whole-search totals from the intent, not totals from this response.
                        if(isSearch){
                            includedItemsSalesPrice = visionTotalSalesPrice;
                            includedItemsCount = visionTotalResultsCount;
                            includedItemsAcv = visionTotalAcv;
                            includedItemsACVOnlyCount = visionTotalResultsAcvOnlyCount;
                            includedItemsOdometer = visionTotalOdometer;
                            tmpTotalCountACVReduced = visionTotalResultsCount - visionTotalResultsAcvOnlyCount;

                            setSearchResultHeaderInfo(includedItemsSalesPrice, includedItemsAcv, includedItemsCount,
                                    blackbookRetailPrice, blackbookWholesalePrice, includedItemsOdometer, includedItemsACVOnlyCount,null,false);
                        }
                    }
                }
                catch(Exception ex){
                    // Parse failures are only logged; isLoading and the progress bar are still
                    // reset just after.
                    Log.e("search result list", ex.getMessage());
                }
                isLoading = false;
                showProgressBar(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isLoading here lets a later scroll try the same page number again,
                // since currentPage was already advanced.
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                isLoading = false;
                showProgressBar(false);
            }
        });

        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Spinner positions are passed to getSortByFromIndex, so the order of this string array must
     * match the 0 to 21 mapping there.
     */
    private void loadSortBy(){
        sortByList = context.getResources().getStringArray(R.array.search_result_sort_by_array);
        ArrayAdapter<String> sortByListAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item, sortByList);
        spSortBy.setAdapter(sortByListAdapter);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The user is put on
     * CC and the body is the guest-view URL followed by the activity identifier.
     */
    private void sendEmail(String activityGuidIdentifier){
        Intent shareEmailIntent = new Intent(Intent.ACTION_SENDTO);
        shareEmailIntent.setData(Uri.parse("mailto:"));
        shareEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        shareEmailIntent.putExtra(Intent.EXTRA_CC, new String[]{userEmail});
        shareEmailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.search_activity_email_subject));
        shareEmailIntent.putExtra(Intent.EXTRA_TEXT, PrefUtility.getSearchResultGuestViewUrl(context) + activityGuidIdentifier);
        try {
            startActivity(Intent.createChooser(shareEmailIntent, context.getString(R.string.title_send_email)));
        } catch (ActivityNotFoundException ex) {
            // Reached when no app can handle the email intent.
            Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + ex.getMessage());
        }
    }

    private void hideInputKeyboard(){
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // A window token is needed to hide the keyboard, so nothing is done when no view has
        // focus.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Writes the header fields. Each money value shows the not-applicable label unless its inputs
     * are positive. totalResultsAcvOnlyCount is accepted but not read here.
     */
    private void setSearchResultHeaderInfo(double totalSalesPrice, double totalAcv, int resultCount,
                                           double bbRetailValue, double bbWholesaleValue,
                                           double totalOdometer, int totalResultsAcvOnlyCount,Boolean isPreTaxAcvNonZeroCheck, boolean isIncrement){
        double salvageValueAvg = 0;
        double settlementValueAvg = 0;
        double odometerAvg = 0;
        double percentReturnAvg = 0;
        Locale locale = PrefUtility.getLocaleForCurrencyFormat(context);
        String salveageAvgValue = context.getString(R.string.label_not_applicable);
        String settlementAvgValue = context.getString(R.string.label_not_applicable);
        String bbRetailValueStr = context.getString(R.string.label_not_applicable);
        String bbWholesaleValueStr = context.getString(R.string.label_not_applicable);
        String percentReturnAvgStr = context.getString(R.string.label_not_applicable);
        // Null (first draw or sort reset) leaves the divisor alone. True moves it up or down by
        // one according to isIncrement. False means the toggled row had zero ACV, so the divisor
        // stays.
        if(isPreTaxAcvNonZeroCheck != null){
            if(isPreTaxAcvNonZeroCheck){
                if(isIncrement){
                    tmpTotalCountACVReduced += 1;
                }else{
                    tmpTotalCountACVReduced -= 1;
                }
            }
        }
        if(resultCount > 0 && totalSalesPrice > 0)
        {
            // Salvage average is sales over the included count. For example, 120000 over 40 rows
            // gives 3000.
            salvageValueAvg = totalSalesPrice / resultCount;
            salveageAvgValue = Utility.getFormattedCurrencyByLocale(locale, salvageValueAvg,0);
        }
        tvSalvageValueAvg.setText(salveageAvgValue);
        if((tmpTotalCountACVReduced) > 0 && totalAcv > 0)
        {
            // Settlement average divides total ACV by the ACV divisor, not by the row count. For
            // example, 210000 over 42 gives 5000.
            settlementValueAvg = totalAcv / (tmpTotalCountACVReduced);
            settlementAvgValue = Utility.getFormattedCurrencyByLocale(locale, settlementValueAvg,0);
        }
        tvSettlementValueAvg.setText(settlementAvgValue);
        // Book values are shown as received, not averaged, and do not change with checkboxes.
        if(bbRetailValue > 0)
        {
            bbRetailValueStr = Utility.getFormattedCurrencyByLocale(locale, bbRetailValue,0);
        }
        tvBbRetailValue.setText(bbRetailValueStr);
        if(bbWholesaleValue > 0)
        {
            bbWholesaleValueStr = Utility.getFormattedCurrencyByLocale(locale, bbWholesaleValue,0);
        }
        tvBbWholesaleValue.setText(bbWholesaleValueStr);
        // A positive salvage average already implies a positive count and sales total. The ratio
        // uses totals. For example, 120000 in sales over 200000 ACV gives 60.0%.
        if(salvageValueAvg > 0 && totalAcv > 0)
        {
            percentReturnAvg = (totalSalesPrice / totalAcv) * 100;
            percentReturnAvgStr = String.format("%.1f%%", percentReturnAvg);
        }
        tvPercentReturnAvg.setText(percentReturnAvgStr);
        tvVehicleCount.setText(Integer.toString(resultCount));
        // Odometer average over the included count. For example, 2400000 over 40 gives "60000";
        // otherwise "0" is shown.
        if(totalOdometer > 0 && resultCount > 0)
        {
            odometerAvg = totalOdometer / resultCount;
            tvOdometerAvg.setText(String.format("%.0f", odometerAvg));
        }else{
            tvOdometerAvg.setText("0");
        }
    }

    private void showProgressBar(boolean isVisible){
        // GONE rather than INVISIBLE, so the bar takes no space when hidden.
        layoutProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    private void checkActiveStatus(){
        // An inactive account is sent to sign-up with the back stack cleared, and this screen
        // finishes.
        if (!Utility.isActiveStatus(context)) {
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shown when a token refresh fails. The only button clears the login preferences and goes to
     * sign-up with the back stack cleared.
     */
    private void showRedirectToLogin(final Context context, String message) {
        final Dialog alertDialog = new Dialog(context, R.style.FullHeightDialog);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, which Android requires.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.popup_alert_ok);
        alertDialog.setTitle("");
        alertDialog.show();
        // The message and button views are looked up in the dialog's own layout.
        TextView tvMessage = alertDialog.findViewById(R.id.message);
        ImageView btnOk = alertDialog.findViewById(R.id.ok);
        tvMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrefUtility.clearLoginSharedPreferences(context);
                Intent intent = new Intent(context, SignUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Maps the month count to a fixed slot in sold_year_period_array. For example, 6 picks index 2
     * and 18 picks index 6; any other value, such as 2, returns an empty string.
     */
    private String SetSearchPeriodText(int soldYearPeriodMonths) {
        String selectedSearchPeriodText = "";
        String[] searchPeriodList = context.getResources().getStringArray(R.array.sold_year_period_array);
        if (soldYearPeriodMonths == 1) {
            selectedSearchPeriodText = searchPeriodList[0];
        } else if (soldYearPeriodMonths == 3) {
            selectedSearchPeriodText = searchPeriodList[1];
        } else if (soldYearPeriodMonths == 6) {
            selectedSearchPeriodText = searchPeriodList[2];
        } else if (soldYearPeriodMonths == 9) {
            selectedSearchPeriodText = searchPeriodList[3];
        } else if (soldYearPeriodMonths == 12) {
            selectedSearchPeriodText = searchPeriodList[4];
        } else if (soldYearPeriodMonths == 15) {
            selectedSearchPeriodText = searchPeriodList[5];
        } else if (soldYearPeriodMonths == 18) {
            selectedSearchPeriodText = searchPeriodList[6];
        }
        return selectedSearchPeriodText;
    }

    /**
     * Fetches every region so the applied region ids can be described in the criteria text. The
     * reply also triggers the pending notes opening.
     */
    private void loadRegionSpinner(){
        String baseUrl = context.getString(R.string.mobility_service_url) + "/" + "GetRegionsAll";
        Map<String, String> inputs = new HashMap<>();
        inputs.put("LOCALE", locale);
        inputs.put("TOKEN", token);
        inputs.put("USER_ID", Integer.toString(userId));
        //Get the request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl,
                new JSONObject(inputs), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = response.getBoolean("IS_TOKEN_VALID");
                        if(!response.get("ERROR_MESSAGE").equals(null))
                        {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    }catch(Exception ex) {
                        Log.e("isTokenValid", ex.getMessage());
                        errorMessage = ex.getMessage();
                    }
                    boolean isRegionHasErrorMessage = !errorMessage.isEmpty();
                    // Same token handling as performSearch: a missing or false IS_TOKEN_VALID
                    // leads to a refresh, and on success the whole lookup runs again.
                    if(!isTokenValid){
                        Log.v("RegionList", "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject result) {
                                try {
                                    boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                    if(isLoginSuccessful){
                                        token = result.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        loadRegionSpinner();
                                    }else{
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
                    }else if(isRegionHasErrorMessage){
                        Utility.showGenericAlert(context, context.getString(R.string.error_get_make) + " " + errorMessage);
                    }else {

                        regionList = RegionParser.getRegionsAll(response, context);
                        // Everything below, including opening notes, needs both a parsed region
                        // list and an applied region string.
                        if(appliedRegions != null && regionList != null){
                            if(appliedRegions.trim().equals("")){
                                tvSearchCriteria.setText(tvSearchCriteria.getText() + "; "+ context.getString(R.string.label_all_regons));
                            }else {
                                if(appliedRegions.contains(",")){
                                    // Splits on commas and trims the spaces around them. For
                                    // example, "1, 2, 3" gives three ids; if regionList holds 4
                                    // entries, 4 − 1 equals 3 and the text reads all regions,
                                    // otherwise multiple regions.
                                    String[] selectedRegionsArray = appliedRegions.split("\\s*,\\s*");
                                    List<String> selectedRegionsList = Arrays.asList(selectedRegionsArray);
                                    if(regionList.size() - 1 == selectedRegionsList.size()){
                                        tvSearchCriteria.setText(tvSearchCriteria.getText() + "; "+ context.getString(R.string.label_all_regons));
                                    }else{
                                        tvSearchCriteria.setText(tvSearchCriteria.getText() + "; "+ context.getString(R.string.label_multiple_regons));
                                    }
                                }else {
                                    // A single id is parsed and matched against region_id to
                                    // append that region's description. A non-numeric value
                                    // throws, the exception is swallowed, and no region text is
                                    // added.
                                    try {
                                        int regionId = Integer.parseInt(appliedRegions);
                                        for(int index=0; index<regionList.size(); index++){
                                            if(regionList.get(index).getRegion_id() == regionId){
                                                tvSearchCriteria.setText(tvSearchCriteria.getText() + "; "+ regionList.get(index).getDescription());
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Notes open only after the region text is added, so this happens only
                            // when the region reply got this far.
                            if(goToNotes){
                                StartNotesActivity();
                            }
                        }
                    }
                }
                catch(Exception ex){
                    Log.e("region list", ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });

        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Maps spinner positions to the SORT value: each even index sorts a column ascending and the
     * next odd index sorts the same column descending. For example, 9 gives "ODOMETER_READING
     * desc". An index outside 0 to 21 sends an empty string.
     */
    private String getSortByFromIndex(int selectedIndex){
        String sortBy = "";
        if(selectedIndex == 0){
            sortBy = "YEAR asc";
        }else if(selectedIndex == 1){
            sortBy = "YEAR desc";
        }else if(selectedIndex == 2){
            sortBy = "MAKE_DESCRIPTION asc";
        }else if(selectedIndex == 3){
            sortBy = "MAKE_DESCRIPTION desc";
        }else if(selectedIndex == 4){
            sortBy = "MODEL_DESCRIPTION asc";
        }else if(selectedIndex == 5){
            sortBy = "MODEL_DESCRIPTION desc";
        }else if(selectedIndex == 6){
            sortBy = "BRAND_DESCRIPTION asc";
        }else if(selectedIndex == 7){
            sortBy = "BRAND_DESCRIPTION desc";
        }else if(selectedIndex == 8){
            sortBy = "ODOMETER_READING asc";
        }else if(selectedIndex == 9){
            sortBy = "ODOMETER_READING desc";
        }else if(selectedIndex == 10){
            sortBy = "DAMAGES_DESCRIPTION_FOR_SORT asc";
        }else if(selectedIndex == 11){
            sortBy = "DAMAGES_DESCRIPTION_FOR_SORT desc";
        }else if(selectedIndex == 12){
            sortBy = "BRANCH_DESCRIPTION asc";
        }else if(selectedIndex == 13){
            sortBy = "BRANCH_DESCRIPTION desc";
        }else if(selectedIndex == 14){
            sortBy = "PRE_TAX_ACV asc";
        }else if(selectedIndex == 15){
            sortBy = "PRE_TAX_ACV desc";
        }else if(selectedIndex == 16){
            sortBy = "SALE_AMOUNT asc";
        }else if(selectedIndex == 17){
            sortBy = "SALE_AMOUNT desc";
        }else if(selectedIndex == 18){
            sortBy = "SALE_DATE asc";
        }else if(selectedIndex == 19){
            sortBy = "SALE_DATE desc";
        }else if(selectedIndex == 20){
            sortBy = "REGION_DESCRIPTION asc";
        }else if(selectedIndex == 21){
            sortBy = "REGION_DESCRIPTION desc";
        }
        return sortBy;
    }
}
