/*
 * Shows regions as multi-select rows and keeps the chosen region IDs as decimal strings in
 * mSelectedRegionList. Every bind reads that list, painting a selected row gray with white text
 * and any other row white with black text. A tap toggles only the tapped row, repaints it and
 * reports through OnRecyclerViewItemListener; other rows are left to the listener. Region ID 0
 * acts as "All" and is kept exclusive of specific IDs on taps, and addAll keeps existing
 * selections.
 */
package com.solralin.android.marketvalue.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.Region;

import java.util.ArrayList;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {
    private OnRecyclerViewItemListener mListener;
    Context context;
    /**
     * Holds the caller's list itself, as the constructor stores the reference, so addAll clears
     * and appends to the caller's list too.
     */
    private ArrayList<Region> regionDataList = null;
    /**
     * IDs are kept as strings, so every lookup converts with Integer.toString; ID 12 is stored as
     * "12".
     */
    private ArrayList<String> mSelectedRegionList;

    public RegionAdapter(Context context, ArrayList<Region> regionDataList) {
        this.context = context;
        this.regionDataList = regionDataList;
        this.mSelectedRegionList = new ArrayList<>();
    }

    public void setOnRecyclerViewItemListener(final OnRecyclerViewItemListener listener) {
        mListener = listener;
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_multi_select_list_item, parent, false);
        return new RegionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RegionViewHolder holder, int position) {
        holder.tvName.setText(regionDataList.get(position).getDescription());

        boolean isSelectedRegion = checkIfRegionSelected(regionDataList.get(position)
                .getRegion_id());
        holder.tvName.setBackgroundColor(isSelectedRegion ? Color.GRAY : Color.WHITE);
        holder.tvName.setTextColor(isSelectedRegion ? Color.WHITE : Color.BLACK);

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder being removed or not yet laid out has no adapter position; the tap is
                // dropped rather than indexing the list with -1.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Region selectedRegion = regionDataList.get(holder.getAdapterPosition());
                if (selectedRegion != null) {
                    boolean selected = false;
                    boolean clearedOthers = false;
                    int regionId = selectedRegion.getRegion_id();
                    // Tapping a row that is already selected removes its ID and leaves selected
                    // false, so the row turns white again.
                    if (mSelectedRegionList.contains(Integer.toString(regionId))) {
                        mSelectedRegionList.remove(Integer.toString(regionId));
                    } else {
                        // Tapping "All" while specific regions are selected clears them.
                        // clearedOthers tells the listener that other rows changed, because only
                        // the tapped row is repainted here.
                        if (regionId == 0 && mSelectedRegionList.size() > 0) {
                            // Example: with "3" and "5" selected, tapping All leaves only "0" and
                            // sets clearedOthers.
                            mSelectedRegionList.clear();
                            clearedOthers = true;
                        } else if (regionId > 0 && mSelectedRegionList.contains("0")) {
                            // Example: with "0" selected, tapping region 4 leaves only "4".
                            mSelectedRegionList.remove("0"); // remove the "All" region id
                            clearedOthers = true;
                        }
                        mSelectedRegionList.add(Integer.toString(regionId));
                        selected = true;
                    }
                    holder.tvName.setBackgroundColor(selected ? Color.GRAY : Color.WHITE);
                    holder.tvName.setTextColor(selected ? Color.WHITE : Color.BLACK);
                    mListener.onItemClicked(selected, holder.getAdapterPosition(), clearedOthers);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return regionDataList.size();
    }

    /**
     * Appends after the existing rows, optionally clearing first, then redraws all rows; IDs
     * chosen before a reload stay selected if those regions come back.
     */
    public void addAll(ArrayList<Region> regionList, boolean clearDataSet) {
        if (clearDataSet) {
            this.regionDataList.clear();
        }
        this.regionDataList.addAll(this.regionDataList.size(), regionList);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller that changes it changes what the next bind paints.
     */
    public ArrayList<String> getSelectedRegionIdList() {
        return mSelectedRegionList;
    }

    /**
     * Selects the first region whose description matches the trimmed argument ignoring case; null,
     * no match or an ID already present changes nothing. Unlike a tap, it adds the ID without
     * applying the "All" exclusion.
     */
    public void setSelectedRegion(String regionDesc) {
        if (regionDesc == null) {
            return;
        }
        Region selectedRegion = null;
        for (int i = 0; i < regionDataList.size(); i++) {
            Region region = regionDataList.get(i);
            if (region.getDescription().equalsIgnoreCase(regionDesc.trim())) {
                selectedRegion = region;
                break;
            }
        }
        if (selectedRegion != null && !mSelectedRegionList.contains(Integer.toString(selectedRegion.getRegion_id()))) {
            mSelectedRegionList.add(Integer.toString(selectedRegion.getRegion_id()));
            this.notifyDataSetChanged();
        }
    }

    /**
     * Indexes outside 0 to size minus one and rows already selected are ignored.
     */
    public void setSelectedRegionByIndex(int selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex < regionDataList.size()
                && !mSelectedRegionList.contains(Integer.toString(regionDataList.get(selectedIndex).getRegion_id()))) {
            mSelectedRegionList.add(Integer.toString(regionDataList.get(selectedIndex).getRegion_id()));
            this.notifyDataSetChanged();
        }
    }

    private boolean checkIfRegionSelected(Integer regionId) {
        String sRegionId = Integer.toString(regionId);
        return (mSelectedRegionList != null && mSelectedRegionList.contains(sRegionId));
    }

    /**
     * Deselects every row and redraws the list without calling the listener.
     */
    public void clearSelection() {
        mSelectedRegionList.clear();
        this.notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemListener {
        void onItemClicked(boolean selected, int position, boolean clearedOthers);
    }

    public class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        LinearLayout layoutListItem;

        public RegionViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.text1);
            layoutListItem = view.findViewById(R.id.layout_multi_select_list_item);
        }
    }

}
