/*
 * Carries a list of Color results together with the inherited error message and token flag.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.Color;

import java.util.ArrayList;

public class ColorResponseWrapper extends BaseResponseWrapper
{

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null unless null is
     * passed to the setter.
     */
    ArrayList<Color> color_results = new ArrayList<>();


    public ColorResponseWrapper()
    {

    }


    public ArrayList<Color> getColorResults()
    {
        return color_results;
    }


    public void setColorResults(ArrayList<Color> color_results)
    {
        this.color_results = color_results;
    }


}
