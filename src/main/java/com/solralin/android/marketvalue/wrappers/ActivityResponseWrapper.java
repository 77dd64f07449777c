/*
 * Response for an activity, carrying its id, a GUID string and a success flag. The flag starts
 * false and both strings stay null until set, so a response with nothing filled in reads as a
 * failure with no id.
 */
package com.solralin.android.marketvalue.wrappers;

public class ActivityResponseWrapper extends BaseResponseWrapper {

    private String activity_id;
    private String guid_identifier;
    private boolean is_success = false;

    public ActivityResponseWrapper() {
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public boolean getIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getGuid_identifier() {
        return guid_identifier;
    }

    public void setGuid_identifier(String guid_identifier) {
        this.guid_identifier = guid_identifier;
    }


}
