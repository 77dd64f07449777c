/*
 * Lists notes by title on rows that alternate between two background colors by position. Each row
 * has an edit icon unless it is hidden through the three-argument constructor. Tapping the icon
 * turns the row gray, records it as the selected position, and passes the note id, that position
 * and the previously selected position to the listener, so the caller can restore the old row.
 * addAll resets the recorded selection, because positions in the old list no longer apply.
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
import com.solralin.android.marketvalue.entities.Note;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
    private ArrayList<Note> notesList;
    private Context context;
    private boolean showEditAction;
    /**
     * Position of the last row whose edit icon was tapped; -1 means none.
     */
    private int selectedItemPosition;

    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        this.mListener = listener;
    }

    private OnRecyclerViewItemListener mListener;

    public interface OnRecyclerViewItemListener {
        void onEditItemClicked(String noteId, int position, int previousPosition);
    }

    /**
     * Shows the edit icon on every row.
     */
    public NoteAdapter(Context context, ArrayList<Note> notesList) {
        this.notesList = notesList;
        this.context = context;
        this.showEditAction = true;
        selectedItemPosition = -1;
    }

    /**
     * Passing false hides the edit icon on each bound row.
     */
    public NoteAdapter(Context context, ArrayList<Note> notesList, boolean showEditAction) {
        this.notesList = notesList;
        this.context = context;
        this.showEditAction = showEditAction;
        selectedItemPosition = -1;
    }

    public void addAll(ArrayList<Note> notesList, boolean emptyList) {
        if (emptyList)
            this.notesList.clear();
        // Reset even when appending, so a later tap reports no previous row.
        selectedItemPosition = -1;

        this.notesList.addAll(this.notesList.size(), notesList);
        notifyDataSetChanged();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note_list, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, int position) {
        final Note note = notesList.get(position);
        if (!showEditAction) {
            holder.ivEditNote.setVisibility(View.GONE);
        }
        holder.tvNoteTile.setText(note.getTitle());
        holder.ivEditNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is used because rows may have moved since bind; NO_POSITION
                // means the row is gone and the tap is dropped.
                int itemPosition = holder.getAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int previousPosition;
                // Example: after tapping row 2 and then row 5, the listener gets previousPosition
                // 2. Tapping row 5 again, or tapping any row while nothing is selected, gives -1.
                if (selectedItemPosition >= 0 && itemPosition != selectedItemPosition) {
                    previousPosition = selectedItemPosition;
                    selectedItemPosition = itemPosition;
                } else {
                    previousPosition = -1;
                    selectedItemPosition = itemPosition;
                }
                // Sets the gray directly on the tapped row; a later bind of this row overwrites it
                // with the alternating color.
                holder.layoutNoteList.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
                String note_id = notesList.get(itemPosition).getMarket_value_activity_note_id();
                // Called without a null check, so a listener must be set before any edit icon is
                // tapped.
                mListener.onEditItemClicked(note_id, itemPosition, previousPosition);
            }
        });
        // Rows 0, 2, 4 get alternate_list_color and rows 1, 3, 5 get alternate_list_color1; this
        // runs on every bind.
        if (position % 2 == 0) {
            holder.layoutNoteList.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color));
        } else {
            holder.layoutNoteList.setBackgroundColor(context.getResources().getColor(R.color.alternate_list_color1));
        }
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * Holds the views of one note row
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEditNote;
        TextView tvNoteTile;
        LinearLayout layoutNoteList;

        public NoteViewHolder(View itemView) {
            super(itemView);
            ivEditNote = itemView.findViewById(R.id.iv_edit_note);
            tvNoteTile = itemView.findViewById(R.id.tv_note_title);
            layoutNoteList = itemView.findViewById(R.id.layout_note_list);
        }
    }
}
