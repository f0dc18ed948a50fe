package com.yy.yyplaysdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age from a Chinese ID card number.
 */
public class AgeUtil {

    /**
     * Whether the holder is 18 or older today. The birth date is yyyyMMdd at characters 6-13 of an
     * 18-character number, or yyMMdd (19yy) at characters 6-11 of a 15-character one.
     */
    public static boolean isAdult(String idCard) throws ParseException {
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        Date birthDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(birth);
        Calendar adult = Calendar.getInstance();
        adult.setTime(birthDate);
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }
}
