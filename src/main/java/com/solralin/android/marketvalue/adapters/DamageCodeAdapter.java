/*
 * Shows damage codes as a multi-select list whose selection is a list of id strings shared by
 * binding, tapping and the public setters. Binding reads that list to color each row gray or
 * white. A tap adds or removes the row's id, keeps id 0 from sitting beside other ids, recolors
 * the tapped row and reports the result to the listener. Setters can preselect by description or
 * index without calling the listener, and clearSelection empties the list.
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
import com.solralin.android.marketvalue.entities.DamageCode;

import java.util.ArrayList;

public class DamageCodeAdapter extends RecyclerView.Adapter<DamageCodeAdapter.DamageCodeViewHolder> {
    /**
     * Rows shown; this is the constructor's list itself, which addAll clears or extends.
     */
    private ArrayList<DamageCode> damageCodeDataList = null;
    /**
     * Each entry is a damage code id written with Integer.toString; starts empty.
     */
    private ArrayList<String> mSelectedDamageCodeList;
    Context context;

    /**
     * The listener must be set before a row is tapped, because onClick calls it directly.
     */
    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        this.mListener = listener;
    }

    private OnRecyclerViewItemListener mListener;

    public interface OnRecyclerViewItemListener {
        void onItemClicked(boolean isSelected, int position, boolean clearedOthers);
    }

    public DamageCodeAdapter(Context context, ArrayList<DamageCode> damageCodeDataList) {
        this.context = context;
        this.damageCodeDataList = damageCodeDataList;
        this.mSelectedDamageCodeList = new ArrayList<String>();
    }

    @Override
    public DamageCodeAdapter.DamageCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_multi_select_list_item, parent, false);
        return new DamageCodeAdapter.DamageCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DamageCodeAdapter.DamageCodeViewHolder holder, int position) {
        holder.tvName.setText(damageCodeDataList.get(position).getDescription());
        // Both colors are reapplied on each bind, so a recycled row never shows the state of the
        // item it showed before.
        boolean isSelected = checkIfDamageCodeSelected(damageCodeDataList.get(position).getDamage_code_id());
        holder.tvName.setBackgroundColor(isSelected ? Color.GRAY : Color.WHITE);
        holder.tvName.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is no longer part of the data, e.g. it was removed
                // before the tap was handled, so the tap is dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                DamageCode damageCode = damageCodeDataList.get(holder.getAdapterPosition());
                if (damageCode != null) {
                    int damageCodeId = damageCode.getDamage_code_id();
                    boolean isSelected = false;
                    boolean clearedOthers = false;
                    // Deselecting: the id is removed by value, because the String argument selects
                    // remove(Object).
                    if (mSelectedDamageCodeList.contains(Integer.toString(damageCodeId))) {
                        mSelectedDamageCodeList.remove(Integer.toString(damageCodeId));
                        isSelected = false;
                    } else {
                        // Id 0 excludes every other id: selecting it clears the rest, selecting another id drops it
                        if (damageCodeId == 0 && mSelectedDamageCodeList.size() > 0) {
                            mSelectedDamageCodeList.clear();
                            clearedOthers = true;
                        } else if (damageCodeId > 0 && mSelectedDamageCodeList.contains("0")) {
                            mSelectedDamageCodeList.remove("0");
                            clearedOthers = true;
                        }
                        mSelectedDamageCodeList.add(Integer.toString(damageCodeId));
                        isSelected = true;
                    }
                    // Other rows are not redrawn here, so when clearedOthers is true the listener
                    // is the only signal that their colors are out of date.
                    holder.tvName.setBackgroundColor(isSelected ? Color.GRAY : Color.WHITE);
                    holder.tvName.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
                    mListener.onItemClicked(isSelected, holder.getAdapterPosition(), clearedOthers);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return damageCodeDataList.size();
    }

    /**
     * Holds the views of one list row
     */
    public class DamageCodeViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        LinearLayout layoutListItem;

        public DamageCodeViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.text1);
            layoutListItem = itemView.findViewById(R.id.layout_multi_select_list_item);
        }
    }

    public void addAll(ArrayList<DamageCode> damageCodeDataList, boolean emptyList) {
        if (emptyList)
            this.damageCodeDataList.clear();
        // Appends after existing rows unless emptyList is true; selected ids are kept either way.
        this.damageCodeDataList.addAll(this.damageCodeDataList.size(), damageCodeDataList);
        notifyDataSetChanged();
    }

    /**
     * The same list the adapter reads while binding, so edits by the caller change which rows draw
     * as selected.
     */
    public ArrayList<String> getSelectedDamageCodeIdList() {
        return mSelectedDamageCodeList;
    }

    /**
     * The search trims the argument and ignores case; the first matching description wins. Only an
     * id that is not yet selected is added, nothing is removed, and the listener is not told.
     */
    public void setSelectedDamageCode(String damageCodeName) {
        if (damageCodeName == null) {
            return;
        }
        DamageCode selectedDamageCode = null;
        for (int i = 0; i < damageCodeDataList.size(); i++) {
            DamageCode damageCode = damageCodeDataList.get(i);
            if (damageCode.getDescription().equalsIgnoreCase(damageCodeName.trim())) {
                selectedDamageCode = damageCode;
                break;
            }
        }
        if (selectedDamageCode != null && !mSelectedDamageCodeList.contains(Integer.toString(selectedDamageCode.getDamage_code_id()))) {
            mSelectedDamageCodeList.add(Integer.toString(selectedDamageCode.getDamage_code_id()));
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the id at that index when the index is in range and the id is not already selected,
     * then rebinds every row.
     */
    public void setSelectedDamageCodeByIndex(int damageCodeIndex) {
        if (damageCodeIndex >= 0 && damageCodeIndex < damageCodeDataList.size()
                && !mSelectedDamageCodeList.contains(Integer.toString(damageCodeDataList.get(damageCodeIndex).getDamage_code_id()))) {
            mSelectedDamageCodeList.add(Integer.toString(damageCodeDataList.get(damageCodeIndex).getDamage_code_id()));
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the same string form onClick stores, so the lookup matches ids added by taps and by
     * the setters.
     */
    private boolean checkIfDamageCodeSelected(Integer damageCodeId) {
        String damageCodeIdTemp = Integer.toString(damageCodeId);
        if (mSelectedDamageCodeList != null && mSelectedDamageCodeList.contains(damageCodeIdTemp)) return true;
        return false;
    }

    /**
     * Clears every selected id and rebinds every row; no listener call.
     */
    public void clearSelection() {
        mSelectedDamageCodeList.clear();
        notifyDataSetChanged();
    }


}
