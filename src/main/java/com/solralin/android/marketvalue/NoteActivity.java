/*
 * Shows a paged list of notes for one market value activity and lets the user add or edit them.
 * Session values come from the "loginPrefs" preferences, and the activity id comes from the
 * launching intent. Pages of notes are fetched with Volley POST requests and fed to a NoteAdapter
 * inside a RecyclerView. Each onResume restarts at page 1, and scrolling to the end asks for the
 * next page, with isLoading and isLastPage deciding whether a request is sent. An invalid token is
 * regenerated and the same page retried; a failed regeneration clears the login preferences and
 * sends the user to sign-up.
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.adapters.NoteAdapter;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.Note;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.ActivityParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ActivityNoteSearchResponseWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoteActivity extends AppCompatActivity {

    private static final String TAG = "Note";
    /**
     * Number of notes per request, read from login preferences in onCreate and also used as the
     * divisor when computing totalPages.
     */
    private int pageSize;
    /**
     * True while a scroll-triggered page request is in flight; the scroll listener sets it and
     * both response callbacks clear it, so further scrolling cannot send a second request
     * meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Set once the loaded page equals totalPages and reset in onResume; while true, scrolling
     * requests no more pages.
     */
    private boolean isLastPage = false;
    private int totalPages;
    private static final int PAGE_START = 1;
    /**
     * One-based page number as tracked here; performActivityNoteSearch subtracts one because the
     * service takes a zero-based PAGE_INDEX.
     */
    private int currentPage = PAGE_START;

    Context context;
    SharedPreferences loginPreferences;
    String token;
    String locale;
    int userId;
    int visionParentSellerId;
    String userName;
    String searchActivityId;
    /**
     * Note id handed to NoteEditActivity: "0" when adding, the clicked note's id when editing.
     */
    private String activityNoteId;
    boolean isSavedSearch;

    ImageView ivCloseNoteList;
    ImageView ivAddNote;
    RecyclerView rvNoteListView;
    TextView tvNoteTile;
    LinearLayoutManager mLayoutManager;
    NoteAdapter noteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        //Create Activity Context
        context = this;
        //Get Stored Preferences
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Defaults apply when nothing is stored: a null token, an empty locale, user id 0, and
        // PrefUtility.DEFAULT_PAGE_SIZE as the page size.
        token = loginPreferences.getString("token", null);
        locale = loginPreferences.getString("locale", "");
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        userName = loginPreferences.getString("userName", null);
        pageSize = loginPreferences.getInt("pageSize", PrefUtility.DEFAULT_PAGE_SIZE);

        //Assign references
        ivCloseNoteList = findViewById(R.id.iv_close_note_list);
        ivAddNote = findViewById(R.id.iv_add_note);
        rvNoteListView = findViewById(R.id.rv_note_list);
        mLayoutManager = new LinearLayoutManager(this);
        rvNoteListView.setLayoutManager(mLayoutManager);

        //Get Intent Data
        Bundle extras = getIntent().getExtras();
        // Each extra is read only if present, so a missing searchActivityId stays null and
        // isSavedSearch stays false.
        if (extras!=null){
            if (extras.get("searchActivityId")!=null) {
                searchActivityId = extras.getString("searchActivityId");
            }
            if (extras.get("isSavedSearch")!=null) {
                isSavedSearch = extras.getBoolean("isSavedSearch");
            }
        }

        //Initialise note adapter and set to list view
        noteAdapter = new NoteAdapter(this, new ArrayList<Note>(),true);
        // The adapter starts empty; the first page comes from the request made in onResume, which
        // runs after onCreate.
        rvNoteListView.setAdapter(noteAdapter);

        //Handle pagination on recyclerview scroll
        rvNoteListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The next page is requested once the last visible row reaches the end of the
                // loaded list, e.g. 8 visible rows starting at position 12 with 20 items loaded
                // gives 8 + 12 >= 20. The firstVisibleItemPosition >= 0 check skips the case where
                // the layout manager reports no visible item (-1).
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading() && !isLastPage()) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        // currentPage is advanced before the request is sent; the failure paths
                        // roll it back so that the same page is asked for again.
                        isLoading = true;
                        currentPage += 1;
                        //Load the next page of notes
                        performActivityNoteSearch(currentPage, false);
                    }
                }

            }
        });

        //Handle Event Listeners
        ivCloseNoteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new note is opened with id "0" and isEditMode false, unlike the edit path,
                // which passes the clicked note's id and true.
                activityNoteId = "0";
                Intent noteEditIntent = new Intent(NoteActivity.this,NoteEditActivity.class);
                noteEditIntent.putExtra("searchActivityId",searchActivityId);
                noteEditIntent.putExtra("activityNoteId",activityNoteId);
                noteEditIntent.putExtra("isEditMode",false);
                startActivity(noteEditIntent);
            }
        });

        noteAdapter.setOnRecyclerViewItemListener(new NoteAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onEditItemClicked(String activityNoteId, int activityId, int position) {
                // A negative position is skipped because notifyItemChanged needs a valid adapter
                // index.
                if (position >= 0)
                    noteAdapter.notifyItemChanged(position);
                NoteActivity.this.activityNoteId = activityNoteId;
                Intent noteEditIntent = new Intent(NoteActivity.this,NoteEditActivity.class);
                noteEditIntent.putExtra("searchActivityId",searchActivityId);
                noteEditIntent.putExtra("activityNoteId",NoteActivity.this.activityNoteId);
                noteEditIntent.putExtra("isEditMode",true);
                startActivity(noteEditIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkActiveStatus();
        // This reloads from the first page with clearNoteList true, so notes changed in
        // NoteEditActivity show on return.
        currentPage = PAGE_START;
        // Clearing isLastPage lets scrolling load pages again even if the whole list had been
        // loaded before leaving.
        isLastPage = false;
        performActivityNoteSearch(currentPage, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the moment this screen stopped, in milliseconds, through PrefUtility.
        PrefUtility.saveTimeWhenStoppedPreference(this, Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with TAG so no response callback runs against this
        // destroyed activity.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    private boolean isLoading(){
        return isLoading;
    }

    private boolean isLastPage(){
        return isLastPage;
    }
    /**
     * Posts a note search for one page and handles the reply. An invalid token is regenerated and
     * the same call retried. A service error message shows an alert. Success updates totalPages
     * and isLastPage and hands the notes to the adapter. clearNoteList is true for the onResume
     * reload and false for pages loaded by scrolling.
     */
    private void performActivityNoteSearch(final int pageIndex, final boolean clearNoteList){
        //Generate url to perform request
        String url = context.getString(R.string.mobility_service_url) + "/PerformActivityNoteSearch";

        //Generate Json Payload for the Request
        Map<String,String> jsonParamMap = new HashMap<>();
        jsonParamMap.put("LOCALE", locale);
        jsonParamMap.put("TOKEN", token);
        jsonParamMap.put("USER_ID", Integer.toString(userId));
        // Service pages are zero-based, so page 1 is sent as "0".
        jsonParamMap.put("PAGE_INDEX", Integer.toString(pageIndex-1));
        jsonParamMap.put("PAGE_SIZE", Integer.toString(pageSize));
        jsonParamMap.put("SORT", "");
        jsonParamMap.put("FILTER", "");
        // searchActivityId comes from the intent extras and is null if that extra was absent.
        jsonParamMap.put("MARKET_VALUE_ACTIVITY_ID", searchActivityId);

        JSONObject jsonObject = new JSONObject(jsonParamMap);

        //Create and perform the request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ActivityNoteSearchResponseWrapper activityNoteSearchResponse = ActivityParser.getActivityNoteSearchResponse(response, context);
                            if(!activityNoteSearchResponse.getIs_token_valid()){
                                Log.v("SearchResultList", "Token Invalid");
                                // The retry reuses pageIndex and clearNoteList, so the regenerated
                                // token loads the same page in the same way.
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject resultJsonObject) {
                                        try {
                                            if(resultJsonObject.getBoolean("IS_LOGIN_SUCCESSFUL")){
                                                token = resultJsonObject.getString("TOKEN");
                                                SharedPreferences.Editor loginPrefsEditor = loginPreferences.edit();
                                                loginPrefsEditor.putString("token", token);
                                                // commit writes synchronously, so the new token is
                                                // stored in loginPrefs before the retry request is
                                                // built.
                                                loginPrefsEditor.commit();
                                                performActivityNoteSearch(pageIndex, clearNoteList);
                                            }else{
                                                // When the service refuses the regenerated login,
                                                // the user is sent back to sign in again.
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception e) {
                                            Log.v("RegenerateToken", e.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }
                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.v("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            }
                            else if(!activityNoteSearchResponse.getError_message().isEmpty()){
                                Utility.showGenericAlert(context, context.getString(R.string.error_perform_note_search) + " " + activityNoteSearchResponse.getError_message());
                                // The page did not load, so the next scroll asks for it again.
                                if (!clearNoteList) currentPage = pageIndex - 1;
                            }
                            else {
                                //Calculate the total pages available
                                float totalPagesCount = 0;
                                // Guarded so that a zero count leaves totalPagesCount at 0 instead
                                // of dividing; e.g. 45 notes with a page size of 20 gives 2.25,
                                // which Math.ceil rounds up to 3 pages.
                                if(activityNoteSearchResponse.getTotal_count()>0)
                                    totalPagesCount = (float)activityNoteSearchResponse.getTotal_count() / (float) pageSize;
                                totalPages = (int) Math.ceil(totalPagesCount);

                                //Set isLastPage to true if last page has been reached
                                if (currentPage == totalPages)
                                    isLastPage = true;

                                // The caller's clearNoteList flag is forwarded, so the adapter
                                // receives the onResume reload and scroll-appended pages with
                                // different flags.
                                noteAdapter.addAll(activityNoteSearchResponse.getActivity_note_results(), clearNoteList);
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or handling the reply is logged and
                            // shown as an alert rather than escaping the Volley callback.
                            Log.v("activitynotesearch", String.valueOf(e.getMessage()));
                            Utility.showGenericAlert(context, context.getString(R.string.error_json_parser) + " " + e.getMessage());
                        }
                        // Cleared after every path through onResponse, including caught
                        // exceptions, so scrolling can request pages again.
                        isLoading = false;
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
                // Same rollback as for a service error: only a scroll-loaded page moves
                // currentPage back, e.g. a failed request for page 3 leaves currentPage at 2, so
                // the next scroll asks for page 3 again.
                if (!clearNoteList) currentPage = pageIndex - 1;
                isLoading = false;
            }
        }
        );

        // Access the RequestQueue and add the request to the queue
        VolleyService.getInstance(this.getApplicationContext()).addToRequestQueue(request, TAG);
    }

    /**
     * Sends users whose registration is not active to SignUpActivity; FLAG_ACTIVITY_CLEAR_TOP with
     * NEW_TASK clears activities above it, and finish removes this screen so Back does not return
     * to the notes.
     */
    private void checkActiveStatus() {
        //This function checks if the user has completed registration
        if(!Utility.isActiveStatus(context)){
            //Redirect to Registration Page
            Intent signUpIntent = new Intent(this, SignUpActivity.class);
            signUpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(signUpIntent);
            this.finish();
        }

    }

    /**
     * Shows a full-height dialog with the given message and an OK image. Tapping OK clears the
     * stored login preferences, opens SignUpActivity and finishes this screen.
     */
    private void showRedirectToLogin(final Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        // A transparent window background lets the popup_alert_ok layout supply its own look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before content is set, so this call
        // precedes setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);
        dialog.setTitle("");
        dialog.show();

        // The message and OK views belong to the dialog's layout, so they are looked up on the
        // dialog rather than on the activity.
        TextView tvMessage = dialog.findViewById(R.id.message);
        ImageView ivOk = dialog.findViewById(R.id.ok);
        tvMessage.setText(message);

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Redirect to login page
                PrefUtility.clearLoginSharedPreferences(context);
                Intent signUpIntent = new Intent(context, SignUpActivity.class);
                signUpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(signUpIntent);
                NoteActivity.this.finish();
            }
        });
    }


}
