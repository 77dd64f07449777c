package com.solralin.android.marketvalue.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralin.android.marketvalue.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for session checks, alert dialogs, date range math, Microsoft JSON date strings
 * and currency text. Sold-year ranges are computed in UTC, while quick-search ranges use the
 * device default time zone.
 */
public class Utility {

    /**
     * current status on Authentication (if user still logged in)
     * @param context
     * @return
     */
    public static boolean isActiveStatus(Context context) {

        //active status
        boolean active = false;

        //get is REmember me
        boolean bRememberMe = PrefUtility.getRememberMe(context);

        //getting session exp
        int iSessionExpMin = PrefUtility.getSessionExpirationMin(context);
        //getting session expTRM
        int iSessionExpMinTRM = PrefUtility.getRememberMeExpirationMin(context);


        //get session tartTime
        long startTime = PrefUtility.getSessionStartTimePreference(context);

        //get session stop time
        long stopTime = PrefUtility.getTimeWhenStoppedPreference(context);

        //get current time
        long currTime = Calendar.getInstance().getTimeInMillis();

        //check remember mee
        if (bRememberMe) {
            //validation
            if((currTime - startTime) <= (iSessionExpMinTRM * PrefUtility.oneMinute))
                active = true;
        } else {
            //validation
            if((currTime - stopTime) <=	(iSessionExpMin * PrefUtility.oneMinute))
                active = true;
        }

        //session set if not active activity
        if (!active)
            PrefUtility.saveLogoutPreference(context, true);

        //return
        return active;
    }


    /**
     * dialog method generic alert dialog - showing simple string message with Ok - button
     * @param context
     * @param msg
     */
    public static void showGenericAlert(Context context, String msg){
        //set dialog now
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        //make transparentation on the window dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //no title window dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set custom alert info
        dialog.setContentView(R.layout.popup_alert_ok);
        //set the title of the dialog
        dialog.setTitle("");
        //show dialog
        dialog.show();
        //get dialog objects
        TextView textMessage = dialog.findViewById(R.id.message);
        // Both lookups need the layout set by setContentView above, otherwise they return null and
        // the calls below throw.
        ImageView buttonOk = dialog.findViewById(R.id.ok);
        //create the message alert
        textMessage.setText(msg);

        //setting in the on binding _ok button dismissing the dialod alert
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The OK tap is the only close path this method adds; back-press keeps the Dialog
                // default behaviour.
                dialog.dismiss();
            }
        });
    }



    //converting index of year specidic filter to date
    public static Long getStartTimeInMSBySoldYearFilter(int index) {
        //get date today
        Date today = new Date();
        //get calendar
        Calendar c = Calendar.getInstance();
        //UTC time zone
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        //set cal date today
        c.setTime(today);
        //get determined index to numer of months
        int numberofmonths = getSearchPeriodMonthsByIndex(index);
        //subtract months from today date
        if (numberofmonths > 0)
            c.add(Calendar.MONTH, -numberofmonths);

        //return
        return c.getTimeInMillis();
    }


    //subtracting number of months from given time (or now if not positive)
    public static Long getStartTimeInMSBySoldYearMonths(int numberofmonths, Long newTimeInMilis) {
        //get date today
        Date today = (newTimeInMilis > 0) ? new Date(newTimeInMilis) : new Date();
        //get calendar
        Calendar c = Calendar.getInstance();
        //UTC time zone
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        //set cal date today
        c.setTime(today);
        //subtract months from today date
        if (numberofmonths > 0)
            c.add(Calendar.MONTH, -numberofmonths);

        //return
        return c.getTimeInMillis();
    }


    //converting index of year of sold filter to date
    public static Date getStartDateBySoldYearFilter(int indx) {
        //return response
        return getStartDateBySoldYearFilter(indx, new Date());
    }

    //converting index of year specidic filter to date
    public static Date getStartDateBySoldYearFilter(int indx, Date date) {
        Calendar c = Calendar.getInstance();
        // The zone only affects which calendar fields add() works on; the instant passed in is not
        // shifted.
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        c.setTime(date); //sets calendar time/date

        // Indexes outside 0..6 map to 0 months, so the given date comes back unchanged.
        int numberOfMonths = getSearchPeriodMonthsByIndex(indx);

        // Calendar.add clamps the day, so going 6 months back from the 31st of August gives the
        // last day of February, not a day in March.
        if (numberOfMonths > 0)
            c.add(Calendar.MONTH, -numberOfMonths); //subtracts months

        return c.getTime();
    }


    /**quick search convertion/calculatoion of the start of the period
     * converting index of date filter to start date (this week, last week, this month, last month, last 3 and 6 months)
     */
    public static Long getStartTimeInMSByQuickSearchFilter(int indx) {
        // Uses the device default time zone. Monday is set as the first day explicitly, so the
        // locale's own week start has no effect.
        Calendar startDate = Calendar.getInstance(Locale.CANADA);
        // Needed so that setting DAY_OF_WEEK to the first day stays inside the current week. On a
        // Sunday, index 1 goes back six days to Monday.
        startDate.setFirstDayOfWeek(Calendar.MONDAY);
        // Non-lenient, so an out-of-range field throws when the time is computed instead of
        // rolling over.
        startDate.setLenient(false);
        //removing day hours,minutes,second
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        // The start is inclusive. 1 is this week, 2 last week, 3 this month, 4 last month, and 5
        // and 6 are the first of the month three or six months back. Any other index gives today
        // at 00:00. Pair this with getEndTimeInMSByQuickSearchFilter, whose end is exclusive.
        switch(indx) {
            case 1 :
                startDate.set(Calendar.DAY_OF_WEEK, startDate.getFirstDayOfWeek());
                break;

            case 2 :
                startDate.set(Calendar.DAY_OF_WEEK, startDate.getFirstDayOfWeek());
                // On a Wednesday, case 1 starts this Monday at 00:00 and case 2 starts the Monday
                // before.
                startDate.add(Calendar.DATE, -7);
                break;

            case 3 :
                startDate.set(Calendar.DATE, 1);
                break;
            case 4 :
                startDate.set(Calendar.DATE, 1);
                startDate.add(Calendar.MONTH, -1);
                break;
            case 5 :
                startDate.set(Calendar.DATE, 1);
                startDate.add(Calendar.MONTH, -3);
                break;
            case 6 :
                startDate.set(Calendar.DATE, 1);
                startDate.add(Calendar.MONTH, -6);
                break;

        }

        return startDate.getTimeInMillis();
    }

    /**quick search convertion/calculatoion of the end of the period
     * converting index of date filter to end date
     */
    public static Long getEndTimeInMSByQuickSearchFilter(int indx) {
        Calendar endDate = Calendar.getInstance(Locale.CANADA);
        endDate.setFirstDayOfWeek(Calendar.MONDAY);
        endDate.setLenient(false);
        //removing day hours,minutes,second
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        // The end is an exclusive midnight. 1 and 3 end at tomorrow 00:00, so today is included; 2
        // ends at this Monday; 4 to 6 end at the first of the current month. Any other index gives
        // today 00:00, which with the start default is an empty range. On a Wednesday, index 1
        // spans Monday 00:00 to Thursday 00:00.
        switch(indx) {
            case 1 :
                endDate.add(Calendar.DATE, 1);
                break;

            case 2 :
                endDate.set(Calendar.DAY_OF_WEEK, endDate.getFirstDayOfWeek());
                break;

            case 3 :
                endDate.add(Calendar.DATE, 1);
                break;
            case 4 :
                endDate.set(Calendar.DATE, 1);
                break;
            case 5 :
                endDate.set(Calendar.DATE, 1);
                break;
            case 6 :
                endDate.set(Calendar.DATE, 1);
                break;

        }

        return endDate.getTimeInMillis();
    }

    /**
     * format JSonTime
     * @param timeMS
     * @return
     */
    public static String getJsonDateTime(Long timeMS) {
        // Produces the Microsoft JSON date form: 1500 gives "/Date(1500)/", and a null value
        // prints as "/Date(null)/".
        return String.format("/Date(%s)/", timeMS);
    }

    /**
     * Returns time in ms from json datetime
     * @param jsonDatetime microsoft json date format string
     * @return
     */
    public static Long getTimeInMSFromJson(String jsonDatetime) {
        //setting value
        Long time = null;

        //validation
        if (jsonDatetime.isEmpty()) return time;

        // A null argument throws at isEmpty above and an empty one returns null. Any parse failure
        // is logged and also returns null.
        try {
            //converting to prescribed format
            jsonDatetime = jsonDatetime.replace("/Date(", "").replace(")/", "");
            //restting value if it has - time offset attached - static
            if (jsonDatetime.indexOf("-") > 0) {
                // The zone suffix is dropped, not applied, so "/Date(1500+0200)/" and
                // "/Date(1500-0500)/" both give 1500. The check is "> 0", so a minus sign in front
                // of the number itself is kept.
                jsonDatetime = jsonDatetime.split("\\-")[0];
            } //else if, if has time offse attached + just parse
            else if (jsonDatetime.indexOf("+") > 0) {
                jsonDatetime = jsonDatetime.split("\\+")[0];
            }

            //get ms time long format
            time = Long.parseLong(jsonDatetime);
        } catch (Exception ex) {
            Log.v("TimeInMSFromJson", ex.getMessage());
        }

        return (time);
    }

    /**
     * format JSonTime to current time offeset
     * @param jsonDatetime microsoft json date format string
     * @return
     */
    public static String getFormattedLocalDateFromUtc(String jsonDatetime, String dateFormat) {
        //setting vaue
        String localDate = "";
        //validation
        if (jsonDatetime.isEmpty()) return localDate;

        // If the string does not parse, the null Long fails on unboxing in setTimeInMillis and the
        // catch returns "". An invalid dateFormat pattern also ends in "".
        try {
            //abstract utc  calendar time
            Calendar c = Calendar.getInstance();
            // The calendar zone does not change the instant; the local rendering comes from the
            // formatter zone set below.
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            //set ms time
            c.setTimeInMillis(Utility.getTimeInMSFromJson(jsonDatetime));
            //gettin datetime
            Date date = c.getTime();

            //abstact formateed buffer
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            //setting to current offset TZ
            sdf.setTimeZone(TimeZone.getDefault());
            //formatting UTC date datetime format to UTC offset time date
            localDate = sdf.format(date);
        } catch (Exception ex) {
            Log.v("FormattedDateFromJson", ex.getMessage());
        }

        return (localDate);
    }

    /**
     * format JSonTime to current time offeset
     * @param jsonDatetime microsoft json date format string
     * @return
     */
    public static String getFormattedLocalDate(String jsonDatetime, String dateFormat) {
        //setting vaue
        String localDate = "";
        //validation
        if (jsonDatetime.isEmpty()) return localDate;

        // Unlike the FromUtc variant, this moves the millisecond value itself by the device offset
        // and then formats it with a default-zone formatter. At UTC-5 the value drops by
        // 18,000,000 ms.
        try {
            //get default time zone
            TimeZone tzDefCur = TimeZone.getDefault();

            //calendar instance
            Calendar c = Calendar.getInstance();
            //set ms time
            c.setTimeInMillis(Utility.getTimeInMSFromJson(jsonDatetime));
            //add default offset TZ
            c.add(Calendar.MILLISECOND, tzDefCur.getOffset(c.getTimeInMillis()));
            //gettin datetime
            Date date = c.getTime();

            //abstact formateed buffer
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            //formatting UTC date datetime format to UTC offset time date
            localDate = sdf.format(date);
        } catch (Exception ex) {
            Log.v("FormattedDateFromJson", ex.getMessage());
        }

        return (localDate);
    }

    /**
     * format TimeMSec to current time datetimeoffeset
     * @param timeInMs time in ms
     * @return
     */
    public static String getFormattedLocalDateFromUtc(long timeInMs, String dateFormat) {
        //setting vaue
        String localDate = "";
        // A timeInMs of zero or less leaves the calendar at the current time, so "now" is
        // formatted.
        try {
            //abstract utc  calendar time
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            //set ms time
            if (timeInMs > 0) c.setTimeInMillis(timeInMs);
            //gettin datetime
            Date date = c.getTime();

            //abstact formateed buffer
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            //setting to current offset TZ
            sdf.setTimeZone(TimeZone.getDefault());
            //formatting UTC date datetime format to UTC offset time date
            localDate = sdf.format(date);
        } catch (Exception ex) {
            Log.v("ConvertUtcToLocal", ex.getMessage());
        }

        return (localDate);
    }

    /**
     * format TimeMSec to current time offeset
     * @param timeInMs time in ms
     * @return
     */
    public static String getFormattedLocalDate(long timeInMs, String dateFormat) {
        //setting vaue
        String localDate = "";

        try {
            //get default time zone
            TimeZone tzDefCur = TimeZone.getDefault();

            //calendar instance
            Calendar c = Calendar.getInstance();
            //set ms time
            if (timeInMs > 0) {
                // The offset is added only for a positive time; the fallback "now" is formatted
                // unshifted.
                c.setTimeInMillis(timeInMs);
                //add default offset TZ
                c.add(Calendar.MILLISECOND, tzDefCur.getOffset(c.getTimeInMillis()));
            }
            //gettin datetime
            Date date = c.getTime();

            //abstact formateed buffer
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            //formatting UTC date datetime format to UTC offset time date
            localDate = sdf.format(date);
        } catch (Exception ex) {
            Log.v("ConvertUtcToLocal", ex.getMessage());
        }

        return (localDate);
    }

    /**
     * Returns formatted currency by Locale
     * @param locale
     * @param price
     * @param digitAfter
     * @return
     */
    public static String getFormattedCurrencyByLocale(Locale locale, String price, int digitAfter) {
        //abstract numbate format ny locale
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
        //setting digits after
        numberFormat.setMaximumFractionDigits(digitAfter);
        //formatting
        return (isNumeric(price)) ? numberFormat.format(Double.parseDouble(price)) : price;
    }

    /**
     * Returns formatted currency by Locale
     * @param locale
     * @param price
     * @param digitAfter
     * @return
     */
    public static String getFormattedCurrencyByLocale(Locale locale, double price, int digitAfter) {
        //abstract numbate format ny locale
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
        //setting digits after
        numberFormat.setMaximumFractionDigits(digitAfter);
        //formatting
        return numberFormat.format(price);
    }

    /**
     * return true if string is numeric value
     * @param text
     * @return
     */
    public static boolean isNumeric(String text) {
        // Accepts an optional sign with digits and an optional fraction, or a bare fraction.
        // "-12.5" and ".5" match; "1.", "1e3", "1,000" and " 1" do not. A null text throws.
        return (text.matches("[+-]?(\\d+(\\.\\d+)?|\\.\\d+)"));
    }

    /**
     * Mutates and returns the same calendar. It is truncated to 00:00 in its own zone and stays
     * non-lenient for the caller.
     */
    public static Calendar truncateToStartOfDay(Calendar c) {
        //default time zone offset (not applied)
        TimeZone.getDefault().getOffset(c.getTimeInMillis());
        //removing day hours,minutes,second
        c.setLenient(false);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    //get selected number of month
    public static int getSearchPeriodMonthsByIndex(int indx) {
        // Maps a filter index to months back: 0..6 give 1, 3, 6, 9, 12, 15, 18, and anything else
        // is 0, which callers treat as no subtraction.
        int months = 0;
        switch(indx) {
            case 0 : months =1; break;
            case 1 : months =3; break;
            case 2 : months =6; break;
            case 3 : months =9; break;
            case 4 : months =12; break;
            case 5 : months =15; break;
            case 6 : months =18; break;
        }

        return months;
    }
}
