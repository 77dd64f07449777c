package com.solralin.android.marketvalue.wrappers;

/**
 * Fields shared by every request, mirroring BaseResponseWrapper: snake_case names and
 * package-private fields. Not Parcelable; a subclass that parcels itself does not carry these.
 */
public class BaseRequestWrapper
{

    String token = "";
    /**
     * Stays 0 until set.
     */
    int user_id;
    String locale = "";


    public BaseRequestWrapper()
    {

    }


    public String getToken()
    {
        return token;
    }


    public void setToken(String token)
    {
        this.token = token;
    }


    public int getUser_id()
    {
        return user_id;
    }


    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }


    public String getLocale()
    {
        return locale;
    }


    public void setLocale(String locale)
    {
        this.locale = locale;
    }
}
