/*
 * Search response carrying a list of ActivityResult entries and a separate total count, which
 * defaults to 0 and is not derived from the list size.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.ActivityResult;

import java.util.ArrayList;

public class ActivitySearchResponseWrapper extends BaseResponseWrapper {

    /**
     * Empty, non-null list by default; the setter swaps the reference and can store null.
     */
    ArrayList<ActivityResult> activity_results = new ArrayList<ActivityResult>();
    int total_count;


    public ArrayList<ActivityResult> getActivity_results() {
        return activity_results;
    }

    public void setActivity_results(ArrayList<ActivityResult> activity_results) {
        this.activity_results = activity_results;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) { this.total_count = total_count; }


}
