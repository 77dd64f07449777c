/*
 * Lists vendors as single-select rows, each with a name-and-phone line and an address line, and
 * records the last tapped row in selectedItemPosition. Tapping either line marks that row, paints
 * it gray and passes the vendor, its position and the previously selected position to
 * OnRecyclerViewItemListener. Only the tapped row is repainted here, so refreshing the old row
 * falls to the listener, and every bind starts a row white. addAll resets the selection before
 * appending.
 */
package com.solralin.android.marketvalue.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.VendorResult;

import java.util.ArrayList;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> {
    private OnRecyclerViewItemListener mListener;
    private ArrayList<VendorResult> vendorList = null;
    private Context context;
    /**
     * -1 means no vendor has been tapped since construction or since the last addAll.
     */
    private int selectedItemPosition;

    public VendorAdapter(Context context, ArrayList<VendorResult> vendorList) {
        this.vendorList = vendorList;
        this.context = context;
        this.selectedItemPosition = -1;
    }

    public void setOnRecyclerViewItemListener(final OnRecyclerViewItemListener listener) {
        mListener = listener;
    }

    /**
     * Appends to the caller's list, which the constructor stores by reference, optionally clearing
     * it first; the selection is reset because old positions may no longer point at the same
     * vendor, then all rows are redrawn.
     */
    public void addAll(ArrayList<VendorResult> vendors, boolean clearDataSet) {
        if (clearDataSet) {
            this.vendorList.clear();
        }
        this.selectedItemPosition = -1;
        this.vendorList.addAll(this.vendorList.size(), vendors);
        this.notifyDataSetChanged();
    }

    @Override
    public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_search_vendor, parent, false);
        return new VendorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VendorViewHolder holder, int position) {
        VendorResult item = vendorList.get(position);
        // Example: name N, area code 123 and number 4567890 give "N / (123) 4567890".
        String strVendor = item.getCompanyName() + " / (" + item.getPhoneAreaCode() + ") "
                + item.getPhoneNumber();
        // Both street lines are joined by a space even when the second is empty, then city,
        // province description and postal code follow.
        String address = item.getAddressStreetOne() + " " + item.getAddressStreetTwo() + ", "
                + item.getCity() + ", " + item.getProvinceDescription() + " "
                + item.getPostalCode();
        holder.tvSearchVendor.setText(strVendor);
        holder.tvSearchVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder with no adapter position, such as one being removed, ignores the tap.
                int editItemPosition = holder.getAdapterPosition();
                if (editItemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int prevItemPosition = -1;
                // prevItemPosition is set only when a different row was selected before. Example:
                // with row 2 selected, tapping row 5 reports 5 and 2; tapping row 5 again reports
                // 5 and -1.
                if (selectedItemPosition >= 0 && editItemPosition != selectedItemPosition) {
                    prevItemPosition = selectedItemPosition;
                    selectedItemPosition = editItemPosition;
                } else {
                    selectedItemPosition = editItemPosition;
                }
                // The previous row keeps its gray until it is rebound, which the listener can
                // trigger with prevItemPosition.
                holder.layoutSearchVendortItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));

                VendorResult editableItem = vendorList.get(editItemPosition);
                mListener.onEditItemClicked(editableItem, editItemPosition, prevItemPosition);
            }
        });
        holder.tvSearchVendor2.setText(address);
        holder.tvSearchVendor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection steps as the name line, so a tap on either text selects the
                // vendor.
                int editItemPosition = holder.getAdapterPosition();
                if (editItemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int prevItemPosition = -1;
                if (selectedItemPosition >= 0 && editItemPosition != selectedItemPosition) {
                    prevItemPosition = selectedItemPosition;
                    selectedItemPosition = editItemPosition;
                } else {
                    selectedItemPosition = editItemPosition;
                }
                holder.layoutSearchVendortItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                VendorResult editableItem = vendorList.get(editItemPosition);
                mListener.onEditItemClicked(editableItem, editItemPosition, prevItemPosition);
            }
        });
        // Runs on every bind, so a recycled holder does not carry another row's gray.
        holder.layoutSearchVendortItem.setBackgroundColor(context.getResources().getColor(R.color.white_color));
    }

    @Override
    public int getItemCount() {
        return vendorList.size();
    }

    /**
     * newItemPosition is the tapped row; prevItemPosition is the row selected before it, or -1.
     */
    public interface OnRecyclerViewItemListener {
        void onEditItemClicked(VendorResult item, int newItemPosition, int prevItemPosition);
    }

    public class VendorViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutSearchVendortItem;
        TextView tvSearchVendor;
        TextView tvSearchVendor2;

        public VendorViewHolder(View view) {
            super(view);
            layoutSearchVendortItem = view.findViewById(R.id.layout_search_vendor_item);
            tvSearchVendor = view.findViewById(R.id.tv_search_vendor);
            tvSearchVendor2 = view.findViewById(R.id.tv_search_vendor2);
        }
    }
}
