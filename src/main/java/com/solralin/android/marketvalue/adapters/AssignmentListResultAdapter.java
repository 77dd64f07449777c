/*
 * Lists assignment results as rows with two text lines and a notes icon. Taps on either text line
 * go to one listener, and taps on the icon go to the other. The adapter keeps a reference to the
 * caller's list, which addAll clears or extends before rebinding every row. All three click
 * handlers share selectedItemPosition, so each report includes the row selected before the tap.
 */
package com.solralin.android.marketvalue.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.AssignmentResult;
import com.solralin.android.marketvalue.utilities.Utility;

import java.util.ArrayList;

public class AssignmentListResultAdapter extends RecyclerView.Adapter<AssignmentListResultAdapter.AssignmentResultViewHolder> {

    private ArrayList<AssignmentResult> assignmentResultsList;
    /**
     * Last tapped row across both text lines and the icon, or -1 after construction or addAll.
     */
    private int selectedItemPosition;
    /**
     * Each instance keeps its own listeners. A tap before the matching listener is set throws a
     * NullPointerException.
     */
    private OnRecyclerViewItemListener mListener;
    private OnRecyclerViewItemNotesListener mListenerNotes;
    private Context context;

    public interface OnRecyclerViewItemListener {
            /**
             * Called for taps on either text line. The last argument is the earlier selection, or
             * -1 when there was none or the same row was tapped again.
             */
            void onEditItemClicked(AssignmentResult item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemNotesListener {

        void onEditItemClicked(AssignmentResult item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemNotesListener(OnRecyclerViewItemNotesListener listener) {
        mListenerNotes = listener;
    }


    /**
     * Holds the caller's list itself, so changes made through addAll are visible to the caller.
     */
    public AssignmentListResultAdapter(Context context, ArrayList<AssignmentResult> assignmentResultsList) {
        this.assignmentResultsList = assignmentResultsList;
        this.context = context;
        selectedItemPosition = -1;
    }

    /**
     * true swaps in the new results; false appends them after the current ones. The selection is
     * cleared because positions from the old contents may now refer to different rows.
     */
    public void addAll(ArrayList<AssignmentResult> assignmentResults, boolean clearDataSet) {

        if (clearDataSet) {
            assignmentResultsList.clear();

        }
        selectedItemPosition = -1;
        // Inserting at index size() is an append. An empty argument changes nothing but still
        // rebinds every row.
        assignmentResultsList.addAll(assignmentResultsList.size(), assignmentResults);
        notifyDataSetChanged();
    }


    @Override
    public AssignmentListResultAdapter.AssignmentResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_assignment, parent, false);
        return new AssignmentResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AssignmentListResultAdapter.AssignmentResultViewHolder holder, int position) {
        final AssignmentResult item = assignmentResultsList.get(position);

        // The first line reads like "<formatted date> / <stock label><stock number> / " and ends
        // with the label from assignment_list_vrd only when the origin code is exactly ASGN_VRDM.
        // Calling equals on the constant also copes with a null code. Otherwise the line ends with
        // the trailing separator.
        StringBuilder searchValue=new StringBuilder();
        searchValue.append(Utility.getFormattedLocalDateFromUtc(item.getDateCreated(), "MMM dd, yyyy hh:mm a"));
        searchValue.append(" / ");
        searchValue.append(context.getString(R.string.assignment_list_stock_number));
        searchValue.append(item.getStockNumber());
        searchValue.append(" / ");
        if("ASGN_VRDM".equals(item.getStockOriginCode()))
            searchValue.append(context.getString(R.string.assignment_list_vrd));

        // The second line reads like "2018 / Make / Model / Blue / <claim label><claim number>". A
        // null field shows as "null".
        StringBuilder searchValue2=new StringBuilder();
        searchValue2.append(item.getYear());
        searchValue2.append(" / ");
        searchValue2.append(item.getMake());
        searchValue2.append(" / ");
        searchValue2.append(item.getModel());
        searchValue2.append(" / ");
        searchValue2.append(item.getColor());
        searchValue2.append(" / ");
        searchValue2.append(context.getString(R.string.assignment_list_claim_number));
        searchValue2.append(item.getClaimNumber());

        holder.tvSearchAssignmentValue.setText(searchValue.toString());
        holder.tvSearchAssignmentValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at tap time, because rows can shift after binding. NO_POSITION
                // means the holder's data is changing, so the tap is dropped before get is called
                // with it.
                int newPosition = holder.getAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int oldPosition;

                // Example: with row 3 selected, tapping row 0 passes oldPosition 3. Tapping row 0
                // again, on either line or the icon, passes -1.
                if (selectedItemPosition >= 0 && newPosition != selectedItemPosition) {
                    oldPosition = selectedItemPosition;
                    selectedItemPosition = newPosition;
                } else {
                    oldPosition = -1;
                    selectedItemPosition = newPosition;
                }

                // Grays only the tapped row. The prior selection keeps its gray until it is
                // rebound.
                holder.layoutSearchAssignmentItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                final AssignmentResult item = assignmentResultsList.get(newPosition);
                mListener.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        holder.tvSearchAssignmentValue2.setText(searchValue2.toString());
        // The second text line behaves exactly like the first, including calling the same
        // listener, so taps on either line are reported the same way.
        holder.tvSearchAssignmentValue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newPosition = holder.getAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int oldPosition;

                if (selectedItemPosition >= 0 && newPosition != selectedItemPosition) {
                    oldPosition = selectedItemPosition;
                    selectedItemPosition = newPosition;
                } else {
                    oldPosition = -1;
                    selectedItemPosition = newPosition;
                }
                holder.layoutSearchAssignmentItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                final AssignmentResult item = assignmentResultsList.get(newPosition);
                mListener.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        // Reports to the notes listener while sharing the selection state with the text lines. A
        // text tap followed by an icon tap on another row passes the text row as oldPosition.
        holder.ivSearchAssignmentOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newPosition = holder.getAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int oldPosition;

                if (selectedItemPosition >= 0 && newPosition != selectedItemPosition) {
                    oldPosition = selectedItemPosition;
                    selectedItemPosition = newPosition;
                } else {
                    oldPosition = -1;
                    selectedItemPosition = newPosition;
                }
                holder.layoutSearchAssignmentItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                final AssignmentResult item = assignmentResultsList.get(newPosition);
                mListenerNotes.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        // The icon is the same for every row and does not depend on the item.
        holder.ivSearchAssignmentOriginal.setImageResource(R.drawable.ic_notes);

        // Applied last in each bind, so the stripe color (one for even positions, another for odd)
        // replaces any tap highlight whenever a row is rebound.
        if(position % 2 == 0)
        {
            holder.layoutSearchAssignmentItem.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color));
        }
        else
        {
            holder.layoutSearchAssignmentItem.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color1));
        }
    }

    @Override
    public int getItemCount() {
        return assignmentResultsList.size();
    }


    public class AssignmentResultViewHolder extends RecyclerView.ViewHolder {

        TextView tvSearchAssignmentValue;
        TextView tvSearchAssignmentValue2;
        LinearLayout layoutSearchAssignmentItem;
        ImageView ivSearchAssignmentOriginal;


        /**
         * Finds the four views once, and the holder reuses them each time it is rebound.
         */
        public AssignmentResultViewHolder(View itemView) {
            super(itemView);
            tvSearchAssignmentValue = itemView.findViewById(R.id.tv_search_assignment_value);
            tvSearchAssignmentValue2 = itemView.findViewById(R.id.tv_search_assignment_value2);
            layoutSearchAssignmentItem = itemView.findViewById(R.id.layout_search_assignment_item);
            ivSearchAssignmentOriginal = itemView.findViewById(R.id.iv_search_assignment_image);
        }
    }
}
