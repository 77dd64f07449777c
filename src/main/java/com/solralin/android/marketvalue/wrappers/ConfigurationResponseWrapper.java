/*
 * Holds three configuration values, a guest-view URL string and two session expiration numbers,
 * alongside the inherited error message and token flag. All accessors are plain and no checks are
 * made.
 */
package com.solralin.android.marketvalue.wrappers;

public class ConfigurationResponseWrapper extends BaseResponseWrapper
{

    private String search_result_guest_view_url;
    /**
     * Both expiration values default to 0 and are stored as given. Nothing converts their units or
     * checks that the remember-me value is the larger of the two.
     */
    private int session_expiration_min;
    private int session_expiration_remember_me_min;


    public String getSearch_result_guest_view_url()
    {
        return search_result_guest_view_url;
    }


    public void setSearch_result_guest_view_url(String search_result_guest_view_url)
    {
        this.search_result_guest_view_url = search_result_guest_view_url;
    }


    public int getSession_expiration_min()
    {
        return session_expiration_min;
    }


    public void setSession_expiration_min(int session_expiration_min)
    {
        this.session_expiration_min = session_expiration_min;
    }


    public int getSession_expiration_remember_me_min()
    {
        return session_expiration_remember_me_min;
    }


    public void setSession_expiration_remember_me_min(int session_expiration_remember_me_min)
    {
        this.session_expiration_remember_me_min = session_expiration_remember_me_min;
    }


}
