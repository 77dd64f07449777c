/*
 * Shows ActivityResult records as tappable rows, each with one line of text and a notes icon, and
 * passes taps on to two listeners that the caller sets. The adapter keeps a reference to the
 * caller's list, so addAll changes that same list and then rebinds every row. onCreateViewHolder
 * inflates a row and caches its views in a holder. onBindViewHolder fills those views and attaches
 * click handlers. Both handlers share selectedItemPosition so that the listener also learns which
 * row had been selected before.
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
import com.solralin.android.marketvalue.entities.ActivityResult;
import com.solralin.android.marketvalue.utilities.Utility;

import java.util.ArrayList;

public class ActivityResultAdapter extends RecyclerView.Adapter<ActivityResultAdapter.ActivityResultViewHolder> {

    private ArrayList<ActivityResult> activityResultsList;
    /**
     * Index of the last tapped row, or -1 when nothing is selected. The constructor and addAll
     * reset it to -1, and either click handler updates it.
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
         * Receives the tapped item and its current position. The third argument is the previously
         * selected position, or -1 when there was none or the same row was tapped again.
         */
        void onEditItemClicked(ActivityResult item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemNotesListener {

        void onEditItemClicked(ActivityResult item, int position, int oldPosition);
    }

    public void setOnRecyclerViewItemNotesListener(OnRecyclerViewItemNotesListener listener) {
        mListenerNotes = listener;
    }


    /**
     * Keeps the given list itself rather than a copy, so later addAll calls also change the
     * caller's list.
     */
    public ActivityResultAdapter(Context context, ArrayList<ActivityResult> activityResultsList) {
        this.activityResultsList = activityResultsList;
        this.context = context;
        selectedItemPosition = -1;
    }

    /**
     * If clearDataSet is true the new items replace the contents; if false they are appended. The
     * selection is always forgotten, because old indexes may no longer point at the same item.
     */
    public void addAll(ArrayList<ActivityResult> activityResults, boolean clearDataSet) {

        if (clearDataSet) {
            activityResultsList.clear();

        }
        selectedItemPosition = -1;
        activityResultsList.addAll(activityResultsList.size(), activityResults);
        notifyDataSetChanged();
    }


    @Override
    public ActivityResultAdapter.ActivityResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_history, parent, false);
        return new ActivityResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActivityResultAdapter.ActivityResultViewHolder holder, int position) {
        final ActivityResult item = activityResultsList.get(position);

        // Builds text such as "<formatted date> | Make Model 2010 - 2015". StringBuilder.append
        // writes "null" for any null field.
        StringBuilder searchValue=new StringBuilder();
        searchValue.append(Utility.getFormattedLocalDateFromUtc(item.getDate_created(), "MMM dd, yyyy hh:mm a"));
        searchValue.append(" | ");
        searchValue.append(item.getMake_description());
        searchValue.append(" ");
        searchValue.append(item.getModel_base_description());
        searchValue.append(" ");
        searchValue.append(item.getYear_from());
        searchValue.append(" - ");
        searchValue.append(item.getYear_to());

        holder.tvSearchHistoryValue.setText(searchValue.toString());
        holder.tvSearchHistoryValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens, because rows can move after binding. It
                // is NO_POSITION while the holder's data is changing, and passing that to get
                // would throw.
                int newPosition = holder.getAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int oldPosition;

                // Example: with row 2 selected, tapping row 5 passes oldPosition 2. Tapping row 5
                // again passes -1, and so does the first tap after a reset.
                if (selectedItemPosition >= 0 && newPosition != selectedItemPosition) {
                    oldPosition = selectedItemPosition;
                    selectedItemPosition = newPosition;
                } else {
                    oldPosition = -1;
                    selectedItemPosition = newPosition;
                }

                // Highlights only the tapped row. The earlier row stays gray until it is rebound.
                holder.layoutSearchHistoryItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                final ActivityResult item = activityResultsList.get(newPosition);
                mListener.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        // Uses the same selection bookkeeping as the text tap, but reports to the notes listener.
        holder.ivSearchHistoryNotes.setOnClickListener(new View.OnClickListener() {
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
                holder.layoutSearchHistoryItem.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                final ActivityResult item = activityResultsList.get(newPosition);
                mListenerNotes.onEditItemClicked(item, newPosition, oldPosition);
            }
        });

        // Only a count of exactly "0" shows the grey icon; a null count or any other value shows
        // the normal one.
        if(item.getTotalNotesCount()!=null && item.getTotalNotesCount().equals("0")){
            holder.ivSearchHistoryNotes.setImageResource(R.drawable.ic_grey_notes);
        }else{
            holder.ivSearchHistoryNotes.setImageResource(R.drawable.ic_notes);
        }

        // Runs last, so every rebind replaces any click highlight with the stripe color: one color
        // for even positions, the other for odd.
        if(position % 2 == 0)
        {
            holder.layoutSearchHistoryItem.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color));
        }
        else
        {
            holder.layoutSearchHistoryItem.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color1));
        }
    }

    @Override
    public int getItemCount() {
        return activityResultsList.size();
    }


    public class ActivityResultViewHolder extends RecyclerView.ViewHolder {

        TextView tvSearchHistoryValue;
        LinearLayout layoutSearchHistoryItem;
        ImageView ivSearchHistoryNotes;

        public ActivityResultViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and then reused for each rebind.
            tvSearchHistoryValue = itemView.findViewById(R.id.tv_search_history_value);
            layoutSearchHistoryItem = itemView.findViewById(R.id.layout_search_history_item);
            ivSearchHistoryNotes = itemView.findViewById(R.id.iv_search_history_image);

        }
    }
}
