/*
 * Lists saved draft assignments (AssignmentNewDbEntity) by name. Each row has a text label, an
 * edit icon and a delete icon, and each of the three reports taps to its own listener. The adapter
 * keeps a reference to the caller's list, and addAll replaces or extends that list before
 * rebinding everything. The three click handlers share selectedItemPosition, so each one tells its
 * listener both the tapped position and the position selected before it, whichever control was
 * used last.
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
import com.solralin.android.marketvalue.database.entities.AssignmentNewDbEntity;

import java.util.ArrayList;

public class AssignmentDraftListResultAdapter extends RecyclerView.Adapter<AssignmentDraftListResultAdapter.AssignmentDraftResultViewHolder> {

    private ArrayList<AssignmentNewDbEntity> assignmentDraftResultsList;
    /**
     * Index of the most recently tapped row across all three controls, or -1 when there is none.
     * It is reset whenever the data set is refilled.
     */
    private int selectedItemPosition;
    /**
     * Each instance keeps its own listeners. Tapping a control whose listener was never set throws
     * a NullPointerException.
     */
    private OnRecyclerViewItemListener mListener;
    private OnRecyclerViewItemIconEditListener mListenerIconEdit;
    private OnRecyclerViewItemIconDeleteListener mListenerIconDelete;
    private Context context;

    public interface OnRecyclerViewItemListener {
            /**
             * The third argument is the previous selection, or -1 when nothing was selected or the
             * tapped row was already the selected one.
             */
            void onEditItemClicked(AssignmentNewDbEntity item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemIconEditListener {

        void onEditItemClicked(AssignmentNewDbEntity item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemIconEditListener(OnRecyclerViewItemIconEditListener listener) {
        mListenerIconEdit = listener;
    }

    public interface OnRecyclerViewItemIconDeleteListener {

        void onEditItemClicked(AssignmentNewDbEntity item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemIconDeleteListener(OnRecyclerViewItemIconDeleteListener listener) {
        mListenerIconDelete = listener;
    }


    /**
     * Stores the list reference directly, so the caller's list and the adapter's rows are the same
     * data.
     */
    public AssignmentDraftListResultAdapter(Context context, ArrayList<AssignmentNewDbEntity> assignmentDraftResultsList) {
        this.assignmentDraftResultsList = assignmentDraftResultsList;
        this.context = context;
        selectedItemPosition = -1;
    }

    /**
     * Passing true empties the list first; passing false keeps the current drafts and adds the new
     * ones after them. The selection goes back to -1 because positions from before the change are
     * no longer meaningful.
     */
    public void addAll(ArrayList<AssignmentNewDbEntity> assignmentDrafts, boolean clearDataSet) {

        if (clearDataSet) {
            assignmentDraftResultsList.clear();

        }
        selectedItemPosition = -1;
        // Inserting at index size() appends. An empty argument leaves the rows as they were but
        // still rebinds them all.
        assignmentDraftResultsList.addAll(assignmentDraftResultsList.size(), assignmentDrafts);
        notifyDataSetChanged();
    }


    @Override
    public AssignmentDraftListResultAdapter.AssignmentDraftResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_draft_assignment, parent, false);
        return new AssignmentDraftResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AssignmentDraftListResultAdapter.AssignmentDraftResultViewHolder holder, int position) {
        final AssignmentNewDbEntity item = assignmentDraftResultsList.get(position);

        StringBuilder searchValue=new StringBuilder();
        // The row text is only the draft's name; a null name shows as "null".
        searchValue.append(item.getName());

        holder.tvSearchAssignmentValue.setText(searchValue.toString());
        holder.tvSearchAssignmentValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at click time, not captured from onBindViewHolder, because
                // inserts and removals shift rows without rebinding them. NO_POSITION means the
                // row is mid-change, so the tap is ignored before get could fail.
                int newPosition = holder.getAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int oldPosition;

                // Example: after tapping row 1, tapping the delete icon on row 4 passes
                // oldPosition 1. A second tap anywhere on row 4 passes -1.
                if (selectedItemPosition >= 0 && newPosition != selectedItemPosition) {
                    oldPosition = selectedItemPosition;
                    selectedItemPosition = newPosition;
                } else {
                    oldPosition = -1;
                    selectedItemPosition = newPosition;
                }

                // Grays only the tapped row. The previously selected row keeps its gray until it
                // is rebound.
                holder.layoutSearchAssignmentItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                final AssignmentNewDbEntity item = assignmentDraftResultsList.get(newPosition);
                mListener.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        // Reaches the icon-edit listener with the same shared bookkeeping, so a tap here also
        // changes what the other controls report as the old position.
        holder.ivSearchAssignmentDraft.setOnClickListener(new View.OnClickListener() {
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
                final AssignmentNewDbEntity item = assignmentDraftResultsList.get(newPosition);
                mListenerIconEdit.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        // Reports to the delete listener only; the adapter itself removes nothing. Any removal
        // must update the list and notify the adapter separately.
        holder.ivSearchAssignmentDelete.setOnClickListener(new View.OnClickListener() {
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
                final AssignmentNewDbEntity item = assignmentDraftResultsList.get(newPosition);
                mListenerIconDelete.onEditItemClicked(item, newPosition, oldPosition);
            }
        });


        // Both icons are fixed and are set on every bind, whatever the item holds.
        holder.ivSearchAssignmentDraft.setImageResource(R.drawable.ic_notes);
        holder.ivSearchAssignmentDelete.setImageResource(R.drawable.ic_close);

        // Comes after the click wiring so each bind resets the background to the stripe color: one
        // color for even positions, the other for odd. Any gray left from an earlier tap is
        // cleared.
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
        return assignmentDraftResultsList.size();
    }


    public class AssignmentDraftResultViewHolder extends RecyclerView.ViewHolder {

        TextView tvSearchAssignmentValue;
        LinearLayout layoutSearchAssignmentItem;
        ImageView ivSearchAssignmentDraft;
        ImageView ivSearchAssignmentDelete;


        /**
         * Looks up the four views once, and the holder keeps them for every later bind.
         */
        public AssignmentDraftResultViewHolder(View itemView) {
            super(itemView);
            tvSearchAssignmentValue = itemView.findViewById(R.id.tv_search_assignment_value);
            layoutSearchAssignmentItem = itemView.findViewById(R.id.layout_search_assignment_item);
            ivSearchAssignmentDraft = itemView.findViewById(R.id.iv_search_assignment_image);
            ivSearchAssignmentDelete = itemView.findViewById(R.id.iv_delete_assignment_image);
        }
    }
}
