/*
 * Binds vehicle search results to rows with a thumbnail, a vehicle line, a location and odometer
 * line, a condition line and an include checkbox whose state is written back into the
 * VisionResult. Tapping a row toggles a details panel, with at most one open at a time as tracked
 * by visibleVehicleDetailsPosition. Opening calls openVehicleDetails, which POSTs the stock ID
 * with login data from shared preferences and fills the panel's header, image and attribute list
 * from the JSON reply. Callbacks tell the listener about checkbox changes and panel toggles,
 * including which row was open before, since only the tapped row is updated here.
 */
package com.solralin.android.marketvalue.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.VehicleDetailsDisplayAttribute;
import com.solralin.android.marketvalue.entities.VisionResult;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.SearchParser;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.StockDetailsResponseWrapper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class VisionResultAdapter extends RecyclerView.Adapter<VisionResultAdapter.VisionResultViewHolder> {
    private OnRecyclerViewItemListener mListener;
    private ArrayList<VisionResult> visionResultsList = null;
    private Context context;
    private int dropUpResourceId;
    private int dropDownResourceId;
    /**
     * Adapter position of the one expanded row, or -1 when none is open.
     */
    private int visibleVehicleDetailsPosition;
    private Locale localeForCurrency;
    private String tag; // for VolleyService request queue

    public VisionResultAdapter(Context context, ArrayList<VisionResult> visionResultsList, String tag) {
        this.visionResultsList = visionResultsList;
        this.context = context;
        this.tag = tag;
        this.dropUpResourceId = context.getResources().getIdentifier("ic_arrow_drop_up", "drawable",
                context.getPackageName());
        this.dropDownResourceId = context.getResources().getIdentifier("ic_arrow_drop_down", "drawable",
                context.getPackageName());
        this.visibleVehicleDetailsPosition = -1;// nothing is displayed initially
        this.localeForCurrency = PrefUtility.getLocaleForCurrencyFormat(context);
    }

    public void setOnRecyclerViewItemListener(final OnRecyclerViewItemListener listener) {
        mListener = listener;
    }

    /**
     * Appends to the caller's list, optionally clearing it first, and forgets the open panel
     * because positions may shift. No change notification is sent here, so the caller must notify
     * the RecyclerView for the new rows to show.
     */
    public void addAll(ArrayList<VisionResult> visionSearchResult, boolean clearDataSet) {
        if (clearDataSet) {
            this.visionResultsList.clear();
        }
        this.visibleVehicleDetailsPosition = -1;
        this.visionResultsList.addAll(this.visionResultsList.size(), visionSearchResult);
    }

    @Override
    public VisionResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_vision_search_result, parent, false);
        return new VisionResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VisionResultViewHolder holder, int position) {
        VisionResult item = visionResultsList.get(position);
        String imgThumbnail = item.getThumbnail_path();
        // Picasso loads the thumbnail asynchronously and shows the no-image drawable if loading
        // fails.
        Picasso.with(context).load(imgThumbnail).error(R.drawable.no_image_avl).into(holder.ivThumbnailImage);

        String vehicleInfo = item.getYear() + " " + item.getMake_description() + " "
                + item.getModel_description();
        holder.tvVehicleInfo.setText(vehicleInfo);

        // An odometer value that is null or the literal text "null" is replaced with the
        // not-applicable label; the unit and brand still follow it.
        String locationInfo = item.getBranch_description() + " | " +
                ((item.getOdometer_reading() != null && !item.getOdometer_reading().equals("null")) ?
                        item.getOdometer_reading() : holder.ivThumbnailImage.getContext().getString(R.string.label_not_applicable))
                + " " + item.getOdometer_unit() + " | " + item.getBrand_description();
        holder.tvLocation.setText(locationInfo);

        holder.tvCondition.setText(item.getDamages_description_codes());

        // Detaching first keeps setChecked from firing the listener left on this recycled holder,
        // so restoring the stored state during a bind is not reported to mListener as a user
        // change.
        holder.chkInclude.setOnCheckedChangeListener(null);
        holder.chkInclude.setChecked(item.getIs_included());

        holder.chkInclude.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is found by the current adapter position, not the bound one, so inserts
                // or removals since the bind do not update the wrong result.
                VisionResult item = visionResultsList.get(holder.getAdapterPosition());
                item.setIs_included(isChecked);
                mListener.onItemCheckBoxChecked(isChecked, holder.getAdapterPosition());
            }
        });

        // The expanded state is restored from position on every bind, since holders are recycled,
        // and the expanded row's details are fetched again into the holder it is now bound to.
        holder.layoutVehicleDetails.setVisibility(position == visibleVehicleDetailsPosition ? View.VISIBLE : View.GONE);
        if (position == visibleVehicleDetailsPosition) {
            openVehicleDetails(holder, item.getStock_id());
        }

        holder.layoutSearchResultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vehicleDetailsPosition = holder.getAdapterPosition();
                if (vehicleDetailsPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Three cases: none open, so the tapped row opens; another row open, so the tapped
                // row opens and the old one becomes prevVehicleDetailsPosition; the tapped row
                // already open, so it closes and nothing is fetched. Example: row 3 open, tap row
                // 5, gives visible 5 and previous 3.
                int prevVehicleDetailsPosition = -1;
                boolean isVisibilityVisible = true;
                if (visibleVehicleDetailsPosition >= 0) {
                    if (vehicleDetailsPosition != visibleVehicleDetailsPosition) {
                        prevVehicleDetailsPosition = visibleVehicleDetailsPosition;
                        visibleVehicleDetailsPosition = vehicleDetailsPosition;
                    } else {
                        visibleVehicleDetailsPosition = -1;
                        isVisibilityVisible = false;
                    }
                } else {
                    visibleVehicleDetailsPosition = vehicleDetailsPosition;
                }
                // Only this holder's panel is shown or hidden; collapsing the previously open row
                // is left to the listener, which can rebind it.
                holder.layoutVehicleDetails.setVisibility(isVisibilityVisible ? View.VISIBLE : View.GONE);

                if (isVisibilityVisible) {
                    VisionResult selectedItem = visionResultsList.get(vehicleDetailsPosition);
                    String stockId = selectedItem.getStock_id();
                    openVehicleDetails(holder, stockId);
                }
                // shouldOpen is false only when the tapped row was the open one.
                mListener.onOpenVehicleDetailsClicked(isVisibilityVisible, vehicleDetailsPosition, prevVehicleDetailsPosition);
            }
        });

        // Rows 0, 2, 4 and so on share alternate_list_color; odd rows use alternate_list_color1.
        if (position % 2 == 0) {
            holder.layoutSearchResultItem.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color));
        } else {
            holder.layoutSearchResultItem.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color1));
        }
    }

    @Override
    public int getItemCount() {
        return visionResultsList.size();
    }

    /**
     * Queues a POST to the GetStockDetails endpoint for one stock ID and returns at once; the
     * panel is filled, or an alert shown, later in the Volley callbacks.
     */
    private void openVehicleDetails(final VisionResultViewHolder holder, String stockId) {
        SharedPreferences loginSettings = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String url = context.getString(R.string.mobility_service_url) + "/GetStockDetails";
        // When a value is absent, the locale falls back to PrefUtility.DEFAULT_LOCALE and the user
        // ID to 0.
        String token = loginSettings.getString("token", null);
        String currentLocale = loginSettings.getString("locale", PrefUtility.DEFAULT_LOCALE);
        int userId = loginSettings.getInt("userId", 0);

        // Keys LOCALE, TOKEN, USER_ID and STOCK_ID form the JSON request body, with the user ID
        // sent as a string.
        Map<String, String> requestData = new HashMap<String, String>();
        requestData.put("LOCALE", currentLocale);
        requestData.put("TOKEN", token);
        requestData.put("USER_ID", Integer.toString(userId));
        requestData.put("STOCK_ID", stockId);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, new JSONObject(requestData),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                boolean isTokenValid = false;
                                String errorMessage = "";
                                try {
                                    // Check if token is still valid
                                    try {
                                        // A missing IS_TOKEN_VALID or ERROR_MESSAGE key throws
                                        // here, and the exception message becomes the error shown
                                        // to the user.
                                        isTokenValid = response.getBoolean("IS_TOKEN_VALID");
                                        // A JSON null arrives as JSONObject.NULL, whose
                                        // equals(null) is true, so it leaves errorMessage empty;
                                        // any other value is read as an error.
                                        if (!(response.get("ERROR_MESSAGE").equals(null))) {
                                            errorMessage = response.getString("ERROR_MESSAGE");
                                        }
                                    } catch (Exception e) {
                                        Log.v("isTokenValid", e.getMessage());
                                        errorMessage = e.getMessage();
                                    }

                                    // An error message takes priority over the token flag; only an
                                    // empty message with a valid token fills the panel, while an
                                    // empty message with an invalid token shows the invalid-token
                                    // alert.
                                    if (!errorMessage.isEmpty()) {
                                        Utility.showGenericAlert(context, context.getString(R.string.error_get_vehicle_details) + " " + errorMessage);
                                    } else {
                                        if (isTokenValid) {
                                            StockDetailsResponseWrapper details = SearchParser.getStockDetailsResponse(response, context);
                                            holder.tvVehicleInformation.setText(context.getString(R.string.title_vehicle_information).toUpperCase());
                                            String makeModel = details.getYear() + " " + details.getMake_description() + " " + details.getModel_description();
                                            holder.tvMakeModel.setText(makeModel);
                                            // Commas become bars, so "Dent,Scratch" shows as "Dent
                                            // | Scratch".
                                            if (!details.getDamage_info().isEmpty()) {
                                                holder.tvHeaderDamageInfo.setText(details.getDamage_info().replaceAll(",",
                                                        " |"));
                                            } else {
                                                holder.tvHeaderDamageInfo.setText("");
                                            }
                                            String imgUrl = details.getImage_url();
                                            Picasso.with(context).load(imgUrl).error(R.drawable.no_image_avl).
                                                    into(holder.ivVehicleImage);
                                            final ArrayList<VehicleDetailsDisplayAttribute> vehicleInfoList =
                                                    SearchParser.populateVehicleDetailsInformation(context, details);
                                            // Each attribute row shows its label and text; a
                                            // convertView passed in by the ListView is reused, so
                                            // only new rows are inflated.
                                            ArrayAdapter adapter = new ArrayAdapter<VehicleDetailsDisplayAttribute>(context,
                                                    R.layout.row_vehicle_information, vehicleInfoList) {
                                                @Override
                                                public View getView(final int position, View convertView, ViewGroup parent) {
                                                    View view = convertView;
                                                    if (view == null) {
                                                        LayoutInflater inflater = (LayoutInflater) context
                                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                        view = inflater.inflate(R.layout.row_vehicle_information, parent, false);
                                                    }
                                                    TextView labelView = view.findViewById(R.id.tv_display_label);
                                                    TextView textView = view.findViewById(R.id.tv_display_text);
                                                    labelView.setText(vehicleInfoList.get(position).getDisplay_label());
                                                    textView.setText(vehicleInfoList.get(position).getDisplay_text());
                                                    return view;
                                                }
                                            };
                                            // A fresh adapter replaces any attributes from an
                                            // earlier fetch into this holder.
                                            holder.lvVehicleInformation.setAdapter(adapter);

                                        } else {
                                            Utility.showGenericAlert(context, context.getString(R.string.error_invalid_token));
                                        }
                                    }
                                } catch (Exception e) {
                                    // Failures while parsing or binding the reply are only logged,
                                    // so the panel can stay empty or partly filled with no alert.
                                    Log.e("vehicledetails", e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures show the Volley error text in a generic alert.
                        Utility.showGenericAlert(context, error.toString());
                    }
                });
        // Add the request to the RequestQueue.
        VolleyService.getInstance(context.getApplicationContext()).addToRequestQueue(jsObjRequest, tag);
    }

    /**
     * Positions are adapter positions taken at tap time; prevItemPosition is -1 when no other row
     * was open.
     */
    public interface OnRecyclerViewItemListener {
        void onItemCheckBoxChecked(boolean selected, int position);

        void onOpenVehicleDetailsClicked(boolean shouldOpen, int itemPosition, int prevItemPosition);
    }

    /**
     * Holds the collapsed row's views and the details panel views that openVehicleDetails fills.
     */
    public class VisionResultViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutSearchResultItem;
        public ImageView ivThumbnailImage;
        public TextView tvVehicleInfo;
        public TextView tvLocation;
        public TextView tvSaleInfo;
        public TextView tvCondition;
        public CheckBox chkInclude;
        public LinearLayout layoutVehicleDetails;
        public TextView tvVehicleInformation;
        public TextView tvMakeModel;
        public TextView tvHeaderDamageInfo;
        public ListView lvVehicleInformation;
        public ImageView ivVehicleImage;
        public ImageView ivOpenVehicleDetails;

        public VisionResultViewHolder(View view) {
            super(view);
            layoutSearchResultItem = view.findViewById(R.id.layout_search_result_item);
            ivThumbnailImage = view.findViewById(R.id.iv_thumbnail_image);
            tvVehicleInfo = view.findViewById(R.id.tv_vehicle_info);
            tvLocation = view.findViewById(R.id.tv_location);
            tvSaleInfo = view.findViewById(R.id.tv_sale_info);
            tvCondition = view.findViewById(R.id.tv_condition);
            chkInclude = view.findViewById(R.id.chk_include);
            layoutVehicleDetails = view.findViewById(R.id.layout_vehicle_details);
            tvVehicleInformation = view.findViewById(R.id.tv_vehicle_information);
            tvMakeModel = view.findViewById(R.id.tv_make_model);
            tvHeaderDamageInfo = view.findViewById(R.id.tv_header_damage_info);
            lvVehicleInformation = view.findViewById(R.id.lv_vehicle_information);
            ivVehicleImage = view.findViewById(R.id.iv_vehicle_image);
        }
    }
}
