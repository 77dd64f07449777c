/*
 * Carries a list of Province results together with the inherited error message and token flag.
 */
package com.solralin.android.marketvalue.wrappers;

import com.solralin.android.marketvalue.entities.Province;

import java.util.ArrayList;

public class ProvinceResponseWrapper extends BaseResponseWrapper
{

    /**
     * Empty until it is replaced through setProvinceResults, which keeps the given list reference
     * rather than copying it.
     */
    ArrayList<Province> province_results = new ArrayList<>();


    public ProvinceResponseWrapper()
    {

    }


    public ArrayList<Province> getProvinceResults()
    {
        return province_results;
    }


    public void setProvinceResults(ArrayList<Province> province_results)
    {
        this.province_results = province_results;
    }


}
