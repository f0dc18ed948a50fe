package com.yy.yyplaysdk;

import java.util.Calendar;

/**
 * Time helpers.
 */
public class TimeUtil {

    /** The current time in seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whether two times in milliseconds fall on the same local day. */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(millis1);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(millis2);
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }
}
