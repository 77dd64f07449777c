package com.solralin.android.marketvalue.utilities;

import java.util.regex.Pattern;

/**
 * Static checks and formatting for the assignment forms. Every method accepts null: the checks
 * return false and the formatters return "".
 */
public class ValidationUtility {

    /**
     * Digits plus the usual separators: spaces, brackets, dashes and dots.
     */
    private static final Pattern PHONE_CHARS = Pattern.compile("^[0-9 ().\\-]+$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+'\\-]+@([A-Za-z0-9\\-]+\\.)+[A-Za-z]{2,}$");
    /**
     * Canadian "A1A 1A1" or "A1A1A1", US "12345" or "12345-6789".
     */
    private static final Pattern POSTAL_CODE = Pattern.compile(
            "^([A-Za-z][0-9][A-Za-z] ?[0-9][A-Za-z][0-9]|[0-9]{5}(-[0-9]{4})?)$");
    /**
     * Whole units with at most two decimals, e.g. "12", "12.5", "12.50". Always parseable by
     * Float.parseFloat.
     */
    private static final Pattern MONEY = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$");

    /**
     * Shows a 10-digit number as "(613) 555-1234", which validatePhone accepts. Anything else
     * comes back as its digits only, so "" and "nullnull" give "".
     */
    public static String formatPhone(String phone) {
        String digits = extractPhone(phone);
        if (digits.length() != 10) {
            return digits;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-"
                + digits.substring(6);
    }

    /**
     * True when the text has only digits and separators and exactly 10 digits, so callers can
     * split extractPhone's result into a 3-digit area code and a 7-digit number.
     */
    public static boolean validatePhone(String phone) {
        if (phone == null) {
            return false;
        }
        String text = phone.trim();
        return PHONE_CHARS.matcher(text).matches() && extractPhone(text).length() == 10;
    }

    /**
     * Keeps only the digits, e.g. "(613) 555-1234" gives "6135551234".
     */
    public static String extractPhone(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.replaceAll("[^0-9]", "");
    }

    /**
     * Checked after trimming, since the email is stored trimmed.
     */
    public static boolean IsValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Checked after trimming, since the postal code is stored trimmed.
     */
    public static boolean IsValidateCanadaOrUSPostalCode(String postalCode) {
        return postalCode != null && POSTAL_CODE.matcher(postalCode.trim()).matches();
    }

    public static boolean IsValidMoney(String amount) {
        return amount != null && MONEY.matcher(amount).matches();
    }
}
