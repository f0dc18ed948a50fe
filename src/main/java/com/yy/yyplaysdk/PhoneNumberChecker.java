package com.yy.yyplaysdk;

import java.util.regex.Pattern;

/**
 * Checks mainland China mobile numbers: 11 digits, starting 13 to 19.
 */
public class PhoneNumberChecker {
    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");

    public static boolean isValid(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
