/*
 * Lets a signed-in user build a search for sold-vehicle prices from a year range, make, model
 * base, models, sold period, kilometer range, brand types, damage codes and regions, filled in by
 * hand or prefilled from a claim number, a typed VIN or a camera-scanned VIN. onCreate reads the
 * session from the "loginPrefs" preferences, binds the views and queues POST requests on the
 * shared Volley queue to load makes, brand code types, damage codes and regions. Picking a make
 * loads its model bases, and picking a model base loads its models. Every response handler follows
 * one pattern: an invalid token is regenerated, stored and the same call repeated, and a failed
 * regeneration shows a dialog that signs the user out. A search validates and highlights the
 * required fields, then posts the filter. When there are results, it records the search as user
 * activity and then opens the result screen with the results and the request map.
 */
package com.solralin.android.marketvalue;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.solralin.android.marketvalue.adapters.BrandCodeTypeAdapter;
import com.solralin.android.marketvalue.adapters.DamageCodeAdapter;
import com.solralin.android.marketvalue.adapters.ModelAdapter;
import com.solralin.android.marketvalue.adapters.RegionAdapter;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.entities.BrandCodeType;
import com.solralin.android.marketvalue.entities.DamageCode;
import com.solralin.android.marketvalue.entities.Make;
import com.solralin.android.marketvalue.entities.Model;
import com.solralin.android.marketvalue.entities.ModelBase;
import com.solralin.android.marketvalue.entities.Region;
import com.solralin.android.marketvalue.entities.VinInfo;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.ActivityParser;
import com.solralin.android.marketvalue.webparser.BrandCodeTypeParser;
import com.solralin.android.marketvalue.webparser.DamageCodeParser;
import com.solralin.android.marketvalue.webparser.MakeParser;
import com.solralin.android.marketvalue.webparser.ModelBaseParser;
import com.solralin.android.marketvalue.webparser.ModelParser;
import com.solralin.android.marketvalue.webparser.RegionParser;
import com.solralin.android.marketvalue.webparser.SearchParser;
import com.solralin.android.marketvalue.webparser.VinParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ActivityResponseWrapper;
import com.solralin.android.marketvalue.wrappers.SearchResponseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchFilterActivity extends NavigationActivity {

    private static final String TAG = "SearchFilter";
    /**
     * Request code given to startActivityForResult for the VIN scanner; onActivityResult only acts
     * on results that carry this code.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult ignores results
     * with any other code.
     */
    private static final int CAMERA_ACCESS_REQUEST_CODE = 9002;
    /**
     * Lowest year validateYearRange accepts; an earlier year typed into either year field is
     * raised to it.
     */
    private static final int MIN_YEAR = 1900;
    /**
     * Widest span in years that validateYearRange allows between the from and to years, e.g. a
     * from year of 1900 allows a to year of at most 1903.
     */
    private static final int MAX_YEAR_RANGE = 3;
    /**
     * Static but not final: onCreate sets it to the device's current year plus 5 on every
     * creation, and validateYearRange clamps both year fields to it. Being static, the value is
     * shared by every instance of the class.
     */
    private static int MAX_YEAR;
    /**
     * Bounds used by validateKilometerRange: a negative entry becomes 0 and anything above 999999
     * becomes 999999.
     */
    private static final int MIN_KILOMETER = 0;
    private static final int MAX_KILOMETER = 999999;
    /**
     * The most rows a multi-select list shows before it scrolls.
     */
    private static final int MAX_LIST_VIEW_ROWS = 5;
    /**
     * The activity itself, set first in onCreate; request callbacks use it for strings, adapters
     * and alerts.
     */
    Context context;
    /**
     * Preferences named "loginPrefs"; read once in onCreate and rewritten whenever a response
     * reports an invalid token and a new token is obtained.
     */
    SharedPreferences loginPreferences;

    /**
     * Id of the chosen make, 0 when none. Set by the make dropdown or by a claim or VIN lookup,
     * sent as MAKE_ID, and required to be non-zero by validateSearch and showHideSearchBar.
     */
    int makeId;
    /**
     * Id of the chosen model base, 0 when none; set back to 0 whenever model bases are reloaded
     * for a make and by clearSearch.
     */
    int modelBaseId;
    /**
     * Position chosen in the sold-period spinner, not its text; Utility turns it into the start of
     * the sold-date window and into a month count.
     */
    int soldYearRangeId;
    /**
     * Entries of the sold_year_period_array resource shown in spSoldYearRange, in resource order.
     */
    String[] soldYearRangeList;
    String userFirstName;
    String userName;
    /**
     * userName and userEmail are only sent with the activity record built by
     * populateActivityRequestParameter.
     */
    String userEmail;
    /**
     * Session token sent as TOKEN in every request; after a successful regeneration it is replaced
     * both here and in loginPreferences, so the repeated call picks up the new value.
     */
    String token;
    String locale;
    int userId;
    /**
     * Parent seller id from loginPrefs, sent as VISION_SELLER_ID in claim lookups and as SELLER_ID
     * in activity records; 0 when never stored.
     */
    int visionParentSellerId;
    /**
     * Results per page, sent as PAGE_SIZE; falls back to PrefUtility.DEFAULT_PAGE_SIZE when not
     * stored.
     */
    private int pageSize;

    /**
     * Makes from the last GetMakesAll response. makeNames holds their descriptions in the same
     * order, so an index found in makeNames is valid in makeList.
     */
    ArrayList<Make> makeList;
    ArrayList<String> makeNames;
    /**
     * Model bases for the current make, with modelBaseNames kept index-aligned in the same way as
     * makeNames.
     */
    ArrayList<ModelBase> modelBaseList;
    ArrayList<String> modelBaseNames;
    /**
     * Rows of the model list. initModel starts it as a single placeholder with id 0, and the
     * GetModelsByModelBaseId results replace it.
     */
    ArrayList<Model> modelList;

    /**
     * Panels for the claim and VIN input modes; each mode button shows one and hides the other.
     */
    LinearLayout layoutClaimNumber;
    LinearLayout layoutVinDecode;
    /**
     * The search bar is shown by showHideSearchBar and again after each search response; the
     * progress panel covers a pending search or activity save.
     */
    RelativeLayout layoutSearchBar;
    LinearLayout layoutProgressBar;
    EditText claimNumber;
    EditText vinNumber;

    /**
     * Autocomplete fields backed by makeNames and modelBaseNames; typing text sets no id, only
     * picking a suggestion or a lookup in setVinInfo does.
     */
    AutoCompleteTextView autoTvMake;
    AutoCompleteTextView autoTvModelBase;

    /**
     * modelAdapter is replaced by each initModel call; its selected id list becomes MODEL_LIST in
     * performSearch.
     */
    RecyclerView rvModelListView;
    ModelAdapter modelAdapter;

    EditText etYearFrom;
    EditText etYearTo;

    Spinner spSoldYearRange;
    EditText etKilometersFrom;
    EditText etKilometersTo;
    TextView searchTypeVinScan;
    TextView searchTypeClaimNumber;
    TextView searchTypeDecodeVin;

    TextView claimSearch;
    TextView decodeVin;
    TextView btnClearSearch;
    TextView btnSearch;

    RecyclerView rvBrandCodeType;
    RecyclerView rvDamageCode;
    RecyclerView rvRegion;

    /**
     * Labels that validateSearch highlights in red for missing fields, and that showHideSearchBar
     * and clearSearch reset to transparent; lblShowVehiclesLastSold and lblArea are not recolored
     * by this class.
     */
    TextView lblYear;
    TextView lblMake;
    TextView lblModel;
    TextView lblShowVehiclesLastSold;
    TextView lblKilometers;
    TextView lblBrand;
    TextView lblArea;
    TextView lblRegion;

    /**
     * Comma-joined id lists rebuilt by performSearch on each search and sent as MODEL_LIST,
     * BRAND_LIST, DAMAGE_CODE_LIST and REGION_LIST.
     */
    String selectedModelIds;
    String selectedBrandCodeTypeIds;
    String selectedDamageCodeIds;
    String selectedRegionIds;

    /**
     * Each list starts as one placeholder entry with id 0 from initMultiSelectListViews and is
     * replaced when its load request succeeds; the paired adapter holds the user's selection.
     */
    ArrayList<BrandCodeType> brandCodeTypeList;
    BrandCodeTypeAdapter brandCodeTypeAdapter;
    ArrayList<DamageCode> damageCodeList;
    DamageCodeAdapter damageCodeAdapter;
    ArrayList<Region> regionList;
    RegionAdapter regionAdapter;

    /**
     * Vehicle returned by the last claim or VIN lookup, or null. While it is set, model base and
     * model loads preselect the entries whose names match it.
     */
    VinInfo vinInfo;
    TextView welcomeMessage;
    private DrawerLayout mDrawerLayout;

    /**
     * True when the starting intent carries clearSearch=true; onCreate then resets the form after
     * the lists and spinner exist.
     */
    boolean isClearSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);
        context = SearchFilterActivity.this;
        Calendar c = Calendar.getInstance();
        // Recomputed on every creation, so the upper year limit follows the device's current year
        // plus 5.
        MAX_YEAR = c.get(Calendar.YEAR) + 5;

        // Session values saved at sign-in; a missing key falls back to an empty string, 0 or the
        // default page size, and requests are then built with those values.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        userFirstName = loginPreferences.getString("firstName", "");
        token = loginPreferences.getString("token", "");
        locale = loginPreferences.getString("locale", "");
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        userName = loginPreferences.getString("userName", "");
        userEmail = loginPreferences.getString("userEmail", "");
        pageSize = loginPreferences.getInt("pageSize", PrefUtility.DEFAULT_PAGE_SIZE);

        layoutClaimNumber = findViewById(R.id.layout_claim_number);
        layoutVinDecode = findViewById(R.id.layout_vin_decode);
        layoutSearchBar = findViewById(R.id.layout_search_bar);
        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        welcomeMessage = findViewById(R.id.welcome_message_title);
        searchTypeVinScan = findViewById(R.id.search_type_vin_scan);
        searchTypeClaimNumber = findViewById(R.id.search_type_claim_number);
        searchTypeDecodeVin = findViewById(R.id.search_type_vin_decode);
        claimSearch = findViewById(R.id.claim_search);
        decodeVin = findViewById(R.id.decode_vin);
        btnSearch = findViewById(R.id.btn_search);
        btnClearSearch = findViewById(R.id.btn_clear_search);
        claimNumber = findViewById(R.id.claim_number);
        vinNumber = findViewById(R.id.vin_number);
        autoTvMake = findViewById(R.id.auto_tv_make);
        autoTvModelBase = findViewById(R.id.auto_tv_model_base);
        rvModelListView = findViewById(R.id.rv_model);
        spSoldYearRange = findViewById(R.id.sp_sold_year_range);
        etYearFrom = findViewById(R.id.et_year_from);
        etYearTo = findViewById(R.id.et_year_to);
        etKilometersFrom = findViewById(R.id.et_kilometers_from);
        etKilometersTo = findViewById(R.id.et_kilometers_to);
        rvBrandCodeType = findViewById(R.id.rv_brand_code_type);
        rvDamageCode = findViewById(R.id.rv_damage_code);
        rvRegion = findViewById(R.id.rv_region);
        lblYear = findViewById(R.id.lbl_year);
        lblMake = findViewById(R.id.lbl_make);
        lblModel = findViewById(R.id.lbl_model);
        lblShowVehiclesLastSold = findViewById(R.id.lbl_vehicles_last_sold);
        lblKilometers = findViewById(R.id.lbl_kilometers);
        lblBrand = findViewById(R.id.lbl_brand);
        lblArea = findViewById(R.id.lbl_area);
        lblRegion = findViewById(R.id.lbl_region);

        // The extra is read only when present, so isClearSearch stays false when the intent has no
        // extras or no clearSearch key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("clearSearch") != null) {
                isClearSearch = bundle.getBoolean("clearSearch");
            }
        }

        // Formats the welcome string with the stored first name, which is empty when the
        // preference is absent.
        welcomeMessage.setText(String.format(getString(R.string.title_welcome_message), userFirstName));

        // Every list gets a vertical LinearLayoutManager and a divider; clearSearch later casts
        // rvDamageCode's manager to LinearLayoutManager, which depends on this setup.
        rvModelListView.setLayoutManager(new LinearLayoutManager(context));
        rvModelListView.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        rvBrandCodeType.setLayoutManager(new LinearLayoutManager(context));
        rvBrandCodeType.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        rvDamageCode.setLayoutManager(new LinearLayoutManager(context));
        rvDamageCode.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        rvRegion.setLayoutManager(new LinearLayoutManager(context));
        rvRegion.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));

        // Only queues the make request; makeList and makeNames are filled later when the response
        // arrives on the main thread, so a claim or VIN answer that comes first cannot preselect a
        // make.
        loadMakeSpinner();
        initModel();
        // Creates the brand, damage code and region adapters that the listeners below and
        // clearSearch call into, so it must run before both.
        initMultiSelectListViews();
        loadSoldYearRange();
        // Clearing needs the lists and the sold-period spinner set up above.
        if (isClearSearch) {
            clearSearch();
        }
        // Queued after the adapters exist; each response replaces the placeholder list in its
        // adapter and fixes the list height.
        loadBrandCodeTypeSpinner();
        loadDamageCodeSpinner();
        loadRegionSpinner();

        // Scanning needs the camera permission. If it is missing, the system prompt is shown and
        // onRequestPermissionsResult continues the flow. If it is held, the VIN panel replaces the
        // claim panel and the scanner starts.
        searchTypeVinScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                SearchFilterActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_ACCESS_REQUEST_CODE);
                    } else {
                        layoutClaimNumber.setVisibility(View.GONE);
                        layoutVinDecode.setVisibility(View.VISIBLE);
                        launchBarcodeReader();
                    }
                } catch (ActivityNotFoundException anfe) {
                    Log.e("scanButtonclicked", anfe.getMessage());
                }
            }
        });

        // Claim and VIN-decode modes share one screen area: each handler shows its own panel,
        // hides the other and focuses its input field.
        searchTypeClaimNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutClaimNumber.setVisibility(View.VISIBLE);
                layoutVinDecode.setVisibility(View.GONE);
                claimNumber.requestFocus();
            }
        });

        searchTypeDecodeVin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutClaimNumber.setVisibility(View.GONE);
                layoutVinDecode.setVisibility(View.VISIBLE);
                vinNumber.requestFocus();
            }
        });

        // The claim number only has to be non-blank after trimming; loadVehicleByClaimNumber then
        // sends the untrimmed text.
        claimSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateClaimNumber()) {
                    loadVehicleByClaimNumber();
                } else {
                    Utility.showGenericAlert(context, context.getString(R.string.error_missing_claim_number));
                }
            }
        });

        // Also fired from code after a successful scan via callOnClick, so scanned values pass the
        // same length check as typed ones.
        decodeVin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDecodeVin()) {
                    loadVehicleByVin();
                } else {
                    Utility.showGenericAlert(context, context.getString(R.string.error_missing_vin));
                }
            }
        });

        // Search stays tappable even when the button is styled as inactive; performSearch
        // validates again and highlights any missing fields.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        // Opens the full suggestion list on any touch, before a letter is typed, since
        // setThreshold(1) alone waits for input; returning false lets the normal touch handling
        // continue.
        autoTvMake.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTvMake.showDropDown();
                autoTvMake.requestFocus();
                return false;
            }
        });

        // The position belongs to the adapter's possibly filtered list, so the make is found by
        // comparing the shown name, ignoring case, with makeList rather than by index. If no make
        // matches, makeId keeps its previous value.
        autoTvMake.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                if (itemIndex >= 0) {
                    String make_name = autoTvMake.getAdapter().getItem(itemIndex).toString();
                    Make make = null;
                    for (int i = 0; i < makeList.size(); i++) {
                        make = makeList.get(i);
                        if (make.getDescription().equalsIgnoreCase(make_name)) {
                            makeId = make.getMake_id();
                            break;
                        }
                    }
                    // Reloading model bases also resets the model list and modelBaseId, so a model
                    // base from the old make is not left paired with the new one.
                    loadModelBaseSpinner();
                    showHideSearchBar();
                }
            }
        });

        autoTvModelBase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTvModelBase.showDropDown();
                autoTvModelBase.requestFocus();
                return false;
            }
        });

        // Same name lookup as for makes, against modelBaseList; the matching id is then used to
        // request that base's models.
        autoTvModelBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                if (itemIndex >= 0) {
                    String modelbase_name = autoTvModelBase.getAdapter().getItem(itemIndex).toString();
                    ModelBase modelBase = null;
                    for (int i = 0; i < modelBaseList.size(); i++) {
                        modelBase = modelBaseList.get(i);
                        if (modelBase.getDescription().equalsIgnoreCase(modelbase_name)) {
                            modelBaseId = modelBase.getModel_base_id();
                            break;
                        }
                    }
                    loadModelSpinner();
                    showHideSearchBar();
                }
            }
        });

        // Redraws all model rows only when an item becomes selected.
        modelAdapter.setOnRecyclerViewItemListener(new ModelAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClicked(boolean isMultiSelection, int position, boolean isSelected) {
                if (isSelected) {
                    modelAdapter.notifyDataSetChanged();
                }
            }
        });

        // Stores the spinner position as is; what each position means as a start date or a month
        // count is decided in Utility.
        spSoldYearRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                if (i >= 0) {
                    soldYearRangeId = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Year and kilometer fields are checked when they lose focus, not on each keystroke. The
        // check may rewrite the other field of the pair, and showHideSearchBar then refreshes the
        // search button and hides the keyboard.
        etYearFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateYearRange(true);
                    showHideSearchBar();
                }
            }
        });

        etYearTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateYearRange(false);
                    showHideSearchBar();
                }
            }
        });

        etKilometersFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateKilometerRange(true);
                    showHideSearchBar();
                }
            }
        });

        etKilometersTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateKilometerRange(false);
                    showHideSearchBar();
                }
            }
        });

        // Brand selection is a required filter, so this listener refreshes the search button after
        // each click; it also requests focus for the brand list.
        brandCodeTypeAdapter.setOnRecyclerViewItemListener(new BrandCodeTypeAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClicked(boolean isMultiSelection, int position, boolean isSelected) {
                if (isSelected) {
                    brandCodeTypeAdapter.notifyDataSetChanged();
                }
                rvBrandCodeType.requestFocus();
                showHideSearchBar();
            }
        });

        // Damage codes are optional for the search, so unlike the brand and region listeners this
        // one does not refresh the search button.
        damageCodeAdapter.setOnRecyclerViewItemListener(new DamageCodeAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClicked(boolean isMultiSelection, int position, boolean isSelected) {
                if (isSelected) {
                    damageCodeAdapter.notifyDataSetChanged();
                }
            }
        });

        // Region selection is required, so the search button state is refreshed after every
        // change.
        regionAdapter.setOnRecyclerViewItemListener(new RegionAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClicked(boolean isMultiSelection, int position, boolean isSelected) {
                if (isSelected) {
                    regionAdapter.notifyDataSetChanged();
                }
                showHideSearchBar();
            }
        });
    }

    /**
     * Back goes to DashboardActivity with CLEAR_TOP and finishes this screen, instead of returning
     * to whichever screen opened it.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent(this, DashboardActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SearchFilterActivity.this.startActivity(mainIntent);
        SearchFilterActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a deactivated account is sent to sign-up even when the user
        // returns here from another screen.
        checkActiveStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // save the preference using the current timestamp
        Calendar c = Calendar.getInstance();
        long currentTimestamp = c.getTimeInMillis();
        PrefUtility.saveTimeWhenStoppedPreference(this, currentTimestamp);
    }

    /**
     * Cancels all of the pending requests from the request queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class is queued with TAG, whose value is "SearchFilter", so this
        // cancels all of them and their responses are not delivered after the screen is gone.
        VolleyService.getInstance(getApplicationContext()).cancelPendingRequests("SearchFilter");
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android returns when the prompt is interrupted, is
        // treated the same as a denial.
        if (requestCode == CAMERA_ACCESS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, does what the scan button does when the permission is already held.
                layoutClaimNumber.setVisibility(View.GONE);
                layoutVinDecode.setVisibility(View.VISIBLE);
                launchBarcodeReader();
            } else {
                Utility.showGenericAlert(context, context.getString(R.string.error_camera_access_required));
            }
        }
    }

    /**
     * Starts the VIN scanner activity. Its result is received in onActivityResult.
     */
    private void launchBarcodeReader() {
        Intent intent = new Intent(this, VinScannerActivity.class);
        // RC_BARCODE_CAPTURE lets onActivityResult tell the scanner's result apart from any other
        // result.
        startActivityForResult(intent, RC_BARCODE_CAPTURE);
    }

    /**
     * Called when the VinScannerActivity finishes with a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only scanner results are handled; for other request codes only the superclass call runs.
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                // A successful result with no intent shows the barcode failure alert, while an
                // intent without a barcode extra changes nothing.
                if (intent != null) {
                    Barcode barcode = intent.getParcelableExtra("barcode");
                    if (barcode != null) {
                        String vin = barcode.displayValue;
                        if (vin.length() == 18 && vin.toUpperCase().substring(0, 1).equals("I")) {
                            vin = vin.substring(1);
                        }
                        vinNumber.setText(vin);
                        // Runs the decode button's handler, so the scanned VIN is validated and
                        // decoded exactly as if it had been typed and the button tapped.
                        decodeVin.callOnClick();
                        Log.d(TAG, "Barcode read: " + barcode.displayValue);
                    }
                } else {
                    Utility.showGenericAlert(context, getString(R.string.barcode_failure));
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else if ((resultCode == CommonStatusCodes.CANCELED) && (intent != null)) {
                String errorMessage = intent.getStringExtra("errorMessage");
                if (errorMessage != null) {
                    String error = getString(R.string.error_feature_unsupported) + " " + errorMessage;
                    Utility.showGenericAlert(context, error);
                } else {
                    Utility.showGenericAlert(context,
                            String.format(getString(R.string.barcode_error), CommonStatusCodes.getStatusCodeString(resultCode)));
                }
            } else {
                Utility.showGenericAlert(context,
                        String.format(getString(R.string.barcode_error), CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        }
    }

    /**
     * Fetches every make (IS_ALL_MAKES true) and binds their descriptions to the make
     * autocomplete. The response handling here appears in every request method of this class:
     * token check first, then the error message, then the payload.
     */
    private void loadMakeSpinner() {
        String tag = "MakeList";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetMakesAll";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        postParam.put("IS_ALL_MAKES", Boolean.valueOf(true).toString());
        // new JSONObject(map) posts each entry as a string, so ids and flags are sent as text,
        // e.g. a userId of 42 goes out as "42" and the flag as "true".
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        // Reading the boolean, turning it into text and parsing it back yields the
                        // same value. A missing or non-boolean key throws, leaving isTokenValid
                        // false, so the branch below treats the response as an expired token.
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        // A JSON null here is JSONObject.NULL, whose equals(null) is true, so it
                        // leaves errorMessage empty; a missing key throws and the exception text
                        // becomes the error message.
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    // Any non-empty message counts as an error, even if the response also carries
                    // data.
                    boolean isError = !errorMessage.isEmpty();
                    // The token check comes before the error check, so an invalid token leads to
                    // regeneration even when an error message is also present.
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        // On success the new token is stored in memory and in loginPreferences via
                        // commit, which writes synchronously, and this same method runs again and
                        // rebuilds its parameters with the new token. A refused or failed
                        // regeneration shows the sign-out dialog instead.
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        loadMakeSpinner();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_get_make) + " " + errorMessage);
                        } else {

                            // MakeParser turns the response into Make objects; makeNames is
                            // rebuilt from their descriptions in the same order so indexes match
                            // across both lists.
                            makeList = MakeParser.getMakeAll(response, context);
                            makeNames = new ArrayList<>();
                            //it is required for binding data to text box
                            for (int i = 0; i < makeList.size(); i++) {
                                makeNames.add(makeList.get(i).getDescription());
                            }
                            ArrayAdapter<String> spinnerMakeAdapter = new ArrayAdapter<String>(context,
                                    R.layout.custom_spinner_item, makeNames);
                            autoTvMake.setAdapter(spinnerMakeAdapter);
                            // A threshold of 1 starts filtering suggestions after the first typed
                            // character.
                            autoTvMake.setThreshold(1);
                            autoTvMake.setAdapter(spinnerMakeAdapter);
                        }
                    }
                } catch (Exception e) {
                    // Parsing or binding failures are only logged; the make field keeps whatever
                    // adapter it had before.
                    Log.e("make list", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures reach this listener instead of onResponse and are
                // shown with Volley's message appended.
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        // Queued under TAG so onDestroy can cancel it.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Fetches the model bases of the current makeId and binds them to the model base autocomplete.
     * When the answer arrives and vinInfo is set, it can also preselect the vehicle's model base
     * and chain the model request.
     */
    private void loadModelBaseSpinner() {
        // Resets the model base and the model list to just the placeholder so neither from an
        // earlier make stays chosen while the new model bases load.
        initModel();
        // Cleared before the request, so showHideSearchBar and validateSearch treat the model base
        // as missing until a new one is chosen or preselected.
        modelBaseId = 0;
        String tag = "ModelbaseList";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetModelsBaseByMakeId";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        // makeId is read when the request is built; a later make change sends a new request
        // instead of changing this one.
        postParam.put("MAKE_ID", Integer.toString(makeId));
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        // The retry runs the whole method again, which repeats
                                        // initModel and resets modelBaseId a second time.
                                        loadModelBaseSpinner();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_get_model_base) + " " + errorMessage);
                        } else {
                            // Replaces the list wholesale; modelBaseNames is rebuilt alongside it
                            // in the same order.
                            modelBaseList = ModelBaseParser.getModelsBaseByMakeId(response, context);
                            modelBaseNames = new ArrayList<>();
                            //it is required for binding data to text box
                            for (int i = 0; i < modelBaseList.size(); i++) {
                                modelBaseNames.add(modelBaseList.get(i).getDescription());
                            }
                            ArrayAdapter<String> spinnerModelBaseAdapter = new ArrayAdapter<String>(context,
                                    R.layout.custom_spinner_item, modelBaseNames);
                            // Empties the text and moves the cursor to position 0 before the new
                            // adapter is attached, so no name from the previous make stays in the
                            // field.
                            autoTvModelBase.setText("");
                            autoTvModelBase.setSelection(0);
                            autoTvModelBase.setAdapter(spinnerModelBaseAdapter);
                            autoTvModelBase.setThreshold(1);
                            autoTvModelBase.setAdapter(spinnerModelBaseAdapter);

                            // vinInfo stays set until another lookup replaces it or the search is cleared. A later manual
                            // make change therefore still preselects the VIN's model base whenever
                            // its name appears, compared exactly and case-sensitively, in the new
                            // list.
                            if (vinInfo != null && !vinInfo.getModel_base_name().isEmpty()) {
                                if (modelBaseNames != null) {
                                    // indexOf compares exactly, so any difference in case or
                                    // spacing means no preselection.
                                    int index = modelBaseNames.indexOf(vinInfo.getModel_base_name());
                                    if (index >= 0) {
                                        autoTvModelBase.setText(modelBaseList.get(index).getDescription());
                                        modelBaseId = modelBaseList.get(index).getModel_base_id();
                                        // Requests the models of the preselected base;
                                        // loadModelSpinner then selects the vehicle's model by
                                        // name.
                                        loadModelSpinner();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("model base list", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        }) {

        };
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Fetches the models of the current modelBaseId into the model list. Nothing is reset when the
     * request is sent; the previous selection is cleared only once the response arrives.
     */
    private void loadModelSpinner() {
        String tag = "ModelList";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetModelsByModelBaseId";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        postParam.put("MODEL_BASE_ID", Integer.toString(modelBaseId));
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        // The retry reads modelBaseId again, so it uses whichever
                                        // base is current at that moment.
                                        loadModelSpinner();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_get_model) + " " + errorMessage);
                        } else {
                            modelList = ModelParser.getModelsByModelBaseId(response, context);
                            // The list height is fixed here to hold at most MAX_LIST_VIEW_ROWS
                            // rows. Until this point initModel's WRAP_CONTENT height applies.
                            // Models of an earlier model base must not stay selected out of sight.
                            modelAdapter.getSelectedModelIdList().clear();
                            modelAdapter.addAll(modelList, true);
                            // The height is computed right after addAll, before the next layout
                            // pass, so getRecyclerViewLayoutParam measures whichever row is
                            // attached at that moment or falls back to its default row height.
                            rvModelListView.setLayoutParams(getRecyclerViewLayoutParam(rvModelListView, modelList.size()));

                            if (vinInfo != null && !vinInfo.getModel_name().isEmpty()) {
                                // Passes the vehicle's model name to the adapter; how names are
                                // matched is decided inside ModelAdapter.
                                modelAdapter.setSelectedModel(vinInfo.getModel_name());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("model list", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * When isMake is true, empties the model base lists and sets modelBaseId to 0; when isMake is
     * false it changes nothing.
     */
    private void resetModelSpinner(boolean isMake, boolean isModelBase) {
        if (isMake) {
            modelBaseList.clear();
            modelBaseNames.clear();
            modelBaseId = 0;

        }
    }

    /**
     * Fills the sold-period spinner from the sold_year_period_array resource. Only the chosen
     * position reaches Utility, so the resource order decides which period each position stands
     * for.
     */
    private void loadSoldYearRange() {
        soldYearRangeList = context.getResources().getStringArray(R.array.sold_year_period_array);
        ArrayAdapter<String> spinnerSoldYearRangeAdapter = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, soldYearRangeList);
        spSoldYearRange.setAdapter(spinnerSoldYearRangeAdapter);
    }

    /**
     * Fetches all brand code types into the brand list, then fixes the list height to show at most
     * MAX_LIST_VIEW_ROWS rows.
     */
    private void loadBrandCodeTypeSpinner() {
        String tag = "BrandCodeList";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetBrandCodeTypesAll";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        // The retry runs the whole load again with the stored
                                        // token.
                                        loadBrandCodeTypeSpinner();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_get_make) + " " + errorMessage);
                        } else {

                            // Replaces the placeholder list. When the selection includes the id 0
                            // entry, performSearch reads this list to send every non-zero brand
                            // id.
                            brandCodeTypeList = BrandCodeTypeParser.getBrandCodeTypesAll(response, context);
                            brandCodeTypeAdapter.addAll(brandCodeTypeList, true);
                            rvBrandCodeType.setLayoutParams(getRecyclerViewLayoutParam(rvBrandCodeType, brandCodeTypeList.size()));
                        }
                    }
                } catch (Exception e) {
                    Log.e("brand code type list", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Fetches all damage codes into the optional damage code list, with the same flow as the brand
     * code type load.
     */
    private void loadDamageCodeSpinner() {
        String tag = "DamageLoadList";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetDamageCodesAll";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        loadDamageCodeSpinner();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_get_make) + " " + errorMessage);
                        } else {

                            // Replaces the placeholder list; performSearch sends every non-zero
                            // damage code id from it when no specific codes are chosen.
                            damageCodeList = DamageCodeParser.getDamageCodesAll(response, context);
                            damageCodeAdapter.addAll(damageCodeList, true);
                            rvDamageCode.setLayoutParams(getRecyclerViewLayoutParam(rvDamageCode, damageCodeList.size()));
                        }
                    }
                } catch (Exception e) {
                    Log.e("damage code list", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Fetches all regions into the region list; a region selection is required before a search can
     * run.
     */
    private void loadRegionSpinner() {
        String tag = "RegionList";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetRegionsAll";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        loadRegionSpinner();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_get_make) + " " + errorMessage);
                        } else {

                            // Replaces the placeholder list; performSearch widens an empty or
                            // placeholder selection to every non-zero region id from it.
                            regionList = RegionParser.getRegionsAll(response, context);
                            regionAdapter.addAll(regionList, true);
                            rvRegion.setLayoutParams(getRecyclerViewLayoutParam(rvRegion, regionList.size()));
                        }
                    }
                } catch (Exception e) {
                    Log.e("region list", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Looks up a vehicle by claim number for the user's parent seller id and, when one comes back,
     * fills the form through setVinInfo.
     */
    private void loadVehicleByClaimNumber() {
        String tag = "claim search";
        String postUrl = context.getString(R.string.mobility_service_url) + "/GetVehicleByClaimNumber";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        // Sent as typed; validateClaimNumber only checked that the trimmed text is not empty.
        postParam.put("CLAIM_NUMBER", claimNumber.getText().toString());
        postParam.put("VISION_SELLER_ID", Integer.toString(visionParentSellerId));
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        loadVehicleByClaimNumber();
                                    } else {
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                } catch (Exception e) {
                                    Log.e("RegenerateToken", e.getMessage());
                                    showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                }
                            }

                            @Override
                            public void onVolleyFailure(VolleyError error) {
                                Log.v("RegenerateToken", String.valueOf(error.getMessage()));
                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                            }
                        });
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_claim_search) + " " + errorMessage);
                        } else {
                            // A null result leaves the form unchanged. A non-null one replaces
                            // vinInfo, which later model base and model loads use for
                            // preselection.
                            vinInfo = VinParser.getVehicleByClaimNumber(response, context);
                            if (vinInfo != null) {
                                setVinInfo();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures after the token check are only logged and the form stays as it was.
                    Log.e("claim search", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Decodes the VIN in the VIN field and, when the parser returns a vehicle, fills the form the
     * same way a claim lookup does.
     */
    private void loadVehicleByVin() {
        String tag = "vin search";
        String postUrl = context.getString(R.string.mobility_service_url) + "/DecodeVIN";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        // Sent as typed, without the trim used by validateDecodeVin.
        postParam.put("VIN", vinNumber.getText().toString());

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isTokenValid = false;
                    String errorMessage = "";
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        loadVehicleByVin();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_claim_search) + " " + errorMessage);
                        } else {
                            // Like the claim path, a non-null vehicle replaces vinInfo before
                            // setVinInfo copies it into the form.
                            vinInfo = VinParser.decodeVin(response, context);
                            if (vinInfo != null) {
                                setVinInfo();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("claim search", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Validates the required fields, turns the list selections into comma-joined id strings and
     * posts the full filter to PerformSearch. A response with at least one result is handed, with
     * the exact request map, to saveSearchActivity; zero results shows an alert and the user stays
     * on this screen.
     */
    private void performSearch() {
        if (!validateSearch()) {
            Utility.showGenericAlert(context, context.getString(R.string.error_mandatory_fields_not_provided));
            return;
        }

        // The progress panel stays visible until a response listener hides it, in the finally
        // block or in the error listener.
        layoutProgressBar.setVisibility(LinearLayout.VISIBLE);
        String tag = "vin search";
        // The time captured here becomes SOLD_DATE_TO, so the sold-date window ends when the
        // search is built.
        Calendar c = Calendar.getInstance();

        // The placeholder row has id 0. If it is among the chosen models, or no model is chosen,
        // MODEL_LIST is sent empty. E.g. selections {"12","15"} give "12,15", while {"0","12"}
        // give "".
        if (modelAdapter.getSelectedModelIdList().size() > 0 && !modelAdapter.getSelectedModelIdList().contains("0")) {
            selectedModelIds = TextUtils.join(",", modelAdapter.getSelectedModelIdList());
        } else {
            selectedModelIds = "";
        }

        // A specific brand selection is sent as is. A selection that contains "0" is widened to
        // every non-zero id in brandCodeTypeList, e.g. list ids 0, 3 and 7 give "3,7". An empty
        // selection cannot reach this point, since validateSearch requires a brand.
        if (brandCodeTypeAdapter.getSelectedBrandCodeTypeIdList().size() > 0 && !brandCodeTypeAdapter.getSelectedBrandCodeTypeIdList().contains("0")) {
            selectedBrandCodeTypeIds = TextUtils.join(",", brandCodeTypeAdapter.getSelectedBrandCodeTypeIdList());
        } else if (brandCodeTypeList.size() > 0) {
            List<String> idList = new ArrayList<>();
            for (int i = 0; i < brandCodeTypeList.size(); i++) {
                if (brandCodeTypeList.get(i).getBrand_code_type_id() != 0) {
                    idList.add(String.valueOf(brandCodeTypeList.get(i).getBrand_code_type_id()));
                }
            }
            selectedBrandCodeTypeIds = TextUtils.join(",", idList);
        } else {
            selectedBrandCodeTypeIds = "";
        }

        if (damageCodeAdapter.getSelectedDamageCodeIdList().size() > 0 && !damageCodeAdapter.getSelectedDamageCodeIdList().contains("0")) {
            selectedDamageCodeIds = TextUtils.join(",", damageCodeAdapter.getSelectedDamageCodeIdList());
        } else if (damageCodeList.size() > 1) {
            List<String> idList = new ArrayList<>();
            for (int i = 0; i < damageCodeList.size(); i++) {
                if (damageCodeList.get(i).getDamage_code_id() != 0) {
                    idList.add(String.valueOf(damageCodeList.get(i).getDamage_code_id()));
                }
            }
            selectedDamageCodeIds = TextUtils.join(",", idList);
        } else {
            selectedDamageCodeIds = "";
        }

        // Regions follow the same rule as damage codes, including the more-than-one-entry
        // threshold.
        if (regionAdapter.getSelectedRegionIdList().size() > 0 && !regionAdapter.getSelectedRegionIdList().contains("0")) {
            selectedRegionIds = TextUtils.join(",", regionAdapter.getSelectedRegionIdList());
        } else if (regionList.size() > 1) {
            List<String> idList = new ArrayList<>();
            for (int i = 0; i < regionList.size(); i++) {
                if (regionList.get(i).getRegion_id() != 0) {
                    idList.add(String.valueOf(regionList.get(i).getRegion_id()));
                }
            }
            selectedRegionIds = TextUtils.join(",", idList);
        } else {
            selectedRegionIds = "";
        }

        String postUrl = context.getString(R.string.mobility_service_url) + "/PerformSearch";
        Map<String, String> postParam = new HashMap<>();
        postParam.put("LOCALE", locale);
        postParam.put("TOKEN", token);
        postParam.put("USER_ID", Integer.toString(userId));
        // Years and kilometers are sent as the text in their fields; validateSearch only checked
        // that the years are 4 characters long and the kilometer fields are not empty.
        postParam.put("FROM_YEAR", etYearFrom.getText().toString());
        postParam.put("TO_YEAR", etYearTo.getText().toString());
        postParam.put("MAKE_ID", Integer.toString(makeId));
        postParam.put("MODEL_BASE_ID", Integer.toString(modelBaseId));
        postParam.put("MODEL_LIST", selectedModelIds);
        postParam.put("BRAND_LIST", selectedBrandCodeTypeIds);
        postParam.put("DAMAGE_CODE_LIST", selectedDamageCodeIds);
        postParam.put("REGION_LIST", selectedRegionIds);
        // The start of the sold window comes from the spinner position via Utility; both ends are
        // formatted by Utility.getJsonDateTime.
        postParam.put("SOLD_DATE_FROM", Utility.getJsonDateTime(Utility.getStartTimeInMSBySoldYearFilter(soldYearRangeId)));
        postParam.put("SOLD_DATE_TO", Utility.getJsonDateTime(c.getTimeInMillis()));
        // Asks for the first page only; this screen requests no further pages.
        postParam.put("PAGE_INDEX", "1");
        postParam.put("PAGE_SIZE", Integer.toString(pageSize));
        postParam.put("SORT", "");
        postParam.put("FILTER", "");
        postParam.put("FROM_KILOMETERS", etKilometersFrom.getText().toString());
        postParam.put("TO_KILOMETERS", etKilometersTo.getText().toString());

        // The listener captures postParam and passes it on unchanged, TOKEN included, so the
        // activity record and the result screen receive the values the server searched with.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String errorMessage = "";
                    boolean isTokenValid = false;
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        // The retry runs the whole method again, so it
                                        // re-validates the form as it is now and rebuilds every
                                        // parameter with the new token.
                                        performSearch();
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_perform_search) + " " + errorMessage);
                        } else {
                            // SearchParser builds the wrapper holding the result list, totals and
                            // book prices read below.
                            SearchResponseWrapper searchResponse = SearchParser.getSearchResponse(response, context);
                            // Only a positive total moves on; an empty result neither records
                            // activity nor opens the result screen.
                            if (searchResponse.getVision_total_results_count() > 0) {
                                saveSearchActivity(postParam, searchResponse, soldYearRangeId);
                            } else {
                                Utility.showGenericAlert(context, context.getString(R.string.error_no_search_result));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("model base list", e.getMessage());
                } finally {
                    // Runs on every path through this listener, including the token branch, whose
                    // retry shows the progress panel again.
                    layoutProgressBar.setVisibility(LinearLayout.GONE);
                    layoutSearchBar.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the progress panel the same way the finally block does.
                layoutProgressBar.setVisibility(LinearLayout.GONE);
                layoutSearchBar.setVisibility(RelativeLayout.VISIBLE);
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);
    }

    /**
     * Copies a looked-up vehicle into the form. Both year fields get its year, the make is matched
     * by name, and both kilometer fields get its odometer reading, so the search starts as a
     * one-year, one-reading range. Fields the vehicle does not supply keep their current text.
     */
    private void setVinInfo() {
        etYearFrom.setText(Integer.toString(vinInfo.getYear()));
        etYearTo.setText(Integer.toString(vinInfo.getYear()));
        //it is required for binding data to text box
        if (makeNames != null) {
            // The make name is upper-cased and then compared exactly with the stored descriptions,
            // so it matches only descriptions stored in upper case. makeNames is null until the
            // make list has loaded, and the make is then left as it is.
            int index = makeNames.indexOf(vinInfo.getMake_name().toUpperCase());
            if (index >= 0) {
                autoTvMake.setText(makeList.get(index).getDescription());
                makeId = makeList.get(index).getMake_id();
                // Because vinInfo is already set, reloading model bases also preselects the
                // vehicle's model base and then its model.
                loadModelBaseSpinner();
            }
        }

        // Both fields take intValue() of the reading; a null reading leaves both kilometer fields
        // untouched.
        if (vinInfo.getOdometer_reading() != null) {
            etKilometersFrom.setText(Integer.toString(vinInfo.getOdometer_reading().intValue()));
        }

        if (vinInfo.getOdometer_reading() != null) {
            etKilometersTo.setText(Integer.toString(vinInfo.getOdometer_reading().intValue()));
        }
    }

    /**
     * Recomputes whether all required filters are present and restyles the search button to match.
     * It removes red highlights from labels whose fields are now filled but never adds them, which
     * only validateSearch does. Damage codes and the sold period play no part here.
     */
    private void showHideSearchBar() {
        String yearFrom = etYearFrom.getText().toString();
        String yearTo = etYearTo.getText().toString();
        String kmFrom = etKilometersFrom.getText().toString();
        String kmTo = etKilometersTo.getText().toString();
        int brandCodeType = brandCodeTypeAdapter.getSelectedBrandCodeTypeIdList().size();
        int region = regionAdapter.getSelectedRegionIdList().size();
        Boolean canShowSearch = true;

        // Requirements: make and model base ids above 0, both years exactly 4 characters, both
        // kilometer fields non-empty, and at least one brand and one region selected.
        canShowSearch = ((makeId > 0) && (modelBaseId > 0) && (yearFrom != null && yearFrom.length() == 4) && (yearTo != null && yearTo.length() == 4)
                && (kmFrom != null && kmFrom.length() >= 1) && (kmTo != null && kmTo.length() >= 1)
                && (brandCodeType > 0) && (region > 0)) ? true : false;

        if (yearFrom != null && yearFrom.length() == 4 && yearTo != null && yearTo.length() == 4) {
            lblYear.setBackgroundColor(Color.TRANSPARENT);
        }

        if (makeId > 0) {
            lblMake.setBackgroundColor(Color.TRANSPARENT);
        }

        if (modelBaseId > 0) {
            lblModel.setBackgroundColor(Color.TRANSPARENT);
        }

        if (kmFrom != null && kmFrom.length() >= 1 && kmTo != null && kmTo.length() >= 1) {
            lblKilometers.setBackgroundColor(Color.TRANSPARENT);
        }

        if (brandCodeType > 0) {
            lblBrand.setBackgroundColor(Color.TRANSPARENT);
        }

        if (region > 0) {
            lblRegion.setBackgroundColor(Color.TRANSPARENT);
        }

        // The search bar and clear button are made visible on every call, whatever the outcome of
        // the check.
        layoutSearchBar.setVisibility(RelativeLayout.VISIBLE);
        btnClearSearch.setVisibility(TextView.VISIBLE);
        ShowHideSearchButton(canShowSearch);

        // Hides the keyboard after the check; HIDE_NOT_ALWAYS leaves it open if it was shown with
        // SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(SearchFilterActivity.this.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Switches the search button between an active look (button background color, foreground text
     * color, save/cancel drawable) and an inactive look (the two colors swapped, clear drawable).
     * It changes appearance only; the click listener stays attached in both states.
     */
    private void ShowHideSearchButton(Boolean isShown) {
        if (isShown) {
            btnSearch.setBackgroundColor(getResources().getColor(R.color.btn_background_color));
            btnSearch.setTextColor(getResources().getColor(R.color.btn_foreground_color));
            btnSearch.setBackground(getResources().getDrawable(R.drawable.background_save_cancel));
        } else {
            btnSearch.setBackgroundColor(getResources().getColor(R.color.btn_foreground_color));
            btnSearch.setTextColor(getResources().getColor(R.color.btn_background_color));
            btnSearch.setBackground(getResources().getDrawable(R.drawable.background_clear));
        }
    }

    /**
     * Returns the form to its starting state: text fields emptied, ids zeroed, model list back to
     * its placeholder, list selections cleared, sold period at the first entry, search button
     * inactive and every label highlight removed. The loaded make, brand, damage code and region
     * lists stay in place.
     */
    private void clearSearch() {
        // Dropping vinInfo stops later model base and model loads from preselecting the previous
        // vehicle's names.
        vinInfo = null;
        claimNumber.setText("");
        vinNumber.setText("");
        etYearFrom.setText("");
        etYearTo.setText("");

        makeId = 0;
        autoTvMake.setText("");
        modelBaseId = 0;
        autoTvModelBase.setText("");
        initModel();
        brandCodeTypeAdapter.clearSelection();
        damageCodeAdapter.clearSelection();
        regionAdapter.clearSelection();
        ((LinearLayoutManager) rvDamageCode.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        etKilometersFrom.setText("");
        etKilometersTo.setText("");
        // Position 0 also updates soldYearRangeId through the spinner listener once that listener
        // is attached.
        spSoldYearRange.setSelection(0);
        // Shown as inactive because the make, model base and other required fields are now empty.
        ShowHideSearchButton(false);
        lblYear.setBackgroundColor(Color.TRANSPARENT);
        lblMake.setBackgroundColor(Color.TRANSPARENT);
        lblModel.setBackgroundColor(Color.TRANSPARENT);
        lblKilometers.setBackgroundColor(Color.TRANSPARENT);
        lblBrand.setBackgroundColor(Color.TRANSPARENT);
        lblRegion.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Checks the same required fields as showHideSearchBar, highlighting each missing field's
     * label in red and clearing the highlight on present ones. Every field is checked, so all
     * problems are marked at once instead of stopping at the first.
     */
    private boolean validateSearch() {
        Boolean isValid = true;
        String yearFrom = etYearFrom.getText().toString();
        // Years only need exactly 4 characters each here; their range is handled by
        // validateYearRange on focus loss.
        if (yearFrom != null && etYearFrom.getText().toString().length() == 4 && etYearTo.getText().toString() != null && etYearTo.getText().toString().length() == 4) {
            lblYear.setBackgroundColor(Color.TRANSPARENT);
        } else {
            lblYear.setBackgroundColor(getResources().getColor(R.color.color_red_highlight));
            isValid = false;
        }

        if (makeId == 0) {
            lblMake.setBackgroundColor(getResources().getColor(R.color.color_red_highlight));
            isValid = false;
        } else {
            lblMake.setBackgroundColor(Color.TRANSPARENT);
        }

        if (modelBaseId == 0) {
            lblModel.setBackgroundColor(getResources().getColor(R.color.color_red_highlight));
            isValid = false;
        } else {
            lblModel.setBackgroundColor(Color.TRANSPARENT);
        }

        if (etKilometersFrom.getText().toString() != null && etKilometersFrom.getText().toString().length() >= 1 && etKilometersTo.getText().toString() != null && etKilometersTo.getText().toString().length() >= 1) {
            lblKilometers.setBackgroundColor(Color.TRANSPARENT);
        } else {
            lblKilometers.setBackgroundColor(getResources().getColor(R.color.color_red_highlight));
            isValid = false;
        }

        // Brand and region need at least one selected entry; a selection holding only the
        // placeholder "0" still passes, and performSearch then widens it to all ids.
        if (brandCodeTypeAdapter.getSelectedBrandCodeTypeIdList().size() == 0) {
            lblBrand.setBackgroundColor(getResources().getColor(R.color.color_red_highlight));
            isValid = false;
        } else {
            lblBrand.setBackgroundColor(Color.TRANSPARENT);
        }

        if (regionAdapter.getSelectedRegionIdList().size() == 0) {
            lblRegion.setBackgroundColor(getResources().getColor(R.color.color_red_highlight));
            isValid = false;
        } else {
            lblRegion.setBackgroundColor(Color.TRANSPARENT);
        }
        return isValid;
    }

    /**
     * Resets the model list to one placeholder row with id 0 and the default spinner text, inside
     * a new ModelAdapter, with a WRAP_CONTENT height until loadModelSpinner fixes it. The
     * selection held by the previous adapter goes with it.
     */
    private void initModel() {
        modelList = new ArrayList<>();
        modelList.add(new Model(0, context.getString(R.string.default_spinner_text)));
        modelAdapter = new ModelAdapter(context, modelList);
        rvModelListView.setAdapter(modelAdapter);
        // WRAP_CONTENT comes from RecyclerView.LayoutParams, which inherits the same constant from
        // ViewGroup.LayoutParams as LinearLayout.LayoutParams does.
        LinearLayout.LayoutParams modelListParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rvModelListView.setLayoutParams(modelListParam);
    }

    /**
     * Gives the brand, damage code and region lists one placeholder entry each, id 0 with the
     * default spinner text, in a new adapter, so the screen and its listeners have something to
     * bind to before the load requests answer.
     */
    private void initMultiSelectListViews() {
        // One LayoutParams instance is shared by all three lists; each list gets its own instance
        // once its data loads.
        LinearLayout.LayoutParams listViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        brandCodeTypeList = new ArrayList<>();
        brandCodeTypeList.add(new BrandCodeType(0, context.getString(R.string.default_spinner_text), ""));
        brandCodeTypeAdapter = new BrandCodeTypeAdapter(context, brandCodeTypeList);
        rvBrandCodeType.setAdapter(brandCodeTypeAdapter);
        rvBrandCodeType.setLayoutParams(listViewParam);

        damageCodeList = new ArrayList<>();
        damageCodeList.add(new DamageCode(0, context.getString(R.string.default_spinner_text), "", false));
        damageCodeAdapter = new DamageCodeAdapter(context, damageCodeList);
        rvDamageCode.setAdapter(damageCodeAdapter);
        rvDamageCode.setLayoutParams(listViewParam);

        regionList = new ArrayList<>();
        regionList.add(new Region(0, context.getString(R.string.default_spinner_text), ""));
        regionAdapter = new RegionAdapter(context, regionList);
        rvRegion.setAdapter(regionAdapter);
        rvRegion.setLayoutParams(listViewParam);
    }

    /**
     * Returns a fixed height that shows up to MAX_LIST_VIEW_ROWS rows, each sized from the first
     * child view. If there is no child to measure, the exception is swallowed and the 100 px
     * fallback is used.
     */
    private LinearLayout.LayoutParams getRecyclerViewLayoutParam(RecyclerView recyclerView, int listSize) {
        int totalHeight;
        int rowHeight = 100;
        try {
            // Adds 5 px to the measured row, e.g. a measured row of 60 px gives a rowHeight of 65.
            rowHeight = recyclerView.getChildAt(0).getMeasuredHeight() + 5;
        } catch (Exception e) {
        }
        // With 65 px rows: 3 items give 65*3+10 = 205; 8 items are capped at 5 rows, 65*5+10 =
        // 335; an empty list gives 10.
        if (listSize < MAX_LIST_VIEW_ROWS) {
            totalHeight = (rowHeight * listSize) + 10;
        } else {
            totalHeight = (rowHeight * MAX_LIST_VIEW_ROWS) + 10;
        }
        LinearLayout.LayoutParams listViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
        return listViewParam;
    }

    /**
     * Clamps the edited year to MIN_YEAR..MAX_YEAR, then pulls the other year so the range spans
     * at most MAX_YEAR_RANGE years. An
     * empty field is read as 0, and a 0 in the edited field skips all adjustment.
     */
    private void validateYearRange(boolean isYearFrom) {
        // Both fields are read before either is rewritten, so yearFrom and yearTo hold the values
        // as typed.
        int yearFrom = etYearFrom.getText().toString().isEmpty() ? 0 : Integer.parseInt(etYearFrom.getText().toString());
        int yearTo = etYearTo.getText().toString().isEmpty() ? 0 : Integer.parseInt(etYearTo.getText().toString());
        int calYearFrom = 0;
        int calYearTo = 0;

        // From year edited: e.g. 1850 is raised to 1900 and the suggested to year, calYearTo,
        // becomes 1903.
        if (isYearFrom && yearFrom > 0) {
            if (yearFrom > MAX_YEAR) {
                calYearFrom = MAX_YEAR;
                etYearFrom.setText(Integer.toString(calYearFrom));

            } else if (yearFrom < MIN_YEAR) {
                calYearFrom = MIN_YEAR;
                etYearFrom.setText(Integer.toString(calYearFrom));
            } else {
                calYearFrom = yearFrom;
            }
            // The suggested to year is the from year plus MAX_YEAR_RANGE, capped at MAX_YEAR.
            calYearTo = calYearFrom + MAX_YEAR_RANGE > MAX_YEAR ? MAX_YEAR : calYearFrom + MAX_YEAR_RANGE;
            // A from year at MAX_YEAR forces the to year to MAX_YEAR as well, giving a one-year
            // range.
            if (calYearFrom == MAX_YEAR) {
                etYearTo.setText(Integer.toString(calYearTo));
            } else if (yearTo - calYearFrom > MAX_YEAR_RANGE) {
                etYearTo.setText(Integer.toString(calYearTo));
                Toast.makeText(context, context.getString(R.string.error_search_filter_year), Toast.LENGTH_SHORT).show();
            } else if (etYearTo.getText().toString().isEmpty() || calYearFrom > yearTo) {
                etYearTo.setText(Integer.toString(calYearTo));
            }
        } else if (!isYearFrom && yearTo > 0) {
            if (yearTo > MAX_YEAR) {
                calYearTo = MAX_YEAR;
                etYearTo.setText(Integer.toString(calYearTo));

            } else if (yearTo < MIN_YEAR) {
                calYearTo = MIN_YEAR;
                etYearTo.setText(Integer.toString(calYearTo));
            } else {
                calYearTo = yearTo;
            }
            // The suggested from year is the to year minus MAX_YEAR_RANGE, raised to MIN_YEAR when
            // lower.
            calYearFrom = calYearTo - MAX_YEAR_RANGE < MIN_YEAR ? MIN_YEAR : calYearTo - MAX_YEAR_RANGE;
            if (calYearTo == MIN_YEAR) {
                etYearFrom.setText(Integer.toString(calYearFrom));
            } else if (calYearTo - yearFrom > MAX_YEAR_RANGE) {
                etYearFrom.setText(Integer.toString(calYearFrom));
                Toast.makeText(context, context.getString(R.string.error_search_filter_year), Toast.LENGTH_SHORT).show();
            } else if (etYearFrom.getText().toString().isEmpty() || yearFrom > calYearTo) {
                etYearFrom.setText(Integer.toString(calYearFrom));
            }
        }
    }

    /**
     * Clamps the edited kilometer field to 0..999999 and, when both fields hold text, moves the
     * other field so from never exceeds to. An empty field reads as 0.
     */
    private void validateKilometerRange(boolean isKilometerFrom) {
        int kmFrom = etKilometersFrom.getText().toString().isEmpty() ? 0 : Integer.parseInt(etKilometersFrom.getText().toString());
        int kmTo = etKilometersTo.getText().toString().isEmpty() ? 0 : Integer.parseInt(etKilometersTo.getText().toString());

        // E.g. 1200000 in the edited field becomes 999999 and a negative entry becomes 0; the
        // field not being edited is not clamped here.
        if (isKilometerFrom && (kmFrom > MAX_KILOMETER || kmFrom < MIN_KILOMETER)) {
            kmFrom = kmFrom > MAX_KILOMETER ? MAX_KILOMETER : MIN_KILOMETER;
            etKilometersFrom.setText(Integer.toString(kmFrom));
        } else if (!isKilometerFrom && (kmTo > MAX_KILOMETER || kmTo < MIN_KILOMETER)) {
            kmTo = kmTo > MAX_KILOMETER ? MAX_KILOMETER : MIN_KILOMETER;
            etKilometersTo.setText(Integer.toString(kmTo));
        }

        if (!etKilometersTo.getText().toString().isEmpty() && !etKilometersFrom.getText().toString().isEmpty()) {
            // E.g. editing from to 5000 while to is 3000 sets to to 5000 with the kilometer toast;
            // editing to down to 3000 while from is 5000 sets from to 3000.
            if (isKilometerFrom && kmFrom > kmTo) {
                etKilometersTo.setText(Integer.toString(kmFrom));
                Toast.makeText(context, context.getString(R.string.error_search_filter_km), Toast.LENGTH_SHORT).show();
            } else if (!isKilometerFrom && kmFrom > kmTo) {
                etKilometersFrom.setText(Integer.toString(kmTo));
                Toast.makeText(context, context.getString(R.string.error_search_filter_km), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the missing-required-fields alert when the model adapter holds no selected id, and
     * otherwise does nothing.
     */
    private void validateModel() {
        if (modelAdapter.getSelectedModelIdList().size() == 0) {
            Utility.showGenericAlert(context, context.getString(R.string.error_missing_required_fields));
            return;
        }
    }

    /**
     * Accepts a trimmed VIN of 1 to 20 characters, with no other format rule. E.g. " ABC " passes
     * as 3 characters, while loadVehicleByVin sends the untrimmed text.
     */
    private boolean validateDecodeVin() {
        boolean isValid = true;
        String vin = vinNumber.getText().toString().trim();
        if (vin.isEmpty() || vin.length() > 20) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Accepts any claim number that is non-empty after trimming.
     */
    private boolean validateClaimNumber() {
        boolean isValid = true;
        String claimNo = claimNumber.getText().toString().trim();
        if (claimNo.isEmpty()) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Records a finished search through RecordUserActivity and, on success, opens
     * SearchResultActivity with the results, totals and book prices from the search response, the
     * original request map, and the new activity id and GUID. The parameters are final so the
     * token callback can repeat the call with the same arguments.
     */
    private void saveSearchActivity(final Map<String, String> searchMapRequest, final SearchResponseWrapper mSearchResponseWrapper, final int pSoldYearRangeId) {
        layoutProgressBar.setVisibility(LinearLayout.VISIBLE);
        //call save activity or save search
        String tag = "saveSearchActivity";
        String postUrl = context.getString(R.string.mobility_service_url) + "/RecordUserActivity";
        // The activity parameters are derived from the search request map plus user details and
        // totals from the response.
        Map<String, String> postParam = populateActivityRequestParameter(searchMapRequest, mSearchResponseWrapper, pSoldYearRangeId);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String errorMessage = "";
                    boolean isTokenValid = false;
                    try {
                        isTokenValid = Boolean.parseBoolean(response.getBoolean("IS_TOKEN_VALID") + "");
                        if (!response.get("ERROR_MESSAGE").equals(null)) {
                            errorMessage = response.getString("ERROR_MESSAGE");
                        }
                    } catch (Exception e) {
                        Log.e("isTokenValid", e.getMessage());
                        errorMessage = e.getMessage();
                    }

                    boolean isError = !errorMessage.isEmpty();
                    if (!isTokenValid) {
                        Log.v(tag, "Token Invalid");
                        MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                            @Override
                            public void onVolleySuccess(JSONObject response) {
                                try {
                                    if (response.getBoolean("IS_LOGIN_SUCCESSFUL")) {
                                        token = response.getString("TOKEN");
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("token", token);
                                        editor.commit();
                                        // Repeats the save with the same request map, response and
                                        // sold-period position.
                                        saveSearchActivity(searchMapRequest, mSearchResponseWrapper, pSoldYearRangeId);
                                    } else {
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
                    } else {
                        if (isError) {
                            Utility.showGenericAlert(context, context.getString(R.string.error_perform_search) + " " + errorMessage);
                        } else {
                            // ActivityParser reads the success flag, activity id and GUID used
                            // below.
                            ActivityResponseWrapper activityResponse = ActivityParser.getActivityResponse(response);
                            // If the save is not reported as successful, the save error is shown
                            // and the result screen does not open, even though the search itself
                            // returned results.
                            if (!activityResponse.getIs_success()) {
                                Utility.showGenericAlert(context, context.getString(R.string.error_save_search_activity));
                            } else {
                                Intent intent = new Intent(SearchFilterActivity.this, SearchResultActivity.class);
                                // Results travel as a Parcelable list. The request map is passed
                                // as Serializable, which HashMap implements, so the result screen
                                // gets the same filter.
                                intent.putParcelableArrayListExtra("visionResultsList", mSearchResponseWrapper.getVision_results());
                                intent.putExtra("visionTotalResultsCount", mSearchResponseWrapper.getVision_total_results_count());
                                intent.putExtra("visionTotalSalesPrice", mSearchResponseWrapper.getVision_total_sales_price());
                                intent.putExtra("visionMinSalePrice", mSearchResponseWrapper.getVision_min_sale_price());
                                intent.putExtra("visionMaxSalePrice", mSearchResponseWrapper.getVision_max_sale_price());
                                intent.putExtra("blackbookRetailPrice", mSearchResponseWrapper.getBlackbook_retail_price());
                                intent.putExtra("blackbookWholesalePrice", mSearchResponseWrapper.getBlackbook_wholesale_price());
                                intent.putExtra("visionTotalAcv", mSearchResponseWrapper.getVision_total_acv());
                                intent.putExtra("searchRequestMap", (Serializable) searchMapRequest);
                                intent.putExtra("searchActivityId", activityResponse.getActivity_id());
                                intent.putExtra("activityGuidIdentifier", activityResponse.getGuid_identifier());
                                // isSavedSearch is false for every search started from this
                                // screen.
                                intent.putExtra("isSavedSearch", false);
                                intent.putExtra("visionTotalOdometer", mSearchResponseWrapper.getVision_total_odometer());
                                // The sold period reaches the result screen as a month count
                                // computed by Utility from the spinner position.
                                intent.putExtra("soldYearRangeMonths", Utility.getSearchPeriodMonthsByIndex(soldYearRangeId));
                                intent.putExtra("visionTotalResultsCountACVZeroOnly", mSearchResponseWrapper.getVision_total_results_count_acv_zero_only());
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("model base list", e.getMessage());
                } finally {
                    layoutProgressBar.setVisibility(LinearLayout.GONE);
                    layoutSearchBar.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutProgressBar.setVisibility(LinearLayout.GONE);
                layoutSearchBar.setVisibility(RelativeLayout.VISIBLE);
                Utility.showGenericAlert(context, context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(postRequest, TAG);

    }

    /**
     * Builds the activity record by renaming search keys (FROM_YEAR to YEAR_FROM, MODEL_LIST to
     * MODEL_IDS and so on) and adding the user's name and email, the seller id, the VIN and claim
     * text, the result count, the sold period in months and the two book values. If any step
     * throws, the exception is logged and the map is returned with only the entries added before
     * it.
     */
    private Map<String, String> populateActivityRequestParameter(Map<String, String> searchMapRequest, SearchResponseWrapper searchResponseWrapper, int pSoldYearRangeId) {
        Map<String, String> postParam = new HashMap<>();
        try {
            postParam.put("LOCALE", searchMapRequest.get("LOCALE"));
            postParam.put("TOKEN", searchMapRequest.get("TOKEN"));
            postParam.put("USER_ID", searchMapRequest.get("USER_ID"));
            postParam.put("YEAR_FROM", searchMapRequest.get("FROM_YEAR"));
            postParam.put("YEAR_TO", searchMapRequest.get("TO_YEAR"));
            postParam.put("MAKE_ID", searchMapRequest.get("MAKE_ID"));
            postParam.put("MODEL_BASE_ID", searchMapRequest.get("MODEL_BASE_ID"));
            postParam.put("MODEL_IDS", searchMapRequest.get("MODEL_LIST"));
            postParam.put("BRAND_IDS", searchMapRequest.get("BRAND_LIST"));
            postParam.put("DAMAGE_CODE_IDS", searchMapRequest.get("DAMAGE_CODE_LIST"));
            postParam.put("REGION_IDS", searchMapRequest.get("REGION_LIST"));
            postParam.put("KILOMETERS_FROM", searchMapRequest.get("FROM_KILOMETERS"));
            postParam.put("KILOMETERS_TO", searchMapRequest.get("TO_KILOMETERS"));
            // The same user id is sent both as USER_ID and as EXTERNAL_USER_ID.
            postParam.put("EXTERNAL_USER_ID", searchMapRequest.get("USER_ID"));
            postParam.put("EXTERNAL_USER_EMAIL", userEmail);
            postParam.put("EXTERNAL_USER_NAME", userName);
            // VIN and claim number are read from the fields when the record is built, so they hold
            // the current text, which is empty for a search made by hand.
            postParam.put("VIN", vinNumber.getText().toString());
            postParam.put("CLAIM_NUMBER", claimNumber.getText().toString());
            postParam.put("RESULTS_COUNT", Integer.toString(searchResponseWrapper.getVision_total_results_count()));
            postParam.put("SELLER_ID", Integer.toString(visionParentSellerId));
            postParam.put("SEARCH_PERIOD_MONTHS", Integer.toString(Utility.getSearchPeriodMonthsByIndex(pSoldYearRangeId)));
            // Doubles are sent as Double.toString text, e.g. 12500.0 goes out as "12500.0".
            postParam.put("BLACKBOOK_RETAIL_VALUE", Double.toString(searchResponseWrapper.getBlackbook_retail_price()));
            postParam.put("BLACKBOOK_WHOLESALE_VALUE", Double.toString(searchResponseWrapper.getBlackbook_wholesale_price()));
        } catch (Exception ex) {
            Log.e("ActivityRequestWrapper", ex.getMessage());
        }
        return postParam;
    }

    /**
     * this function is to verify account active status
     * and redirect the user to sign up page
     */
    private void checkActiveStatus() {
        //if active status is false redirect to signup activity
        if (!Utility.isActiveStatus(this.context)) {
            // NEW_TASK with CLEAR_TOP clears activities above sign-up if it is already in the
            // task, and finish ends this screen so back cannot return to it.
            Intent mainIntent = new Intent(SearchFilterActivity.this, SignUpActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SearchFilterActivity.this.startActivity(mainIntent);
            SearchFilterActivity.this.finish();
        }
    }

    /**
     * Shows a full-height alert with the given message; its OK button clears the stored login
     * preferences and opens sign-up, closing this screen.
     */
    private void showRedirectToLogin(final Context context, String msgBody) {
        Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to be called before setContentView, so the title is removed
        // before the layout is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert_ok);

        dialog.setTitle("");
        dialog.show();

        TextView message = dialog.findViewById(R.id.message);
        ImageView ok = dialog.findViewById(R.id.ok);

        message.setText(msgBody);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login preferences are cleared through PrefUtility before navigating, so the
                // stored session is not reused on the next screen.
                PrefUtility.clearLoginSharedPreferences(context);
                Intent mainIntent = new Intent(context, SignUpActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SearchFilterActivity.this.startActivity(mainIntent);
                SearchFilterActivity.this.finish();
            }
        });
    }
}
