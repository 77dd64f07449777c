/*
 * Shared response state for the wrapper subclasses: an error message and a token-validity flag,
 * each with a plain getter and setter.
 */
package com.solralin.android.marketvalue.wrappers;

public class BaseResponseWrapper
{

    String error_message;
    /**
     * Defaults to false, so getIs_token_valid returns false until the setter is called.
     */
    boolean is_token_valid;


    public BaseResponseWrapper()
    {

    }


    public boolean getIs_token_valid()
    {
        return is_token_valid;
    }


    public void setIs_token_valid(boolean is_token_valid)
    {
        this.is_token_valid = is_token_valid;
    }


    public String getError_message()
    {
        return error_message;
    }


    public void setError_message(String error_message)
    {
        this.error_message = error_message;
    }
}
