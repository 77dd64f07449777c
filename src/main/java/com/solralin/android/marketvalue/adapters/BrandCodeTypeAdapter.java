/*
 * Shows brand code types as a tappable multi-select list and keeps the chosen ones as id strings,
 * not positions. On each bind a row is drawn gray with white text when its id is in that list, and
 * white with black text otherwise. A tap toggles the id and reports the change through the
 * listener. Id 0 is kept apart from every other id, so after any tap the selection holds either
 * "0" alone or only other ids. Callers can preselect rows by description or by index, read the
 * live selection, or clear it.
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
import com.solralin.android.marketvalue.entities.BrandCodeType;

import java.util.ArrayList;

public class BrandCodeTypeAdapter extends RecyclerView.Adapter<BrandCodeTypeAdapter.BrandCodeTypeViewHolder> {
    /**
     * Backing rows; the list passed to the constructor is kept and later changed in place by
     * addAll.
     */
    private ArrayList<BrandCodeType> brandCodeTypeDataList = null;
    /**
     * Selected ids as decimal strings, e.g. id 7 is stored as "7"; keyed by id rather than
     * position, so a selection survives a reload as long as the same ids come back.
     */
    private ArrayList<String> mSelectedBrandCodeTypeList;
    Context context;

    /**
     * A listener must be set before the first row tap, because onClick calls it without a check.
     */
    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        this.mListener = listener;
    }

    private OnRecyclerViewItemListener mListener;

    public interface OnRecyclerViewItemListener {
        void onItemClicked(boolean isSelected, int position, boolean clearedOthers);
    }

    /**
     * The selection starts empty; no listener is set here.
     */
    public BrandCodeTypeAdapter(Context context, ArrayList<BrandCodeType> brandCodeTypeDataList) {
        this.context = context;
        this.brandCodeTypeDataList = brandCodeTypeDataList;
        this.mSelectedBrandCodeTypeList = new ArrayList<String>();
    }

    @Override
    public BrandCodeTypeAdapter.BrandCodeTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_multi_select_list_item, parent, false);
        return new BrandCodeTypeAdapter.BrandCodeTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BrandCodeTypeAdapter.BrandCodeTypeViewHolder holder, int position) {
        holder.tvName.setText(brandCodeTypeDataList.get(position).getDescription());
        // Colors come from the selection on every bind, and both colors are always set because a
        // recycled view still carries the previous row's colors.
        boolean isSelected = checkIfBrandCodeTypeSelected(brandCodeTypeDataList.get(position).getBrand_code_type_id());
        holder.tvName.setBackgroundColor(isSelected ? Color.GRAY : Color.WHITE);
        holder.tvName.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap can arrive after the row was removed or while the layout changes;
                // reading the live adapter position keeps the tap tied to the right item.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                BrandCodeType brandCodeType = brandCodeTypeDataList.get(holder.getAdapterPosition());
                if (brandCodeType != null) {
                    int brandCodeTypeId = brandCodeType.getBrand_code_type_id();
                    boolean isSelected = false;
                    boolean clearedOthers = false;
                    // A tap on a selected id only removes it; remove with a String argument
                    // matches by value, not by index.
                    if (mSelectedBrandCodeTypeList.contains(Integer.toString(brandCodeTypeId))) {
                        mSelectedBrandCodeTypeList.remove(Integer.toString(brandCodeTypeId));
                        isSelected = false;
                    } else {
                        // Id 0 excludes every other id: selecting it clears the rest, selecting another id drops it
                        if (brandCodeTypeId == 0 && mSelectedBrandCodeTypeList.size() > 0) {
                            mSelectedBrandCodeTypeList.clear();
                            clearedOthers = true;
                        } else if (brandCodeTypeId > 0 && mSelectedBrandCodeTypeList.contains("0")) {
                            mSelectedBrandCodeTypeList.remove("0");
                            clearedOthers = true;
                        }
                        mSelectedBrandCodeTypeList.add(Integer.toString(brandCodeTypeId));
                        isSelected = true;
                    }
                    // Only the tapped row is recolored here; rows whose ids were dropped keep
                    // their old colors until rebound, and clearedOthers tells the listener that
                    // this has happened.
                    holder.tvName.setBackgroundColor(isSelected ? Color.GRAY : Color.WHITE);
                    holder.tvName.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
                    mListener.onItemClicked(isSelected, holder.getAdapterPosition(), clearedOthers);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return brandCodeTypeDataList.size();
    }

    /**
     * Holds the views of one list row
     */
    public class BrandCodeTypeViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        LinearLayout layoutListItem;

        public BrandCodeTypeViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.text1);
            layoutListItem = itemView.findViewById(R.id.layout_multi_select_list_item);
        }
    }

    public void addAll(ArrayList<BrandCodeType> brandCodeTypeDataList, boolean emptyList) {
        if (emptyList)
            this.brandCodeTypeDataList.clear();
        // With emptyList false the new items go after the current ones; ids selected earlier stay
        // selected and are highlighted again wherever they appear.
        this.brandCodeTypeDataList.addAll(this.brandCodeTypeDataList.size(), brandCodeTypeDataList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show on the next
     * bind.
     */
    public ArrayList<String> getSelectedBrandCodeTypeIdList() {
        return mSelectedBrandCodeTypeList;
    }

    /**
     * Picks the first row whose description equals the trimmed name, ignoring case, and adds its
     * id if it is not already there. Unlike a tap, it never removes ids and does not call the
     * listener; an unknown name changes nothing.
     */
    public void setSelectedBrandCodeType(String brandCodeTypeName) {
        if (brandCodeTypeName == null) {
            return;
        }
        BrandCodeType selectedBrandCodeType = null;
        for (int i = 0; i < brandCodeTypeDataList.size(); i++) {
            BrandCodeType brandCodeType = brandCodeTypeDataList.get(i);
            if (brandCodeType.getDescription().equalsIgnoreCase(brandCodeTypeName.trim())) {
                selectedBrandCodeType = brandCodeType;
                break;
            }
        }
        if (selectedBrandCodeType != null && !mSelectedBrandCodeTypeList.contains(Integer.toString(selectedBrandCodeType.getBrand_code_type_id()))) {
            mSelectedBrandCodeTypeList.add(Integer.toString(selectedBrandCodeType.getBrand_code_type_id()));
            notifyDataSetChanged();
        }
    }

    /**
     * Ignores out-of-range indexes and ids that are already selected; otherwise it adds the row's
     * id and rebinds every row.
     */
    public void setSelectedBrandCodeByIndex(int brandCodeTypeIndex) {
        if (brandCodeTypeIndex >= 0 && brandCodeTypeIndex < brandCodeTypeDataList.size()
                && !mSelectedBrandCodeTypeList.contains(Integer.toString(brandCodeTypeDataList.get(brandCodeTypeIndex).getBrand_code_type_id()))) {
            mSelectedBrandCodeTypeList.add(Integer.toString(brandCodeTypeDataList.get(brandCodeTypeIndex).getBrand_code_type_id()));
            notifyDataSetChanged();
        }
    }

    /**
     * Converts the id the same way onClick stores it, so id 5 matches "5".
     */
    private boolean checkIfBrandCodeTypeSelected(Integer brandCodeTypeId) {
        String brandCodeTypeIdTemp = Integer.toString(brandCodeTypeId);
        if (mSelectedBrandCodeTypeList != null && mSelectedBrandCodeTypeList.contains(brandCodeTypeIdTemp)) return true;
        return false;
    }

    /**
     * Every row is rebound and turns white; the listener is not called.
     */
    public void clearSelection() {
        mSelectedBrandCodeTypeList.clear();
        notifyDataSetChanged();
    }


}
