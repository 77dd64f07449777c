/*
 * Carries a list of PreviousUse results together with the inherited error message and token flag.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.PreviousUse;

import java.util.ArrayList;

public class PreviousUseResponseWrapper extends BaseResponseWrapper
{

    ArrayList<PreviousUse> previous_use_results = new ArrayList<>();


    public PreviousUseResponseWrapper()
    {

    }


    /**
     * The getter is named getPreviousUse while the setter is setPreviousUseResults, and both work
     * on the same list, which starts empty.
     */
    public ArrayList<PreviousUse> getPreviousUse()
    {
        return previous_use_results;
    }


    public void setPreviousUseResults(ArrayList<PreviousUse> previous_use_results)
    {
        this.previous_use_results = previous_use_results;
    }
}
