/*
 * Shows the user's assignments in a paged list from the mobility service, with quick-search
 * ranges, a custom date range and a switch to drafts stored in the local database. onCreate reads
 * the login preferences, wires the views and asks for the first page. The quick-search spinner,
 * the Search button and the scroll listener each set or advance currentPage and call
 * performAssignmentSearch, which fills assignmentListResultAdapter. The spinner entry at position
 * 7 swaps the list to assignmentDraftListResultAdapter, filled from Database instead. onResume
 * re-checks account status and permissions, then reloads drafts or the quick search when flags in
 * the assignmentListPreferences file ask for it.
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
import com.solralin.android.marketvalue.adapters.AssignmentDraftListResultAdapter;
import com.solralin.android.marketvalue.adapters.AssignmentListResultAdapter;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.database.Database;
import com.solralin.android.marketvalue.database.entities.AssignmentNewDbEntity;
import com.solralin.android.marketvalue.entities.AssignmentResult;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.AssignmentListParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.AssignmentSearchResponseWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssignmentListActivity extends NavigationActivity {

    /**
     * Pages are numbered from 1 here; performAssignmentSearch sends PAGE_INDEX as currentPage - 1,
     * so page 1 goes to the service as index 0.
     */
    private static final int PAGE_START = 1;

    /**
     * Tag under which every request from this screen is queued, so onDestroy can cancel them
     * together.
     */
    private static final String TAG = "AssignmentList";

    SharedPreferences loginPreferences;

    LinearLayout layoutProgressBar;

    ImageView ivBack;
    TextView tvSearch;
    TextView tvClearDate;
    TextView tvAddNew;
    TextView tvDraftCount;
    EditText etStartDate;
    EditText etEndDate;
    Spinner spQuickSearch;
    Spinner spAssignmentType;

    DatePickerDialog startDatePicker;
    DatePickerDialog endDatePicker;

    /**
     * True when the dates come from the selected quick-search range rather than the two date
     * fields; performAssignmentSearch reads it to choose which dates to send.
     */
    boolean isQuickSearch = false;

    Context context;
    /**
     * Index of the selected quick-search entry. 0 sends no date range, and 7 shows the local
     * drafts. It starts at 0, so the first spinner selection does not trigger a search.
     */
    int quickSearchRangeId;

    RecyclerView rvAssignmentListListView;

    LinearLayoutManager mLayoutManager;

    /**
     * Start-of-day millis of the picked start date, or null until one is picked or after
     * clearDateRange.
     */
    Long startDate;
    Long endDate;

    int userId;

    String token;
    String locale;
    int visionParentSellerId;
    /**
     * Read from login preferences, falling back to PrefUtility.DEFAULT_PAGE_SIZE; used both for
     * the request and for working out totalPages.
     */
    private int pageSize;

    /**
     * Set before a next-page request and cleared in every response path, so one scroll burst
     * cannot queue the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Set by each successful response by comparing currentPage with totalPages; while true the
     * scroll listener stops asking for more pages.
     */
    private boolean isLastPage = false;
    private int totalPages;
    /**
     * Page that is loaded or in flight. The scroll listener advances it before the request, and a
     * failed next page moves it back.
     */
    private int currentPage = PAGE_START;

    String[] quickSearchList;
    String[] assignmentTypeList;

    AssignmentListResultAdapter assignmentListResultAdapter;
    AssignmentDraftListResultAdapter assignmentDraftListResultAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assignment_list);

        context = this;

        // All account data for requests comes from this file. If no token is stored, token is null
        // and is sent as it is.
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        token = loginPreferences.getString("token", null);
        locale = loginPreferences.getString("locale", "");
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);

        pageSize = loginPreferences.getInt("pageSize", PrefUtility.DEFAULT_PAGE_SIZE);

        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        ivBack = findViewById(R.id.iv_back_search_history);
        tvSearch = findViewById(R.id.tv_search_history);
        tvClearDate = findViewById(R.id.tv_clear_date);
        tvAddNew = findViewById(R.id.tv_add_new);
        tvDraftCount = findViewById(R.id.lbl_draft_count);

        etStartDate = findViewById(R.id.et_start_date);
        etEndDate = findViewById(R.id.et_end_date);

        spQuickSearch = findViewById(R.id.sp_quick_search);
        spAssignmentType = findViewById(R.id.sp_assignment_type);
        rvAssignmentListListView = findViewById(R.id.rv_search_history_list);

        // The date fields can't be focused, so no keyboard opens; the click listeners further down
        // open the pickers instead.
        etStartDate.setFocusable(false);
        etStartDate.setClickable(false);

        etEndDate.setFocusable(false);
        etEndDate.setClickable(false);

        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        mLayoutManager = new LinearLayoutManager(this);

        rvAssignmentListListView.setLayoutManager(mLayoutManager);

        // Both adapters start empty and are kept for the whole life of the screen; the
        // RecyclerView is switched between them rather than rebuilt.
        assignmentListResultAdapter = new AssignmentListResultAdapter(AssignmentListActivity.this, new ArrayList<AssignmentResult>());
        assignmentDraftListResultAdapter = new AssignmentDraftListResultAdapter(AssignmentListActivity.this, new ArrayList<AssignmentNewDbEntity>());
        rvAssignmentListListView.setAdapter(assignmentListResultAdapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clearSearch tells SearchFilterActivity to start fresh; this screen finishes so
                // it does not stay on the back stack.
                Intent intent = new Intent(AssignmentListActivity.this, SearchFilterActivity.class);
                intent.putExtra("clearSearch", true);
                startActivity(intent);
                finish();
            }
        });

        tvAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssignmentListActivity.this, AssignmentNewActivity.class);
                // 0 is passed where openAssignment passes a saved draft's id.
                intent.putExtra("draftId", 0);
                startActivity(intent);
            }
        });


        spQuickSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Acts only when the index changes, so selecting the same entry again, or the
                // programmatic setSelection calls, do not send a duplicate request.
                if (position >= 0) {

                    if (quickSearchRangeId != position) {

                        quickSearchRangeId = position;
                        currentPage = PAGE_START;
                        // Position 0 counts as no quick search, so performAssignmentSearch falls
                        // through to sending no dates.
                        isQuickSearch = position > 0;

                        // Picked dates are dropped so a later Search click requires picking both
                        // again.
                        clearDateRange();

                        if (position != 7) {
                            rvAssignmentListListView.setAdapter(assignmentListResultAdapter);
                            performAssignmentSearch(currentPage, true);
                        }
                        else{
                            rvAssignmentListListView.setAdapter(assignmentDraftListResultAdapter);
                            performDraftSearch();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do Nothing
            }
        });

        // search start date
        startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance carries the current time of day, and set(year, month, day) keeps it;
                // truncateToStartOfDay then clears it, so the stored millis are 00:00 of the picked day.
                final Calendar newDate = Calendar.getInstance();

                newDate.set(year, monthOfYear, dayOfMonth);
                etStartDate.setText(dateFormatter.format(newDate.getTime()));
                // The text field shows the picked date as is, while startDate comes from the
                // calendar returned by truncateToStartOfDay.
                Calendar c = Utility.truncateToStartOfDay(newDate);
                startDate = c.getTimeInMillis();
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The start date can't be later than today: c still holds the current time here.
        startDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
        // end search start date

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDatePicker.show();
                hideInputKeyboard();
            }
        });

        // search end date
        endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                final Calendar newDate = Calendar.getInstance();

                newDate.set(year, monthOfYear, dayOfMonth);
                etEndDate.setText(dateFormatter.format(newDate.getTime()));

                Calendar c = Utility.truncateToStartOfDay(newDate);
                endDate = c.getTimeInMillis();

            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // c is moved only after the start picker took its limit, so the end picker allows up to
        // two days past today while the start picker keeps today.
        c.add(Calendar.DATE, 2);
        endDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
        // end search end date

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDatePicker.show();
                hideInputKeyboard();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing Search always restarts from page 1 and uses the picked dates, whatever
                // the spinner shows.
                currentPage = PAGE_START;
                isQuickSearch = false;
                // Shows an alert and stops here if either date is missing or the start is after
                // the end.
                boolean isValidSearch = validateAssignmentSearch();
                if (isValidSearch) {
                    // Switches back from the draft list in case drafts were on screen.
                    rvAssignmentListListView.setAdapter(assignmentListResultAdapter);
                    performAssignmentSearch(currentPage, true);
                }
            }
        });

        tvClearDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDateRange();
            }
        });

        rvAssignmentListListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Only search results are paged; the drafts shown in their place are not.
                if (!isLoading() && !isLastPage() && recyclerView.getAdapter() == assignmentListResultAdapter) {
                    // Loads the next page once the last item is on screen. Example: 20 items,
                    // first visible at 14 and 6 visible gives 20 >= 20, so page 2 is requested.
                    // The firstVisibleItemPosition >= 0 check skips the case where no item is laid
                    // out yet.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {

                        // Set the loading variable to true, preventing new pages
                        // from loading before the current one is done.
                        isLoading = true;

                        currentPage++;

                        performAssignmentSearch(currentPage, false);

                    }
                }

            }
        });


        assignmentListResultAdapter.setOnRecyclerViewItemListener(new AssignmentListResultAdapter.OnRecyclerViewItemListener() {

            @Override
            public void onEditItemClicked(AssignmentResult obj, int position, int oldPosition) {
                // Rebinds the row the adapter reports as selected before, if there was one, so its
                // look is refreshed.
                if (oldPosition >= 0) {
                    assignmentListResultAdapter.notifyItemChanged(oldPosition);
                }

                if (obj != null) {
                    redirectToSearchResult(obj);
                }
            }
        });

        // A click on the notes part of a row opens the same assignment as a click on the row.
        assignmentListResultAdapter.setOnRecyclerViewItemNotesListener(new AssignmentListResultAdapter.OnRecyclerViewItemNotesListener() {

            @Override
            public void onEditItemClicked(AssignmentResult obj, int position, int oldPosition) {
                if (oldPosition >= 0) {
                    assignmentListResultAdapter.notifyItemChanged(oldPosition);
                }

                if (obj != null) {
                    redirectToSearchResult(obj);
                }
            }
        });

        // Draft rows open the local draft in AssignmentNewActivity, not the server assignment
        // screen.
        assignmentDraftListResultAdapter.setOnRecyclerViewItemListener(new AssignmentDraftListResultAdapter.OnRecyclerViewItemListener() {

            @Override
            public void onEditItemClicked(AssignmentNewDbEntity obj, int position, int oldPosition) {
                if (oldPosition >= 0) {
                    assignmentDraftListResultAdapter.notifyItemChanged(oldPosition);
                }

                if (obj != null) {
                    openAssignment(obj);
                }
            }
        });

        assignmentDraftListResultAdapter.setOnRecyclerViewItemIconEditListener( new AssignmentDraftListResultAdapter.OnRecyclerViewItemIconEditListener() {
            @Override
            public void onEditItemClicked(AssignmentNewDbEntity obj, int position, int oldPosition) {
                if (oldPosition >= 0) {
                    assignmentDraftListResultAdapter.notifyItemChanged(oldPosition);
                }

                if (obj != null) {
                    openAssignment(obj);
                }
            }
        });

        // The delete icon removes the draft and its images at once; no confirmation is shown.
        assignmentDraftListResultAdapter.setOnRecyclerViewItemIconDeleteListener( new AssignmentDraftListResultAdapter.OnRecyclerViewItemIconDeleteListener() {
            @Override
            public void onEditItemClicked(AssignmentNewDbEntity obj, int position, int oldPosition) {
                if (oldPosition >= 0) {
                    assignmentDraftListResultAdapter.notifyItemChanged(oldPosition);
                }

                if (obj != null) {
                    deleteAssignment(obj);
                }
            }
        });



        // The spinners are filled before the first search. The quick-search adapter's initial
        // selection of position 0 matches quickSearchRangeId, so it adds no request.
        loadQuickSearch();
        loadAssignmentTypes();
        // null makes UpdateDraftCount read the drafts from the database itself.
        UpdateDraftCount(null);
        performAssignmentSearch(currentPage, true);

    }

    /**
     * Logs in again with the stored user name, password and locale to refresh the permission
     * flags. It runs on every onResume, so a change made on the server shows up when the user
     * returns to this screen.
     */
    public void checkPermissions() {
        //region Call service
        String url = getString(R.string.mobility_service_url) + "/Login";

        Map<String, String> params = new HashMap<String, String>();

        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        username = loginPreferences.getString("userName", null);
        password = loginPreferences.getString("userPassword", null);
        locale = loginPreferences.getString("locale", null);

        params.put("USERNAME", username);
        params.put("PWD", password);
        params.put("LOCALE", locale);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    boolean IS_LOGIN_SUCCESSFUL = true;
                    String ERROR_MESSAGE = "";

                    // If a key is missing, the inner catch leaves the defaults, so a reply without
                    // IS_LOGIN_SUCCESSFUL counts as a success.
                    try {
                        IS_LOGIN_SUCCESSFUL = response.getBoolean("IS_LOGIN_SUCCESSFUL");
                        // org.json gives JSONObject.NULL for a JSON null, and
                        // JSONObject.NULL.equals(null) is true, so a null message becomes an empty
                        // string.
                        if (response.get("ERROR_MESSAGE").equals(null)){
                            ERROR_MESSAGE = "";
                        }
                        else
                            ERROR_MESSAGE = response.getString("ERROR_MESSAGE");

                    }
                    catch (Exception ex){
                        System.out.println("error");
                    }

                    if(IS_LOGIN_SUCCESSFUL == false){
                        Utility.showGenericAlert(context, ERROR_MESSAGE);
                        return;
                    }

                    // getBoolean throws if either key is missing; the outer catch then shows the
                    // parser error alert and nothing is saved.
                    vrdAssignmentsEnabled = response.getBoolean("VRD_ASSIGNMENT_ENABLED");
                    marketValueEnabled = response.getBoolean("MARKET_VALUE_SEARCH_ENABLED");

                    savePermissions();
                    // When the assignment permission differs from OldVrdAssignmentsEnabled, the
                    // dashboard is restarted with the back stack cleared so the menus are rebuilt
                    // from the new value.
                    if (OldVrdAssignmentsEnabled != vrdAssignmentsEnabled) {
                        Intent intent = new Intent(AssignmentListActivity.this, DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception ex) {
                    Log.e("JsonResponse", ex.getMessage());
                    Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + ex.getMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only alert; the stored permissions stay as they were.
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " "+error.getMessage());
            }
        });

        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);

        //endregion
    }

    /**
     * Stores the new flags with commit, which writes at once, then stamps a new session start time
     * and stores the default user settings.
     */
    private void savePermissions(){
        SharedPreferences.Editor editor = loginPreferences.edit();

        editor.putBoolean("logout", false);
        editor.putBoolean("vrdAssignmentsEnabled", vrdAssignmentsEnabled);
        editor.putBoolean("marketValueEnabled", marketValueEnabled);
        editor.commit();

        Calendar c = Calendar.getInstance();
        PrefUtility.saveSessionStartTimePreference(context, c.getTimeInMillis());
        PrefUtility.saveDefaultUserSettings(context);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the dashboard, with the activities above it cleared, instead of the
        // previous screen.
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the account is not active this starts SignUpActivity and finishes; the rest of the
        // method still runs in this call.
        checkActiveStatus();
        hideInputKeyboard();
        checkPermissions();

        SharedPreferences sharedPreferences = getSharedPreferences("assignmentListPreferences", Context.MODE_PRIVATE);

        if(sharedPreferences != null) {
            boolean reloadDraft = sharedPreferences.getBoolean("reloadDraft", false);
            boolean reloadQuickSearch = sharedPreferences.getBoolean("reloadQuickSearch", false);

            // Drafts are reloaded into the list only when the drafts entry is showing; the count
            // label is refreshed either way.
            if(reloadDraft){
                if(quickSearchRangeId == 7){
                    performDraftSearch();
                }
                UpdateDraftCount(null);
            }

            if (reloadQuickSearch){
                clearDateRange();
                // The range is reset before setSelection(0), so the spinner listener sees no
                // change and does not start a second search alongside the one below.
                quickSearchRangeId = 0;
                spQuickSearch.setSelection(0);
                rvAssignmentListListView.setAdapter(assignmentListResultAdapter);
                currentPage = PAGE_START;
                // With the dates cleared and range 0, this request goes without DATE_FROM and
                // DATE_TO.
                performAssignmentSearch(currentPage, true);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        final Calendar c = Calendar.getInstance();
        // Stores when the screen went to the background.
        PrefUtility.saveTimeWhenStoppedPreference(this, c.getTimeInMillis());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under TAG, so their listeners do not run against a destroyed
        // activity.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    private boolean isLoading() {
        return isLoading;
    }


    private boolean isLastPage() {
        return isLastPage;
    }


    private void hideInputKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            // Hides the keyboard only when a view has focus, since the window token comes from
            // that view.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadQuickSearch() {
        quickSearchList = context.getResources().getStringArray(R.array.quick_search_array_assignments);

        if (quickSearchList.length > 0) {
            // The first entry is a format string, filled in here with the page size.
            quickSearchList[0] = String.format(quickSearchList[0], pageSize);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.custom_spinner_item, quickSearchList);

        spQuickSearch.setAdapter(spinnerAdapter);

        // Puts back a saved quick-search choice. With quickSearchRangeId still 0, as it is when
        // onCreate calls this, nothing is selected.
        if (quickSearchRangeId > 0) {
            if (quickSearchList.length > quickSearchRangeId) {
                spQuickSearch.setSelection(quickSearchRangeId);
            }
        }
    }

    private void loadAssignmentTypes() {
        assignmentTypeList = context.getResources().getStringArray(R.array.assignment_list_assignment_type_array);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.custom_spinner_item, assignmentTypeList);

        spAssignmentType.setAdapter(spinnerAdapter);

    }

    private void showProgressBar(boolean isShow) {
        if (isShow) {
            layoutProgressBar.setVisibility(View.VISIBLE);
        } else {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empties both date fields and nulls the millis, so validateAssignmentSearch fails until both
     * dates are picked again.
     */
    private void clearDateRange() {
        etStartDate.setText("");
        startDate = null;
        etEndDate.setText("");
        endDate = null;

    }

    private boolean validateAssignmentSearch() {
        String errMessage = "";
        boolean isValid = false;

        // Both dates are truncated to the start of their day, so equal dates pass: picking the
        // same day for both is a valid one-day range.
        if ((startDate == null || endDate == null)) {
            errMessage = context.getString(R.string.error_saved_search_missing_date);
        } else {

            if (startDate > endDate) {
                errMessage = context.getString(R.string.error_saved_search_invalid_date);
            } else {
                isValid = true;
            }
        }

        if (!isValid) {
            Utility.showGenericAlert(context, errMessage);
        }

        return isValid;
    }

    /**
     * Utility.isActiveStatus decides; an inactive account is sent to SignUpActivity with the task
     * cleared.
     */
    private void checkActiveStatus() {

        boolean isActive = Utility.isActiveStatus(context);
        if (!isActive) {

            Intent intent = new Intent(AssignmentListActivity.this, SignUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shown when the token can't be renewed. The OK button clears the login preferences and sends
     * the user to SignUpActivity, so they must sign in again.
     */
    private void showRedirectToLogin(Context context, String errorMessage) {

        final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);

        // A transparent window background with no title leaves only the popup_alert_ok layout on
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");

        dialog.show();

        //adding text dynamically
        TextView message = dialog.findViewById(R.id.message);

        //adding button click event

        ImageView ok = dialog.findViewById(R.id.ok);

        message.setText(errorMessage);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtility.clearLoginSharedPreferences(context);
                Intent intent = new Intent(context, SignUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Opens the assignment by its stockId in OriginalAssignmentActivity; this screen stays
     * underneath.
     */
    private void redirectToSearchResult(AssignmentResult obj) {
        Intent intent = new Intent(this, OriginalAssignmentActivity.class);
        intent.putExtra("stockId", obj.getStockId());
        startActivity(intent);
    }

    /**
     * Builds and posts one page request. The currentPage parameter hides the field of the same
     * name, so field updates are written through AssignmentListActivity.this. isClearSearchList
     * true replaces the list contents; false appends the page.
     */
    private void performAssignmentSearch(final int currentPage, final boolean isClearSearchList) {

        showProgressBar(true);

        String url = getString(R.string.mobility_service_url) + "/PerformAssignmentSearch";

        Calendar c = Calendar.getInstance();

        String paramDateFrom;
        String paramDateTo;

        // Dates are chosen in this order: picked dates when not in quick search, then the range of
        // the selected quick-search entry, otherwise no dates.
        if (!isQuickSearch && (startDate != null && endDate != null)) {
            paramDateFrom = Utility.getJsonDateTime(startDate);
            paramDateTo = Utility.getJsonDateTime(endDate);
        } else if (isQuickSearch && quickSearchRangeId > 0) {
            Long dateFrom = Utility.getStartTimeInMSByQuickSearchFilter(quickSearchRangeId);
            Long dateTo = Utility.getEndTimeInMSByQuickSearchFilter(quickSearchRangeId);

            paramDateFrom = Utility.getJsonDateTime(dateFrom);
            paramDateTo = Utility.getJsonDateTime(dateTo);

        } else {
            paramDateFrom = "";
            paramDateTo = "";
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        // The service counts pages from 0: page 3 here is sent as PAGE_INDEX 2.
        params.put("PAGE_INDEX", Integer.toString(currentPage - 1));
        params.put("PAGE_SIZE", Integer.toString(pageSize));
        params.put("SORT", "");
        params.put("FILTER", "");
        params.put("SELLER_ID", Integer.toString(visionParentSellerId));

        // The date keys are left out entirely when no range applies, rather than sent empty.
        if (paramDateFrom != "" && paramDateTo != "") {
            params.put("DATE_FROM", paramDateFrom);
            params.put("DATE_TO", paramDateTo);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    AssignmentSearchResponseWrapper wrapper = AssignmentListParser.getAssignmentSearchResponse(response);

                    // check token
                    if (!wrapper.getIs_token_valid()) {
                        Log.v("assignmentSearch", "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject result) {

                                try {
                                    boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                    if (isLoginSuccessful) {
                                        token = result.getString("TOKEN");

                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();

                                        performAssignmentSearch(currentPage, isClearSearchList);
                                    } else {
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }

                                } catch (Exception ex) {
                                    Log.e("RegenerateToken", ex.getMessage());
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
                        if (!wrapper.getError_message().isEmpty()) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_perform_activity_search) + " " + wrapper.getError_message());
                            // A next page that failed is requested again on the next scroll.
                            if (!isClearSearchList) {
                                AssignmentListActivity.this.currentPage = currentPage - 1;
                            }
                        } else {
                            int totalCount = wrapper.getTotal_count();

                            // Example: 45 results with a page size of 20 gives 2.25, rounded up to
                            // 3 pages; isLastPage becomes true once currentPage reaches 3. With no
                            // results totalPages is 0.
                            float dblCount = totalCount > 0 ? (float) totalCount / pageSize : 0;
                            totalPages = (int) Math.ceil(dblCount);

                            isLastPage = AssignmentListActivity.this.currentPage == totalPages;

                           assignmentListResultAdapter.addAll(wrapper.getAssignmentResults(), isClearSearchList);
                        }
                    }
                } catch (Exception ex) {
                    // A parse error leaves the list as it was; the finally block still hides the
                    // progress bar.
                    Log.e("assignmentsearch", ex.getMessage());
                } finally {
                    showProgressBar(false);
                }

                // Runs after every response path, including the token renewal path, so scrolling
                // can ask for pages again.
                isLoading = false;

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                // A next page that failed is requested again on the next scroll.
                if (!isClearSearchList) {
                    AssignmentListActivity.this.currentPage = currentPage - 1;
                }
                isLoading = false;
                showProgressBar(false);
            }
        });

        // Adding request to request queue
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);

    }

    /**
     * Sets the draft count label. A null argument means the drafts are read from the database
     * first; deleteAssignment passes its freshly read list so the database is not queried twice.
     */
    private void UpdateDraftCount(ArrayList<AssignmentNewDbEntity> assignmentsList) {
        Database db = new Database(getApplicationContext());

        db.open();

        //region Draft Count
        if (assignmentsList == null) {
            assignmentsList = db.getAssignments(0, userId);
        }

        // A null result from the database is shown as a count of 0.
        if (assignmentsList != null) {
            tvDraftCount.setText(context.getString(R.string.draft_count) + " " + assignmentsList.size());
        } else {
            tvDraftCount.setText(context.getString(R.string.draft_count) + " 0");
        }
        //endregion



        db.close();
    }

    /**
     * Reads the user's drafts from the local database and replaces the draft adapter's contents;
     * no network call is made and there is no paging.
     */
    private void performDraftSearch() {

        Database db = new Database(getApplicationContext());

        db.open();

       ArrayList<AssignmentNewDbEntity> draftAssignmentsList = db.getAssignments(0, userId);

        db.close();

        assignmentDraftListResultAdapter.addAll(draftAssignmentsList, true);
    }

    private void openAssignment(AssignmentNewDbEntity obj) {

        Intent intent = new Intent(this, AssignmentNewActivity.class);
        // The draft's id tells AssignmentNewActivity which saved draft to load.
        intent.putExtra("draftId", obj.getId());
        startActivity(intent);
    }

    /**
     * Deletes the draft row, then its image files, then refreshes the list and the count from a
     * single fresh read.
     */
    private void deleteAssignment(AssignmentNewDbEntity obj) {


        Database db = new Database(getApplicationContext());

        db.open();

        db.deleteAssignment(obj.getId());

        ArrayList<AssignmentNewDbEntity> draftAssignmentsList = db.getAssignments(0, userId);

        db.close();

        File dir = getApplicationContext().getDir("Images_Path", Context.MODE_PRIVATE);
        // Images are stored under the draft id with indexes 0 to 9: for id 42 this checks
        // 42_image_0.jpg through 42_image_9.jpg in the private Images_Path directory.
        for (int i = 0; i < 10; i++) {
            File deletefile = new File(dir, (long) obj.getId() + "_image_" + i + ".jpg");

            // A file that can't be deleted is skipped without an error, so the draft row is still
            // gone.
            if (deletefile.exists()) try {
                deletefile.delete();
            } catch (Exception ex) {
            }
        }

        assignmentDraftListResultAdapter.addAll(draftAssignmentsList, true);

        UpdateDraftCount(draftAssignmentsList);
    }

}
