/*
 * Carries a list of CultureInfo entries together with the inherited error message and token flag.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.CultureInfo;

import java.util.ArrayList;

public class CultureResponseWrapper extends BaseResponseWrapper
{

    /**
     * Initialised empty, so getCultures returns an empty list, not null, unless setCultures is
     * given null.
     */
    private ArrayList<CultureInfo> cultures = new ArrayList<>();


    public CultureResponseWrapper()
    {

    }


    public ArrayList<CultureInfo> getCultures()
    {
        return cultures;
    }


    public void setCultures(ArrayList<CultureInfo> cultures)
    {
        this.cultures = cultures;
    }

}
