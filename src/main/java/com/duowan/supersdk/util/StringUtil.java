/*
 * isEmpty treats null and "" as empty. join concatenates String.valueOf of each part, so a null
 * part becomes "null".
 */
package com.duowan.supersdk.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(String.valueOf(part));
        }
        return builder.toString();
    }
}
