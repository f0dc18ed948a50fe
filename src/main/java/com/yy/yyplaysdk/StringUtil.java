package com.yy.yyplaysdk;

/**
 * String helpers.
 */
public class StringUtil {

    /** The parts one after another, each as String.valueOf gives it. */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
