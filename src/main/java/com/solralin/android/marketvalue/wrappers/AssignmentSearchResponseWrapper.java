/*
 * Holds a list of assignment search results alongside a separately set total_count, on top of the
 * error message and token flag inherited from BaseResponseWrapper.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.AssignmentResult;

import java.util.ArrayList;

public class AssignmentSearchResponseWrapper extends BaseResponseWrapper
{

    /**
     * Not derived from the list: storing 3 results leaves this at 0 unless setTotal_count is also
     * called.
     */
    int total_count;
    ArrayList<AssignmentResult> assignment_results = new ArrayList<>();


    public AssignmentSearchResponseWrapper()
    {

    }


    public ArrayList<AssignmentResult> getAssignmentResults()
    {
        return assignment_results;
    }


    public void setAssignmentResults(ArrayList<AssignmentResult> assignment_results)
    {
        this.assignment_results = assignment_results;
    }


    public int getTotal_count()
    {
        return total_count;
    }


    public void setTotal_count(int total_count)
    {
        this.total_count = total_count;
    }
}
