/*
 * Search response carrying a list of Note results and a total count, stored separately, so
 * total_count need not equal the list size.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.Note;

import java.util.ArrayList;

public class ActivityNoteSearchResponseWrapper extends BaseResponseWrapper {

    /**
     * Starts as an empty list, not null; the getter returns this same list, so callers' edits
     * change it.
     */
    ArrayList<Note> activity_note_results = new ArrayList<Note>();
    int total_count;
    
    public ArrayList<Note> getActivity_note_results() {
        return activity_note_results;
    }
    public void setActivity_note_results(ArrayList<Note> activity_note_results) {
        this.activity_note_results = activity_note_results;
    }
    public int getTotal_count() {
        return total_count;
    }
    public void setTotal_count(int total_count) { this.total_count = total_count; }


}
