/*
 * Response holding the id of an activity note and a success flag; the flag starts false and the id
 * stays null, so an unfilled response reads as a failure with no id.
 */
package com.solralin.android.marketvalue.wrappers;

public class ActivityNoteResponseWrapper extends BaseResponseWrapper {

    private String activity_note_id;
    private boolean is_success = false;

    public String getActivity_note_id() {
        return activity_note_id;
    }

    public void setActivity_note_id(String activity_note_id) {
        this.activity_note_id = activity_note_id;
    }

    public boolean getIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }


}
